/*
 * Shows a screen titled "积分规则" using the BaseActivity hooks for the title and layout, and ignores
 * every click.
 */
package com.mw.health.mvc.activity.vip

import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity

class IntegalRuleActivity : BaseActivity() {
    override fun initView() {
        showTitleText("积分规则")
    }

    override fun getActivityId(): Int {
        return R.layout.activity_integal_rule
    }

    override fun onClick(v: View?) {

    }

}
