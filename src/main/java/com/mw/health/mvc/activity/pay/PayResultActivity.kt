/*
 * Shows the outcome of a payment and checks it against the server, using the order id, reported
 * status and pay way passed in by the starting Intent. initView reads those extras and builds the
 * daily key. Each request passes a numeric code (0 status, 1 order string, 2 chat token) that
 * dealWithData(JSONObject, Int) switches on. The status reply sets the label that onClick later
 * reads to pick between opening orders, paying again or contacting support.
 */
package com.mw.health.mvc.activity.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.order.MyOrderActivity
import com.mw.health.mvc.presenter.CallBack
import com.mw.health.util.AliPayUtils
import com.mw.health.util.DialogUtils
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_pay_result.*
import org.json.JSONException
import org.json.JSONObject

class PayResultActivity : BaseActivity(), CallBack {

    /**
     * These three fields are filled from Intent extras in initView; each extra must be present,
     * since a missing one cannot be stored in these non-null Strings.
     */
    var orderId = ""
    var orderStatus = ""
    var payWay = ""
    /**
     * Holds the hash from initMD5Str and is sent as secretKey only with the status request.
     */
    var md5Str = ""

    /**
     * Any CallBack notification re-runs the status query so the screen follows the server's
     * answer.
     */
    override fun doSomeThing(str: String?) {
        getOrderStatus_2()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.title_right -> finish()
            R.id.ll_pay_status -> {
                // The action depends on the label text, which only dealWithData case 0 sets; until
                // then the text matches none of the three branches and a click does nothing.
                val status = tv_pay_status.text.toString()
                if ("查看我的订单" == status) {
                    startActivity(Intent(this, MyOrderActivity::class.java))
                    finish()
                } else if ("重新支付" == status) {
                    getOrderInfo()
                } else if ("联系客服" == status) {
                    getHtoken()
                }
            }
        }
    }

    override fun initView() {
        showRightText("完成")
        ll_pay_status.setOnClickListener(this)
        orderId = intent.getStringExtra("order_id")
        orderStatus = intent.getStringExtra("pay_status")
        payWay = intent.getStringExtra("pay_way")
        initMD5Str()
        // Only a caller-reported "success" is checked with the server; any other value shows the
        // failed state locally without a request.
        if ("success" == orderStatus) {
            getOrderStatus_2()
        } else {
            iv_pay_status.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_pay_failed))
            tv_pay_result.text = "支付失败"
        }
    }

    // Request key: MD5 of a salted string with today's date
    @SuppressLint("SimpleDateFormat")
    private fun initMD5Str() {
        // The key changes at each local date change, so the server and the device must agree on
        // the day.
        val format = SimpleDateFormat("yyyy-MM-dd")
        md5Str = "YOUR_SALT_" + format.format(Date())
        md5Str = Tools.md5Str(md5Str)
    }

    override fun getActivityId(): Int {
        return R.layout.activity_pay_result
    }

    private fun getOrderStatus_2() {
        DialogUtils.newShow(this)
        var request = NoHttp.createStringRequest("https://www.shop.example/app/order/getOrderStatus.do", RequestMethod.POST)
        request = request as StringRequest
        try {
            val reqParms = reqParms
            reqParms.put("id", orderId + "")
            reqParms.put("secretKey", md5Str)
            // Type is "1" when the caller reported success, otherwise "0".
            if ("success" == orderStatus) {
                reqParms.put("type", "1")
            } else {
                reqParms.put("type", "0")
            }
            dealWithData(0, request, reqParms)
        } catch (e: JSONException) {
        }

    }

    private fun getOrderInfo() {
        var request = NoHttp.createStringRequest("https://www.shop.example/app/order/getOrderStr.do", RequestMethod.POST)
        request = request as StringRequest
        try {
            val jsonObject = reqParms
            jsonObject.put("orderId", orderId)
            val user = SharePreferenceUtils.getInstance().user
            jsonObject.put("userId", user.id.toString() + "")
            // Only payWay "ay" gives paykind "0"; every other value, including empty, gives "1".
            if ("ay" == payWay) {
                jsonObject.put("paykind", "0")
            } else {
                jsonObject.put("paykind", "1")
            }
            dealWithData(1, request, jsonObject)
        } catch (e: JSONException) {
        }

    }

    private fun getHtoken() {
        var request = NoHttp.createStringRequest("https://www.shop.example/app/huanxin/getUserToken.do", RequestMethod.POST)
        request = request as StringRequest
        try {
            val jsonObject = reqParms
            // The user id loses all hyphens, for example "ab-12-c" becomes "ab12c", the same form
            // used when starting the chat in case 2.
            jsonObject.put("username", "" + SharePreferenceUtils.getInstance().user!!.id.replace("-", ""))
            dealWithData(2, request, jsonObject)
        } catch (e: JSONException) {
        }

    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                DialogUtils.newDismiss()
                // optString falls back to "0", so a missing orderStatus counts as failed; only
                // exactly "1" counts as paid.
                if ("1" == jsonObject.optString("orderStatus", "0")) {
                    iv_pay_status.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_pay_success))
                    tv_pay_result.text = "支付成功"
                    tv_pay_status.text = "查看我的订单"
                } else {
                    iv_pay_status.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_pay_failed))
                    tv_pay_result.text = "支付失败"
                    // A failed status after the caller reported success points the user to
                    // support; a failure that was never reported as success offers payment again.
                    if (orderStatus.equals("success")) {
                        ToastUtils.showToast("订单异常请联系客服")
                        tv_pay_status.text = "联系客服"
                    } else {
                        tv_pay_status.text = "重新支付"
                    }
                }
            }
            1 -> {
                // The order string is only passed on when payWay is "ay"; for other pay ways this
                // reply is ignored.
                val aliPayInfo = jsonObject.optString("orderInfo")
                if (payWay.equals("ay")) {
                    AliPayUtils.alipay(aliPayInfo, this)
                }
            }
            2 -> {
                val token = jsonObject.optString("token")
                val toChatUser = SharePreferenceUtils.getInstance().user
                // Opens the chat with the token from this reply, the hyphen-free user id and the
                // stored head portrait.
                Tools.chatWithCustomerServer(this, toChatUser!!.id.replace("-", ""), token, toChatUser.headPortrait)
            }
        }
    }
}
