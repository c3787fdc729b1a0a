/*
 * Shows one nutrition category: a header with its icon, name and details, a list of its items, and
 * a three-tab dropdown menu for sort, price range and other filters. initView sets up the list and
 * then starts three kinds of requests: the category detail, the item list, and a chain that
 * fetches the sort, price and filter configs one after another. Each request carries a code, and
 * the two dealWithData overloads switch on that code to handle the reply. Choices made in
 * onFilterDone are kept in sort, startPrice, endPrice and filterResultMap, and getNutList turns
 * them into request parameters. The menu can only be built once sortsConfig and priceConfig are
 * set, which the chained order of requests ensures.
 */
package com.mw.health.mvc.activity.main.nutrition

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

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
import com.mv.health.filter.adapter.MenuAdapter
import com.mv.health.filter.interfaces.IFilterCloseListener
import com.mv.health.filter.interfaces.IFilterShowListener
import com.mv.health.filter.interfaces.OnFilterDoneListener
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.adapter.attention.AttentionNourishAdapter
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean
import com.mw.health.util.GlideUtils
import com.mw.health.util.JsonTraslation
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_nutrition_detail.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Description:
 * 营养界面详情
 */
class NutritionDetailActivity : BaseActivity(), OnFilterDoneListener, IFilterShowListener, IFilterCloseListener {
    override fun getActivityId(): Int {
        return R.layout.activity_nutrition_detail
    }

    override fun initView() {
        // The id read here goes into the path of the category-detail request, so it has to be set
        // before getKindDetail runs.
        nutId = intent.getStringExtra("res_id")
        showTitleText(intent.getStringExtra("006"))
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rv_nutrition_list.layoutManager = manager
        rv_nutrition_list.setHasFixedSize(true)

        // The adapter is built over nutritions, so clearing that list on a page-1 reply also
        // empties what the adapter shows.
        nourishAdapter = AttentionNourishAdapter(this, R.layout.item_attention_child_nus, nutritions)
        rv_nutrition_list.adapter = nourishAdapter
        // Tapping a row opens DetailWebActivity and passes it the item's id and the fixed kind
        // "006".
        nourishAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val nutritionBean = nourishAdapter.data[position] as AttentionNourishmentBean

            val nutIntent = Intent(this, DetailWebActivity::class.java)
            nutIntent.putExtra("res_id", nutritionBean.id)
            nutIntent.putExtra("kind_id", "006")
            startActivity(nutIntent)
        }

