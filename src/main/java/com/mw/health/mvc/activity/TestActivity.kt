/*
 * Loads a fixed page into a WebView with JavaScript and script-opened windows enabled, and watches
 * the page's navigation. When a URL contains the substring checked in shouldOverrideUrlLoading,
 * the WebView does not load it; instead it posts message 0 to handler, which starts
 * UserInfoActivity. Every other URL loads in place.
 */
package com.mw.health.mvc.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.user.UserInfoActivity
import com.mw.health.util.Tools
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {


    // Created during field initialization on the activity's thread, so messages run on that
    // thread's looper; only what == 0 is acted on.
    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                0 -> {
                    val intent = Intent(this@TestActivity, UserInfoActivity::class.java)
                    this@TestActivity.startActivity(intent)
                }
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_test
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val mWebSettings = wv_test.settings
        mWebSettings.javaScriptEnabled = true

        // 设置允许JS弹窗
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        Tools.miexdContentAlwaystAllow(mWebSettings)
        wv_test.loadUrl("http://203.0.113.10:8080/detail/detail.html")

        // Runs only on API levels 11 through 16 inclusive, which matches fixWebView's
        // @TargetApi(11) lower bound.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            fixWebView()
        }
        wv_test.setWebViewClient(object : WebViewClient() {
            // Returning true stops the WebView from loading the URL; returning false lets it load
            // normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("baidu")) {
                    Log.e("url", "" + url)
                    // The activity switch goes through handler, so it runs on a later message-loop
                    // pass rather than inside the WebView callback.
                    handler.sendEmptyMessage(0)
                    return true
                } else {
                    return false
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // 证书错误时按默认处理，取消加载
                super.onReceivedSslError(view, handler!!, error)
            }
        })
    }

    @TargetApi(11)
    private fun fixWebView() {
        wv_test.removeJavascriptInterface("searchBoxJavaBridge_")
    }

    override fun onClick(v: View?) {
    }


}
