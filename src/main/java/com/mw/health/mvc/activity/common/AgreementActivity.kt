/*
 * Shows one of three agreement web pages in a WebView, picked by the integer "type" extra, and
 * closes when the page asks it to. initView chooses the URL, turns on JavaScript, loads the page
 * and installs a client that reads a "name" query parameter from each link the page follows. A
 * value of "return" goes through dealByType, which posts message 0 to the handler, and
 * handleMessage then finishes the activity. The finish button closes the activity directly, pages
 * with certificate errors are cancelled, and the WebView is destroyed along with the activity.
 */
package com.mw.health.mvc.activity.common

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Build.VERSION_CODES
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.Tools

import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity : BaseActivity() {
    override fun initTitleBar(): Boolean = false
    override fun getActivityId(): Int = R.layout.activity_agreement
    // Set only in initView. A type other than 0, 2 or 3 leaves it unset, so the loadUrl call there
    // would throw UninitializedPropertyAccessException.
    lateinit var uri: String

    // Message 0 finishes the activity and any other what value is ignored. Because the message is
    // queued, finish runs later on the looper instead of inside the WebView callback.
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_read_finish -> finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // The default is 0 when the extra is absent, so a plain launch loads the first URL.
        when (intent.getIntExtra("type", 0)) {
            0 -> uri = "https://www.agreements.example/appweb/detail/rule/agreementuserReg.html"
            2 -> uri = "https://www.agreements.example/appweb/detail/rule/refund.html"
            3 -> uri = "https://www.agreements.example/appweb/detail/rule/agreementIndex.html"
        }

        wv_user_agreement.visibility = View.VISIBLE
        wv_user_agreement.settings.javaScriptEnabled = true
        wv_user_agreement.settings.javaScriptCanOpenWindowsAutomatically = true
        Tools.miexdContentAlwaystAllow(wv_user_agreement.settings)
        btn_read_finish.setOnClickListener(this)
        wv_user_agreement.loadUrl(uri)
        // Only API levels 11 through 16 get the bridge interface removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            fixWebView()
        }

        wv_user_agreement.webViewClient = object : WebViewClient() {
            // In this string overload, a link with a non-empty name parameter is consumed by
            // returning true, so the WebView does not navigate. For example, ?name=return closes
            // the activity, while ?name=other is swallowed with no effect.
            override fun shouldOverrideUrlLoading(view: WebView, urlStr: String): Boolean {
                val uri = Uri.parse(urlStr)
                val sType = uri.getQueryParameter("name")
                if (!TextUtils.isEmpty(sType)) {
                    dealByType(sType)
                    return true
                }
                return false
            }

            // The request overload also handles name but always returns false, so the WebView
            // still loads the link after dealByType runs.
            @SuppressLint("NewApi")
            @TargetApi(VERSION_CODES.LOLLIPOP)
            @RequiresApi(api = VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val uri = request!!.url!!
                val sType = uri.getQueryParameter("name")
                if (!TextUtils.isEmpty(sType)) {
                    dealByType(sType)
                }
                return false
            }

            // Pages whose certificate fails validation are not loaded
            override fun onReceivedSslError(view: WebView?, sslHandler: SslErrorHandler?, error: SslError?) {
                sslHandler!!.cancel()
            }
        }
    }

    @TargetApi(VERSION_CODES.HONEYCOMB)
    private fun fixWebView(){
        // Removes the built-in searchBoxJavaBridge_ interface from the WebView
        wv_user_agreement.removeJavascriptInterface("searchBoxJavaBridge_")
    }

    private fun dealByType(sType: String) {
        when (sType) {
            "return" -> handler.sendEmptyMessage(0)
        }
    }

    // The WebView is destroyed before the base class's own teardown runs.
    override fun onDestroy() {
        wv_user_agreement.destroy()
        super.onDestroy()
    }
}
