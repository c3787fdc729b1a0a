/*
 * Shows a paged, pull-to-refresh list of doctors, choosing the server endpoint from the "kind_id"
 * extra and filtering by the "res_id" extra. initView sets up the refresh layout, adapter and row
 * clicks, then sends the first request. getDcByDc or getDcByOrg builds a POST body with the
 * current page and passes it to dealWithData with request code 0. Responses come back through
 * dealWithPageData, which stores the page count, clears the list on page 1 and appends the parsed
 * doctors. page and totalPages are shared state, read and changed by the refresh and load-more
 * callbacks.
 */
package com.mw.health.mvc.activity.main.cosmetology

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.adapter.attention.AttentionDoctorAdapter
import com.mw.health.mvc.bean.attention.AttentionDoctorBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.JsonTraslation
import com.mw.health.util.RecycleViewDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_famous_doctor.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FamousDoctorActivity : BaseActivity() {

    lateinit var doctorAdapter: AttentionDoctorAdapter
    var doctors = ArrayList<AttentionDoctorBean>()
    var page = 1
    /**
     * Starts at 1, so load-more does nothing until a response reports more pages.
     */
    var totalPages = 1
    var resId = ""
    var type = ""

    override fun initView() {
        setHasPage(true)
        showTitleText("全部医生")
        resId = intent.getStringExtra("res_id")
        type = intent.getStringExtra("kind_id")
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: at page 2 with totalPages 3, load-more fetches page 3; once at page 3,
                // it only closes the spinner.
                if (page < totalPages) {
                    page++
                    if (type.equals("002")) {
                        getDcByDc()
                    } else {
                        getDcByOrg()
                    }
                }
                // Closes the indicator after a fixed 1000 ms delay whether or not a request was
                // sent, not when the response arrives.
                refreshLayout.finishLoadMore(1000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes dealWithPageData clear the adapter before adding the fresh
                // first page.
                page = 1
                if (type.equals("002")) {
                    getDcByDc()
                } else {
                    getDcByOrg()
                }
                refreshLayout.finishRefresh(1000)
            }
        })
        doctorAdapter = AttentionDoctorAdapter(this, R.layout.item_attention_child_doctor, doctors)
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_famous_doctor.layoutManager = linearLayoutManager
        rv_famous_doctor.adapter = doctorAdapter
        rv_famous_doctor.addItemDecoration(RecycleViewDivider(this,
            LinearLayoutManager.VERTICAL,
            DensityUtils.dp2px(this, 0.5f),
            R.color.split_line))
        doctorAdapter.setOnItemClickListener { _, _, position ->
            var intent = Intent(this@FamousDoctorActivity, DetailWebActivity::class.java)
            // A tapped row opens the detail page as kind "002" with that item's id.
            intent.putExtra("kind_id", "002")
            intent.putExtra("res_id", doctorAdapter.data[position].id)
            startActivity(intent)
        }
        initEmptyView()
        // "002" selects the doctor-to-doctor query; every other kind goes through getDcByOrg.
        if (type.equals("002")) {
            getDcByDc()
        } else {
            getDcByOrg()
        }
    }

    private fun initEmptyView() {
        val empty_view = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        doctorAdapter.emptyView = empty_view
    }

    private fun getDcByOrg() {
        val httpRequest: StringRequest
        val jsonObject: JSONObject = getReqParms()
        // Types "003" and "005" send the id as "hId"; any other type uses the same endpoint as
        // getDcByDc, keyed by "docId".
        if ("003".equals(type)) {//机构查看所有医生
            httpRequest = NoHttp.createStringRequest("https://www.health-app.example/app/doc/list.do", RequestMethod.POST) as StringRequest
            if (!TextUtils.isEmpty(resId)) {
                jsonObject.put("hId", "" + resId)
            }
        } else if ("005".equals(type)) {//机构查看用于美容医生
            httpRequest = NoHttp.createStringRequest("https://www.health-app.example/app/doc/listOfBeauty.do", RequestMethod.POST) as StringRequest
            if (!TextUtils.isEmpty(resId)) {
                jsonObject.put("hId", "" + resId)
            }
        } else {//医生查看相关美容医生
            httpRequest = NoHttp.createStringRequest("https://www.health-app.example/app/doc/getCLDoctor.do", RequestMethod.POST) as StringRequest
            if (!TextUtils.isEmpty(resId)) {
                jsonObject.put("docId", "" + resId)
            }
        }
        try {
            // The page number is sent as a string, and request code 0 is what dealWithPageData
            // checks for.
            jsonObject.put("page", "" + page)
            dealWithData(0, httpRequest, jsonObject)
        } catch (e: JSONException) {
        }
    }

    private fun getDcByDc() {
        val httpRequest: StringRequest = NoHttp.createStringRequest("https://www.health-app.example/app/doc/getCLDoctor.do", RequestMethod.POST) as StringRequest
        try {
            var jsonObject: JSONObject = getReqParms()
            jsonObject.put("page", "" + page)
            // Only this path adds "rc" = "1"; getDcByOrg's fallback branch calls the same endpoint
            // without it.
            jsonObject.put("rc", "1")
            if (!TextUtils.isEmpty(resId)) {
                jsonObject.put("docId", "" + resId)
            }
            dealWithData(0, httpRequest, jsonObject)
        } catch (e: JSONException) {
        }
    }

    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        // Stored before the request-code check, so any paged response updates the limit used by
        // onLoadMore.
        this.totalPages = totalPages
        if (what == 0) {
            // The first page replaces the list instead of appending, so a refresh does not
            // duplicate rows.
            if (page == 1) {
                doctorAdapter.replaceData(emptyList())
            }
            // The JSON array is parsed into a list of AttentionDoctorBean and appended after any
            // rows already loaded.
            val doctor = JsonTraslation.JsonToBean<List<AttentionDoctorBean>>(AttentionDoctorBean::class.java, array.toString())
            doctorAdapter.addData(doctor)
        }
    }


    override fun getActivityId(): Int {
        return R.layout.activity_famous_doctor
    }

    /**
     * Empty implementation of BaseActivity's click callback.
     */
    override fun onClick(v: View?) {
    }

}
