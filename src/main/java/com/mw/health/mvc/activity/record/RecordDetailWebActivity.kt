/*
 * Shows a comment record in a WebView and turns links tapped on the page into native actions.
 * initView puts up a progress dialog, loads the page with the comment id and the current user id,
 * and asks the server for like, comment and follow counts through getOperationDesc. Any URL the
 * page navigates to with a non-empty "name" query parameter is caught. dealByType copies that
 * URL's parameters into fields and posts a message code to handler, which then reads those fields
 * to finish, log in, open a detail page, report, download or share. Server replies come back
 * through the dealWithData override under the same codes (0, 1, 2, 4) that the request methods
 * send.
 */
package com.mw.health.mvc.activity.record

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.submit.ReportActivity
import com.mw.health.mvc.adapter.RecordDetailAdapter
import com.mw.health.mvc.bean.CommentBean
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ShareUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.mw.health.view.DesignDialog
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_record_detail_web.*

import org.json.JSONObject

class RecordDetailWebActivity : BaseActivity()
{

    /**
     * Receives the codes posted by dealByType. Each branch reads fields such as otherId, imageUrl
     * or isSelf that dealByType set just before posting, so those fields must be written before
     * the message is sent. Created at field initialization, so it runs on the thread that builds
     * the activity.
     */
    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler()
    {
        override fun handleMessage(msg: Message)
        {
            super.handleMessage(msg)
            when (msg.what)
            {
                // Reporting needs a logged-in user; without one the login screen opens instead.
                16 ->
                {
                    val sharePreference = SharePreferenceUtils.getInstance()
                    if (sharePreference.user == null)
                    {
                        toLogin()
                        return
                    }
                    openReport()
                }
                17 ->
                {
                    // imageUrl is the "img" parameter of the most recent "download" callback.
                    Tools.getBitmap(imageUrl)
                }
                1 ->
                {
                    // isSelf comes from the "fg" flag of the "point" callback and picks a delete
                    // sheet or a report sheet. Reporting needs a login first. The sheet's result
                    // returns under request code 24.
                    val intent = Intent(this@RecordDetailWebActivity, BottomDeleteActivity::class.java)
                    if (isSelf)
                    {
                        intent.putExtra("type", "delete")
                    }
                    else
                    {
                        val sharePreference = SharePreferenceUtils.getInstance()
                        if (sharePreference.user == null)
                        {
                            toLogin()
                            return
                        }
                        intent.putExtra("type", "report")
                    }
                    this@RecordDetailWebActivity.startActivityForResult(intent, 24)
                }
                0 ->
                {
                    finish()
                }
                2 ->
                {
                    toLogin()
                }
                900 ->
                {
                    // The share callback puts its request Uri in msg.obj.
                    val uri = msg.obj as Uri
                    share(uri)
                }
                5 ->
                {
                    // Opens the generic detail page. forumType and pId are set only by some
                    // callbacks, so they keep whatever value the last callback that set them left
                    // behind.
                    val intent = Intent(this@RecordDetailWebActivity, DetailWebActivity::class.java)
                    intent.putExtra("res_id", otherId)
                    intent.putExtra("kind_id", otherType)
                    intent.putExtra("type", forumType)
                    intent.putExtra("pid", pId)
                    intent.putExtra("bid", "")
                    startActivity(intent)
                }
            }
        }
    }
    /**
     * True when the page marks the record as the current user's own. It decides between delete and
     * report when request 24 returns.
     */
    var isSelf = false
    var isPraise = false
    var isAttention = false
    /**
     * Comment id from the launching intent. It is used in the page URL and in every server
     * request.
     */
    var id = ""
    var url = ""
    var kindId = ""
    internal var adapter: RecordDetailAdapter? = null
    internal var commentBeans: List<CommentBean>? = null
    lateinit var progressDialog: DesignDialog;
    lateinit var processView: View;
    lateinit var tv_process: TextView
    /**
     * Last URL intercepted by either shouldOverrideUrlLoading overload.
     */
    var otherUrl = ""
    var otherId = ""
    var pId = ""
    var bId = ""
    var otherType = ""
    var forumType = ""
    var imageUrl = ""

