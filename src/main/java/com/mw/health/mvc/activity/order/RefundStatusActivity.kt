/*
 * Displays an order's refund progress: a header with status, amount, account and time above a
 * vertical list of progress steps. initView reads the order id, sets up the adapter and attaches
 * the header before requesting data, because the reply handler writes into the header views and
 * the adapter's list. getRefundStatus_2 posts the user and order ids under tag 0, and dealWithData
 * fills the screen from the JSON reply for that tag.
 */
package com.mw.health.mvc.activity.order

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.adapter.RefundStatusAdapter
import com.mw.health.mvc.bean.RefundStatusBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_refund_status.*

import org.json.JSONException
import org.json.JSONObject

class RefundStatusActivity : BaseActivity() {
    override fun initView() {
        showTitleText("退款进度")
        orderId = intent.getStringExtra("order_id")
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        rv_refund_status.layoutManager = linearLayoutManager
        rv_refund_status.setHasFixedSize(true)
        refundStatusAdapter = RefundStatusAdapter(R.layout.item_refund_status_layout,refundStatus,this)
        rv_refund_status.adapter = refundStatusAdapter
        // Must come before the request so the lateinit header TextViews are assigned by the time
        // the reply is handled.
        initHeader()

        getRefundStatus_2()
    }

    var orderId = ""

    lateinit var tv_refund_status : TextView
    lateinit var tv_refund_price : TextView
    lateinit var tv_refund_account : TextView
    lateinit var tv_refund_time : TextView
    lateinit var refundStatusAdapter: RefundStatusAdapter


    private fun initHeader() {
        var headerView = LayoutInflater.from(this).inflate(R.layout.header_refund_status_layout,null)
        tv_refund_status = headerView.findViewById(R.id.tv_refund_status)
        tv_refund_price = headerView.findViewById(R.id.tv_refund_price)
        tv_refund_account = headerView.findViewById(R.id.tv_refund_account)
        tv_refund_time = headerView.findViewById(R.id.tv_refund_time)
        refundStatusAdapter.addHeaderView(headerView)
    }

    var refundStatus : ArrayList<RefundStatusBean> = ArrayList()
    private fun getRefundStatus_2() {
        var request = NoHttp.createStringRequest("https://health.example/app/order/getRefundProgress.do",RequestMethod.POST) as StringRequest
        try {
            val params = reqParms
            // The stored user is force-unwrapped, so a missing user throws here; this screen needs
            // a signed-in user.
            params.put("userId",SharePreferenceUtils.getInstance().user!!.id.toString() + "")
            params.put("orderId",orderId + "")
            // The tag 0 passed here is the value that selects the branch in dealWithData below.
            dealWithData(0,request,params)
        } catch (e: JSONException) {
        }
    }

    @SuppressLint("SetTextI18n")
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when(what){
            0->{
                //处理结果
                var type = jsonObject.optString("type","")
                // A type of "0" gives gray and "1" gives green; any other value, including a
                // missing type read as "", gives red.
                if (type.equals("0")){
                    tv_refund_status.setTextColor(ContextCompat.getColor(this@RefundStatusActivity,R.color.text_gray))
                } else if (type.equals("1")) {
                    tv_refund_status.setTextColor(ContextCompat.getColor(this@RefundStatusActivity,R.color.success_green))
                } else {
                    tv_refund_status.setTextColor(ContextCompat.getColor(this@RefundStatusActivity,R.color.fail_red))
                }
                tv_refund_status.text = jsonObject.optString("title")
                // The price is shown as returned with a prefix, e.g. "12.50" becomes "¥ 12.50".
                tv_refund_price.text = "¥ " + jsonObject.optString("price")
                tv_refund_account.text = jsonObject.optString("account")
                tv_refund_time.text = jsonObject.optString("time")
                var jsonArray = jsonObject.optJSONArray("list")
                var refundStatusBeans = JsonTraslation.JsonToBean(RefundStatusBean::class.java,jsonArray.toString()) as List<RefundStatusBean>
                // Header and footer marks go on the first and last steps only when there are at
                // least two; e.g. three steps mark index 0 and index 2, while a single step gets
                // neither.
                if (refundStatusBeans.size > 1) {
                    refundStatusBeans[0].isHeader = true
                    refundStatusBeans[refundStatusBeans.size - 1].isFooter = true
                }
                // Appends to the field list, and the adapter is then given that whole list to
                // show.
                refundStatus.addAll(refundStatusBeans)
                refundStatusAdapter.replaceData(refundStatus)
            }
        }
    }

    override fun getActivityId(): Int = R.layout.activity_refund_status

    override fun onClick(v: View) {
    }
}