        //初始化筛选
        initDropDownMenu()
        // These two requests start at once and do not wait for the filter-config chain that
        // initDropDownMenu has started.
        getKindDetail()
        getNutList()
    }

    lateinit var nourishAdapter:AttentionNourishAdapter
    var nutritions:ArrayList<AttentionNourishmentBean> = ArrayList()
    var nutId:String = ""


    //筛选配置
    @BindView(R.id.dropDownMenu)
    internal var dropDownMenu: DropDownMenu? = null
    //筛选项
    lateinit var sortsConfig:Array<FilterItem>
    lateinit var priceConfig:FilterGroup
    lateinit var filterConfig:Array<FilterGroup>

    //当前页
    var page = 1
    //价格区间
    var startPrice = ""
    /**
     * An empty bound is left out of paramMap, because addParams skips empty values.
     */
    var endPrice = ""
    var sort = ""
    //全部选项
    private val filterResultMap = HashMap<String,String>()


    /**
     * ButterKnife is bound against content_container, and then the chain sort → price → filter
     * config is started.
     */
    private fun initDropDownMenu() {
        val contentView = findViewById<View>(R.id.content_container) as ViewGroup
        dropDownMenu = this.findViewById<View>(R.id.dropDownMenu) as DropDownMenu
        ButterKnife.bind(this, contentView)

        getSortConfig()
    }


    override fun onCloseFilter() {
        //关闭筛选的回调
    }

    /**
     * Position matches the menu tab: 0 is sort, 1 is price, 2 is filters. Each branch saves the
     * choice, fetches the list again, and closes the menu at the end.
     */
    override fun onFilterDone(position: Int, data: Any) {
        when (position) {
            0 -> {
                //排序 ---> 重新获取列表
                val sort = data as FilterItem
                dropDownMenu!!.setPositionIndicatorText(position, sort.desc)
                this.sort = sort.id
                getNutList()
            }
            1 ->{
                //价格 ---> 重新获取列表
                startPrice = ""
                endPrice = ""
                val group = data as ArrayList<FilterResult>
                if (group.size > 0) {
                    val filterResults = group[0].data as ArrayList<FilterItem>?
                    if (filterResults != null && filterResults.size > 0) {
                        val resultPrice = filterResults[0] as FilterItemPrice
                        val min = resultPrice.priceMin
                        val max = resultPrice.priceMax
                        // A negative bound counts as not set. With min=50 and max=-1, startPrice
                        // becomes "50" and endPrice stays "".
                        if (min >= 0 || max >= 0) {
                            startPrice = if (min >= 0) "" + min else ""
                            endPrice = if (max >= 0) "" + max else ""
                        }
                    }
                }
                getNutList()
            }
            2 -> {
                //筛选 ---> 重新获取列表
                filterResultMap.clear()
                val results = data as ArrayList<FilterResult>
                for (result in results) {
                    // Groups with null data are skipped and add no key.
                    val filterResult = result.data ?: continue
                    var temp = ""
                    // The ids are joined with commas only between items. Items "3" and "7" give
                    // "3,7".
                    for (item in filterResult) {
                        if (temp.isNotEmpty()) {
                            temp += ","
                        }
                        temp += item.id
                    }
                    if (temp.isNotEmpty()) {
                        filterResultMap[result.filterId] = temp
                    }
                }
                getNutList()
            }
        }
        dropDownMenu!!.close()
    }

    /**
     * This is only called for reply code 3, which the chain reaches after codes 1 and 2 have set
     * sortsConfig and priceConfig.
     */
    private fun initFilterData(jsonArray: JSONArray) {
        //初始化筛选数据
        val groups = FilterParser.parse(jsonArray)

        val t = arrayOf<String>("智能排序", "价格区间", "筛选")
        // The title, type number and config at the same index together describe one tab.
        val ty = intArrayOf(1, 4, 5)

        val menuGroups = arrayOf<Any>(sortsConfig, priceConfig, groups)
        val ta = DropdownMenuConfig(t, ty, menuGroups)

        dropDownMenu!!.setMenuAdapter(DropMenuAdapter(this, ta, this) as MenuAdapter)
        dropDownMenu!!.filterShowListener = this
        dropDownMenu!!.filterCloseListener = this
    }


    override fun onShowFilter() {
        // Collapses the app bar while the filter panel is open.
        barlayout.setExpanded(false)
    }

    override fun onClick(v: View?) {

    }


    //获取营养大分类的东西
    private fun getKindDetail() {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/nutrition/kinds/get/" + nutId + ".do", RequestMethod.POST) as StringRequest
        val parms = getReqParms()
        dealWithData(0, request, parms)
    }


    //获取筛选项
    private fun getSortConfig() {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getSorts.do", RequestMethod.POST) as StringRequest
        val parms = getReqParms()
        // Each config request sends its own code value: 6 here, 2 for price and 6 for filters.
        parms.put("code", 6)
        dealWithData(1, request, parms)
    }
    private fun getPriceConfig_2() {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getPriceRange.do", RequestMethod.POST) as StringRequest
        val parms = getReqParms()
        parms.put("code", 2)
        dealWithData(2, request, parms)
    }

    private fun getFilterConfig_2() {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/filter/getFilterByType.do", RequestMethod.POST) as StringRequest
        val parms = getReqParms()
        parms.put("code", 6)
        dealWithData(3, request, parms)
    }


    //获取营养列表
    private fun getNutList() {
        //key 1: page      value : 当前分頁
        //key 2: sortMap   value : ｛sort：要排序的id｝
        //key 3: paramMap  value : 存放筛选信息 以及价格区间信息
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/nutrition/list.do", RequestMethod.POST) as StringRequest
        // The try covers the JSONObject puts, which declare JSONException.
        try  {
            val parms = getReqParms()
            parms.put("page", "" +  page)
            val paramsPrice = JSONObject()
            val sortmap = JSONObject()

            // With startPrice "50", sort "2" and a filter "3,7", this sends sortMap {"sort":"2"}
            // and paramMap {"startPrice":"50", <filterId>:"3,7"}.
            addParams("startPrice",startPrice,paramsPrice)
            addParams("endPrice",endPrice,paramsPrice)
            addParams("sort",sort,sortmap)
            addParams(paramsPrice,filterResultMap)

            parms.put("sortMap", sortmap)
            parms.put("paramMap", paramsPrice)

            dealWithData(4, request, parms)
        } catch (e: JSONException) {}
    }


    /**
     * Replies that are arrays: codes 1 and 2 store a config and request the next one, code 3
     * builds the menu, and code 4 fills the list.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        when(what){
            1->{
                //智能排序
                sortsConfig = FilterParser.parseFilterItems(array)
                //价格区间
                getPriceConfig_2()
            }
            2->{
                //价格区间
                priceConfig = FilterParser.parsePriceFilterGroup(array)
                //筛选项
                getFilterConfig_2()
            }
            3->{
                //初始化筛选数据
                initFilterData(array)
            }
            4->{
                //营养饮食列表
                if (page == 1) {
                    nutritions.clear()
                    nourishAdapter.replaceData(nutritions)
                }
                // JsonTraslation maps the array's text to beans, and addData appends them after
                // any rows already there.
                val list = JsonTraslation.JsonToBean(AttentionNourishmentBean::class.java, array.toString()) as List<AttentionNourishmentBean>
                nourishAdapter.addData(list)
            }
        }
    }


    /**
     * Replies that are objects: only code 0, the category detail, is handled, and it fills the
     * header views from its "kind" object.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when(what ){
            0 ->{
                //获取营养大分类详情
                val kind = jsonObject.optJSONObject("kind")
                GlideUtils.loadHeaderView(this, kind.optString("iconPath"), iv_nut_img)
                tv_nut_name.text = kind.optString("kindName")
                tv_nut_dec.text = kind.optString("details")
            }
        }
    }


    /**
     * Blank values are not put, so a field that is not set is absent from the request rather than
     * sent as "".
     */
    private fun addParams(key:String, value:String, jsonObject:JSONObject){
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key,value)
        }
    }

    /**
     * Every entry is copied into the given object, and a filter key with the same name as an
     * existing key replaces it.
     */
    private fun addParams(jsonObject:JSONObject,map:HashMap<String,String>){
        if (map.size != 0) {
            for (key in map.keys) {
                jsonObject.put(key,map[key])
            }
        }
    }
}
