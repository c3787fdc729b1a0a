/*
 * Shows one order's details, picked by the order_id extra, and lets the user act on the order
 * according to its status. initView wires the click listeners and the confirm dialog, then
 * requests the detail. The response fills the views and the product fields that later clicks
 * reuse, and initBottomBtn labels the two bottom buttons by status. onClick dispatches those
 * buttons on their current label text, so the strings set in initBottomBtn and the strings matched
 * in onClick must stay identical. Cancel and delete go through the confirm dialog and end with
 * RESULT_OK, and screens started with request code 12 trigger a reload when they return RESULT_OK.
 */
package com.mw.health.mvc.activity.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.pay.ChoosePayWayActivity
import com.mw.health.mvc.activity.pay.PayInformationConfirmActivity
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity
import com.mw.health.mvp.model.bean.UserInfo
import com.mw.health.util.GlideUtils
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.mw.health.view.DesignDialog
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import org.json.JSONException
import org.json.JSONObject

import java.math.BigDecimal

class OrderDetailActivity : BaseActivity() {

    /**
     * Only orderId is known at start. proId and kinds stay empty until the detail response
     * arrives, and are then passed on to the product detail, comment and repurchase screens.
     */
    var orderId = ""
    var proId = ""
    var kinds = ""

    /**
     * Product name, image and price are kept as the raw response strings so the customer-service
     * chat and the comment screen can reuse them without another request.
     */
    var proName = ""

    lateinit var orderStatus : String

    lateinit var designDialog : DesignDialog
    lateinit var tv_dialog_content : TextView

    var proImage = ""
    var payWay = ""

    var proPrice = ""

    /**
     * Deposit as a number. It stays 0.0 until the detail response is parsed, and it is what the
     * pay screen receives as its amount.
     */
    var productDeposit : Double = 0.0

    override fun getActivityId() = R.layout.activity_order_detail

    override fun initView() {
        showTitleText("订单详情")

        // Hides rlt_order_view for every order, before any data is loaded.
        findViewById<RelativeLayout>(R.id.rlt_order_view).visibility = View.GONE

        // The caller must supply order_id. Every request and every screen started from here keys
        // on it.
        orderId = intent.getStringExtra("order_id")

        findViewById<TextView>(R.id.tv_order_copy).setOnClickListener(this)

        findViewById<View>(R.id.layout_project).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_status_btn_1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_status_btn_2).setOnClickListener(this)