    /**
     * Praise sends operatKind "1" with reply code 1, and attention sends "2" with code 2.
     * title_right and rl_comment open the bottom sheet without a "type" extra.
     */
    override fun onClick(v: View)
    {
        when (v.id)
        {
            R.id.rl_praise -> addAttention("1", 1)
            R.id.rl_attention -> addAttention("2", 2)
            R.id.title_right -> startActivityForResult(Intent(this, BottomDeleteActivity::class.java), 24)
            R.id.rl_share -> share(Uri.parse(wv_record_detail.url))
            R.id.rl_comment -> startActivityForResult(Intent(this, BottomDeleteActivity::class.java), 24)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView()
    {
        // The intent must carry "comment_id". A missing "moudle_id" falls back to an empty kindId.
        id = intent.getStringExtra("comment_id")
        kindId = intent.getStringExtra("moudle_id") ?: ""
        initDialog()
        // The page stays hidden until onProgressChanged reports 100.
        wv_record_detail.visibility = View.INVISIBLE
        val webSettings = wv_record_detail.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        Tools.miexdContentAlwaystAllow(webSettings)
        var userId = ""
        val sharePreference = SharePreferenceUtils.getInstance()
        if (sharePreference.user != null)
            userId = sharePreference.user.id
        // userId stays empty when nobody is logged in, so the page loads in a logged-out state.
        wv_record_detail.loadUrl("https://www.health-app.example/appweb/detail/commentDetail.html?name=commentDetail&id=" + id + "&userId=" + userId + "&")
        // The interface removal in fixWebView runs only on API 11 to 16.
        if (Build.VERSION.SDK_INT in 11..16)
        {
            fixWebView()
        }
        id = intent.getStringExtra("comment_id")
        getOperationDesc()
        wv_record_detail.webViewClient = object : WebViewClient()
        {
            // Older string overload, used before Lollipop. Both overloads route through dealByType
            // in the same way.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
            {
                otherUrl = url;
                val parsed = Uri.parse(url)
                var callBackName = parsed.getQueryParameter("name")
                val requestUri = Uri.parse(url)
                // Returning true stops the WebView from loading the URL because the app handles
                // it. A URL without "name" loads normally.
                if (!TextUtils.isEmpty(callBackName))
                {
                    dealByType(callBackName, requestUri)
                    return true
                }
                return false
            }

            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean
            {
                // Lollipop-and-later overload; request and its url are assumed non-null.
                otherUrl = request!!.url.toString();
                val requestUri = request!!.url!!
                var callBackName = requestUri.getQueryParameter("name")
                if (!TextUtils.isEmpty(callBackName))
                {
                    dealByType(callBackName, requestUri)
                    return true
                }
                return false
            }
        }
        wv_record_detail.webChromeClient = object : WebChromeClient()
        {
            override fun onProgressChanged(view: WebView?, newProgress: Int)
            {
                super.onProgressChanged(view, newProgress)
                // Below 100 the dialog shows a percentage. At 100 it is dismissed and the page
                // becomes visible.
                if (newProgress < 100)
                {
                    if (tv_process != null)
                        tv_process.text = "${newProgress}%";
                }
                else
                {
                    if (processView != null)
                    {
                        progressDialog.dismiss()
                        wv_record_detail.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Maps a page callback name to a handler code after saving the parameters that code needs. For
     * example, "name=hospital&id=7&pid=3" sets otherType "003", otherId "7" and pId "3", then
     * sends 5. Any other name does nothing, but the caller has already returned true, so the URL
     * still does not load.
     */
    private fun dealByType(callBackName: String, requestUri: Uri)
    {
        if (callBackName == "return")
        {
            handler.sendEmptyMessage(0)
        }
        else if (callBackName == "point")
        {
            // When "fg" is absent it defaults to false, which makes the sheet offer a report.
            isSelf = requestUri.getBooleanQueryParameter("fg", false)
            handler.sendEmptyMessage(1)
        }
        else if (callBackName == "login")
        {
            handler.sendEmptyMessage(2)
        }
        else if (callBackName == "drugInformation")
        {
            otherId = requestUri.getQueryParameter("id")
            otherType = "004"
            handler.sendEmptyMessage(5)
        }
        else if (callBackName == "classroomDetail" || callBackName == "articleDetail")//文章，跳转文章
        {
            // classroomDetail passes forum type "1" and articleDetail passes an empty type. Both
            // open as type "008".
            forumType = if (callBackName == "classroomDetail")
            {
                "1"
            }
            else
            {
                ""
            }
            otherType = "008"
            otherId = requestUri.getQueryParameter("id")
            handler.sendEmptyMessage(5)
        }
        else if (callBackName == "improveProduct")
        {
            otherType = "009"
            otherId = requestUri.getQueryParameter("id")
            handler.sendEmptyMessage(5)
        }
        else if (callBackName == "hospital")
        {
            otherType = "003"
            otherId = requestUri.getQueryParameter("id")
            pId = requestUri.getQueryParameter("pid")
            handler.sendEmptyMessage(5)
        }
        else if (callBackName == "nutrition")
        {
            otherType = "006"
            otherId = requestUri.getQueryParameter("id")
            handler.sendEmptyMessage(5)
        }
        else if (callBackName == "doctor")
        {
            otherType = "002"
            otherId = requestUri.getQueryParameter("id")
            handler.sendEmptyMessage(5)
        }
        else if (callBackName == "improve")
        {
            otherType = "005"
            otherId = requestUri.getQueryParameter("id")
            handler.sendEmptyMessage(5)
        }
        else if (callBackName == "medicalDetail")
        {
            otherType = "007"
            otherId = requestUri.getQueryParameter("id")
            handler.sendEmptyMessage(5)
        }
        else if (callBackName == "report")
        {
            handler.sendEmptyMessage(16)
        }
        else if (callBackName == "download")
        {
            imageUrl = requestUri.getQueryParameter("img")
            handler.sendEmptyMessage(17)
        }
        else if (callBackName == "share")
        {
            // Needs a Message with obj because the handler's share branch reads the Uri from it.
            val msg = Message.obtain()
            msg.what = 900
            msg.obj = requestUri
            handler.sendMessage(msg)
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun fixWebView()
    {

        // Removes the JavaScript interface registered under this name on these API levels.
        wv_record_detail.removeJavascriptInterface("searchBoxJavaBridge_")
    }

    /**
     * Acts only on RESULT_OK. Code 20 reloads the page with the current user id, so a login made
     * elsewhere shows up in the page. Code 24 deletes the record if it is the user's own and opens
     * a report otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            when (requestCode)
            {
                20 ->
                {

                    var userId = ""
                    val sharePreference = SharePreferenceUtils.getInstance()
                    if (sharePreference.user != null)
                        userId = sharePreference.user.id
                    wv_record_detail.loadUrl("https://www.health-app.example/appweb/detail/commentDetail.html?name=commentDetail&id=" + id + "&userId=" + userId + "&")
                }
                24 ->
                {
                    if (isSelf)
                    {
                        deleteRecord()
                    }
                    else
                    {
                        openReport()
                    }
                }
            }
        }
    }

    /**
     * Reports this comment by id under module "000".
     */
    private fun openReport()
    {
        val intent = Intent(this, ReportActivity::class.java)
        intent.putExtra("res_id", id)
        intent.putExtra("moudle_id", "000")
        startActivity(intent)
    }

    /**
     * Asks for counts and the user's like and follow state. A logged-out user is sent as an empty
     * userId. The reply is handled as code 0.
     */
    private fun getOperationDesc()
    {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/comment/getOperation.do", RequestMethod.POST) as StringRequest
        val jsonObject = reqParms

        jsonObject.put("sourceId", id)
        val sharePreference = SharePreferenceUtils.getInstance()
        if (sharePreference.user != null)
        {
            jsonObject.put("userId", sharePreference.user.id)
        }
        else
        {
            jsonObject.put("userId", "")
        }
        dealWithData(0, request, jsonObject)
    }

    /**
     * The request body is built first, but a logged-out user is sent to login and nothing is
     * posted.
     */
    private fun addAttention(type: String, what: Int)
    {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/operation/point.do", RequestMethod.POST) as StringRequest
        val jsonObject = reqParms
        jsonObject.put("operatKind", type)
        jsonObject.put("sourceId", "" + id)
        jsonObject.put("kind", "" + kindId)
        val sharePreference = SharePreferenceUtils.getInstance()
        if (sharePreference.user == null)
        {
            toLogin()
            return
        }
        jsonObject.put("creator", "" + sharePreference.user.id)
        dealWithData(what, request, jsonObject)
    }

    /**
     * Posts the delete and handles the reply as code 4.
     */
    private fun deleteRecord()
    {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/comment/delete.do", RequestMethod.POST) as StringRequest

        val jsonObject = reqParms
        jsonObject.put("id", "" + id)
        val sharePreference = SharePreferenceUtils.getInstance()
        if (sharePreference.user != null)
        {
            jsonObject.put("userId", "" + sharePreference.user.id)

        }
        else
        {
            jsonObject.put("userId", "")
        }
        dealWithData(4, request, jsonObject)
    }

    override fun getActivityId(): Int
    {
        return R.layout.activity_record_detail_web
    }

    override fun initTitleBar(): Boolean
    {
        return false
    }

    /**
     * Code 0 takes counts and flags from the server. Codes 1 and 2 flip the local flags without
     * reading the reply, so the icons stay correct only while those flags match the server state
     * loaded under code 0.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int)
    {
        when (what)
        {
            0 ->
            {
                tv_record_praise.text = jsonObject.optString("pointCount")
                tv_record_comment.text = jsonObject.optString("commentCount")
                tv_record_attention.text = jsonObject.optString("followCount")
                isPraise = jsonObject.optBoolean("point")
                isAttention = jsonObject.optBoolean("follow")
                if (isPraise)
                    iv_record_praise.setImageDrawable(ContextCompat.getDrawable(this@RecordDetailWebActivity, R.drawable.icon_praised))
                else
                    iv_record_praise.setImageDrawable(ContextCompat.getDrawable(this@RecordDetailWebActivity, R.drawable.icon_praise))


                if (isAttention)
                    iv_record_attention.setImageDrawable(ContextCompat.getDrawable(this@RecordDetailWebActivity, R.drawable.icon_attentioned))
                else
                    iv_record_attention.setImageDrawable(ContextCompat.getDrawable(this@RecordDetailWebActivity, R.drawable.icon_attention_other))

            }
            1 ->
            {
                isPraise = !isPraise
                if (isPraise)
                    iv_record_praise.setImageDrawable(ContextCompat.getDrawable(this@RecordDetailWebActivity, R.drawable.icon_praised))
                else
                    iv_record_praise.setImageDrawable(ContextCompat.getDrawable(this@RecordDetailWebActivity, R.drawable.icon_praise))

            }
            2 ->
            {
                isAttention = !isAttention
                if (isAttention)
                    iv_record_attention.setImageDrawable(ContextCompat.getDrawable(this@RecordDetailWebActivity, R.drawable.icon_attentioned))
                else
                    iv_record_attention.setImageDrawable(ContextCompat.getDrawable(this@RecordDetailWebActivity, R.drawable.icon_attention_other))
            }
            4 ->
            {
                // Reports success to the caller with RESULT_OK, then closes.
                ToastUtils.showToast("删除成功");
                setResult(Activity.RESULT_OK);
                finish();
            }
        }

    }

    /**
     * Shown before the page starts loading. tv_process inside it receives the percentage from
     * onProgressChanged.
     */
    private fun initDialog()
    {
        progressDialog = DesignDialog(this, R.style.MyDialog, "1");
        processView = LayoutInflater.from(this).inflate(R.layout.item_web_process, null);
        tv_process = processView.findViewById(R.id.tv_web_process);
        progressDialog.setContentView(processView);
        progressDialog.show();
    }

    /**
     * Builds the share from the page's "titl", "address" and "images" parameters. The link is the
     * current WebView URL with "/detail/" changed to "/share/" and the user id removed. For
     * example, ".../detail/commentDetail.html?name=commentDetail&id=5&userId=42&" becomes
     * ".../share/commentDetail.html?name=commentDetail&id=5&userId=&".
     */
    private fun share(requestUri: Uri)
    {
        var title = requestUri.getQueryParameter("titl")
        var description = requestUri.getQueryParameter("address")
        var imgUrl = requestUri.getQueryParameter("images")
        var url = wv_record_detail.url
        url = url.replace("/detail/", "/share/")
        var index = url.indexOf('?')
        if (index != -1)
        {
            val subUrl = url.substring(index + 1)
            val split = subUrl.split('&')
            if (!split.isEmpty())
            {
                // strip the current user's id from the shared link
                for (s in split)
                {
                    if (s.startsWith("userId="))
                    {
                        val userId = s.substring("userId=".length)
                        if (!TextUtils.isEmpty(userId))
                        {
                            url = url.replace("userId=" + userId, "userId=")
                        }
                        // Only the first userId parameter is handled. replace blanks every
                        // occurrence of that "userId=" value in the URL.
                        break
                    }
                }

            }
        }
        ShareUtils.getInstance().showShare(this, title, description, imgUrl, url)
    }

    /**
     * pauseTimers stops JavaScript timers for every WebView in the process, not just this one.
     * onResume restarts them.
     */
    override fun onPause()
    {
        MobclickAgent.onPause(this);
        wv_record_detail.pauseTimers();
        wv_record_detail.onPause();
        super.onPause()

    }

    override fun onResume()
    {
        MobclickAgent.onResume(this);
        wv_record_detail.resumeTimers();
        wv_record_detail.onResume();
        super.onResume()
    }

    override fun onDestroy()
    {
        // The WebView is destroyed before the base class tears down the activity.
        wv_record_detail.destroy();
        super.onDestroy()
    }
}
