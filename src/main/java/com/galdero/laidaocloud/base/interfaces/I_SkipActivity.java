package com.galdero.laidaocloud.base.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Des：Activity跳转接口
 */

public interface I_SkipActivity {

    /**
     * 启动一个Activity后销毁自己
     *
     * @param aty 没有想要启动的Activity自己的Activity
     * @param clazz 想要启动目的Activity的Class
     */
    void startActivityAndFinish(Activity aty, Class<?> clazz);


    /**
     * 启动一个Activity后销毁自己
     *
     * @param aty 没有想要启动的Activity自己的Activity
     * @param i 想要启动目的Activity的Intent
     */
    void startActivityAndFinish(Activity aty, Intent i);


    /**
     * 启动一个Activity后销毁自己
     *
     * @param aty 没有想要启动的Activity自己的Activity
     * @param clazz 想要启动目的Activity的Class
     * @param bundle 启动目的Activity需要携带的参数
     */
    void startActivityAndFinish(Activity aty, Class<?> clazz, Bundle bundle);


    /**
     * 启动一个Activity
     *
     * @param aty 没有想要启动的Activity自己的Activity
     * @param clazz 想要启动目的Activity的Class
     */
    void startActivity(Activity aty, Class<?> clazz);


    /**
     * 启动一个Activity
     *
     * @param aty 没有想要启动的Activity自己的Activity
     * @param i 想要启动目的Activity的Intent
     */
    void startActivity(Activity aty, Intent i);


    /**
     * 启动一个Activity
     *
     * @param aty 没有想要启动的Activity自己的Activity
     * @param clazz 想要启动目的Activity的Class
     * @param bundle 启动目的Activity需要携带的参数
     */
    void startActivity(Activity aty, Class<?> clazz, Bundle bundle);

    /**
     * 启动一个Activity
     *
     * @param aty 没有想要启动的Activity自己的Activity
     * @param clazz 想要启动目的Activity的Class
     * @param flag 请求码
     */
    void startForResultActivity(Activity aty, Class<?> clazz, int flag);

    /**
     * 启动一个Activity
     *
     * @param aty 没有想要启动的Activity自己的Activity
     * @param clazz 想要启动目的Activity的Class
     * @param flag 请求码
     * @param bundle 绑定数据
     */
    void startForResultActivity(Activity aty, Class<?> clazz, int flag, Bundle bundle);

}
