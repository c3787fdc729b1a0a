/*
 * Shows the report categories fetched from the server as a single-choice list, lets the user add
 * optional text and submits a report for the item named in the launching Intent. initView sets up
 * the list and requests the categories with request code 0; the overridden dealWithData(JSONArray,
 * Int) receives them when that code matches. Tapping a row stores both its index (pos) and its id
 * (tipKinds), which onClick reads to validate before reportUpload sends the report with code 1.
 * The matching dealWithData(JSONObject, Int) then shows a toast and closes the screen.
 */
package com.mw.health.mvc.activity.submit

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.adapter.ReportAdapter
import com.mw.health.mvc.bean.ReportBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_report.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReportActivity : BaseActivity() {
    override fun getActivityId(): Int {
        return R.layout.activity_report
    }

    lateinit var adapter: ReportAdapter
    var reportS = ArrayList<ReportBean>()
    var kinds: String = ""
    var sourceId: String = ""
    var tipKinds: String = ""
    /**
     * Only a placeholder until a row is tapped; the click handler sets pos and tipKinds together,
     * so a non-empty tipKinds means pos is a real index.
     */
    var pos = 999

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_report_upload -> {
                // An empty tipKinds means no category has been picked yet, so the index lookup
                // below is never reached with the placeholder pos.
                if (!TextUtils.isEmpty(tipKinds)) {
                    if ((adapter.data[pos] as ReportBean).id == "11000394") {// this report type requires details
                        if (!TextUtils.isEmpty(et_report.text.toString()))
                            reportUpload()
                        else
                            ToastUtils.showToast("请完善举报内容")
                    }else
                        reportUpload()
                } else
                    ToastUtils.showToast("请选择举报类型")
            }
        }
    }

    override fun initView() {
        showTitleText("举报")
        // Both extras are kept only to be sent back to the server in reportUpload.
        kinds = intent.getStringExtra("moudle_id")
        sourceId = intent.getStringExtra("res_id")
        adapter = ReportAdapter(this, R.layout.item_report_view, reportS)
        tv_report_upload.setOnClickListener(this)
        val llm = LinearLayoutManager(this@ReportActivity)
        llm.orientation = LinearLayoutManager.VERTICAL
        rv_report_list.layoutManager = llm
        rv_report_list.setHasFixedSize(true)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.text_gray)))
        rv_report_list.addItemDecoration(divider)
        rv_report_list.adapter = adapter
        // Single choice: every flag is cleared, then the tapped row is marked. Passing the same
        // list back to replaceData redraws the rows with the new flags.
        adapter.setOnItemClickListener { _, view, position ->
            pos = position
            for (reportBean in adapter.data) {
                reportBean.isChoose = false
            }
            adapter.data[position].isChoose = true
            tipKinds = adapter.data[position].id
            adapter.replaceData(adapter.data)
        }
        et_report.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the length over a fixed 200, for example "37 / 200"; this
                // watcher does not cut off longer text.
                tv_report_num.text = "${et_report.text.length} / 200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Runs last, after the adapter is attached, so the loaded categories replace the empty
        // reportS list shown at first.
        getReportLabels()
    }

    //获取标签
    private fun getReportLabels() {
        val reqParms = getReqParms()
        try {
            val request = NoHttp.createStringRequest("https://www.service.example/app/tipDetails/kinds.do", RequestMethod.POST) as StringRequest
            // Request code 0 routes the response to the JSONArray overload of dealWithData.
            dealWithData(0, request, reqParms)
        } catch (e: JSONException) {

        }

    }

    //提交举报
    private fun reportUpload() {
        val reqParms = getReqParms()
        try {
            val request = NoHttp.createStringRequest("https://www.service.example/app/tipDetails/add.do", RequestMethod.POST) as StringRequest
            reqParms.put("kinds", "" + kinds)
            reqParms.put("sourceId", "" + sourceId)
            reqParms.put("tipKind", "" + tipKinds)
            // Details are sent even when empty, unless the chosen category's id is the one checked
            // in onClick.
            reqParms.put("details", "" + et_report.text.toString())
            reqParms.put("creator", "" + SharePreferenceUtils.getInstance().user.id)
            // Request code 1 routes the response to the JSONObject overload.
            dealWithData(1, request, reqParms)
        } catch (e: JSONException) {

        }
    }


    /**
     * Parses the category array into ReportBeans and swaps them into the adapter, so no row is
     * marked as chosen yet.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        if (what == 0) {
            var list = JsonTraslation.JsonToBean<List<ReportBean>>(ReportBean::class.java, array.toString())
            adapter.replaceData(list)
        }
    }

    /**
     * Closes the screen only on the submit response; a response with any other code is ignored
     * here.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        if (what == 1) {
            ToastUtils.showToast("举报成功")
            finish()
        }

    }
}
