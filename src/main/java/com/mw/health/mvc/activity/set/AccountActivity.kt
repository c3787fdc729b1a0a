/*
 * Account screen that shows the stored user's phone number and links to phone change, password
 * reset and third-party binding. Only the phone change is started for a result, and any RESULT_OK
 * return reloads the phone label from SharePreferenceUtils.
 */
package com.mw.health.mvc.activity.set

import android.app.Activity
import android.content.Intent
import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.SharePreferenceUtils

import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseActivity() {

    override fun getActivityId(): Int {
        return R.layout.activity_account
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Request code 12 is passed, but onActivityResult checks only resultCode.
            R.id.ll_phone -> startActivityForResult(
                Intent(
                    this,
                    UpdatePhoneNumActivity::class.java
                ), 12
            )
            R.id.ll_pwd_reset -> startActivity(Intent(this, UpdateLoginPwdActivity::class.java))
            R.id.ll_third_bind -> startActivity(Intent(this, ThirdAccountActivity::class.java))
        }
    }

    override fun initView() {
        showTitleText("账号与密码")
        ll_phone.setOnClickListener(this)
        ll_pwd_reset.setOnClickListener(this)
        ll_third_bind.setOnClickListener(this)

        // Reads the stored user directly, so this screen expects a logged-in user.
        tv_login_phone.text = SharePreferenceUtils.getInstance().user.phone
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Rereads the number from the stored user rather than from the returned Intent.
        if (resultCode == Activity.RESULT_OK) {
            tv_login_phone.text = SharePreferenceUtils.getInstance().user.phone
        }
    }
}
