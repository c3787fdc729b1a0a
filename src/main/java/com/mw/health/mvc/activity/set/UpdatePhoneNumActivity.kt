/*
 * Changes the signed-in user's phone number through a two-step SMS flow. Tapping ll_get_code with
 * a valid number in et_user_new_phone sends getVeryCode with tag 0, and its response starts a
 * 60-second TimeCount that relabels and locks the code link. Tapping the finish button with a code
 * entered sends updatePhone with tag 1. That response stores the returned token and the new phone
 * in the cached user, sets RESULT_OK and closes the screen. Text watchers on both fields keep the
 * link and the finish button enabled only while their inputs are present, and onDestroy cancels
 * timer.
 */
package com.mw.health.mvc.activity.set

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_update_phone_num.*
import org.json.JSONObject

/**
 * 更换手机号
 */
class UpdatePhoneNumActivity : BaseActivity() {
    /**
     * Holds the running countdown, if any; it stays null until the first code request succeeds.
     */
    private var timer: TimeCount? = null

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_update_phone_finish -> {
                if (TextUtils.isEmpty(et_user_very_code.text)) {
                    ToastUtils.showToast("请输入验证码")
                    return
                }

                updatePhone()
            }
            R.id.ll_get_code -> {
                // The number must be non-empty and pass Tools.isMobileNO; the link is disabled
                // before sending, so further taps fire no second request while it is off.
                if (!TextUtils.isEmpty(et_user_new_phone.text.toString()) && Tools.isMobileNO("" + et_user_new_phone.text.toString())) {
                    //获取验证码
                    ll_get_code.isEnabled = false
                    getVeryCode()
                } else {
                    ToastUtils.showToast("请输入正确手机号")
                }
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_update_phone_num
    }

    override fun onDestroy() {
        // Stops the countdown so onTick and onFinish no longer update this activity's views after
        // it is destroyed.
        timer?.cancel()
        super.onDestroy()
    }


    override fun initView() {
        showTitleText("修改手机号")
        ll_get_code.setOnClickListener(this)
        btn_update_phone_finish.setOnClickListener(this)
        et_user_new_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The code link follows whether a phone number is typed, and the finish button
                // state is refreshed too, since it also depends on this field.
                if (TextUtils.isEmpty(et_user_new_phone.text.toString())) {
                    tv_get_code.setTextColor(resources.getColor(R.color.gray_gray))
                    ll_get_code.isEnabled = false
                } else {
                    tv_get_code.setTextColor(resources.getColor(R.color.new_red))
                    ll_get_code.isEnabled = true
                }
                checkInfo()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_user_very_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkInfo()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * 获取验证码
     */
    private fun getVeryCode() {
        val request = NoHttp.createStringRequest(
                "https://www.health-app.example/app/mbcomm/getVerifyMessage.do", RequestMethod.POST
        ) as StringRequest
        val reqData = getReqParms()
        // No token is sent here, only the new phone and "mt" set to "3".
        reqData.put("phone", "" + et_user_new_phone.text.toString())
        reqData.put("mt", "3")
        dealWithData(0, request, reqData)
    }

    /**
     * 修改手机号
     */
    private fun updatePhone() {
        val request = NoHttp.createStringRequest(
                "https://www.health-app.example/app/mbcomm/updateUserPhone.do", RequestMethod.POST
        ) as StringRequest
        val reqData = getReqParms()
        val cacheUtils = SharePreferenceUtils.getInstance()
        val userInfo = cacheUtils.user
        // The token comes from the cached user and the phone from the field; "mcode" carries the
        // typed SMS code.
        reqData.put("token", userInfo.token)
        reqData.put("phone", "" + et_user_new_phone.text.toString())
        reqData.put("mcode", "" + et_user_very_code.text.toString())
        dealWithData(1, request, reqData)
    }


    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                ToastUtils.showToast("短信发送成功,请耐心等候")
                // Any earlier countdown is cancelled first so two timers never write tv_get_code
                // at once; 1 * 60 * 1000 gives 60000 ms, ticking every 1000 ms.
                timer?.cancel()
                timer = TimeCount(1 * 60 * 1000, 1000)
                timer!!.start()
            }
            1 -> {
                ToastUtils.showToast("修改成功")
                val cacheUtils = SharePreferenceUtils.getInstance()
                val userInfo = cacheUtils.user
                // The server's new token replaces the cached one, and the whole user object is
                // written back so later requests use the new token and phone.
                userInfo.token = jsonObject.optString("token")
                userInfo.phone = et_user_new_phone.text.toString()
                SharePreferenceUtils.getInstance().user = userInfo
                setResult(RESULT_OK)
                finish()
            }

        }

    }

    /**
     * 短信验证码获取倒计时
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * When the minute ends the link reads 重新获取, and it is re-enabled only if a phone number is
         * still present.
         */
        override fun onFinish() {// 计时完毕时触发
            tv_get_code.text = "重新获取"
            if (TextUtils.isEmpty(et_user_new_phone.text.toString())) {
                tv_get_code.setTextColor(resources.getColor(R.color.gray_gray))
                ll_get_code.isEnabled = false
            } else {
                tv_get_code.setTextColor(resources.getColor(R.color.new_red))
                ll_get_code.isEnabled = true
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {// 计时过程显示
            ll_get_code.isEnabled = false
            // The link is disabled again on every tick because the phone field's watcher can
            // re-enable it mid-countdown; integer division shows, for example, 45000 ms left as
            // 45.
            tv_get_code.text = (millisUntilFinished / 1000).toString() + "秒后重发"
            tv_get_code.setTextColor(resources.getColor(R.color.gray_gray))

        }
    }

    private fun checkInfo() {
        // Finish is enabled only while both the new phone and the code hold text, and onClick
        // still checks the code itself before sending.
        if (!TextUtils.isEmpty(et_user_new_phone.text.toString()) && !TextUtils.isEmpty(et_user_very_code.text.toString())) {
            btn_update_phone_finish.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.red_radius4_solid_red_shape))
            btn_update_phone_finish.isEnabled = true
        } else {
            btn_update_phone_finish.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.tgg_radius4_solid_shape))
            btn_update_phone_finish.isEnabled = false
        }
    }
}
