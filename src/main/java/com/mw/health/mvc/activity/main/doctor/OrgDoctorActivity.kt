/*
 * Shows a paged list of doctors for the hospital and the optional department named in the
 * launching intent, with pull-to-refresh, load-more and a search entry. initView reads the extras,
 * wires the refresh layout and RecyclerView, then requests page 1. getDoctorList posts the paging
 * and filter parameters through dealWithData tagged with what 0, and the overridden
 * dealWithPageData handles the parsed array and total page count. The page and totalPages fields
 * are shared by the refresh callbacks and the response handler: page chooses what is requested and
 * whether the list is cleared, and totalPages gates load-more.
 */
package com.mw.health.mvc.activity.main.doctor

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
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

import kotlinx.android.synthetic.main.activity_org_doctor.*

import org.json.JSONArray

//机构医生
class OrgDoctorActivity : BaseActivity() {
    /**
     * Created in initView before any request goes out, because the refresh callbacks and
     * dealWithPageData both use it.
     */
    lateinit var doctorAdapter: AttentionDoctorAdapter
    /**
     * The adapter is built over this list, so rows are added through the adapter rather than
     * through this field.
     */
    var doctors: ArrayList<AttentionDoctorBean> = ArrayList()
    var hid: String = ""
    var depId: String = ""
    /**
     * 1-based page to request next; refresh resets it to 1 and load-more increments it.
     */
    var page = 1
    /**
     * Starts at 1, so a load-more gesture before the first response reports no more data; every
     * paged response overwrites it.
     */
    var totalPages = 1
    override fun getActivityId(): Int {
        return R.layout.activity_org_doctor
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.search_header -> {
                val search = Intent(this, SearchNormalActivity::class.java)
                search.putExtra("search_title", "doctor")
                search.putExtra("search_title_name", "搜索医生姓名")
                search.putExtra("hospital", hid)
                search.putExtra("org_id", depId)
                search.putExtra("ill_id", "ill")
                startActivity(search)
            }
        }
    }

    override fun initView() {
        setHasPage(true)
        // These extras are assigned to non-null String types, so a launch without any of them
        // throws here.
        val orgName: String = intent.getStringExtra("003")
        showTitleText(orgName)
        hid = intent.getStringExtra("hospital")
        depId = intent.getStringExtra("org_id")
        search_header.setOnClickListener(this)
        refreshLayout.setDisableContentWhenRefresh(true)
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With totalPages 3 and page 2, page becomes 3 and is fetched; at page 3 the next
                // pull shows the no-more-data footer.
                if (page < totalPages) {
                    page++
                    getDoctorList()
                    // Closes the footer after a fixed delay, independent of when the response
                    // actually arrives.
                    refreshLayout.finishLoadMore(2000)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes dealWithPageData clear the old rows before adding the
                // fresh ones.
                page = 1
                getDoctorList()
                refreshLayout.finishRefresh(2000)
            }
        })
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        doctorAdapter = AttentionDoctorAdapter(this, R.layout.item_attention_child_doctor, doctors)
        rv_org_doctor.layoutManager = layoutManager
        rv_org_doctor.setHasFixedSize(true)
        rv_org_doctor.adapter = doctorAdapter
        rv_org_doctor.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DensityUtils.dp2px(this, 0.5f), R.color.split_line))
        // The doctor id is read from the adapter's current data at the tapped position.
        doctorAdapter.setOnItemClickListener { _, _, position ->
            val route = Intent(this, DetailWebActivity::class.java)
            route.putExtra("kind_id", "002");
            route.putExtra("res_id", doctorAdapter.data[position].id);
            startActivity(route)
        }
        getDoctorList()
        initEmptyView()
    }

    @SuppressLint("InflateParams")
    private fun initEmptyView() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        doctorAdapter.setEmptyView(emptyView)
    }

    private fun getDoctorList() {
        val oRequest = NoHttp.createStringRequest("https://www.clinic.example/app/doc/list.do", RequestMethod.POST)
        val params = getReqParms()
        // Numbers are sent as strings.
        params.put("page", "" + page)
        params.put("pageSize", "10")
        params.put("hId", "" + hid)
        // An empty department id leaves out the dep parameter, so the request is filtered by
        // hospital only.
        if (!TextUtils.isEmpty(depId))
            params.put("dep", "" + depId)
        dealWithData(0, oRequest as StringRequest, params)
    }

    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        // Stored before the what check, so every paged response updates the load-more limit.
        this.totalPages = totalPages
        if (what == 0) {
            // Only the first page replaces the rows; later pages append, so a refresh does not
            // duplicate entries.
            if (page == 1) {
                doctorAdapter.replaceData(ArrayList())
            }
            val data = JsonTraslation.JsonToBean(AttentionDoctorBean::class.java, array.toString()) as List<AttentionDoctorBean>
            doctorAdapter.addData(data)
        }
    }
}
