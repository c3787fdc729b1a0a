/*
 * Shows one illness's introduction page in a web view, with buttons to share it and to follow it.
 * The illness id, name and description come from the launching intent; initView loads a page URL
 * that carries the user id when a user is stored, then asks the server whether this illness is
 * already followed. Replies come back to dealWithData by what value: 0 sets the follow state and
 * icon from the server, and 1 flips them after a follow request. Sharing and following are offered
 * only when Tools.haveNoUser() is false; otherwise the user is sent to login.
 */
package com.mw.health.mvc.activity.main.ill

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ShareUtils
import com.mw.health.util.Tools
import com.mw.health.view.ProgressWebView
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * 疾病简介的界面
 */
class IllIntroduceActivity :BaseActivity(){
    var id: String = ""
    var name: String = ""
    var desc:String=""
    /**
     * 1 shows the followed icon and any other value the unfollowed one; it stays 1 until reply 0
     * sets it.
     */
    var isAttention:Int=1
    /**
     * Built in initView and reused when sharing.
     */
    var webUrl=""
    override fun getActivityId(): Int {
        return R.layout.activity_ill_introduce
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.ll_attention->{
                if(!Tools.haveNoUser()){
                    addAttention()

                }else{
                    toLogin()
                }
            }
            R.id.ll_share->{
                if(!Tools.haveNoUser()){
                    // The detail path segment is swapped for share, keeping the query with the id
                    // and user id.
                    var shareUrl = webUrl.replace("/detail/", "/share/")
                    ShareUtils.getInstance().showShare(this, name, desc, R.drawable.icon_ill_pic, shareUrl)
                }else{
                    toLogin()
                }
            }
            R.id.title_left->{
                finish()
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        findViewById<LinearLayout>(R.id.title_left).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_attention).setOnClickListener(this)

        // getStringExtra returns null for a missing extra, and assigning null to these non-null
        // Strings throws; with ill_desc missing, id and name are set and desc keeps "".
        try{
            id=intent.getStringExtra("ill_id")
            name=intent.getStringExtra("ill_name")
            desc=intent.getStringExtra("ill_desc")
        }catch (e:Exception){

        }
        findViewById<ProgressWebView>(R.id.wv_ill_introduce).visibility=View.VISIBLE
        findViewById<ProgressWebView>(R.id.wv_ill_introduce).settings!!.javaScriptEnabled=true
        // The userId parameter is added only when a user is stored.
        if(SharePreferenceUtils.getInstance().user!=null) {
            var userId = SharePreferenceUtils.getInstance().user.id
            webUrl = "https://www.health-portal.example/appweb/detail/troublePresent.html?name=troublePresent&id=${id}&userId=${userId}&"
        }else{
            webUrl = "https://www.health-portal.example/appweb/detail/troublePresent.html?name=troublePresent&id=${id}&"
        }
        findViewById<ProgressWebView>(R.id.wv_ill_introduce).loadUrl(webUrl)
        getStatusHeight()
        getOpeartion()
    }

    private fun getOpeartion() {
        var request = NoHttp.createStringRequest("https://www.health-portal.example/app/operation/getIsCollection.do", RequestMethod.POST) as StringRequest
        var jsonObject = getReqParms()
        jsonObject.put("id","${id}")
        jsonObject.put("kind","001")
        if(SharePreferenceUtils.getInstance().user!=null){
            jsonObject.put("userId","${SharePreferenceUtils.getInstance().user!!.id}")
        }else{
            // With no stored user, an empty userId is sent.
            jsonObject.put("userId","")
        }
        jsonObject.put("operatKind","2")
        // The what value 0 sends the reply to the first branch of dealWithData.
        dealWithData(0, request, jsonObject)

    }

    private fun addAttention() {
        var request = NoHttp.createStringRequest("https://www.health-portal.example/app/operation/point.do", RequestMethod.POST) as StringRequest
        var jsonObject = getReqParms()
        jsonObject.put("operatKind","2")
        jsonObject.put("sourceId","${id}")
        jsonObject.put("kind","001")
        // Called only from the follow click, after Tools.haveNoUser() has returned false.
        jsonObject.put("creator","${SharePreferenceUtils.getInstance().user.id}")
        dealWithData(1, request, jsonObject)
    }

    override fun initTitleBar(): Boolean {
        // The back control is the layout's own title_left view, which finishes the activity in
        // onClick.
        return false
    }

    @Throws(JSONException::class)
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        super.dealWithData(jsonObject, what)
        when (what) {
            0 -> {
                // optInt gives 0 when isCollection is absent, so a reply without it shows the
                // unfollowed icon.
                isAttention=jsonObject.optInt("isCollection")
                if (isAttention == 1) {
                    findViewById<ImageView>(R.id.iv_attention).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_attentioned))
                } else {
                    findViewById<ImageView>(R.id.iv_attention).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_attention_other))                        }
            }
            1 -> {
                // The new state is flipped locally and not read from the reply: followed (1)
                // becomes 0 with the outline icon, and anything else becomes 1.
                if(isAttention==1){
                    isAttention=0
                    findViewById<ImageView>(R.id.iv_attention).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_attention_other))
                }else{
                    isAttention=1
                    findViewById<ImageView>(R.id.iv_attention).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_attentioned))
                }
            }
        }
    }
}
