package com.mw.health.mvc.activity.message

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.fragment.message.MessageFragment
import kotlinx.android.synthetic.main.activity_notification_message.*
import org.json.JSONArray

/**
 * 消息中心: one MessageFragment tab per message type (1 通知, 2 互动, 3 活动).
 */
class NotificationMessageActivity : BaseActivity() {
    private val titles = arrayOf("通知", "互动", "活动")
    private val fragments = ArrayList<Fragment>()

    override fun getActivityId(): Int {
        return R.layout.activity_notification_message
    }

    override fun onClick(v: View) {
    }

    override fun initView() {
        showTitleText("消息中心")
        for (type in 1..3) {
            val fragment = MessageFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            fragments.add(fragment)
        }
        vp_message.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        vp_message.offscreenPageLimit = 3
        tl_message.setupWithViewPager(vp_message)
        // Reading or deleting changes the unread count, so leaving always has UserFragment reload its badge.
        setResult(Activity.RESULT_OK)
    }

    /**
     * [jsonArray] is the datas array of msg/updateRead.do or msg/delete.do: `{type, count}`, the
     * unread count of each tab, in tab order. A tab with unread messages shows its count.
     */
    fun changeMessage(jsonArray: String) {
        val counts = JSONArray(jsonArray)
        for (i in titles.indices) {
            val n = counts.optJSONObject(i)?.optInt("count") ?: 0
            tl_message.getTabAt(i)?.setText(if (n > 0) "${titles[i]}($n)" else titles[i])
        }
    }
}
