/*
 * Shows one nutrition kind as a banner carousel above a paged, filterable list, with a three-part
 * dropdown menu for sort, price range and attribute filters. initView wires the views and fires
 * the banner, sort-config and first list requests; each request is handed to dealWithData with a
 * number that dealWithPageData later switches on. The menu setup is a chain in which sort options
 * (1) lead to the price range (2), then to filter groups (3), and finally to initFilterData. The
 * list request reads the shared page, sort, price and filter fields, so every filter change and
 * pull-to-refresh resets page to 1 before calling getNutList again.
 */
package com.mw.health.mvc.activity.main.nutrition

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.MyPagerAdapter
import com.mw.health.mvc.adapter.attention.AttentionNourishAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.RecommendGuideBean
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.DeviceUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NutritionChildActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {
    private var adapter: MyPagerAdapter? = null
    lateinit var nourishAdapter: AttentionNourishAdapter
    /**
     * Filled from responses 1 and 2 of the config chain; initFilterData reads sortsConfig and
     * priceConfig, so it only works once both have arrived, otherwise the lateinit access throws.
     */
    lateinit var filterConfig: Array<FilterGroup>// 筛选项
    lateinit var sortsConfig: Array<FilterItem>  // 排序项
    lateinit var priceConfig: FilterGroup  // 价格区间

    var images = arrayListOf<String>()
    var nutritions = arrayListOf<AttentionNourishmentBean>()
    var guides = arrayListOf<RecommendGuideBean>()
    var views = arrayListOf<View>()
    /**
     * page is 1-based; totalPages comes from each list response and caps load-more.
     */
    var page: Int = 1
    var totalPages: Int = 1
    /**
     * Empty strings mean "no filter": addParams leaves empty values out of the request.
     */
    var startPrice = ""
    var endPrice = ""
    var sort = ""
    /**
     * Gates the back-to-top button; false while the filter panel is open so scrolling cannot bring
     * the button back over it.
     */
    var isToTop = true
    var brandId = ""    // 品牌
    var peopleKind = ""
    var placeKind = ""
    /**
     * Maps a filter group id to its selected item ids joined by commas; merged into paramMap on
     * every list request.
     */
    private var filterResultMap = HashMap<String, String>()
    var nutId = ""
    var nutName = ""

    override fun getActivityId(): Int {
        return R.layout.activity_nutrition_child
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.search_header -> {
                val intent = Intent(this, SearchNormalActivity::class.java)
                // The search screen gets "006" as its title code and this kind's id, matching the
                // kind_id used when opening a detail page.
                intent.putExtra("search_title", "006")
                intent.putExtra("kind_id", nutId)
                startActivity(intent)
            }
            R.id.iv_to_top -> {
                // Expanding the app bar is what scrolls back to the top; the button is then hidden
                // until the bar collapses again.
                findViewById<AppBarLayout>(R.id.barlayout).setExpanded(true)
                val iv_to_top = findViewById<ImageView>(R.id.iv_to_top)
                iv_to_top.visibility = View.GONE
            }
        }
    }

    override fun initView() {
        setHasPage(true)
        // The caller must supply both extras: the name becomes the title and the id scopes the
        // banner, search, filter and list requests.
        nutName = intent.getStringExtra("006")
        nutId = intent.getStringExtra("res_id")
        showTitleText(nutName)
        findViewById<RelativeLayout>(R.id.search_header).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_top).setOnClickListener(this)

        // banner
        val height = ((DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)) / 3.5).toFloat()
        // Banner height is (screen width − 24dp) / 3.5, e.g. 1080px wide at 3x density: (1080 −
        // 72) / 3.5 = 288px; the cast requires the banner to sit in a LinearLayout.
        val layoutParams = findViewById<Banner>(R.id.banner_nutrition_child).getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.height = height.toInt()
        findViewById<Banner>(R.id.banner_nutrition_child).setLayoutParams(layoutParams)

        // RecyclerView
        var manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_nutrition_child).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_nutrition_child).setHasFixedSize(true)
        // The adapter is built on the same nutritions list that dealWithPageData clears on page 1.
        nourishAdapter = AttentionNourishAdapter(this, R.layout.item_attention_child_nus, nutritions)
        findViewById<RecyclerView>(R.id.rv_nutrition_child).setAdapter(nourishAdapter)
        nourishAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val intent = Intent(this@NutritionChildActivity, DetailWebActivity::class.java)
                // Reads the clicked row from the adapter's own data, which holds the appended
                // pages, and opens its detail page under kind "006".
                intent.putExtra("res_id", (nourishAdapter.data[i] as AttentionNourishmentBean).id)
                intent.putExtra("kind_id", "006")
                startActivity(intent)
            }
        })

        // Must run after nourishAdapter is assigned above; initDropDownMenu then starts the
        // menu-config request chain alongside the banner and list requests.
        initEmptyView()
        initDropDownMenu()
        getBanner()
        getNutList()
        // Content is blocked during refresh and load-more so rows cannot be tapped while the list
        // is being replaced; auto load-more is off, so the user must pull up.
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setDisableContentWhenRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setDisableContentWhenLoading(true)
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setEnableOverScrollDrag(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setEnableOverScrollBounce(false)
        // Pull-to-refresh resets page to 1 and reloads the banner and the list.
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setOnRefreshListener {
            page = 1
            getBanner()
            getNutList()
            // The refresh indicator closes after a fixed 2000 ms delay, independent of when the
            // responses arrive.
            it.finishRefresh(2000)
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setOnLoadMoreListener {
            // With page 2 and totalPages 3, page becomes 3 and is fetched; on the next pull 3 < 3
            // fails and the footer shows no more data.
            if (page < totalPages) {
                page++
                getNutList()
                it.finishLoadMore(2000)
            } else {
                it.finishLoadMoreWithNoMoreData()
            }
        }
        findViewById<AppBarLayout>(R.id.barlayout).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // Fully expanded means already at the top, so the button is hidden; in any other
                // state it is shown only while isToTop allows it.
                if (state === State.EXPANDED) {
                    findViewById<ImageView>(R.id.iv_to_top).visibility = View.INVISIBLE
                } else if (state === State.COLLAPSED) {
                    if (isToTop) {
                        findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
                    }
                } else {
                    if (isToTop) {
                        findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun initEmptyView() {
        // Inflated without a parent; the adapter shows it whenever the list has no rows.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        nourishAdapter.setEmptyView(emptyView)
    }

    private fun initBanner() {
        findViewById<Banner>(R.id.banner_nutrition_child).setImages(images)
                .setImageLoader(GImageCornerLoader())
                .setBannerAnimation(Transformer.Accordion)
                .setDelayTime(2000)
                .setOnBannerListener(object : OnBannerListener {
                    override fun OnBannerClick(pos: Int) {
                        // pos indexes banners in the same order images was built from them in
                        // dealWithPageData, and links with an empty href are ignored.
                        if (!TextUtils.isEmpty(banners!![pos].href)) {
                            val uri = Uri.parse(banners!![pos].href)
                            val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // only start the browser when some activity can handle the link
                            if (App.app.packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                try {
                                    this@NutritionChildActivity.startActivity(browserIntent)
                                } catch (e: ActivityNotFoundException) {
                                    Log.d("browserIntent", "activity not found for  ie  over " + uri.scheme, e)
                                }
                            }
                        }
                    }
                })
                .start()

    }

    /**
     * Assigned both by findViewById in initDropDownMenu and by the ButterKnife binding against the
     * content container.
     */
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null

    private fun initDropDownMenu() {
        val contentView = findViewById<ViewGroup>(R.id.content_container)
        dropDownMenu = findViewById<DropDownMenu>(R.id.dropDownMenu)
        ButterKnife.bind(this, contentView)
        // Starts the chain of config requests that ends in initFilterData installing the menu
        // adapter.
        getSortConfig()
    }

    override fun onFilterDone(position: Int, data: Any) {
        // Any filter change restarts at page 1, so the response replaces the list instead of
        // appending to it.
        page = 1
        when (position) {
            0 -> {
                // Sort tab: the chosen item's desc replaces the tab label and its id becomes the
                // sortMap value.
                dropDownMenu!!.setPositionIndicatorText(position, (data as FilterItem).desc)
                sort = data.id
                getNutList()
            }
            1 -> {
                // Prices are cleared first, so a selection without bounds removes the price
                // filter; only the first result's first item is read, and a negative bound means
                // unset, e.g. min 50 and max -1 give startPrice "50" with no endPrice.
                startPrice = ""
                endPrice = ""
                val changeList = data as ArrayList<FilterResult>
                if (changeList.size > 0) {
                    val itemLists = changeList[0].data as ArrayList<FilterItem>?
                    if (itemLists != null && itemLists.size > 0) {
                        val item = itemLists[0] as FilterItemPrice
                        val min = item.priceMin
                        val max = item.priceMax
                        if (min >= 0 || max >= 0) {
                            if (min >= 0) {
                                startPrice = min.toString()
                            }
                            if (max >= 0) {
                                endPrice = max.toString()
                            }
                        }
                    }
                }
                getNutList()
            }
            2 -> {
                // The map is rebuilt from scratch each time, e.g. group "g1" with items 3 and 7
                // becomes "g1" → "3,7"; groups with null data or no items are left out.
                filterResultMap.clear()
                val changeList = data as ArrayList<FilterResult>
                for (filterResult in changeList) {
                    val list = filterResult.data as List<FilterItem>? ?: continue
                    var filterData = ""
                    for (item in list) {
                        if (filterData.length > 0) filterData += ","
                        filterData += item.id
                    }

                    if (filterData.length > 0) {
                        filterResultMap.put(filterResult.filterId, filterData)
                    }
                }
                getNutList()
            }
        }
        // The menu is closed after every selection, whatever the position.
        dropDownMenu!!.close()
    }

    /**
     * headers, types and dataSources are parallel by index, and those indices are the positions
     * onFilterDone receives: 0 sort, 1 price, 2 filter groups.
     */
    private fun initFilterData(resultArr: JSONArray) {
        val groups = FilterParser.parse(resultArr)
        val headers: Array<String>
        val types: IntArray
        val dataSources: Array<Any?>
        headers = arrayOf("智能排序", "价格区间", "筛选")
        types = intArrayOf(1, 4, 5)
        dataSources = arrayOfNulls<Any>(3)
        dataSources[0] = sortsConfig
        dataSources[1] = priceConfig
        dataSources[2] = groups
        val menuConfig = DropdownMenuConfig(headers, types, dataSources)
        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, menuConfig, this))
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)

    }

    /**
     * Opening the panel collapses the app bar and turns off load-more and the back-to-top button
     * until onCloseFilter restores them.
     */
    override fun onShowFilter() {
        findViewById<AppBarLayout>(R.id.barlayout).setExpanded(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setEnableLoadMore(false)
        isToTop = false
        findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE
    }

    override fun onCloseFilter() {
        findViewById<SmartRefreshLayout>(R.id.smart_refreshLayout).setEnableLoadMore(true)
        isToTop = true
        findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
    }

//******************************************* 服务器请求数据 ******************************************************

    internal var banners: List<BannerBean>? = null


    private fun getBanner() {
        // A JSONException while building the parameters is swallowed and no request is sent.
        val request = NoHttp.createStringRequest("https://api.health-portal.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        try {
            val jsonObject = getReqParms()
            jsonObject.put("location", "LP0017")
            jsonObject.put("kindId", "" + nutId)
            dealWithData(0, request, jsonObject)
        } catch (e: JSONException) {
        }
    }

    private fun getSortConfig() {
        val request = NoHttp.createStringRequest("https://api.health-portal.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        // Response 1 feeds sortsConfig and triggers the price request.
        val jsonObject = getReqParms()
        jsonObject.put("code", 6)
        dealWithData(1, request, jsonObject)
    }

    private fun getPriceConfig_2() {
        val request = NoHttp.createStringRequest("https://api.health-portal.example/app/filter/getPriceRange.do", RequestMethod.POST) as StringRequest
        val jsonObject = getReqParms()
        jsonObject.put("code", 2)
        dealWithData(2, request, jsonObject)
    }

    private fun getFilterConfig_2() {
        val request = NoHttp.createStringRequest("https://api.health-portal.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val jsonObject = getReqParms()
        jsonObject.put("code", 6)
        // Filter groups are requested for this kind only; the response ends the chain.
        jsonObject.put("bId", nutId)
        dealWithData(3, request, jsonObject)

    }

    /**
     * Builds paramMap from the kind, price bounds and filter map and puts sort in sortMap, e.g.
     * page 2, sort "1", startPrice "50" → page "2", sortMap {sort: "1"}, paramMap {kinds,
     * startPrice: "50"}.
     */
    private fun getNutList() {
        val request = NoHttp.createStringRequest("https://api.health-portal.example/app/nutrition/list.do", RequestMethod.POST) as StringRequest
        try {
            val jsonObject = getReqParms()
            jsonObject.put("page", "" + page)
            val paramsJb = JSONObject()
            val sortsJb = JSONObject()
            addParams("kinds", nutId, paramsJb)
            addParams("startPrice", startPrice, paramsJb)
            addParams("endPrice", endPrice, paramsJb)
            addParams("sort", sort, sortsJb)
            addParams(paramsJb, filterResultMap)
            jsonObject.put("sortMap", sortsJb)
            jsonObject.put("paramMap", paramsJb)
            dealWithData(4, request, jsonObject)
        } catch (e: JSONException) {

        }
    }

    /**
     * Dispatches on the number given to dealWithData: 0 banner, 1 sorts, 2 price range, 3 filter
     * groups, 4 list page.
     */
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            0 -> {
                // banners and images are both rebuilt on every refresh, and the carousel is
                // reconfigured and restarted with them.
                banners = JsonTraslation.JsonToBean(BannerBean::class.java, array.toString()) as List<BannerBean>
                images.clear()
                for (b in banners!!) {
                    images.add(b.logo)
                }
                initBanner()
            }
            1 -> {
                sortsConfig = FilterParser.parseFilterItems(array)
                getPriceConfig_2()
            }
            2 -> {
                priceConfig = FilterParser.parsePriceFilterGroup(array)
                getFilterConfig_2()
            }
            3 -> {
                initFilterData(array)
            }
            4 -> {
                this.totalPages = totalPages
                // Page 1 wipes the shared list before appending, while later pages only append to
                // what is already shown.
                if (page == 1) {
                    nutritions.clear()
                    nourishAdapter.replaceData(nutritions)
                }
                val nutritionsList = JsonTraslation.JsonToBean(AttentionNourishmentBean::class.java, array.toString()) as List<AttentionNourishmentBean>
                nourishAdapter.addData(nutritionsList)
            }
        }

    }


//         私有方法


    private fun addParams(key: String, value: String, jb: JSONObject) {
        // TextUtils.isEmpty treats null and "" alike, so unset filters never reach the request.
        if (!TextUtils.isEmpty(value)) {
            jb.put(key, value)
        }
    }

    /**
     * Each selected filter group becomes its own paramMap key; a key equal to kinds, startPrice or
     * endPrice would replace that value.
     */
    private fun addParams(jb: JSONObject, map: HashMap<String, String>?) {
        if (map == null || map.size == 0) {
            return
        }
        val it = map.keys.iterator()
        while (it.hasNext()) {
            val key = it.next()
            jb.put(key, map[key])
        }

    }

}
