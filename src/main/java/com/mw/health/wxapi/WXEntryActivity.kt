/*
 * Entry point for WeChat SDK callbacks. Every intent that reaches the activity, the first or a new
 * one, goes through IWXAPI.handleIntent, which calls onReq or onResp. A successful authorization
 * response passes its code to CallBackUtils, and the activity closes after any response.
 */
package com.mw.health.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.mw.health.mvc.presenter.CallBackUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null //根据appId注册的一个接口

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID") //需要根据appid注册
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent, the same one handleIntent receives.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    /**微信授权登录的回调，把授权码交给等待它的登录或绑定页（其doSomeThing） */
    override fun onResp(resp: BaseResp) {
        // errCode 0 means success, so denied or cancelled logins pass nothing on.
        if (resp is SendAuth.Resp && resp.errCode == 0) {
            CallBackUtils.doCallBackMethod(resp.code)
        }
        finish()
    }

    override fun onReq(baseReq: BaseReq) {

    }
}
