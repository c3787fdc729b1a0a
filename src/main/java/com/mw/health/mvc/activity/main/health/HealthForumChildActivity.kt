/*
 * Shows one health forum category: the launching intent supplies its title and category id
 * (hType), then the screen loads a recommended-doctor row and a banner carousel with two POST
 * requests and shows two ForumFragment pages in a ViewPager. Each request is handed to the base
 * dealWithData with a code, 0 for doctors and 1 for banners, and the overridden
 * dealWithData(array, what) branches on that code to fill the matching view. hType must be read in
 * initView before the requests and the pager are built, because each of them copies it. The banner
 * beans and their image urls are kept in fields, so the banner click handler can find the link for
 * the tapped position.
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
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.liaoinstan.springview.listener.AppBarStateChangeListener
import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.search.SearchForumActivity
import com.mw.health.mvc.adapter.medical.RecommendDcAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.mvc.fragment.main.ForumFragment
import com.mw.health.util.DensityUtils
import com.mw.health.util.DeviceUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SpacesItemDecoration
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.activity_health_forum_child.*

import org.json.JSONArray
import org.json.JSONException

/**
 * Description:健康资讯子类
 */
class HealthForumChildActivity : BaseActivity() {
    /**
     * Pages of the ViewPager, in tab order; the adapter indexes this list by position, so the page
     * with forum_type "0" is position 0 and the page with forum_type "1" is position 1.
     */
    private val mFragment = ArrayList<Fragment>()
    /**
     * Null until the first banner response is parsed; the banner click handler indexes it by the
     * same position as images.
     */
    internal var banners: List<BannerBean>? = null
    override fun initView() {
        val forum = intent.getStringExtra("forum")
        showTitleText(forum)
        hType = intent.getStringExtra("forum_id")
        ll_type_word.setOnClickListener(this)
        ll_type_video.setOnClickListener(this)
        search_header.setOnClickListener(this)
        iv_to_top.setOnClickListener(this)

        // The banner height is the usable width divided by 3.5. For example, on a 1080px screen at
        // density 3, 24dp is 72px, so the width is 1008 and the height is 288px.
        val width = DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)
        val f = width / 3.5
        val height : Float = f.toFloat()
        //轮播图大小
        var params= banner_health_forum.layoutParams as LinearLayout.LayoutParams
        params.height = height.toInt()
        banner_health_forum.layoutParams = params

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_famous_doctor_recommend_classify.layoutManager = manager
        rv_famous_doctor_recommend_classify.setHasFixedSize(true)
        // The adapter is built over medicals, which starts empty and is filled later by the
        // response for code 0.
        rcAdapter = RecommendDcAdapter(this, R.layout.item_guide_recommend_layout, medicals, "")
        rv_famous_doctor_recommend_classify.adapter = rcAdapter
        rv_famous_doctor_recommend_classify.addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(this, 20f)))
        rcAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(this, DetailWebActivity::class.java)
            // The tapped doctor's id goes to the web detail page with the fixed kind "002".
            intent.putExtra("res_id", rcAdapter.data[i].id)
            intent.putExtra("kind_id", "002")
            startActivity(intent)
        }
        // Pull-to-refresh only reloads the banners, and load-more is off. finishRefresh(2000)
        // closes the header after two seconds, whether or not the response has arrived.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setOnRefreshListener {
            getBanner()
            it.finishRefresh(2000)
        }
        // Both requests and the pager read hType, which is set a few lines above.
        getRcDoctorList()
        getBanner()
        initMainViewPager()
        // The back-to-top button is hidden only when the app bar is fully expanded. It is shown
        // when the bar is collapsed or between the two states.
        barlayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    //展开状态
                    iv_to_top.visibility = View.INVISIBLE
                } else if (state === State.COLLAPSED) {
                    //折叠状态
                    iv_to_top.visibility = View.VISIBLE
                } else {
                    //中间状态
                    iv_to_top.visibility = View.VISIBLE
                }
            }
        })
    }
    //获取名医推荐
    private fun getRcDoctorList() {
        val recommendDoctorRequest = NoHttp.createStringRequest("https://www.health-app.example/app/doc/getDoctorsOfClassKind.do", RequestMethod.POST) as StringRequest
        val jsonObject = reqParms
        // The request is fixed to the first page of 10 recommended entries; hType + "" sends the
        // category id as a string.
        jsonObject.put("page", "1")
        jsonObject.put("pageSize", "10")
        jsonObject.put("rc", "1")
        jsonObject.put("kind",  hType +"")
        dealWithData(0, recommendDoctorRequest, jsonObject)
    }
    //获取轮播图信息
    private fun getBanner() {
        val bannerRequest = NoHttp.createStringRequest("https://www.health-app.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        // A JSONException from put is swallowed, and then no banner request is sent for this call.
        try {
            val jsonObject = reqParms
            jsonObject.put("location", "LP0018")
            jsonObject.put("kindId", hType + "")
            dealWithData(1, bannerRequest, jsonObject)
        } catch (ignored: JSONException) {
        }
    }

    override fun dealWithData(array: JSONArray, what: Int) {
        when (what) {
            0 ->{
                val list = JsonTraslation.JsonToBean<List<AttentionDoctorBean>>(AttentionDoctorBean::class.java, array.toString())
                // addData appends to the adapter's list. If the list is still empty, only the
                // title is hidden and ll_host keeps its layout visibility. A non-empty list shows
                // both ll_host and the title.
                rcAdapter.addData(list as List<AttentionDoctorBean>)
                if (rcAdapter.data.isEmpty()) {
                    tv_title.visibility = View.GONE
                } else {
                    ll_host.visibility = View.VISIBLE
                    tv_title.visibility = View.VISIBLE
                }
            }
            1 -> {
                banners = JsonTraslation.JsonToBean(BannerBean::class.java, array.toString())
                // Clearing first makes a refresh replace the carousel images instead of appending
                // to them. images is built in the same order as banners, so position i in the
                // carousel matches banners[i].
                images.clear()
                for (bean in banners!!) {
                    images.add(bean.logo)
                }
                initBanner()
            }
        }
    }
    var images:ArrayList<String> =ArrayList()
    private fun initBanner() {
        // The carousel is rebuilt from images on every banner response, with rounded-corner
        // loading, the accordion transition and a two-second delay between slides.
        banner_health_forum.setImages(images)
            .setImageLoader(GImageCornerLoader())
            .setBannerAnimation(Transformer.Accordion)
            .setDelayTime(2000)
            .setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // Banners with an empty href do nothing when tapped. Otherwise the href is
                    // opened as a browsable ACTION_VIEW intent.
                    if (!TextUtils.isEmpty(banners!![position].href)) {
                        val browserIntent =  Intent(Intent.ACTION_VIEW)
                        val uri: Uri = Uri.parse(banners!![position].href)
                        browserIntent.data =uri
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // The activity is started only if the package manager resolves a default
                        // activity for the uri. A failure at launch is still caught and logged,
                        // not rethrown.
                        val resInfo =  App.app.packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
                        if (resInfo != null) {
                            try {
                                startActivity(browserIntent)
                            } catch (e : ActivityNotFoundException ){
                                Log.d("browserIntent", "activity not found for "+" ie "+ " over " + uri.getScheme(), e)
                            }
                        }
                    }
                }
            }).start()
    }

    override fun onClick(v: View?) {
        // Tapping a tab only moves the pager; onPageSelected then switches the indicator views.
        // The to-top button expands the app bar and hides itself until the offset listener changes
        // its visibility again.
        when(v!!.id){
            R.id.ll_type_word -> {
                forum_pager.currentItem=0
            }
            R.id.ll_type_video ->{

                forum_pager.currentItem=1
            }
            R.id.iv_to_top ->{
                barlayout.setExpanded(true)
                iv_to_top.visibility= View.GONE
            }
            R.id.search_header -> {
                val intent = Intent(this, SearchForumActivity::class.java)
                // The search screen receives the current category id as kind_id, so its results
                // can use the same category.
                intent.putExtra("kind_id",hType)
                startActivity(intent)
            }
        }
    }
    private var curTag: Int = 0

    lateinit var rcAdapter: RecommendDcAdapter

    var medicals :ArrayList<AttentionDoctorBean> = ArrayList()

    private fun initMainViewPager(){
        // The two fragments differ only in forum_type ("0" or "1"); both receive the same kind_id.
        lateinit var healthNewsFragment:ForumFragment
        healthNewsFragment = ForumFragment()
        val bundle = Bundle()
        bundle.putString("forum_type","0")
        bundle.putString("kind_id", hType)
        healthNewsFragment.arguments= bundle
        mFragment.add(healthNewsFragment)

        lateinit var videoNewsFragment:ForumFragment
        videoNewsFragment = ForumFragment()
        val videoBundle = Bundle()
        videoBundle.putString("forum_type","1")
        videoBundle.putString("kind_id", hType)
        videoNewsFragment.arguments= videoBundle
        mFragment.add(videoNewsFragment)

        // Both pages are created up front and returned from mFragment, so getItem hands back the
        // same instances and never builds new ones.
        val mHotListAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }
        }
        forum_pager.adapter= mHotListAdapter
        forum_pager.addOnPageChangeListener(object  : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Exactly one of the two underline views is visible. Any position other than 0 selects
            // the second one.
            override fun onPageSelected(position: Int) {
                when (position) {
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

    /**
     * The layout id returned to the base class for this screen.
     */
    override fun getActivityId(): Int {
       return R.layout.activity_health_forum_child
    }

    /**
     * Empty until initView assigns the forum_id extra to it.
     */
    var hType = ""
}
