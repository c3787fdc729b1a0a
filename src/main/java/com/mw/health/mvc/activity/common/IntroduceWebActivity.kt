/*
 * Shows a web page, whose address comes from the "h_url" intent extra, in a WebView, with a dialog
 * that shows the load percentage until the page finishes. Links whose query has a non-empty "name"
 * parameter are caught instead of loaded, and a value of "return" closes the activity by posting
 * message 0 to the handler. initView must call initDialog before the clients are set, because the
 * chrome client writes to tv_process and dismisses progressDialog, both lateinit. Pause and resume
 * forward to MobclickAgent and to the WebView's timers.
 */
package com.mw.health.mvc.activity.common

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.Tools
import com.mw.health.view.DesignDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_doctor_introduce.*

class IntroduceWebActivity() : BaseActivity() {

    lateinit var progressDialog: DesignDialog
    lateinit var processView: View
    lateinit var tv_process: TextView
    var url:String = ""
    override fun onClick(v: View?) {

    }

    override fun getActivityId(): Int {
        return R.layout.activity_doctor_introduce
    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        initDialog()
        url = intent.getStringExtra("h_url")
        wv_doc_introduce.visibility = View.INVISIBLE
        wv_doc_introduce.visibility = View.VISIBLE
        val webSetting: WebSettings = wv_doc_introduce.settings//先声明一个WebSettings对象
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        Tools.miexdContentAlwaystAllow(webSetting)
        // Removing the "searchBoxJavaBridge_" interface applies only to SDK levels 11 through 16.
        if (android.os.Build.VERSION.SDK_INT in 11..16) {
            fixWebView()
        }
        // An "&" is appended to the address before loading, so "…?id=5" is requested as "…?id=5&".
        wv_doc_introduce.loadUrl(url + "&")
        wv_doc_introduce.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: android.webkit.WebView,
                                                  urlStr: String): Boolean {
                val uri = Uri.parse(urlStr)
                var sType = uri.getQueryParameter("name")
                if (!TextUtils.isEmpty(sType)) {
                    dealByType(sType, uri)
                    return true
                }
                return false
            }

            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: android.webkit.WebView?, request: WebResourceRequest?): Boolean {
                // Assumes the request and its URL are never null.
                val uri = request!!.url!!
                var sType = uri.getQueryParameter("name")
                if (!TextUtils.isEmpty(sType)) {
                    dealByType(sType, uri)
                    return true
                }
                return false
            }

            override fun onReceivedSslError(view: android.webkit.WebView?, errorHandler: SslErrorHandler?, error: SslError?) {
                // Cancelling makes any certificate error abort the load rather than proceed.
                errorHandler!!.cancel()
                super.onReceivedSslError(view, errorHandler, error)
            }
        }
        wv_doc_introduce.webChromeClient = object : WebChromeClient() {
            // Below 100 the label shows the percentage, so 42 becomes "42%". At 100 the dialog is
            // dismissed and message 999 is posted after 500 ms.
            override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress < 100) {
                    if (tv_process != null) {
                        tv_process.text = newProgress.toString() + "%"
                    }
                } else {
                    if (processView != null) {
                        progressDialog.dismiss()
                        handler.sendEmptyMessageDelayed(999, 500)
                    }
                }
            }
        }


    }

    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only message 0 is acted on, and it closes the activity.
            when (msg.what) {
                0 -> {
                    finish()

                }
            }
        }
    }

    // Every non-empty name has already been intercepted by the caller, but only "return" has an
    // effect here; other values are dropped.
    private fun dealByType(sType: String, uri: Uri) {
        when (sType) {
            "return" -> {
                handler.sendEmptyMessage(0)
            }
        }
    }

    override fun initTitleBar(): Boolean {
        return false
    }
    // The dialog is shown at once, before loading starts, and holds the inflated progress view
    // whose text the chrome client updates.
    private fun initDialog() {

        progressDialog = DesignDialog(this, R.style.MyDialog, "1")
        processView = LayoutInflater.from(this).inflate(R.layout.item_web_process, null)
        tv_process = processView.findViewById(R.id.tv_web_process)
        progressDialog!!.setContentView(processView)
        progressDialog!!.show()
    }

    /**
     * Removes the "searchBoxJavaBridge_" JavaScript interface from the WebView.
     */
    @TargetApi(11)
    private fun fixWebView() {
        wv_doc_introduce.removeJavascriptInterface("searchBoxJavaBridge_")
    }

    override fun onPause() {
        MobclickAgent.onPause(this)
        // pauseTimers pauses timers for every WebView in the process, not only this one, so
        // onResume must resume them.
        wv_doc_introduce.pauseTimers()
        wv_doc_introduce.onPause()
        super.onPause()
    }

    override fun onResume() {
        MobclickAgent.onResume(this)
        wv_doc_introduce.resumeTimers()
        wv_doc_introduce.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the window goes away so that it is not left attached to a
        // destroyed activity.
        progressDialog.dismiss()
        wv_doc_introduce.destroy()
        super.onDestroy()
    }
}
