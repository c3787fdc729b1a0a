/*
 * Shows one order and lets the user choose a refund reason, optionally write their own text, and
 * submit a refund request. A vertical RecyclerView lists the reasons. Its adapter also carries a
 * header with the order details and a footer with the text box and submit button. initView builds
 * these views first and then sends two POST requests. The two dealWithData overrides handle the
 * results by their `what` code. Code 0 fills either the reason list or the order header, and code
 * 1 means the refund was accepted. After that the screen opens the refund status screen and
 * finishes with RESULT_OK.
 */
package com.mw.health.mvc.activity.order

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.AgreementActivity
import com.mw.health.mvc.adapter.ApplyRefundAdapter
import com.mw.health.mvc.bean.order.ReasonBean
import com.mw.health.util.GlideUtils
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_apply_refund.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApplyRefundActivity : BaseActivity() {
    /**
     * The adapter is built on this same list instance, so adding the fetched reasons here and
     * calling notifyDataSetChanged is enough to show them; each bean's choose flag marks the
     * selected row.
     */
    var reasons: ArrayList<ReasonBean> = ArrayList()
    lateinit var tv_order_store_name: TextView
    lateinit var tv_order_status: TextView
    lateinit var applyRefundAdapter: ApplyRefundAdapter
    lateinit var iv_project_img: ImageView
    lateinit var tv_pro_name: TextView
    lateinit var tv_pro_price: TextView
    lateinit var tv_payment_price: TextView
    lateinit var tv_buy_num: TextView
    lateinit var tv_pro_from: TextView
    lateinit var ll_payment: LinearLayout
    lateinit var et_refund_reason: EditText
    lateinit var tv_refund_length: TextView
    private lateinit var layout_order: RelativeLayout
    /**
     * Index of the chosen reason in the adapter data; -1 means nothing is chosen yet, and
     * uploadRefund does nothing while it stays negative.
     */
    private var pos = -1
    lateinit var btn_apply_refund: Button
    /**
     * Filled from the "order_id" extra and reused for the order lookup, the refund request and the
     * extra passed to RefundStatusActivity.
     */
    private var orderId: String = ""
    override fun getActivityId(): Int {
        return R.layout.activity_apply_refund
    }

    /**
     * The right title text opens AgreementActivity with type 2, and the footer button submits the
     * refund.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.title_right -> {
                val intent = Intent(this, AgreementActivity::class.java)
                intent.putExtra("type", 2)
                startActivity(intent)
            }
            R.id.btn_apply_refund -> {
                uploadRefund()
            }
        }
    }

    override fun initView() {
        showTitleText("退款理由")
        showRightText("退款规则")
        orderId = intent.getStringExtra("order_id")

        val context = this
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        rv_apply_refund.setHasFixedSize(true)
        rv_apply_refund.layoutManager = manager
        applyRefundAdapter = ApplyRefundAdapter(R.layout.item_apply_refund, reasons, context)
        rv_apply_refund.adapter = applyRefundAdapter
        // Single selection: every choose flag is cleared before the tapped one is set, so at most
        // one reason is marked and pos records which one.
        applyRefundAdapter.setOnItemClickListener { _, _, position ->
            pos = position
            for (i in reasons.indices) {
                reasons[i].choose = false
            }
            reasons[position].choose = true
            applyRefundAdapter.replaceData(reasons)
        }
        // The header and footer must be added after the adapter exists. The requests go out last
        // because their results write into the header and list views created here.
        initHeader()
        initFooter()
        getOrderInfo()
        getRefundReason()
    }

    private fun initHeader() {
        val view = LayoutInflater.from(this).inflate(R.layout.header_apply_refund, null)
        val layout = view.findViewById(R.id.rlt_order_view) as RelativeLayout
        tv_order_store_name = view.findViewById(R.id.tv_order_store_name) as TextView
        tv_order_status = view.findViewById(R.id.tv_order_status) as TextView
        iv_project_img = view.findViewById(R.id.iv_project_img) as ImageView
        tv_pro_name = view.findViewById(R.id.tv_pro_name) as TextView
        tv_pro_price = view.findViewById(R.id.tv_pro_price) as TextView
        tv_payment_price = view.findViewById(R.id.tv_payment_price) as TextView
        tv_buy_num = view.findViewById(R.id.tv_buy_num) as TextView
        tv_pro_from = view.findViewById(R.id.tv_pro_from) as TextView


        // Kept hidden until the order details arrive; the code-0 object handler makes it visible
        // after filling every field.
        layout.visibility = View.GONE
        layout_order = layout
        applyRefundAdapter.addHeaderView(view)
    }

    private fun initFooter() {
        val view = LayoutInflater.from(this).inflate(R.layout.footer_apply_refund, null)
        btn_apply_refund = view.findViewById(R.id.btn_apply_refund) as Button
        et_refund_reason = view.findViewById(R.id.et_refund_reason) as EditText
        tv_refund_length = view.findViewById(R.id.tv_refund_length) as TextView
        btn_apply_refund.setOnClickListener(this)
        et_refund_reason.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length against the limit, e.g. 25 typed characters
                // display as "25 /  1000".
                tv_refund_length.text = et_refund_reason.text.length.toString() + " /  1000"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        applyRefundAdapter.addFooterView(view)
    }

    private fun getRefundReason() {
        // This request and the order lookup both use code 0. The results are told apart by shape:
        // this one arrives as an array and the order arrives as an object.
        val what = 0
        val request = NoHttp.createStringRequest("https://app-server.example/app/order/getReason.do", RequestMethod.POST) as StringRequest
        try {
            val jsonObject = reqParms
            dealWithData(what, request, jsonObject)
        } catch (e: JSONException) {
        }
    }

    private fun getOrderInfo() {
        val what = 0
        val request = NoHttp.createStringRequest("https://app-server.example/app/order/get.do", RequestMethod.POST) as StringRequest
        val jsonObject = reqParms
        // The server finds the order by id and the logged-in user's id.
        jsonObject.put("id", orderId)
        jsonObject.put("userId", SharePreferenceUtils.getInstance().user.id)
        dealWithData(what, request, jsonObject)
    }

    private fun uploadRefund() {
        // With no reason chosen the tap is ignored silently.
        if (pos < 0) return
        val what = 1
        val request = NoHttp.createStringRequest("https://app-server.example/app/order/gateway.do", RequestMethod.POST) as StringRequest
        try {
            val jsonObject = reqParms
            jsonObject.put("orderId", orderId)
            // The user id is turned into a string by concatenation, e.g. 42 becomes "42".
            jsonObject.put("userId", "" + SharePreferenceUtils.getInstance().user.id)
            // For this reason id the user's own text is sent instead of the reason name
            if (TextUtils.equals((applyRefundAdapter.data[pos] as ReasonBean).id, "11000206")) {
                jsonObject.put("reason", et_refund_reason.text.toString())
            } else{
                // Every other reason sends its dictName as the reason text.
                jsonObject.put("reason", "" + (applyRefundAdapter.data[pos] as ReasonBean).dictName)
            }

            // Code 1 sends the result to the success branch of the object handler.
            dealWithData(what, request, jsonObject)
        } catch (e: JSONException) {
        }

    }

    override fun dealWithData(array: JSONArray, what: Int) {
        if (what == 0) {
            // The array is converted to ReasonBean objects and appended to the existing list, so a
            // repeated fetch would add duplicates.
            var beans = JsonTraslation.JsonToBean<List<ReasonBean>>(ReasonBean::class.java, array.toString())
            reasons.addAll(beans as List<ReasonBean>)
            applyRefundAdapter.notifyDataSetChanged()

            rv_apply_refund.smoothScrollToPosition(-1)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                val order = jsonObject.optJSONObject("order")
                // For kinds "007" the line under the product shows its address. Any other kind
                // shows "有效期至 " followed by loseDate converted with the yyyy-MM-dd pattern.
                if (jsonObject.optString("kinds") == "007") {
                    tv_pro_from.text = order.optString("productAddress")
                } else {
                    tv_pro_from.text = "有效期至 " + Tools.date2TimeStamp(order.optString("loseDate"), "yyyy-MM-dd")
                }
                // Prices are shown with a yen sign before the raw server string, e.g. "¥ 100".
                tv_payment_price.text = "¥ " + order.optString("productDeposit")
                tv_order_store_name.text = order.optString("productParentName")
                tv_order_status.text = order.optString("orderStatusStr")
                GlideUtils.loadCircleView(this, order.optString("productImage"), iv_project_img, 8)
                tv_pro_name.text = order.optString("productName")
                tv_pro_price.text = "¥" + order.optString("productPrice")
                tv_buy_num.text = "数量 : " + order.optString("amount")
                layout_order.visibility = View.VISIBLE
            }
            1 -> {
                // After a successful submission the order id is handed on to the status screen.
                // RESULT_OK tells the calling screen that a refund was requested, and finish
                // removes this screen.
                startActivity(Intent(this, RefundStatusActivity::class.java).putExtra("order_id", orderId))
                setResult(RESULT_OK)
                finish()
            }
        }
    }


}
