/*
 * Builds a beauty-services home screen from four POST requests started in initView: a carousel, a
 * module grid, a tab strip paired with a ViewPager of CosmetologyFragment pages, and a
 * recommended-doctor list. Each request is sent through dealWithData with a tag from 0 to 3, and
 * the JSONArray override of dealWithData has one branch per tag that parses the beans and
 * refreshes the matching view. The tab strip and the pager share the isChoose flags in sTitle, and
 * both of their listeners update those flags. The collapsing app bar shows or hides a back-to-top
 * button.
 */
package com.mw.health.mvc.activity.main.cosmetology

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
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
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.search.SearchActivity
import com.mw.health.mvc.adapter.cosmetology.CosGuideAdapter
import com.mw.health.mvc.adapter.cosmetology.MCRTitleAdapter
import com.mw.health.mvc.adapter.medical.RecommendDcAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.mvc.bean.costology.MCRBean
import com.mw.health.mvc.fragment.CosmetologyFragment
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

import kotlinx.android.synthetic.main.activity_medical_cosmetology.*

import org.json.JSONArray
import org.json.JSONException

class MedicalCosmetologyActivity : BaseActivity() {
    /**
     * Parsed carousel entries, null until the tag-0 response arrives; the banner click handler
     * indexes this list by the same position as images.
     */
    internal var banners: List<BannerBean>? = null
    /**
     * Logo URLs kept in the same order as banners, so slide n and banners[n] describe the same
     * entry.
     */
    var images = ArrayList<String>()
    /**
     * One CosmetologyFragment per sTitle entry, built in initPager; the pager adapter returns
     * pages straight from this list by position.
     */
    private val mFragment = ArrayList<Fragment>()
    private lateinit var cosGuideAdapter: CosGuideAdapter
    private lateinit var rDcAdapter: RecommendDcAdapter
    lateinit var mcrTitleAdapter: MCRTitleAdapter
    /**
     * Tab entries: a locally built first entry followed by the server modules. The click and
     * page-change listeners clear every flag before setting one, so at most one entry is marked
     * chosen.
     */
    val sTitle = ArrayList<MCRBean>()
    /**
     * Module grid items from the tag-1 response.
     */
    var rcs = ArrayList<MCRBean>()
    /**
     * Recommended doctors handed to RecommendDcAdapter.
     */
    var medicals = ArrayList<AttentionDoctorBean>()
    override fun getActivityId(): Int {
        return R.layout.activity_medical_cosmetology
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.iv_to_top->{
                // Expanding the bar brings the header back into view, and the button is hidden
                // straight away without waiting for the offset listener.
                barlayout.setExpanded(true)
                iv_to_top.visibility = View.GONE
            }
            R.id.ll_check_all_medical->{
                val intent = Intent(this@MedicalCosmetologyActivity, FamousDoctorActivity::class.java)
                // Both extras are fixed values passed to FamousDoctorActivity.
                intent.putExtra("res_id","")
                intent.putExtra("kind_id","005")
                startActivity(intent)
            }
            R.id.search_header->{
                val intent = Intent(this@MedicalCosmetologyActivity, SearchActivity::class.java)
                intent.putExtra("search_title","009")
                // The search screen receives a fixed code plus whatever text is currently shown in
                // tv_search_name.
                intent.putExtra("search_title_name",tv_search_name.text.toString())
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        showTitleText("医疗美容")
        showLeftImg(R.drawable.icon_back_white)
        setTitleBackgroup(R.drawable.cos_bg_middle)
        setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        ll_check_all_medical.setOnClickListener(this)
        iv_to_top.setOnClickListener(this)
        search_header.setOnClickListener(this)
        // The banner height is the screen width minus 24dp, divided by 3.5. For example, a 1080px
        // screen at density 3 gives (1080 − 72) / 3.5 = 288px.
        val width = DeviceUtils.getScreenWidth(this)-DensityUtils.dp2px(this,24)
        val i = width.toDouble()
        val height : Float = i.div(3.5).toFloat()
        // The cast requires the banner's parent to be a LinearLayout, and the params are
        // reassigned so the new height is applied.
        val layoutParams = banner_institution_child.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = height.toInt()
        banner_institution_child.layoutParams= layoutParams

        // Layout managers and adapters are set up before the four requests, so every lateinit
        // adapter exists by the time a response handler calls replaceData or addData on it.
        initAttr()
        initAdapter()
        getBanner()
        getRouter()
        getTitleRouter()
        getRCDoctors()
        barlayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // When the bar is expanded the button becomes INVISIBLE, keeping its space; in the
                // collapsed and in-between states it is shown.
                if (state == State.EXPANDED) {
                    //展开状态
                    iv_to_top.visibility= View.INVISIBLE
                }else if (state == State.COLLAPSED){
                    iv_to_top.visibility= View.VISIBLE
                    //折叠状态
                } else {
                    iv_to_top.visibility= View.VISIBLE
                    //中间状态
                }
            }
        })

    }

    /**
     * The module grid gets five columns, while the doctor list and the title strip scroll
     * horizontally, with the strip spaced 20dp apart.
     */
    private fun initAttr(){
        val cosLayout = GridLayoutManager(this, 5)
        cosLayout.orientation = GridLayoutManager.VERTICAL
        val dcLayout = GridLayoutManager(this, 5)
        dcLayout.orientation = GridLayoutManager.VERTICAL
        val titLayout = LinearLayoutManager(this)
        titLayout.orientation = LinearLayoutManager.HORIZONTAL
        val vpLayout = LinearLayoutManager(this)
        vpLayout.orientation = LinearLayoutManager.HORIZONTAL

        rv_cosmetology_recommend.layoutManager = cosLayout
        rv_medical_cosmetology_classify.layoutManager = titLayout
        rv_title_recommend.layoutManager = vpLayout
        rv_title_recommend.addItemDecoration(SpacesItemDecoration((DensityUtils.dp2px(this,20f))))
    }

    /**
     * Runs after each tag-0 response has refilled images, showing each slide for 2000 ms with an
     * accordion transition.
     */
    private fun initBanner() {
        //设置图片集合
        banner_institution_child.setImages(images)
            .setImageLoader(GImageCornerLoader())
            .setBannerAnimation(Transformer.Accordion)
            //设置轮播时间
            .setDelayTime(2000)
            .setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // A tap on an entry with an empty href does nothing. Otherwise the href is
                    // opened as a browsable VIEW intent.
                    if (!TextUtils.isEmpty(banners!![position].href)){
                        val intent = Intent("android.intent.action.VIEW")

                        val content_url = Uri.parse(banners!![position].href)
                        intent.data = content_url
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // The intent is started only if some activity resolves it, and the catch
                        // still logs the failure if the launch throws ActivityNotFoundException
                        // anyway.
                        val hasBrowser = App.app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null

                        if (hasBrowser) {
                            try {
                                startActivity(intent)
                            } catch (ie: ActivityNotFoundException) {
                                Log.d("browserIntent", "activity not found for  ie  over " + content_url.scheme, ie )
                            }

                        }

                    }
                }

            })
            .start()
    }

    /**
     * Creates one page per tab and passes the tab's id under the key "005". The first tab's id is
     * "", so its page receives an empty string.
     */
    private fun initPager() {
        for (i in 0 until sTitle.size) {
            val fragment = CosmetologyFragment()
            val args = Bundle()
            args.putString("005", sTitle[i].id + "")
            fragment.setArguments(args)
            mFragment.add(fragment)
        }
        val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }
        }
        vp_medical_institution.adapter = pagerAdapter
        vp_medical_institution.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Swiping moves the chosen flag to the new tab and scrolls the strip to it, mirroring
            // the strip's own click handler so both views stay in step.
            override fun onPageSelected(position: Int) {
                for (bean in sTitle) {
                    if (bean.isChoose) bean.isChoose = false
                }
                sTitle[position].isChoose = true
                mcrTitleAdapter.replaceData(sTitle)
                rv_title_recommend.smoothScrollToPosition(position)
            }

        })
        // The limit equals the page count, so every page is kept alive and none is recreated when
        // swiping back.
        vp_medical_institution.offscreenPageLimit = mFragment.size
    }

    private fun initAdapter() {
        cosGuideAdapter = CosGuideAdapter(this, rcs)
        rDcAdapter = RecommendDcAdapter(this, R.layout.item_guide_recommend_layout, medicals,"")
        mcrTitleAdapter = MCRTitleAdapter(R.layout.item_recommend_title_layout, sTitle,this)
        rv_cosmetology_recommend.adapter = cosGuideAdapter
        rv_medical_cosmetology_classify.adapter = rDcAdapter
        rv_medical_cosmetology_classify.addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(this,18f)))
        rv_title_recommend.adapter = mcrTitleAdapter

        // Opens MedicalChildActivity with the tapped module's id and kindName. The cast relies on
        // the adapter's data being the MCRBean list.
        cosGuideAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@MedicalCosmetologyActivity, MedicalChildActivity::class.java)
            intent.putExtra("res_id", (cosGuideAdapter.data[position] as MCRBean).id)
            intent.putExtra("005", (cosGuideAdapter.data[position] as MCRBean).kindName)
            startActivity(intent)
        }


        // Opens DetailWebActivity for the tapped doctor's id, always with kind "002".
        rDcAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@MedicalCosmetologyActivity, DetailWebActivity::class.java)
            intent.putExtra("res_id", (rDcAdapter.data[position] as AttentionDoctorBean).id)
            intent.putExtra("kind_id", "002")
            startActivity(intent)
        }

        // Tapping a tab clears every flag, flags the tapped one, refreshes the strip, scrolls it
        // there and then animates the pager to the same index.
        mcrTitleAdapter.setOnItemClickListener { _, _, position ->
            for (bean in sTitle) {
                if (bean.isChoose) bean.isChoose = false
            }
            sTitle[position].isChoose = true
            mcrTitleAdapter.replaceData(sTitle)
            rv_title_recommend.smoothScrollToPosition(position)
            vp_medical_institution.setCurrentItem(position, true)
        }

    }

    /**
     * Tag 0: the carousel request with a fixed location code. If adding the parameter throws
     * JSONException, no request is sent and nothing is reported.
     */
    private fun getBanner(){
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            reqParms.put("location", "LP0015")
            dealWithData(0, request, reqParms)
        }catch (e : JSONException){
        }
    }

    /**
     * Tag 1: the module endpoint filtered with isShow=1, filling the module grid.
     */
    private fun getRouter(){
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/beauty/module.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            reqParms.put("isShow", "1")
            dealWithData(1, request, reqParms)
        }catch (e : JSONException){

        }
    }

    /**
     * Tag 2: the same endpoint with no extra parameter, whose result becomes the tabs after the
     * first one.
     */
    private fun getTitleRouter(){
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/beauty/module.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            dealWithData(2, request, reqParms)
        }catch (e : JSONException){

        }
    }

    /**
     * Tag 3: the doctor list filtered with isFamous=1.
     */
    private fun getRCDoctors(){
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/doc/listOfBeauty.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            reqParms.put("isFamous",  "1")
            dealWithData(3, request, reqParms)
        }catch (e : JSONException){

        }
    }

    /**
     * Dispatches on the tag the request was sent with; a tag outside 0–3 is ignored.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        when(what){
            0->{
                 // Replaces banners and rebuilds images from each entry's logo before restarting
                 // the carousel.
                 banners = JsonTraslation.JsonToBean<List<BannerBean>>(BannerBean::class.java, array.toString())
                      images.clear()
                banners!!.forEach {
                    images.add(it.logo)
                }
                initBanner()
            }
            1->{
                val list = JsonTraslation.JsonToBean<List<MCRBean>>(MCRBean::class.java, array.toString())
                // New modules are appended to rcs. Only the first min(5, size) items get itemType
                // 2: with 3 modules that is indices 0–2, and with 8 modules it is 0–4, while 5–7
                // keep their parsed type.
                rcs.addAll(list)
                // the first five modules use the large item layout
                for (i in 0 until minOf(5, rcs.size)){
                    rcs[i].itemType = 2
                }
                cosGuideAdapter.replaceData(rcs)
            }
            2->{
                val list = JsonTraslation.JsonToBean<List<MCRBean>>(MCRBean::class.java, array.toString())

                // The local first tab has an empty id and starts chosen, so page 0 of the pager
                // lines up with it.
                val bean = MCRBean()
                bean.kindName = "推荐"
                bean.isChoose = true
                bean.id = ""
                sTitle.add(bean)
                sTitle.addAll(list)

                if (sTitle.size != 0) sTitle[0].isChoose = true
                mcrTitleAdapter.replaceData(sTitle)
                // The pager is built only after sTitle is filled, because its page count comes
                // from sTitle.
                initPager()

            }
            3->{
                val list = JsonTraslation.JsonToBean<List<AttentionDoctorBean>>(AttentionDoctorBean::class.java, array.toString())
                // Doctors are appended to the adapter. An empty response hides the whole
                // recommended-doctor section, and a non-empty one shows it.
                rDcAdapter.addData(list)
                if (list.isEmpty()) ll_rc_dc.visibility = View.GONE else   ll_rc_dc.visibility = View.VISIBLE

            }
        }
    }
}
