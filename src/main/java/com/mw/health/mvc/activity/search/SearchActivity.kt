/*
 * Runs a search screen whose mode comes from the "search_title" intent extra, which sets the hint,
 * which panel shows first and which endpoint a query goes to. A keyboard search action records the
 * query in a deduplicated, newest-first history capped at seven entries and saves it as a JSON
 * array. It then sends a POST request tagged 0 for hot searches or 1 for result lists, the same
 * values the dealWithData(array, what) override branches on. List results become grouped OMPBean
 * rows of at most three per group, and taps route by each row's integer code to a detail screen.
 * History and hot-search tags are laid out as a flow by a GridLayoutManager whose span count is
 * the display width in pixels.
 */
package com.mw.health.mvc.activity.search

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.main.ill.IllAskActivity
import com.mw.health.mvc.activity.record.RecordDetailWebActivity
import com.mw.health.mvc.adapter.OMPAdapter
import com.mw.health.mvc.adapter.search.HistoryAdapter
import com.mw.health.mvc.bean.attention.AttentionCommentBean
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.mvc.bean.attention.AttentionForumBean
import com.mw.health.mvc.bean.attention.AttentionIllBean
import com.mw.health.mvc.bean.attention.AttentionMedicalBean
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean
import com.mw.health.mvc.bean.attention.AttentionOrganizationBean
import com.mw.health.mvc.bean.attention.AttentionProductBean
import com.mw.health.mvc.bean.costology.ProjectBean
import com.mw.health.mvc.bean.search.HospitalBean
import com.mw.health.mvc.bean.search.HuliBean
import com.mw.health.mvc.bean.search.OMPBean
import com.mw.health.mvc.bean.search.SearchTypeBean
import com.mw.health.mvc.bean.search.TijianBean
import com.mw.health.mvc.bean.search.YangLaoBean
import com.mw.health.mvc.presenter.CallBack
import com.mw.health.mvc.presenter.CallBackUtils
import com.mw.health.util.DensityUtils
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import org.json.JSONArray

/**
 * Implements CallBack and registers itself through CallBackUtils in initView, so a doSomeThing
 * call from elsewhere closes this screen.
 */
@SuppressLint("Registered")
class SearchActivity : BaseActivity(), CallBack {


    /**
     * Created in initDataManger, which initView calls before attaching the item listeners that
     * read it.
     */
    lateinit var ompAdapter: OMPAdapter
    var doctors = ArrayList<AttentionDoctorBean>()
    var medicals = ArrayList<AttentionMedicalBean>()
    var forums = ArrayList<AttentionForumBean>()
    var hospitals = ArrayList<HospitalBean>()
    var hulis = ArrayList<HuliBean>()
    var tijians = ArrayList<TijianBean>()
    var yangLaos = ArrayList<YangLaoBean>()
    /**
     * Backing list handed to OMPAdapter at construction. On a first page, dealWithData assigns a
     * new empty list here and passes it to replaceData before appending.
     */
    var omps = ArrayList<OMPBean>()

    /**
     * Search history, newest first. After a keyboard search it holds no duplicate of that query
     * and at most seven entries. It is also the data of historyAdapter and is indexed directly by
     * the history span lookup, so it must stay in step with that adapter.
     */
    var histories = ArrayList<String>()
    /**
     * Filled only by the what == 0 branch of dealWithData, which appends each hot-search name.
     */
    var hotsearch = ArrayList<String>()
    /**
     * Always reset to 1 before a keyboard search and sent as the "page" parameter. While it is 1,
     * dealWithData clears the results before adding the new ones.
     */
    var page = 1


    /**
     * Hot-tag margin in pixels, assigned in initHotManger and read by its span lookup.
     */
    private var mMargin = 0
    private var mPaddingSize = 0
    private lateinit var mSearchHistoryPaint: Paint

    private lateinit var historyAdapter: HistoryAdapter
    private lateinit var hotAdapter: HistoryAdapter

    /**
     * For ll_cancel, clearing the text also fires afterTextChanged, which keeps the clear button
     * INVISIBLE for empty text.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_close -> finish()
            R.id.ll_cancel -> {
                var cancel = findViewById<LinearLayout>(R.id.ll_cancel)
                cancel.visibility = View.INVISIBLE
                var edsearch = findViewById<EditText>(R.id.ed_search_omp)
                edsearch.setText("")
            }
        }
    }

    /**
     * Invoked through the callback registered in initView. The string argument is ignored and the
     * activity always finishes.
     */
    override fun doSomeThing(string: String) {
        finish()
    }

