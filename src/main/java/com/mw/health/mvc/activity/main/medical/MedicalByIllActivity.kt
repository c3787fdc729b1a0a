/*
 * Shows a banner and a paged list of medicines for one illness or symptom, and lets the user
 * narrow the list with a three-tab dropdown of sort, price range and filters. initView reads the
 * illness or symptom id from the intent and then loads the banner, the list and the dropdown
 * setup. The dropdown configuration is fetched as a chain (sorts, then price ranges, then filter
 * groups), each step started from the dealWithData branch that handles the previous response,
 * because the menu can only be built once all three pieces exist. Selections made in onFilterDone
 * are stored in fields that getMedical reads each time it rebuilds the list request.
 */
package com.mw.health.mvc.activity.main.medical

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
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.mw.health.mvc.adapter.attention.AttentionMedicalAdapter
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.attention.AttentionMedicalBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.DeviceUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//根据症状或者疾病展示药品
class MedicalByIllActivity : BaseActivity() , OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {

    /**
     * Assigned again by findViewById in initDropDownMenu, and dereferenced with !! everywhere, so
     * it must be set before any filter callback runs.
     */
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null
    /**
     * Created in initView; initEmptyView and the list branch of dealWithData rely on it existing,
     * so they must run after initView has assigned it.
     */
    lateinit var medicalAdapter: AttentionMedicalAdapter
    /**
     * Backing list for the adapter; cleared and refilled when page is 1, appended to otherwise.
     */
    var medicals: ArrayList<AttentionMedicalBean> = ArrayList()
    /**
     * Banner image addresses, kept in the same index order as banners so a clicked banner position
     * can be looked up in banners.
     */
    var images: ArrayList<String> = ArrayList()
    internal var banners: List<BannerBean>? = null
    /**
     * Sent as the page parameter of every list request; a value of 1 makes the response replace
     * the list instead of extending it.
     */
    var page: Int = 1
    var type: String = ""
    var id: String = ""


    /**
     * 筛选参数
     */
    lateinit var filterConfig: Array<FilterGroup>
    /**
     * Set by the sort response and read by initFilterData, which only runs after this chain step
     * has completed.
     */
    lateinit var sortsConfig: Array<FilterItem>
    /**
     * Set by the price response, which arrives before the filter-group request is made, so it is
     * initialised when initFilterData reads it.
     */
    lateinit var priceConfig: FilterGroup

    override fun getActivityId(): Int {
        return R.layout.activity_medical_by_ill
    }

    /**
     * position is the tab index, in the same order as the values array built in initFilterData: 0
     * sort, 1 price, 2 filter groups.
     */
    override fun onFilterDone(position: Int, data: Any) {
        when (position) {
            0 -> {
                // Shows the chosen sort description on the tab and keeps its id for the sortMap of
                // the next list request.
                dropDownMenu!!.setPositionIndicatorText(position, (data as FilterItem).desc)
                sort = data.id
                getMedical()
            }
            1 -> {
                // Both bounds are reset first so that an empty or missing price result clears any
                // previous range.
                startPrice = ""
                endPrice = ""
                val dataMap = data as ArrayList<FilterResult>
                if (dataMap.size > 0) {
                    val list = dataMap[0].data
                    if (list != null && list.size > 0) {
                        val parent = list[0] as FilterItemPrice
                        val minPrice = parent.priceMin.toInt()
                        val maxPrice = parent.priceMax.toInt()
                        // A negative bound means that side is unset; for example priceMin 50 and
                        // priceMax -1 give startPrice "50" and endPrice "", so only startPrice is
                        // sent.
                        if (minPrice >= 0 || maxPrice >= 0) {
                            startPrice = if (minPrice >= 0) minPrice.toString() else ""
                            endPrice = if (maxPrice >= 0) maxPrice.toString() else ""
                        }
                    }
                }
                getMedical()
            }
            2 -> {
                // Cleared before rebuilding so groups deselected since the last submit are dropped
                // from the request.
                filterResultMap.clear()
                val datas = data as ArrayList<FilterResult>
                for (i in datas.indices) {
                    val filterResult = datas[i]
                    val itemList = filterResult.data
                    if (itemList != null) {
                        // Builds a comma-separated id list per group; items with ids "3" and "7"
                        // become "3,7".
                        var itemString: String? = ""
                        for (j in itemList.indices) {
                            val item = itemList[j]
                            val itemId = item.id
                            if (itemString!!.length > 0) {
                                itemString += ","
                            }
                            itemString += itemId
                        }
                        // Groups with no selected items are left out of the map entirely.
                        if (itemString!!.length > 0) {
                            filterResultMap.put(filterResult.filterId, itemString)
                        }
                    }
                }
                getMedical()
            }
        }
        // Runs after every branch, including positions not matched above.
        dropDownMenu!!.close()
    }

