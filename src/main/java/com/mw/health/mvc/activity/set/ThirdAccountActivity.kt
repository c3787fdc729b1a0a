/*
 * Shows whether the stored user has QQ and WeChat accounts linked, and links or unlinks them on
 * tap. Tapping an unlinked QQ row runs the Tencent login; the login listener stores the open ID
 * and then fetches the profile, and mHandler then calls bindThirdAccount. Tapping an unlinked
 * WeChat row sends a SendAuth request. The code comes back through doSomeThing, and two OkHttp
 * calls turn it into an open ID before binding on the UI thread. Tapping a linked row opens a
 * confirmation dialog, and confirming sends the unbind request. Server results reach dealWithData,
 * which updates the flags, the labels and the saved UserInfo; type must be set before each flow
 * because every later step reads it.
 */
package com.mw.health.mvc.activity.set

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.presenter.CallBack
import com.mw.health.mvc.presenter.CallBackUtils
import com.mw.health.mvp.model.bean.UserInfo
import com.mw.health.util.BaseUiListener
import com.mw.health.util.LogUtil
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.view.DesignDialog
import com.tencent.connect.common.Constants
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_third_account.*

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import java.io.IOException

class ThirdAccountActivity : BaseActivity(), CallBack {
    /**
     * Holds "qq" or "wx" and is set on every row tap. Any value other than "qq" is treated as
     * WeChat by showDialog, bindThirdAccount and dealWithData.
     */
    internal var type = ""
    lateinit var tv_bind_cancel: TextView
    lateinit var tv_bind_confirm: TextView
    lateinit var tv_notify_txt: TextView
    /**
     * Checked in bindQQ: when true, a valid session is logged out and a fresh login is started
     * instead of reusing it.
     */
    private var isServerSideLogin = false
    private val APP_ID = "YOUR_QQ_APP_ID"
    private var mTencent: Tencent? = null
    private var mInfo: com.tencent.connect.UserInfo? = null
    /**
     * Shared by both flows: initOpenidAndToken writes it for QQ, getAccessToken for WeChat, and
     * bindThirdAccount sends whichever value was written last.
     */
    internal var openId = ""
    internal var accessToken = ""
    /**
     * Used both by the login calls in bindQQ and by onActivityResult, so a completed QQ login
     * always goes on to store the token and request the profile.
     */
    private var loginListener: IUiListener = object : BaseUiListener() {
        override fun doComplete(values: JSONObject) {
            initOpenidAndToken(values)
            updateUserInfo()
            isServerSideLogin = false
        }
    }
    /**
     * Despite its name, this is the unbind confirmation dialog built in initDialog. It must exist
     * before any row tap, since both row branches dismiss or show it.
     */
    lateinit var progressDialog: DesignDialog
    lateinit var api: IWXAPI
    /**
     * These three fields are filled by the QQ and WeChat profile responses; the bind request built
     * in bindThirdAccount sends only the token and the open ID.
     */
    internal lateinit var nickname: String
    internal lateinit var headimg: String
    internal lateinit var gender: String
    /**
     * Mirror the bind flags of info. They decide whether a row tap starts linking or asks to
     * unlink.
     */
    private var qq = false
    private var wx = false
    private lateinit var info: UserInfo

