/*
 * Shows a paged list of doctors under a header that holds an image carousel and three search
 * entries. initView builds the adapter, then the header, then sends the carousel request (code 0)
 * and the first doctor page request (code 1) through the base class's dealWithData. Responses come
 * back in dealWithPageData, keyed by that same code. Doctor pages are appended to the shared
 * doctors list, and page and totalPages decide whether pulling up loads another page.
 */
package com.mw.health.mvc.activity.main.doctor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.main.ill.SectionInquiryActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.attention.AttentionDoctorAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.DeviceUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.mw.health.util.LogUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import org.json.JSONArray
import org.json.JSONException

class FamousMedicalActivity : BaseActivity() {


    var images = ArrayList<String>()

    /**
     * Holds every doctor loaded so far; the adapter is built over this list and handed it again
     * after each page arrives.
     */
    var doctors = ArrayList<AttentionDoctorBean>()
    lateinit var doctorAdapter: AttentionDoctorAdapter
    lateinit var view: View
    lateinit var ll_search_by_org: LinearLayout
    lateinit var ll_search_by_ill: LinearLayout
    lateinit var search_header: RelativeLayout
    lateinit var banner_famous_medical: Banner
    /**
     * Stays null until the first carousel response arrives; the click handler reads it with !!.
     */
    internal var banners: List<BannerBean>? = null
    /**
     * Logo URLs in the same order as banners, so a carousel position also indexes the matching
     * BannerBean.
     */
    internal var bannerImages: MutableList<String> = ArrayList()

    /**
     * The page number is 1-based. totalPages starts at 1, so a load-more before any doctor
     * response ends with no more data.
     */
    var page = 1
    var totalPages = 1

    override fun getActivityId(): Int {
        return R.layout.activity_famous_medical
    }

    override fun initView() {
        hasPage = true
        showTitleText("名医查询")



        doctorAdapter = AttentionDoctorAdapter(this, R.layout.item_attention_child_doctor, doctors)
        val layoutManager1 = LinearLayoutManager(this)
        layoutManager1.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_famous_doctor).layoutManager = layoutManager1
        findViewById<RecyclerView>(R.id.rv_famous_doctor).adapter = doctorAdapter

