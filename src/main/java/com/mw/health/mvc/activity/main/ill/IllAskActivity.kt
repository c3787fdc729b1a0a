/*
 * Shows the doctors who treat one illness: the illness summary, a carousel of promotional images,
 * and a paged doctor list narrowed by a three-tab drop-down menu (region, sort, filter). Every
 * network call goes through the inherited dealWithData(what, request, params) with a numeric tag,
 * and the results come back in dealWithPageData (JSON arrays) or dealWithData (JSON objects),
 * which branch on that tag. The menu is built by a chain of requests: hot cities, then sort
 * options, then filter options, and only the last step installs the menu adapter. Filter choices
 * are stored in fields (pro, city, town, sort, filterResultMap) that getDoctorList reads on each
 * request.
 */
package com.mw.health.mvc.activity.main.ill

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.mw.health.mvc.bean.BannerBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.DeviceUtils
import com.mw.health.util.GImageCornerLoader
import com.mw.health.util.JsonTraslation
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.activity_ill_ask.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IllAskActivity : BaseActivity(),OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {

    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null
    /**
     * Carousel entries from the server; index i here matches index i in bannerImages because both
     * are filled in the same loop.
     */
    internal var banners: List<BannerBean>? = null
    /**
     * Image sources handed to the banner view, one logo per entry in banners, rebuilt on each
     * carousel response.
     */
    internal var bannerImages: MutableList<String> = mutableListOf<String>()
    internal lateinit var dropdown_in: Animation
    internal lateinit var dropdown_mask_out: Animation
    internal lateinit var dropdown_out: Animation
    /**
     * Illness id from the launching intent, sent with the summary and doctor-list requests and
     * passed on to the detail screen.
     */
    var illid=""
    private var mAdapter: AttentionDoctorAdapter? = null
    /**
     * Page to request next; reset to 1 whenever the filter changes so the list is replaced rather
     * than appended.
     */
    var page=1
    /**
     * Page count reported by the last doctor-list response; load-more stops once page reaches it.
     */
    var totalPages=1
    var ill_introduce=""
    /**
     * An empty value in any of these four means the parameter is left out of the doctor-list
     * request.
     */
    var pro="" //省
    var city=""//市
    var town="" //区
    var sort="" //排序
    /**
     * Set only by the sort-options response (tag 1), which always runs before initFilterData reads
     * it.
     */
    lateinit var sortsConfig:Array<FilterItem>

    /**
     * Maps each filter id to a comma-joined list of chosen item ids; its entries are merged into
     * the doctor-list parameters.
     */
    private var filterResultMap = HashMap<String, String>()
    private var mData=ArrayList<AttentionDoctorBean>()
    override fun getActivityId(): Int {
        return R.layout.activity_ill_ask
    }
    /**
     * Handles the back button, the illness-detail button and the search bar; the three listeners
     * are set in initView.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.title_left->finish()
            R.id.btn_ill_detail->{
                if(!TextUtils.isEmpty(illid)){
                // setIntent replaces this activity's own intent, so the following intent lines
                // fill in the new one before it is started.
                setIntent(Intent(this, IllIntroduceActivity::class.java))
                intent.putExtra("ill_id",illid)
                intent.putExtra("ill_name",tv_ill_name.text)
                intent.putExtra("ill_desc",ill_introduce)
                startActivity(intent)
                }
            }

            R.id.ll_search_ill->{
                val intent = Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title","ill")
                intent.putExtra("type","ill")
                startActivity(intent)
            }
        }

    }
    /**
     * Sizes the carousel, builds the list and menu, then starts the summary, carousel and first
     * doctor-list requests in parallel.
     */
    override fun initView() {
        setHasPage(true)
        var ill_name=this.intent.getStringExtra("ill_name")
        tv_ill_search.text=ill_name
        illid=this.intent.getStringExtra("ill_id")
        title_left.setOnClickListener(this)
        btn_ill_detail.setOnClickListener(this)
        ll_search_ill.setOnClickListener(this)

        //轮播图
        val window_width = DeviceUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 24)
        // The banner keeps a 3.5:1 ratio over the screen width minus 24dp; with a 1080px screen
        // where 24dp is 72px, the height is 1008 / 3.5 = 288px.
        val bannerHeight = (window_width / 3.5).toFloat()
        val layoutParams = banner.getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.height = bannerHeight.toInt()
        banner.setLayoutParams(layoutParams)
         //分类
        dropdown_in = AnimationUtils.loadAnimation(this, R.anim.dropdown_in)
        dropdown_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_out)
        dropdown_mask_out = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out)

        // The adapter is created before initAdapter and initEmptyView, which both dereference it.
        mData = ArrayList<AttentionDoctorBean>()
        mAdapter = AttentionDoctorAdapter(this, R.layout.item_attention_child_doctor, mData)

        initAdapter()
        initDropDownMenu()
        getIllIntroduce()
        getBanner()
        getDoctorList()
        initEmptyView()
        refreshLayout.setEnableRefresh(false)//是否启用下拉刷新功能
        refreshLayout.setDisableContentWhenRefresh(true)//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true)//是否在加载的时候禁止列表的操作
        refreshLayout.setEnableAutoLoadMore(false)//是否启用列表惯性滑动到底部时自动加载更多
        //下拉刷新
        refreshLayout.setOnRefreshListener {
            // Resets paging and reloads only the carousel.
            page=1
            getBanner()
            it.finishRefresh(2000)
        }
        refreshLayout.setOnLoadMoreListener {
            // Asks for the next page while pages remain; with totalPages 3, pages 2 and 3 load,
            // and the next pull reports that there is no more data.
            if(page<totalPages){
                page++
                getDoctorList()
                it.finishLoadMore(2000)
            }else{
                it.finishLoadMoreWithNoMoreData()
            }
        }
    }
    /**
     * The empty view is shown by the adapter whenever its data list is empty, for example after a
     * filter returns no doctors.
     */
    private fun initEmptyView() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_dc_view, null)
        mAdapter!!.setEmptyView(emptyView)
    }

    private fun initBanner () {
        // Called after each carousel response, so the images and the click handler always match
        // the latest banners list.
        banner.setImages(bannerImages)
                .setImageLoader(GImageCornerLoader())
                .setBannerAnimation(Transformer.DepthPage)
                .setDelayTime(2000)
                .setOnBannerListener(object:OnBannerListener{
                    override fun OnBannerClick(i: Int) {
                        // Entries with an empty href do nothing when tapped.
                        if(!TextUtils.isEmpty(banners!![i].href)) {
                            val intent = Intent("android.intent.action.VIEW")
                            val uri = Uri.parse(banners!![i].href)
                            intent.data = uri
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // The link opens only if some installed activity can handle a
                            // browsable VIEW intent for it; a handler that disappears before
                            // launch is caught and logged.
                            if (App.app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                try {
                                    startActivity(intent)
                                } catch (ie: ActivityNotFoundException) {
                                    Log.d("browserIntent", "activity not found for  ie  over " + uri.scheme, ie)
                                }

                            }
                        }
                    }
                }).start()
    }
    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.adapter = mAdapter
        // The clicked row's id is read from the adapter's current data, so it stays correct after
        // pages are appended or replaced.
        mAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener{ adapter, view, position ->
            val intent = Intent(this, DetailWebActivity::class.java)
            intent.putExtra("res_id", (mAdapter!!.data[position]as AttentionDoctorBean).id)
            intent.putExtra("kind_id", "002")
            startActivity(intent)
        }
    }
    /**
     * Binds the menu view, then starts the request chain that ends in initFilterData installing
     * the menu adapter.
     */
    private fun initDropDownMenu() {
        val popupViews = findViewById(R.id.content_container) as ViewGroup
        dropDownMenu = findViewById(R.id.dropDownMenu) as DropDownMenu
        ButterKnife.bind(this, popupViews)

        getHotCities()
    }
    /**
     * 计算分类之后的回调
     * @param position
     * @param data
     */
    override fun onFilterDone(position: Int, data: Any) {
        // Any filter change restarts paging, so the next doctor-list response clears the list
        // before adding rows.
        page=1
        when (position) {
            0 -> {
                pro = ""
                city = ""
                town = ""
                var tabText=""
                // Region data is an array of province, city and district, where a null slot means
                // that level was not chosen; tabText ends up as the deepest chosen level's label.
                val pca = data as Array<FilterType?>
                if (pca[0] != null) {
                    pro = pca[0]!!.id
                    tabText = pca[0]!!.desc
                    // "全" selects the whole level, so the filter is widened
                    if (tabText.startsWith("全")) {
                        pro = ""
                        city = ""
                        town = ""
                    }
                }
                if (pca[1] != null) {
                    city = pca[1]!!.id
                    tabText = pca[1]!!.desc
                    // A whole-level entry moves its id up one level: province "10" with such a
                    // city entry "1001" gives pro "1001", city "" and town "".
                    if (tabText.startsWith("全")) {
                        pro = city
                        city = ""
                    }
                }
                if (pca[2] != null) {
                    town = pca[2]!!.id
                    tabText = pca[2]!!.desc
                    if (tabText.startsWith("全")) {
                        city = town
                        town = ""
                    }
                }

                // The tab label is left unchanged when no level was chosen.
                if (tabText!=""){
                    dropDownMenu!!.setPositionIndicatorText(position, tabText)
                }
                getDoctorList()
            }
            1 -> {
                // The chosen sort item's id is sent as the sort parameter on later requests.
                val filterItem = data as FilterItem
                dropDownMenu!!.setPositionIndicatorText(position, filterItem.desc)
                sort=filterItem.id
                getDoctorList()
            }
            2 -> {
                filterResultMap.clear()
               // The map is rebuilt from scratch, and filters with null or empty item lists are
               // left out; filterId "week" with items "1" and "3" becomes week → "1,3".
               for (filterResult in data as ArrayList<FilterResult>){
                   var ids=""
                   if(filterResult.data==null){
                       continue
                   }
                   for (filterItem in filterResult.data!!) {
                       if (ids.length > 0) ids += ","
                       ids += filterItem.id
                   }
                   if (ids.length > 0){
                       var key = filterResult.filterId
                       filterResultMap.put(key, ids)
                   }
               }
                getDoctorList()
            }
        }
        // The menu closes after every choice, which calls onCloseFilter and turns load-more back
        // on.
        dropDownMenu!!.close()
    }
    private fun initFilterData(days: JSONArray) {
        //处理分类活动日期
        val weeks = FilterParser.parseAndJoinWithWeek("week", "就诊日期", true, days)
        // Headers, numbers and data are matched by position, one per tab; this order is what
        // positions 0, 1 and 2 in onFilterDone expect.
        val headers = arrayOf("地区", "排序", "筛选")

        val sorts = arrayOf<Any?>(DropdownMenuConfig.getCityData(),sortsConfig, weeks)
        val sortsInt = intArrayOf(2, 1, 5)
        val config = DropdownMenuConfig(headers, sortsInt, sorts)
        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, config, this))
        dropDownMenu!!.setFilterShowListener(this)
        dropDownMenu!!.setFilterCloseListener(this)
    }
    /**
     * While the menu is open, the app bar is collapsed and load-more is off, so paging cannot run
     * under the menu.
     */
    override fun onShowFilter() {
        ill_ask_bar.setExpanded(false)//滑动到顶端
        refreshLayout.setEnableLoadMore(false)//设置是否启用上拉加载功能
    }
    override fun onCloseFilter() {
        refreshLayout.setEnableLoadMore(true)//设置是否启用上拉加载功能
    }
    //获取常用城市
    private fun getHotCities() {
        // Cached hot cities skip straight to the sort options; otherwise they are fetched first
        // (tag 4), and the dealWithData branch for that tag continues the chain.
        val hotCities = DropdownMenuConfig.getHotCities()
        if (hotCities == null) {
            val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getShowOfCity.do", RequestMethod.POST) as StringRequest
            val parms = reqParms
            dealWithData(4, request, parms)
        } else getSortConfig()
    }

    //获取病种介绍信息
    private fun getIllIntroduce(){
        // Tag 0 is shared with getBanner; this JSON object result is handled in dealWithData
        // branch 0, and the carousel array in dealWithPageData branch 0.
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/illness/getSummary.do", RequestMethod.POST) as StringRequest
        val parms = reqParms
        parms.put("illId", illid)
        dealWithData(0, request, parms)
    }
    //获取病种轮播图广告 LP0007
    private fun getBanner(){
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/mbmodule/getCarousels.do", RequestMethod.POST) as StringRequest
        try {
            val parms = reqParms
            // Asks for the carousel at the location code "LP0007".
            parms.put("location", "LP0007")
            dealWithData(0, request, parms)
        } catch (e: JSONException) {
        }
    }
    //筛选 排序
    private fun getSortConfig() {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val parms = reqParms
        // Tag 1; its response stores sortsConfig and then calls getFilterConfig, so the sort
        // options always exist before the menu is built.
        parms.put("code", 1)
        dealWithData(1, request, parms)
    }
    //筛选 筛选列表配置
    private fun getFilterConfig() {
        // Tag 2; its array is passed on as the filter-tab data for initFilterData.
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val parms = reqParms
        parms.put("code", 1)
        dealWithData(2, request, parms)
    }
    //获取医生列表
    private fun getDoctorList(){
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/doc/list.do", RequestMethod.POST) as StringRequest
        val parms = reqParms
        // Ten doctors per page; the region and sort parameters are added only when set, and the
        // filter-map entries go in last, so a key repeated there overwrites an earlier value.
        parms.put("page", page.toString() + "")
        parms.put("pageSize", "10")
        parms.put("dep", "")
        parms.put("ill", "" + illid)
        addParams("pro", pro, parms)
        addParams("city", city, parms)
        addParams("town", town, parms)
        addParams("sort", sort, parms)
        addParams(parms,filterResultMap)
        dealWithData(3, request, parms)
    }


    /**
     * Array responses, routed by tag: 0 carousel, 1 sort options, 2 filter options, 3 doctor page.
     */
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            0 -> {
                // Each carousel entry contributes its logo to the image list in the same order,
                // which keeps click indices aligned.
                banners = JsonTraslation.JsonToBean(BannerBean::class.java, array.toString()) as List<BannerBean>
                 bannerImages.clear()
                 for( banner in banners!!){
                     bannerImages.add(banner.logo)

                 }
                initBanner()
            }
            1->{
                sortsConfig = FilterParser.parseFilterItems(array)
                getFilterConfig()
            }
            2->{
                initFilterData(array)
            }
            3->{

                this.totalPages = totalPages
                // The first page replaces the list and later pages are appended, so a filter
                // change or fresh load never mixes old rows with new ones.
                if (page == 1) {
                    val newData = ArrayList<AttentionDoctorBean>()
                    mAdapter!!.replaceData(newData)
                }
                val beans= JsonTraslation.JsonToBean(AttentionDoctorBean::class.java, array.toString()) as List<AttentionDoctorBean>
                mAdapter!!.addData(beans)
            }
        }
    }

    /**
     * Object responses, routed by tag: 0 illness summary, 4 hot cities.
     */
    override fun dealWithData(obj: JSONObject, what: Int) {
        when(what){
            0->{
                // Missing fields come back as empty strings from optString, so the views are
                // cleared rather than left with stale text.
                var name= obj.optString("name")
                val  illDesc= obj.optString("details")
                ill_introduce=illDesc
                tv_ill_name.text=name
                tv_ill_introduce.text=Tools.trim(ill_introduce)
            }
            4->{
                // After parsing, the chain continues to the sort options, the same step that runs
                // when the hot cities were already cached.
                FilterParser.parseHotCities(obj)
                getSortConfig()
            }
        }
    }

    /**
     * 添加字段
     *
     * @param jsonObject
     * @param param
     * @param value
     */
    private fun addParams(param: String, value: String, jsonObject: JSONObject) {
        // Empty values are skipped, so unset filters add no key at all.
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(param, value)
        }
    }
    private fun addParams(jsonObject: JSONObject, filterResultMap: HashMap<String, String>?) {
        // Nothing is added when the map is null or empty; otherwise each entry is copied into the
        // request parameters.
        if (filterResultMap == null || filterResultMap.size == 0) return
        for (key in filterResultMap!!.keys) {
            jsonObject.put(key, filterResultMap!![key])
        }
    }

    /**
     * Returns false for the inherited title-bar setup; this screen uses its own title_left button,
     * wired in initView.
     */
    override fun initTitleBar(): Boolean {
        return false
    }
}