    /**
     * Steps run in order: register the callback and click listeners, read the mode, wire the
     * keyboard and text listeners, apply the mode's layout, then build the history, hot and result
     * lists. The result adapter must exist before the item listeners at the end are set on it.
     */
    override fun initView() {
        CallBackUtils.setCallBack(this)
        findViewById<LinearLayout>(R.id.ll_close).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_cancel).setOnClickListener(this)
        // Read once and captured by the listeners below. It picks the hint, the initial panel, the
        // endpoint in getData and the "type" extra passed to SearchTitleActivity.
        var titleType = intent.getStringExtra("search_title")
        findViewById<EditText>(R.id.ed_search_omp).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only IME_ACTION_SEARCH is acted on. The method always returns false, so the
                // editor event is never reported as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //先隐藏键盘
                    Tools.hideSoftKeyBoard(this@SearchActivity)
                    var edsearch = findViewById<EditText>(R.id.ed_search_omp).text.toString()
                    // Blank or whitespace-only input is ignored, but the stored and searched text
                    // is the untrimmed field content.
                    if (!TextUtils.isEmpty(edsearch.trim())) {
                        //按下搜索键后的操作
                        var iterator = histories.iterator()
                        while (iterator.hasNext()) {
                            val temp = iterator.next()
                            // 如果找到重复内容，则删除
                            if (temp == findViewById<EditText>(R.id.ed_search_omp).text.toString()) {
                                iterator.remove()
                            }
                        }
                        histories.add(0, findViewById<EditText>(R.id.ed_search_omp).text.toString())
                        // Trims one entry from the end, which is enough because each search adds
                        // at most one entry.
                        if (histories.size > 7) {
                            histories.removeAt(histories.size - 1)
                        }
                        // Saved as a JSON array string, the same format initHistoryManger parses
                        // on the next start.
                        val jsonArray = JSONArray(histories)
                        SharePreferenceUtils.getInstance().putHistoryString(jsonArray.toString())
                        // Hides the suggestions panel and shows the results list before the
                        // request is sent.
                        val ll = findViewById<LinearLayout>(R.id.ll_remarks)
                        ll.visibility = View.GONE
                        var rv = findViewById<RecyclerView>(R.id.rv_omp)
                        rv.visibility = View.VISIBLE

                        // Resetting here makes dealWithData replace old results instead of
                        // appending to them.
                        page = 1
                        getData(titleType)
                    }

                }
                return false
            }
        })

        // Only afterTextChanged does work. The clear button is visible exactly while the field has
        // any text.
        findViewById<EditText>(R.id.ed_search_omp).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                var textview = findViewById<EditText>(R.id.ed_search_omp)
                if (!TextUtils.isEmpty(textview.text.toString())) {
                    var cancel = findViewById<LinearLayout>(R.id.ll_cancel)
                    cancel.visibility = View.VISIBLE
                } else {
                    var cancel = findViewById<LinearLayout>(R.id.ll_cancel)
                    cancel.visibility = View.INVISIBLE
                }
            }
        })
        // Every listed mode except home_search shows the results list at once. home_search keeps
        // the suggestions panel and requests hot searches. Any other value leaves the layout's
        // default visibility.
        when (titleType) {
            "medical_institution" -> {
                findViewById<EditText>(R.id.ed_search_omp).setHint("输入机构名称 ")
                var rv = findViewById<RecyclerView>(R.id.rv_omp)
                rv.visibility = View.VISIBLE
                var ll = findViewById<LinearLayout>(R.id.ll_remarks)
                ll.visibility = View.GONE

            }
            "fm_doctor" -> {
                findViewById<EditText>(R.id.ed_search_omp).setHint("搜索医生")
                var rv = findViewById<RecyclerView>(R.id.rv_omp)
                rv.visibility = View.VISIBLE
                var ll = findViewById<LinearLayout>(R.id.ll_remarks)
                ll.visibility = View.GONE
            }

            "home_search" -> {
                findViewById<EditText>(R.id.ed_search_omp).setHint("搜索机构/医生/产品等 ")
                initHistory()
                getHotSearch()
            }
            "009" -> {
                findViewById<EditText>(R.id.ed_search_omp).setHint("搜索商户名/医美产品 ")
                var rv = findViewById<RecyclerView>(R.id.rv_omp)
                rv.visibility = View.VISIBLE
                var ll = findViewById<LinearLayout>(R.id.ll_remarks)
                ll.visibility = View.GONE
            }
        }


        initHistoryManger()
        initHotManger()

        initDataManger()
        // The tapped row's integer code picks the target screen and its extras. Codes 3, 5 and 10
        // to 13 all read organizationBeans but differ in kind_id and in whether "pid" or "bid" is
        // sent. A code outside 0 to 13 leaves intent null, so nothing starts.
        ompAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var intent: Intent? = null


                var item = ompAdapter.data[position]
                when ((item as OMPBean).code) {
                    0 -> {
                        intent = Intent(this@SearchActivity, RecordDetailWebActivity::class.java)
                        // Code 0 opens a record detail by comment id, and code 1 opens the ask
                        // screen with the item's id and name. Every other handled code opens
                        // DetailWebActivity with a kind_id string.
                        intent.putExtra("comment_id", ompAdapter.data[position].commentBeans.id)
                    }
                    1 -> {
                        intent = Intent(this@SearchActivity, IllAskActivity::class.java)
                        intent.putExtra("ill_id", ompAdapter.data[position].illBeans.id)
                        intent.putExtra("ill_name", ompAdapter.data[position].illBeans.name)
                    }
                    2 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].doctorBeans.id)
                        intent.putExtra("kind_id", "002")
                    }
                    3 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        // Here "pid" is the row code itself, the integer 3. Codes 11 to 13 do the
                        // same, while code 10 sends the organization's own pId.
                        intent.putExtra("pid", ompAdapter.data[position].code)
                    }
                    4 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].medicalBeans.id)
                        intent.putExtra("kind_id", "004")
                    }
                    5 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].organizationBeans.id)
                        intent.putExtra("kind_id", "005")
                        intent.putExtra("bid", ompAdapter.data[position].organizationBeans.getpId())
                    }
                    6 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].nourishmentBeans.id)
                        intent.putExtra("kind_id", "006")
                    }
                    7 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].productBean.id)
                        intent.putExtra("kind_id", "007")
                    }
                    8 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].forumBeans.id)
                        intent.putExtra("kind_id", "008")
                        // Forum rows also pass the forum's kinds value as "type".
                        intent.putExtra("type", ompAdapter.data[position].forumBeans.kinds)
                    }
                    9 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].projectBean.id)
                        intent.putExtra("kind_id", "009")
                    }
                    10 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        intent.putExtra("pid", ompAdapter.data[position].organizationBeans.getpId())
                    }
                    11 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        intent.putExtra("pid", ompAdapter.data[position].code)
                    }
                    12 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        intent.putExtra("pid", ompAdapter.data[position].code)
                    }
                    13 -> {
                        intent = Intent(this@SearchActivity, DetailWebActivity::class.java)
                        intent.putExtra("res_id", ompAdapter.data[position].organizationBeans.id)
                        intent.putExtra("kind_id", "003")
                        intent.putExtra("pid", ompAdapter.data[position].code)
                    }
                }
                if (intent != null) {
                    startActivity(intent)
                }
            }
        })
        // A child view tap opens SearchTitleActivity for the whole group. It passes the group's
        // name, the raw server code string stored in codeRes, and the current search text.
        ompAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                var intent = Intent(this@SearchActivity, SearchTitleActivity::class.java)
                intent.putExtra("type", titleType)
                intent.putExtra("search_title", ompAdapter.data[position].name)
                // Organization sub-types have codes 10 and up, so codeRes holds the unmapped
                // server code rather than 10 to 13.
                if (ompAdapter.data[position].code >= 10) {
                    intent.putExtra("res_id", ompAdapter.data[position].codeRes)
                } else {
                    intent.putExtra("res_id", "" + ompAdapter.data[position].codeRes)
                }
                intent.putExtra("home_search", findViewById<EditText>(R.id.ed_search_omp).text.toString())
                startActivity(intent)


            }

        })
    }


    /**
     * Builds a vertical list over omps. setHasFixedSize tells RecyclerView that content changes do
     * not alter its own size.
     */
    private fun initDataManger() {
        ompAdapter = OMPAdapter(this, omps)

        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_omp).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_omp).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_omp).adapter = ompAdapter
    }

    /**
     * Called after each result load, so the empty-search placeholder is attached only once a
     * response has arrived and shows if the list stays empty. It is inflated without a parent.
     */
    private fun initEmptyView() {
        var emptyView2 = LayoutInflater.from(this).inflate(R.layout.empty_search_view, null)
        ompAdapter.emptyView = emptyView2
    }

    /**
     * Appends any saved history to histories, then sets up the history flow. Because the grid has
     * one column per pixel, each tag's span count equals its width in pixels.
     */
    private fun initHistoryManger() {

        if (SharePreferenceUtils.getInstance().getStr(SharePreferenceUtils.history_search) != null) {
            val h = SharePreferenceUtils.getInstance().getStr(SharePreferenceUtils.history_search)
            if (!TextUtils.isEmpty(h)) {
                val arry = JSONArray(h)

                // The parsed result is cast unchecked to List<String>, so each element is used as
                // the tag text.
                val list = JsonTraslation.JsonToBean(String::class.java, arry.toString()) as List<String>
                histories.addAll(list)
            }
        }

        // These locals are captured by the span lookup below. They measure text at 13sp with 32dp
        // of horizontal padding.
        var mSearchHistoryPaint = Paint()
        mSearchHistoryPaint.textSize = (DensityUtils.sp2px(this, 13f)).toFloat()
        var mPaddingSize = DensityUtils.dp2px(this, 16f) * 2

        val historyMargin = DensityUtils.dp2px(this, 16f)


        val display = windowManager.defaultDisplay

        val displayWidth = display.width
        // Example: on a 1080 px screen, if dp2px maps 16dp to 48 px, a tag whose text measures 120
        // px needs 120 + 96 + 48 = 264 spans. Four such tags fill 1056 px of a row and a fifth
        // wraps to the next row.
        val layoutManager = GridLayoutManager(this, displayWidth)
        historyAdapter = HistoryAdapter(this, R.layout.item_search_title, histories)

        findViewById<RecyclerView>(R.id.history_flow).adapter = historyAdapter
        // Each tag spans as many columns as its text width in pixels, up to the full row
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Clamping keeps a very long entry from asking for more spans than the row has,
                // which GridLayoutManager rejects. Such an entry takes a full row instead.
                val size = (mSearchHistoryPaint.measureText(histories[position]).toInt() + mPaddingSize + historyMargin)
                return if (size > displayWidth) displayWidth else size
            }
        }


        findViewById<RecyclerView>(R.id.history_flow).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.history_flow).setHasFixedSize(true)
        // A tapped tag fills the search box and calls getSearchList directly. That call uses
        // whatever page holds, whatever the mode, and does not change histories.
        historyAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                findViewById<EditText>(R.id.ed_search_omp).setText(histories[i])
                findViewById<RecyclerView>(R.id.rv_omp).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_remarks).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_omp).visibility = View.VISIBLE
                Tools.hideSoftKeyBoard(this@SearchActivity)
                getSearchList(histories[i])
            }
        })

    }


    /**
     * Builds the same flow layout for hot searches over hotsearch. The only difference is the
     * margin held in mMargin.
     */
    private fun initHotManger() {


        var mSearchHistoryPaint = Paint()
        mSearchHistoryPaint.textSize = (DensityUtils.sp2px(this, 13f)).toFloat()
        var mPaddingSize = DensityUtils.dp2px(this, 16f) * 2

        // Hot tags use a 20dp margin against 16dp for history. Here mMargin is the shared field,
        // while the history span lookup captures its own local margin. Only paint and
        // padding are captured as locals.
        mMargin = DensityUtils.dp2px(this, 20f)


        val display = windowManager.defaultDisplay

        val displayWidth = display.width
        val layoutManager = GridLayoutManager(this, displayWidth)
        hotAdapter = HistoryAdapter(this, R.layout.item_search_title, hotsearch)

        findViewById<RecyclerView>(R.id.hot_flow).adapter = hotAdapter
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With the same 1080 px example and 20dp mapped to 60 px, a 120 px label takes 120
                // + 96 + 60 = 276 spans, so three fit in a row.
                val size = (mSearchHistoryPaint.measureText(hotsearch[position]).toInt() + mPaddingSize + mMargin)
                return if (size > displayWidth) displayWidth else size
            }
        }


        findViewById<RecyclerView>(R.id.hot_flow).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.hot_flow).setHasFixedSize(true)
        // Behaves like the history tap: the hot term is searched through getSearchList and not
        // added to histories.
        hotAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                findViewById<EditText>(R.id.ed_search_omp).setText(hotsearch[i])
                findViewById<RecyclerView>(R.id.rv_omp).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_remarks).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_omp).visibility = View.VISIBLE
                Tools.hideSoftKeyBoard(this@SearchActivity)
                getSearchList(hotsearch[i])
            }
        })

    }

    /**
     * Sends only the shared request parameters. Tag 0 routes the reply to the hot-search branch of
     * dealWithData.
     */
    private fun getHotSearch() {
        var request = NoHttp.createStringRequest("https://health.example/app/search/getHotSearch.do", RequestMethod.POST) as StringRequest
        var params = getReqParms()
        dealWithData(0, request, params)
    }

    /**
     * Adds the page and search text to the shared parameters. Location is sent only when the
     * stored city latitude is non-zero, so a latitude of exactly 0.0 counts as no location. Tag 1
     * routes the reply to the grouped-results branch.
     */
    private fun getSearchList(searhString: String) {
        var request = NoHttp.createStringRequest("https://health.example/app/search/searchOfIndex.do", RequestMethod.POST) as StringRequest
        var params = getReqParms()

        params.put("page", "" + page)
        params.put("search", searhString)
        if (SharePreferenceUtils.getInstance().city.lan != 0.0) {
            params.put("lng", SharePreferenceUtils.getInstance().city.lon)
            params.put("lan", SharePreferenceUtils.getInstance().city.lan)
        }
        dealWithData(1, request, params)

    }

    /**
     * Same parameters and reply branch as getSearchList, sent to the organization search endpoint.
     */
    private fun getOrgList(searhString: String) {
        var request = NoHttp.createStringRequest("https://health.example/app/search/searchOrg.do", RequestMethod.POST) as StringRequest
        var params = getReqParms()
        params.put("page", "" + page)
        params.put("search", searhString)
        if (SharePreferenceUtils.getInstance().city.lan != 0.0) {
            params.put("lng", SharePreferenceUtils.getInstance().city.lon)
            params.put("lan", SharePreferenceUtils.getInstance().city.lan)
        }
        dealWithData(1, request, params)

    }

    /**
     * Same parameters and reply branch as getSearchList, sent to the endpoint used for the "009"
     * mode.
     */
    private fun getCosList(searhString: String) {
        var request = NoHttp.createStringRequest("https://health.example/app/search/searchBeautyOrg.do", RequestMethod.POST) as StringRequest
        var params = getReqParms()
        params.put("page", "" + page)
        params.put("search", searhString)
        if (SharePreferenceUtils.getInstance().city.lan != 0.0) {
            params.put("lng", SharePreferenceUtils.getInstance().city.lon)
            params.put("lan", SharePreferenceUtils.getInstance().city.lan)
        }
        dealWithData(1, request, params)

    }

    /**
     * Branches on the request tag. Tag 0 turns SearchTypeBean entries into hot-search names. Tag 1
     * turns each group object, which has a code, a name and a "datas" array, into display rows.
     * Any other tag is ignored.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        when (what) {
            0 -> {
                var arry = JsonTraslation.JsonToBean(SearchTypeBean::class.java, array.toString()) as List<SearchTypeBean>
                var iterator = arry.iterator()
                while (iterator.hasNext()) {
                    hotsearch.add(iterator.next().dictName)
                }

                // hotsearch is appended to rather than cleared, so a second hot-search reply would
                // add its names after the first.
                hotAdapter.replaceData(hotsearch)
            }
            1 -> {
                // A first page drops the previous results. Later pages are added after the
                // existing rows.
                if (page == 1) {
                    omps = ArrayList<OMPBean>()
                    ompAdapter.replaceData(omps)
                }
                var list = ArrayList<OMPBean>()
                for (i in 0 until array.length()) {
                    val json = array.getJSONObject(i)
                    // optString returns an empty string for a missing code. Any value other than
                    // the four mapped ones goes to parseInt, so "2" becomes 2, while a non-numeric
                    // value makes parseInt throw.
                    val type = json.optString("code")
                    val title = json.optString("name")
                    var code = 0
                    // Organization sub-type codes are mapped onto item codes 10..13
                    if (type.equals("11000701")) {
                        code = 10
                    } else if (type.equals("11000702")) {
                        code = 11
                    } else if (type.equals("11000703")) {
                        code = 13
                    } else if (type.equals("11000704")) {
                        code = 12
                    } else {
                        code = Integer.parseInt(type)
                    }
                    // getJSONArray throws if a group has no "datas" array.
                    val jsonArray = json.getJSONArray("datas")
                    var size: Int
                    val flag: Boolean
                    // A group shows at most three rows, and flag records that some were left out.
                    // For example, five items give three rows with a footer on the third, exactly
                    // three items give three rows with no footer, and one item gives a single
                    // header row.
                    if (jsonArray.length() > 3) {
                        size = 3
                        flag = true
                    } else {
                        size = jsonArray.length()
                        flag = false
                    }
                    for (j in 0 until size) {

                        val bean = OMPBean()
                        bean.name = title
                        bean.code = code
                        // codeRes keeps the raw server string so the child-click handler can send
                        // it unchanged.
                        bean.codeRes = type
                        if (j == 0) {
                            bean.isHeader = true
                        } else if (j == 2 && flag) {
                            bean.isFooter = true
                        }
                        // Each code parses the item into its matching bean field. Codes 3, 5 and
                        // 10 to 13 all fill organizationBeans. A code outside 0 to 13 leaves the
                        // row with no payload, but the row is still added.
                        when (code) {
                            0 -> {

                                bean.commentBeans = JsonTraslation.JsonToBean(AttentionCommentBean::class.java,
                                        jsonArray.getJSONObject(j).toString()) as AttentionCommentBean
                            }
                            1 -> {
                                bean.illBeans = JsonTraslation.JsonToBean(AttentionIllBean::class.java,
                                        jsonArray.getJSONObject(j).toString()) as AttentionIllBean
                            }
                            2 -> {
                                bean.doctorBeans = JsonTraslation.JsonToBean(AttentionDoctorBean::class.java,
                                        jsonArray.getJSONObject(j).toString()) as AttentionDoctorBean
                            }
                            3 -> {
                                bean.organizationBeans =
                                        JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java,
                                                jsonArray.getJSONObject(j).toString()) as AttentionOrganizationBean
                            }
                            4 -> {
                                bean.medicalBeans = JsonTraslation.JsonToBean(AttentionMedicalBean::class.java,
                                        jsonArray.getJSONObject(j).toString()) as AttentionMedicalBean
                            }
                            5 -> {
                                bean.organizationBeans =
                                        JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java,
                                                jsonArray.getJSONObject(j).toString()) as AttentionOrganizationBean
                            }
                            6 -> {
                                bean.nourishmentBeans =
                                        JsonTraslation.JsonToBean(AttentionNourishmentBean::class.java,
                                                jsonArray.getJSONObject(j).toString()) as AttentionNourishmentBean
                            }
                            7 -> {
                                bean.productBean = JsonTraslation.JsonToBean(AttentionProductBean::class.java,
                                        jsonArray.getJSONObject(j).toString()) as AttentionProductBean
                            }
                            8 -> {
                                bean.forumBeans = JsonTraslation.JsonToBean(AttentionForumBean::class.java,
                                        jsonArray.getJSONObject(j).toString()) as AttentionForumBean
                            }
                            9 -> {
                                bean.projectBean = JsonTraslation.JsonToBean(ProjectBean::class.java,
                                        jsonArray.getJSONObject(j).toString()) as ProjectBean
                            }
                            10 -> {
                                bean.organizationBeans =
                                        JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java,
                                                jsonArray.getJSONObject(j).toString()) as AttentionOrganizationBean
                            }
                            11 -> {
                                bean.organizationBeans =
                                        JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java,
                                                jsonArray.getJSONObject(j).toString()) as AttentionOrganizationBean
                            }
                            12 -> {
                                bean.organizationBeans =
                                        JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java,
                                                jsonArray.getJSONObject(j).toString()) as AttentionOrganizationBean
                            }
                            13 -> {
                                bean.organizationBeans =
                                        JsonTraslation.JsonToBean(AttentionOrganizationBean::class.java,
                                                jsonArray.getJSONObject(j).toString()) as AttentionOrganizationBean
                            }

                        }


                        list.add(bean)
                    }
                }
                // Rows are appended in server order, group by group. The empty view is attached
                // only after the data is in place.
                ompAdapter.addData(list)
                initEmptyView()
            }

        }
    }

    /**
     * Only three modes map to an endpoint. Any other value, including a null one, matches no
     * branch and sends no request.
     */
    private fun getData(titleType: String) {
        when (titleType) {
            "medical_institution" -> {
                getOrgList(findViewById<EditText>(R.id.ed_search_omp).text.toString())
            }
            "home_search" -> {
                getSearchList(findViewById<EditText>(R.id.ed_search_omp).text.toString())
            }
            "009" -> {
                getCosList(findViewById<EditText>(R.id.ed_search_omp).text.toString())
            }
        }
    }

    /**
     * Supplies the layout the base activity inflates for this screen.
     */
    override fun getActivityId(): Int {
        return R.layout.activity_search
    }


    override fun initTitleBar(): Boolean {
        return false
    }


    private fun initHistory() {
    }

}
