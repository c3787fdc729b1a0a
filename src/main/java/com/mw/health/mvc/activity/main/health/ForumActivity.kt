/*
 * Shows a two-page forum screen for one doctor, whose name and id come from the launching intent.
 * initView sets the title and doctorId first, then builds two ForumFragment pages whose arguments
 * differ only in a "type" string, "0" or "1", and puts them in a ViewPager. The two header tabs
 * switch pages through onClick, and the page-change listener shows the indicator under the
 * selected tab and hides the other one.
 */
package com.mw.health.mvc.activity.main.health

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.fragment.main.ForumFragment
import kotlinx.android.synthetic.main.activity_forum.*

class ForumActivity : BaseActivity() {

    var doctorId = ""
    private var curTag = 0

    // List order is the pager order: index 0 is type "0" and index 1 is type "1", which onClick
    // and onPageSelected both rely on.
    private val mFragment = ArrayList<Fragment>()

    override fun getActivityId(): Int {
        return R.layout.activity_forum
    }

    override fun initView() {
        val name = intent.getStringExtra("doctor_name")
        showTitleText(name)
        // A missing extra becomes "" here, so the fragments get a string rather than null for
        // doctor_id.
        doctorId = intent.getStringExtra("doctor_id") ?: ""

        initMainViewPager()

        ll_type_word.setOnClickListener(this)
        ll_type_video.setOnClickListener(this)

    }

    /**
     * 初始化MainViewPager
     */
    private fun initMainViewPager() {
        val firstFragment = ForumFragment()
        val firstBundle = Bundle()
        firstBundle.putString("type", "0")
        // doctorId is copied into the arguments here, so it must be assigned before this runs;
        // later changes do not reach either fragment.
        firstBundle.putString("doctor_id",doctorId)
        firstFragment.arguments = firstBundle
        mFragment.add(firstFragment)

        val fourthFragment = ForumFragment()
        val fourthBundle = Bundle()
        fourthBundle.putString("type", "1")
        fourthBundle.putString("doctor_id",doctorId)
        fourthFragment.arguments = fourthBundle
        mFragment.add(fourthFragment)

        //初始化ViewPager
        val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // Returns the prebuilt instance for the position. FragmentPagerAdapter asks for it
            // only when its fragment manager holds no fragment for that position yet.
            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }
        }

        forum_pager.adapter = pagerAdapter
        forum_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Any position other than 0 is treated as the second tab. With two pages, that is
                // only position 1.
                when(position){
                    0 -> {
                        v_forum_type1.visibility = View.VISIBLE
                        v_forum_type2.visibility = View.INVISIBLE
                    }
                    else -> {
                        v_forum_type1.visibility = View.INVISIBLE
                        v_forum_type2.visibility = View.VISIBLE
                    }
                }
            }

        })

    }

    override fun onClick(v: View?) {
        // Changing currentItem also fires onPageSelected, so the tab indicators update through the
        // listener rather than here.
        when(v!!.id){
            R.id.ll_type_word -> {
                forum_pager.currentItem = 0
            }
            R.id.ll_type_video -> {
                forum_pager.currentItem = 1
            }
        }
    }

}
