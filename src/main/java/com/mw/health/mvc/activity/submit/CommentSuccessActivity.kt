/*
 * Shows a success title and two buttons, both handled in onClick, and either button finishes this
 * screen.
 */
package com.mw.health.mvc.activity.submit

import android.content.Intent
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.record.RecordDetailWebActivity
import kotlinx.android.synthetic.main.activity_comment_success.*

/**
 * Shown after a review is saved: the user opens that review (extra comment_id) or goes back.
 */
class CommentSuccessActivity : BaseActivity() {

    override fun getActivityId(): Int {
        return R.layout.activity_comment_success
    }

    override fun initView() {
        showTitleText("提交成功")
        tv_see_comment.setOnClickListener(this)
        tv_comment_back.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Opening the review passes comment_id on unchanged. The finish below still runs, so
        // pressing back from the detail skips this screen.
        if (v.id == R.id.tv_see_comment) {
            val detail = Intent(this, RecordDetailWebActivity::class.java)
            detail.putExtra("comment_id", intent.getStringExtra("comment_id"))
            startActivity(detail)
        }
        finish()
    }
}
