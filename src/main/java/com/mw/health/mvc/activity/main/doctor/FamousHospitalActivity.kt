/*
 * Builds a hospital browsing screen with a horizontal strip of recommended doctors, an image
 * banner, and a paged, filterable list of hospitals. initView reads the intent extras and the
 * saved city's coordinates, wires up the lists, and starts the requests. Each request goes to
 * dealWithData with a numeric code, and the overrides at the bottom branch on those same codes.
 * The code-to-request map is 0 for the banner, 1 for sorts, 2 for the filter config, 3 for
 * doctors, 4 for hospitals and 6 for hot cities. The drop-down menu is only built after the chain
 * hot cities → sorts → filter config finishes. Filter picks and load-more change the shared page
 * and filter fields, then call getOrgList again.
 */
package com.mw.health.mvc.activity.main.doctor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.mv.health.dropdownmenu.DropMenuAdapter
import com.mv.health.dropdownmenu.entity.DropdownMenuConfig
import com.mv.health.dropdownmenu.entity.FilterItem
import com.mv.health.dropdownmenu.entity.FilterParser
import com.mv.health.dropdownmenu.entity.FilterResult
import com.mv.health.dropdownmenu.entity.FilterType
import com.mv.health.filter.DropDownMenu
import com.mv.health.filter.interfaces.IFilterCloseListener
import com.mv.health.filter.interfaces.IFilterShowListener
import com.mv.health.filter.interfaces.OnFilterDoneListener
import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.FamousHospitalAdapter
import com.mw.health.mvc.adapter.medical.RecommendDcAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.FamousHospitalBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.SpacesItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Transformer

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_famous_hospital.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the three filter listener interfaces so the DropDownMenu reports selections, openings
 * and closings back to this activity.
 */
class FamousHospitalActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {

    /**
     * Bound by ButterKnife and also assigned directly by findViewById in initDropDownMenu.
     */
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null

    lateinit var rcAdapter: RecommendDcAdapter
    lateinit var famousHospitalAdapter: FamousHospitalAdapter
    /**
     * Copied from the saved city in initView; getOrgList sends no coordinates while the longitude
     * is still 0.0.
     */
    var lng: Double = 0.toDouble()
    var lan: Double = 0.toDouble()
    /**
     * Taken from the "org_id" extra, sent as "hType" with list requests, and passed on to the
     * search screen as "type".
     */
    var typeId: String = ""
    /**
     * page is the next list page to request, and totalPages is the last total reported by a
     * hospital response; load-more compares the two.
     */
    var page: Int = 1
    var totalPages: Int = 1
    /**
     * Filled from the sort response (code 1) before the filter config is requested, so
     * initFilterData can always read it.
     */
    lateinit var sortsConfig: Array<FilterItem>

    override fun getActivityId(): Int {
        return R.layout.activity_famous_hospital
    }

