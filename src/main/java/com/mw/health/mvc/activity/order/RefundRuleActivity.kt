/*
 * Refund rules screen that inflates activity_refund_rule and only sets a right-side label.
 */
package com.mw.health.mvc.activity.order

import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity

class RefundRuleActivity : BaseActivity() {

    override fun getActivityId(): Int = R.layout.activity_refund_rule

    override fun initView() {
        showRightText("退款规则")
    }

    override fun onClick(v: View) {
    }
}
