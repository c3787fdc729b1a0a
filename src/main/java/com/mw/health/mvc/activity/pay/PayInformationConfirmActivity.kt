/*
 * Shows a purchase confirmation screen for one product and turns it into an order that is handed
 * to a payment screen. initView reads the kind and source id from the launching intent, wires the
 * buttons and contact-field watchers, and posts a product-info request. The reply fills the
 * product name, image, validity, address, full price and deposit. The plus and minus buttons
 * change the quantity, and mathPrice redraws the totals from it. Submitting needs a logged-in user
 * and a well-formed phone number, then posts an order-creation request. Its reply opens
 * ChoosePayWayActivity and closes this screen.
 */
package com.mw.health.mvc.activity.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.GlideUtils
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_pay_information_confirm_other.*
import org.json.JSONException
import org.json.JSONObject

@Suppress("NAME_SHADOWING")
class PayInformationConfirmActivity : BaseActivity(), TextWatcher {

    /**
     * Product kind from the "kind_id" extra; "007" switches both the layout and the button label.
     */
    var kindType = ""
    /**
     * Source id from the "res_id" extra, sent with both requests.
     */
    var proId = ""
    /**
     * Full unit price, 0.0 until the product-info reply sets it or when the reply lacks "price".
     */
    var price = 0.0
    /**
     * Unit deposit taken from the reply's "deposit" field, 0.0 when absent.
     */
    var payment_price = 0.0
    /**
     * Purchase quantity, starting at 1; mathPrice multiplies both displayed totals by it.
     */
    var amount = 1
    /**
     * Filled from the order-creation reply and passed on as the "order_id" extra.
     */
    var orderId = ""

