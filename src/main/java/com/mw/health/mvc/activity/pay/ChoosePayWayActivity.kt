/*
 * Lets the user pick Alipay or WeChat for an order, fetches an order string from the server and
 * starts Alipay with it. initView reads the order id and price from the intent and registers this
 * activity with CallBackUtils, so the payment result comes back later through payFinish. The
 * confirm tap checks for a stored user, disables the button and posts the request, whose reply
 * reaches dealWithData under code 0. The button is re-enabled on network failure, a JSON error, or
 * when no payment is started.
 */
package com.mw.health.mvc.activity.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.presenter.CallBackUtils
import com.mw.health.mvc.presenter.PayCallBack
import com.mw.health.mvp.model.bean.UserInfo
import com.mw.health.util.AliPayUtils
import com.mw.health.util.SharePreferenceUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_choose_pay_way.*
import org.json.JSONException
import org.json.JSONObject

class ChoosePayWayActivity : BaseActivity(), PayCallBack {
    /**
     * Opens PayResultActivity with the order id, status and pay way, then closes this screen; a
     * null payStatus throws at the !! below.
     */
    override fun payFinish(payStatus: String?) {
        val intent = Intent(this,PayResultActivity::class.java)
        intent.putExtra("order_id",orderId)
        intent.putExtra("pay_status",payStatus!!)
        // The result screen knows Alipay as "ay", as OrderFragment sends it.
        intent.putExtra("pay_way",if ("alipay" == payWay) "ay" else payWay)
        startActivity(intent)
        finish()
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tv_pay_confirm -> {
                val su = SharePreferenceUtils.getInstance().user
                if (su==null){
                    toLogin()
                    return
                }
                // Disabled before the request so repeated taps cannot submit the same order twice;
                // it is turned back on when no payment is started.
                tv_pay_confirm.isEnabled = false
                getOrderInfo()
            }
            R.id.ll_alipay -> {
                // Tapping a row stores the chosen way and swaps the two icons, so exactly one row
                // shows the chosen mark.
                payWay = "alipay"
                iv_alipay.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.icon_choosen))
                iv_wechat.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.icon_choose))
            }
            R.id.ll_wechat -> {
                payWay = "wechat"
                iv_alipay.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.icon_choose))
                iv_wechat.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.icon_choosen))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        showTitleText("选中支付方式")
        orderId = intent.getStringExtra("order_id")
        price = intent.getStringExtra("prize")
        this.tv_order_prize.text = "¥ $price"
        tv_pay_confirm.setOnClickListener(this)
        ll_alipay.setOnClickListener(this)
        ll_wechat.setOnClickListener(this)
        // Registering here is what lets the payment flow call payFinish on this instance.
        CallBackUtils.setCallBack(this)
    }

    private fun getOrderInfo() {
        val request = NoHttp.createStringRequest("https://www.shop.example/app/order/getOrderStr.do",RequestMethod.POST) as StringRequest
        try {
            val param = reqParms
            param.put("orderId",orderId)
            // Declared non-null because onClick has already returned when no user is stored.
            val u: UserInfo = SharePreferenceUtils.getInstance().user
            param.put("userId",u.id.toString()+"")
            // paykind is "0" for Alipay and "1" for any other way, so "wechat" sends "1".
            if ("alipay".equals(payWay)){
                param.put("paykind","0")
            }else{
                param.put("paykind","1")
            }
            // Code 0 tags this request so its reply is handled by the what == 0 branch of
            // dealWithData.
            dealWithData(0, request, param)
        }catch (e: JSONException){
            tv_pay_confirm.isEnabled = true

        }
    }

    override fun netWorkFailed(what: Int) {
        tv_pay_confirm.isEnabled = true
    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        if (what==0){
            //订单提交完成  选择完支付方式生成订单信息
            val orderInfo = jsonObject.optString("orderInfo")
            // Only alipay is launched from here; a wechat reply or an empty orderInfo only
            // re-enables the confirm button.
            if ("alipay".equals(payWay) && !TextUtils.isEmpty(orderInfo)){
                AliPayUtils.alipay(orderInfo,this)
            }else{
                tv_pay_confirm.isEnabled = true
            }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a result with request code 20 and RESULT_OK repeats the confirm tap, which checks
        // the stored user again before posting.
        if (resultCode == Activity.RESULT_OK && requestCode==20){
            tv_pay_confirm.performClick()
        }
    }

    /**
     * Starts as "alipay", so confirming without tapping either row pays by Alipay.
     */
    var payWay = "alipay"//支付方式 默认
    var orderId = ""
    var price = ""
    override fun getActivityId(): Int {
        return R.layout.activity_choose_pay_way
    }

}
