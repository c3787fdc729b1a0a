/*
 * Shows doctors for one illness, named by the ill_name and ill_id extras: a horizontal strip of
 * recommended doctors, an image carousel, and a paged vertical doctor list that a three-tab
 * dropdown menu narrows. Each request builds a JSON parameter object and passes it to the base
 * class's dealWithData with an integer code. Results come back through dealWithPageData for array
 * payloads, or dealWithData(JSONObject, Int) for code 6, and both switch on that same code. The
 * menu is built by a chain of requests: hot cities (code 6, skipped when already cached), then
 * sort options (1), then filter groups (2), and only then is the menu adapter set. Filter choices
 * and the page number live in fields that getDoctorList reads each time it builds a list request.
 */
package com.mw.health.mvc.activity.main.doctor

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
import com.mw.health.mvc.adapter.attention.AttentionDoctorAdapter
import com.mw.health.mvc.adapter.medical.RecommendDcAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SpacesItemDecoration
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Transformer

import kotlinx.android.synthetic.main.activity_famous_doctor_by_ill.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FamousDoctorByIllActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {

    lateinit var rcDcsAdapter: RecommendDcAdapter
    lateinit var doctorAdapter: AttentionDoctorAdapter

    /**
     * Carousel image addresses, rebuilt from banners in the same order, so a carousel position
     * indexes both lists.
     */
    var images = arrayListOf<String>()
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null
    internal var banners: List<BannerBean>? = null
    /**
     * Recommended doctors; each recommend response is appended here and the list is not cleared in
     * this class.
     */
    var medicals = arrayListOf<AttentionDoctorBean>()
    var doctors = arrayListOf<AttentionDoctorBean>()
    var illid: String = ""
    /**
     * Next list page to request, starting at 1; totalPages is taken from the last list response
     * and caps load-more.
     */
    var page: Int = 1
    var totalPages: Int = 1

    /**
     * Region and sort choices; an empty string means addParams leaves that key out of the list
     * request.
     */
    var pro = ""
    var city = ""
    var town = ""
    var sort = ""

    /**
     * Set from the sort response (code 1) before the filter request goes out, so initFilterData
     * can read it when the code 2 response arrives.
     */
    lateinit var sortsConfig: Array<FilterItem>

    /**
     * Filter-tab selections, mapping a filter id to its comma-joined item ids; they are sent as
     * top-level keys of the list request.
     */
    private var filterResultMap = HashMap<String, String>()
    override fun onClick(v: View?) {
        if (v!!.id == R.id.search_header) {
            val intent = Intent(this, SearchNormalActivity::class.java)
            intent.putExtra("search_title", "doctor")
            intent.putExtra("search_title_name", "搜索医生姓名")
            intent.putExtra("ill_id", illid)
            startActivity(intent)
        }
    }

    override fun initView() {
        hasPage = true
        val ill_name = intent.getStringExtra("ill_name")
        showTitleText(ill_name)
        illid = intent.getStringExtra("ill_id")
        // Only the search header uses this activity as a click listener, so onClick checks that id
        // alone.
        search_header.setOnClickListener(this)

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_famous_doctor_recommend_classify.layoutManager = mLayoutManager
        rv_famous_doctor_recommend_classify.setHasFixedSize(true)
        rv_famous_doctor_recommend_classify.addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(this, 20f)))


        val mLayoutManager1 = LinearLayoutManager(this)
        mLayoutManager1.orientation = LinearLayoutManager.VERTICAL
        rv_famous_doctor_by_ill.layoutManager = mLayoutManager1
        rv_famous_doctor_by_ill.setHasFixedSize(true)

        // The adapters are built over the medicals and doctors fields, which the response handlers
        // fill later.
        rcDcsAdapter = RecommendDcAdapter(this, R.layout.item_guide_recommend_layout, medicals, "1")
        doctorAdapter = AttentionDoctorAdapter(this, R.layout.item_attention_child_doctor, doctors)
        //推荐列表
        rcDcsAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, DetailWebActivity::class.java)
            // Both item click handlers open the detail page with the clicked doctor's id and the
            // same kind_id.
            intent.putExtra("res_id", rcDcsAdapter.data[position].id)
            intent.putExtra("kind_id", "002")
            startActivity(intent)
        }
        //列表
        rv_famous_doctor_recommend_classify.adapter = rcDcsAdapter
        rv_famous_doctor_by_ill.adapter = doctorAdapter

        doctorAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, DetailWebActivity::class.java)
            intent.putExtra("res_id", doctorAdapter.data[position].id)
            intent.putExtra("kind_id", "002")
            startActivity(intent)
        }

        // initDropDownMenu starts the menu-config chain, and the recommend, banner and list
        // requests follow, each with its own code; initEmptyView has to come after the adapter is
        // created because it sets that adapter's empty view.
        initDropDownMenu()
        getRecommendDoctor()
        getBanner()
        getDoctorList()
        initEmptyView()


        refreshLayout.setDisableContentWhenRefresh(false)
        refreshLayout.setDisableContentWhenLoading(false)
        refreshLayout.setEnableScrollContentWhenLoaded(true)//是否在加载完成时滚动列表显示新的内容
        refreshLayout.setEnableScrollContentWhenRefreshed(true)//是否在刷新完成时滚动列表显示新的内容
        refreshLayout.setEnableAutoLoadMore(false)

        // Pull-to-refresh resets page to 1 but requests only the banner again; the spinner is
        // closed after a fixed 2000 ms, not when a response arrives.
        refreshLayout.setOnRefreshListener {
            page = 1
            getBanner()
            it.finishRefresh(2000)
        }

        // With totalPages 3, pulls request pages 2 and 3, and the next pull shows the no-more-data
        // footer without sending a request.
        refreshLayout.setOnLoadMoreListener {
            if (page < totalPages) {
                page++
                getDoctorList()
                it.finishLoadMore(2000)
            } else {
                it.finishLoadMoreWithNoMoreData()
            }
        }

    }
    private fun initEmptyView() {
        //init empty view
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)

        // Shown by the doctor adapter while its list is empty, for example when a filter matches
        // nothing.
        doctorAdapter.emptyView = emptyView
    }

    /**
     * 初始化banner
     */
    private fun initBanner() {
        banner_famous_hospital_ill.setImages(images).setImageLoader(GImageCornerLoader())
                .setBannerAnimation(Transformer.Accordion).setDelayTime(2000).setOnBannerListener { position ->
                    if (!TextUtils.isEmpty(banners!![position].href)) {

                        val uri = Uri.parse(banners!![position].href)
                        val intent = Intent(Intent.ACTION_VIEW)

                        intent.data = uri
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        val resolveActivity = App.app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        if (resolveActivity != null) {
                            try {
                                startActivity(intent)
                            } catch (e: android.content.ActivityNotFoundException) {
                                Log.d("browserIntent", "activity not found for  ie  over " + uri.scheme, e)
                            }

                        }
                    }
                }.start()
    }

    private fun initDropDownMenu() {
        val contentView = findViewById<ViewGroup>(R.id.content_container)
        // dropDownMenu is assigned here and by the ButterKnife binding below; the menu-config
        // chain then begins with getHotCities.
        dropDownMenu = findViewById(R.id.dropDownMenu)
        ButterKnife.bind(this, contentView)
        getHotCities()
    }

    //过滤条件选择监听
    override fun onFilterDone(position: Int, data: Any) {
        // Any filter change starts again from page 1, so the list response empties the adapter
        // instead of appending to it.
        page = 1
        when (position) {
            // Region levels are province, city and town. A level whose desc begins with 全 moves
            // its id up one level: with types[1] = {id "c1", desc "全..."}, pro becomes "c1" and
            // city becomes "". A level-0 match clears all three.
            0 -> {
                pro = ""
                city = ""
                town = ""
                var desc = ""
                val types = data as Array<FilterType>
                if (types[0] != null) {
                    pro = types[0].id
                    desc = types[0].desc
                    if (desc.startsWith("全")) {
                        pro = ""
                        city = ""
                        town = ""
                    }
                }
                if (types[1] != null) {
                    city = types[1].id
                    desc = types[1].desc
                    if (desc.startsWith("全")) {
                        pro = city
                        city = ""
                    }
                }

                if (types[2] != null) {
                    town = types[2].id
                    desc = types[2].desc
                    if (desc.startsWith("全")) {
                        city = town
                        town = ""
                    }
                }

                // desc ends up as the description of the last non-null level, and that becomes the
                // tab's indicator text.
                if (desc != "")
                    dropDownMenu!!.setPositionIndicatorText(position, desc)

                getDoctorList()
            }

            1 -> {
                Log.i("BOOGLE", data.toString())
                // The sort choice's id is sent as the sort key, and its desc replaces the tab
                // label.
                val item = data as FilterItem
                dropDownMenu!!.setPositionIndicatorText(position, item.desc)

                sort = item.id
                getDoctorList()
            }

            2 -> {
                // The map is cleared first, so earlier selections are dropped. A group with items
                // "a" and "b" is stored as "a,b" under its filterId, and groups with null or no
                // items are skipped.
                filterResultMap.clear()
                for (result in data as ArrayList<FilterResult>) {
                    if (result.data == null) continue
                    var ids = ""
                    for (item in result.data) {
                        if (ids.isNotEmpty()) {
                            ids += ","
                        }
                        ids += item.id
                    }
                    if (ids.isNotEmpty())
                        filterResultMap[result.filterId] = ids
                }
                getDoctorList()
            }
        }
        // The menu is closed after every choice, whatever tab it came from.
        dropDownMenu!!.close()
    }

    private fun initFilterData(obj: JSONArray) {
        val weekFilters = FilterParser.parseAndJoinWithWeek("week", "就诊日期", true, obj)
        val headers = arrayOf("地区", "智能排序", "筛选")
        // Headers, type codes and data arrays are matched by index: tab 0 takes the city data, tab
        // 1 takes sortsConfig, and tab 2 takes the joined week and server filter groups.
        val type = intArrayOf(2, 1, 5)
        val config = DropdownMenuConfig(headers, type, arrayOf(
                DropdownMenuConfig.getCityData(), sortsConfig, weekFilters))
        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, config, this))
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)

    }

    override fun onShowFilter() {
        // While the menu is open, the app bar collapses and load-more is turned off; onCloseFilter
        // turns load-more back on.
        barlayout.setExpanded(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun onCloseFilter() {
        refreshLayout.setEnableLoadMore(true)
    }

    private fun getBanner() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        try {
            val parms = getReqParms()
            // If building the parameters throws a JSONException, it is swallowed and no banner
            // request is sent.
            parms.put("location", "LP0009")
            dealWithData(0, request, parms)
        } catch (e: JSONException) {

        }
    }

    private fun getHotCities() {
        // Hot cities are held in DropdownMenuConfig, so when they are already loaded the chain
        // skips straight to the sort request.
        if (DropdownMenuConfig.getHotCities() == null) {
            val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getShowOfCity.do", RequestMethod.POST) as StringRequest
            val parms = getReqParms()
            dealWithData(6, request, parms)
        } else {
            getSortConfig()
        }
    }

    private fun getSortConfig() {

        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val parms = getReqParms()
        // The same filter service is called with code 1 for sorts and code 2 for filter groups,
        // and the responses come back under codes 1 and 2.
        parms.put("code", 1)
        dealWithData(1, request, parms)
    }

    @Throws(JSONException::class)
    private fun getFilterConfig() {

        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val parms = getReqParms()
        parms.put("code", 2)
        dealWithData(2, request, parms)
    }


    private fun getRecommendDoctor() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/doc/list.do", RequestMethod.POST) as StringRequest
        val parms = getReqParms()
        // Recommendations always ask for the first page of 10 with rc set, and they ignore every
        // filter field.
        parms.put("page", "1")
        parms.put("pageSize", "10")
        parms.put("ill", "" + illid)
        parms.put("rc", "1")
        //疾病下推荐
        dealWithData(4, request, parms)
    }

    private fun getDoctorList() {
        val request = NoHttp.createStringRequest("https://www.health-portal.example/app/doc/list.do", RequestMethod.POST) as StringRequest
        val parms = getReqParms()
        // page is sent as a string, and dep is always sent empty.
        parms.put("page", "" + page)
        parms.put("pageSize", "10")
        parms.put("dep", "")
        parms.put("ill", "" + illid)
        // Region, sort and filter-tab values are added only when non-empty, so an unfiltered
        // request omits those keys.
        addParams("pro", pro, parms)
        addParams("city", city, parms)
        addParams("town", town, parms)
        addParams("sort", sort, parms)
        addParams(parms, filterResultMap)
        //疾病下列表
        dealWithData(3, request, parms)
    }


    @Throws(JSONException::class)
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {

        when (what) {
            0 -> {
                //轮播图
                banners = JsonTraslation.JsonToBean<BannerBean>(BannerBean::class.java, array.toString()) as List<BannerBean>
                images.clear()
                banners!!.forEach {
                    images.add(it.logo)
                }
                initBanner()
            }
            1 -> {
                this.sortsConfig = FilterParser.parseFilterItems(array)
                getFilterConfig()
            }
            2 -> {
                initFilterData(array)
            }
            3 -> {
                // The page count from this response sets the limit that the load-more handler
                // checks.
                this.totalPages = totalPages
                // On page 1 the adapter is emptied before the new doctors are added; later pages
                // are appended to doctors.
                if (page == 1) {
                    doctorAdapter.replaceData(arrayListOf())
                }
                val doctor = JsonTraslation.JsonToBean<AttentionDoctorBean>(AttentionDoctorBean::class.java, array.toString()) as MutableList<AttentionDoctorBean>
                doctors.addAll(doctor)
                doctorAdapter.replaceData(doctors)
            }
            4 -> {
                //推荐医生
                val doctor = JsonTraslation.JsonToBean<AttentionDoctorBean>(AttentionDoctorBean::class.java, array.toString()) as MutableList<AttentionDoctorBean>
                medicals.addAll(doctor)
                rcDcsAdapter.replaceData(medicals)
                // The title and strip are hidden when no recommended doctor has arrived, and shown
                // otherwise.
                if (medicals.size == 0) {
                    tv_doctor_title.visibility = View.GONE
                    rv_famous_doctor_recommend_classify.visibility = View.GONE
                } else {
                    tv_doctor_title.visibility = View.VISIBLE
                    rv_famous_doctor_recommend_classify.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun dealWithData(obj: JSONObject, what: Int) {
        // Only the hot-city response (code 6) arrives as an object; after parsing it, the chain
        // continues with the sort request.
        if (what == 6) {
            FilterParser.parseHotCities(obj)
            getSortConfig()
        }
    }


    @Throws(JSONException::class)
    private fun addParams(key: String, value: String, obj: JSONObject) {
        // Empty values are skipped, so a key is never sent with an empty string.
        if (!TextUtils.isEmpty(value)) obj.put(key, value)
    }

    @Throws(JSONException::class)
    private fun addParams(obj: JSONObject, map: HashMap<String, String>?) {

        // A null or empty map adds nothing; otherwise every entry is put into obj, replacing any
        // existing key of the same name.
        if (map == null || map.size == 0) return

        for (key in map.keys) {
            obj.put(key, map[key])
        }
    }



    /**
     * Supplies this screen's layout resource to the base class.
     */
    override fun getActivityId() = R.layout.activity_famous_doctor_by_ill

}
