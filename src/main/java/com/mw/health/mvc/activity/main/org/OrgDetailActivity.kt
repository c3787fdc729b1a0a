/*
 * Shows an organization's detail page in a WebView, loading a hospital page whose id comes from
 * the "org_id" intent extra. A WebViewClient checks each navigation URL and posts a code to a
 * main-thread handler. The handler finishes the activity on code 0 and opens ForumActivity on
 * codes 1 and 2.
 */
package com.mw.health.mvc.activity.main.org

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.main.health.ForumActivity
import com.mw.health.util.Tools
import com.mw.health.view.ProgressWebView

import kotlinx.android.synthetic.main.activity_org_detail.*

import org.json.JSONException
import org.json.JSONObject

class OrgDetailActivity : BaseActivity() {

    /**
     * Stays empty until initView reads the extra, then is appended unencoded to the page's query
     * string.
     */
    var orgId :String = ""

    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Codes 1 and 2 both start ForumActivity with no extras, and only codes 0 and 1 are
            // sent from this class.
            when (msg.what) {
                0 -> {
                finish()
            }
                1 -> {
                    val intent = Intent(this@OrgDetailActivity, ForumActivity::class.java)
                    startActivity(intent)
            }
                2 -> {
                    val intent = Intent(this@OrgDetailActivity, ForumActivity::class.java)
                    startActivity(intent)
                }
            }
        }
    }




    override fun getActivityId():Int{
       return R.layout.activity_org_detail
    }

    override fun initView() {

        // The caller must supply "org_id", since the property is non-null.
        orgId = intent.getStringExtra("org_id")

        wv_org_detail.visibility = View.VISIBLE
        var settings = wv_org_detail.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        Tools.miexdContentAlwaystAllow(settings)
        wv_org_detail.loadUrl("https://www.health-portal.example/appweb/detail/hospital.html?name="+"hospital"+"&id="+orgId)

        // Runs only on API levels 11 through 16, inclusive.
        if (Build.VERSION.SDK_INT in 11..16) {
            fixWebView()
        }

        wv_org_detail.webViewClient = object : WebViewClient() {


            // Matching is by substring on the whole URL. For the first marker, returning true
            // stops the load and the activity finishes. For the second, returning false lets the
            // page load while ForumActivity also starts.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("baidu.com")) {
                    android.util.Log.e("url", "" + url)
                    handler.sendEmptyMessage(0)
                    return true
                }else if (url.contains("123")){
                    handler.sendEmptyMessage(1)
                    return false
                }
                return false
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // Default handling cancels loads with invalid certificates
                super.onReceivedSslError(view, handler, error)
            }


        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun fixWebView() {
        // Removes the named JavaScript interface so page scripts can no longer reach it.
        wv_org_detail.removeJavascriptInterface("searchBoxJavaBridge_")
    }

    override fun onDestroy() {
        // Frees the WebView before the base class runs its own teardown.
        wv_org_detail.destroy()
        super.onDestroy()
    }

    override fun onClick(view: View?) {

    }

    @Throws(JSONException::class)
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        super.dealWithData(jsonObject, what)
    }

}
