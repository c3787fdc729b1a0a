/*
 * Lets a signed-in user change the login password by typing the old and new password. Both fields
 * report edits to the activity itself as its TextWatcher, and checkInfo enables the finish button
 * only while both fields hold text. A click checks the new password's length and then calls
 * updatePhone, which posts the cached user's token with the two passwords. The response tagged 1
 * shows success and closes the screen. The forget-password link opens PwdResetActivity instead.
 */
package com.mw.health.mvc.activity.set

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.login.PwdResetActivity
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_update_login_pwd.*
import org.json.JSONObject

/**
 * 修改登录密码
 */
class UpdateLoginPwdActivity : BaseActivity(), TextWatcher {
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_forget_password -> {
                startActivity(Intent(this@UpdateLoginPwdActivity, PwdResetActivity::class.java))
            }
            R.id.btn_update_pwd_finish -> {
                // Both fields are checked again here even though checkInfo already gates the
                // button; the click does nothing if either field is empty.
                if (!TextUtils.isEmpty("" + et_user_new_pwd.text) && !TextUtils.isEmpty("" + et_user_old_pwd.text)) {
                    val length = et_user_new_pwd.text.toString().length
                    when {
                        // Only the length is tested: a new password of 5 or 17 characters shows
                        // this hint, while 6 through 16 characters of any kind go on to
                        // updatePhone.
                        6 > length || 16 < length -> ToastUtils.showToast("请使用6至16位数字和字母组合的密码,标点符号无效.")
                        else ->         updatePhone()
                    }

                }
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_update_login_pwd
    }


    override fun initView() {
        showTitleText("修改登录密码")
        tv_forget_password.setOnClickListener(this)
        btn_update_pwd_finish.setOnClickListener(this)

        // Both fields share the activity as watcher, so an edit in either one re-runs checkInfo
        // through afterTextChanged.
        et_user_old_pwd.addTextChangedListener(this)
        et_user_new_pwd.addTextChangedListener(this)

    }

    /**
     * 获取验证码
     */
    private fun getAuthPwd() {
        val request = NoHttp.createStringRequest(
                "https://www.health-app.example/app/mbcomm/getVerifyMessage.do", RequestMethod.POST
        ) as StringRequest
        // Sends the cached token and the old password under "pw"; a response tagged 0 goes on to
        // call updatePhone.
        val reqData = getReqParms()
        val cacheUtils = SharePreferenceUtils.getInstance()
        val userInfo = cacheUtils.user
        reqData.put("token", userInfo.token)
        reqData.put("pw", "" + et_user_old_pwd.text)
        dealWithData(0, request, reqData)
    }

    /**
     * 修改登录密码
     */
    private fun updatePhone() {
        val request = NoHttp.createStringRequest(
                "https://www.health-app.example/app/mbcomm/updatePassword.do", RequestMethod.POST
        ) as StringRequest
        val reqData = getReqParms()
        val cacheUtils = SharePreferenceUtils.getInstance()
        val userInfo = cacheUtils.user
        reqData.put("token", userInfo.token)
        reqData.put("op", "" + et_user_old_pwd.text.toString())
        reqData.put("np", "" + et_user_new_pwd.text.toString())

        // Tag 1 routes the response to the branch of dealWithData that shows the success toast and
        // finishes.
        dealWithData(1, request, reqData)
    }


    /**
     * The what value is the tag given when the request was sent: 0 chains into the password
     * update, and 1 ends the flow.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                updatePhone()
            }
            1 -> {
                ToastUtils.showToast("修改成功")
                finish()
            }

        }

    }

    override fun afterTextChanged(s: Editable?) {
        checkInfo()

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * The button is enabled and drawn red only while both fields hold text; emptying either field
     * greys the button and disables it again.
     */
    private fun checkInfo() {
        if (!TextUtils.isEmpty(et_user_new_pwd.text.toString()) && !TextUtils.isEmpty(et_user_old_pwd.text.toString())) {
            btn_update_pwd_finish.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.red_radius4_solid_red_shape))
            btn_update_pwd_finish.isEnabled = true
        } else {
            btn_update_pwd_finish.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.tgg_radius4_solid_shape))
            btn_update_pwd_finish.isEnabled = false
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
