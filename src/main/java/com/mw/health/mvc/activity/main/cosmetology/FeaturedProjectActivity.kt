/*
 * Shows a paged list of projects for the organization passed in the intent, narrowed by a sort
 * choice and a price range picked from a drop-down menu. initView sets up the list and refresh
 * layout, asks for the first page and starts a chain of config requests: sorts first, then price
 * ranges, and the menu is built only after both have arrived. Each request goes to dealWithData
 * with a numeric code, and dealWithPageData routes each reply by that code. Filter changes and
 * pull-to-refresh set page back to 1 so the next reply replaces the list, while load-more moves
 * page forward until it reaches totalPages.
 */
package com.mw.health.mvc.activity.main.cosmetology

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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
import com.mw.health.mvc.activity.search.SearchActivity
import com.mw.health.mvc.adapter.cosmetology.CosProjectAdapter
import com.mw.health.mvc.bean.costology.ProjectBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.RecycleViewDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_featured_project.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * 精选产品
 */
class FeaturedProjectActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {


    /**
     * Current 1-based page, sent as the "page" parameter; refresh and filter changes reset it to 1
     * and load-more increments it.
     */
    var page = 1
    /**
     * Page count from the latest list reply; load-more stops once page reaches it.
     */
    var totalPages = 1

    lateinit var attentionProductAdapter: CosProjectAdapter

    /**
     * Filled by the code 1 reply, which must arrive before initFilterData reads it.
     */
    lateinit var sortsConfig: Array<FilterItem>

    /**
     * Request filters; an empty value means addParams leaves that key out, except orgId, which
     * getProjectList always sends.
     */
    var orgId = ""
    var startPrice = ""
    var endPrice= ""
    var sort = ""
    var products = arrayListOf<ProjectBean>()

    /**
     * Filled by the code 3 reply, just before initFilterData uses it.
     */
    lateinit var priceConfig: FilterGroup

    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null

    /**
     * index follows the column order set in initFilterData: 0 is the sort column and 1 the price
     * column.
     */
    override fun onFilterDone(index: Int, data: Any?) {
        // With no selection it returns early, so page stays as it was and the menu stays open.
        if (data == null) {
            return
        }
        // Going back to page 1 makes the reply replace the list, and clearing the no-more-data
        // flag lets load-more fire again for the new results.
        page = 1
        refreshLayout.setNoMoreData(false)
        when (index) {
            0 ->  {
                dropDownMenu!!.setPositionIndicatorText(index, (data as FilterItem).desc)
                sort = data.id
                getProjectList()
            }
            1 ->
            {
                // Both bounds are cleared first, so a choice with no bounds removes any earlier
                // price filter.
                startPrice = ""
                endPrice = ""
                val dataList = data as ArrayList<*>
                if (dataList.size > 0) {
                    val filterDataList = (dataList[0] as FilterResult).data
                    if (null != filterDataList && filterDataList.size > 0) {//可以根据自己需求改变, 我这里只取第一个选中的RadioButton 上的FilterItem
                        val priceFilterItem = filterDataList[0] as FilterItemPrice
                        val priceMin = priceFilterItem.priceMin
                        val priceMax = priceFilterItem.priceMax
                        // A negative bound means that side is open; for example priceMin 500 and
                        // priceMax -1 give min "500" and no max parameter.
                        if (priceMin >= 0 || priceMax >= 0) {
                            startPrice = if (priceMin >= 0) priceMin.toString() else ""
                            endPrice = if (priceMax >= 0) priceMax.toString() else ""
                        }
                    }
                }
                getProjectList()
            }
        }
        // Runs after either branch, so the panel closes once a choice is applied.
        dropDownMenu!!.close()
    }

    /**
     * init drop down menu config info
     */
    private fun initDropDownMenu() {
        val contentView = findViewById<ViewGroup>(R.id.content_container)
        dropDownMenu = findViewById(R.id.dropDownMenu)
        // Binds the @BindView field against the content container after it has already been set
        // directly by findViewById.
        ButterKnife.bind(this, contentView)
        // Starts the config chain that ends in initFilterData once both sorts and prices are
        // loaded.
        getSortConfig()
    }

