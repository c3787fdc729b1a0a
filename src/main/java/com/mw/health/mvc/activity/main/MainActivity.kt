/*
 * Hosts the app's four main pages in a ViewPager driven by a bottom tab bar. On start it sets a
 * push alias for a stored user, prompts for location settings when GPS is off, and requests the
 * area list. Tab clicks and setVpCurrentChange move the pager, record the index in curTag and
 * repaint the tabs through tabSwitch, which first greys every tab with restTabStatus. The area
 * request is sent with what code 0, and the dealWithData override parses the reply for that code.
 * The back key sends the app to the home screen instead of closing this activity.
 */
package com.mw.health.mvc.activity.main

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import com.mv.health.dropdownmenu.entity.FilterParser
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.fragment.main.AttentionFragment
import com.mw.health.mvc.fragment.main.CommentFragment
import com.mw.health.mvc.fragment.main.HomeFragment
import com.mw.health.mvc.fragment.main.UserFragment
import com.mw.health.util.JpushUtils
import com.mw.health.util.LogUtil
import com.mw.health.util.SharePreferenceUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONObject

class MainActivity :BaseActivity(){

    /**
     * Index of the selected tab, 0 to 3 in the order home, forum, attention, user; it is updated
     * only by tab clicks and setVpCurrentChange.
     */
    private var curTag=0
    private var isBlack=false
    /**
     * Pages in tab order: the list index is both the pager position and the index tabSwitch
     * highlights, so the adding order must match the tab bar.
     */
    private val mFragment = ArrayList<Fragment>()
    /**
     * Request code passed to startActivityForResult for the location settings screen and checked
     * again in onActivityResult.
     */
    private var GPS_REQUEST_CODE = 10

    override fun onClick(v: View?) {
        when(v!!.id){

        }
    }

    /**
     * Lets other code switch pages; a page outside 0..3 matches no tabSwitch branch and leaves
     * every tab grey.
     */
    fun setVpCurrentChange(page:Int){
        curTag = page
        tabSwitch(curTag)
        main_viewpager.currentItem=page
    }


    override fun getActivityId(): Int = R.layout.activity_main

    override fun initView() {
        // Only a stored user gets a push alias, so a start without one skips it.
        var user= SharePreferenceUtils.getInstance().user
        if(user!=null){
            JpushUtils.getInstance().setAlias()
        }
        // Each tab click sets the pager position, repaints the tab bar and stores the index; the
        // four handlers follow the same order.
        rlt_home.setOnClickListener {
            main_viewpager.currentItem = 0
            tabSwitch(0)
            curTag = 0

        }

        rlt_forum.setOnClickListener {
            main_viewpager.currentItem = 1
            tabSwitch(1)
            curTag = 1

        }

        rlt_attention.setOnClickListener {
            main_viewpager.currentItem = 2
            tabSwitch(2)
            curTag = 2

        }

        rlt_user.setOnClickListener {
            main_viewpager.currentItem = 3
            tabSwitch(3)
            curTag = 3
        }

        // Home is highlighted to match the pager's first item; the GPS prompt and the area request
        // run only after the pager is built.
        tabSwitch(0)
        initMainViewPager()
        openGPSSettings()//开启GPS
        requestCityData() //请求城市列表数据
    }

    private fun initMainViewPager() {

        mFragment!!.add(HomeFragment())//首页
        mFragment!!.add(CommentFragment())//健康论坛
        mFragment!!.add(AttentionFragment()) //我的关注
        mFragment!!.add(UserFragment())//我的

        // getItem returns the instances held in mFragment rather than building new ones, and
        // getCount follows the list size.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment!![position]

            }

