/*
 * A modal dialog that shows the privacy policy and the user agreement as two selectable tabs over
 * one WebView, each tab loading a bundled HTML page. Its cancel and consent buttons report to an
 * OnCommonDialogListener and then dismiss. Touching outside and the back key are both blocked, so
 * the user must press one of the buttons. setContentText must be called before the view is created
 * for the WebView settings to be applied, and ChangeState needs the views from onCreateView, which
 * onStart relies on.
 */
package com.galdero.laidaocloud.dialog

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatTextView
import com.galdero.laidaocloud.R
import com.galdero.laidaocloud.listener.OnCommonDialogListener
import com.galdero.laidaocloud.views.CommonShapeButton

class WhereasClauseDialog : AppCompatDialogFragment(), View.OnClickListener {

    private var defaulttype: Int = 1
    /**
     * Only tested for emptiness in onCreateView to decide whether initwebview runs; the text
     * itself is never shown.
     */
    private var contentText: String? = null
    private var containerText: WebView? = null
    private var privacy_agreement: AppCompatTextView? = null
    private var user_agreement: AppCompatTextView? = null
    private var listener: OnCommonDialogListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogBaseStyle)
    }

    /**
     * Runs after onCreateView, so the wrap-content width and centred gravity set here take effect
     * on the window that already holds the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog!!
        val window = dialog.window!!
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog!!
        // Window features must be requested before content is set, which is why this happens here
        // rather than after the view is returned.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)//设置无标题
        val window = dialog.window!!
        window.decorView.setPadding(0, 0, 0, 0)
        window.setGravity(Gravity.CENTER)
        dialog.setCancelable(false)//点击外部不消失
        dialog.setCanceledOnTouchOutside(false)
        val view = inflater.inflate(R.layout.dialog_whereas_clause_layout, null)//填充布局
        view.findViewById<CommonShapeButton>(R.id.cancel)!!.setOnClickListener(this)
        view.findViewById<CommonShapeButton>(R.id.consent)!!.setOnClickListener(this)

        containerText = view!!.findViewById(R.id.container)

        if (!TextUtils.isEmpty(contentText)) {
            initwebview()
        }

        privacy_agreement = view!!.findViewById(R.id.privacy_agreement)
        // Only the visual selected state is set here; no page is loaded until onStart calls
        // ChangeState.
        privacy_agreement!!.isSelected = true
        user_agreement = view!!.findViewById(R.id.user_agreement)
        user_agreement!!.setOnClickListener(this)
        privacy_agreement!!.setOnClickListener(this)
        // Returning true for KEYCODE_BACK consumes the key, so it neither dismisses nor cancels
        // the dialog; other keys pass through.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                //禁用返回键
                return keyCode == KeyEvent.KEYCODE_BACK
            }
        })
        return view

    }

    /**
     * Only changes settings; the page itself is loaded by ChangeState, so with an empty
     * contentText the WebView loads the same pages with default settings.
     */
    private fun initwebview() {
        val webSettings = containerText!!.settings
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
    }

    override fun onStart() {
        super.onStart()
        // Loads the page of the selected tab on every start: privacy at first, and the tab the
        // user chose when the dialog comes back.
        ChangeState(if (user_agreement!!.isSelected) 1 else 0)
    }

    fun setContentText(text: String) {
        contentText = text
    }

    /**
     * 0 selects the privacy tab; any other value, not just 1, selects the user agreement tab, and
     * the two isSelected flags stay mutually exclusive. Calling it before onCreateView throws on
     * the null views.
     */
    fun ChangeState(type: Int) {
        if (type == 0) {
            privacy_agreement!!.isSelected = true
            user_agreement!!.isSelected = false
            containerText!!.loadUrl("file:////android_asset/来道云隐私政策.html")
        } else {
            privacy_agreement!!.isSelected = false
            user_agreement!!.isSelected = true
            containerText!!.loadUrl("file:////android_asset/来道云用户协议.html")
        }
    }

    fun setOnCommonDialogListener(listener: OnCommonDialogListener?) {
        this.listener = listener
    }

    /**
     * Both buttons notify the listener only when one is set, but they dismiss either way; tab
     * clicks just switch the page.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.cancel -> {
                if (listener != null) {
                    listener!!.OnCommonDialogCancel()
                }
                dismiss()
            }
            R.id.consent -> {
                if (listener != null) {
                    listener!!.OnCommonDialogConfirm()
                }
                dismiss()
            }
            R.id.privacy_agreement -> ChangeState(0)
            R.id.user_agreement -> ChangeState(1)
        }
    }

}
