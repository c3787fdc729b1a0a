/*
 * Drives a single search screen whose behaviour depends on the "search_title" extra. initView uses
 * that type to pick a hint and an init routine, which binds one adapter and its click navigation
 * to the shared RecyclerView. Pressing the keyboard search action resets page to 1 and calls
 * getData, which routes by the same type to a request builder. Each builder posts the search text
 * and page through dealWithData(what, request, map), tagging the call with a numeric what code.
 * The overridden dealWithPageData receives paged JSON arrays under that code, clearing rows on
 * page 1 and appending otherwise, while load-more advances page until totalPages is reached.
 */
package com.mw.health.mvc.activity.search

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.main.doctor.FamousDepartmentActivity
import com.mw.health.mvc.activity.main.doctor.FamousDoctorByIllActivity
import com.mw.health.mvc.activity.main.doctor.OrgDoctorActivity
import com.mw.health.mvc.activity.main.ill.IllAskActivity
import com.mw.health.mvc.activity.main.medical.MedicalByIllActivity
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity
import com.mw.health.mvc.adapter.attention.AttentionDoctorAdapter
import com.mw.health.mvc.adapter.attention.AttentionMedicalAdapter
import com.mw.health.mvc.adapter.attention.AttentionNourishAdapter
import com.mw.health.mvc.adapter.attention.AttentionProductAdapter
import com.mw.health.mvc.adapter.cosmetology.CosChildAdapter
import com.mw.health.mvc.adapter.search.ChooseSearchAdapter
import com.mw.health.mvc.adapter.search.FamousDepAdapter
import com.mw.health.mvc.adapter.search.FamousMedicalAdapter
import com.mw.health.mvc.adapter.search.SearchCityAdapter
import com.mw.health.mvc.adapter.search.SearchIllnessAdapter
import com.mw.health.mvc.adapter.search.SearchQuestionAdapter
import com.mw.health.mvc.adapter.search.SearchStoreAdapter
import com.mw.health.mvc.bean.ChooseSearchBean
import com.mw.health.mvc.bean.CityNameBean
import com.mw.health.mvc.bean.IllBean
import com.mw.health.mvc.bean.QuestionBean
import com.mw.health.mvc.bean.SectionChildBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.mvc.bean.attention.AttentionMedicalBean
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean
import com.mw.health.mvc.bean.attention.AttentionProductBean
import com.mw.health.mvc.bean.costology.CosChildBean
import com.mw.health.mvc.bean.search.OrgTitleBean
import com.mw.health.mvc.bean.search.SearchStoreBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.Tools
import com.mw.health.view.DesignDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_search_normal.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

//normal search
class SearchNormalActivity :BaseActivity(){
    /**
     * Bound only in the "comment" mode by initComment. Besides the list itself, checkTravel and
     * the non-paged dealWithData read rows from it by pos, so both depend on this mode having been
     * initialised.
     */
    lateinit var commentAdapter:ChooseSearchAdapter
    /**
     * Created only by initDialog, which runs only for the "comment" type. The show call in
     * dealWithData and the dismiss in onClick both assume that order.
     */
    internal lateinit var designDialog: DesignDialog

    /**
     * Backing list handed to commentAdapter. dealWithPageData clears it and replaces the adapter
     * data with it whenever a page-1 result for code 2 arrives.
     */
    var comments= ArrayList<ChooseSearchBean>()
    lateinit var medicalAdapter:AttentionMedicalAdapter
    lateinit var nourishAdapter:AttentionNourishAdapter
    /**
     * Like the other lists below, this is passed to its adapter's constructor. For codes 0 to 7,
     * dealWithPageData clears the field list on a page-1 result and passes it to replaceData.
     * products, questions and ccbs are not cleared there; codes 8, 9 and 10 pass a fresh empty
     * list instead.
     */
    var nourishments= ArrayList<AttentionNourishmentBean>()
    var medicals= ArrayList<AttentionMedicalBean>()
    var famouiesOrg= ArrayList<OrgTitleBean>()
    var famouiesDep= ArrayList<SectionChildBean>()
    var doctors= ArrayList<AttentionDoctorBean>()
    var products = ArrayList<AttentionProductBean>()

