/*
 * An Activity that the WeChat SDK opens to deliver a payment result. onCreate and onNewIntent pass
 * the incoming intent to the IWXAPI, which calls back onResp. For payment responses, onResp shows
 * a success or failure toast and closes the activity.
 */
package com.mw.health.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null //根据appId注册的一个接口

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID") //需要根据appid注册
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    /**微信组件发出确认支付的广播传递，在回调方法中获取支付情况 */
    override fun onResp(resp: BaseResp) {
        // 5: 微信支付的回调类型
        if (resp.type == 5) {
            // An errCode of 0 is success, and every other code is logged and shown as failure.
            if (resp.errCode == 0) {
                Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show()
            } else {
                Log.e("java", "onResp: " + resp.errCode)
                Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show()
            }
            finish()
        }
    }

    /**
     * Requests from WeChat are ignored, and only responses are acted on.
     */
    override fun onReq(baseReq: BaseReq) {

    }
}
