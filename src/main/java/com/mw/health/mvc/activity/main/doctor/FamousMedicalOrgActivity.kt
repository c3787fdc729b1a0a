/*
 * Shows a doctor list that can be filtered by region, sort order and extra criteria, above a grid
 * of organisation tags that each open a hospital screen. initView creates both adapters first and
 * then starts the requests, so the lateinit adapters exist before any response arrives. Each
 * request carries a numeric code, and the response comes back under that code to dealWithPageData
 * or dealWithData. The filter menu is built through a chain of requests: hot cities (6), then
 * sorts (1), then filters (2). Filter choices and paging are kept in fields that getDoctorList
 * reads on every call.
 */
package com.mw.health.mvc.activity.main.doctor

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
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
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.attention.AttentionDoctorAdapter
import com.mw.health.mvc.adapter.org.RcOrgTitleAdapter
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.mvc.bean.org.RecommentOrgTitleBean
import com.mw.health.util.JsonTraslation
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_famous_medical_org.*

import org.json.JSONArray
import org.json.JSONObject

class FamousMedicalOrgActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {

    private lateinit var tagAdapter : RcOrgTitleAdapter
    var tags = ArrayList<RecommentOrgTitleBean>()
    lateinit var doctorAdapter: AttentionDoctorAdapter
    var doctors = ArrayList<AttentionDoctorBean>()
    /**
     * page is the next doctor page to request, starting at 1. totalPages is overwritten by every
     * doctor-list response and caps load-more.
     */
    var page: Int = 1
    var totalPages: Int = 1
    /**
     * An empty value means no constraint, because addParams leaves empty strings out of the
     * request.
     */
    var pro : String = "";
    var city : String =  "";
    var town : String = "";
    var sort : String = "";
    var week : String = "";