    /**
     * Filled only by initStore with placeholder beans; no request in this activity writes to it.
     */
    var searchStores=ArrayList<SearchStoreBean>()
    var cityBeans= ArrayList<CityNameBean>()
    var questions= ArrayList<QuestionBean>()
    var illness=ArrayList<IllBean>()
    var ccbs= ArrayList<CosChildBean>()
    /**
     * 1-based page index sent as the "page" parameter by every list request. The keyboard search
     * action sets it back to 1, and load-more increments it. dealWithPageData treats page == 1 as
     * a new result set, so it discards earlier rows.
     */
    var page: Int = 1
    /**
     * Overwritten by each paged response before its rows are added. Load-more fetches only while
     * page < totalPages; for example, with totalPages 3, pages 2 and 3 are fetched, and the pull
     * after page 3 reports no more data.
     */
    var totalPages: Int = 1
    /**
     * Set from the "search_title" extra in initView. It selects both the init routine there and
     * the request builder in getData, so one value must match in both places. initProduct also
     * reads it to choose kind_id.
     */
    var type: String = ""
    lateinit var famousMedicalAdapter: FamousMedicalAdapter// 机构
    lateinit var famousDepAdapter: FamousDepAdapter// 科室
    lateinit var searchCityAdapter: SearchCityAdapter// 城市
    lateinit var doctorAdapter: AttentionDoctorAdapter// 医生
    lateinit var productAdapter: AttentionProductAdapter// 药品/保健品
    lateinit var searchQuestionAdapter: SearchQuestionAdapter//问题
    lateinit var searchIllnessAdapter: SearchIllnessAdapter// 疾病
    lateinit var searchStoreAdapter: SearchStoreAdapter//搜索商户
    /**
     * Filled only in the "fm_ins" mode, from the "org_id" and "003" extras. orgId limits
     * getDepList and is passed on as "hospital"; orgName prefixes the department label built in
     * initFMIns.
     */
    var orgId = ""
    var orgName = ""
    /**
     * Set from the "type" extra in the "fm_hospital" mode. getOrgsList sends it as hType only when
     * it is non-empty.
     */
    var listType: String = ""
    var lng: Double = 0.0
    var lan: Double = 0.0
    override fun getActivityId(): Int =  R.layout.activity_search_normal
    override fun initTitleBar(): Boolean = false
    /**
     * Index of the comment row whose child view was tapped when its type is "007". It must be set
     * before checkTravel runs, because checkTravel and the later dealWithData callback both read
     * commentAdapter.data[pos].
     */
    var pos=999
    /**
     * Adapter for the "005" merchant mode, filled by paged results under code 10.
     */
    lateinit var medicalChildAdapter: CosChildAdapter// 获取机构
    /**
     * Handles the three views registered with this activity as listener: the close button, the
     * clear-text button, and the cancel button inside the cannot-comment dialog (wired in
     * initDialog).
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.ll_close->{
                finish()
            }
            R.id.ll_cancel->{
                // Clearing the text also fires afterTextChanged, which sets the same visibility.
                // The result list is left as it is until the next search.
                ll_cancel.visibility = View.INVISIBLE
                et_search.setText("")
            }
            R.id.tv_delete_cancel->{//关闭对话框
                designDialog.dismiss()
            }
        }
    }

    /**
     * Configures paging, then the type-specific adapter, then the keyboard listeners. Nothing is
     * requested here; the first request happens only when the user presses the keyboard search
     * action.
     */
    override fun initView() {
        hasPage = true
        ll_cancel.setOnClickListener(this)
        ll_close.setOnClickListener(this)
        // Pull-to-refresh is off, so load-more at the bottom is the only paging gesture.
        refreshLayout.setEnableRefresh(false)
        refreshLayout!!.setDisableContentWhenRefresh(true)
        refreshLayout!!.setDisableContentWhenLoading(true)
        this.refreshLayout.setEnableOverScrollDrag(false)
        this.refreshLayout.setEnableOverScrollBounce(false)
        // With auto load-more off, onLoadMore fires only when the user actually pulls up at the
        // end of the list.
        this.refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Example: after page 1 of 3, page becomes 2 and getData runs. Once page equals
                // totalPages, the footer switches to its no-more-data state.
                if (page < totalPages) {
                    page++
                    getData()
                    // The footer is closed after 500 ms whether or not the response has arrived;
                    // the new rows are appended later, in dealWithPageData.
                    refreshLayout!!.finishLoadMore(500)
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData()
                }
            }
        })
        // An unknown value matches no branch below, so no adapter is set and getData sends
        // nothing.
        type = intent.getStringExtra("search_title")
        val linearLayoutManager= LinearLayoutManager(this)
        linearLayoutManager.orientation= LinearLayoutManager.VERTICAL
        rv_search_normal.layoutManager=linearLayoutManager
        when(type){
            "medical"->{
                et_search.hint= "搜索药品/疾病"
                initMedical()
            }
            "question"->{
                et_search.hint= "搜索问题"
                initQuestion()
            }
            "product"->{
                et_search.hint= "搜索产品"
                initProduct()
            }
            "doctor"->{
                // An optional "search_title_name" extra replaces the default doctor hint.
                if (intent.getStringExtra("search_title_name")!=null){
                    et_search.hint= intent.getStringExtra("search_title_name")
                }else {
                    et_search.hint= "搜索医生姓名"
                }
                initDoctor()
            }
            "fm_ins"->{
                et_search.hint= "搜索科室"
                // These are read later, by getDepList and by department taps. They come from the
                // same extra names that a hospital tap in initFMHostital puts on its intent.
                orgId = intent.getStringExtra("org_id")
                orgName = intent.getStringExtra("003")
                initFMIns()
            }
            "006"->{
                et_search.hint= "搜索保健品"
                initNus()
            }
            "store"->{
                et_search.hint= "搜索商户"
                initStore()
            }
            "fm_hospital"->{
                et_search.hint= "搜索医院"
                // Read by getOrgsList as the optional hType filter.
                listType = intent.getStringExtra("type")
                initFMHostital()
            }
            "get_city"->{
                et_search.hint= "搜索城市"
                initCity()
            }
            "comment"->{
                et_search.hint= "搜索点评"
                // The dialog must exist before any comment eligibility check can answer "0",
                // because dealWithData then shows it.
                initDialog()
                initComment()
            }
            "ill" -> {
                et_search.hint= "搜索疾病"
                initIll()
            }
            "005" ->{
                et_search.hint= "搜索商户名"
                initCosORG()
            }
            "007" ->{
                // The hint is taken straight from the extra. The product adapter is shared with
                // "product"; only kind_id in initProduct tells the two modes apart.
                et_search.hint = intent.getStringExtra("search_title_name")
                initProduct()
            }
            "003" ->{
            }
        }

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
                // Only the search action triggers a query. Resetting page to 1 makes
                // dealWithPageData drop the previous rows. setNoMoreData(false) re-arms the footer
                // after an earlier finishLoadMoreWithNoMoreData. Returning false leaves the
                // editor's default action handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    Tools.hideSoftKeyBoard(this@SearchNormalActivity)
                    page = 1
                    refreshLayout.setNoMoreData(false)
                    getData()// 获取数据
                }
                return false
            }
        })


        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            // Only toggles the clear button; typing does not start a search.
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(et_search.text.toString())) {
                    ll_cancel.visibility = View.VISIBLE
                } else {
                    ll_cancel.visibility = View.INVISIBLE
                }
            }
        })
    }
    /**
     * Binds ChooseSearchAdapter over comments and adds a header built from the shared title
     * layout. A row tap opens the detail page. A child tap on a row of type "007" first asks the
     * server whether the item may be reviewed; any other type goes straight to the comment form.
     */
    @SuppressLint("InflateParams")
    private fun initComment() {
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_item_omp_title, null)
        val tvTip = headerView.findViewById<TextView>(R.id.tv_omp_title)
        val ll_header_title = headerView.findViewById<LinearLayout>(R.id.ll_header_title)
        val v_split= headerView.findViewById<View>(R.id.v_split)
        // The reused layout shows its title row with a fixed results caption, and its divider is
        // hidden.
        v_split.visibility= View.GONE
        ll_header_title.visibility= View.VISIBLE
        tvTip.text= "搜索结果"
        commentAdapter= ChooseSearchAdapter(this,R.layout.item_choose_search_summit,comments)
        commentAdapter.addHeaderView(headerView)
        rv_search_normal.adapter= commentAdapter
        commentAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The bean's id fills both "parent_id" and "res_id", and its type becomes
                // "kind_id". A null pid is sent as an empty string.
                val chooseSearchBean = commentAdapter.data[position] as ChooseSearchBean
                val intent = Intent(this@SearchNormalActivity, DetailWebActivity::class.java)
                intent.putExtra("comment_name", chooseSearchBean.name)
                intent.putExtra("parent_id", chooseSearchBean.id)
                intent.putExtra("kind_id", chooseSearchBean.type)
                intent.putExtra("res_id", chooseSearchBean.id)
                intent.putExtra("pid", chooseSearchBean.pid?:"")
                // 商户pid = bid
                if("005" == chooseSearchBean.type){
                    intent.putExtra("bid", chooseSearchBean.pid?:"")
                }
                startActivity(intent)
            }
        })
        commentAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Only "007" rows need the server check. The row index is stored before the call
                // because the answer arrives later in dealWithData.
                if("007" == (commentAdapter.data[position] as ChooseSearchBean).type){
                    pos =position
                    checkTravel()
                }else{
                    // For other types, the row type goes out as "moudle_id", together with the id
                    // and name the comment form needs.
                    val intent= Intent(this@SearchNormalActivity,SubmissionCommentsActivity::class.java)
                    intent.putExtra("moudle_id", (commentAdapter.data[position] as ChooseSearchBean).type)
                    intent.putExtra("parent_id", (commentAdapter.data[position] as ChooseSearchBean).id)
                    intent.putExtra("comment_name", (commentAdapter.data[position] as ChooseSearchBean).name)
                    startActivity(intent)
                }

            }
        })
    }

    /**
     * Rows in this mode open the detail page with kind_id "006" and the tapped row's id. Data
     * comes from getNusList under code 1.
     */
    private fun initNus() {
        nourishAdapter= AttentionNourishAdapter(this,R.layout.item_attention_child_nus,nourishments)
        rv_search_normal.adapter=nourishAdapter
        nourishAdapter.addData(nourishments)
        nourishAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@SearchNormalActivity, DetailWebActivity::class.java)
                intent.putExtra("kind_id", "006")
                intent.putExtra("res_id", nourishAdapter.data[position].id)
                startActivity(intent)
            }
        })
    }

    /**
     * Rows open the detail page with kind_id "004"; results arrive under code 0 from
     * getMedicals_2.
     */
    private fun initMedical() {
        medicalAdapter= AttentionMedicalAdapter(this,R.layout.item_attention_child_medical,medicals)
        rv_search_normal.adapter=medicalAdapter
        medicalAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@SearchNormalActivity, DetailWebActivity::class.java)
                intent.putExtra("kind_id", "004")
                intent.putExtra("res_id", medicalAdapter.data[position].id)
                startActivity(intent)
            }
        })
    }

    // ----------- 附近 医院（机构）----------------------
    private fun initFMHostital() {
        // A tapped hospital opens the department screen with its id as "org_id" and its name under
        // "003". These are the same extra names the "fm_ins" branch of initView reads.
        famousMedicalAdapter = FamousMedicalAdapter(this, R.layout.layout_item_title, famouiesOrg)
        rv_search_normal!!.adapter = famousMedicalAdapter
        famousMedicalAdapter.addData(famouiesOrg)
        // 列表项点击事件
        famousMedicalAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@SearchNormalActivity, FamousDepartmentActivity::class.java)
                intent.putExtra("org_id", (famousMedicalAdapter.data[position] as OrgTitleBean).id)
                intent.putExtra("003", (famousMedicalAdapter.data[position] as OrgTitleBean).name)
                startActivity(intent)
            }
        })
    }

    // ----------- 附近 科室----------------------
    private fun initFMIns() {
        // A tapped department opens the doctor list with "hospital" set to orgId and "org_id" set
        // to the department id. The "003" label joins both names; orgName "A" and department "B"
        // give "A-B". "hospital" and "org_id" are also the extras getDcList reads in the doctor
        // mode.
        famousDepAdapter = FamousDepAdapter(this, R.layout.layout_item_omp_title, famouiesDep)
        rv_search_normal!!.adapter = famousDepAdapter
        famousDepAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@SearchNormalActivity, OrgDoctorActivity::class.java)
                intent.putExtra("hospital", orgId)
                intent.putExtra("org_id", (famousDepAdapter.data[position] as SectionChildBean).id)
                intent.putExtra("003",
                        orgName+"-"+(famousDepAdapter.data[position] as SectionChildBean).name)
                startActivity(intent)
            }
        })
    }

    // ----------- 初始化 搜索医生（搜索界面使用）----------------------
    private fun initDoctor() {
        // Rows open the detail page with kind_id "002"; results arrive under code 7 from
        // getDcList.
        doctorAdapter = AttentionDoctorAdapter(this, R.layout.item_attention_child_doctor, doctors)
        rv_search_normal!!.adapter = doctorAdapter
        doctorAdapter.addData(doctors)
        doctorAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@SearchNormalActivity, DetailWebActivity::class.java)
                intent.putExtra("kind_id", "002")
                intent.putExtra("res_id", doctorAdapter.data[position].id)
                startActivity(intent)
            }
        })
    }

    /**
     * Shared by the "product" and "007" types. The tap handler reads type at click time, so "007"
     * rows open with kind_id "007" and all others with "009".
     */
    private fun initProduct() {
        productAdapter = AttentionProductAdapter(this, R.layout.item_attention_child_product_other, products)
        rv_search_normal!!.adapter = productAdapter
        productAdapter.addData(products)
        productAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@SearchNormalActivity, DetailWebActivity::class.java)
                intent.putExtra("res_id", productAdapter.data[position].id)
                if(type.equals("007")) {
                    intent.putExtra("kind_id", "007")
                }else{
                    intent.putExtra("kind_id", "009")
                }
                startActivity(intent)
            }
        })
    }

    /**
     * Shows five default-constructed beans (the range 0..4 is inclusive). No click listener is set
     * for this mode.
     */
    private fun initStore() {
        searchStoreAdapter= SearchStoreAdapter(this,R.layout.item_search_store_layout,searchStores)
        rv_search_normal.adapter=searchStoreAdapter
        val defaultStores = ArrayList<SearchStoreBean>()
        for (i in 0 .. 4){
            defaultStores.add(SearchStoreBean())
        }
        searchStoreAdapter.addData(defaultStores)
        searchStoreAdapter.notifyDataSetChanged()
    }
    //---------------------- 初始化城市列表---------------------------
    private fun initCity() {
        searchCityAdapter = SearchCityAdapter(R.layout.layout_item_omp_title,  cityBeans,this)
        // 附近 城市
        searchCityAdapter = SearchCityAdapter(R.layout.layout_item_omp_title, cityBeans,this)
        // In this mode a tapped city is returned to the caller as "get_city" (area name) and
        // "get_city_id" with RESULT_OK, and the screen closes. The caller receives them in its
        // activity result.
        rv_search_normal!!.adapter = searchCityAdapter
        // 列表项点击事件
        searchCityAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent()
                intent.putExtra("get_city", (searchCityAdapter.data[position] as CityNameBean).areaName)
                intent.putExtra("get_city_id", (searchCityAdapter.data[position] as CityNameBean).id)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }
    //---------------------- 初始化问题列表---------------------------
    private fun initQuestion() {
        // Adds a header with a fixed caption and binds the question adapter. A tapped row opens
        // its href in a browsable activity only when href is non-empty.
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_item_omp_title, null)
        val tvTip = headerView.findViewById<TextView>(R.id.tv_omp_title)
        tvTip.text = "共找到3个相关问题"
        searchQuestionAdapter =SearchQuestionAdapter(R.layout.layout_item_omp_title, questions,this)
        searchQuestionAdapter.addHeaderView(headerView)
        rv_search_normal!!.adapter = searchQuestionAdapter
        // 列表项点击事件
        searchQuestionAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                if (!TextUtils.isEmpty((searchQuestionAdapter.data[position] as QuestionBean).href)) {
                    val action = "android.intent.action.VIEW"
                    val uri = Uri.parse((searchQuestionAdapter.data[position] as QuestionBean).href)
                    val intent = Intent(action, uri)
                    intent.addCategory("android.intent.category.BROWSABLE")
                    // The launch is attempted only if some activity resolves the VIEW intent. An
                    // ActivityNotFoundException that still occurs is caught and ignored, so the
                    // tap then does nothing.
                    if (App.app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }

                    }
                }
            }
        })
    }
    //---------------------- 初始化疾病列表---------------------------
    private fun initIll() {
        // The "type" extra is read once here and captured by the listener. "ill", "medical" and
        // "fm_hospital" pick the target screen; any other value, including null, makes a tap do
        // nothing.
        var mySttn = intent.getStringExtra("type")
        searchIllnessAdapter = SearchIllnessAdapter(R.layout.layout_item_omp_title, illness,this)
        rv_search_normal!!.adapter = searchIllnessAdapter
        // 列表项运行点击事件
        searchIllnessAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                when(mySttn){
                    "ill"->{
                        // 点击疾病，跳转到疾病问诊界面，将疾病ID，传递给那个界面
                        val intent = Intent(this@SearchNormalActivity, IllAskActivity::class.java)
                        intent.putExtra("ill_id", (searchIllnessAdapter.data[position] as IllBean).id)
                        intent.putExtra("ill_name", (searchIllnessAdapter.data[position] as IllBean).name)
                        startActivity(intent)
                    }
                    "medical"->{
                        // 点击疾病，跳转到药品界面， ill_id传递给那个界面
                        val intent = Intent(this@SearchNormalActivity, MedicalByIllActivity::class.java)
                        intent.putExtra("check_medical_type", "ill")
                        intent.putExtra("ill_id", (searchIllnessAdapter.data[position] as IllBean).id)
                        intent.putExtra("ill_name", (searchIllnessAdapter.data[position] as IllBean).name)
                        startActivity(intent)
                    }
                    "fm_hospital" -> {
                        // 跳转到按照疾病找名医页面
                        val intent = Intent(this@SearchNormalActivity, FamousDoctorByIllActivity::class.java)
                        intent.putExtra("ill_id", (searchIllnessAdapter.data[position] as IllBean).id)
                        intent.putExtra("ill_name", (searchIllnessAdapter.data[position] as IllBean).name)
                        startActivity(intent)
                    }
                }

            }
        })
    }
    //---------------------- 初始化商户列表---------------------------
    private fun initCosORG() {
        // Rows open the detail page with kind_id "005" and an empty "bid". Data arrives under code
        // 10 from getCosOrgList.
        medicalChildAdapter = CosChildAdapter(this, R.layout.item_attention_child_org, ccbs)
        rv_search_normal!!.adapter = medicalChildAdapter
        // 列表项点击事件
        medicalChildAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent = Intent(this@SearchNormalActivity, DetailWebActivity::class.java)
                intent.putExtra("kind_id", "005")
                intent.putExtra("res_id", medicalChildAdapter.data[position].id)
                intent.putExtra("bid", "")
                startActivity(intent)
            }
        })
    }



    // ----------- 初始化 药品----------------------
    private fun getMedicals_2() {
        // Unlike the flat "search" requests, this one nests the search text as "title" inside a
        // JSON object sent under "paramMap". The page travels alongside it, and the response is
        // tagged code 0.
        val paramMap = JSONObject()
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/medicinal/list.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        // Appending "" only forces a String; page 2 is sent as "2".
        map.put("page", page.toString() + "")
        paramMap.put("title", et_search.text)
        map.put("paramMap", paramMap)
        dealWithData(0, mRequest, map)
    }

    // ----------- 初始化 保健品列表----------------------
    private fun getNusList(){
        // Same nested paramMap shape as the medicine request. The optional "kind_id" extra is
        // added as "kinds", and the response is tagged code 1.
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/nutrition/list.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        map.put("page", page.toString() + "")
        val paramMap = JSONObject()
        paramMap.put("title", et_search.text)
        if(intent.getStringExtra("kind_id") !=null) {
            paramMap.put("kinds", intent.getStringExtra("kind_id").toString() + "")
        }
        map.put("paramMap", paramMap)
        dealWithData(1, mRequest, map)
    }

    /**
     * Sends the search text as a String "title" inside paramMap; paged results return under code 2
     * to the comment adapter.
     */
    private fun getCommentList() {
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/comment/search.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        map.put("page", page.toString() + "")
        val paramMap = JSONObject()
        paramMap.put("title", et_search.text.toString())
        map.put("paramMap", paramMap)
        dealWithData(2, mRequest, map)
    }

    private fun getIllList() {
        // The adapter is given the current keyword before the request, alongside the flat "search"
        // parameter. Results come back under code 3.
        searchIllnessAdapter.setKey(et_search.text.toString())
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/search/searchIll.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        map.put("page", page.toString() + "")
        map.put("search", et_search.text.toString())
        dealWithData(3, mRequest, map)
    }
    // 获取科室
    private fun getDepList() {
        // Passes the keyword to the department adapter and posts it with the page. Results are
        // tagged code 4.
        famousDepAdapter.setKey(et_search.text.toString())
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/search/searchDepOfHos.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        map.put("page", page.toString() + "")
        map.put("search", et_search.text.toString())
        // The search is narrowed to the hospital held in orgId.
        map.put("orgId", orgId)
        dealWithData(4, mRequest, map)
    }
    // ----------- 获取 城市列表数据----------------------
    private fun getCityList() {
        // Passes the keyword to the city adapter; results are tagged code 5.
        searchCityAdapter.setKey(et_search.text.toString())
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/search/searchCity.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        // The current page is sent, so load-more requests the next page of cities.
        map.put("page", page.toString() + "")
        map.put("search", et_search.text.toString())
        dealWithData(5, mRequest, map)
    }

    // ----------- 获取 附近机构列表数据----------------------
    private fun getOrgsList() {
        // Adds the stored city's id when a city is saved. Coordinates and listType are added only
        // under the conditions below, and results return under code 6.
        famousMedicalAdapter.setKey(et_search.text.toString())
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/search/searchHospital.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        map.put("page", page.toString() + "")
        map.put("search", et_search.text.toString())
        if (SharePreferenceUtils.getInstance().city != null) {
            map.put("city", SharePreferenceUtils.getInstance().city.cityId)
        }
        if(SharePreferenceUtils.getInstance().city != null){
            // A longitude of exactly 0.0 counts as no location, so neither "lng" nor "lan" is
            // sent. The latitude is sent only together with a non-zero longitude.
            if(0.toDouble() != SharePreferenceUtils.getInstance().city.lon ){
                map.put("lng", SharePreferenceUtils.getInstance().city.lon)
                map.put("lan", SharePreferenceUtils.getInstance().city.lan)
            }
        }
        if (!TextUtils.isEmpty(listType)){
            map.put("hType", listType)
        }
        dealWithData(6, mRequest, map)
    }

    // ----------- 获取 附近职业列表数据----------------------
    private fun getDcList() {
        // The endpoint depends on whether an "ill_id" extra is present. The "hospital", "org_id"
        // and "type" extras become orgId, depId and hType only when present, and results return
        // under code 7.
        val mRequest : StringRequest
        if (intent.getStringExtra("ill_id") != null) {
            mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/search/searchDoctorByName.do", RequestMethod.POST) as StringRequest
        } else {
            mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/search/searchDoctorByHIN.do", RequestMethod.POST) as StringRequest
        }
        val map = getReqParms()
        map.put("page", page.toString() + "")
        map.put("search", et_search.text.toString())
        if (intent.getStringExtra("hospital") != null) {
            map.put("orgId", intent.getStringExtra("hospital").toString() + "")
        }
        if (intent.getStringExtra("org_id") != null) {
            map.put("depId", intent.getStringExtra("org_id").toString() + "")
        }
        if (intent.getStringExtra("type") != null) {
            map.put("hType", intent.getStringExtra("type").toString() + "")
        }
        dealWithData(7, mRequest, map)
    }
    /*-----------获取出境游商品/保健品列表---------------*/
    private fun getTravelProList(){
        // Nests the title in paramMap and adds userId only when a user is stored, so guests still
        // get results. Results are tagged code 8.
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/healthTourism/list.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        map.put("page", page.toString() + "")
        val objectParams =JSONObject()

        objectParams.put("title",  et_search.text.toString())
        if(SharePreferenceUtils.getInstance().user != null) {
            objectParams.put("userId", SharePreferenceUtils.getInstance().user.id)
        }
        map.put("paramMap", objectParams)
        dealWithData(8, mRequest, map)
    }
    //-----------获取 问题 列表数据---------------
    private fun getQuestionList() {
        // Passes the keyword to the question adapter and posts it flat as "search"; results return
        // under code 9.
        searchQuestionAdapter.setKey(et_search.text.toString())
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/search/searchQuestion.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        map.put("page", page.toString() + "")
        map.put("search", et_search.text.toString())
        dealWithData(9, mRequest, map)
    }

    /**
     * Sends the keyword and the optional "type" extra as hType. Coordinates follow the same
     * non-zero-longitude rule as getOrgsList, but no city id is added. Results return under code
     * 10.
     */
    private fun getCosOrgList() {
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/search/searchBeautyOrg.do", RequestMethod.POST) as StringRequest
        val map = getReqParms()
        map.put("page", page.toString() + "")
        map.put("search", et_search.text.toString())/*搜索值*/
        if (intent.getStringExtra("type") != null) {
            map.put("hType", intent.getStringExtra("type"))
        }
        if (SharePreferenceUtils.getInstance().city != null) {
            if(0.toDouble() != SharePreferenceUtils.getInstance().city.lon ){
                map.put("lng", SharePreferenceUtils.getInstance().city.lon)
                map.put("lan", SharePreferenceUtils.getInstance().city.lan)
            }
        }
        dealWithData(10, mRequest, map)

    }

    // 查询健康旅游项目能否评价
    private fun checkTravel(){
        // Asks the server whether the row at pos may be reviewed by the stored user, sending that
        // user's id and the row id. The reply is tagged code 1, which the JSONObject overload of
        // dealWithData handles.
        val mRequest = NoHttp.createStringRequest("https://api.health-search.example/app/healthTourism/getIsComment.do", RequestMethod.POST) as StringRequest
        try {
            val user = SharePreferenceUtils.getInstance().user
            // Needs a stored user; a guest is sent to login instead.
            if (user == null) {
                toLogin()
                return
            }
            val map = getReqParms()
            map.put("userId", "" + user.id)
            map.put("id", commentAdapter.data[pos].id)
            dealWithData(1, mRequest, map)
        } catch (e: JSONException) {
        }
    }


    /**
     * Each what code corresponds to one request builder above. totalPages is stored first so the
     * next load-more uses the latest count. On page 1 the rows are replaced with an empty list;
     * the array is then parsed into beans with JsonTraslation and appended. For example, two
     * doctor pages of 10 rows each leave 20 rows.
     */
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        // ---- 处理列表 分页数据 ----
        this.totalPages = totalPages
        when (what) {
        //----------- 处理 药品列表 ----------------------
            0 -> {
                if (page == 1) {
                    medicals.clear()
                    medicalAdapter.replaceData(medicals)
                }
                // Set on every response, so the adapter shows the no-results view only after a
                // search has returned an empty list.
                medicalAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean(AttentionMedicalBean::class.java, array.toString()) as List<AttentionMedicalBean>
                medicalAdapter.addData(list)
            }
        //----------- 处理 保健品列表 ----------------------
            1 -> {
                if (page == 1) {
                    nourishments.clear()
                    nourishAdapter.replaceData(nourishments)
                }
                nourishAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean(AttentionNourishmentBean::class.java, array.toString()) as List<AttentionNourishmentBean>
                nourishAdapter.addData(list)
            }
        // ----------- 处理 点评列表----------------------
            2 -> {
                if (page == 1) {
                    comments.clear()
                    commentAdapter.replaceData(this.comments)
                }
                commentAdapter.emptyView= setEmptyView()
                val chooseSummitList = JsonTraslation.JsonToBean(ChooseSearchBean::class.java,array.toString()) as List<ChooseSearchBean>
                commentAdapter.addData(chooseSummitList)
            }
            3 -> {
                if (page == 1) {
                    illness.clear()
                    searchIllnessAdapter.replaceData(illness)
                }
                searchIllnessAdapter.emptyView= setEmptyView()
                val illList = JsonTraslation.JsonToBean(IllBean::class.java, array.toString()) as List<IllBean>
                searchIllnessAdapter.addData(illList)
            }
            // ----------- 处理 科室 列表数据----------------------
            4 -> {
                if (page == 1) {
                    famouiesDep.clear()
                    famousDepAdapter.replaceData(famouiesDep)
                }
                famousDepAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean(SectionChildBean::class.java, array.toString()) as List<SectionChildBean>
                famousDepAdapter.addData(list)
            }
            5 -> {
                if (page == 1) {
                cityBeans.clear()
                searchCityAdapter.replaceData(cityBeans)
                }
                searchCityAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean(CityNameBean::class.java, array.toString()) as List<CityNameBean>
                searchCityAdapter.addData(list)
            }
        // ----------- 处理 机构 列表数据----------------------
            6 -> {
                if (page == 1) {
                    famouiesOrg.clear()
                    famousMedicalAdapter.replaceData(famouiesOrg)
                }
                famousMedicalAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean(OrgTitleBean::class.java, array.toString()) as List<OrgTitleBean>
                famousMedicalAdapter.addData(list)
            }
        // ----------- 处理 职业 列表数据----------------------
            7 -> {
                if (page == 1) {
                    doctors.clear()
                    doctorAdapter.replaceData(doctors)
                }
                doctorAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean(AttentionDoctorBean::class.java, array.toString()) as List<AttentionDoctorBean>
                doctorAdapter.addData(list)
            }
            // Codes 8 to 10 reset the adapter with a new empty list instead of clearing their
            // field lists.
            8 -> {
                if (page == 1) {
                    val list = ArrayList<AttentionProductBean>()
                    productAdapter.replaceData(list)
                }
                productAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean(AttentionProductBean::class.java, array.toString()) as List<AttentionProductBean>
                productAdapter.addData(list)
            }
            9 -> {
                if (page == 1) {
                    val list = ArrayList<QuestionBean>()
                    searchQuestionAdapter.replaceData(list)
                }
                searchQuestionAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean(QuestionBean::class.java, array.toString()) as List<QuestionBean>
                searchQuestionAdapter.addData(list)
            }
            10 -> {
                if (page == 1) {
                    val list = ArrayList<CosChildBean>()
                    medicalChildAdapter.replaceData(list)
                }
                medicalChildAdapter.emptyView = setEmptyView()
                val list = JsonTraslation.JsonToBean( CosChildBean::class.java, array.toString()) as List<CosChildBean>
                medicalChildAdapter.addData(list)
            }
            else ->{

            }
        }
    }

    /**
     * Handles the eligibility reply from checkTravel under code 1. Any isComment other than "0"
     * opens the comment form with the reply's orderId. A missing key also opens it, because
     * optString then returns "". "0" shows the cannot-comment dialog instead.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        // ---- 处理 不需要分页的数据 ----
        when(what){
            1 -> {
                val strContent = jsonObject.optString("isComment")
                val orderId = jsonObject.optString("orderId")
                if("0" != strContent){
                    val intent1= Intent(this,SubmissionCommentsActivity::class.java)
                    intent1.putExtra("moudle_id", commentAdapter.data[pos].type)
                    intent1.putExtra("parent_id", commentAdapter.data[pos].id)
                    intent1.putExtra("comment_name", commentAdapter.data[pos].name)
                    intent1.putExtra("order_id", orderId)
                    startActivity(intent1)
                }else{
                    designDialog.show()
                }
            }
        }
    }


    /**
     * Builds the cannot-comment dialog from its layout. Its cancel button reuses this activity's
     * onClick, which dismisses the dialog.
     */
    private fun initDialog(){
        designDialog = DesignDialog(this@SearchNormalActivity, R.style.MyDialog, "")
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_cannot_comment, null)
        inflate.findViewById<TextView>(R.id.tv_delete_cancel).setOnClickListener(this)
        designDialog.setContentView(inflate)
    }
    /**
     * 获取数据
     */
    private fun getData() {
        // Uses the same type strings as initView, so each builder's what code reaches the adapter
        // that mode initialised. A builder called without its adapter bound would fail on the
        // lateinit field.
        when(type) {
            "medical"-> {// 获取药品
                getMedicals_2()
            }
            "question"-> { //搜索 问题
                getQuestionList()
            }
            "doctor"-> {//获取医生
                getDcList()
            }
            "003"-> {
            }
            "fm_ins"-> {// 机构（附近科室）
                getDepList()
            }
            "006"-> {// 获取保健品
                getNusList()
            }
            "store"-> {
            }
            "009"-> {
            }
            "fm_hospital"-> {// 获取机构
                getOrgsList()
            }
            "get_city"-> {// 获取城市
                getCityList()
            }
            "comment"->{
                getCommentList()
            }
            "ill" -> {
                getIllList()
            }
            "005" ->{
                getCosOrgList()
            }
            "007" ->{
                getTravelProList()
            }
        }
    }
    /**
     * Inflates a new view each time, with a fixed no-results message, because each adapter
     * receives its own empty view on every response.
     */
    private fun setEmptyView():View{
        val inflate=LayoutInflater.from(this).inflate(R.layout.empty_view,null)
        val tipTextView=inflate.findViewById<TextView>(R.id.tv_empty_text)
        tipTextView.text="没有结果~"
        return inflate
    }

}
