/*
 * Shows a searchable, pageable list of mixed results. Three extras pick the search mode, a
 * resource id and a heading. initView reads the extras, wires the pull-to-refresh view, the search
 * box and the list, then runs the first getData. getData picks one of three request builders by
 * titleType; each posts the query text, page and resId with a numeric tag. dealWithData wraps each
 * returned element in an OMPBean carrying an integer code and the matching bean, and onItemClick
 * switches on that same code, so the codes set there and the click cases must stay in step.
 */
package com.mw.health.mvc.activity.search

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.main.ill.IllAskActivity
import com.mw.health.mvc.activity.record.RecordDetailWebActivity
import com.mw.health.mvc.adapter.OMPAdapter
import com.mw.health.mvc.bean.attention.AttentionCommentBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.mvc.bean.attention.AttentionForumBean
import com.mw.health.mvc.bean.attention.AttentionIllBean
import com.mw.health.mvc.bean.attention.AttentionMedicalBean
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean
import com.mw.health.mvc.bean.attention.AttentionOrganizationBean
import com.mw.health.mvc.bean.attention.AttentionProductBean
import com.mw.health.mvc.bean.costology.ProjectBean
import com.mw.health.mvc.bean.search.OMPBean
import com.mw.health.mvc.presenter.CallBackUtils
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import org.json.JSONArray
import org.json.JSONObject

