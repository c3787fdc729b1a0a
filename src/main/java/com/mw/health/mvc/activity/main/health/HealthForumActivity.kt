/*
 * Builds a forum landing screen with a header banner, a five-column grid of forum categories, a
 * horizontal row of recommendation tabs and a ViewPager with one ForumFragment per tab. initView
 * sizes the banner and wires layouts and adapters, then sends two POST requests tagged with the
 * codes 0 and 1, and the replies arrive in the two dealWithData overrides under the same codes.
 * The selected tab is kept in the isChoosen flag of each recommends entry. Tab clicks and page
 * swipes both clear every flag, set one and refresh rcAdapter, which keeps the tab row and the
 * pager in step. An app bar offset listener shows or hides the back-to-top button.
 */
package com.mw.health.mvc.activity.main.health

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.liaoinstan.springview.listener.AppBarStateChangeListener
import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.search.SearchForumActivity
import com.mw.health.mvc.adapter.forum.ForumGuideAdapter
import com.mw.health.mvc.adapter.forum.ForumTitleAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.forum.ForumRecommendTitleBean
import com.mw.health.mvc.bean.forum.ForumTitleBean
import com.mw.health.mvc.fragment.main.ForumFragment
import com.mw.health.util.DensityUtils
import com.mw.health.util.DeviceUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SpacesItemDecoration
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_health_forum.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HealthForumActivity : BaseActivity() {
    /**
     * Assigned in initAdapter, which initView runs before either request is sent, so the response
     * handlers and page listener can use it.
     */
    lateinit var rcAdapter: ForumTitleAdapter
    /**
     * Grid items filled from the "head" array of response 0; guideAdapter is built over this list.
     */
    var titles = arrayListOf<ForumTitleBean>()
    /**
     * Tab entries; entry i always matches pager page i, including the extra first entry that
     * dealWithData inserts.
     */
    val recommends = arrayListOf<ForumRecommendTitleBean>()

    /**
     * Null until response 1 arrives; the banner click handler indexes it by the same position as
     * images, because both lists are built in the same order.
     */
    internal var banners: List<BannerBean>? = null // banner bean
    var images = arrayListOf<String>() // 轮播图片地址数组
    private lateinit var guideAdapter: ForumGuideAdapter

    /**
     * Filled by initPager with one fragment per recommends entry, in the same order.
     */
    private val mFragment = ArrayList<Fragment>()

    override fun onClick(v: View?) {
        // v!! throws if the framework ever passes a null view.
        when (v!!.id) {
            R.id.search_header -> { // 搜索按键
                startActivity(Intent(this@HealthForumActivity, SearchForumActivity::class.java))
            }
            R.id.iv_to_top -> {// 返回顶部
                // Expanding the app bar scrolls the content back to the top; the button is hidden
                // at once instead of waiting for the offset listener.
                barlayout.setExpanded(true)
                iv_to_top.visibility = View.GONE
            }
        }
    }

    override fun initView() {
        showTitleText("健康讲堂")

        search_header.setOnClickListener(this@HealthForumActivity)
        iv_to_top.setOnClickListener(this@HealthForumActivity)
        // Example: a 1080 px screen at density 3 gives 1080 - 72 = 1008 px of width, so the banner
        // height becomes 1008 / 3.5 = 288 px.
        val width = DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)

        val height = (width.toDouble() / 3.5).toFloat()
        val layoutParams = banner_health_recommend.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = height.toInt()
        banner_health_recommend.layoutParams = layoutParams

        // Adapters must exist before the requests go out, because both response handlers call
        // replaceData on them.
        initAttr()
        initAdapter()
        getForumRecommendList()
        getBanner()

        barlayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {

                when (state) {
                    // Fully expanded means the top is already visible, so the button is hidden;
                    // any other state shows it.
                    State.EXPANDED -> {// 拉开
                        iv_to_top.visibility = View.INVISIBLE
                    }
                    State.COLLAPSED -> {// 折叠
                        iv_to_top.visibility = View.VISIBLE
                    }
                    else -> {
                        iv_to_top.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun initAttr() {
        // Five category cells per row in the grid.
        val layoutManager = GridLayoutManager(this, 5)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        rv_health_recommend.layoutManager = layoutManager

        val layoutManager2 = LinearLayoutManager(this)
        layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        rv_health_recommend_title.layoutManager = layoutManager2


        // Puts an 18 dp gap between the tab items.
        val itemDecoration = SpacesItemDecoration(DensityUtils.dp2px(this, 18f))
        rv_health_recommend_title.addItemDecoration(itemDecoration)
    }

    private fun initBanner() {
        // Runs each time banner data arrives, using images that were rebuilt from banners in the
        // same order.
        banner_health_recommend.setImages(images)
                //设置图片加载器
                .setImageLoader(GImageCornerLoader())
                //设置轮播的动画效果
                .setBannerAnimation(Transformer.Accordion)
                //设置轮播间隔时间
                .setDelayTime(2000)
                //设置点击监听事件
                .setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        // A banner with a null or empty href does nothing when tapped.
                        if (!TextUtils.isEmpty(banners!![position].href)) {
                            val intent = Intent("android.intent.action.VIEW")
                            val content_url = Uri.parse(banners!![position].href)
                            intent.data = content_url
                            intent.addCategory("android.intent.category.BROWSABLE")
                            // Launches only if some activity can handle the VIEW intent; the catch
                            // covers a handler disappearing between this check and the launch.
                            if (App.app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                try {
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    Log.d("browserIntent", "activity not found for  ie  over " + content_url.scheme, e)
                                }
                            }
                        }
                    }
                }).start()
    }


    private fun initPager() {
        for (i in recommends.indices) {
            val rcFragment = ForumFragment()
            val bundle = Bundle()
            // Each page gets the id of its tab; the inserted first entry passes an empty id.
            bundle.putString("label_id", recommends[i].id)
            rcFragment.arguments = bundle
            mFragment.add(rcFragment)
        }
        initPagerAdapter()
    }

    private fun initPagerAdapter() {
        // Pages come straight from mFragment by index, so the page count equals the tab count.
        val mFragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }
        }
        vp_health_forum.adapter = mFragmentPagerAdapter

        vp_health_forum.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Clears every flag before setting the new one, so exactly one tab is marked at a
                // time.
                for (mrecommendvalue in recommends) {
                    if (mrecommendvalue.isChoosen) {
                        mrecommendvalue.isChoosen = false
                    }
                }
                Log.e("ps", position.toString() + "")
                recommends[position].isChoosen = true
                rcAdapter.replaceData(recommends)
                // Keeps the selected tab visible when the user swipes to a page whose tab is off
                // screen.
                rv_health_recommend_title.smoothScrollToPosition(position)
            }
        })

        // Keeps every page alive, so switching tabs does not recreate fragments.
        vp_health_forum.offscreenPageLimit = mFragment.size
        if (recommends.isNotEmpty()) {
            // Marks the first tab as chosen to match page 0, which the pager shows first.
            recommends[0].isChoosen = true
        }
    }


    override fun getActivityId(): Int {
        return R.layout.activity_health_forum
    }

    private fun initAdapter() {
        guideAdapter = ForumGuideAdapter(this, R.layout.item_guide_recommend_layout2, titles)

        rcAdapter = ForumTitleAdapter(R.layout.item_recommend_title_layout, recommends, this)

        rv_health_recommend.adapter = guideAdapter
        rv_health_recommend_title.adapter = rcAdapter

        guideAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@HealthForumActivity, HealthForumChildActivity::class.java)
            // The clicked category's id and kindName are passed to the child screen as "forum_id"
            // and "forum".
            intent.putExtra("forum_id", (guideAdapter.data[position] as ForumTitleBean).id)
            intent.putExtra("forum", (guideAdapter.data[position] as ForumTitleBean).kindName)
            this@HealthForumActivity.startActivity(intent)
        }

        rcAdapter.setOnItemClickListener { _, _, position ->
            for (mrecommendvalue in recommends) {
                if (mrecommendvalue.isChoosen) {
                    mrecommendvalue.isChoosen = false
                }
            }

            recommends[position].isChoosen = true

            rcAdapter.replaceData(recommends)

            // When the page changes, this fires onPageSelected, which repeats the flag update and
            // scrolls the tab row.
            vp_health_forum.setCurrentItem(position, true)
        }
    }

    private fun getForumRecommendList() {
        // 创建请求
        val request = NoHttp.createStringRequest("https://www.healthapp.example/app/doctorClass/kinds.do", RequestMethod.POST) as StringRequest
        // 添加到请求队列
        dealWithData(0, request, reqParms)
    }

    private fun getBanner() {
        // 创建请求
        val request = NoHttp.createStringRequest("https://www.healthapp.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        // 添加到请求队列
        try {
            // Uses the base request parameters and adds a location key, then sends the request
            // with code 1.
            val params = reqParms
            params.put("location", "LP0014")
            dealWithData(1, request, params)
        } catch (e: JSONException) {
        }
    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                val result = jsonObject

                // The "head" array becomes the category grid and the "recommend" array becomes the
                // tabs.
                val mtitles = JsonTraslation.JsonToBean(ForumTitleBean::class.java, result.optJSONArray("head").toString()) as List<ForumTitleBean>
                val mrecommends = JsonTraslation.JsonToBean(ForumRecommendTitleBean::class.java, result.optJSONArray("recommend").toString()) as List<ForumRecommendTitleBean>
                titles.addAll(mtitles)
                recommends.addAll(mrecommends)
                guideAdapter.replaceData(titles)
                // An entry with an empty id is added at index 0 only when the server sent at least
                // one tab. Example: three tabs from the server become four tabs and four pages.
                if (recommends.size != 0) {
                    val mdata = ForumRecommendTitleBean()
                    mdata.dictName = "推荐"
                    mdata.id = ""
                    recommends.add(0, mdata)
                    rcAdapter.replaceData(recommends)
                }
                // Runs even with no tabs, in which case the pager gets zero pages.
                initPager()
            }
        }
    }

    override fun dealWithData(array: JSONArray, what: Int) {
        when (what) {
            1 -> {
                // Each banner's logo becomes one image, in the same order, so click positions map
                // back to banners.
                banners = JsonTraslation.JsonToBean(BannerBean::class.java, array.toString()) as List<BannerBean>
                images.clear()
                for (bean in banners!!) {
                    images.add(bean.logo)
                }
                initBanner()
            }
        }
    }


}
