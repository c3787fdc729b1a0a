/*
 * Builds a nutrition screen with a banner carousel, a four-column grid of guide kinds, and a
 * horizontal title strip kept in step with a ViewPager of NutritionFragment pages. initView sizes
 * the banner, sets up layout managers and adapters, then sends two POST requests. The responses
 * come back through the dealWithData overrides: what code 0 fills the banner, and what code 1
 * fills the kinds and titles and then builds the pager. The title strip and the pager share sTitle
 * by index, and both the tab-click and page-change handlers clear every isChoosen flag before
 * setting the one at the current position.
 */
package com.mw.health.mvc.activity.main.nutrition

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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.liaoinstan.springview.listener.AppBarStateChangeListener
import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.RecommendGuideAdapter
import com.mw.health.mvc.adapter.nut.NutTitleAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.RecommendGuideBean
import com.mw.health.mvc.bean.nut.NutTitleBean
import com.mw.health.mvc.fragment.NutritionFragment
import com.mw.health.util.DensityUtils
import com.mw.health.util.DeviceUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SpacesItemDecoration
import com.mw.health.view.GridSpacesItemDecoration
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.activity_nutrition.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NutritionActivity : BaseActivity() {
    private lateinit var recommendAdapter: RecommendGuideAdapter

    lateinit var titleAdapter: NutTitleAdapter
    //banner图片地址
    var images: ArrayList<String> = ArrayList()
    //Banner bean类
    internal var banners: List<BannerBean>? = null
    //fragment接收者
    private val mFragment = ArrayList<Fragment>()
    /**
     * Index 0 is the locally added "推荐" entry with an empty id, and server labels follow it.
     */
    val sTitle: ArrayList<NutTitleBean> = ArrayList()
    /**
     * This list is passed to recommendAdapter as its backing data when the adapter is created.
     */
    var recommends = ArrayList<RecommendGuideBean>()
    override fun getActivityId(): Int {
        return R.layout.activity_nutrition
    }
    override fun onClick(v: View?) {
        // The search header opens the search screen tagged "006", and the to-top button expands
        // the app bar again.
        when(v!!.id){
            R.id.search_header-> {
                var intent = Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title", "006")
                startActivity(intent)
            }
            R.id.iv_to_top -> {
                // Expanding the bar also drives the offset listener to EXPANDED, which sets the
                // button to INVISIBLE.
                barlayout.setExpanded(true)
                iv_to_top.visibility = View.GONE
            }
        }
    }
    override fun initView() {
        showTitleText("滋补保健")
        (search_header as View).setOnClickListener(this)
        iv_to_top.setOnClickListener(this)
        // Banner height is a fixed fraction of the usable width. For example, a 1080px screen at
        // 3x density loses 72px for 24dp, giving 1008 / 3.5 = 288px.
        val dm = DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)
        val height = dm / 3.5
        val linearLayoutParams = banner_institution_child.layoutParams as LinearLayout.LayoutParams
        // The conversion truncates the fraction, so a 288.9 result becomes 288.
        linearLayoutParams.height = height.toFloat().toInt()
        banner_institution_child.layoutParams=linearLayoutParams
        initAttr()
        initAdapter()
        // Both requests go out together, and nothing here orders their responses relative to each
        // other.
        getBanner()
        getGuideRouter()
        barlayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // The button is hidden only when the bar is fully expanded and shown in the
                // collapsed and intermediate states.
                if (state === State.EXPANDED) {
                    iv_to_top.visibility = View.INVISIBLE
                } else if (state === State.COLLAPSED) {
                    iv_to_top.visibility = View.VISIBLE
                } else {
                    iv_to_top.visibility = View.VISIBLE
                }
            }
        })
    }
    private fun initAttr() {
        val mgr = GridLayoutManager(this, 4)
        mgr.orientation = GridLayoutManager.VERTICAL
        val mgr2 = GridLayoutManager(this, 4)
        mgr2.orientation = GridLayoutManager.VERTICAL
        rv_cosmetology_recommend.layoutManager = mgr
        // Four columns of guide kinds with 20dp spacing, and the false flag passed to
        // GridSpacesItemDecoration as given.
        rv_cosmetology_recommend.addItemDecoration(GridSpacesItemDecoration(DensityUtils.dp2px(this, 20f), false))
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_title_recommend.layoutManager = linearLayoutManager
        rv_title_recommend.addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(this, 15f)))
    }
    private fun initBanner() {
        // Runs on each banner response after images has been refilled, then starts autoplay with a
        // 2000 ms delay.
        banner_institution_child.setImages(images)
                .setImageLoader(GImageCornerLoader())
                .setBannerAnimation(Transformer.Accordion)
                .setDelayTime(2000)
                .setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {
                        // An empty href makes the click do nothing. Otherwise a browsable VIEW
                        // intent is launched only when resolveActivity finds a handler, and the
                        // catch logs the scheme.
                        if (!TextUtils.isEmpty(banners!![position].href)) {
                            val intent = Intent(Intent.ACTION_VIEW)
                            val href = Uri.parse(banners!![position].href)
                            intent.data = href
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)

                            if (App.app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                try {
                                    startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    Log.d("browserIntent", "activity not found for  ie  over " + href.scheme, e)
                                }

                            }
                        }


                    }
                }).start()
    }
    private fun initPager() {
        // One fragment is made per title, including "推荐", each receiving that title's id as
        // "res_id" (an empty string for the first).
        val size=titleAdapter.data.size
        for (i in 0..size-1) {
            val instructionsFragment: NutritionFragment = NutritionFragment()
            val bundle = Bundle()
            bundle.putString("res_id", (titleAdapter.data.get(i) as NutTitleBean).id)
            instructionsFragment.arguments = bundle
            mFragment.add(instructionsFragment)
        }
        // The pager adapter serves fragments straight from mFragment, so the page count equals the
        // title count.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment[position]

            }

            override fun getCount(): Int {
                return mFragment.size
            }
        }

        vp_medical_institution.adapter = adapter
        vp_medical_institution.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Moves the selection highlight to the swiped-to title and scrolls the strip so it
            // stays visible.
            override fun onPageSelected(position: Int) {
                for (nutTitleBean in sTitle) {
                    if (nutTitleBean.isChoosen!!) {
                        nutTitleBean.isChoosen = false
                    }
                }
                sTitle[position].isChoosen = true
                titleAdapter.replaceData(sTitle)
                rv_title_recommend.smoothScrollToPosition(position)
            }
        })
        // Setting the limit to the page count keeps every page's fragment alive instead of
        // recreating it on swipe.
        vp_medical_institution.offscreenPageLimit = mFragment.size
        // Marks the first title, the pager's initial page, as selected.
        sTitle[0].isChoosen = true
    }

    private fun initAdapter() {
        recommendAdapter = RecommendGuideAdapter(this, R.layout.item_guide_recommend_layout2, recommends)
        titleAdapter = NutTitleAdapter(R.layout.item_recommend_title_layout, sTitle,this)

        rv_cosmetology_recommend.adapter = recommendAdapter
        rv_title_recommend.adapter = titleAdapter
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            var  intent= Intent(this, NutritionChildActivity::class.java)
            var  guide=recommendAdapter.getData()[position] as RecommendGuideBean
            intent.putExtra("res_id", guide.id)
            // The kind name travels under the key "006", alongside its id as "res_id".
            intent.putExtra("006",  guide.kindName)
            startActivity(intent)
        }
        // A tab click updates the flags the same way as a page change, then switches pages with
        // animation, which fires onPageSelected as well.
        titleAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            for (nutTitleBean in sTitle) {
                if (nutTitleBean.isChoosen!!) {
                    nutTitleBean.isChoosen = false
                }
            }
            sTitle[position].isChoosen = true
            titleAdapter.replaceData(sTitle)
            vp_medical_institution.setCurrentItem(position,true)
        }
    }
    /**
     * 获取轮播图
     */
    private fun getBanner() {
        var request: StringRequest? = null
        // Banner carousel request, sent as POST.
        request = NoHttp.createStringRequest("https://api.health-app.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        try {
            var reqParms = reqParms
            // "location" is the one extra field added to the base parameters for this request.
            reqParms.put("location", "LP0013")
            // What code 0 is the one the JSONArray override below handles.
            dealWithData(0, request, reqParms)
        } catch (e: JSONException) {
        }
    }
    private fun getGuideRouter() {
        var request: StringRequest? = null
        request = NoHttp.createStringRequest("https://api.health-app.example/app/nutrition/listKind.do", RequestMethod.POST) as StringRequest
        try {
            var reqParms = reqParms
            // Kinds and labels are requested with the base parameters alone under what code 1,
            // which the JSONObject override handles.
            dealWithData(1, request, reqParms)
        } catch (e: JSONException) {
        }
    }
    override fun dealWithData(array: JSONArray, what: Int) {
        var banners: List<BannerBean>
        when (what) {
            0 ->{
                // The parsed list is also stored in the field so the banner click handler can look
                // up href by position.
                banners= JsonTraslation.JsonToBean(BannerBean::class.java, array.toString())
                this.banners=banners
                images.clear()
                for (banner in banners){
                    images.add(banner.logo)
                }
                initBanner()
            }
        }
    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            1 -> {
                // The response object carries a "kinds" array for the grid and a "labels" array
                // for the title strip; kinds are appended to the adapter's existing data.
                var recommendGuideBeans=JsonTraslation.JsonToBean(RecommendGuideBean::class.java, jsonObject.optJSONArray("kinds").toString()) as List<RecommendGuideBean>
                recommendAdapter.addData(recommendGuideBeans)
                var nutBeans=JsonTraslation.JsonToBean(NutTitleBean::class.java, jsonObject.optJSONArray("labels").toString()) as List<NutTitleBean>
                // A synthetic "推荐" title with an empty id is placed ahead of the server labels, so
                // pager page 0 is requested with an empty res_id.
                var title:NutTitleBean= NutTitleBean()
                title.dictName="推荐"
                title.id=""
                sTitle.add(0,title)
                sTitle.addAll(nutBeans)
                titleAdapter.replaceData(sTitle)
                // The pager is built only after sTitle is filled, because initPager reads
                // titleAdapter.data and indexes sTitle[0].
                initPager()
            }
        }
    }

}