class SearchTitleActivity :BaseActivity(){
    /**
     * Created in initView before the first getData; dealWithData writes into it, so reaching
     * dealWithData before that assignment would fail on the uninitialised lateinit property.
     */
    lateinit var ompAdapter :OMPAdapter
    /**
     * Starts as the list handed to OMPAdapter; each page-1 response replaces it with a fresh empty
     * list passed to replaceData, while later pages only append through addData.
     */
    var omps = ArrayList<OMPBean>()
    /**
     * Filled from the "type" extra; getData matches it against "medical_institution", "fm_doctor",
     * "009" and "home_search", and any other value sends no request.
     */
    var titleType = ""
    /**
     * Filled from the "search_title" extra; used only as the heading text and, when no
     * "home_search" extra is given, as the suffix of the search box hint.
     */
    var type = ""
    /**
     * Filled from the "res_id" extra; sent as hType with every request and turned by dealWithData
     * into the item code, so unless it is one of the four explicitly mapped ids it must parse as
     * an integer.
     */
    var resId = ""
    /**
     * One-based page index: refresh and a keyboard search reset it to 1, load-more adds 1 before
     * requesting, and dealWithData clears the list only when it equals 1.
     */
    var page = 1
    override fun onClick(v: View?) {
        // v is force-unwrapped; initView registers this listener only on ll_cancel, title_left and
        // ll_close.
        when(v!!.id){
            // Reports RESULT_CANCELED to a caller that started this screen for a result and runs
            // CallBackUtils.doCallBackMethod before closing, whereas title_left only finishes.
            R.id.ll_close->{
                setResult(Activity.RESULT_CANCELED)
                CallBackUtils.doCallBackMethod()
                finish()
            }
            R.id.title_left->finish()
            // Hides the clear button and empties the box; no request is sent, so the list keeps
            // its current results.
            R.id.ll_cancel->{
                val cancel = findViewById<LinearLayout>(R.id.ll_cancel)
                cancel.visibility = View.INVISIBLE
                val et_search = findViewById<EditText>(R.id.et_search_title)
                et_search.setText("")
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_search_title
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener ( this)
        findViewById<LinearLayout>(R.id.title_left).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_close).setOnClickListener(this)
        // The extra names cross over: "type" fills titleType and "search_title" fills type.
        titleType = intent.getStringExtra("type")
        resId = intent.getStringExtra("res_id")
        type = intent.getStringExtra("search_title")
        // Both lookups return the same SpringView, so it gets a pull-down header and a pull-up
        // footer.
        val springView = findViewById<SpringView>(R.id.sv_search_title)
        springView.header = DefaultHeader(this)
        val footer = findViewById<SpringView>(R.id.sv_search_title)
        footer.footer = DefaultFooter(this)
        springView.setListener(object :SpringView.OnFreshListener{
            // Pull-down restarts at page 1 so dealWithData replaces the list; onFinishFreshAndLoad
            // is called as soon as getData returns.
            override fun onRefresh() {
                page = 1
                getData()
                val springView1 = findViewById<SpringView>(R.id.sv_search_title)
                springView1.onFinishFreshAndLoad()
            }
            // Pull-up asks for the next page, e.g. page 1 becomes 2, and dealWithData appends
            // those items after the existing ones.
            override fun onLoadmore() {
                page++
                getData()
                val springView1 = findViewById<SpringView>(R.id.sv_search_title)
                springView1.onFinishFreshAndLoad()
            }
        })
        // Vertical list; setHasFixedSize tells RecyclerView that item changes do not alter the
        // view's own size.
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = findViewById<RecyclerView>(R.id.rv_search_title)
        recyclerView.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_search_title).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_search_title).itemAnimator = DefaultItemAnimator()
        // A "home_search" extra pre-fills the query so the first getData at the end of initView
        // searches for it; otherwise the box starts empty with a hint built from type.
        if (intent.getStringExtra("home_search") != null){
            findViewById<EditText>(R.id.et_search_title).setText(intent.getStringExtra("home_search"))
        }else{
            findViewById<EditText>(R.id.et_search_title).hint = "搜索" + type
        }
        findViewById<TextView>(R.id.tv_search_title).text = type
        // The adapter must exist before the getData call below, because dealWithData reads page
        // and writes into ompAdapter.
        ompAdapter = OMPAdapter(this ,omps)
        findViewById<RecyclerView>(R.id.rv_search_title).adapter = ompAdapter
        findViewById<EditText>(R.id.et_search_title).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action sends a query, always from page 1; returning
                // false leaves the action unconsumed so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    Tools.hideSoftKeyBoard(this@SearchTitleActivity)
                    page = 1
                    getData()
                }
                return false
            }
        })
        findViewById<EditText>(R.id.et_search_title).addTextChangedListener(object :TextWatcher{
            // Shows the clear button while the box holds any text and hides it when empty; typing
            // alone never sends a request.
            override fun afterTextChanged(s: Editable?) {
                val editText1 = findViewById<EditText>(R.id.et_search_title)
                if(!TextUtils.isEmpty(editText1.text.toString())){
                    val cancel = findViewById<LinearLayout>(R.id.ll_cancel)
                    cancel.visibility = View.VISIBLE
                }else{
                    val cancel = findViewById<LinearLayout>(R.id.ll_cancel)
                    cancel.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Initial load for the current titleType at page 1, using whatever text the box now holds,
        // either the home_search value or an empty string.
        getData()
        ompAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                var intent : Intent? =null
                // Switches on the code dealWithData stored for the row; each case reads the bean
                // field that dealWithData fills for that same code.
                when((ompAdapter.data[position] as OMPBean).code){
                    0 ->{
                        // Code 0 opens RecordDetailWebActivity with the comment bean's id.
                        intent = Intent(this@SearchTitleActivity, RecordDetailWebActivity::class.java)
                        intent.putExtra("comment_id",(ompAdapter.data[position] as OMPBean).commentBeans.id)
                    }
                    1 ->{
                        // Code 1 opens IllAskActivity with the ill bean's id and name.
                        intent = Intent(this@SearchTitleActivity, IllAskActivity::class.java)
                        intent.putExtra("ill_id", (ompAdapter.data[position] as OMPBean).illBeans.id)
                        intent.putExtra("ill_name",(ompAdapter.data[position] as OMPBean).illBeans.name)
                    }
                    2 ->{
                        // Codes 2 to 13 all open DetailWebActivity with res_id and a kind_id
                        // string; some also add pid, bid or type.
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).doctorBeans.id)
                        intent.putExtra("kind_id", "002")
                    }
                    3 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        // pid here is the code itself, an Int, so this extra is always 3.
                        intent.putExtra("pid",(ompAdapter.data[position] as OMPBean).code)

                    }
                    4 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", (ompAdapter.data[position] as OMPBean).medicalBeans.id)
                        intent.putExtra("kind_id", "004")
                    }
                    5 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).organizationBeans.id)
                        intent.putExtra("kind_id", "005")
                        // bid is always sent as an empty string.
                        intent.putExtra("bid", "")
                    }
                    6 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).nourishmentBeans.id)
                        intent.putExtra("kind_id", "006")
                    }
                    7 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", (ompAdapter.data[position] as OMPBean).productBean.id)
                        intent.putExtra("kind_id", "007")
                    }
                    8 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).forumBeans.id)
                        intent.putExtra("kind_id", "008")
                        // type carries the forum bean's kinds value.
                        intent.putExtra("type",(ompAdapter.data[position] as OMPBean).forumBeans.kinds)
                    }
                    9 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).projectBean.id)
                        intent.putExtra("kind_id", "009")
                    }
                    10 ->{
                        // Codes 10 to 13 are shown with kind_id "003"; code 10 passes the
                        // organisation bean's own pId as pid, while 11, 12 and 13 pass the code,
                        // e.g. resId "11000704" yields code 12 and pid 12.
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        intent.putExtra("pid",(ompAdapter.data[position] as OMPBean).organizationBeans.getpId())
                    }
                    11 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        intent.putExtra("pid",(ompAdapter.data[position] as OMPBean).code)

                    }
                    12 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        intent.putExtra("pid",(ompAdapter.data[position] as OMPBean).code)
                    }
                    13 ->{
                        intent = Intent(this@SearchTitleActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id",(ompAdapter.data[position] as OMPBean).organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        intent.putExtra("pid",(ompAdapter.data[position] as OMPBean).code)
                    }

                }
                // A code outside 0 to 13 leaves intent null, so the click starts nothing.
                if (intent != null)
                startActivity(intent)
            }
        })
    }

    private fun getData(){
        // Routes by titleType to one request builder; any titleType other than
        // "medical_institution", "009" and "home_search" sends no request and leaves the list as
        // it is.
        when(titleType){
            "medical_institution" -> {
                getOrgList()
            }
            "fm_doctor" ->{

            }
            "009" ->{
                getCosList()
            }
            "home_search"->{
                getSearchList()
            }
        }
    }

    private fun getSearchList() {
        // Builds the home search request on top of getReqParms, adding page as a string, the query
        // text and resId as hType, then sends it with tag 0 so the reply is parsed by the what ==
        // 0 branch.
        val request = NoHttp.createStringRequest("https://api.example/app/search/searchOfIndex.do", RequestMethod.POST) as StringRequest
        val jsonObject = getReqParms()
        jsonObject.put("page",""+page)
        val search = findViewById<EditText>(R.id.et_search_title)
        jsonObject.put("search",search.text.toString())
        jsonObject.put("hType",resId+"")
        // Coordinates are added only when the stored lan is not exactly 0.0; the lon value goes
        // under the key "lng".
        if (SharePreferenceUtils.getInstance().city.lan!=0.0){
            jsonObject.put("lng",SharePreferenceUtils.getInstance().city.lon)
            jsonObject.put("lan",SharePreferenceUtils.getInstance().city.lan)
        }

        dealWithData(0,request, jsonObject)
    }

    private fun getCosList() {
        // Same parameters as getSearchList but a different endpoint, sent with tag 1 so the reply
        // is parsed by the what == 1 branch.
        val request = NoHttp.createStringRequest("https://api.example/app/search/searchBeautyOrg.do", RequestMethod.POST) as StringRequest
        val jsonObject = getReqParms()
        jsonObject.put("page",""+page)
        val search = findViewById<EditText>(R.id.et_search_title)
        jsonObject.put("search",search.text.toString())
        jsonObject.put("hType",resId+"")
        if (SharePreferenceUtils.getInstance().city.lan!=0.0){
            jsonObject.put("lng",SharePreferenceUtils.getInstance().city.lon)
            jsonObject.put("lan",SharePreferenceUtils.getInstance().city.lan)
        }

        dealWithData(1,request, jsonObject)
    }

    private fun getOrgList() {
        // Same parameters again, sent with tag 2; getData reaches this only when titleType is
        // "medical_institution".
        val request = NoHttp.createStringRequest("https://api.example/app/search/searchOrg.do", RequestMethod.POST) as StringRequest
        val jsonObject = getReqParms()
        jsonObject.put("page",""+page)
        val search = findViewById<EditText>(R.id.et_search_title)
        jsonObject.put("search",search.text.toString())
        jsonObject.put("hType",resId+"")
        if (SharePreferenceUtils.getInstance().city.lan!=0.0){
            jsonObject.put("lng",SharePreferenceUtils.getInstance().city.lon)
            jsonObject.put("lan",SharePreferenceUtils.getInstance().city.lan)
        }

        dealWithData(2,request, jsonObject)
    }

    /**
     * Receives a response array; what is compared with the tags 0, 1 and 2 that getSearchList,
     * getCosList and getOrgList pass. Every branch clears the adapter on page 1, then appends all
     * parsed items at once through addData, so an empty array on page 1 leaves an empty list and
     * on later pages changes nothing.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        when(what){
            0 ->{
                if (page == 1){
                    omps = ArrayList<OMPBean>()
                    ompAdapter.replaceData(omps)
                }
                val ompBeans = ArrayList<OMPBean>()
                for (i  in 0 until  array.length()){
                    val ompBean = OMPBean()
                    // The when below assigns code in every case, so this starting 0 is always
                    // replaced.
                    var code = 0
                    // organisation sub-type ids map to their own item codes
                    when(resId){
                        "11000701" -> {
                            code = 10
                        }
                        "11000702" -> {
                            code = 11

                        }
                        "11000703" -> {
                            code = 13

                        }
                        "11000704" -> {
                            code = 12
                        }
                        else -> {
                            // Any other resId is parsed as a number, e.g. "008" becomes 8 and
                            // fills forumBeans; a non-numeric resId makes parseInt throw
                            // NumberFormatException.
                            code= Integer.parseInt(resId)
                        }
                    }
                    // codeRes keeps the raw resId while code holds the mapped number that
                    // onItemClick switches on.
                    ompBean.codeRes = resId
                    ompBean.code = code
                    // Each element is turned back into a JSON string and mapped by JsonTraslation
                    // to the bean class for that code; codes 3, 5 and 10 to 13 all use
                    // AttentionOrganizationBean and differ only in the extras onItemClick builds.
                    when(code){
                        0 ->{
                            ompBean.commentBeans = JsonTraslation.JsonToBean(AttentionCommentBean::class.java, array.getJSONObject(i).toString()) as AttentionCommentBean
                        }
                        1 ->{
                            ompBean.illBeans = JsonTraslation.JsonToBean(AttentionIllBean::class.java, array.getJSONObject(i).toString()) as AttentionIllBean

                        }
                        2 ->{
                            ompBean.doctorBeans = JsonTraslation.JsonToBean(AttentionDoctorBean::class.java, array.getJSONObject(i).toString()) as AttentionDoctorBean

                        }
                        3 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        4 ->{
                            ompBean.medicalBeans = JsonTraslation.JsonToBean(AttentionMedicalBean::class.java, array.getJSONObject(i).toString()) as AttentionMedicalBean
                        }
                        5 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        6 ->{
                            ompBean.nourishmentBeans = JsonTraslation.JsonToBean(AttentionNourishmentBean::class.java, array.getJSONObject(i).toString()) as AttentionNourishmentBean
                        }
                        7 ->{
                            ompBean.productBean = JsonTraslation.JsonToBean(AttentionProductBean::class.java, array.getJSONObject(i).toString()) as AttentionProductBean
                        }
                        8 ->{
                            ompBean.forumBeans = JsonTraslation.JsonToBean(AttentionForumBean::class.java, array.getJSONObject(i).toString()) as AttentionForumBean
                        }
                        9 ->{
                            ompBean.projectBean = JsonTraslation.JsonToBean(ProjectBean::class.java, array.getJSONObject(i).toString()) as ProjectBean
                        }
                        10 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        11 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        12 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        13 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                    }
                    ompBeans.add(ompBean)
                }
                ompAdapter.addData(ompBeans)
            }
            1 ->{
                if (page == 1){
                    omps = ArrayList<OMPBean>()
                    ompAdapter.replaceData(omps)
                }
                val ompBeans = ArrayList<OMPBean>()
                for (i  in 0 until  array.length()){
                    val ompBean = OMPBean()
                    ompBean.codeRes = resId
                    // resId is parsed directly, with no sub-type mapping; only codes 5 and 9 get a
                    // bean here, e.g. resId "009" parses to 9 and fills projectBean.
                    ompBean.code = Integer.parseInt(resId)
                    when(ompBean.code){
                        5 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        9 ->{
                            ompBean.projectBean = JsonTraslation.JsonToBean(ProjectBean::class.java, array.getJSONObject(i).toString()) as ProjectBean
                        }
                    }
                    ompBeans.add(ompBean)
                }
                ompAdapter.addData(ompBeans)
            }
            2 ->{
                if (page == 1){
                    omps = ArrayList<OMPBean>()
                    ompAdapter.replaceData(omps)
                }
                val ompBeans = ArrayList<OMPBean>()
                for (i  in 0 until  array.length()){
                    val ompBean = OMPBean()
                    // code starts at 1 here, not 0, so a resId outside the four mapped ids can be
                    // detected below.
                    var code = 1
                    when(resId){
                        "11000701" -> {
                            code = 10
                        }
                        "11000702" -> {
                            code = 11

                        }
                        "11000703" -> {
                            code = 13

                        }
                        "11000704" -> {
                            code = 12
                        }

                    }
                    // In the "medical_institution" mode codeRes is set to "003" and the default 1
                    // becomes 3, so a plain organisation opens with kind_id "003" and pid 3, while
                    // a mapped id such as "11000701" keeps code 10.
                    if (titleType == "medical_institution"){
                        ompBean.codeRes = "003"
                        if (code == 1){
                            ompBean.code = 3
                            code =3
                        }else{
                            ompBean.code = code
                        }
                    }else{
                        ompBean.codeRes = resId
                        ompBean.code = code
                    }
                    // Only codes 3 and 10 to 13 fill organizationBeans here; the local code, not
                    // just ompBean.code, was updated above so this switch sees 3.
                    when(code){
                        3 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        10 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        11 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        12 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                        13 ->{
                            ompBean.organizationBeans = JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java, array.getJSONObject(i).toString()) as AttentionOrganizationBean
                        }
                    }
                    ompBeans.add(ompBean)
                }
                ompAdapter.addData(ompBeans)
            }
        }
    }

    override fun initTitleBar() : Boolean{
        return false
    }

}
