/*
 * Lists an organization's cases in a vertical RecyclerView and opens CaseDetailActivity for a
 * tapped item, passing its kinds under "009" and its id under "res_id". getCaseList posts page,
 * orgId (from the "org_id" extra) and rc "1" through the base class's dealWithData(what, request,
 * params). The base class then hands the JSON array back to dealWithData(array, what) with the
 * same what value, 0. That callback parses the array into CosmetologyBean items and appends them,
 * clearing the list first when page is 1.
 */
package com.mw.health.mvc.activity.common

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.main.cosmetology.CaseDetailActivity
import com.mw.health.mvc.adapter.cosmetology.CosmetologyAdapter
import com.mw.health.mvc.bean.costology.CosmetologyBean
import com.mw.health.util.JsonTraslation
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_cos_case.*

import org.json.JSONArray
import org.json.JSONException

class OfficeCosCaseActivity : BaseActivity() {
    override fun onClick(v: View?) {

    }

    override fun getActivityId(): Int {
        return R.layout.activity_cos_case
    }

    override fun initView() {
        showTitleText("官方案例")
        orgId = intent.getStringExtra("org_id")
        var layoutmanager: LinearLayoutManager = LinearLayoutManager(this@OfficeCosCaseActivity)
        layoutmanager.orientation = LinearLayoutManager.VERTICAL
        rv_cos_case.setHasFixedSize(true)
        rv_cos_case.layoutManager = layoutmanager
        // The adapter starts out backed by the cosmetologist list.
        cosmetologyAdapter= CosmetologyAdapter(R.layout.item_cosmetology_layout,cosmetologist,this@OfficeCosCaseActivity,false)
        rv_cos_case.adapter = cosmetologyAdapter
        cosmetologyAdapter.setOnItemClickListener(object  :  BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var intent = Intent(this@OfficeCosCaseActivity, CaseDetailActivity::class.java)
                intent?.putExtra("009",  cosmetologyAdapter.data.get(position).kinds )
                intent?.putExtra("res_id",  cosmetologyAdapter.data.get(position).id )
                startActivity(intent)
            }

        })

        getCaseList()
    }
    lateinit var cosmetologyAdapter: CosmetologyAdapter
    var cosmetologist = ArrayList<CosmetologyBean>()
    private fun getCaseList() {
        // Every call is a POST, and the parameters are added as strings, so page 1 is sent as "1".
        val request = NoHttp.createStringRequest("https://www.healthcase.example/app/beauty/caseList.do", RequestMethod.POST) as StringRequest
        try {
            var params = getReqParms()
            params.put("page", "" + page)
            params.put("orgId", "" + orgId)
            params.put("rc", "1")
            dealWithData(0, request, params)
        } catch (e: JSONException) {
        }
    }
    var page: Int = 1
    var orgId: String = ""
    /**
     * The what value of 0 matches the one getCaseList passed with its request.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        when (what) {
            0 -> {
                // On the first page the adapter's data is replaced with an empty list, so a reload
                // does not append duplicates to the old rows.
                if (page == 1) {//是否是第一页
                    var cosmetologist = ArrayList<CosmetologyBean>()
                   cosmetologyAdapter.replaceData(cosmetologist)
                }
                // The parsed result is cast to List<CosmetologyBean> without a check on its
                // element type.
                val list = JsonTraslation.JsonToBean(CosmetologyBean::class.java, array.toString()) as List<CosmetologyBean>
                cosmetologyAdapter.addData(list)
            }
        }
    }
}
