/*
 * Builds a health-travel screen with an image carousel, a five-column grid of travel kinds, and a
 * horizontal tab strip tied to a ViewPager of MedicalTravelFragment pages. initView sizes the
 * carousel, sets the layout managers, sends two POST requests and creates the adapters. The
 * replies come back through the two dealWithData overloads. The array reply fills banners and
 * bannerImages and starts the carousel, while the object reply fills travels and sTitle and then
 * builds the pager. sTitle is shared by the tab adapter and the pager: index i is both tab i and
 * page i, and one entry at a time is marked isChoosen.
 */
package com.mw.health.mvc.activity.main.travel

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
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.liaoinstan.springview.listener.AppBarStateChangeListener
import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.RecommendGuideAdapter as TravelGuideAdapter
import com.mw.health.mvc.adapter.nut.NutTitleAdapter as TravelTitleAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.RecommendGuideBean as TravelGuideBean
import com.mw.health.mvc.bean.nut.NutTitleBean as TravelTitleBean
import com.mw.health.mvc.fragment.MedicalTravelFragment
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

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MedicalTravelActivity: BaseActivity() {

    var  images = ArrayList<String>()
    private val mFragment = ArrayList<Fragment>()
    val sTitle=ArrayList<TravelTitleBean>()
    /**
     * Parsed carousel entries. Their indexes match bannerImages because both are filled in one
     * pass, so a click position can index this list directly.
     */
    internal var banners: List<BannerBean>? = emptyList()
    /**
     * Image URLs handed to the Banner, one per banner entry and in the same order.
     */
    internal var bannerImages = ArrayList<String>()
    var travels=ArrayList<TravelGuideBean>()
    /**
     * These lateinit fields are assigned in initAdapter, and dealWithData calls replaceData on
     * them, so they must be set before a reply is handled.
     */
    private lateinit var travelAdapter:TravelGuideAdapter
    lateinit var titleAdapter:TravelTitleAdapter

    override fun getActivityId(): Int = R.layout.activity_medical_travel

    /**
     * Only the search header is handled; it forwards the fixed code "007" and the text currently
     * shown in tv_search_name to SearchNormalActivity.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.search_header ->{
                var intent=Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title","007")
                intent.putExtra("search_title_name",findViewById<TextView>(R.id.tv_search_name).text.toString())
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        showTitleText("健康旅游")
        findViewById<RelativeLayout>(R.id.search_header).setOnClickListener(this)

        //banner高度
        var width=(DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)).toDouble()
        // The carousel height is the width divided by 3.5, where the width is the screen width
        // minus 24dp. For example, a 1080px screen at density 3 gives (1080 − 72) / 3.5 = 288px.
        var height=(width / 3.5).toFloat()

        // The cast requires the Banner's parent to be a LinearLayout, and the params are written
        // back so that the new height takes effect.
        var params = findViewById<Banner>(R.id.banner_health_recommend).layoutParams as LinearLayout.LayoutParams
        params.height = height.toInt()
        findViewById<Banner>(R.id.banner_health_recommend).layoutParams = params

        // initAdapter must have run before either dealWithData overload touches travelAdapter or
        // titleAdapter.
        initAttr()
        getTravelRouterAndRecommend()
        getBanner()
        initAdapter()
        // The back-to-top button is hidden only while the app bar is fully expanded; the collapsed
        // and in-between states both show it.
        findViewById<AppBarLayout>(R.id.barlayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    //展开状态
                    findViewById<ImageView>(R.id.iv_to_top).visibility = View.INVISIBLE
                } else if (state === State.COLLAPSED) {
                    //折叠状态
                    findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
                } else {
                    //中间状态
                    findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
                }
            }
        })
        // Tapping it re-expands the app bar and hides the button with GONE; the state listener
        // shows it again once the bar leaves the expanded state.
        findViewById<ImageView>(R.id.iv_to_top).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<AppBarLayout>(R.id.barlayout).setExpanded(true)
                findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE
            }
        })

    }


    private fun initAttr() {
        // A grid of 5 columns for the travel kinds, while the titles scroll horizontally with 18dp
        // spacing between items.
        var layoutManager=GridLayoutManager(this,5)
        layoutManager.orientation =RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv_health_recommend).layoutManager = layoutManager

        var layoutManager2=LinearLayoutManager(this)
        layoutManager2.orientation=RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_health_recommend_title).layoutManager = layoutManager2

        findViewById<RecyclerView>(R.id.rv_health_recommend_title).addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(this, 18f)))
    }


    /**
     * Runs on each banner reply and sets the images, a corner-rounding loader, a vertical flip
     * transition and 2000 ms autoplay before starting.
     */
    private fun initBanner() {
        findViewById<Banner>(R.id.banner_health_recommend).setImages(bannerImages)
                .setImageLoader(GImageCornerLoader())
                .setBannerAnimation(Transformer.FlipVertical)
                .setDelayTime(2000).setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(position: Int) {

                        // An entry with an empty href does nothing. Otherwise the link opens only
                        // if some activity resolves a browsable VIEW intent for it, and a launch
                        // failure is logged rather than thrown.
                        if (!TextUtils.isEmpty(banners!![position].href)) {
                            val browserIntent = Intent("android.intent.action.VIEW", Uri.parse(banners!![position].href))
                            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            val resolves = App.app.packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)

                            if (resolves != null) {
                                try {
                                    startActivity(browserIntent)

                                } catch (ie: ActivityNotFoundException) {
                                    Log.d("browserIntent", "activity not found for  ie  over " + browserIntent.getData().getScheme(), ie)
                                }

                            }
                        }

                    }
                }).start()


    }


    /**
     * Creates one fragment per title, passing that title's id as "res_id"; the leading recommended
     * entry has an empty id. Fragments are appended in order, so page i matches sTitle[i].
     */
    private fun initPager() {
        for(i in 0 until sTitle.size){
            var f = MedicalTravelFragment()
            var bundle=Bundle();
            bundle.putString("res_id",sTitle[i].id)
            f.setArguments(bundle)
            mFragment.add(f)
        }
        // The adapter serves fragments straight from mFragment, and the off-screen limit set below
        // equals its size, so every page stays in memory once created.
        var adapter:FragmentPagerAdapter= object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return mFragment.size

            }

            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }


        }
        /**
         * ViewPager初始化设置适配器
         */
        findViewById<ViewPager>(R.id.vp_m_t).adapter =adapter
        /**
         * 标签栏联动
         */
        findViewById<ViewPager>(R.id.vp_m_t).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tabs in step with swipes: it clears every selection flag, marks the
            // selected page's title, redraws the strip and scrolls it so that tab is visible.
            override fun onPageSelected(position: Int) {
                for (sTitleBean:TravelTitleBean in sTitle){
                    if(sTitleBean.isChoosen){
                        sTitleBean.isChoosen=false
                    }
                }
                sTitle[position].isChoosen=true
                titleAdapter.replaceData(sTitle)
                findViewById<RecyclerView>(R.id.rv_health_recommend_title).smoothScrollToPosition(position);
            }

        })
        /**
         * 设置加载的ViewPager数量
         */
        findViewById<ViewPager>(R.id.vp_m_t).offscreenPageLimit = mFragment.size
        // When called from the object reply, sTitle holds at least the inserted recommended entry,
        // so index 0 exists and page 0 starts selected.
        sTitle[0].isChoosen=true
        if(sTitle.size>0){
            findViewById<ViewPager>(R.id.vp_m_t).currentItem = 0
        }
    }

    private fun initAdapter() {
        // Both adapters are bound to the same travels and sTitle lists that the replies fill.
        travelAdapter= TravelGuideAdapter(this,R.layout.item_guide_recommend_layout2,travels)
        titleAdapter = TravelTitleAdapter(R.layout.item_recommend_title_layout, sTitle,this)
        findViewById<RecyclerView>(R.id.rv_health_recommend).adapter=travelAdapter
        findViewById<RecyclerView>(R.id.rv_health_recommend_title).adapter=titleAdapter

        // Opens MedicalTravelChildActivity for the tapped kind, passing its id as "type" and its
        // kindName under the key "007".
        travelAdapter.setOnItemClickListener( object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val intent = Intent(this@MedicalTravelActivity, MedicalTravelChildActivity::class.java)
                intent.putExtra("type", travelAdapter.data[position].id)
                intent.putExtra("007", travelAdapter.data[position].kindName)
                startActivity(intent)
            }
        })
        // A tab tap mirrors onPageSelected: it sets one flag, redraws the strip and moves the
        // pager with a smooth scroll. That move then fires onPageSelected for the new page, which
        // repeats the flag update.
        titleAdapter.setOnItemClickListener( object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                for (sTitleBean:TravelTitleBean in sTitle){
                    if(sTitleBean.isChoosen){
                        sTitleBean.isChoosen=false
                    }
                }
                sTitle[position].isChoosen=true
                titleAdapter.replaceData(sTitle)
                findViewById<ViewPager>(R.id.vp_m_t).setCurrentItem(position,true)
            }
        })
    }

    /**
     * Uses the what code 0, the same as getBanner; each dealWithData overload checks only for 0,
     * so the overload that receives the reply decides which parsing runs.
     */
    private fun getTravelRouterAndRecommend(){
        var request= NoHttp.createStringRequest("https://www.health-app.example/app/healthTourism/kinds.do",
                RequestMethod.POST)
        dealWithData(0,request as StringRequest , getReqParms())
    }

    private fun getBanner(){
        var request= NoHttp.createStringRequest("https://www.health-app.example/app/mbmodule/getCarousels.do",
                RequestMethod.POST) as StringRequest
        // put can throw JSONException; the exception is swallowed and no banner request is sent.
        try {
            var param=getReqParms()
            param.put("location","LP0012")
            dealWithData(0,request , param)
        }catch (e:JSONException){

        }
    }

    /**
     * Rebuilds bannerImages from scratch with each banner's logo in list order, then restarts the
     * carousel.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        if(what==0){
            banners = JsonTraslation.JsonToBean(BannerBean::class.java, array.toString())
            val iterator = banners!!.iterator()
            bannerImages.clear()
            while (iterator.hasNext()) {
                val ad = iterator.next()
                bannerImages.add(ad.logo)
            }
            initBanner()
        }

    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        if(what==0){
            // The "head" array fills the grid list, which is appended to and handed to the
            // adapter.
            var list1= JsonTraslation.JsonToBean<List<TravelGuideBean>>(TravelGuideBean::class.java, jsonObject.optJSONArray("head").toString())
            travels.addAll(list1)
            travelAdapter.replaceData(travels)


            // The "recommend" array becomes the tab titles. An entry named 推荐 with an empty id is
            // inserted at index 0 so that it comes before the server's titles, and the pager is
            // then built from the final list.
            var list2= JsonTraslation.JsonToBean<List<TravelTitleBean>>(TravelTitleBean::class.java, jsonObject.optJSONArray("recommend").toString())

            sTitle.addAll(list2)
            sTitle.add(0,TravelTitleBean().apply { dictName="推荐"
                id="" })
            titleAdapter.replaceData(sTitle)
            initPager()
        }
    }
}
