/*
 * Shows a paged product list for one category passed in by intent, with a header describing that
 * category and a three-column drop-down menu for sort, filters and price range. initView starts
 * three things: the category detail request, a chained sort, then price, then filter config
 * sequence, and the first page of products. Each request carries a what code that picks the branch
 * in dealWithPageData or dealWithData when its reply comes back. Menu confirms write into the
 * shared sort, filterResultMap, startPrice and endPrice fields, reset page to 1 and reload, and
 * getTravelList reads those fields for every request. Opening and closing the menu toggles
 * load-more and the back-to-top button through isToTop.
 */
package com.mw.health.mvc.activity.main.travel

import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseViewHolder
import com.liaoinstan.springview.listener.AppBarStateChangeListener
import com.mv.health.dropdownmenu.DropMenuAdapter
import com.mv.health.dropdownmenu.entity.DropdownMenuConfig
import com.mv.health.dropdownmenu.entity.FilterGroup
import com.mv.health.dropdownmenu.entity.FilterItem
import com.mv.health.dropdownmenu.entity.FilterItemPrice
import com.mv.health.dropdownmenu.entity.FilterParser
import com.mv.health.dropdownmenu.entity.FilterResult
import com.mv.health.filter.DropDownMenu
import com.mv.health.filter.interfaces.IFilterCloseListener
import com.mv.health.filter.interfaces.IFilterShowListener
import com.mv.health.filter.interfaces.OnFilterDoneListener
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.common.IntroduceWebActivity
import com.mw.health.mvc.adapter.attention.AttentionProductAdapter as ProductTravelAdapter
import com.mw.health.mvc.bean.attention.AttentionProductBean
import com.mw.health.util.GlideUtils
import com.mw.health.util.JsonTraslation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own click, filter-done, filter-show and filter-close listener, so the views and the
 * menu adapter call back into the methods below.
 */
class MedicalTravelChildActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {

    /**
     * Filled both by ButterKnife and by a direct lookup in initDropDownMenu; every menu call below
     * dereferences it with !!.
     */
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null
    lateinit var productAdapter: ProductTravelAdapter
    var products: ArrayList<AttentionProductBean> = ArrayList()
    /**
     * page is the 1-based page that getTravelList asks for next; totalPages comes from each list
     * reply and caps load-more.
     */
    var page = 1
    var totalPages = 1
    /**
     * Category id from the "type" extra; it is sent as kinds and used in the detail path and the
     * intro page link.
     */
    var childKinds: String = ""
    var name: String = ""
    /**
     * Current menu choices, where an empty string means unset; addParams leaves empty values out
     * of the request.
     */
    var sort: String = ""
    var startPrice: String = ""
    var endPrice: String = ""

    /**
     * Filled by the chained config replies; sortsConfig and priceConfig are assigned before the
     * filter request is even sent, which is what lets initFilterData read them.
     */
    lateinit var sortsConfig: Array<FilterItem>
    lateinit var filterConfig: Array<FilterGroup>
    lateinit var priceConfig: FilterGroup

    /**
     * False while the drop-down is open, so collapsing the app bar then does not bring back the
     * back-to-top button.
     */
    var isToTop: Boolean = true
    /**
     * Filter group id mapped to the comma-joined ids selected in that group; rebuilt on each
     * filter-column confirm and merged into paramMap.
     */
    private var filterResultMap: HashMap<String, String> = HashMap()
    override fun onClick(v: View?) {
        // v!! throws on a null view; only the two views registered in initView are handled.
        when (v!!.id) {
            R.id.iv_to_top -> {
                // Expanding the app bar brings the header back into view, and the button hides
                // until the next collapse shows it again.
                findViewById<AppBarLayout>(R.id.barlayout).setExpanded(true)
                findViewById<ImageView>(R.id.iv_to_top).visibility = android.view.View.GONE
            }
            R.id.btn_travel_detail -> {
                var intent = Intent(this, IntroduceWebActivity::class.java)
                // The category id goes in as the id query value, so the intro page matches the
                // listed category.
                intent.putExtra("h_url", "https://www.health-app.example/appweb/detail/city.html?name=city&id=" + childKinds + "&")
                intent.putExtra("doctor", name)
                startActivity(intent)
            }
        }
    }


    override fun getActivityId(): Int {
        return R.layout.activity_medical_travel_child
    }

