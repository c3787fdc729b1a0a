/*
 * Shows a cosmetology sub-category screen with a grid of sub-project tags, a description panel for
 * the chosen tag, a three-part drop-down filter (region, sort, filter groups) and a paged list of
 * organisations. Every request is sent through dealWithData with a numeric code, and replies are
 * handled by that same code in dealWithPageData for arrays or in the JSONObject overload of
 * dealWithData. The drop-down menu is built by a chain of requests: hot cities, then sort config,
 * then filter config, then initFilterData. projectId, the region fields, sort, filterResultMap and
 * page are shared state that getCosOrgList reads on every list request. A tag change or filter
 * change resets page to 1 before reloading.
 */
package com.mw.health.mvc.activity.main.cosmetology

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
import com.mw.health.mvc.activity.common.IntroduceWebActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.cosmetology.CosChildAdapter
import com.mw.health.mvc.adapter.cosmetology.CosmetologyProjectAdapter
import com.mw.health.mvc.bean.costology.CosChildBean
import com.mw.health.mvc.bean.costology.MCRBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_medical_child.*

import org.json.JSONArray
import org.json.JSONObject

class MedicalChildActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener,
    IFilterCloseListener {
    /**
     * Assigned directly in initDropDownMenu and also bound by ButterKnife there; every later use
     * unwraps it with !!, so the menu must be set up before any filter callback arrives.
     */
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null

    lateinit var medicalChildAdapter: CosChildAdapter
    private lateinit var tagAdapter: CosmetologyProjectAdapter

    private var mPaddingSize: Int = 0

    private lateinit var mSearchHistoryPaint: Paint

    var tags: ArrayList<MCRBean> = ArrayList()
    var ccbs: ArrayList<CosChildBean> = ArrayList()

    /**
     * 1-based page sent to orgList.do; totalPages is updated from each list reply and limits how
     * far load-more goes.
     */
    var page = 1
    var totalPages = 1
    /**
     * Region filter ids sent only when non-empty; set by the region column of onFilterDone and
     * cleared by onChangeKind.
     */
    var pro: String = ""
    var city: String = ""
    var town: String = ""
    /**
     * Device coordinates as text, left empty when the stored value is near zero so addParams omits
     * them.
     */
    var lan: String = ""
    var lng: String = ""
    /**
     * Id of the chosen sort item; empty means no sort parameter is sent.
     */
    var sort: String = ""

    /**
     * Set only by the sort-config reply (code 1); initFilterData reads it, so it must be loaded
     * before the filter menu is built.
     */
    lateinit var sortsConfig: Array<FilterItem>
    /**
     * Maps a filter group's filterId to its chosen item ids joined by commas; each entry becomes
     * its own request parameter.
     */
    private var filterResultMap: HashMap<String, String> = HashMap()

    /**
     * Id sent as bId or parentId in requests; it switches to a tag's id when a tag is picked and
     * falls back to kindId for the "全部" tag.
     */
    var projectId = ""
    var projectName = ""
    /**
     * Keeps the res_id the screen was opened with, so selecting the default tag can restore
     * projectId.
     */
    var kindId = ""
    /**
     * False while the filter panel is open; the app-bar listener then leaves the to-top icon
     * hidden even when collapsed.
     */
    var isToTop = true

    override fun getActivityId(): Int {
        return R.layout.activity_medical_child
    }

    /**
     * Handles taps on the three views registered in initView; other ids fall through the when and
     * are ignored.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.search_header -> {
                val intent = Intent(this, SearchNormalActivity::class.java)
                // The search screen receives the current projectId as "type" and the text now
                // shown in the search header.
                intent.putExtra("search_title", "005")
                intent.putExtra("type", projectId)
                val searchTitle = findViewById<TextView>(R.id.tv_search_name)
                intent.putExtra("search_title_name", searchTitle.text.toString())
                startActivity(intent)
            }
            // Expanding the app bar brings the header back into view, and the icon is hidden at
            // once instead of waiting for the EXPANDED callback.
            R.id.iv_to_top -> {
                val barlayout = findViewById<android.support.design.widget.AppBarLayout>(R.id.barlayout)
                barlayout.setExpanded(true)

                val toTopIcon = findViewById<ImageView>(R.id.iv_to_top)
                toTopIcon.visibility = View.GONE
            }

            R.id.tv_check_project_info -> {
                val intent = Intent(this, IntroduceWebActivity::class.java)
                intent.putExtra(
                    "h_url",
                    "https://www.health-portal.example/appweb/detail/improveIntro.html?name=improveIntro&id=$projectId"
                )
                intent.putExtra("doctor", projectName)
                startActivity(intent)
            }
        }
    }

    /**
     * Both adapters are created before any request goes out, because the reply handlers write into
     * tagAdapter and medicalChildAdapter, which are lateinit.
     */
    override fun initView() {
        hasPage = true
        val title = intent.getStringExtra("005")
        showTitleText(title)
        findViewById<RelativeLayout>(R.id.search_header).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tv_check_project_info).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_to_top).setOnClickListener(this)
        // This id is also the fallback kind id, so it must be present in the launch intent.
        projectId = intent.getStringExtra("res_id")
        kindId = projectId

        SharePreferenceUtils.getInstance().city!!.let {
            // Values between -0.01 and 0.01 are treated as no location. For example, lan 0.005
            // becomes "" and is not sent, while lan 31.2 becomes "31.2".
            if (it.lan > -0.01 && it.lan < 0.01) {
                lan = ""
            } else {
                lan = "${it.lan}"
            }
            if (it.lon > -0.01 && it.lon < 0.01) {
                lng = ""
            } else {
                lng = "${it.lon}"
            }
        }

        // Call order matters: adapters are set up first, then the guide, the drop-down chain and
        // the first list page are requested.
        initTagTitle()
        initData()
        getProjectGuide()
        initDropDownMenu()
        getCosOrgList()

        // Pull-to-refresh is off; only load-more at the bottom is enabled, and it is paused while
        // the filter panel is open.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableOverScrollBounce(false)
        // With page 1 and totalPages 3, a pull moves page to 2 and fetches it, and
        // finishLoadMore(2000) ends the spinner after 2000 ms. When page has reached totalPages,
        // the footer is marked as having no more data instead.
        refreshLayout.setOnLoadMoreListener {
            if (page < totalPages) {
                page++
                getCosOrgList()
                it.finishLoadMore(2000)
            } else {
                it.finishLoadMoreWithNoMoreData()
            }
        }

        // Shows the to-top icon once the header leaves the expanded state, but only while isToTop
        // is true, so it stays hidden while the filter is open.
        barlayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (state == State.EXPANDED) {

                    val toTopIcon = findViewById<ImageView>(R.id.iv_to_top)
                    toTopIcon.visibility = View.INVISIBLE
                    //展开状态
                } else if (state == State.COLLAPSED) {
                    if (isToTop) {

                        val toTopIcon = findViewById<ImageView>(R.id.iv_to_top)
                        toTopIcon.visibility = View.VISIBLE
                    }
                    //折叠状态
                } else {
                    if (isToTop) {
                        //中间状态
                        val toTopIcon = findViewById<ImageView>(R.id.iv_to_top)
                        toTopIcon.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Sets up the four-column grid of sub-project tags filled by the guide reply (code 0).
     */
    private fun initTagTitle() {
        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_medical_child_classify).layoutManager = gridLayoutManager
        tagAdapter = CosmetologyProjectAdapter(this, R.layout.item_project_title, tags)
        findViewById<RecyclerView>(R.id.rv_medical_child_classify).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_medical_child_classify).adapter = tagAdapter
        // Marks only the tapped tag as chosen. A tag with an id shows its description and requests
        // its details (code 3). The empty-id default tag hides the panel and restores kindId.
        // Either way onChangeKind then clears filters and reloads the list.
        tagAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                projectId = (tagAdapter.data[position] as MCRBean).id
                projectName = (tagAdapter.data[position] as MCRBean).kindName
                for (bean in tags) {
                    bean.setChoose(false)
                }
                tags[position].setChoose(true)
                adapter.replaceData(tags)
                if (!TextUtils.isEmpty(projectId)) {
                    findViewById<LinearLayout>(R.id.ll_project_desc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_project_name).text =
                        (tagAdapter.data[position] as MCRBean).kindName
                    getProjectDetail()
                } else {
                    findViewById<LinearLayout>(R.id.ll_project_desc).visibility = View.GONE
                    projectId = kindId
                }
                onChangeKind()
            }
        }
    }

    /**
     * Puts paging, sort, region and filter-group choices back to their defaults so the new kind's
     * list is not filtered by stale choices.
     */
    private fun onChangeKind() {
        page = 1
        sort = ""
        pro = ""
        city = ""
        town = ""

        filterResultMap.clear()

        // The filter groups depend on bId, so they are fetched again for the new projectId. This
        // is skipped until the sort config has arrived, because the filter reply builds the menu
        // from sortsConfig.
        if (::sortsConfig.isInitialized) {
            getFilterConfig()
        }
        getCosOrgList()
    }

    /**
     * Sets up the vertical organisation list backed by ccbs; tapping a row opens the detail page
     * with that row's id as res_id.
     */
    private fun initData() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        medicalChildAdapter = CosChildAdapter(this, R.layout.item_attention_child_org, ccbs)
        findViewById<RecyclerView>(R.id.rv_medical_child).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_medical_child).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_medical_child).adapter = medicalChildAdapter

        initEmptyView()

        // Reads the row from the adapter's data at the tapped position, which is the list
        // currently shown.
        medicalChildAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, DetailWebActivity::class.java)
            intent.putExtra("kind_id", "005")
            intent.putExtra("res_id", (medicalChildAdapter.data[position] as CosChildBean).id)
            intent.putExtra("bid", "")
            startActivity(intent)
        }
    }

    /**
     * The empty layout is shown by the adapter whenever the list has no rows.
     */
    private fun initEmptyView() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        medicalChildAdapter.emptyView = emptyView
    }

    /**
     * Binds the filter view and starts the chain that ends in initFilterData.
     */
    private fun initDropDownMenu() {
        val contentView = findViewById<ViewGroup>(R.id.content_container)
        dropDownMenu = findViewById(R.id.dropDownMenu)
        ButterKnife.bind(this, contentView)

        getHotCities()
    }

    /**
     * Handles a choice in column 0 (region), 1 (sort) or 2 (filter groups). It always resets page
     * to 1, closes the menu and reloads the list.
     */
    override fun onFilterDone(position: Int, data: Any) {
        page = 1
        when (position) {
            // data holds the province, city and town levels in order, and any level can be null.
            // An entry whose desc starts with "全" moves its id up one level: at city level its id
            // becomes pro, and at town level it becomes city. At province level it clears all
            // three.
            0 -> {//地址筛选
                pro = ""
                city = ""
                town = ""
                var desc = ""
                data as Array<FilterType>
                if (data[0] != null) {
                    pro = data[0].id
                    desc = data[0].desc
                    if (desc.startsWith("全")) {//表示改地区被选中
                        pro = ""
                        city = ""
                        town = ""
                    }
                }
                if (data[1] != null) {
                    city = data[1].id
                    desc = data[1].desc
                    if (desc.startsWith("全")) {//表示改地区被选中
                        pro = city
                        city = ""
                    }
                }
                if (data[2] != null) {
                    town = data[2].id
                    desc = data[2].desc
                    if (desc.startsWith("全")) {//表示改地区被选中
                        city = town
                        town = ""
                    }
                }
                // desc ends up as the desc of the last non-null level, which becomes that column's
                // label; if every level is null, the label is left unchanged.
                if (desc != "") {
                    dropDownMenu!!.setPositionIndicatorText(position, desc)
                }
            }
            1 -> {//综合排序
                val sortData = data as FilterItem
                dropDownMenu!!.setPositionIndicatorText(position, sortData.desc)
                sort = sortData.id
            }
            // For each group, the chosen item ids are joined with commas, so items "1" and "4"
            // become "1,4". Groups with null data or no items add no entry.
            2 -> {//筛选
                filterResultMap.clear()
                data as ArrayList<FilterResult>
                for (d in data) {
                    val result = d.data ?: continue
                    var resultIds = ""
                    for (resultItem in result) {
                        if (resultIds.isNotEmpty()) {
                            resultIds += ","
                        }
                        resultIds += resultItem.id
                    }
                    if (resultIds.isNotEmpty()) {
                        filterResultMap[d.filterId] = resultIds
                    }
                }
            }
        }

        // The menu is closed before the reload, which also fires onCloseFilter and turns load-more
        // back on.
        dropDownMenu!!.close()
        getCosOrgList()
    }

    /**
     * Builds the three menu columns; the type codes 2, 1 and 5 line up with the titles and configs
     * at the same index. sortsConfig must already be set, which the chain getSortConfig →
     * getFilterConfig ensures.
     */
    private fun initFilterData(jsonArray: JSONArray) {
        val filterGroups = FilterParser.parse(jsonArray)

        val menuTitles = arrayOf("地区", "智能排序", "筛选")
        val menuTypes = intArrayOf(2, 1, 5)
        val menuConfigs = arrayOfNulls<Any>(3)
        menuConfigs[0] = DropdownMenuConfig.getCityData()
        menuConfigs[1] = sortsConfig
        menuConfigs[2] = filterGroups
        val config = DropdownMenuConfig(menuTitles, menuTypes, menuConfigs)

        // The activity is passed as the done listener, so selections come back to onFilterDone.
        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, config, this))
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)
    }

    /**
     * Collapses the header and pauses load-more while the panel is open, so the list cannot page
     * under it.
     */
    override fun onShowFilter() {
        barlayout.setExpanded(false)//收起
        refreshLayout.setEnableLoadMore(false)
        isToTop = false
        val toTopIcon = findViewById<ImageView>(R.id.iv_to_top)
        toTopIcon.visibility = View.INVISIBLE
    }

    /**
     * Undoes onShowFilter and shows the to-top icon again.
     */
    override fun onCloseFilter() {
        refreshLayout.setEnableLoadMore(true)
        isToTop = true
        val toTopIcon = findViewById<ImageView>(R.id.iv_to_top)
        toTopIcon.visibility = View.VISIBLE
    }

    /**
     * Hot cities are fetched only when DropdownMenuConfig has none yet; the reply (object code 4)
     * stores them and then calls getSortConfig, so both paths continue the same chain.
     */
    private fun getHotCities() {
        if (DropdownMenuConfig.getHotCities() == null) {
            val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getShowOfCity.do", RequestMethod.POST) as StringRequest
            val params = getReqParms()
            dealWithData(4, request, params)
        } else {
            getSortConfig()
        }
    }

    /**
     * Loads the sub-project tags under projectId; handled by code 0 in dealWithPageData.
     */
    private fun getProjectGuide() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/beauty/module.do", RequestMethod.POST) as StringRequest
        val params = getReqParms()
        params.put("parentId", projectId)
        dealWithData(0, request, params)
    }

    /**
     * Loads the sort options; the code 1 reply stores sortsConfig and then requests the filter
     * config.
     */
    private fun getSortConfig() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val params = getReqParms()
        params.put("code", 3)
        dealWithData(1, request, params)
    }

    /**
     * Loads the filter groups for the current projectId; the code 2 reply builds the drop-down
     * menu.
     */
    private fun getFilterConfig() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val params = getReqParms()
        params.put("code", 5)
        params.put("bId", projectId)
        dealWithData(2, request, params)
    }

    /**
     * Loads the description of the selected tag; the code 3 reply fills the four description
     * lines.
     */
    private fun getProjectDetail() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/beauty/detail.do", RequestMethod.POST) as StringRequest
        val params = getReqParms()
        params.put("bId", projectId)
        dealWithData(3, request, params)
    }

    /**
     * Requests one page of organisations with the current filters. Parameters with empty values
     * are left out, so unset filters and a missing location are not sent.
     */
    private fun getCosOrgList() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/beauty/orgList.do", RequestMethod.POST) as StringRequest
        val params = getReqParms()
        params.put("page", "$page")
        addParams("bId", projectId, params)

        addParams("pro", pro, params)
        addParams("city", city, params)
        addParams("town", town, params)
        addParams("lan", lan, params)
        addParams("lng", lng, params)

        addParams("sort", sort, params)
        // Adds one parameter per filter group, with the comma-joined ids as the value.
        addParams(params, filterResultMap)

        dealWithData(4, request, params)
    }

    /**
     * Handles array replies by request code; totalPages is used only by the list branch.
     */
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            // A chosen default tag named "全部" with an empty id is put first, before the server
            // tags. If the server returns no tags, the grid and description panel are hidden.
            0 -> {
                val beans = JsonTraslation.JsonToBean(MCRBean::class.java, array.toString()) as MutableList<MCRBean>
                val defaultBean = MCRBean()
                defaultBean.setChoose(true)
                defaultBean.setId("")
                defaultBean.setKindName("全部")
                tags.add(defaultBean)
                tags.addAll(beans)
                tagAdapter.replaceData(tags)
                if (beans.isEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_project_desc).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_medical_child_classify).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.rv_medical_child_classify).visibility = View.VISIBLE
                }
            }
            1 -> {
                val configs = FilterParser.parseFilterItems(array)
                sortsConfig = configs
                getFilterConfig()
            }
            2 -> {
                initFilterData(array)
            }
            // On page 1 the shown list is emptied and the footer's no-more-data state is cleared
            // before the new rows are added; later pages append to ccbs.
            4 -> {
                this.totalPages = totalPages
                if (page == 1) {
                    refreshLayout.setNoMoreData(false)
                    val data = ArrayList<CosChildBean>()
                    medicalChildAdapter.replaceData(data)
                }
                val beans = JsonTraslation.JsonToBean(CosChildBean::class.java, array.toString()) as MutableList<CosChildBean>
                ccbs.addAll(beans)
                medicalChildAdapter.replaceData(ccbs)
            }
        }
    }

    /**
     * Handles object replies: code 3 fills the project description and code 4 stores the hot
     * cities, then continues the menu chain.
     */
    @SuppressLint("SetTextI18n")
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            3 -> {
                findViewById<TextView>(R.id.tv_project_desc).text = "简介：${jsonObject.optString("details")}"
                findViewById<TextView>(R.id.tv_project_way).text = "治疗方式：${jsonObject.optString("modess")}"
                findViewById<TextView>(R.id.tv_project_price).text = "价格区间：${jsonObject.optString("prices")}元"
                findViewById<TextView>(R.id.tv_project_time).text = "持续时间：${jsonObject.optString("durationTime")}"
            }
            4 -> {
                FilterParser.parseHotCities(jsonObject)
                getSortConfig()
            }
        }
    }

    /**
     * Puts the key only when value is non-empty, so the server gets no empty filter fields.
     */
    private fun addParams(str: String, value: String, obj: JSONObject) {
        if (!TextUtils.isEmpty(value)) {
            obj.put(str, value)
        }
    }

    /**
     * Copies every map entry into the request object; a null or empty map adds nothing.
     */
    private fun addParams(obj: JSONObject, map: HashMap<String, String>?) {
        if (map == null || map.size == 0) return
        for (key in map.keys) {
            obj.put(key, map[key])
        }
    }
}
