/*
 * Binds a phone number to the account whose id arrives in the launching intent, using a
 * verification code. Text watchers on the phone and code fields switch the get-code and bind
 * buttons on and off, and clicks send requests through the base class. Responses come back in
 * dealWithData and failures in dealExceptionCode, each switching on the numbers 0 and 1 that the
 * requests are sent with. A failed code request opens a dialog asking whether to take the number
 * over from another login, and confirming sets pwdSure, which later requests then carry. A
 * successful bind saves the token and id, then either calls the registration endpoint or just
 * closes.
 */
package com.mw.health.mvc.activity.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.AgreementActivity
import com.mw.health.mvp.model.bean.UserInfo
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.mw.health.view.DesignDialog
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import org.json.JSONException
import org.json.JSONObject

class BindPhoneNumActivity : BaseActivity() {
    /**
     * Account id sent with each request, as id or, for registration, as username. It starts as the
     * intent's res_id extra and is replaced by the id that the bind response returns.
     */
    var id_2 = ""
    /**
     * Intent's type extra. Only the value qq picks the QQ wording in the takeover dialog, and any
     * other value gets the WeChat wording.
     */
    var type = ""
    lateinit var progressDialog: DesignDialog
    lateinit var tv_notify_txt: TextView//提醒文字
    override fun getActivityId(): Int {
        return R.layout.activity_bind_phone_num
    }

    /**
     * Success handler. Case 0 means the code was sent, so it starts a 60 second countdown with
     * one-second ticks on the get-code button. Case 1 means the bind succeeded, so a UserInfo
     * holding the returned token and id is saved through SharePreferenceUtils before the screen
     * moves on.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                ToastUtils.showToast("短信发送成功,请耐心等候")
                timer = TimeCount(60000, 1000)
                timer!!.start()
            }
            1 -> {
                ToastUtils.showToast("绑定完成")
                val user = UserInfo()
                user.setToken(jsonObject.optString("token"))
                id_2 = jsonObject.optString("id")
                user.setId(id_2)
                val sharePreferenceUtils = SharePreferenceUtils.getInstance()
                sharePreferenceUtils.setUser(user)
                // An empty pwdSure means no takeover was confirmed, so the registration call runs,
                // and that call, not this branch, closes the screen.
                if (TextUtils.isEmpty(pwdSure)) {
                    registeEaseMob()
                    return
                }
                finish()
            }
        }
    }

    /**
     * Set to "1" when the takeover dialog is confirmed and never reset to empty while this screen
     * lives.
     */
    var pwdSure = ""

    @SuppressLint("SetTextI18n")
    override fun dealExceptionCode(data: String, what: Int) {
        // Only a failed code request (0) opens the takeover dialog, and failures of any other
        // request are ignored here. The dialog text is set before show so it matches the login
        // type.
        if (what == 0) {
            if (type.equals("qq")) {
                tv_notify_txt.text = "此手机号已绑定QQ账号,继续操作将不能使用原QQ账号登录,是否继续"
            } else {
                tv_notify_txt.text = "此手机号已绑定微信账号,继续操作将不能使用原微信账号登录,是否继续"
            }
            progressDialog.show()
        }
    }

