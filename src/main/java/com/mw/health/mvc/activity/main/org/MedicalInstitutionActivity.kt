/*
 * Shows a paged list of medical institutions under a grid of institution categories, with a
 * three-tab dropdown menu (region, sort, filter) that narrows the list. initView builds the views
 * and starts three request paths. One is a chain: hot cities (code 6), then sort options (code 1),
 * then filter groups (code 2), and only then is the menu built. The other two load the categories
 * (code 3) and the first page of the list (code 4). Responses arrive in dealWithPageData or
 * dealWithData, keyed by those codes. The filter fields, page and totalPages are shared state that
 * getOrgList turns into request parameters.
 */
package com.mw.health.mvc.activity.main.org

import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.liaoinstan.springview.listener.AppBarStateChangeListener
import com.mv.health.dropdownmenu.DropMenuAdapter
import com.mv.health.dropdownmenu.entity.DropdownMenuConfig
import com.mv.health.dropdownmenu.entity.FilterGroup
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
import com.mw.health.mvc.activity.search.SearchActivity
import com.mw.health.mvc.adapter.org.OrgTitleAdapter
import com.mw.health.mvc.adapter.search.HospitalAdapter
import com.mw.health.mvc.bean.org.RecommendOrgTypeBean
import com.mw.health.mvc.bean.search.HospitalBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_medical_institution.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MedicalInstitutionActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {


    /**
     * Filled from the stored user city in initView; if lng is 0.0, both coordinates are left out
     * of the list request.
     */
    var lan: Double = 0.0
    var lng: Double = 0.0


    override fun getActivityId(): Int {
        return R.layout.activity_medical_institution
    }

    override fun onClick(v: View?) {
        // The view is force-unwrapped, so a null argument throws here.
        when (v!!.id) {
            R.id.search_header -> {
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("search_title", "medical_institution")
                startActivity(intent)
            }
            // Scrolls the list to its top and expands the app bar, so the button is hidden until
            // the bar collapses again.
            R.id.iv_to_top -> {
                rv_medical_institution.scrollToPosition(0)
                barlayout.setExpanded(true)
                iv_to_top.visibility = View.GONE
            }
        }
    }

    /**
     * Assigned twice: by findViewById and by the ButterKnife bind in initDropDownMenu. It is null
     * until then, and every later use force-unwraps it.
     */
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null

    /**
     * Both adapters are lateinit and are used by the response handlers, so they must be created
     * before getRecommendOrgType and getOrgList send their requests.
     */
    override fun initView() {
        setHasPage(true)
        showTitleText("机构地图")
        search_header.setOnClickListener(this)
        iv_to_top.setOnClickListener(this)
        val userCityBean = SharePreferenceUtils.getInstance().city
        lan = userCityBean.lan
        lng = userCityBean.lon
        initHospitalClassifyView()
        initHospitalBeanView()
        initDropDownMenu()
        getRecommendOrgType()
        getOrgList()
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setEnableAutoLoadMore(false)
        // A refresh goes back to page 1, so the code 4 response clears the adapter before the new
        // rows are shown.
        refreshLayout.setOnRefreshListener { refreshLayout ->
            page = 1
            getOrgList()
            refreshLayout.finishRefresh(200) }
        refreshLayout.setOnLoadMoreListener { refreshLayout ->
            if (page < totalPages) {
                page++
                getOrgList()
                refreshLayout.finishLoadMore(2000)
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData()
            }

        }
        // The button only reappears when isToTop is true, which onShowFilter clears while the
        // filter panel is open.
        barlayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    iv_to_top.visibility = View.INVISIBLE
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    if (isToTop)
                        iv_to_top.visibility = View.VISIBLE
                } else {
                    if (isToTop)
                        iv_to_top.visibility = View.VISIBLE
                }
            }
        })
    }

    private lateinit var tagAdapter: OrgTitleAdapter
    private var titles: ArrayList<RecommendOrgTypeBean> = ArrayList<RecommendOrgTypeBean>()

    private fun initHospitalClassifyView() {
        val rvLayoutManager = GridLayoutManager(this, 4);
        rv_medical_institution_classify.layoutManager = rvLayoutManager
        tagAdapter = OrgTitleAdapter(R.layout.item_project_title, titles)
        rv_medical_institution_classify.setHasFixedSize(true)
        rv_medical_institution_classify.adapter = tagAdapter
        // The category value is sent as a string ("" + value), together with its display name.
        tagAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val intent = Intent(this@MedicalInstitutionActivity, InstitutionChildActivity::class.java)
            intent.putExtra("medical_institution_type", "" + titles.get(position).value)
            intent.putExtra("medical_institution", titles.get(position).name)
            startActivity(intent)
        }
    }

    private lateinit var hospitalAdapter: HospitalAdapter
    private var hospitals: ArrayList<HospitalBean> = ArrayList<HospitalBean>()
    /**
     * One-based page index sent with every list request; all filter changes and refreshes reset it
     * to 1.
     */
    var page = 1
    var totalPages = 1
    private fun initHospitalBeanView() {
        hospitalAdapter = HospitalAdapter(this, R.layout.item_attention_child_org, this.hospitals)
        hospitalAdapter.addData(hospitals)
        val rvLayoutManager = LinearLayoutManager(this);
        rvLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_medical_institution.layoutManager = rvLayoutManager
        rv_medical_institution.itemAnimator = DefaultItemAnimator()
        rv_medical_institution.setHasFixedSize(true)
        rv_medical_institution.adapter = hospitalAdapter
        // The clicked row is read from the adapter's current data, so the position matches what is
        // on screen.
        hospitalAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val intent = Intent(this@MedicalInstitutionActivity, DetailWebActivity::class.java)
            intent.putExtra("kind_id", "003")
            intent.putExtra("res_id", hospitalAdapter.getData().get(position).id)
            intent.putExtra("pid", hospitalAdapter.getData().get(position).pId)
            startActivity(intent)
        }
        initEmptyView()
    }

    private fun initEmptyView() {
        // BaseQuickAdapter shows this view whenever its data list is empty.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        hospitalAdapter.setEmptyView(emptyView)
    }


    /**
     * Set by the code 1 response and read in initFilterData. The request chain only asks for the
     * filter groups after this is set, so it is filled before the menu is built.
     */
    lateinit var sortsConfig: Array<FilterItem>
    private fun initDropDownMenu() {
        val contentView = findViewById<ViewGroup>(R.id.content_container)
        dropDownMenu = findViewById(R.id.dropDownMenu)
        ButterKnife.bind(this@MedicalInstitutionActivity, contentView)
        // Starts the request chain that ends in initFilterData; the menu has no adapter until that
        // chain completes.
        getHotCities()

    }

    /**
     * Current filter selections. An empty string means the field is not sent, because addParams
     * skips empty values.
     */
    var pro: String = ""
    var city: String = ""
    var town: String = ""
    var sort: String = ""
    private var filterResultMap: HashMap<String, String> = HashMap<String, String>()
    /**
     * position is the menu tab (0 region, 1 sort, 2 filter). Each branch resets the page to 1 and
     * reloads the list, and the menu is closed after any tab.
     */
    override fun onFilterDone(position: Int, data: Any) {
        page = 1
        when (position) {
            //地区
            0 -> {
                pro = ""
                city = ""
                town = ""
                var desc: String = ""
                // The three levels are province, city and town; a null entry means that level was
                // not picked. An entry whose desc starts with "全" moves its id up one level.
                // Example: [P, C, T with desc "全…"] gives pro = P.id, city = T.id, town = "".
                val pca: Array<FilterType> = data as Array<FilterType>
                if (null != pca.get(0)) {
                    pro = pca.get(0).id
                    desc = pca.get(0).desc
                    // A first-level "全" entry clears every region field, so no region is sent.
                    if (desc.startsWith("全")) {
                        pro = ""
                        city = ""
                        town = ""
                    }
                }
                if (null != pca.get(1)) {
                    city = pca.get(1).id
                    desc = pca.get(1).desc
                    if (desc.startsWith("全")) {
                        pro = city
                        city = ""
                    }
                }
                if (null != pca.get(2)) {
                    town = pca.get(2).id
                    desc = pca.get(2).desc
                    if (desc.startsWith("全")) {
                        city = town
                        town = ""
                    }
                }
                // desc holds the description of the deepest non-null level, which becomes the tab
                // label.
                if ("" != desc) {
                    dropDownMenu!!.setPositionIndicatorText(position, desc)
                }
                getOrgList()
            }
            //排序
            1 -> {
                Log.i("BOOGLE", data.toString())
                val filterItem = data as FilterItem
                dropDownMenu!!.setPositionIndicatorText(position, filterItem.desc)
                sort = filterItem.id
                getOrgList()
            }
            //筛选
            2 -> {
                // Cleared first, so only the groups in this latest result are sent.
                filterResultMap.clear()
                val results = data as ArrayList<FilterResult>
                for (result in results) {
                    val list: List<FilterItem>? = result.data
                    if (list == null) {
                        continue
                    }
                    // Selected ids in one group are joined with commas. For example, a group with
                    // filterId "k" and items "a" and "b" becomes k = "a,b".
                    var queryParam = ""
                    for (item in list) {
                        if (queryParam.isNotEmpty()) {
                            queryParam += ","
                        }
                        queryParam += item.id
                    }
                    // Groups with no selected items are left out entirely.
                    if (queryParam.isNotEmpty()) {
                        filterResultMap.put(result.filterId, queryParam)
                    }
                }
                getOrgList()
            }
        }
        dropDownMenu!!.close()
    }

    /**
     * Runs only after the code 2 response, which is the last step of the chain, so the hot cities
     * and sortsConfig are already loaded.
     */
    private fun initFilterData(data: JSONArray) {
        //init filter data
        val groups: Array<FilterGroup> = FilterParser.parse(data)

        //init filter view
        val positionIndicatorTexts = arrayOf("地区", "排序", "筛选")
        val types = intArrayOf(2, 1, 5)
        // The data arrays follow the tab order: region data, sort items, filter groups.
        val configuration = DropdownMenuConfig(positionIndicatorTexts, types, arrayOf(DropdownMenuConfig.getCityData(), sortsConfig, groups))
        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, configuration, this))
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)
    }

    /**
     * While the panel is open, the app bar collapses, load-more is turned off and the to-top
     * button is hidden.
     */
    override fun onShowFilter() {
        barlayout.setExpanded(false)
        refreshLayout.setEnableLoadMore(false)
        isToTop = false
        iv_to_top.visibility = View.GONE
    }

    /**
     * Gates the to-top button in the app bar listener; onShowFilter and onCloseFilter toggle it.
     */
    var isToTop = true
    override fun onCloseFilter() {
        refreshLayout.setEnableLoadMore(true)
        isToTop = true
        iv_to_top.visibility = View.VISIBLE
    }



    /**
     * 获取热门城市
     */
    private fun getHotCities() {
        // Hot cities are kept in DropdownMenuConfig. When they are missing, the code 6 handler
        // parses them and then calls getSortConfig, so both branches continue the chain.
        if (null == DropdownMenuConfig.getHotCities()) {
            val request = NoHttp.createStringRequest("https://service.example/app/filter/getShowOfCity.do", RequestMethod.POST) as StringRequest
            dealWithData(6, request, getReqParms())
        } else {
            getSortConfig()
        }
    }

    /**
     * 获取排序配置信息
     */
    private fun getSortConfig() {
        val request = NoHttp.createStringRequest("https://service.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        reqParms.put("code", 2)
        dealWithData(1, request, reqParms)
    }

    /**
     * 获取筛选配置信息
     */
    @Throws(JSONException::class)
    private fun getFilterConfig() {
        val request = NoHttp.createStringRequest("https://service.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        reqParms.put("code", 3)
        dealWithData(2, request, reqParms)
    }


    /**
     * 获取主要机构配置
     */
    private fun getRecommendOrgType() {
        val request = NoHttp.createStringRequest("https://service.example/app/filter/getOrgKind.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        dealWithData(3, request, reqParms)
    }

    /**
     * 获取门店列表
     */
    private fun getOrgList() {
        // Builds the request from the shared state: a 10-row page, the region and sort fields when
        // non-empty, the coordinates, and the filter groups.
        val request = NoHttp.createStringRequest("https://service.example/app/org/listOrg.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        reqParms.put("page", "" + page)
        reqParms.put("pageSize", "10")
        addParams("pro", this@MedicalInstitutionActivity.pro, reqParms)
        addParams("city", this@MedicalInstitutionActivity.city, reqParms)
        addParams("town", this@MedicalInstitutionActivity.town, reqParms)

        addParams("sort", this@MedicalInstitutionActivity.sort, reqParms)
        // Compares the string form, so only a longitude of exactly 0.0 leaves out both lng and
        // lan.
        if (!lng.toString().equals("0.0")) {
            addParams("lng", lng.toString(), reqParms)
            addParams("lan", lan.toString(), reqParms)
        }
        // Each filter group is sent as its own parameter, named by its filterId.
        addParams(reqParms,this@MedicalInstitutionActivity.filterResultMap)
        dealWithData(4, request, reqParms)
    }

    /**
     * what is the request code passed to dealWithData when the request was sent; totalPages is
     * only used by the list response.
     */
    @Throws(JSONException::class)
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            1 -> {
                //sort
                sortsConfig = FilterParser.parseFilterItems(array)
                // The next step of the chain; the filter groups are only requested once the sort
                // items exist.
                getFilterConfig()
            }
            2 -> {
                initFilterData(array)
            }
            3 -> {
                //机构类型
                val items = JsonTraslation.JsonToBean(RecommendOrgTypeBean::class.java, array.toString()) as List<RecommendOrgTypeBean>
                // Appends to the shared titles list, which is loaded once from initView.
                titles.addAll(items)
                tagAdapter.replaceData(titles)
            }
            4 -> {
                // Stored so the load-more listener knows when to stop.
                this@MedicalInstitutionActivity.totalPages = totalPages
                // On the first page, the rows shown so far are replaced by an empty list before
                // the new rows are added.
                if (1 == page) {
                    val hospitalBeans: MutableList<HospitalBean> = ArrayList<HospitalBean>()
                    hospitalAdapter.replaceData(hospitalBeans)
                }

                val beans = JsonTraslation.JsonToBean(HospitalBean::class.java, array.toString()) as List<HospitalBean>
                hospitals.addAll(beans)
                hospitalAdapter.replaceData(hospitals)
            }
        }
    }

    override fun dealWithData(data: JSONObject, what: Int) {

        when (what) {
            6 -> {
                // Parses the hot cities into the shared configuration, then continues the chain
                // with the sort request.
                FilterParser.parseHotCities(data)
                getSortConfig()
            }
        }
    }
    @Throws(JSONException::class)
    private fun addParams(field: String, value: String, params: JSONObject) {
        // TextUtils.isEmpty is true for both null and "", so neither value is put into the
        // request.
        if (!TextUtils.isEmpty(value)) {
            params.put(field, value)
        }
    }
    @Throws(JSONException::class)
    private fun addParams(reqParms: JSONObject, filterResultMap: HashMap<String, String>?) {
        // A null or empty map adds nothing; otherwise every key is copied into the request as a
        // parameter.
        if(filterResultMap == null || filterResultMap.size == 0){
            return
        }
        for (key in filterResultMap.keys) {
            reqParms.put(key,filterResultMap.get(key))
        }
    }
}
