/*
 * Shows a detail page in a WebView with JavaScript enabled and no title bar. initView configures
 * the settings, loads the page and installs a WebViewClient whose URL checks post messages to the
 * handler field. A message with what 0 makes the handler finish the activity, so a matching
 * navigation closes the screen.
 */
package com.mw.health.mvc.activity.main.medical

import android.annotation.SuppressLint
import android.annotation.TargetApi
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
import com.mw.health.util.Tools
import com.mw.health.view.ProgressWebView

import kotlinx.android.synthetic.main.activity_medical_detail.*

class MedicalDetailActivity : BaseActivity(){

    override fun getActivityId(): Int = R.layout.activity_medical_detail

    override fun initTitleBar(): Boolean  = false

    override fun initView() {
        wv_medical_detail.visibility = View.VISIBLE
        wv_medical_detail.settings.apply {
            setJavaScriptEnabled(true)
            setJavaScriptCanOpenWindowsAutomatically(true)
        }

        val setting = wv_medical_detail.settings
        Tools.miexdContentAlwaystAllow(setting)


        wv_medical_detail.loadUrl("https://www.healthportal.example/appweb/detail/doctor.html?name=doctor&id=")

        // The bridge removal runs only on SDK levels 11 through 16 inclusive; fixWebView is marked
        // for API 11, where removeJavascriptInterface first exists.
        if (11 <= Build.VERSION.SDK_INT && 16 >= Build.VERSION.SDK_INT){
            fixWebView()
        }

        wv_medical_detail.webViewClient = object : WebViewClient(){
            // Returning true cancels the navigation and false lets the WebView load it, so the
            // first match stops loading and the second still loads after posting its message.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
               // a redirect to baidu.com closes the page
               if (url.contains("baidu.com")){
                   Log.e("url", "" + url)
                   handler.sendEmptyMessage(0)
                   return true
               }
                if (url.contains("123")){
                    handler.sendEmptyMessage(1)
                    return false
                }
                return false
            }
            override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, error: SslError?) {
                // reject connections with invalid certificates
                sslErrorHandler!!.cancel()
            }
        }
    }

    @TargetApi(11)
    private fun fixWebView(){
        wv_medical_detail.removeJavascriptInterface("searchBoxJavaBridge_")
    }

    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what==0){
                finish()
            }
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onDestroy() {
        // Releases the WebView before handing teardown to BaseActivity.
        wv_medical_detail.destroy()
        super.onDestroy()
    }
}
