/*
 * Shows one of two bundled HTML documents in a full-page WebView, picked by the "TYPE" intent
 * extra, with a back button that closes the screen. The header title is set to match the chosen
 * page.
 */
package com.galdero.laidaocloud.activity.mine

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.galdero.laidaocloud.R
import com.galdero.laidaocloud.base.BaseActivity

class UserAgreementActivity : BaseActivity() {

    /**
     * 0：用户协议  1：隐私政策
     */
    private var type = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_user_agreement_layout
    }

    override fun initWidget() {
        super.initWidget()

        // A missing extra leaves -1, which matches neither branch below, so no page loads and the
        // title keeps its layout text.
        type = intent.getIntExtra("TYPE", -1)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val webView = findViewById<WebView>(R.id.webview)
        // These settings are applied before any loadUrl call, so the local page renders with them;
        // textZoom 300 triples the text size.
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.blockNetworkImage = false
        //按宽缩放
        webSettings.useWideViewPort = true
        //适屏
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.domStorageEnabled = true
        webSettings.textZoom = 300
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Value 0 loads the user agreement page and 1 the privacy policy page, each read from the
        // app's assets folder.
        if (type == 0) {
            findViewById<TextView>(R.id.tv_title)!!.text = getString(R.string.user_agreement)
            findViewById<WebView>(R.id.webview)!!.loadUrl("file:////android_asset/来道云用户协议.html")
        } else if (type == 1) {
            findViewById<TextView>(R.id.tv_title)!!.text = getString(R.string.privacy_agreement)
            findViewById<WebView>(R.id.webview)!!.loadUrl("file:////android_asset/来道云隐私政策.html")
        }
    }
}