    override fun initView() {
        showTitleText("绑定手机号")
        initDialog()
        findViewById<TextView>(R.id.tv_bind_get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_bind_agreement).setOnClickListener(this)
        id_2 = intent.getStringExtra("res_id")
        type = intent.getStringExtra("type")
        findViewById<EditText>(R.id.et_bind_phone_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The get-code button is enabled only when the field holds exactly 11 characters,
                // and the number's format is checked later on click. For example, 10 digits leave
                // it gray and disabled.
                if (findViewById<EditText>(R.id.et_bind_phone_num).text.length == 11) {
                    findViewById<TextView>(R.id.tv_bind_get_code).setTextColor(
                        ContextCompat.getColor(
                            this@BindPhoneNumActivity,
                            R.color.new_red
                        )
                    )
                    findViewById<TextView>(R.id.tv_bind_get_code).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.tv_bind_get_code).setTextColor(
                        ContextCompat.getColor(
                            this@BindPhoneNumActivity,
                            R.color.gray_gray
                        )
                    )
                    findViewById<TextView>(R.id.tv_bind_get_code).isEnabled = false
                }
                // The bind button depends on both fields, so it is re-checked after every phone
                // edit as well.
                initCheckInfo()
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) {
            }
        })
        findViewById<EditText>(R.id.et_bind_very_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The code field affects only the bind button, so this just re-runs the emptiness
                // check.
                initCheckInfo()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Enables the bind button with the red shape when both the phone and code fields are
     * non-empty, and otherwise disables it with the gray shape. It checks emptiness only, not
     * length or format.
     */
    private fun initCheckInfo() {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_bind_phone_num).text) || TextUtils.isEmpty(
                findViewById<EditText>(R.id.et_bind_very_code).text
            )
        ) {
            findViewById<Button>(R.id.btn_bind).setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this@BindPhoneNumActivity,
                    R.drawable.cc_radius46_solid_cc_shape
                )
            )
            findViewById<Button>(R.id.btn_bind).isEnabled = false
        } else {
            findViewById<Button>(R.id.btn_bind).setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this@BindPhoneNumActivity,
                    R.drawable.red_radius46_solid_red_shape
                )
            )
            findViewById<Button>(R.id.btn_bind).isEnabled = true
        }
    }

    //获取验证码
    private fun getVeryCode() {
        // Posts the phone, mt 4 and id as request 0, adding sure once confirmed. A JSONException
        // while building the parameters drops the request without any message.
        val request =
            NoHttp.createStringRequest("https://www.app.example/app/mbcomm/getVerifyOfBindPhone.do", RequestMethod.POST) as StringRequest
        try {
            val jsonObject = reqParms
            jsonObject.put("phone", findViewById<EditText>(R.id.et_bind_phone_num).text.toString())
            jsonObject.put("mt", "4")
            jsonObject.put("id", "" + id_2)
            if (!"".equals(pwdSure)) {
                jsonObject.put("sure", pwdSure)
            }
            dealWithData(0, request, jsonObject)
        } catch (ignored: JSONException) {
        }
    }

    private fun bindPhone() {
        // Posts the phone, the typed code and the id as request 1. The "" + prefix turns the
        // values into plain strings.
        val request =
            NoHttp.createStringRequest("https://www.app.example/user/usercomm/bindPhone.do", RequestMethod.POST) as StringRequest
        try {
            val jsonObject = reqParms
            jsonObject.put("phone", findViewById<EditText>(R.id.et_bind_phone_num).text.toString())
            jsonObject.put("mcode", "" + findViewById<EditText>(R.id.et_bind_very_code).text.toString())
            jsonObject.put("id", "" + id_2)
            // "sure" is sent only after the takeover was confirmed.
            if (!"".equals(pwdSure)) {
                jsonObject.put("sure", pwdSure)
            }
            dealWithData(1, request, jsonObject)
        } catch (ignored: JSONException) {
        }
    }

    private fun registeEaseMob() {
        // Sends id_2 with every hyphen removed as the username, so ab-12-cd becomes ab12cd, as
        // request 2. It then closes the screen right after handing the request off, and
        // dealWithData has no branch for 2.
        val request =
            NoHttp.createStringRequest("https://www.app.example/app/huanxin/register.do", RequestMethod.POST) as StringRequest
        try {
            val jsonObject = reqParms
            jsonObject.put("username", id_2.replace("-", ""))
            dealWithData(2, request, jsonObject)
            finish()
        } catch (ignored: JSONException) {
        }
    }

    private fun initDialog() {
        // The dialog is built once here so that dealExceptionCode can fill tv_notify_txt and show
        // it any number of times. Its two buttons route to onClick.
        progressDialog = DesignDialog(this, R.style.MyDialog, "1")
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_bind_phone, null)
        tv_notify_txt = dialogView.findViewById<View>(R.id.tv_notify_txt) as TextView
        tv_bind_cancel = dialogView.findViewById<View>(R.id.tv_bind_cancel) as TextView
        tv_bind_confirm = dialogView.findViewById<View>(R.id.tv_bind_confirm) as TextView
        tv_bind_confirm.setOnClickListener(this)
        tv_bind_cancel.setOnClickListener(this)
        progressDialog.setContentView(dialogView)

    }

    lateinit var tv_bind_cancel: TextView//取消按钮
    lateinit var tv_bind_confirm: TextView//确定按钮
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Marks the takeover as confirmed and asks the code again with "sure"; the bind then sends
            // it too and finishes without the registration call.
            R.id.tv_bind_confirm -> {
                progressDialog.dismiss()
                pwdSure = "1"
                getVeryCode()
            }
            R.id.tv_bind_cancel -> {
                // Declining the takeover leaves the screen without binding.
                progressDialog.dismiss()
                finish()
            }
            R.id.btn_bind -> {
                // Both bind and get-code validate the number with Tools.isMobileNO first, because
                // button enabling checks only length or emptiness.
                if (Tools.isMobileNO(findViewById<EditText>(R.id.et_bind_phone_num).text.toString())) {
                    bindPhone()
                } else {
                    ToastUtils.showToast("请输入正确的手机号")
                }
            }
            R.id.tv_bind_get_code -> {
                if (!Tools.isMobileNO(findViewById<EditText>(R.id.et_bind_phone_num).text.toString())) {
                    ToastUtils.showToast("请输入正确的手机号")
                } else {
                    getVeryCode()
                }

            }
            R.id.tv_bind_agreement -> {
                // Opens the agreement screen with type 0.
                val intent = Intent(this, AgreementActivity::class.java)
                intent.putExtra("type", 0)
                startActivity(intent)
            }

        }
    }

    /**
     * Kept so that onDestroy can cancel it. Each successful code send replaces it with a new 60
     * second timer.
     */
    private var timer: TimeCount? = null

    override fun onDestroy() {
        // Cancelling first stops onTick and onFinish from touching this activity's views after it
        // is destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    internal inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval)//参数依次为总时长,和计时的时间间隔
    {

        /**
         * Restores the get-code button by the same 11 character rule as the phone watcher, then
         * relabels it for a resend.
         */
        override fun onFinish() {
            if (findViewById<EditText>(R.id.et_bind_phone_num).text.length == 11) {
                findViewById<TextView>(R.id.tv_bind_get_code).setTextColor(
                    ContextCompat.getColor(
                        this@BindPhoneNumActivity,
                        R.color.new_red
                    )
                )
                findViewById<TextView>(R.id.tv_bind_get_code).isEnabled = true
            } else {
                findViewById<TextView>(R.id.tv_bind_get_code).setTextColor(
                    ContextCompat.getColor(
                        this@BindPhoneNumActivity,
                        R.color.gray_gray
                    )
                )
                findViewById<TextView>(R.id.tv_bind_get_code).isEnabled = false
            }
            findViewById<TextView>(R.id.tv_bind_get_code).text = "重新获取"
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Disabled again on every tick, so a phone edit that re-enables the button lasts at
            // most one second during the countdown.
            findViewById<TextView>(R.id.tv_bind_get_code).isEnabled = false
            // Integer division drops the remainder, so 59999 ms left shows 59 and the last tick
            // shows a small count before onFinish.
            findViewById<TextView>(R.id.tv_bind_get_code).text = (millisUntilFinished / 1000).toString() + "秒后重发"
            findViewById<TextView>(R.id.tv_bind_get_code).setTextColor(resources.getColor(R.color.gray_gray))
        }
    }
}