    override fun onClick(v: View?) {
        // Only the search header is registered with this listener, so any other id falls through
        // and does nothing.
        when(v!!.id){
            R.id.iv_search -> {
                val intent = Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title","fm_hospital")
                intent.putExtra("type","")
                startActivity(intent)
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_famous_medical_org
    }



    override fun initView() {
        // Adapters are set up before the requests below, because the responses call replaceData on
        // them.
        setHasPage(true)
        showTitleText("按机构查找医生")
        search_header.setOnClickListener(this)
        initTagTitle()
        initData()
        initDropDownMenu()
        getOrgList()
        getDoctorList()
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh resets the page and reloads the org tags and the first doctor page.
                // finishRefresh(2000) ends the animation after 2 s whether or not the response has arrived.
                page=1;
                tags.clear();
                getOrgList()
                getDoctorList()
                refreshLayout.finishRefresh(2000)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // totalPages comes from the last doctor response. With page 3 of 3, the layout
                // reports no more data instead of sending a request.
                if (page<totalPages) {
                    page += 1;
                    getDoctorList()
                    refreshLayout.finishLoadMore(2000)
                }else{
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
    }

    private fun initTagTitle() {
        // Four tag columns per row.
        var manager= GridLayoutManager(this,4);
        rv_famous_medical_org_classify.layoutManager = manager
        tagAdapter = RcOrgTitleAdapter(this, R.layout.item_project_title, tags);
        rv_famous_medical_org_classify.setHasFixedSize(true)
        rv_famous_medical_org_classify.adapter = tagAdapter
        // The list index is resolved against the adapter's current data, so the clicked tag's name
        // and value are passed to FamousHospitalActivity.
        tagAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val intent = Intent(this@FamousMedicalOrgActivity,FamousHospitalActivity::class.java)
            intent.putExtra("003",(tagAdapter.data[i] as RecommentOrgTitleBean).name)
            intent.putExtra("org_id",(tagAdapter.data[i] as RecommentOrgTitleBean).value)
            startActivity(intent)
        }
    }
    private fun initData() {
        val manager= LinearLayoutManager(this);
        manager.orientation = LinearLayoutManager.VERTICAL
        doctorAdapter = AttentionDoctorAdapter(this,R.layout.item_attention_child_doctor,doctors)
        rv_famous_medical_org.layoutManager = manager
        rv_famous_medical_org.setHasFixedSize(true)
        rv_famous_medical_org.adapter = doctorAdapter
        // Opens the doctor's detail page by its id. The constant kind_id is sent unchanged.
        doctorAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val intent = Intent(this@FamousMedicalOrgActivity, DetailWebActivity::class.java)
            intent.putExtra("res_id",(doctorAdapter.data[i] as AttentionDoctorBean).id)
            intent.putExtra("kind_id","002")
            startActivity(intent)
        }
    }

    private fun initDropDownMenu() {
        // Both findViewById and ButterKnife.bind fill dropDownMenu. This must happen before
        // getHotCities, because its chain ends in initFilterData, which dereferences dropDownMenu.
        val v = findViewById<ViewGroup>(R.id.content_container)
        dropDownMenu = findViewById(R.id.dropDownMenu)
        ButterKnife.bind(this,v)
        getHotCities()
    }

    /**
     * Set by the code 1 response. getFilterConfig is only requested after that, so initFilterData
     * can read it safely.
     */
    lateinit var sortsConfig:Array<FilterItem>
    override fun onFilterDone(position: Int, data: Any) {
        // Any new filter restarts at page 1, so the code 4 response clears the old list instead of
        // appending to it.
        page = 1;
        when (position) {
            // The region column returns up to three levels: province, city and town. All three are
            // cleared first, so an unused level never keeps an old id.
            0 -> {
                pro = ""
                city = ""
                town = ""
                var text = ""
                val items = data as Array<FilterType>?
                if (items!![0] != null) {
                    pro = items[0].id
                    text = items!![0].desc
                    // A desc starting with 全 means the whole parent level. At the province level
                    // this drops every region constraint.
                    if (text.startsWith("全")) {
                        pro = "";
                        city = pro;
                        town = pro;
                    }
                }
                if (items!![1] != null) {
                    city = items!![1].id
                    text = items!![1].desc
                    // For example, province P with the city entry 全… that has id C gives pro = C
                    // and city = "". The entry's own id then stands for the parent level.
                    if (text.startsWith("全")) {
                        pro = city;
                        city = "";
                    }
                }
                if (items!![2] != null) {
                    town = items!![2].id
                    text = items!![2].desc
                    if (text.startsWith("全")) {
                        city = town;
                        town = "";
                    }
                }
                // text holds the desc of the deepest level chosen, and that becomes the column's
                // indicator label.
                if (text != "") {
                    dropDownMenu!!.setPositionIndicatorText(position, text);
                }

                getDoctorList()
            }
            // The sort column returns a single FilterItem. Its id becomes the sort parameter, and
            // its desc becomes the label.
            1 -> {
                Log.i("BOOGLE",data.toString())
                val filterItem = data as FilterItem?
                dropDownMenu!!.setPositionIndicatorText(position, filterItem!!.desc);
                sort = filterItem!!.id;
                getDoctorList()
            }
            // The extra-filter column returns several FilterResults. The map is rebuilt, not
            // merged, so criteria that were deselected disappear.
            2 -> {
                filterResultMap.clear();
                for (temp in data as ArrayList<FilterResult>) {
                    if (temp.data == null) {
                        continue;
                    }
                    var values = ""
                    // The ids are joined with commas. For example, items a and b under filterId f
                    // give f → "a,b". A result with no items adds no key.
                    for (item in temp.data) {
                        if (values.length > 0) {
                            values += ","
                        }
                        values += item.id
                    }
                    if (values.length > 0) {
                        filterResultMap[temp.filterId] = values;
                    }
                }
                getDoctorList()
            }
            else -> {
            }
        }
        // The menu closes after every selection. This also triggers onCloseFilter, which turns
        // load-more back on.
        dropDownMenu!!.close()
    }

    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            1 -> {
                // The sorts are stored first, and only then are the filters requested. This keeps
                // the sort, filter and menu steps in that order.
                sortsConfig = FilterParser.parseFilterItems(array);
                getFilterConfig();
            }
            2 -> initFilterData(array)
            3 ->{
                // The org tags are appended to the shared tags list. A refresh clears that list
                // before requesting the tags again, which keeps entries from appearing twice.
                var bb = JsonTraslation.JsonToBean(RecommentOrgTitleBean::class.java, array.toString()) as List<RecommentOrgTitleBean>
                tags.addAll(bb)
                tagAdapter.replaceData(tags)
            }
            4 ->{
                this.totalPages = totalPages;
                if(page==1) {
                    // the adapter shares the doctors list, so replacing with an empty list clears it
                    val tempDoctors=ArrayList<AttentionDoctorBean>();
                    doctorAdapter.replaceData(tempDoctors);
                }
                // On later pages, the new doctors are appended to the list that is already loaded.
                val beans = JsonTraslation.JsonToBean(AttentionDoctorBean::class.java, array.toString()) as List<AttentionDoctorBean>
                doctors.addAll(beans)
                doctorAdapter.replaceData(doctors)
            }
            else -> {
            }
        }
    }

    private fun initFilterData(result:JSONArray) {
        // Builds the filter column from the server filters plus a "week" entry. The result is the
        // third column.
        val filters = FilterParser.parseAndJoinWithWeek("week", "就诊日期", true,result);
        val headers: Array<String> = arrayOf("地区", "智能排序", "筛选");
        // The three headers match the positions 0, 1 and 2 that onFilterDone handles. The data
        // array is in the same order: cities, sorts, filters.
        val config = DropdownMenuConfig(headers, intArrayOf(2, 1, 5), arrayOf<Any>(DropdownMenuConfig.getCityData(), sortsConfig, filters));
        val adapter = DropMenuAdapter(this, config, this);
        dropDownMenu!!.setMenuAdapter(adapter)
        dropDownMenu!!.setFilterShowListener(this);
        dropDownMenu!!.setFilterCloseListener(this);
    }

    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu:DropDownMenu?= null;
    override fun onShowFilter() {
        // While the menu is open, the app bar collapses and load-more is off, so a pull gesture
        // cannot page the list behind the menu.
        barlayout.setExpanded(false)
        refreshLayout.setEnableLoadMore(false);
    }

    override fun onCloseFilter() {
        refreshLayout.setEnableLoadMore(true);
    }

    private fun getHotCities() {
        // Hot cities are cached in DropdownMenuConfig after the first fetch. If the cache is
        // filled, the code 6 request is skipped and the chain goes straight to the sorts.
        if (DropdownMenuConfig.getHotCities() == null) {
            val request = NoHttp.createStringRequest("https://www.healthservice.example/app/filter/getShowOfCity.do", RequestMethod.POST) as StringRequest
            val obj = getReqParms()
            dealWithData(6, request, obj);
        }else{
            getSortConfig();
        }
    }

    private fun getSortConfig() {
        val request = NoHttp.createStringRequest("https://www.healthservice.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val obj = getReqParms()
        // The code value in the request body picks the config set: 4 for sorts here, and 3 for
        // filters in getFilterConfig.
        obj.put("code", 4);
        dealWithData(1, request, obj);
    }

    private fun getFilterConfig() {
        val request = NoHttp.createStringRequest("https://www.healthservice.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val obj = getReqParms()
        obj.put("code", 3);
        dealWithData(2, request, obj);
    }

    private fun getOrgList() {
        val request = NoHttp.createStringRequest("https://www.healthservice.example/app/filter/getOrgKind.do", RequestMethod.POST) as StringRequest
        val obj = getReqParms()
        dealWithData(3, request, obj);
    }

    private fun getDoctorList() {
        val request = NoHttp.createStringRequest("https://www.healthservice.example/app/doc/list.do", RequestMethod.POST) as StringRequest
        val obj = getReqParms()
        // page is sent as a string. pageSize is fixed at 10 per request.
        obj.put("page", page.toString() + "")
        obj.put("pageSize", "10")
        addParams("pro", pro, obj);
        addParams("city", city, obj);
        addParams("town", town, obj);
        addParams("sort", sort, obj);
        addParams("week", week, obj);
        // Each filterResultMap entry becomes its own top-level parameter, keyed by filterId.
        addParams(obj,filterResultMap)
        dealWithData(4, request, obj);
    }

    private var filterResultMap:HashMap<String,String> = HashMap();

    /**
     * Only code 6 (hot cities) arrives here. The response is parsed into the shared cache, and
     * then the sort request continues the menu chain.
     */
    override fun dealWithData(obj: JSONObject, what: Int) {
        when (what) {
            6 -> {
                FilterParser.parseHotCities(obj);
                getSortConfig();
            }
            else -> {
            }
        }
    }

    private fun addParams(key: String, value: String, jsonObject: JSONObject) {
        // Empty values are left out, so no empty parameter is sent for a cleared filter.
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key, value);
        }
    }

    private fun addParams(obj: JSONObject, map:HashMap<String,String>?) {
        // A null or empty map adds nothing.
        if(map==null || map.size==0) return;
        for(key in map.keys){
            obj.put(key,map[key])
        }
    }
}