    override fun getActivityId(): Int {
        return R.layout.activity_pay_information_confirm_other
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when {
            // Submit is checked in this order: login, quantity, name, phone present, phone format;
            // the first failure shows a toast and stops.
            v!!.id == R.id.btn_to_upload -> {
                val mLoginInfo = SharePreferenceUtils.getInstance().user
                if (mLoginInfo == null) {
                    toLogin()
                } else {
                    if (amount == 0) {
                        ToastUtils.showToast("请选择购买数量")
                        return
                    }
                    if (et_order_contact_name.text.isEmpty()) {
                        ToastUtils.showToast("请完善联系方式")
                        return
                    }
                    if (et_order_contact_phone.text.isEmpty()) {
                        ToastUtils.showToast("请完善联系方式")
                        return
                    }
                    if (!Tools.isMobileNO(et_order_contact_phone.text.toString())) {
                        ToastUtils.showToast("请输入正确的手机号")
                        return
                    }
                    // Disabling the button stops a second tap from sending another createOrder
                    // request while this one is pending.
                    btn_to_upload.isEnabled = false
                    getOrderNum()
                }
            }
            v.id == R.id.iv_add -> {
                // The check runs before the increment, so from 10 the quantity rises to 11 and
                // then stops there.
                if (amount <= 10) {
                    amount++
                }
                mathPrice()
            }
            v.id == com.mw.health.huanxin.R.id.iv_sub -> {
                // Quantity never drops below 1.
                if (amount > 1) {
                    amount--
                }
                mathPrice()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Suppress("DEPRECATION")
    private fun mathPrice() {
        // Each total is per-unit value times quantity. With deposit 50.0, price 200.0 and amount
        // 2, the deposit total reads "¥ 100.0" and the amount to pay reads "¥ 300.0".
        tv_price_cnt.text = "¥ " + payment_price * amount.toDouble()
        et_buy_num.setText((amount).toString() + "")
        tv_to_pay.text = "¥ " + (price - payment_price) * amount.toDouble()
    }

    override fun initView() {
        showTitleText("购买信息确认")
        btn_to_upload.setOnClickListener(this)
        iv_add.setOnClickListener(this)
        iv_sub.setOnClickListener(this)
        // The launching intent must carry both extras, because assigning a missing extra to these
        // non-null properties throws.
        kindType = intent.getStringExtra("kind_id")
        proId = intent.getStringExtra("res_id")
        // Moves the cursor to the end of the quantity text.
        et_buy_num.setSelection(et_buy_num.length())
        // For kind "007" the deposit and quantity rows are hidden, so the quantity stays at its
        // default of 1.
        if (kindType == "007") {
            ll_pay_price.visibility = View.GONE
            ll_amount.visibility = View.GONE
            btn_to_upload.text = "立即购买"
            tv_pro_price.setTextColor(ContextCompat.getColor(this, R.color.text_black))
        } else {
            btn_to_upload.text = "提交订单"
            tv_pro_price.setTextColor(ContextCompat.getColor(this, R.color.new_red))
        }
        // Any edit to the quantity or contact fields re-runs checkOrderInfo so the submit button
        // state follows the input.
        et_buy_num.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                checkOrderInfo()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_order_contact_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The small row beside the name field is shown only while the field holds text;
                // INVISIBLE keeps its space in the layout.
                if (et_order_contact_name.text.toString().isEmpty()) {
                    ll_name.visibility = View.INVISIBLE
                } else {
                    ll_name.visibility = View.VISIBLE
                }
                checkOrderInfo()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_order_contact_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_order_contact_phone.text.toString().isEmpty()) {
                    ll_phone.visibility = View.INVISIBLE
                } else {
                    ll_phone.visibility = View.VISIBLE
                }
                checkOrderInfo()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The product-info request goes out last, after the listeners are set.
        getProInfo()
    }

    override fun afterTextChanged(s: Editable?) {
        checkOrderInfo()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     *  UI适配(是否可点击)
     */
    private fun checkOrderInfo() {
        // Both kinds apply the same rule: the button is enabled only when the name and the phone
        // are both non-empty. The phone format is checked only on submit.
        if (kindType == "007") {
            if (!TextUtils.isEmpty(et_order_contact_name.text.toString())
                    && !TextUtils.isEmpty(et_order_contact_phone.text.toString())) {
                changeBg(true)
            } else {
                changeBg(false)
            }
        } else {
            if (!TextUtils.isEmpty(et_order_contact_name.text.toString())
                    && !TextUtils.isEmpty(et_order_contact_phone.text.toString())) {
                changeBg(true)
            } else {
                changeBg(false)
            }
        }
    }

    /**
     * Switches the submit button's enabled state and its red or gray background together.
     */
    private fun changeBg(can: Boolean) {
        if (can) {
            btn_to_upload.isEnabled = true
            btn_to_upload.setBackgroundColor(ContextCompat.getColor(this, R.color.new_red))
        } else {
            btn_to_upload.isEnabled = false
            btn_to_upload.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_gray))
        }
    }

    /**
     * 获取商品信息
     */
    private fun getProInfo() {
        val request = NoHttp.createStringRequest("https://api.shop-service.example/app/order/getGoodsMessage.do", RequestMethod.POST) as StringRequest
        try {
            val jsonObject: JSONObject = getReqParms()
            jsonObject.put("kinds", kindType)
            jsonObject.put("sourceId", proId)
            // What code 0 is the one the product-info branch of dealWithData handles. If building
            // the JSON throws, nothing is sent.
            dealWithData(0, request, jsonObject)
        } catch (e: JSONException) {

        }
    }

    private fun getOrderNum() {
        val request = NoHttp.createStringRequest("https://api.shop-service.example/app/order/createOrder.do", RequestMethod.POST) as StringRequest
        try {
            val jObject = getReqParms()
            jObject.put("kinds", kindType)
            jObject.put("sourceId", proId)
            // This reads the stored user without a null check, so it relies on onClick having
            // already confirmed a login.
            jObject.put("fromUserId", "" + SharePreferenceUtils.getInstance().user.id)
            jObject.put("linkname", "" + et_order_contact_name.text.toString())
            jObject.put("phone", "" + et_order_contact_phone.text.toString())
            // The quantity is sent as a string, not a number.
            jObject.put("amount", amount.toString())
            // What code 1 is the one the order branch of dealWithData handles.
            dealWithData(1, request, jObject)
        } catch (e: JSONException) {

        }
    }

    @SuppressLint("SetTextI18n")
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> {
                GlideUtils.loadCircleView(this, jsonObject.optString("image"), iv_pro_img, 4)
                tv_pro_name.text = jsonObject.optString("name")
                val loseDate = jsonObject.optString("loseDate")
                val address = jsonObject.optString("address")
                // An empty or missing "loseDate" leaves the validity label with nothing after its
                // prefix.
                if (!TextUtils.isEmpty(loseDate)) {
                    tv_pro_store_name.text = "有效期 :  " + Tools.date2TimeStamp(loseDate, "yyyy-MM-dd")
                } else {
                    tv_pro_store_name.text = "有效期 :  "
                }
                tv_address.text = address
                // optDouble falls back to 0.0 when the field is missing or not numeric, so the
                // totals show 0.0 rather than failing.
                price = jsonObject.optDouble("price", 0.0)
                payment_price = jsonObject.optDouble("deposit", 0.0)
                if (kindType == "007") {
                    tv_price_cnt.text = "¥" + payment_price.toString()
                } else {
                    tv_price_cnt.text = "¥" + payment_price.toString()
                }
                // The first render uses quantity 1. With price 200.0 and deposit 50.0 it shows
                // "¥150.0"; later quantity changes go through mathPrice instead.
                tv_to_pay.text = "¥" + (price - payment_price).toString()
                et_buy_num.setText("" + amount)
                tv_pro_price.text = "¥" + price.toString()
                tv_payment_price.text = "¥" + payment_price.toString()
            }

            1 -> {
                orderId = jsonObject.optString("orderId")
                // This local price is the server's string for the order and shadows the numeric
                // field. It is passed on unchanged as the "prize" extra.
                val price: String = jsonObject.optString("price", "")
                var intent = Intent(this, ChoosePayWayActivity::class.java)
                intent.putExtra("order_id", orderId)
                intent.putExtra("prize", "$price")
                startActivity(intent)
                // Finishing here means going back from the payment screen does not return to this
                // confirmation screen.
                finish()
            }
        }
    }
}
