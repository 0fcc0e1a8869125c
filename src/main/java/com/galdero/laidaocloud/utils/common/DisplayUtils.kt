/*
 * Converts between pixels and dp or sp using the application's display metrics, rounding each
 * result to the nearest whole number.
 */
package com.galdero.laidaocloud.utils.common

import com.galdero.laidaocloud.MyApplication

object DisplayUtils {
    /**
     * px转dp
     */
    fun px2dp(pxValue: Float): Int {
        val scale = MyApplication.getMyApplication().resources.displayMetrics.density
        // Adding 0.5 before truncation rounds the result: with density 2.0, 45 px gives 22.5 + 0.5
        // = 23 dp.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * dp转px
     */
    fun dp2px(dipValue: Float): Int {
        val scale = MyApplication.getMyApplication().resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }

    /**
     * px转sp
     */
    fun px2sp(pxValue: Float): Int {
        // scaledDensity also includes the user's font size setting, so sp conversions change with
        // it while dp ones do not.
        val fontScale = MyApplication.getMyApplication().resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    /**
     * sp转px
     */
    fun sp2px(spValue: Float): Int {
        val fontScale = MyApplication.getMyApplication().resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }
}