    /**
     * Collapses the app bar when a filter panel opens.
     */
    override fun onShowFilter() {
        val appBarLayout = findViewById<AppBarLayout>(R.id.barlayout)
        appBarLayout.setExpanded(false)
    }

    override fun onCloseFilter() {}

    override fun initTitleBar(): Boolean {
        return false
    }

    override fun initView() {

        findViewById<LinearLayout>(R.id.title_left).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.search_header).setOnClickListener(this)
        // Banner width is the screen width minus 24dp and its height is width divided by 3.5; for
        // example 1008px of width gives a height of 288px.
        val screenWidth = DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)
        val bannerHeight = (screenWidth.toDouble()/3.5).toFloat()
        val banner = findViewById<Banner>(R.id.banner_famous_hospital)
        var param = banner.layoutParams as LinearLayout.LayoutParams
        param.height = bannerHeight.toInt()
        findViewById<Banner>(R.id.banner_famous_hospital).layoutParams = param
        val illName = intent.getStringExtra("ill_name")
        var tvIll = findViewById<TextView>(R.id.tv_ill_name)
        tvIll.text = illName
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_medical_by_ill).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_medical_by_ill).setHasFixedSize(true)
        // The adapter shares the medicals list, so dealWithData updates both together.
        medicalAdapter = AttentionMedicalAdapter(this, R.layout.item_attention_child_medical, medicals)
        findViewById<RecyclerView>(R.id.rv_medical_by_ill).adapter = medicalAdapter
        medicalAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@MedicalByIllActivity, DetailWebActivity::class.java)
                // The clicked item is read from the adapter's data at the given position and its
                // id is passed to the detail page along with a fixed kind id.
                intent.putExtra("res_id", (medicalAdapter.getData()[position] as AttentionMedicalBean).id)
                intent.putExtra("kind_id", "004")
                startActivity(intent)
            }
        }

        // Only one of illnessId or symptomsId is filled, depending on the check_medical_type
        // extra; any value other than "ill" is treated as a symptom.
        if(intent.getStringExtra("check_medical_type").equals("ill")){
            illnessId = intent.getStringExtra("ill_id")
        }
        else{
            symptomsId = intent.getStringExtra("ill_id")
        }

        // Starts the configuration chain; getBanner and getMedical are independent requests issued
        // right after.
        initDropDownMenu()
        initEmptyView()
        getBanner()
        getMedical()
    }

    private fun initEmptyView(){
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        medicalAdapter.setEmptyView(emptyView)
    }

    private fun initBanner(){
        findViewById<Banner>(R.id.banner_famous_hospital).setImages(images)
                .setImageLoader(GImageCornerLoader())
                .setBannerAnimation(Transformer.Accordion)
                .setDelayTime(2000)
                .setOnBannerListener(OnBannerListener { position ->
                    if(!TextUtils.isEmpty(banners!![position].href)){
                        // A banner with an href opens that link in an external handler; the
                        // activity is only started when the package manager resolves a matching
                        // activity.
                        val browserIntent = Intent(Intent.ACTION_VIEW)
                        val uri = Uri.parse(banners!![position].href)
                        browserIntent.data = uri
                        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                        val resolveInfo = App.app.packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
                        if (resolveInfo != null) {
                            try {
                                startActivity(browserIntent)
                            } catch (ie: ActivityNotFoundException) {
                                //unlikely, but failsafe
                                Log.d("browserIntent", "activity not found for  ie  over " + uri.scheme, ie)
                            }
                        }
                    }
                }).start()

    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.title_left -> {
                finish()
            }
            R.id.search_header -> {
                val intent = Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title", "medical")
                startActivity(intent)
            }
        }
    }

    private fun openDetail(medical: AttentionMedicalBean){
        val intent = Intent(this, MedicalDetailActivity::class.java)
        intent.putExtra("medical_id", medical.id)
        intent.putExtra("medical", medical.title)
        startActivity(intent)
    }

    /**
     * Binds the view and then starts the sort → price → filter request chain.
     */
    private fun initDropDownMenu() {

        val contentRl = findViewById<ViewGroup>(R.id.content_container)

        dropDownMenu = findViewById<DropDownMenu>(R.id.dropDownMenu)

        ButterKnife.bind(this, contentRl)

        getSortConfig()
    }

    private fun initFilterData(treeData: JSONArray) {
        val f3Config = FilterParser.parse(treeData)
        val f1Title = "智能排序"
        val f2Title = "价格区间"
        val f3Title = "筛选"

        // titles, types and values are matched by index, and each values entry feeds one tab.
        val titles = arrayOf(f1Title, f2Title, f3Title)
        val types = intArrayOf(1, 4, 5)
        val values = arrayOfNulls<Any>(3)
        values[0] = sortsConfig
        values[1] = priceConfig
        values[2] = f3Config
        val config = DropdownMenuConfig(titles, types, values)
        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, config, this))
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)
    }

    /**
     * 筛选数据初始化
     */
    private fun getSortConfig() {
        // Tag 1 routes the response to the branch that stores sortsConfig and then requests
        // prices.
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val objects = getReqParms()
        objects.put("code", 5)
        dealWithData(1, request, objects)
    }

    /**
     * 筛选数据初始化
     */
    @Throws(JSONException::class)
    private fun getFilterConfig_2() {
        // Tag 2 routes the response to initFilterData, the last step of the chain.
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val objects = getReqParms()
        objects.put("code", 4)
        dealWithData(2, request, objects)
    }

    /**
     * 价格数据初始化
     */
    @Throws(JSONException::class)
    private fun getPriceConfig_2() {
        // Tag 3 stores priceConfig and then requests the filter groups.
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getPriceRange.do", RequestMethod.POST) as StringRequest
        val objects = getReqParms()
        objects.put("code", 1)
        dealWithData(3, request, objects)
    }

    //获取药品列表
    var sort: String = ""
    var symptomsId: String = ""//症状
    var illnessId: String = ""//疾病
    var startPrice: String = ""
    var endPrice: String = ""
    /**
     * Maps a filter group id to its comma-joined selected item ids, merged directly into paramMap.
     */
    private var filterResultMap: HashMap<String, String> = HashMap()
    /**
     * Builds paramMap from the non-empty id, price and filter values and sortMap from the sort id;
     * empty strings are skipped so unset criteria are not sent.
     */
    private fun getMedical(){
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/medicinal/list.do", RequestMethod.POST) as StringRequest
        val objects = getReqParms()
        // page is converted to text before being added.
        objects.put("page", page.toString() + "")
        val paraMap = JSONObject()

        addParams(paraMap, "symptomsId", symptomsId)
        addParams(paraMap, "illnessId", illnessId)
        addParams(paraMap, "startPrice", startPrice)
        addParams(paraMap, "endPrice", endPrice)

        addParams(paraMap, filterResultMap)
        val sortMap = JSONObject()
        addParams(sortMap, "sort", sort)
        objects.put("paramMap", paraMap)
        objects.put("sortMap", sortMap)
        // Tag 0 is handled by the list branch of dealWithData.
        dealWithData(0, request, objects)
    }

    //获取广告图
    private fun getBanner() {
        // A JSONException while building the request is swallowed, so the list still loads without
        // a banner.
        try {
            val request = NoHttp.createStringRequest("https://www.health-app.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
            val objects = getReqParms()
            objects.put("location", "LP0011")
            dealWithData(4, request, objects)
        } catch (e: JSONException) {
        }

    }

    @Throws(JSONException::class)
    override fun dealWithData(array: JSONArray, what: Int) {
        when(what){
            0 ->{
                var beans = JsonTraslation.JsonToBean<List<AttentionMedicalBean>>(AttentionMedicalBean::class.java, array.toString())
                // page 1 replaces the whole list; any other page appends the new beans to both the
                // list and the adapter.
                if(page == 1){
                    medicals.clear()
                    medicals.addAll(beans)
                    medicalAdapter.replaceData(medicals)
                }
                else{
                    medicals.addAll(beans)
                    medicalAdapter.addData(beans)
                }
            }
            4 -> {
                // banners is replaced before images is rebuilt from each banner's logo, so both
                // stay the same length and order.
                banners = JsonTraslation.JsonToBean(BannerBean::class.java, array.toString())
                images.clear()
                for(i in banners!!.indices){
                    images.add(banners!![i].logo)
                }
                initBanner()
            }
            1 ->{
                sortsConfig = FilterParser.parseFilterItems(array)

                // Continuing the chain from here guarantees sortsConfig is set before the price
                // request goes out.
                getPriceConfig_2()
            }
            3 ->{
                priceConfig = FilterParser.parsePriceFilterGroup(array)
                // priceConfig is set before the last request is made, so initFilterData can read
                // both configs.
                getFilterConfig_2()
            }
            2 ->{
                initFilterData(array)
            }
        }
    }


    @Throws(JSONException::class)
    private fun addParams(paramas: JSONObject, key: String, value: String) {
        // Empty or null values are not put, leaving the key absent from the request.
        if (!TextUtils.isEmpty(value)) {
            paramas.put(key, value)
        }
    }

    @Throws(JSONException::class)
    private fun addParams(paramas: JSONObject, map: HashMap<String, String>?) {
        // A null or empty map adds nothing.
        if (map == null || map.size == 0) {
            return
        }
        for (key in map.keys) {
            paramas.put(key, map[key])
        }
    }
}