        // The dialog must exist before any click can reach onClick, because tv_dialog_content and
        // designDialog are lateinit and the cancel and delete branches use them directly.
        initDialog()
        getOrderDetail()
    }

    /**
     * 取消订单接口
     */
    private fun orderCancel(){
        // Cancels the order on the server. Code 1 is the branch in dealWithData below that shows
        // the toast, reports RESULT_OK and closes the screen.
        val request = NoHttp.createStringRequest("https://www.shop.example/app/order/remove.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            reqParms.put("orderId", orderId)
            reqParms.put("userId", SharePreferenceUtils.getInstance().user!!.id)
            dealWithData(1, request, reqParms)
        } catch (ignored: JSONException) {
        }
    }

    /**
     * 删除订单接口
     */
    private fun deleteOrder(){
        // Deletes the order on the server. Code 2 maps to the matching success branch in
        // dealWithData, which also reports RESULT_OK and finishes.
        val request = NoHttp.createStringRequest("https://www.shop.example/app/order/delete.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            reqParms.put("orderId", orderId)
            reqParms.put("userId", SharePreferenceUtils.getInstance().user!!.id)
            dealWithData(2, request, reqParms)
        } catch (ignored: JSONException) {
        }
    }

    /**
     * 订单详情接口
     */
    private fun getOrderDetail(){
        // Loads the order. It runs once from initView and again from onActivityResult, and each
        // time code 0 refills every view and re-runs initBottomBtn.
        val request = NoHttp.createStringRequest("https://www.shop.example/app/order/get.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        reqParms.put("id", orderId)
        reqParms.put("userId", SharePreferenceUtils.getInstance().user.id)
        dealWithData(0, request, reqParms)
    }

    /**
     * 在线客服登录接口(获取个人的环信token)
     */
    private fun getHtoken() {
        // Requests a chat token for the current user. The username is the user id with all hyphens
        // removed, for example "ab-12-cd" becomes "ab12cd", and branch 3 strips the id the same
        // way when it opens the chat.
        val request = NoHttp.createStringRequest("https://www.shop.example/app/huanxin/getUserToken.do", RequestMethod.POST) as StringRequest
        try {
            val reqParms = getReqParms()
            reqParms.put("username", "" + SharePreferenceUtils.getInstance().user!!.id.replace("-", ""))
            dealWithData(3, request, reqParms)
        } catch (ignored: JSONException) { }
    }

    @SuppressLint("SetTextI18n")
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                // The QR image arrives as a string field in the top-level object, next to "order",
                // and is turned into a bitmap by Tools.stringToBitmap.
                findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(Tools.stringToBitmap(jsonObject.optString("image")))
                val orderObj = jsonObject.optJSONObject("order")

                findViewById<TextView>(R.id.tv_order_store_name).text = orderObj.optString("productParentName")

                // These fields are stored as well as shown because onClick and the chat branch
                // read them later.
                kinds = orderObj.optString("kinds")
                proId = orderObj.optString("sourceId")
                proName = orderObj.optString("productName")
                payWay = orderObj.optString("sourceId")
                proImage = orderObj.optString("productImage")
                GlideUtils.loadCircleView(this, proImage, findViewById(R.id.iv_project_img), 8)

                findViewById<TextView>(R.id.tv_order_status).text = orderObj.optString("orderStatusStr")
                findViewById<TextView>(R.id.tv_pro_name).text = proName
                proPrice = orderObj.optString("productPrice")
                findViewById<TextView>(R.id.tv_pro_price).text = "¥ $proPrice"
                findViewById<TextView>(R.id.tv_payment_price).text = "¥ ${orderObj.optString("productDeposit")}"
                findViewById<TextView>(R.id.tv_buy_num).text = "数量 : ${orderObj.optString("amount")}"
                findViewById<TextView>(R.id.tv_pro_from).text = "有效期至 ${Tools.date2TimeStamp(orderObj.optString("loseDate"), "yyyy-MM-dd")}"

                // Tools.addStyle is applied only to a non-empty code, so an order without a code
                // shows empty text.
                var code = orderObj.optString("code")
                if (!TextUtils.isEmpty(code)) {
                    code = Tools.addStyle(code)
                }
                findViewById<TextView>(R.id.tv_order_use_code).text = code
                // A missing or non-numeric field falls back to 0.0, so a missing deposit makes the
                // whole price the in-store balance. For example, productPrice 300 and
                // productDeposit 50 give a balance of 250.0. The values come from Doubles, so they
                // display as "250.0" and "50.0".
                productDeposit = orderObj.optDouble("productDeposit", 0.0)
                val mPrice = orderObj.optDouble("productPrice", 0.0)
                // BigDecimal.valueOf goes through the Double's shortest decimal form, so the
                // subtraction avoids binary rounding noise. For example, 0.3 minus 0.1 gives "0.2"
                // here, where plain Double subtraction gives 0.19999999999999998. toPlainString
                // keeps the result out of exponent notation.
                val toPayPrice = BigDecimal.valueOf(mPrice).subtract(BigDecimal.valueOf(productDeposit)).toPlainString()
                findViewById<TextView>(R.id.tv_real_pay).text = "¥ $productDeposit"
                findViewById<TextView>(R.id.tv_to_pay).text = "到店尾款 : ¥ $toPayPrice"
                findViewById<TextView>(R.id.tv_order_price_cnt).text = "商品总价 : ¥ $mPrice"

                findViewById<TextView>(R.id.tv_order_num).text = orderObj.optString("orderNo")
                findViewById<TextView>(R.id.tv_order_create_time).text = "下单时间 : ${Tools.date2TimeStamp(orderObj.optString("creationDate"), "yyyy-MM-dd HH:mm:ss")}"

                // Runs last, after the product fields are set, so any button shown by
                // initBottomBtn already has the ids and price it needs.
                initBottomBtn(orderObj.optString("orderStatus"))
            }

            1 -> {
                ToastUtils.showToast("取消订单成功")
                // Signals the launching activity that the order changed, then closes this screen.
                setResult(Activity.RESULT_OK)
                finish()
            }

            2 -> {
                ToastUtils.showToast("删除订单成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            3 -> {
                // The chat call reuses the validity text already shown in tv_pro_from, so it
                // depends on branch 0 having run first.
                val userToken = jsonObject.optString("token")
                val sharePreferenceUtils = SharePreferenceUtils.getInstance()
                val user: UserInfo = sharePreferenceUtils.user
                Tools.chatWithCustomerServerOnProduct(this, user.id.replace("-", ""), userToken, user.headPortrait,
                        proName, findViewById<TextView>(R.id.tv_pro_from).text.toString(), proPrice, proImage, "", orderId)
            }
            else -> {}
        }
    }

    /**
     * 依据订单不同的状态初始化底部2个按钮
     * @param status 订单状态
     */
    private fun initBottomBtn(status: String) {
        // Maps the server status string to the two bottom buttons, the status icon and the QR
        // block. A status not listed here leaves the views as they were. Each branch sets only the
        // views it names, so visibility or colors set by an earlier call remain after a reload.
        when (status) {
            "1" -> {
                // Status 1: unpaid. The buttons offer cancel and pay, and the QR block is hidden.
                findViewById<TextView>(R.id.tv_status_btn_2).setBackgroundColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "取消订单"
                findViewById<TextView>(R.id.tv_status_btn_2).text = "去支付"
                findViewById<LinearLayout>(R.id.cv_qr_info).visibility = View.GONE
            }

            "2" -> {
                // Status 2: only cancel is offered. The invalid-order reason and the invalid icon
                // are shown, and the QR block is hidden.
                findViewById<TextView>(R.id.tv_status_btn_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "取消订单"
                findViewById<TextView>(R.id.tv_unuseable_reason).text = "失效原因：该产品已下架，请取消订单后重新购买。"
                findViewById<TextView>(R.id.tv_unuseable_reason).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.cv_qr_info).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_order_status).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_order_useless))
                findViewById<ImageView>(R.id.iv_order_status).visibility = View.VISIBLE
            }

            "3" -> {
                // Status 3: a single gray refund button. Button 2 is restyled and then hidden.
                findViewById<TextView>(R.id.tv_status_btn_2).setBackgroundColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.text_gray))
                findViewById<TextView>(R.id.tv_status_btn_2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "申请退款"
                findViewById<TextView>(R.id.tv_status_btn_2).visibility = View.GONE
            }

            "4" -> {
                // Status 4: like status 2, but the single button applies for a refund instead of
                // cancelling, and the QR block is left as it was.
                findViewById<TextView>(R.id.tv_status_btn_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "申请退款"
                findViewById<TextView>(R.id.tv_unuseable_reason).text = "失效原因：该产品已下架，请申请退款后重新购买。"
                findViewById<TextView>(R.id.tv_unuseable_reason).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_order_status).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_order_useless))
                findViewById<ImageView>(R.id.iv_order_status).visibility = View.VISIBLE
            }

            "5" -> {
                // Status 5: refund in progress. The single button opens refund progress.
                findViewById<TextView>(R.id.tv_status_btn_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "退款进度"
                findViewById<ImageView>(R.id.iv_order_status).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_refund_ing))
                findViewById<ImageView>(R.id.iv_order_status).visibility = View.VISIBLE
            }

            "6" -> {
                // Statuses 6 and 7 differ only in the icon: refund success or refund failed. Both
                // offer delete plus refund progress.
                findViewById<TextView>(R.id.tv_status_btn_2).setBackgroundColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "删除订单"
                findViewById<TextView>(R.id.tv_status_btn_2).text = "退款进度"
                findViewById<ImageView>(R.id.iv_order_status).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_refund_success))
                findViewById<ImageView>(R.id.iv_order_status).visibility = View.VISIBLE
            }

            "7" -> {
                findViewById<TextView>(R.id.tv_status_btn_2).setBackgroundColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "删除订单"
                findViewById<TextView>(R.id.tv_status_btn_2).text = "退款进度"
                findViewById<ImageView>(R.id.iv_order_status).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_refund_failed))
                findViewById<ImageView>(R.id.iv_order_status).visibility = View.VISIBLE
            }

            "9" -> {
                // Statuses 9 and 10 are handled identically: delete plus the review button, with
                // the order-complete icon.
                findViewById<TextView>(R.id.tv_status_btn_2).setBackgroundColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "删除订单"
                findViewById<TextView>(R.id.tv_status_btn_2).text = "去评价"
                findViewById<ImageView>(R.id.iv_order_status).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_order_success))
                findViewById<ImageView>(R.id.iv_order_status).visibility = View.VISIBLE
            }

            "10" -> {
                findViewById<TextView>(R.id.tv_status_btn_2).setBackgroundColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "删除订单"
                findViewById<TextView>(R.id.tv_status_btn_2).text = "去评价"
                findViewById<ImageView>(R.id.iv_order_status).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_order_success))
                findViewById<ImageView>(R.id.iv_order_status).visibility = View.VISIBLE
            }

            "11" -> {
                // Status 11: only delete, and the QR block is hidden.
                findViewById<TextView>(R.id.tv_status_btn_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "删除订单"
                findViewById<LinearLayout>(R.id.cv_qr_info).visibility = View.GONE
            }

            "12" -> {
                // Status 12: only the contact-customer-service button, which calls getHtoken, and
                // the QR block is hidden.
                findViewById<TextView>(R.id.tv_status_btn_2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status_btn_1).setTextColor(ContextCompat.getColor(this, R.color.new_red))
                findViewById<TextView>(R.id.tv_status_btn_1).text = "联系客服"
                findViewById<LinearLayout>(R.id.cv_qr_info).visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            /**
             * 复制订单号
             */
            R.id.tv_order_copy -> {
                // Copies whatever order number is currently shown, which is empty if the detail
                // has not loaded yet.
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                cm.primaryClip = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_order_num).text.toString())
                ToastUtils.showToast("已复制到粘贴板")
            }

            /**
             * 跳转到详情
             */
            R.id.layout_project -> {
                // proId is empty until the detail response arrives, so taps on the product row
                // before then do nothing.
                if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(proId)) {
                    val intent = Intent(this@OrderDetailActivity, DetailWebActivity::class.java)
                    intent.putExtra("res_id", proId)
                    intent.putExtra("kind_id", kinds)
                    startActivity(intent)
                }
            }

            R.id.tv_status_btn_1 -> {
                // Dispatches on the label text set by initBottomBtn, not on the status. Cancel and
                // delete only fill the shared dialog text, and the real request waits for the
                // confirm button.
                when (findViewById<TextView>(R.id.tv_status_btn_1).text.toString()){
                    "取消订单" -> {
                        tv_dialog_content.text = "确认要取消该订单？"
                        designDialog.show()
                    }

                    "删除订单" -> {
                        tv_dialog_content.text = "确认要删除该订单？"
                        designDialog.show()
                    }

                    "退款进度" -> {
                        startActivity(Intent(this, RefundStatusActivity::class.java).putExtra("order_id", orderId))
                    }

                    "申请退款" -> {
                        // Request code 12 is shared by the refund, pay and review screens, and
                        // onActivityResult reloads the order for all of them.
                        startActivityForResult(Intent(this, ApplyRefundActivity::class.java).putExtra("order_id", orderId), 12)
                    }

                    "联系客服" -> {
                        getHtoken()
                    }
                }
            }

            R.id.tv_status_btn_2 -> {
                // Dispatches on button 2's label text set by initBottomBtn.
                when (findViewById<TextView>(R.id.tv_status_btn_2).text.toString()){
                    "去支付" -> {
                        val intent = Intent(this, ChoosePayWayActivity::class.java)
                        intent.putExtra("order_id", orderId)
                        // The amount goes as a string of the Double, for example "50.0", and is
                        // "0.0" if the detail has not loaded yet.
                        intent.putExtra("prize", "" + productDeposit)
                        startActivityForResult(intent, 12)
                    }

                    "去评价" -> {
                        intent = Intent(this, SubmissionCommentsActivity::class.java)
                        intent.putExtra("order_id", orderId)
                        intent.putExtra("parent_id", proId)
                        intent.putExtra("comment_name", proName)
                        intent.putExtra("moudle_id", kinds)
                        startActivityForResult(intent, 12)
                    }

                    "再次购买" -> {
                        val intent = Intent(this, PayInformationConfirmActivity::class.java)
                        intent.putExtra("kind_id", kinds)
                        intent.putExtra("res_id", proId)
                        startActivity(intent)
                    }

                    "退款进度" -> {
                        intent = Intent(this, RefundStatusActivity::class.java)
                        intent.putExtra("order_id", orderId)
                        startActivity(intent)
                    }
                }
            }

            // The dialog is opened only for the cancel and delete labels, so any label other than
            // delete here means cancel.
            R.id.tv_delete_confirm -> {
                designDialog.dismiss()
                if ("删除订单" == findViewById<TextView>(R.id.tv_status_btn_1).text.toString()) {
                    deleteOrder()
                } else {
                    orderCancel()
                }
            }

            // Closing the dialog sends no request and leaves the order unchanged.
            R.id.tv_delete_cancel -> designDialog.dismiss()

            else -> {}
        }
    }

    /**
     * Only request code 12 with RESULT_OK reloads the order. The RESULT_OK set here lets the
     * launching screen know the order may have changed, even if the user then simply backs out.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12) {
                getOrderDetail()
                setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * 删除/取消订单确认dialog
     */
    private fun initDialog() {
        // A single dialog instance is reused for both cancel and delete, and only
        // tv_dialog_content changes between them.
        designDialog = DesignDialog(this, R.style.MyDialog, "")
        val v = LayoutInflater.from(this).inflate(R.layout.dialog_delete_recent, null)
        tv_dialog_content = v.findViewById(R.id.tv_dialog_content)
        val confirm = v.findViewById<TextView>(R.id.tv_delete_confirm)
        val cancel = v.findViewById<TextView>(R.id.tv_delete_cancel)
        // Both dialog buttons route to this activity's onClick, which is why tv_delete_confirm and
        // tv_delete_cancel appear there next to the page's own views.
        confirm.setOnClickListener(this)
        cancel.setOnClickListener(this)
        designDialog.setContentView(v)
    }
}