    /**
     * Auto load-more is turned off while the filter panel shows and turned on when it closes, even
     * though initView starts with it off.
     */
    override fun onCloseFilter() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
    }

    override fun onShowFilter() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
    }

    private fun initFilterData() {
        // Keys, show types and data are matched by index, and that index is what onFilterDone
        // receives.
        val mContentKeys = arrayOf("智能排序","价格区间")
        val showTypes = intArrayOf(1, 4)
        val mContentData = arrayOfNulls<Any>(2)
        // Both configs must already be set; this runs only from the code 3 reply, which the code 1
        // reply triggers.
        mContentData[0] = sortsConfig

        mContentData[1] = priceConfig


        val dropdownMenuConfig = DropdownMenuConfig(mContentKeys, showTypes, mContentData)
        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, dropdownMenuConfig, this))
        dropDownMenu!!.setFilterCloseListener(this)
        dropDownMenu!!.setFilterShowListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_search, R.id.search_header ->{
                var i = Intent(this,SearchActivity::class.java)
                i.putExtra("search_title","009")
                startActivity(i)
            }
        }
    }

    override fun getActivityId(): Int = R.layout.activity_featured_project

    override fun initView() {
        setHasPage(true)
        showTitleText("精选产品")
        findViewById<RelativeLayout>(R.id.search_header).setOnClickListener(this)
        // The list request sends this value as "orgId".
        orgId = intent.getStringExtra("org_id")
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_feature_project.layoutManager = mLayoutManager
        rv_feature_project.setHasFixedSize(true)
        rv_feature_project.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, R.color.split_line))
        attentionProductAdapter = CosProjectAdapter(this,R.layout.item_attention_child_product,products)
        rv_feature_project.adapter = attentionProductAdapter
        attentionProductAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var i = Intent(this@FeaturedProjectActivity,DetailWebActivity::class.java)
                i.putExtra("res_id", (attentionProductAdapter.data[position] as ProjectBean).id)
                i.putExtra("kind_id","009")
                startActivity(i)
            }

        }

        initDropDownMenu()
        // Loads page 1 at the same time as the config chain, so the list can show before the menu
        // is built.
        getProjectList()

        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setDisableContentWhenRefresh(true)//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true)//是否在加载的时候禁止列表的操作
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setOnRefreshLoadMoreListener (object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                //加载更多
                if (page < totalPages) {
                    page++
                    getProjectList()
                    // Ends the loading animation after a fixed delay, whether or not the reply has
                    // arrived.
                    refreshlayout.finishLoadMore(2000)
                } else {
                    //没有更多数据，设置之后将不会再触发加载事件
                    refreshlayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                //下拉刷新
                page = 1
                getProjectList()
                refreshlayout.finishRefresh(2000)
            }
        })
    }

    private fun getProjectList(){
        val request = NoHttp.createStringRequest("https://health.example/app/beauty/getProjectList.do", RequestMethod.POST) as StringRequest

        val requestJson = getReqParms()
        requestJson.put("orgId",orgId + "")
        // The other parameters are sent only when set, so an unset filter leaves its key out.
        addParams("page",page.toString() + "",requestJson)
        addParams("min",startPrice + "",requestJson)
        addParams("max",endPrice + "",requestJson)
        addParams("sort",sort + "",requestJson)
        dealWithData(0, request, requestJson)
    }

    /**
     * 获取排序
     */
    private fun getSortConfig(){

        val request = NoHttp.createStringRequest("https://health.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest

        val requestJson = getReqParms()

        requestJson.put("code",8)
        dealWithData(1, request, requestJson)
    }

    private fun getPriceConfig_2() {
        val request = NoHttp.createStringRequest("https://health.example/app/filter/getPriceRange.do", RequestMethod.POST) as StringRequest
        val requestJson = getReqParms()
        requestJson.put("code", 4)
        dealWithData(3, request, requestJson)
    }

    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            0 -> {
                this.totalPages = totalPages
                // On page 1 the list is emptied before adding, so refresh and filter results do
                // not pile onto old items.
                if (page == 1) {
                    attentionProductAdapter.replaceData(arrayListOf<ProjectBean>())
                }
                val list: List<ProjectBean> = JsonTraslation.JsonToBean(ProjectBean::class.java,array.toString())
                attentionProductAdapter.addData(list)
            }
            1 -> {
                sortsConfig = FilterParser.parseFilterItems(array)
                // Chains the price request so that both configs exist before the menu is built.
                getPriceConfig_2()
            }
            3 -> {
                priceConfig = FilterParser.parsePriceFilterGroup(array)
                // Both sortsConfig and priceConfig are set at this point, so the menu can be
                // built.
                initFilterData()
            }
        }
    }

    /**
     * Adds the pair only when value is non-empty, since TextUtils.isEmpty is true for both null
     * and "".
     */
    private fun addParams(key : String ,value : String ,requestJson: JSONObject){
        if(!TextUtils.isEmpty(value)){
            requestJson.put(key,value)
        }
    }
}
