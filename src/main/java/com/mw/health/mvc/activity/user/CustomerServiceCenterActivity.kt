/*
 * Hosts a customer service page in a WebView and turns certain link clicks into native actions.
 * The WebViewClient intercepts links that carry a name query parameter and posts each one as a
 * message code to the handler, which closes the screen, starts a customer chat or opens feedback.
 * A chat needs a stored user with an id and an accessToken. When the token is missing it is
 * fetched first, and a login result refreshes the profile and then the token, with each step
 * feeding back into callServer. A progress dialog shows while the page loads and is dismissed at
 * 100 percent, and the WebView is revealed shortly after.
 */
package com.mw.health.mvc.activity.user

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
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
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvp.model.bean.UserInfo
import com.mw.health.util.DialogUtils
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.Tools
import com.mw.health.view.DesignDialog
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_customer_service_center.*

import org.json.JSONObject

class CustomerServiceCenterActivity : BaseActivity() {

    /**
     * Holds the last URL seen by either shouldOverrideUrlLoading override, whether or not the load
     * was intercepted.
     */
    var otherUrl = ""
    /**
     * These three are set by initDialog, which must run before the page starts loading, because
     * onProgressChanged reads tv_process and progressDialog.
     */
    lateinit var progressDialog: DesignDialog
    lateinit var processView : View
    lateinit var tv_process:TextView

