/*
 * Lets a user request a partnership: they pick project kinds in a two-column grid, enter a name,
 * city and phone, and submit, while a service phone number is fetched and can be dialled. initView
 * wires the listeners and adapter, then sends two requests. Each request passes a code (0 kinds
 * list, 1 phone, 2 submit) to dealWithData, and the response comes back to the dealWithData
 * override whose branch has that code. The kinds list, the adapter and cityId are shared between
 * the click handlers, the response handlers and onActivityResult.
 */
package com.mw.health.mvc.activity.order

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.user.ChooseLiveCityActivity
import com.mw.health.mvc.adapter.CooperationAdapter
import com.mw.health.mvc.bean.CooperationBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_want_cooperation.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 我要合作
 */
class WantCooperationActivity:BaseActivity(){
    lateinit var cooperationAdapter: CooperationAdapter
    /**
     * Backing list handed to the adapter; item clicks index into it by position, so it must stay
     * the list the adapter shows.
     */
    var cooperations=ArrayList<CooperationBean>()
    /**
     * Empty until a city is picked in ChooseLiveCityActivity; sent as cityId on submit.
     */
    var cityId=""
    override fun getActivityId(): Int {
        return R.layout.activity_want_cooperation
    }

    override fun initView() {
        showTitleText("我要合作")
        val tv_call_service=findViewById<TextView>(R.id.tv_call_service)
        // Assigning flags replaces every paint flag with underline alone, so the number reads as a
        // link.
        tv_call_service.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // The activity itself handles these clicks, in onClick below.
        val onClickListener: View.OnClickListener = this
        btn_to_cooperation.setOnClickListener(onClickListener)
        tv_call_service.setOnClickListener(onClickListener)
        tv_choose_city.setOnClickListener(onClickListener)

        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        rv_choose_project.layoutManager = layoutManager
        rv_choose_project.setHasFixedSize(true)

        cooperationAdapter = CooperationAdapter(cooperations, this)
        rv_choose_project.adapter=cooperationAdapter
        cooperationAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val cooperationBean=cooperations[i]
                // Toggles selection; onClick later collects every item whose isChoose is true.
                cooperationBean.isChoose=!cooperations[i].isChoose
                // Rebinds the whole list so the toggled item redraws.
                cooperationAdapter.replaceData(cooperations)
            }

        })
        getCooperationList()
        getCooperationPhoneNum()
    }

    /**
     * 获取合作项目列表
     */
    private fun getCooperationList() {
        val reqParms = getReqParms()
        try {
            val request = NoHttp.createStringRequest("https://api.health.example/app/cooperate/kinds.do", RequestMethod.POST) as StringRequest
            reqParms.put("token", SharePreferenceUtils.getInstance().user!!.token)
            // Code 0 sends the JSON array response to the branch that fills the grid.
            dealWithData(0, request, reqParms)
        } catch (e: JSONException) {
        }
    }

    /**
     * 获取合作电话
     */
    private fun getCooperationPhoneNum() {
        val reqParms = getReqParms()
        try {
            val request = NoHttp.createStringRequest("https://api.health.example/app/cooperate/phone.do", RequestMethod.POST) as StringRequest
            reqParms.put("token", SharePreferenceUtils.getInstance().user!!.token)
            // Code 1 sends the response to the branch that shows the phone number.
            dealWithData(1, request, reqParms)
        } catch (e: JSONException) {
        }
    }

    /**
     * 上传合作资料
     */
    private fun uploadCooperaInfo(kindType:String) {
        val reqParms = getReqParms()
        try {
            val request = NoHttp.createStringRequest("https://api.health.example/app/cooperate/add.do", RequestMethod.POST) as StringRequest
            // Unlike the two fetches, submission sends the user id rather than the token.
            reqParms.put("fromUserId", SharePreferenceUtils.getInstance().user!!.id)
            reqParms.put("kinds", kindType)
            reqParms.put("name", et_cooperation_name.text.toString())
            reqParms.put("cityId", cityId)
            reqParms.put("phone", et_cooperation_phone.text.toString())
            // Code 2 sends the response to the branch that shows success and closes the screen.
            dealWithData(2, request, reqParms)
        } catch (e: JSONException) {
        }
    }
    override fun dealWithData(array: JSONArray, what: Int) {
        when(what){
            0->{
                val jsonToBean = JsonTraslation.JsonToBean<List<CooperationBean>>(CooperationBean::class.java, array.toString())
                // Alternates item types within this batch: three items get types 1, 0, 1.
                for((pos,item) in (jsonToBean).withIndex()){
                    if(pos%2==0){
                        item.itemType=1
                    }else{
                        item.itemType=0
                    }
                }
                // Appends rather than replaces, so a second response would add duplicate kinds.
                cooperationAdapter.addData(jsonToBean)
            }
        }
    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when(what){
            1->{
                tv_call_service.text=jsonObject.optString("phone")
            }
            2->{
                ToastUtils.showToast("提交合作资料成功,请等候工作人员审核")
                finish()
            }
        }
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.btn_to_cooperation->{
                var kindType = ""
                for (item in cooperationAdapter.data) {
                    if (item.isChoose==true) {
                        // Builds a leading-comma list: chosen ids 3 and 7 give ",3,7".
                        kindType = kindType +"," +item.id
                    }
                }
                // Drops the first comma: ",3,7" becomes "3,7"; no selection leaves "".
                val cooperatType = kindType.replaceFirst(",", "")
                // Checks run in order: empty fields, then phone format, then kinds, and only the
                // first failure is shown.
                if(TextUtils.isEmpty(et_cooperation_name.text)||TextUtils.isEmpty(tv_choose_city.text)
                        ||TextUtils.isEmpty(et_cooperation_phone.text)){
                    ToastUtils.showToast("请完善合作信息")
                }else if(Tools.isMobileNO(et_cooperation_phone.text.toString())==false){
                    ToastUtils.showToast("请输入正确的手机号")
                }else if(TextUtils.isEmpty(cooperatType)){
                    ToastUtils.showToast("请完善合作类型")
                }else{
                    uploadCooperaInfo(cooperatType)
                }

            }

            R.id.tv_call_service->{
                callPhone()
            }
            R.id.tv_choose_city->{
                val intent= Intent(this@WantCooperationActivity, ChooseLiveCityActivity::class.java)
                intent.putExtra("type","normal")
                // The result comes back in onActivityResult with request code 15.
                startActivityForResult(intent,15)
            }
        }
    }
    /**
     * 呼叫工作人员
     */
    private fun callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        val intent = Intent(Intent.ACTION_DIAL)
        // Uses whatever the label shows, which is the layout text until the code 1 response
        // replaces it.
        val data = Uri.parse("tel:" + tv_call_service.text.toString())
        intent.data = data
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code is not checked, so any OK result is read as a city pick.
        if (resultCode == RESULT_OK) {
            val city = data!!.getStringExtra("get_city")
            cityId = data.getStringExtra("get_city_id")
            tv_choose_city.text=city
        }
    }
}