    override fun initView() {
        setHasPage(true)
        // getStringExtra returns a platform type, so assigning it to a non-null String throws if
        // the extra is missing.
        name = intent.getStringExtra("007")
        showTitleText(name)
        childKinds = intent.getStringExtra("type")
        findViewById<LinearLayout>(R.id.btn_travel_detail).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_top).setOnClickListener(this)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_medical_travel).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_medical_travel).setHasFixedSize(true)
        productAdapter = ProductTravelAdapter(this, R.layout.item_product_trval, products)
        findViewById<RecyclerView>(R.id.rv_medical_travel).adapter = productAdapter
        // Opens the detail page for the clicked product's id; the cast assumes every adapter item
        // is an AttentionProductBean.
        productAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: com.chad.library.adapter.base.BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                var intent = Intent(this@MedicalTravelChildActivity, DetailWebActivity::class.java)
                intent.putExtra("res_id",  (productAdapter.data[i] as AttentionProductBean).id)
                intent.putExtra("kind_id","007")
                startActivity(intent);
            }

        })
        // These run after the adapter exists because the list and empty-view code use
        // productAdapter; initDropDownMenu only starts the config chain, and the menu itself is
        // built later when the last config reply arrives.
        getMedicalTypeDetail()
        initDropDownMenu()
        getTravelList()
        initEmptyView()
        // Pull-to-refresh and auto load-more are off, so new pages come only from the explicit
        // load-more gesture handled below.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setDisableContentWhenLoading(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableOverScrollDrag(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableOverScrollBounce(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Example: at page 2 of 3 this requests page 3; at page 3 of 3 the footer switches
                // to no-more-data.
                if (page < totalPages) {
                    page++
                    getTravelList()
                    // The footer is closed as soon as the request is queued, not when the reply
                    // lands.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
        findViewById<AppBarLayout>(R.id.barlayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {

                // EXPANDED hides the button; COLLAPSED and any in-between state show it only while
                // isToTop is true, that is, while the filter menu is closed.
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    findViewById<ImageView>(R.id.iv_to_top).visibility = android.view.View.INVISIBLE
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    if (isToTop)
                        findViewById<ImageView>(R.id.iv_to_top).visibility = android.view.View.VISIBLE
                } else {
                    if (isToTop)
                        findViewById<ImageView>(R.id.iv_to_top).visibility = android.view.View.VISIBLE
                }
            }
        })
    }

    /**
     * 初始化DropDownMenu
     */
    private fun initDropDownMenu() {
        // headView is the container ButterKnife binds against to fill the @BindView field.
        val headView = findViewById<View>(R.id.content_container) as ViewGroup
        dropDownMenu = findViewById(R.id.dropDownMenu)
        ButterKnife.bind(this, headView)

        // 排序、筛选
        getSortConfig()
    }

    override fun onFilterDone(position: Int, data: Any) {
        // Any confirmed column restarts paging at 1, so dealWithPageData replaces the list instead
        // of appending to it.
        page = 1
        when (position) {
            // Sort column: shows the chosen label on its tab and keeps its id for sortMap.
            0 -> {
                var filterItem: FilterItem = data as FilterItem
                dropDownMenu!!.setPositionIndicatorText(position, filterItem.desc);
                sort = filterItem.id
                getTravelList()
            }
            1 -> {
                // Filter column: each group's selected ids are joined by commas, e.g. ids 3 and 8
                // in group g give g → "3,8"; groups with null data or no selections are left out.
                var results = data as ArrayList<FilterResult>
                filterResultMap.clear()
                for (item in results) {
                    var items = item.data
                    if (items == null) {
                        continue
                    }
                    var value: String = "";
                    for (filterItem: FilterItem in items) {
                        if (value.isNotEmpty()) {
                            value += ","
                        }
                        value += filterItem.id
                    }
                    if (value.isNotEmpty()) {
                        filterResultMap.put(item.filterId, value)
                    }
                }
                getTravelList()
            }
            2 -> {
                // Price column: both bounds are cleared first, then a negative bound counts as
                // unset; e.g. min 100 and max -1 give startPrice "100" and no endPrice.
                startPrice = ""
                endPrice = ""
                var results = data as ArrayList<FilterResult>
                if (results.size > 0) {
                    var items = results[0].data as ArrayList<FilterItem>?
                    if (items != null && items.size > 0) {
                        var priceItem = items[0] as FilterItemPrice
                        var min = priceItem.priceMin
                        var max = priceItem.priceMax
                        if (min >= 0 || max >= 0) {
                            startPrice = if (min >= 0) min.toString() else ""
                            endPrice = if (max >= 0) max.toString() else ""

                        }

                    }
                }
                getTravelList()
            }
        }
        dropDownMenu!!.close();
    }

    private fun initFilterData(data: JSONArray) {

        // The filter reply becomes the middle column; the other two columns come from the earlier
        // replies in the chain.
        var filterGroups = FilterParser.parse(data)


        // 添加排序项数据
        var titles: Array<String> = arrayOf("智能排序", "项目类别", "价格区间")
        // Titles, types and the config array line up by index, one entry per column, matching
        // positions 0, 1 and 2 in onFilterDone.
        val types = intArrayOf(1, 5, 4)

        val config = DropdownMenuConfig(titles, types, arrayOf(sortsConfig, filterGroups, priceConfig))
        // Passing this as the listener routes column confirms to onFilterDone.
        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, config, this))
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)
    }

    /**
     * Builds the list request from the current paging and menu state: sort goes under sortMap,
     * while the filter map, price bounds and category go under paramMap.
     */
    private fun getTravelList() {
        var url = "https://www.health-app.example/app/healthTourism/list.do"
        val stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST) as StringRequest
        try {

            var jsonObject = getReqParms();
            jsonObject.put("page", "" + page)

            jsonObject.put("", childKinds + "")
            var sortJson = JSONObject()
            addParams("sort", sort, sortJson)
            var paramsJson = JSONObject()
            addParams(paramsJson, filterResultMap)
            addParams("startPrice", startPrice, paramsJson)
            addParams("endPrice", endPrice, paramsJson)
            addParams("kinds", childKinds, paramsJson)
            jsonObject.put("sortMap", sortJson)
            jsonObject.put("paramMap", paramsJson)
            dealWithData(0, stringRequest, jsonObject)
        } catch (e: JSONException) {
        }
    }

    /**
     * Starts the config chain: its reply (what 1) sends the price request, whose reply (what 4)
     * sends the filter request (what 2).
     */
    private fun getSortConfig() {
        var url = "https://www.health-app.example/app/filter/getSorts.do"
        val stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST) as StringRequest

        var jsonObject = getReqParms();
        jsonObject.put("code", 7)
        dealWithData(1, stringRequest, jsonObject)
    }

    /**
     * Last link of the chain; its reply builds the menu through initFilterData.
     */
    private fun getFilterConfig_2() {
        var url = "https://www.health-app.example/app/filter/getFilterByType.do"
        val stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST) as StringRequest

        var jsonObject = getReqParms();
        jsonObject.put("code", 7)
        dealWithData(2, stringRequest, jsonObject)
    }

    /**
     * Second link of the chain; its reply stores priceConfig and then asks for the filters.
     */
    private fun getPriceConfig_2() {
        var url = "https://www.health-app.example/app/filter/getPriceRange.do"
        val stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST) as StringRequest

        var jsonObject = getReqParms();
        jsonObject.put("code", 3)
        dealWithData(4, stringRequest, jsonObject)
    }

    /**
     * The category id is part of the request path; the reply arrives in dealWithData under what 3
     * and fills the header.
     */
    private fun getMedicalTypeDetail() {
        var url = "https://www.health-app.example/app/healthTourism/kinds/get/" + childKinds + ".do"
        val stringRequest = NoHttp.createStringRequest(url, RequestMethod.POST) as StringRequest

        var jsonObject = getReqParms();
        dealWithData(3, stringRequest, jsonObject)
    }

    /**
     * Dispatches paged replies by the what code given to each request.
     */
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            0 -> {
                this.totalPages = totalPages
                // On page 1 the adapter is emptied first, so the first load or a filter change
                // starts a fresh list, while later pages append.
                if (page == 1) {
                    var list: ArrayList<AttentionProductBean> = ArrayList<AttentionProductBean>()
                    productAdapter.replaceData(list)
                }
                // The !! below throws if parsing yields null.
                var productList = JsonTraslation.JsonToBean(AttentionProductBean::class.java, array.toString()) as List<AttentionProductBean>?

                productAdapter.addData(productList!!)
            }
            1 -> {
                // Sorts are ready, so the price range is requested next.
                sortsConfig = FilterParser.parseFilterItems(array)
                getPriceConfig_2()
            }
            2 -> initFilterData(array)
            4 -> {
                // The filter request goes last because initFilterData needs both sortsConfig and
                // priceConfig.
                priceConfig = FilterParser.parsePriceFilterGroup(array)
                getFilterConfig_2()
            }
        }
    }

    /**
     * Handles the non-paged category detail reply by filling the header image and description text
     * from its kind object.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            3 -> {
                var data = jsonObject.optJSONObject("kind")
                data.optString("kindName")
                var iconUrl = data.optString("iconFlag")
                var content = data.optString("details")
                GlideUtils.loadHeaderView(this, iconUrl, findViewById<ImageView>(R.id.iv_child_type))
                findViewById<TextView>(R.id.tv_child_kind_detail).text = content
            }
        }
    }

    private fun initEmptyView() {
        // The adapter shows this view when it has no items, e.g. when a filter matches nothing.
        val view = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        productAdapter.emptyView = view
    }

    /**
     * Opening the menu collapses the header and turns off load-more so paging cannot run under the
     * menu; setting isToTop to false keeps the button hidden through the collapse.
     */
    override fun onShowFilter() {
        findViewById<AppBarLayout>(R.id.barlayout).setExpanded(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        isToTop = false
        findViewById<ImageView>(R.id.iv_to_top).visibility = android.view.View.GONE
    }

    /**
     * Reverses onShowFilter: load-more comes back and the back-to-top button is shown at once.
     */
    override fun onCloseFilter() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        isToTop = true
        findViewById<ImageView>(R.id.iv_to_top).visibility = android.view.View.VISIBLE
    }

    /**
     * Puts the pair only when value is non-empty, so unset choices are absent rather than sent as
     * empty strings.
     */
    private fun addParams(key: String, value: String, jsonObject: JSONObject) {
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key, value)
        }
    }

    /**
     * Copies each map entry into jsonObject; a null or empty map adds nothing.
     */
    private fun addParams(jsonObject: JSONObject, hashMap: HashMap<String, String>?) {
        if (hashMap == null || hashMap.size == 0) {
            return
        }
        var keys = hashMap.keys
        for(key in keys){
            jsonObject.put(key,hashMap.get(key))
        }
    }

}