    /**
     * Page link callbacks post a code here instead of acting directly, so the native action runs
     * from this handler's message loop rather than inside the WebView callback.
     */
    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Codes are 0 to close, 1 to start the chat flow, 2 for feedback, 3 to open search
            // with search_title "question", and 999 to reveal the WebView once loading is done.
            when (msg.what) {
                0 -> finish()
                999-> wv_customer_service.visibility = View.VISIBLE
                1 -> callServer()
                2 -> feedback()
                3-> {
                    val   intent = Intent(this@CustomerServiceCenterActivity,SearchNormalActivity::class.java)
                    intent.putExtra("search_title","question")
                    startActivity(intent)
                }
            }
        }
    }

    override fun initView() {
        wv_customer_service.visibility = View.VISIBLE
        wv_customer_service.visibility = View.VISIBLE
        val settings = wv_customer_service.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        Tools.miexdContentAlwaystAllow(settings)
        // Called before loadUrl so that the dialog and its percentage text exist before the first
        // progress callback.
        initDialog()
        // Removes the searchBoxJavaBridge_ JavaScript interface only on API levels 11 through 16.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            fixWebView()
        }
        wv_customer_service.loadUrl("https://www.health-center.example/appweb/detail/service/header.html")
        wv_customer_service.webChromeClient = object : WebChromeClient(){
            override fun onProgressChanged(view: WebView?, newProgress: Int)
            {
                super.onProgressChanged(view, newProgress)
                // Below 100 the dialog text shows the percentage, so 42 displays as "42%".
                if (newProgress < 100) {
                    if (tv_process != null)
                        tv_process .setText(newProgress.toString() + "%")
                } else {
                    if (processView != null) {
                        progressDialog .dismiss()
                        // At 100 the dialog is closed, and the WebView is made visible 500 ms
                        // later through code 999.
                        handler.sendEmptyMessageDelayed(999,500)
                    }
                }
            }
        }

        wv_customer_service.webViewClient = object : WebViewClient() {

            // For example, a link ending in ?name=service posts code 1 and returns true, so the
            // WebView does not navigate. A missing or unknown name value returns false and the
            // page loads normally.
            override fun shouldOverrideUrlLoading(view: WebView, urlStr: String): Boolean {
                otherUrl = urlStr
                val uri = Uri.parse(urlStr)
                val queryParameter = uri.getQueryParameter("name")
                if (!TextUtils.isEmpty(queryParameter)) {
                    if (queryParameter!!.equals("return")) {
                        handler.sendEmptyMessage(0)
                        return true
                    } else if (queryParameter.equals("service")) {
                        handler.sendEmptyMessage(1)
                        return true
                    }
                    else if (queryParameter.equals("view")) {
                        handler.sendEmptyMessage(2)
                        return true
                    }
                }
                return false
            }

            // Same mapping as the String overload above, used on Lollipop and newer. The two
            // overloads must be kept in step.
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                otherUrl = request!!.url.toString()
                val uri = request.url
                val queryParameter = uri.getQueryParameter("name")
                if (!TextUtils.isEmpty(queryParameter)) {
                    if (queryParameter!!.equals("return")) {
                        handler.sendEmptyMessage(0)
                        return true
                    } else if (queryParameter.equals("service")) {
                        handler.sendEmptyMessage(1)
                        return true
                    }
                    else if (queryParameter.equals("view")) {
                        handler.sendEmptyMessage(2)
                        return true
                    }
                }
                return false
            }
            // Any SSL error cancels the load, so that page does not display.
            override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, error: SslError?) {
                sslErrorHandler!!.cancel()
                super.onReceivedSslError(view, sslErrorHandler, error)
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_customer_service_center
    }

    override fun initTitleBar(): Boolean {
        return false
    }

    override fun onClick(v: View?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 20 with RESULT_OK triggers a profile refresh, which then chains into
        // fetching the chat token.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            getUser_2()
        }
    }

    /**
     * Falls back to toLogin when there is no stored user or its id is empty. A missing accessToken
     * starts getUserToken, whose response branch calls back here once a token is stored.
     */
    private fun callServer() {
        val user = SharePreferenceUtils.getInstance().user
        if (user == null) {
            toLogin()

        } else {
            val userId = user.id
            val accessToken = user.accessToken

            if (TextUtils.isEmpty(userId)) {
                toLogin()
            } else {
                //如果 accessToken 为空  需要请求token
                if (TextUtils.isEmpty(accessToken)) {
                    getUserToken()
                } else {
                    // Hyphens are stripped from the id, so "ab-12-cd" is sent as "ab12cd".
                    // getUserToken strips them the same way for its username.
                    Tools.chatWithCustomerServer(
                        this,
                        userId!!.replace("-", ""),
                        accessToken,
                        user!!.headPortrait
                    )
                }
            }
        }
    }

    /**
     * Opens FeedbackActivity only for a stored user with a non-empty id, and otherwise goes to
     * login.
     */
    private fun feedback() {
        val user = SharePreferenceUtils.getInstance().user
        if (user == null || TextUtils.isEmpty(user.id))
            toLogin()
        else
            startActivity(Intent(this, FeedbackActivity::class.java))

    }

    /**
     * Posts the stored user's token to getUser.do, tagged 0, which matches the profile branch of
     * the dealWithData override below.
     */
    private fun getUser_2() {
        DialogUtils.newShow(this)
        val reqParms = reqParms
        val request = NoHttp.createStringRequest("https://www.health-center.example/user/usercomm/getUser.do", RequestMethod.POST) as StringRequest
        reqParms.put("token", SharePreferenceUtils.getInstance().user!!.token)
        dealWithData(0, request, reqParms)
    }
    /**
     * Requests a chat token for the hyphen-free user id, tagged 3 to match the token branch below.
     * It requires a stored user with a non-null id.
     */
    private fun getUserToken() {
        val request = NoHttp.createStringRequest("https://www.health-center.example/app/huanxin/getUserToken.do",RequestMethod.POST) as StringRequest
        val reqParms = reqParms
        reqParms.put("username",  "" + SharePreferenceUtils.getInstance().user!!.id!!.replace("-",""));
        dealWithData(3, request, reqParms)
    }

    /**
     * Branch 0 rebuilds and saves the profile and then requests the chat token. Branch 3 saves
     * that token and retries the chat.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                // Fields absent from the response become empty strings or false through optString
                // and optBoolean, so they overwrite any stored values.
                var user : UserInfo? = SharePreferenceUtils.getInstance().user
                if (user == null)
                    user = UserInfo()
                user!!.id = jsonObject!!.optString("id")
                user!!.nickName = jsonObject!!.optString("nickName")
                user!!.name = jsonObject!!.optString("name")
                user!!.phone = jsonObject!!.optString("phone")
                user!!.bindQ = jsonObject!!.optBoolean("bindQ",false)
                user!!.residence = jsonObject!!.optString("residence")
                user!!.remarks = jsonObject!!.optString("remarks")
                user!!.token = jsonObject!!.optString("token")
                user!!.sex = jsonObject!!.optString("sex")
                user!!.birthDate = jsonObject!!.optString("birthDate")
                user!!.bindW = jsonObject!!.optBoolean("bindW",false)
                user!!.provinceId = jsonObject!!.optString("provinceId")
                user!!.provinceName = jsonObject!!.optString("provinceName")
                user!!.cityId = jsonObject!!.optString("cityId")
                user!!.cityName = jsonObject!!.optString("cityName")
                user!!.townId = jsonObject!!.optString("townId")
                user!!.townName = jsonObject!!.optString("townName")
                user!!.full = jsonObject!!.optString("full")
                var headPortrait = jsonObject!!.optString("headPortrait")
                if (!TextUtils.isEmpty(headPortrait))
                {
                    if (!headPortrait.contains("://")) {
                        //有可能服务器返回的url是http:/
                        headPortrait = headPortrait.replaceFirst(Regex(":/"), "://")
                    }
                }
                user!!.headPortrait = headPortrait
                SharePreferenceUtils.getInstance().user = user
                // The profile is saved before the token request, because getUserToken reads the id
                // from the stored user.
                getUserToken()
            }
            3 ->
            {
                val user = SharePreferenceUtils.getInstance().user
                user!!.accessToken = jsonObject!!.optString("token")
                SharePreferenceUtils.getInstance().user = user
                // callServer is retried only when the server returned a non-empty token, so an
                // empty token ends the chain instead of looping back into getUserToken.
                if (!TextUtils.isEmpty(user.accessToken))
                    callServer()
            }
        }
    }

    /**
     * The dialog is shown right away with the inflated progress layout as its content. tv_process
     * is the text view that onProgressChanged updates.
     */
    private fun initDialog() {
        progressDialog = DesignDialog(this,R.style.MyDialog,"1")
        processView = LayoutInflater.from(this).inflate(R.layout.item_web_process,null)
        tv_process = processView.findViewById(R.id.tv_web_process)
        progressDialog.setContentView(processView)
        progressDialog.show()
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun fixWebView() {
        wv_customer_service.removeJavascriptInterface("searchBoxJavaBridge_")
    }

    /**
     * Dismisses the dialog and destroys the WebView before the base teardown runs.
     */
    override fun onDestroy() {
        progressDialog.dismiss()
        wv_customer_service.destroy()
        super.onDestroy()
    }

}
