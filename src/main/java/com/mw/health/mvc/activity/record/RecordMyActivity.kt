/*
 * Shows the user's reviews in three pages by review status, with a three-cell title grid above a
 * ViewPager of RecordMyFragment instances. Each title's choosen flag and the pager's current item
 * are kept in step both ways. Swiping updates the flags through onPageSelected, and tapping a
 * title moves the pager. The titles list and the fragment list are matched by index, so they must
 * hold the same count in the same order.
 */
package com.mw.health.mvc.activity.record

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.adapter.RecordMyTitleAdapter
import com.mw.health.mvc.bean.TitleBean
import com.mw.health.mvc.fragment.record.RecordMyFragment
import com.mw.health.view.GridSpacesItemDecoration
import kotlinx.android.synthetic.main.activity_record_my.*

/**
 * 我的评价，按审核状态分页展示
 */
class RecordMyActivity : BaseActivity() {
    private val mFragment = ArrayList<Fragment>()
    lateinit var recordAdapter: RecordMyTitleAdapter
    private var strs = ArrayList<TitleBean>()
    private var curTag = 0

    override fun getActivityId(): Int {
        return R.layout.activity_record_my
    }

    override fun onClick(v: View) {
    }

    override fun initView() {
        showTitleText("我的评价")
        // This runs before the adapter is built, so the list it receives already holds the three
        // titles with the first one chosen.
        initTitles()
        val mLayoutManager = GridLayoutManager(this, 3)
        // The value 1 is the vertical orientation. With three spans and three titles, the grid
        // shows a single row of three cells.
        mLayoutManager.orientation = 1
        rv_record_my.addItemDecoration(GridSpacesItemDecoration(7, true))
        rv_record_my.layoutManager = mLayoutManager
        recordAdapter = RecordMyTitleAdapter(this, R.layout.item_record_my_title, strs)
        rv_record_my.adapter = recordAdapter
        // Pager positions 0, 1 and 2 get page values 1, 0 and 2. The first title therefore loads
        // page 1 and the second loads page 0.
        addFragment(1)
        addFragment(0)
        addFragment(2)
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }

        }
        vp_record_my.adapter = adapter
        // A limit of 3 covers all three pages, so no fragment is torn down while switching.
        vp_record_my.offscreenPageLimit = 3
        vp_record_my.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The loop variable shadows the list field, so inside the loop it is a single
                // TitleBean.
                for (strs in strs) {
                    strs.choosen = false
                }
                // The position is always 0 to 2 because the pager has three fragments, one for
                // each title.
                strs[position].choosen = true
                recordAdapter.replaceData(strs)
            }
        })
        // Tapping a different title moves the pager, and its onPageSelected then resets the
        // choosen flags.
        recordAdapter.setOnItemClickListener { adapter, view, position ->
            vp_record_my.currentItem = position
            recordAdapter.setIndexs(position)
        }
        // The index 0 matches the pager's initial item and the first title, which initTitles marks
        // as chosen.
        recordAdapter.setIndexs(0)
    }

    private fun initTitles() {
        strs.add(TitleBean("已通过"))
        strs.add(TitleBean("审核中"))
        strs.add(TitleBean("未通过"))
        strs[0].choosen = true
    }

    private fun addFragment(page: Int) {
        // The page number travels in the fragment's arguments under "page". The order of the list
        // is the order of the pager.
        val fragment = RecordMyFragment()
        val bundle = Bundle()
        bundle.putInt("page", page)
        fragment.arguments = bundle
        mFragment.add(fragment)
    }
}