    // Receives the QQ user info and then binds the account
    @SuppressLint("HandlerLeak")
    internal val mHandler = object : Handler() {
        // Handler() without arguments binds to the looper of the thread that builds the activity,
        // so the bind call made here runs there rather than in the SDK callback.
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                val response = msg.obj as JSONObject
                // A response without "nickname" leaves the profile fields unset, but the bind
                // still goes ahead.
                if (response.has("nickname")) {
                    nickname = response.optString("nickname")
                    headimg = response.optString("figureurl_qq_2")
                    gender = response.optString("gender")
                }
                bindThirdAccount()
            }
        }
    }

    /**
     * Receives the WeChat authorization code through the callback registered with CallBackUtils in
     * initView. A null code throws here.
     */
    override fun doSomeThing(str: String?) {
        getWeiXinInfo(str!!)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rl_qq -> {
                if (!qq) {
                    progressDialog.dismiss()
                    type = "qq"
                    bindQQ()
                } else {
                    type = "qq"
                    showDialog()
                }
            }
            R.id.rl_wx -> {
                if (!wx) {
                    type = "wx"
                    progressDialog.dismiss()
                    bindWX()
                    // bindWX must run first because it creates api, which both the install check
                    // and getCode use.
                    if (api.isWXAppInstalled) {
                        getCode()
                    } else {
                        ToastUtils.showToast("请先安装微信")
                    }
                } else {
                    type = "wx"
                    showDialog()
                }
            }
            R.id.tv_bind_cancel -> {
                progressDialog.dismiss()
            }
            // Maps type to the server's bType: "2" for QQ and "1" for WeChat.
            R.id.tv_bind_confirm -> {
                progressDialog.dismiss()
                if (type=="qq"){
                    unbindThirdAccount("2")
                }else{
                    unbindThirdAccount("1")
                }
            }
        }
    }

    override fun initView() {
        showTitleText("第三方账号绑定")
        rl_qq.setOnClickListener(this)
        rl_wx.setOnClickListener(this)
        initDialog()
        // mTencent is created only here; bindQQ and initOpenidAndToken dereference it with !!, so
        // they depend on initView having run.
        mTencent = Tencent.createInstance(APP_ID, this.applicationContext)
        CallBackUtils.setCallBack(this)

        // The bind state comes from the saved user, and dealWithData writes it back after each
        // change, so the labels stay in step between visits.
        info = SharePreferenceUtils.getInstance().getUser()
        qq = info.isBindQ()
        wx = info.isBindW()
        if (qq) {
            tv_qq_bind_state.text = "已绑定"
            tv_qq_bind_state.setTextColor(ContextCompat.getColor(this, R.color.gray_gray))
        } else {
            tv_qq_bind_state.text = "未绑定"
            tv_qq_bind_state.setTextColor(ContextCompat.getColor(this, R.color.new_red))
        }
        if (wx) {
            tv_wx_bind_state.text = "已绑定"
            tv_wx_bind_state.setTextColor(ContextCompat.getColor(this, R.color.gray_gray))
        } else {
            tv_wx_bind_state.text = "未绑定"
            tv_wx_bind_state.setTextColor(ContextCompat.getColor(this, R.color.new_red))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDialog() {
        if (type=="qq") {
            tv_notify_txt.text = "此手机号已绑定QQ账号,继续操作将进行解绑,是否继续"
        }else{
            tv_notify_txt.text = "此手机号已绑定微信账号,继续操作将进行解绑,是否继续"
        }
        progressDialog.show()
    }

    /**
     * Built once with a custom layout; its two buttons send their clicks to onClick like the rows
     * do.
     */
    private fun initDialog() {
        progressDialog = DesignDialog(this, R.style.MyDialog, "")
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_bind_phone, null)
        tv_notify_txt = view.findViewById(R.id.tv_notify_txt)
        tv_bind_cancel = view.findViewById(R.id.tv_bind_cancel)
        tv_bind_confirm = view.findViewById(R.id.tv_bind_confirm)
        tv_bind_confirm.setOnClickListener(this)
        tv_bind_cancel.setOnClickListener(this)
        progressDialog.setContentView(view)
    }

    /**
     * The 0 passed to dealWithData matches the unbind branch of the JSON dealWithData below. A
     * JSONException while building the parameters drops the request with no message.
     */
    private fun unbindThirdAccount(unbindType: String) {
        val request = com.yanzhenjie.nohttp.NoHttp.createStringRequest("https://www.app-server.example/app/mbcomm/unBindQW.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            val user = SharePreferenceUtils.getInstance().user
            reqParms.put("token", user.getToken())
            if (type=="qq"){
                reqParms.put("bType", unbindType)
            }else{
                reqParms.put("bType", unbindType)
            }
            dealWithData(0, request, reqParms)
        } catch (e: JSONException) {
        }
    }

    /**
     * Tagged 1 for the bind branch. The open ID goes under qOpenId or wOpenId depending on type.
     */
    internal fun bindThirdAccount() {
        val request = com.yanzhenjie.nohttp.NoHttp.createStringRequest("https://www.app-server.example/app/mbcomm/bindQW.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            val user = SharePreferenceUtils.getInstance().user
            reqParms.put("token", user.getToken())
            if (type=="qq"){
                reqParms.put("qOpenId", openId)
            }else{
                reqParms.put("wOpenId", openId)
            }
            dealWithData(1, request, reqParms)
        } catch (e: JSONException) {
        }
    }

    /**
     * Each branch updates the in-memory flag, the UserInfo and the label, then saves info. For
     * example, after a QQ unbind, qq becomes false, so the next QQ tap starts a login instead of
     * opening the dialog.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                ToastUtils.showToast("解除绑定成功")
                if (type=="qq") {
                    qq = false
                    info.setBindQ(false)
                    tv_qq_bind_state.text = "未绑定"
                    tv_qq_bind_state.setTextColor(ContextCompat.getColor(this, R.color.new_red))
                }else{
                    wx = false
                    info.setBindW(false)
                    tv_wx_bind_state.text = "未绑定"
                    tv_wx_bind_state.setTextColor(ContextCompat.getColor(this, R.color.new_red))
                }
                SharePreferenceUtils.getInstance().user = info
            }
            1 -> {
                ToastUtils.showToast("绑定成功")
                if (type=="qq") {
                    qq = true
                    info.setBindQ(true)
                    tv_qq_bind_state.text = "已绑定"
                    tv_qq_bind_state.setTextColor(ContextCompat.getColor(this, R.color.gray_gray))
                }else{
                    wx = true
                    info.setBindW(true)
                    tv_wx_bind_state.text = "已绑定"
                    tv_wx_bind_state.setTextColor(ContextCompat.getColor(this, R.color.gray_gray))
                }
                SharePreferenceUtils.getInstance().user = info
            }
            else -> {
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_third_account
    }

    /**
     * Passes QQ login results back to the SDK, which reports them to loginListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.REQUEST_LOGIN ||
                requestCode == Constants.REQUEST_APPBAR) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
        }
    }

    /**
     * Three cases: with no valid session, log in; with a valid session from a server-side login,
     * log out and log in again; otherwise fetch the profile right away.
     */
    private fun bindQQ() {

        if (!mTencent!!.isSessionValid) {
            mTencent!!.login(this, "all", loginListener)
            isServerSideLogin = false
        } else {
            if (isServerSideLogin) { // Server-side 模式的登陆, 先退出，再进行SSO登陆
                mTencent!!.logout(this)
                mTencent!!.login(this, "all", loginListener)
                isServerSideLogin = false
                return
            }
            updateUserInfo()
        }
    }

    /**
     * getString throws if a key is missing, and the catch then leaves openId as it was. The token
     * is stored on mTencent only when token, expiry and open ID are all non-empty, but openId
     * itself is assigned as soon as it is read.
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN)
            val expires = jsonObject.getString(Constants.PARAM_EXPIRES_IN)
            openId = jsonObject.getString(Constants.PARAM_OPEN_ID)
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent!!.setAccessToken(token, expires)
                mTencent!!.openId = openId
            }
        } catch (e: Exception) {
        }

    }

    /**
     * With no valid session nothing happens, so no bind request is sent.
     */
    private fun updateUserInfo() {
        if (mTencent != null && mTencent!!.isSessionValid) {
            val listener = object : IUiListener {
                override fun onError(e: UiError) {}

                override fun onComplete(response: Any) {
                    LogUtil.e("" + response)
                    // what = 0 is the only value mHandler acts on.
                    val msg: Message = Message()
                    msg.obj = response
                    msg.what = 0
                    mHandler.sendMessage(msg)
                }

                override fun onCancel() {

                }
            }
            mInfo = com.tencent.connect.UserInfo(this, mTencent!!.qqToken)
            mInfo!!.getUserInfo(listener)
        }
    }

    private fun bindWX() {
        // A new api is created and registered on every WeChat tap.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        api.registerApp("YOUR_WX_APP_ID")
    }

    /**
     * The snsapi_userinfo scope asks for profile access. WeChat returns the state value with its
     * response.
     */
    private fun getCode() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "carjob_wx_login"
        api.sendReq(req)
    }

    /**
     * First OAuth step: exchanges the authorization code for an access token and an open ID.
     */
    private fun getWeiXinInfo(code: String) {
        val url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=$code&grant_type=authorization_code"
        getAccessToken(url)
    }

    private fun getAccessToken(url: String) {
        val url_path = url
        val mOkHttpClient = OkHttpClient()
        val request = Request.Builder()
                .url(url_path)
                .build()
        val call = mOkHttpClient.newCall(request)
        // OkHttp runs these callbacks on a background thread. Network failures are ignored, so the
        // flow simply stops.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // optString returns "" for missing keys, so an error response still leads to a
                    // userinfo request, made with empty values.
                    val json = JSONObject(response.body()?.string())
                    accessToken = json.optString("access_token")
                    openId = json.optString("openid")
                    getUserinfomation("https://api.weixin.qq.com/sns/userinfo?access_token=$accessToken&openid=$openId")
                } catch (e: JSONException) {
                }
            }
        })
    }

    /**
     * Second step: fetches the WeChat profile, then switches to the UI thread before starting the
     * bind, whose result updates views.
     */
    fun getUserinfomation(personUrl: String) {
        val allRequest = Request.Builder().url(personUrl).build()
        LogUtil.e("url      " + personUrl)
        val okHttpClient = OkHttpClient()
        okHttpClient.newCall(allRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val json = JSONObject(response.body()?.string())
                    nickname = json.optString("nickname")
                    headimg = json.optString("headimgurl")
                    gender = json.optString("sex")
                    runOnUiThread { bindThirdAccount() }
                } catch (e: JSONException) {
                }
            }
        })
    }
}