            override fun getCount(): Int {
                return mFragment!!.size

            }
        }
        main_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // Pages 0 to 2 set isBlack to true and page 3 sets it to false; no tab repaint
                // happens on this path.
                when (position) {
                    0 -> isBlack = true
                    1 -> isBlack = true
                    2 -> isBlack = true
                    3 -> isBlack = false

                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // With the offscreen limit of 4 set next and only four pages, every page stays within
        // range of any selected page, so none is torn down while switching.
        main_viewpager.setAdapter(adapter)
        // 设置viewpager缓存窗口大小为4个。
        main_viewpager.setOffscreenPageLimit(4)


    }

    /**
     * Returns every tab to its unselected icon and grey text, so tabSwitch only has to highlight
     * one tab afterwards.
     */
    private fun restTabStatus() {
        iv_home!!.setImageResource(R.drawable.icon_main_1_unchecked)
        tv_home!!.setTextColor(Color.parseColor("#969696"))

        iv_forum!!.setImageResource(R.drawable.icon_main_2_unchecked)
        tv_forum!!.setTextColor(Color.parseColor("#969696"))

        iv_attention.setImageResource(R.drawable.icon_attention)
        tv_attention.setTextColor(Color.parseColor("#969696"))

        iv_user!!.setImageResource(R.drawable.icon_main_4_unchecked)
        tv_user!!.setTextColor(Color.parseColor("#969696"))

    }

    /**
     * 切换tab状态
     * @param index 当前选择的下标
     */
    private fun tabSwitch(index: Int) {
        // Resetting first is needed: without it the previously selected tab would stay highlighted
        // next to the new one.
        restTabStatus()
        when (index) {
            0 -> {
                iv_home!!.setImageResource(R.drawable.icon_main_1_checked)
                tv_home!!.setTextColor(Color.parseColor("#FF555A"))
            }
            1 -> {
                iv_forum!!.setImageResource(R.drawable.icon_main_2_checked)
                tv_forum!!.setTextColor(Color.parseColor("#FF555A"))
            }
            2 -> {
                iv_attention!!.setImageResource(R.drawable.icon_attentioned)
                tv_attention!!.setTextColor(Color.parseColor("#FF555A"))
            }
            3 -> {
                iv_user!!.setImageResource(R.drawable.icon_main_4_checked)
                tv_user!!.setTextColor(Color.parseColor("#FF555A"))
            }

        }

    }


    /**
     * Reports only whether the GPS provider is enabled, not whether location permission is
     * granted.
     */
    private fun checkGPSIsOpen(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    }


    /**
     * The dialog appears only when GPS is off and cannot be dismissed by tapping outside; the
     * positive button opens the system location settings for a result keyed by GPS_REQUEST_CODE.
     */
    private fun openGPSSettings() {
        if (!checkGPSIsOpen()) {

            AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请允许“健康直通车”获取您的位置以提供服务")
                    .setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
                    .setPositiveButton(R.string.setting) { dialog, which ->
                        dialog.dismiss()
                        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(intent, GPS_REQUEST_CODE)
                        dialog.dismiss()
                    }.setCancelable(false)
                    .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the GPS request is logged; other results pass through after
        // the base handler runs.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GPS_REQUEST_CODE) {

                LogUtil.e("申请成功")
            }
        }
    }

    /**
     * 拦截返回事件，并将app切换到后台
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Starting the home launcher with NEW_TASK moves the app to the background; returning true
        // consumes the back key so the activity is not finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val home = Intent(Intent.ACTION_MAIN)

            home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initTitleBar(): Boolean = false

    /**
     * 显示消息小红点
     */
    fun setMsgCnt(cnt: Int) {

        // Zero or negative counts hide the badge, but the text is still set, so cnt = 0 leaves a
        // hidden "0".
        if (cnt > 0) {
            tv_msg_num.visibility = View.VISIBLE
        } else {
            tv_msg_num.visibility = View.GONE
        }
        tv_msg_num.text = cnt.toString()


    }

    /**
     *请求城市列表数据
     */
    private fun requestCityData() {
        // The request and reqParms are handed to dealWithData with what = 0, the value the JSON
        // override below checks for.
        var request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getShowArea.do", RequestMethod.POST) as StringRequest
        var map = reqParms
        dealWithData(0, request, map)

    }

    /**
     * For what 0, FilterParser.parseCityData is called only when showPros is present and
     * non-empty; other what codes are ignored.
     */
    override fun dealWithData(obj: JSONObject, what: Int) {
        if (what == 0) {
            var array = obj.optJSONArray("showPros")
            if (array != null && array.length() > 0) {
                FilterParser.parseCityData(array)
            }
        }
    }
}
