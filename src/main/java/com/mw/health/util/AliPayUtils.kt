/*
 * Starts an Alipay payment from a signed order string and reports the outcome. alipay stores the
 * context, runs PayTask.payV2 on a new thread and posts the result map to mHandler. mHandler reads
 * the status code, shows a toast and calls CallBackUtils.doCallPayBackMethod with "success" or
 * "cancel".
 */
package com.mw.health.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.mw.health.mvc.presenter.CallBackUtils

@SuppressLint("StaticFieldLeak")
object AliPayUtils {
    private var cnt: Context? = null

    private var SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as MutableMap<String, String>)
                    val resultInfo = payResult.getResult()
                    val resultStatus = payResult.getResultStatus()
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast("支付成功")
                        CallBackUtils.doCallPayBackMethod("success")

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast("支付结果确认中")
                        // 8000 means the result is still being confirmed, yet callers get
                        // "success" just as for 9000.
                        CallBackUtils.doCallPayBackMethod("success")

                    } else {
                        ToastUtils.showToast("支付失败")
                        CallBackUtils.doCallPayBackMethod("cancel")
                    }

                }
            }
        }
    }

    fun alipay(sign_order: String, context: Context) {
        cnt = context

        val payRunnable = Runnable {
            // cnt is cast to Activity, so the context passed to alipay must be an Activity.
            val alipay = PayTask(cnt as Activity?)
            val result = alipay.payV2(sign_order, true)
            val msg = Message.obtain()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 在子线程中发起支付，结果通过 mHandler 回到主线程
        Thread(payRunnable).start()
    }
}