        // Opens the detail page for the tapped doctor, passing its id as res_id with a fixed
        // kind_id.
        doctorAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, DetailWebActivity::class.java)
            intent.putExtra("res_id", (doctorAdapter.getData()[position] as AttentionDoctorBean).id)
            intent.putExtra("kind_id", "002")
            startActivity(intent)
        }
        // The header must come after the adapter is created, because initHeaderView calls
        // doctorAdapter.addHeaderView. The requests go last so banner_famous_medical is already
        // set when initBanner runs.
        initHeaderView()
        getBanner()
        getDoctors_2()
        // Pull-to-refresh is switched off. If it were on, the listener below would reset page and
        // reload only the carousel, not the doctor list.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setDisableContentWhenLoading(true)

        // Without auto load, the user must pull up explicitly to fetch the next page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getBanner()
            it.finishRefresh(2000)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // With totalPages 3, two pull-ups fetch pages 2 and 3, and a third marks the list as
            // finished. finishLoadMore closes the footer after two seconds whether or not the
            // response has arrived.
            if (page < totalPages) {
                page++
                getDoctors_2()
                it.finishLoadMore(2000)
            } else {
                it.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
            }
        }

    }

    private fun initHeaderView() {
        view = LayoutInflater.from(this).inflate(R.layout.header_famous_medical, null)
        banner_famous_medical = view.findViewById(R.id.banner_famous_medical)
        ll_search_by_org = view.findViewById(R.id.ll_search_by_org)
        ll_search_by_ill = view.findViewById(R.id.ll_search_by_ill)
        search_header = view.findViewById(R.id.search_header)
        search_header.setOnClickListener(this)
        ll_search_by_org.setOnClickListener(this)
        ll_search_by_ill.setOnClickListener(this)


        //动态获取屏幕宽度
        val height: Float // 图片的高度
        // The width is the screen width minus 24dp, and the height keeps a 3.5:1 ratio. For
        // example, 1080px minus 72px (24dp at 3x density) gives 1008, so the height is 288px.
        var width = (DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)).toDouble()
        height = (width / 3.5).toFloat()

        // This assumes the carousel's parent in the header layout is a FrameLayout; any other
        // parent makes the cast throw.
        var lp = banner_famous_medical.layoutParams as FrameLayout.LayoutParams
        lp.height = height.toInt()
        banner_famous_medical.layoutParams = lp

        doctorAdapter.addHeaderView(view)
    }

    override fun onClick(v: View?) {
        // The ids here are the three views given this listener in initHeaderView.
        when (v!!.id) {
            R.id.ll_search_by_org -> {//按机构查询
                val intent = Intent(this, FamousMedicalOrgActivity::class.java)
                startActivity(intent)

            }

            R.id.search_header -> {
                val intent = Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title", "doctor")
                intent.putExtra("search_title_name", "搜索机构/疾病/医生")
                startActivity(intent)
            }
            R.id.ll_search_by_ill -> {//按科室搜索
                val intent = Intent(this, SectionInquiryActivity::class.java)
                intent.putExtra("moudle_id", "fm_hospital")
                startActivity(intent)

            }

        }
    }

    private fun getBanner() {
        // The response is delivered to dealWithPageData with code 0. If building the params throws
        // JSONException, no request is sent.
        val stringRequest = NoHttp.createStringRequest("https://www.app-host.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        try {
            val parms = getReqParms()
            parms.put("location", "LP0008")
            dealWithData(0, stringRequest, parms)
        } catch (e: JSONException) {
        }

    }

    private fun getDoctors_2() {
        // Requests the current value of page; the response arrives with code 1.
        val stringRequest = NoHttp.createStringRequest("https://www.app-host.example/app/doc/list.do", RequestMethod.POST) as StringRequest
        try {
            val parms = getReqParms()
            parms.put("page", page.toString())
            dealWithData(1, stringRequest, parms)
        } catch (e: JSONException) {
        }

    }


    /**
     * Runs on every carousel response, reconfiguring and restarting the carousel with the current
     * bannerImages, advancing every 2000ms.
     */
    private fun initBanner() {
        banner_famous_medical.setImages(bannerImages)
                .setImageLoader(GImageCornerLoader())
                .setBannerAnimation(Transformer.Accordion)
                .setDelayTime(2000)
                .setOnBannerListener(OnBannerListener { position ->
                    if (!TextUtils.isEmpty(banners!![position].href)) {
                        // Opens a non-empty href in a browser, but only when the package manager
                        // resolves an activity for it; a failed start is logged.
                        val uri = Uri.parse(banners!![position].href)
                        val browserIntent = Intent("android.intent.action.VIEW", uri)
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        if (App.app.packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            try {
                                startActivity(browserIntent)
                            } catch (e: ActivityNotFoundException) {
                                LogUtil.d("browserIntent activity not found for  ie  over " + uri.scheme)
                            }

                        }
                    }
                }).start()
    }

    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            0 -> {
                // Replaces the banners and rebuilds bannerImages from each logo so both lists stay
                // aligned by position.
                banners = JsonTraslation.JsonToBean(BannerBean::class.java, array.toString())
                bannerImages.clear()
                for (banner in banners!!) {
                    bannerImages.add(banner.logo)
                }
                initBanner()


            }
            1 -> {
                // Stored so the load-more listener can compare page against it.
                this.totalPages = totalPages
                // On the first page the adapter's data is emptied before the new doctors are
                // appended. Later pages add to what is already loaded.
                if (page == 1) {
                    doctorAdapter.replaceData(listOf())
                }
                var doctorsList = JsonTraslation.JsonToBean(AttentionDoctorBean::class.java, array.toString()) as List<AttentionDoctorBean>
                doctors.addAll(doctorsList)
                doctorAdapter.replaceData(doctors)


            }
        }

    }

}
