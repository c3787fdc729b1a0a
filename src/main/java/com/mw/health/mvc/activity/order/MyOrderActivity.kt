/*
 * Shows a user's orders as seven status tabs: a horizontal RecyclerView of titles above a
 * ViewPager holding one OrderFragment per status. initView fills orderStatuses first, then builds
 * both the tab adapter and the pager from it, so the two share that list and its indices. Tapping
 * a tab moves the pager. A page change updates the chosen flag on the titles and scrolls the tab
 * strip, keeping both views in step.
 */
package com.mw.health.mvc.activity.order

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.adapter.RecommendTitleAdapter
import com.mw.health.mvc.bean.TitleBean
import com.mw.health.mvc.fragment.order.OrderFragment
import com.mw.health.util.DensityUtils
import com.mw.health.util.SpacesItemDecoration

import kotlinx.android.synthetic.main.activity_my_order.*

class MyOrderActivity : BaseActivity() {
    override fun getActivityId(): Int {
        return R.layout.activity_my_order
    }

    override fun onClick(v: View?) {

    }

    override fun initView() {
        showTitleText("我的订单")

        // Must run before the adapter and initMainViewPager are built, since both read
        // orderStatuses and the pager creates one fragment per entry.
        initTitle()

        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        rv_order_status.setHasFixedSize(true)
        rv_order_status.layoutManager = linearLayoutManager
        recommendTitleAdapter = RecommendTitleAdapter(R.layout.item_recommend_title_layout, orderStatuses, this)
        rv_order_status.addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(App.getContext()!!,17f)))
        rv_order_status.adapter = recommendTitleAdapter

        initMainViewPager()

        //点击
        recommendTitleAdapter.setOnItemClickListener { adapter, view, position ->
            vp_order.setCurrentItem(position)
        }

        // A limit equal to the tab count (seven) keeps every order fragment alive instead of
        // letting the pager drop pages far from the current one.
        vp_order.setOffscreenPageLimit(orderStatuses.size)
        vp_order.setCurrentItem(0)
    }

    lateinit var recommendTitleAdapter: RecommendTitleAdapter

    private fun initTitle() {
        orderStatuses.add(TitleBean("全部"))
        orderStatuses.add(TitleBean("待付款"))
        orderStatuses.add(TitleBean("可使用"))
        orderStatuses.add(TitleBean("退款"))
        orderStatuses.add(TitleBean("待评价"))
        orderStatuses.add(TitleBean("已完成"))
        orderStatuses.add(TitleBean("已取消"))
        // The first tab starts highlighted to match the pager's opening page 0.
        orderStatuses.get(0).choosen = true
    }

    var orderStatuses: ArrayList<TitleBean> = ArrayList()
    var fragments: ArrayList<Fragment> = ArrayList()
    private fun initMainViewPager() {
        for (index in 0 until orderStatuses.size){
            val orderFragment = OrderFragment()
            var bundle = Bundle()
            // Each fragment gets its tab index as "order_status", e.g. the third tab gets 2, so
            // the tab order here and the index the fragment reads must stay aligned.
            bundle.putInt("order_status",index)
            orderFragment.arguments = bundle
            fragments.add(orderFragment)
        }
        var fragmentAdapter = object : FragmentPagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                return fragments.get(position)
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        vp_order.setAdapter(fragmentAdapter)
        vp_order.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Clears every chosen flag, marks only the selected index, then hands the list back to
            // the adapter so exactly one tab is highlighted and scrolled into view.
            override fun onPageSelected(p0: Int) {
                for (bean in orderStatuses){
                    bean.choosen = false
                }
                var choosenBean = orderStatuses.get(p0)
                choosenBean.choosen = true
                recommendTitleAdapter.replaceData(orderStatuses)
                rv_order_status.smoothScrollToPosition(p0)
            }
        })
    }
}
