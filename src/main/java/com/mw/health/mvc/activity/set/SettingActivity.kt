/*
 * Settings screen whose actions depend on Tools.haveNoUser. Without a user, both the account row
 * and the bottom button open login and close this screen. With a user, the account row opens
 * AccountActivity and the bottom button asks to log out. Confirming logout removes the push alias,
 * clears the stored user, returns RESULT_OK and finishes. The cache row asks for confirmation and
 * then shows a success toast.
 */
package com.mw.health.mvc.activity.set

import android.app.Activity
import android.content.Intent
import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.JpushUtils
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.Tools
import com.mw.health.util.ToastUtils
import com.mw.health.view.CustomDialog

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    override fun getActivityId(): Int {
        return R.layout.activity_setting
    }

    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.ll_account -> if (Tools.haveNoUser()) {
                toLogin()
                // Closes settings after opening login so going back does not return to a screen
                // built for the logged-out state.
                finish()
            } else {
                startActivity(Intent(this, AccountActivity::class.java))
            }
            R.id.ll_clear_cache -> clearCache()
            R.id.ll_about_us -> startActivity(Intent(this, AboutUsActivity::class.java))
            R.id.tv_logout -> if (!Tools.haveNoUser()) {
                initLogOut()
            } else {
                toLogin()
                finish()
            }

            else -> {
            }
        }
    }

    override fun initView() {
        showTitleText("设置")
        ll_account.setOnClickListener(this)
        ll_clear_cache.setOnClickListener(this)
        ll_about_us.setOnClickListener(this)
        tv_logout.setOnClickListener(this)

        // The button label is chosen once here and is not refreshed if the login state changes
        // while the screen is open.
        if (!Tools.haveNoUser()) {
            tv_logout.text = "退出登录"
        } else {
            tv_logout.text = "登录/注册"
        }
    }

    private fun initLogOut() {
        val builder = CustomDialog.Builder(this)
        builder.setMessage("确认注销登录吗")
        builder.setPositiveButton("确定") { di, _ ->
            di.dismiss()
            // The alias is removed before the stored user is cleared.
            JpushUtils.getInstance().removeAlias()
            SharePreferenceUtils.getInstance().user = null
            // RESULT_OK tells the caller that the user logged out.
            setResult(Activity.RESULT_OK)
            finish()
        }
        builder.setNegativeButton("取消", null)
        builder.create().show()
    }

    // Confirming only dismisses the dialog and shows the success toast; cancelling just closes the
    // dialog.
    private fun clearCache() {
        val builder = CustomDialog.Builder(this)
        builder.setMessage("确认清除缓存吗")
        builder.setPositiveButton("确定") { di, _ ->
            di.dismiss()
            ToastUtils.showToast("清除成功")
        }

        builder.setNegativeButton("取消", null)
        builder.create().show()
    }
}
