/*
 * Shows one type of medical institution, taken from the intent, as a banner carousel, a horizontal
 * row of recommended entries, a three-tab drop-down filter and a paged vertical list. initView
 * wires the views and starts every load. Each request goes through dealWithData with a numeric
 * code, and the parsed reply comes back to dealWithPageData or dealWithData under that same code.
 * The filter menu is built by a chain: hot cities (6, skipped when already cached), then sort
 * items (1), then filter groups (2). Only after that chain is the menu adapter set. Region, sort,
 * filter and page live in fields that getOrgList reads each time it builds the list request.
 */
package com.mw.health.mvc.activity.main.org

import android.annotation.SuppressLint
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.liaoinstan.springview.listener.AppBarStateChangeListener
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
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.search.SearchTitleActivity
import com.mw.health.mvc.adapter.RecommendOrgAdapter
import com.mw.health.mvc.adapter.search.HospitalAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.search.HospitalBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.DeviceUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.SpacesItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Banner
import com.youth.banner.Transformer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the drop-down menu's listener interfaces so that selections, opening and closing of
 * the filter menu are reported back to this activity.
 */
class InstitutionChildActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {
    /**
     * The search header starts the search screen with the current title and institution type. The
     * back-to-top button expands the app bar again and hides itself.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.search_header ->
                startActivity(Intent(this, SearchTitleActivity::class.java).apply {
                    putExtra("type", "medical_institution")
                    putExtra("search_title", title)
                    putExtra("res_id", institutionType)
                })

            R.id.iv_to_top -> {
                findViewById<AppBarLayout>(R.id.barlayout).setExpanded(true)
                findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE
            }
        }
    }


    /**
     * Call order matters here. Both adapters must exist before getRecommendOrgList and getOrgList,
     * because their replies call addData on lateinit adapters. initDropDownMenu must also run
     * before its request chain finishes, because initFilterData uses dropDownMenu.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.setHasPage(true)
        val city = SharePreferenceUtils.getInstance().city
        lan = city.lan
        lng = city.lon
        title = intent.getStringExtra("medical_institution")
        super.showTitleText(title)
        institutionType = intent.getStringExtra("medical_institution_type")
        findViewById<RelativeLayout>(R.id.search_header).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_top).setOnClickListener(this)
        // The banner keeps a width-to-height ratio of 3.5 after 24dp of margins. For example, with
        // a 1080px screen at density 3: (1080 - 72) / 3.5 = 288px.
        val bannerHeight = (DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)) / 3.5
        val layoutParams = findViewById<Banner>(R.id.banner_institution_child).layoutParams as LinearLayout.LayoutParams
        // The Double is truncated toward zero, so 288.9 becomes 288.
        layoutParams.height = bannerHeight.toFloat().toInt()
        findViewById<Banner>(R.id.banner_institution_child).layoutParams = layoutParams
        findViewById<TextView>(R.id.tv_institution_child_name).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_institution_child_name).text = title + "推荐"
        findViewById<TextView>(R.id.tv_search_type).text = "搜索" + title + "名称"
        initRecommends()
        initAdapter()
        initDropDownMenu()
        getBanner()
        getOrgList()
        getRecommendOrgList()

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)//是否在列表滚动到底部时自动加载更多
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setDisableContentWhenRefresh(true)//是否在刷新的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setDisableContentWhenLoading(true)//是否在加载的时候禁止列表的操作
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableOverScrollDrag(false)//是否启用越界拖动（仿苹果效果）复用属性
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableOverScrollBounce(false)//是否启用越界回弹
        // Pull-to-refresh reloads only the banner. The indicator is closed after a fixed 2000 ms
        // delay, whatever the network reply.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getBanner()
            it.finishRefresh(2000)
        }
        // totalPages comes from the last list reply (code 5). With totalPages = 3, pulls at page 1
        // and 2 fetch pages 2 and 3, and the next pull at page 3 marks the list as having no more
        // data.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            if (page < totalPages) {
                page++
                getOrgList()
                it.finishLoadMore(2000)
            } else {
                it.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
            }
        }

        // When fully expanded, the back-to-top button becomes invisible. In any other state it is
        // shown only while isToTop is true, and onShowFilter sets it to false while the filter
        // menu is open.
        findViewById<AppBarLayout>(R.id.barlayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state === State.EXPANDED) {
                    findViewById<ImageView>(R.id.iv_to_top).visibility = View.INVISIBLE
                } else if ((state === State.COLLAPSED)) {
                    if (isToTop)
                        findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
                } else {
                    if (isToTop)
                        findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Builds the horizontal recommended row. A tap opens the detail page for the tapped bean's id
     * and pId.
     */
    private fun initRecommends() {
        recommendOrgAdapter = RecommendOrgAdapter(R.layout.item_recommend_org_layout, recommends, this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.rv_medical_institution_classify).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_medical_institution_classify).adapter = recommendOrgAdapter
        findViewById<RecyclerView>(R.id.rv_medical_institution_classify).addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(this, 15f)))
        recommendOrgAdapter.setOnItemClickListener { _, _, position -> jumpDetail((recommendOrgAdapter.data[position] as HospitalBean).id, (recommendOrgAdapter.data[position] as HospitalBean).getpId()) }
    }

    /**
     * Every list tap on this screen ends here, passing the institution id, the fixed kind id "003"
     * and the parent id to DetailWebActivity.
     */
    private fun jumpDetail(s: String, pid: String) {
        val intent = Intent(this@InstitutionChildActivity, DetailWebActivity::class.java)
        intent.putExtra("res_id", s)
        intent.putExtra("kind_id", "003")
        intent.putExtra("pid", pid)
        startActivity(intent)
    }

    /**
     * Filled by the code 3 reply. Only each entry's logo is used, copied into images.
     */
    internal var banners: List<BannerBean>? = null
    /**
     * Runs after every banner reply and starts the carousel again with the current images list,
     * switching every 2000 ms.
     */
    private fun initBanner() {
        findViewById<Banner>(R.id.banner_institution_child).setImages(images).setImageLoader(GImageCornerLoader()).setBannerAnimation(Transformer.ScaleInOut).setDelayTime(2000).setOnBannerListener { }.start()
    }

    /**
     * Logo URLs for the banner. The list is cleared and refilled on each banner reply.
     */
    var images = ArrayList<String>()
    private lateinit var recommendOrgAdapter: RecommendOrgAdapter
    private var recommends = ArrayList<HospitalBean>()

    private var institutionType = ""
    private var title = ""

    private lateinit var hospitalAdapter: HospitalAdapter
    private var hospitals = ArrayList<HospitalBean>()
    /**
     * Builds the main vertical list over hospitals. Replies for code 5 add to or replace this
     * adapter's data.
     */
    private fun initAdapter() {
        hospitalAdapter = HospitalAdapter(this, R.layout.item_attention_child_org, hospitals)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_medical_institution).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_medical_institution).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_medical_institution).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rv_medical_institution).adapter = hospitalAdapter
        hospitalAdapter.setOnItemClickListener { _, _, position ->
            jumpDetail((hospitalAdapter.data[position] as HospitalBean).id, (hospitalAdapter.data[position] as HospitalBean).getpId())
        }
    }

    /**
     * Both start at 0. getOrgList sends the coordinates only when lng is not 0.0, so a city
     * without a longitude sends no location.
     */
    var lan: Double = 0.toDouble()
    var lng: Double = 0.toDouble()
    lateinit var sortsConfig: Array<FilterItem>
    /**
     * 1-based page of the main list. Load-more raises it, and onFilterDone resets it to 1 so the
     * next reply replaces the list.
     */
    var page = 1
    var totalPages = 1
    /**
     * Region ids from the first menu tab. An empty string means the value is left out of the
     * request.
     */
    var pro = ""
    var city = ""
    var town = ""
    var sort = ""
    /**
     * False while the filter menu is open, which keeps the back-to-top button hidden during that
     * time.
     */
    var isToTop = true
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null
    /**
     * Maps each filter group's filterId to a comma-joined list of the chosen item ids. It is
     * rebuilt on each filter-tab choice.
     */
    private var filterResultMap = HashMap<String, String>()
    /**
     * Binds the menu view, then starts the hot cities → sorts → filters request chain that ends in
     * initFilterData.
     */
    private fun initDropDownMenu() {
        val rootView = findViewById<ViewGroup>(R.id.content_container)
        this.dropDownMenu = findViewById(R.id.dropDownMenu)
        ButterKnife.bind(this, rootView)
        getHotCities()
    }

    /**
     * Every choice resets paging and clears the no-more-data flag, so load-more works again for
     * the new query. The menu is closed at the end.
     */
    override fun onFilterDone(position: Int, data: Any) {
        page = 1
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(false)
        when (position) {
            // Reads up to three levels: province, city, town. When a level's desc starts with "全",
            // that level's id moves up one field and the lower field is cleared. For example,
            // choosing [A, B, "全…" with id x] gives pro = A.id, city = x, town = "". The tab label
            // becomes the desc of the last level present.
            0 -> {
                pro = ""
                city = ""
                town = ""
                var result = ""
                val data_Array = data as Array<FilterType>
                if (data_Array[0] != null) {
                    pro = data_Array[0].id
                    result = data_Array[0].desc
                    if (result.startsWith("全")) {
                        pro = ""
                        city = ""
                        town = ""
                    }
                }
                if (data_Array[1] != null) {
                    city = data_Array[1].id
                    result = data_Array[1].desc
                    if (result.startsWith("全")) {
                        pro = city
                        city = ""
                    }
                }
                if (data_Array[2] != null) {
                    town = data_Array[2].id
                    result = data_Array[2].desc
                    if (result.startsWith("全")) {
                        city = town
                        town = ""
                    }
                }
                if (result != "") {
                    dropDownMenu!!.setPositionIndicatorText(position, result)
                }
                getOrgList()
            }
            // Stores the chosen sort id and shows its desc on the tab.
            1 -> {
                Log.i("BOOGLE", data.toString())
                val data_sortconfig = data as FilterItem
                dropDownMenu!!.setPositionIndicatorText(position, data_sortconfig.desc)
                sort = data_sortconfig.id
                getOrgList()
            }
            // For each group, joins the chosen ids. For example, group "f" with items 3 and 7
            // becomes "f" → "3,7". Groups with null data or no chosen items are left out of the
            // map.
            2 -> {
                val filterResults = data as ArrayList<FilterResult>
                filterResultMap.clear()
                for (item in filterResults) {
                    var id_t = ""
                    val data_t = item.data ?: continue
                    for (k in data_t.indices) {
                        if (id_t.length > 0) {
                            id_t += ","
                        }
                        id_t += data_t[k].id
                    }
                    if (id_t.length > 0)
                        filterResultMap[item.filterId] = id_t
                }
                getOrgList()
            }
        }
        dropDownMenu!!.close()
    }

    /**
     * The titles, type codes and data arrays line up by index, and that index is the position
     * passed to onFilterDone: 0 region, 1 sort, 2 filter. sortsConfig is lateinit and is set by
     * the code 1 reply before this method can run.
     */
    private fun initFilterData(filterData: JSONArray) {
        val filterGroups = FilterParser.parse(filterData)
        val filterTitleConfig = arrayOf("地区", "智能排序", "筛选")
        // 菜单类型：地区、排序、筛选
        val filterTypeConfig = intArrayOf(2, 1, 5)
        val cityFilterData = DropdownMenuConfig.getCityData()
        val filterDatas = arrayOf<Any?>(cityFilterData, sortsConfig, filterGroups)
        //初始化菜单列表 、title默认数据、刚显示的状态和数据
        val menuAdapter = DropMenuAdapter(this, DropdownMenuConfig(filterTitleConfig, filterTypeConfig, filterDatas), this)
        dropDownMenu!!.setMenuAdapter(menuAdapter)
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)
    }

    /**
     * While the menu is open, the app bar collapses, load-more is turned off and the back-to-top
     * button is hidden.
     */
    override fun onShowFilter() {
        findViewById<AppBarLayout>(R.id.barlayout).setExpanded(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        isToTop = false
        findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE
    }

    /**
     * Undoes onShowFilter: load-more is on again and the back-to-top button is shown.
     */
    override fun onCloseFilter() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        isToTop = true
        findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
    }

    /**
     * Fetches hot cities only when DropdownMenuConfig has none cached. Both branches go on to
     * getSortConfig.
     */
    private fun getHotCities() {
        if (DropdownMenuConfig.getHotCities() == null) {
            val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getShowOfCity.do", RequestMethod.POST) as StringRequest
            val req_parms = reqParms
            dealWithData(6, request, req_parms)
        } else
            getSortConfig()
    }

    /**
     * Reply code 1 parses the sort items and then calls getFilterConfig.
     */
    private fun getSortConfig() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val req_parms = reqParms
        req_parms.put("code", 2)
        dealWithData(1, request, req_parms)
    }

    @Throws(JSONException::class)
    private fun getFilterConfig() {
        // Reply code 2 feeds initFilterData, which completes the menu.
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val req_parms = reqParms
        req_parms.put("code", 3)
        dealWithData(2, request, req_parms)
    }

    /**
     * A JSONException while building the parameters is caught and dropped, so no banner request is
     * sent in that case.
     */
    private fun getBanner() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        try {
            val req_parms = reqParms
            req_parms.put("location", "LP0016")
            dealWithData(3, request, req_parms)
        } catch (e: JSONException) {

        }
    }

    /**
     * Asks for a single fixed page of 10 entries with rc set to 1. No paging, filters or location
     * are sent.
     */
    private fun getRecommendOrgList() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/org/listOrg.do", RequestMethod.POST) as StringRequest
        val req_parms = reqParms
        req_parms.put("page", "1")
        req_parms.put("pageSize", "10")
        req_parms.put("rc", "1")
        req_parms.put("hType", institutionType + "")
        dealWithData(4, request, req_parms)
    }

    /**
     * Builds the request from the current fields. addParams skips empty values, and the filter map
     * is added last, so its keys overwrite any same-named keys already set.
     */
    private fun getOrgList() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/org/listOrg.do", RequestMethod.POST) as StringRequest
        val req_parms = reqParms
        req_parms.put("page", page.toString() + "")
        req_parms.put("pageSize", "10")
        req_parms.put("hType", institutionType + "")
        addParams("pro", pro, req_parms)
        addParams("city", city, req_parms)
        addParams("town", town, req_parms)
        addParams("sort", sort, req_parms)
        // Kotlin prints 0.0 as "0.0", so this compares against the initial field value.
        if (lng.toString() != "0.0") {
            addParams("lng", lng.toString(), req_parms)
            addParams("lan", lan.toString(), req_parms)
        }
        addParams(req_parms, filterResultMap)
        dealWithData(5, request, req_parms)
    }

    /**
     * Receives replies by request code. total is used only for code 5, where it sets totalPages.
     */
    @Throws(JSONException::class)
    override fun dealWithPageData(jsonArray: JSONArray, what: Int, total: Int) {
        when (what) {
            1 -> {
                sortsConfig = FilterParser.parseFilterItems(jsonArray)
                getFilterConfig()
            }
            2 -> {
                initFilterData(jsonArray)
            }
            3 -> {
                banners = JsonTraslation.JsonToBean(BannerBean::class.java, jsonArray.toString()) as List<BannerBean>
                val iterator = banners!!.iterator()
                images.clear()
                while (iterator.hasNext()) {
                    val banner = iterator.next()
                    images.add(banner.logo)
                }
                initBanner()

            }
            // Recommended entries are appended. The section is shown only when the reply holds at
            // least one entry; otherwise it keeps its layout visibility.
            4 -> {
                val data = JsonTraslation.JsonToBean(HospitalBean::class.java, jsonArray.toString()) as List<HospitalBean>
                recommendOrgAdapter.addData(data)
                if (data.isEmpty())
                    return
                findViewById<LinearLayout>(R.id.ll_institution_child).visibility = View.VISIBLE
            }
            // Replies for page 1 first clear the adapter, so a new filter or sort never mixes with
            // earlier results.
            5 -> {
                totalPages = total
                // Page 1 replaces the whole list and later pages append.
                if (page == 1) {
                    val datar = ArrayList<HospitalBean>()
                    hospitalAdapter.replaceData(datar)
                }
                val data = JsonTraslation.JsonToBean(HospitalBean::class.java, jsonArray.toString()) as List<HospitalBean>
                hospitalAdapter.addData(data)
            }
        }
    }

    /**
     * Only code 6, the hot cities reply, is handled as an object. It caches the cities through
     * FilterParser and then continues the chain.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            6 -> {
                FilterParser.parseHotCities(jsonObject)
                getSortConfig()
            }
        }
    }

    @Throws(JSONException::class)
    private fun addParams(key: String, value: String, jsonObject: JSONObject) {
        if (!TextUtils.isEmpty(value)) jsonObject.put(key, value)
    }

    @Throws(JSONException::class)
    private fun addParams(req_parms: JSONObject, map: HashMap<String, String>?) {
        if (map == null || map.size == 0) return
        for (k in map.keys) {
            req_parms.put(k, map[k])
        }
    }
    /**
     * Layout inflated for this screen.
     */
    override fun getActivityId(): Int {
        return R.layout.activity_institution_child

    }

}
