/*
 * Lets the user edit one piece of text and returns it to the caller under the same "edit_user" key
 * it arrived with. The result is preset to canceled, and only the title bar's right-hand save
 * action replaces it with RESULT_OK and the entered text.
 */
package com.mw.health.mvc.activity.user

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.ToastUtils
import kotlinx.android.synthetic.main.activity_edit_text.*

class EditTextActivity :BaseActivity(){
    override fun onClick(v: View?) {
        // Empty input shows a toast and keeps the screen open, so the caller never receives an
        // empty value.
        if (v!!.getId() == R.id.title_right) {
            if (TextUtils.isEmpty(et_text.text)) {
                ToastUtils.showToast("请输入内容")
                return
            }
            val intent = Intent()
            intent.putExtra("edit_user",et_text.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initView() {
        showTitleText("编辑")
        val intent = getIntent()
        val string = intent.getStringExtra("edit_user")
        // Preset so that leaving without saving reports RESULT_CANCELED with no data.
        setResult(Activity.RESULT_CANCELED)
        et_text.setText(string)
        showRightText("保存")
        setRightTextColor(ContextCompat.getColor(this,R.color.new_red))
    }

    override fun getActivityId(): Int {
        return R.layout.activity_edit_text
    }
}