    /**
     * Only the search header is handled; it opens the hospital search, carrying the current
     * typeId.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.search_header -> {
                val searchNormalIntent = Intent(this, SearchNormalActivity::class.java)
                searchNormalIntent.putExtra("search_title", "fm_hospital")
                searchNormalIntent.putExtra("search_title_name", "搜索医院")
                searchNormalIntent.putExtra("type", typeId)
                startActivity(searchNormalIntent)
            }
        }
    }

    override fun initView() {
        setHasPage(true)
        val titleName = intent.getStringExtra("003")
        showTitleText(titleName)
        typeId = intent.getStringExtra("org_id")
        val sp = SharePreferenceUtils.getInstance()
        val cityBean = sp.city
        lng = cityBean.lon
        lan = cityBean.lan

        search_header.setOnClickListener(this)

        val crLayoutManager = LinearLayoutManager(this@FamousHospitalActivity)
        crLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_famous_hospital_child.layoutManager = crLayoutManager

        val linearLayoutManager = LinearLayoutManager(this@FamousHospitalActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_famous_hospital_classify.layoutManager = linearLayoutManager
        rv_famous_hospital_classify.setHasFixedSize(true)
        initAdapter()
        initDropDownMenu()
        // Only the doctor strip, banner and hospital list are requested here; the filter menu's
        // own request chain is started by initDropDownMenu above.
        getDoctorList()
        getBanner()
        getOrgList()
        // Pull-to-refresh is switched off, so pulling down does not reach onRefresh below; only
        // load-more is driven by the user.
        refreshLayout.setEnableRefresh(false)//是否启用下拉刷新功能
        refreshLayout.setEnableAutoLoadMore(false)//是否启用自动加载功能
        refreshLayout.setDisableContentWhenRefresh(true) //是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true) //是否在加载的时候禁止列表的操作
        refreshLayout.setEnableOverScrollDrag(false) //是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollBounce(false) //是否开启越界回弹功能

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, with page 2 and totalPages 3, page becomes 3 and is fetched; at
                // page 3 the footer shows no more data. finishLoadMore(1000) closes the footer
                // after a fixed delay, not when the response arrives.
                if (page < totalPages) {
                    page++
                    getOrgList()
                    refreshLayout.finishLoadMore(1000)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes dealWithPageData hand the adapter an empty list
                // before adding the response.
                page = 1
                getOrgList()
                refreshLayout.finishRefresh(1000)
            }
        })
    }

    private fun initAdapter() {
        // The adapter is built over the medicals list, which dealWithPageData appends to when
        // doctors arrive.
        rcAdapter = RecommendDcAdapter(this, R.layout.item_guide_recommend_layout, medicals, "1")
        rv_famous_hospital_classify.addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(this, 20f)))
        rv_famous_hospital_classify.adapter = rcAdapter
        famousHospitalAdapter = FamousHospitalAdapter(R.layout.item_famous_hospital_layout, hospitals)
        rv_famous_hospital_child.adapter = famousHospitalAdapter
        rv_famous_hospital_child.setHasFixedSize(true)

        // Tapping a doctor opens the detail web page with kind "002" and that doctor's id.
        rcAdapter.setOnItemClickListener { _, _, position ->
            val detailIntent = Intent(this@FamousHospitalActivity, DetailWebActivity::class.java)
            detailIntent.putExtra("kind_id", "002")
            detailIntent.putExtra("res_id", (rcAdapter.data[position] as AttentionDoctorBean).id)
            startActivity(detailIntent)
        }

        // Tapping a hospital opens the department screen using the same "org_id" and "003" extras
        // this activity reads, filled with the hospital's id and name.
        famousHospitalAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this@FamousHospitalActivity, FamousDepartmentActivity::class.java)
            intent.putExtra("org_id", (famousHospitalAdapter.data[position] as FamousHospitalBean).id)
            intent.putExtra("003", (famousHospitalAdapter.data[position] as FamousHospitalBean).name)
            startActivity(intent)
        }

        initEmptyView()
    }

    /**
     * Shown by the hospital adapter whenever its list is empty.
     */
    private fun initEmptyView() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        famousHospitalAdapter.emptyView = emptyView
    }

    /**
     * Holds the banner logo URLs in the same order as banners, so a banner position indexes both
     * lists.
     */
    var images = arrayListOf<String>()

    private fun initBanner() {
        banner_famous_hospital.setImages(images)
                .setImageLoader(GImageCornerLoader())
                .setBannerAnimation(Transformer.Accordion)
                .setDelayTime(2000)
                .setOnBannerListener { position ->
                    //点击事件
                    if (!TextUtils.isEmpty(banners!![position].href)) {
                        val browserIntent = Intent(Intent.ACTION_VIEW)
                        val uri = Uri.parse(banners!![position].href)
                        browserIntent.data = uri
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)

                        if (App.app.packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            try {
                                startActivity(browserIntent)
                            } catch (ex: ActivityNotFoundException) {
                                Log.d("browserIntent", "activity not found for  ie  over " + uri.scheme, ex)
                            }
                        }
                    }
                }
                .start()
    }

    /**
     * ButterKnife binds against the content container. getHotCities then starts the request chain
     * that ends in initFilterData.
     */
    private fun initDropDownMenu() {
        val viewContent = findViewById<ViewGroup>(R.id.content_container)
        dropDownMenu = findViewById(R.id.dropDownMenu)
        ButterKnife.bind(this, viewContent)
        getHotCities()
    }

    /**
     * Current area, sort and extra filter values. getOrgList sends each one only when it is
     * non-empty.
     */
    var pro: String = ""
    var city: String = ""
    var town: String = ""
    var sort: String = ""
    private var filterResultMap: HashMap<String, String> = HashMap()
    /**
     * position is the menu column: 0 is area, 1 is sort, 2 is extra filters. Any pick restarts at
     * page 1 and clears the no-more-data footer.
     */
    override fun onFilterDone(position: Int, data: Any) {
        page = 1
        refreshLayout.setNoMoreData(false)
        when (position) {
            0 -> {
                var desc = ""

                pro = ""
                city = ""
                town = ""
                // Three levels, read here as province, city and town; a level may be null when
                // nothing was chosen at that depth.
                val typeStr = data as Array<FilterType>

                if (typeStr[0] != null) {
                    pro = typeStr[0].id
                    desc = typeStr[0].desc
                    // Picking an entry whose description starts with "全" clears the area at that
                    // level and moves its id one level up. For example, such an entry at the city
                    // level with id C gives pro = C and city = "".
                    if (desc.startsWith("全")) {
                        pro = ""
                        city = ""
                        town = ""
                    }
                }

                if (typeStr[1] != null) {
                    city = typeStr[1].id
                    desc = typeStr[1].desc
                    if (desc.startsWith("全")) {
                        pro = city
                        city = ""
                    }
                }

                if (typeStr[2] != null) {
                    town = typeStr[2].id
                    desc = typeStr[2].desc
                    if (desc.startsWith("全")) {
                        city = town
                        town = ""
                    }
                }

                // desc ends up as the description of the deepest non-null level, and that text
                // replaces the column title.
                if (desc != "") {
                    dropDownMenu!!.setPositionIndicatorText(position, desc)
                }

                getOrgList()
            }
            1 -> {
                Log.i("BOOGLE", data.toString())
                val typeStr = data as FilterItem
                // The chosen sort's description becomes the column title, and its id is sent as
                // "sort".
                dropDownMenu!!.setPositionIndicatorText(position, typeStr.desc)
                sort = typeStr.id
                getOrgList()
            }
            2 -> {
                // The map is rebuilt on every pick, so groups that were cleared drop out of the
                // request.
                filterResultMap.clear()
                val typeStr = data as ArrayList<FilterResult>

                // Each group's chosen ids are joined with commas. For example, ids 1 and 3 in
                // group "week" give "week" → "1,3". Groups with null data or no ids are skipped.
                for (filterResult in typeStr) {
                    val tempData = filterResult.data ?: continue

                    var subFilter = ""
                    for (filterResultSub in tempData) {
                        if (subFilter.isNotEmpty()) {
                            subFilter += ","
                        }
                        subFilter += filterResultSub.id
                    }

                    if (subFilter.isNotEmpty()) {
                        filterResultMap[filterResult.filterId] = subFilter
                    }
                }
                getOrgList()
            }
            else -> {

            }
        }

        // The menu closes after every callback, including positions that no branch handles.
        dropDownMenu!!.close()
    }


    private fun initFilterData(obj: JSONArray) {
        // Combines the filter-config array with a "week" group titled 就诊日期.
        val weekItems = FilterParser.parseAndJoinWithWeek("week", "就诊日期", true, obj)
        // headers, types and the three data arrays pair up by index: area uses the city data, sort
        // uses sortsConfig, and filter uses weekItems.
        val headers = arrayOf("地区", "智能排序", "筛选")
        val types = intArrayOf(2, 1, 5)
        val cfg = DropdownMenuConfig(headers, types, arrayOf(
                DropdownMenuConfig.getCityData(),
                sortsConfig,
                weekItems)
        )

        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, cfg, this))
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)
    }

    /**
     * Collapses the app bar and turns off load-more while the menu is open; onCloseFilter turns
     * load-more back on.
     */
    override fun onShowFilter() {
        barlayout.setExpanded(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun onCloseFilter() {
        refreshLayout.setEnableLoadMore(true)
    }

    /**
     * Asks for the carousel at location "LP0010"; the reply is handled under code 0. If building
     * the JSON throws, no request is sent and no banner appears.
     */
    private fun getBanner() {
        val bannerRequest = NoHttp.createStringRequest("https://api.clinic-portal.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        try {
            val json = getReqParms()
            json.put("location", "LP0010")
            dealWithData(0, bannerRequest, json)
        } catch (ignore: JSONException) {
        }

    }


    private fun getHotCities() {
        // The hot-city request (code 6) is made only while DropdownMenuConfig has none stored.
        // Otherwise the chain skips straight to the sort request.
        if (DropdownMenuConfig.getHotCities() == null) {
            val hotCities = NoHttp.createStringRequest("https://api.clinic-portal.example/app/filter/getShowOfCity.do", RequestMethod.POST) as StringRequest
            val hotCitiesJson = getReqParms()
            dealWithData(6, hotCities, hotCitiesJson)
        } else {
            getSortConfig()
        }
    }

    /**
     * Requests sort options with "code" 2; the reply is handled under code 1, which then calls
     * getFilterConfig.
     */
    private fun getSortConfig() {
        val filterConfig = NoHttp.createStringRequest("https://api.clinic-portal.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val hotCitiesJson = getReqParms()
        hotCitiesJson.put("code", 2)
        dealWithData(1, filterConfig, hotCitiesJson)
    }


    /**
     * Requests filter options with "code" 3; the reply is handled under code 2, which builds the
     * menu.
     */
    @Throws(JSONException::class)
    private fun getFilterConfig() {
        val sortConfig = NoHttp.createStringRequest("https://api.clinic-portal.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val hotCitiesJson = getReqParms()
        hotCitiesJson.put("code", 3)
        dealWithData(2, sortConfig, hotCitiesJson)
    }

    var medicals: ArrayList<AttentionDoctorBean> = ArrayList()
    var hospitals: ArrayList<FamousHospitalBean> = ArrayList()
    /**
     * Called once from initView, so it asks for page 1 with 10 doctors, "rc" set to "1", and the
     * current typeId.
     */
    private fun getDoctorList() {
        val request = NoHttp.createStringRequest("https://api.clinic-portal.example/app/doc/list.do", RequestMethod.POST) as StringRequest
        val requestJson = getReqParms()
        requestJson.put("page", "$page")
        requestJson.put("pageSize", "10")
        requestJson.put("rc", "1")
        requestJson.put("hType", "$typeId")
        dealWithData(3, request, requestJson)
    }

    /**
     * Sends the current page with 10 items per page plus every non-empty filter field. The filter
     * map is written last, so its keys replace any same-named keys set earlier.
     */
    private fun getOrgList() {
        val request = NoHttp.createStringRequest("https://api.clinic-portal.example/app/org/listOrg.do", RequestMethod.POST) as StringRequest
        val requestJson = getReqParms()
        requestJson.put("page", "$page")
        requestJson.put("pageSize", "10")
        requestJson.put("hType", "$typeId")
        addParams("pro", pro, requestJson)
        addParams("city", city, requestJson)
        addParams("town", town, requestJson)
        addParams("sort", sort, requestJson)
        // The coordinates are skipped only when the longitude's text is exactly "0.0", which is
        // its starting value; lan is not checked separately.
        if (lng.toString() != "0.0") {
            addParams("lng", lng.toString(), requestJson)
            addParams("lan", lan.toString(), requestJson)
        }
        addParams(requestJson, filterResultMap)
        dealWithData(4, request, requestJson)
    }

    @Throws(JSONException::class)
    private fun addParams(key: String, value: String?, jsonObject: JSONObject) {
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key, value)
        }
    }

    @Throws(JSONException::class)
    private fun addParams(obj: JSONObject, map: HashMap<String, String>?) {
        if (map == null || map.size == 0) {
            return
        }
        for (key in map.keys) {
            obj.put(key, map[key])
        }
    }

    /**
     * Set by the banner response (code 0); the banner click handler reads it by position.
     */
    internal var banners    : List<BannerBean> ?= null
    @Throws(JSONException::class)
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            3 -> {
                // Doctors are appended to medicals. If the list is still empty after that, the
                // whole recommended-doctor section is hidden.
                val bean = JsonTraslation.JsonToBean(AttentionDoctorBean::class.java, array.toString()) as MutableList<AttentionDoctorBean>
                medicals.addAll(bean)
                rcAdapter.replaceData(medicals)
                if (medicals.size == 0) {
                    ll_rc_dc.visibility = View.GONE
                }
            }
            4 -> {
                this.totalPages = totalPages
                // On page 1 the adapter is first given an empty list, and the parsed hospitals are
                // then appended to hospitals and shown.
                if (page == 1) {
                    val emptyList = ArrayList<FamousHospitalBean>()
                    famousHospitalAdapter.replaceData(emptyList)
                }
                val bean = JsonTraslation.JsonToBean(FamousHospitalBean::class.java, array.toString()) as MutableList<FamousHospitalBean>
                hospitals.addAll(bean)
                famousHospitalAdapter.replaceData(hospitals)
            }
            0 -> {
                // Rebuilds images from each banner's logo in order, then starts the carousel.
                banners = JsonTraslation.JsonToBean(BannerBean::class.java, array.toString()) as List<BannerBean>
                images.clear()
                for (banner in banners!!) {
                    images.add(banner.logo)
                }
                initBanner()
            }
            1 -> {
                // The parsed sorts must be stored before getFilterConfig runs, because its reply
                // builds the menu from sortsConfig.
                sortsConfig = FilterParser.parseFilterItems(array)
                getFilterConfig()
            }
            2 -> {
                initFilterData(array)
            }
        }
    }

    /**
     * Only the hot-city reply (code 6) arrives here. It is parsed into the shared city data, and
     * then the chain continues with the sort request.
     */
    override fun dealWithData(obj: JSONObject, what: Int) {
        when (what) {
            6 -> {
                FilterParser.parseHotCities(obj)
                getSortConfig()
            }
        }
    }
}
