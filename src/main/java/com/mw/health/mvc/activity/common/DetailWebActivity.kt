/*
 * Shows one web detail page in a WebView and turns special links inside it into native screens.
 * initView picks a page address from the kind_id extra and appends the resource id, the user id
 * and kind-specific parameters. It then shows a progress dialog and loads the page, and the
 * WebChromeClient hides that dialog when loading reaches 100. When the page navigates to a link
 * with a non-empty name query parameter, dealByType copies that link's parameters into the
 * activity's fields and posts a code to handler. handler reads those fields to start another
 * activity, dial, share or contact customer service, and after a login started by code 15
 * succeeds, onActivityResult rebuilds the same address and reloads it.
 */
package com.mw.health.mvc.activity.common

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.MapActivity
import com.mw.health.mvc.activity.login.LoginActivity
import com.mw.health.mvc.activity.main.cosmetology.CaseDetailActivity
import com.mw.health.mvc.activity.main.cosmetology.FamousDoctorActivity
import com.mw.health.mvc.activity.main.cosmetology.FeaturedProjectActivity
import com.mw.health.mvc.activity.main.health.ForumActivity
import com.mw.health.mvc.activity.pay.PayInformationConfirmActivity
import com.mw.health.mvc.activity.record.RecordDetailWebActivity
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity
import com.mw.health.mvc.activity.submit.ReportActivity
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ShareUtils
import com.mw.health.util.Tools
import com.mw.health.view.CustomDialog
import com.mw.health.view.DesignDialog
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import java.net.URLDecoder

import kotlinx.android.synthetic.main.activity_doctor_detail.*

import org.json.JSONException
import org.json.JSONObject

class DetailWebActivity : BaseActivity() {
    /**
     * processView, tv_process and progressDialog are all assigned in initDialog, which initView
     * calls before loading, so they are set before any progress callback reads them.
     */
    lateinit var processView: View
    lateinit var progressDialog: DesignDialog
    lateinit var tv_process: TextView
    /**
     * Coordinates of the stored city. They stay 0.0 when no city is stored, and a latitude of 0.0
     * leaves them out of the doctor page address.
     */
    var userLan:Double=0.0
    var userLng:Double=0.0
    /**
     * resId and kindType describe the page shown here. The other* fields are filled by dealByType
     * for the page to open next and are read by handler code 5.
     */
    var resId=""
    var otherId=""
    var pId=""
    var indexId=""
    var url=""
    var bId=""
    var kindType=""
    var otherType=""
    var otherBId=""
    var otherPId=""
    var type=""
    var forumType=""
    var commentName=""
    var imageUrl=""
    var longitude=""
    var latitude=""
    var callNum=""
    /**
     * Last link URL the WebView tried to open, passed on as h_url by handler codes 1 and 4.
     */
    var otherUrl=""
    var name=""
    var kinds=""
    var orderId=""
    var address=""
    override fun getActivityId(): Int = R.layout.activity_doctor_detail

    override fun initTitleBar(): Boolean = false

    override fun onClick(v: View?) {
        when (v!!.id) {

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        // The view ends up visible within this method. Handler code 999 sets VISIBLE again once
        // loading completes.
        wv_doctor_detail.visibility=View.INVISIBLE
        // Missing extras become empty strings, so an absent kind_id matches no branch below and
        // url stays empty.
        resId=intent.getStringExtra("res_id")?:""
        kindType=intent.getStringExtra("kind_id")?:""
        wv_doctor_detail.visibility=View.VISIBLE
        val settings= wv_doctor_detail.settings
        settings.javaScriptEnabled=true
        settings.javaScriptCanOpenWindowsAutomatically=true
        Tools.miexdContentAlwaystAllow(settings)
        var url=""
        // Value from getStatusHeight, sent as the height parameter only for the kinds listed in
        // the test further down.
        var status=getStatusHeight()
        // Each kind code selects a page. Kind 008 also reads the type extra, where "1" picks the
        // classroom page and any other value picks the article page.
        when(kindType){
            "002"->{
                url="https://www.healthsite.example/appweb/detail/doctor.html?name=doctor&id="
            }
            "003"->{
                url="https://www.healthsite.example/appweb/detail/hospital.html?name=hospital&id="
            }
            "004"->{
                url="https://www.healthsite.example/appweb/detail/drugInformation.html?name=drugInformation&id="
            }
            "005"->{
                url="https://www.healthsite.example/appweb/detail/improve.html?name=improve&id="
            }
            "006"->{
                url="https://www.healthsite.example/appweb/detail/nutrition.html?name=nutrition&id="
            }
            "007"->{
                url="https://www.healthsite.example/appweb/detail/medicalDetail.html?name=medicalDetail&id="
            }
            "008"->{
                type=intent.getStringExtra("type")?:""
                if (type.equals("1")){
                    url="https://www.healthsite.example/appweb/detail/classroomDetail.html?name=classroomDetail&id="
                }else{
                    url="https://www.healthsite.example/appweb/detail/articleDetail.html?name=articleDetail&id="
                }
            }
            "009"->{
                url="https://www.healthsite.example/appweb/detail/improveProduct.html?name=improveProduct&id="
            }
        }
        // Example: kind 003, res_id 42, a stored user with id u-1 and pid 7 give
        // ...?name=hospital&id=42&userId=u-1&pid=7, and loadUrl then adds a final &. Without a
        // stored user, the userId value is left empty.
        var url1=""
        if (kindType.equals("004")){
            if (SharePreferenceUtils.getInstance().getUser()!=null){
                url1=url+resId+"&userId="+SharePreferenceUtils.getInstance().getUser().getId()
            }else{
                url1=url+resId+"&userId="
            }
        }else{
            if (SharePreferenceUtils.getInstance().getUser()!=null){
                url1=url+resId+"&userId="+SharePreferenceUtils.getInstance().getUser().getId()
            }else{
                url1=url+resId+"&userId="
            }
        }
        if (kindType.equals("003")&&!TextUtils.isEmpty(intent.getStringExtra("pid"))){
            pId=intent.getStringExtra("pid")?:""
            url1=url1+"&pid="+pId
        }
        // For kind 002 the stored city's coordinates are added. For example, lan 30.5 and lon
        // 120.1 append &lng=120.1&lan=30.5.
        if (kindType.equals("002")){
            if (SharePreferenceUtils.getInstance().getCity()!=null){
                userLan=SharePreferenceUtils.getInstance().getCity().lan
                userLng=SharePreferenceUtils.getInstance().getCity().lon
            }
            if (userLan!=0.0){
                url1=url1+"&lng="+userLng+"&lan="+userLan
            }

        }
        if (kindType.equals("005")){

            bId=intent.getStringExtra("bid")?:""
            url1=url1+"&bId="+bId
        }
        if (!TextUtils.isEmpty(""+status)&&(kindType.equals("006")||kindType.equals("007")||kindType.equals("medical")||kindType.equals("009") )){
            url1=url1+"&height="+status+"&"
        }
        // The dialog must exist before loadUrl, because onProgressChanged writes to tv_process and
        // dismisses progressDialog.
        initDialog()
        wv_doctor_detail.loadUrl(url1+"&")

        val currentapiVersion = Build.VERSION.SDK_INT
        // Runs only on API levels 11 to 16. removeJavascriptInterface itself needs API 11.
        if (currentapiVersion in 11..16) {
            fixWebView()//3.0-4.1版本的兼容代码
        }
        // Both overloads route links the same way. The platform calls the request form on newer
        // versions and the string form on older ones.
        wv_doctor_detail.webViewClient=object :WebViewClient(){
            // Returning true stops the WebView from loading a link whose name parameter is
            // non-empty, because dealByType handles it natively; any other link loads normally.
            // Example: ...?name=doctor&id=9 is consumed and opens a new detail screen for kind 002
            // and id 9.
            override fun shouldOverrideUrlLoading(view: WebView, urlStr: String): Boolean {
                otherUrl=urlStr
                val uri= Uri.parse(urlStr)
                val sType=uri.getQueryParameter("name")
                if (!TextUtils.isEmpty(sType)) {//H5跳转链接地址
                    dealByType(sType, uri)
                } else {
                    return false
                }
                return true
            }

            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                otherUrl=request!!.url.toString()
                val url=request.url
                val sType=url.getQueryParameter("name")
                if (!TextUtils.isEmpty(sType)){
                    dealByType(sType,url)
                }else{
                    return false
                }
                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
            }
        }
        // Below 100 the percentage is shown in the dialog. At 100 the dialog is dismissed and code
        // 999 makes the WebView visible half a second later.
        wv_doctor_detail.setWebChromeClient(object :WebChromeClient(){
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress<100){
                    if (tv_process!=null){
                        tv_process.text="$newProgress%"
                    }
                }else{
                    if (processView!=null){
                        progressDialog.dismiss()
                        handler.sendEmptyMessageDelayed(999,500)
                    }
                }
            }
        })

    }

    /**
     * Receives codes from dealByType and from the progress callback. Each branch reads fields that
     * the sender assigned just before posting, so a field must be set before its code is sent.
     */
    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                999->
                {
                    wv_doctor_detail.visibility=View.VISIBLE
                }
                0 -> finish()
                // Code 900 is the only one carrying data: the link Uri in msg.obj, which share
                // reads.
                900->{
                    share(msg.obj as Uri)
                }
                1->{
                    val intent= Intent(this@DetailWebActivity, IntroduceWebActivity::class.java)
                    intent.putExtra("res_id",otherId)
                    intent.putExtra("h_url",otherUrl)
                    startActivity(intent)
                }
                // indexId is the link's index parameter, or empty when the link has none.
                2 ->{
                    val intent=Intent(this@DetailWebActivity,AllCommentActivity::class.java)
                    intent.putExtra("parent_id",resId)
                    intent.putExtra("kind_id",kindType)
                    intent.putExtra("index_id",indexId)
                    startActivity(intent)
                }
                // The order id is sent only for kind 007, matching dealByType, which reads orderId
                // only for that kind.
                3 ->{
                    val intent=Intent(this@DetailWebActivity,SubmissionCommentsActivity::class.java)
                    intent.putExtra("parent_id",resId)
                    if (kindType.equals("007")){
                        intent.putExtra("order_id",orderId)
                    }
                    intent.putExtra("moudle_id",kindType)
                    intent.putExtra("comment_name",commentName)
                    startActivity(intent)
                }
                4 ->{
                    val intent=Intent(this@DetailWebActivity,RecordDetailWebActivity::class.java)
                    intent.putExtra("comment_id",otherId)
                    intent.putExtra("moudle_id",kindType)
                    intent.putExtra("h_url",otherUrl)
                    startActivity(intent)
                }
                // Opens another instance of this activity, whose initView reads these extras, so
                // kind_id must be one of the codes it maps to a page. otherPId, otherBId and
                // forumType keep values from earlier links when the current link does not set
                // them.
                5 ->{
                    var intent=Intent(this@DetailWebActivity,DetailWebActivity::class.java)
                    intent.putExtra("res_id",otherId)
                    intent.putExtra("kind_id",otherType)
                    intent.putExtra("type",forumType)
                    intent.putExtra("pid",otherPId)
                    intent.putExtra("bid",otherBId)
                    startActivity(intent)
                }6 ->{
                    // latitude and longitude are the raw strings from the map link, passed on
                    // without parsing.
                    var intent=Intent(this@DetailWebActivity,MapActivity::class.java)
                    intent.putExtra("lan",latitude)
                    intent.putExtra("lon",longitude)
                    intent.putExtra("address_name",address)
                    startActivity(intent)
                }
                // Shows a confirmation dialog. The positive button opens the dialer with the
                // number filled in; ACTION_DIAL only prefills it, so no call permission is
                // involved.
                7 ->{
                    val builder=CustomDialog.Builder(this@DetailWebActivity)
                    builder.setTitle("")
                    builder.setMessage(callNum)
                    builder.setPositiveButton("拨打", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:$callNum")
                        intent.data = data
                        startActivity(intent)
                    })
                    builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })

                    builder.create().show()
                }
                // Example: an allDoctor link without an id leaves otherId empty, so the screen
                // opens with kind 002 and this page's own resId.
                8->{
                    var intent=Intent(this@DetailWebActivity,FamousDoctorActivity::class.java)
                    if (!TextUtils.isEmpty(otherId)){
                        intent.putExtra("kind_id",kindType)
                        intent.putExtra("res_id",otherId)
                    }else{
                        intent.putExtra("kind_id","002")
                        intent.putExtra("res_id",resId)
                    }
                    startActivity(intent)
                }
                9->{
                    var intent=Intent(this@DetailWebActivity,ForumActivity::class.java)
                    intent.putExtra("doctor_id",otherId)
                    intent.putExtra("doctor_name",name)
                    startActivity(intent)
                }10->{
                if (SharePreferenceUtils.getInstance().getUser()==null){
                    toLogin()
                }else{
                    getHtoken()
                }

            }
                // beautyBuy and TravelBuy links both land here. The confirm screen gets this
                // page's resId and kindType, not otherType.
                11->{
                    if (Tools.haveNoUser()){
                        toLogin()
                    }else{
                        val intent=Intent(this@DetailWebActivity,PayInformationConfirmActivity::class.java)
                        intent.putExtra("res_id",resId)
                        intent.putExtra("kind_id",kindType)
                        startActivity(intent)
                    }

                }
                12->{
                    var intent=Intent(this@DetailWebActivity,OfficeCosCaseActivity::class.java)
                    intent.putExtra("org_id",otherId)
                    startActivity(intent)
                }
                13->{

                    var intent=Intent(this@DetailWebActivity,CaseDetailActivity::class.java)
                    intent.putExtra("009",kinds)
                    intent.putExtra("res_id",otherId)
                    startActivity(intent)
                }
                14->{
                    var intent=Intent(this@DetailWebActivity,FeaturedProjectActivity::class.java)
                    intent.putExtra("org_id",otherId)
                    startActivity(intent)
                }
                // Request code 20 is matched in onActivityResult, which reloads the page after a
                // successful login.
                15->{
                    var intent=Intent(this@DetailWebActivity, LoginActivity::class.java)
                    this@DetailWebActivity.startActivityForResult(intent,20)
                }
                16->{
                    if (Tools.haveNoUser()){
                        toLogin()
                    }else{
                        val intent=Intent(this@DetailWebActivity,ReportActivity::class.java)
                        intent.putExtra("res_id",resId)
                        intent.putExtra("moudle_id",kindType)
                        startActivity(intent)
                    }
                }17->{
                Tools.getBitmap(imageUrl)
            }
            }
        }
    }

    /**
     * Maps the link's name parameter to a handler code, and most branches first copy the link's id
     * and other parameters into fields. An unknown name sends nothing, yet the caller still
     * returns true, so such a link is neither loaded nor acted on.
     */
    private fun dealByType(sType: String, uri: Uri) {
        // Shadows the resId field. Inside this method resId is the link's id, while handler reads
        // the field for this page's own id.
        val resId = uri.getQueryParameter("id")
        when {
            sType.equals("return")->{
                handler.sendEmptyMessage(0)
            }
            // Detail-type names open IntroduceWebActivity with the link's id and full URL.
            sType.equals("doctorDetail") || sType.equals("hospitalDetail") || sType.equals("improveDetail") || sType.equals("nutritionDetail")||sType.equals("institutionAppraisal")||sType.equals("drugInformationDetail")->{//跳转详情
                otherId=resId
                handler.sendEmptyMessage(1)
            }
            sType.equals("moreCommentIndex")||sType.equals("moreComment")->{
                if (!TextUtils.isEmpty(uri.getQueryParameter("index"))){
                    indexId=uri.getQueryParameter("index")
                }else{
                    indexId=""
                }
                handler.sendEmptyMessage(2)
            }
            sType.equals("commentDetail")->{
                otherId=resId
                handler.sendEmptyMessage(4)
            }
            // These branches all reuse code 5 with a kind code chosen here. The hospital branch
            // also keeps pid for the new page's address.
            sType.equals("drugInformation")->{
                otherType="004"
                otherId=resId
                handler.sendEmptyMessage(5)
            }
            // classroomDetail sets forumType to 1, which the new screen's kind 008 branch uses to
            // pick the classroom page.
            sType.equals("classroomDetail")||sType.equals("articleDetail")->{
                if (sType.equals("classroomDetail")){
                  forumType="1"
                }else{
                    forumType=""
                }
                otherType="008"
            otherId=resId
                handler.sendEmptyMessage(5)
            }
            sType.equals("improveProduct")->{
                otherType="009"
                otherId=resId
                handler.sendEmptyMessage(5)
            }
            sType.equals("hospital")->{
                otherType="003"
                otherId=resId
                otherPId=uri.getQueryParameter("pid")
                handler.sendEmptyMessage(5)
            }
            sType.equals("nutrition")->{
                otherType="006"
                otherId=resId
                handler.sendEmptyMessage(5)
            }  sType.equals("doctor")->{
                otherType="002"
                otherId=resId
                handler.sendEmptyMessage(5)
            }  sType.equals("improve")->{
                otherType="005"
                otherId=resId
                handler.sendEmptyMessage(5)
            }
            sType.equals("medicalDetail")->{
                otherType="007"
                otherId=resId
                handler.sendEmptyMessage(5)
            }
            // getQueryParameter has already decoded site once, so the URLDecoder call decodes a
            // second layer. A malformed % sequence makes it throw IllegalArgumentException.
            sType.equals("map")->{
                longitude=uri.getQueryParameter("longitude")
                latitude=uri.getQueryParameter("latitude")
                if (uri.getQueryParameter("site")!=null){
                    address=uri.getQueryParameter("site")
                   address=URLDecoder.decode(address,"utf-8")
                }else{
                    address=""
                }
                handler.sendEmptyMessage(6)
            }
            // Without a call parameter nothing is sent, so no dialog appears.
            sType.equals("phone")->{
                callNum=uri.getQueryParameter("call")
                if (!TextUtils.isEmpty(callNum)){
                    handler.sendEmptyMessage(7)
                }
            }
            sType.equals("allDoctor")->{
                try {
                    otherId=resId
                }catch (e:Exception){
                    otherId=""
                }
                handler.sendEmptyMessage(8)
            }
            sType.equals("allClassRoom")->{
                otherId=resId
                name=uri.getQueryParameter("name")
                handler.sendEmptyMessage(9)
            }
            sType.equals("service")->{
                handler.sendEmptyMessage(10)
            }
            sType.equals("beautyBuy")->{
                otherType="009"
                handler.sendEmptyMessage(11)
            }
            sType.equals("TravelBuy")->{
                otherType="007"
                handler.sendEmptyMessage(11)
            }
            // title names what is being commented on and is passed to the comment screen as
            // comment_name.
            sType.equals("remarkOn")->{
                commentName=uri.getQueryParameter("title")
                if (kindType.equals("007")){
                    orderId=uri.getQueryParameter("orderId")
                }
                handler.sendEmptyMessage(3)
            }
            sType.equals("moreCase")->{
                otherId=resId
                handler.sendEmptyMessage(12)
            }
            sType.equals("case")->{
                otherId=resId
                kinds=uri.getQueryParameter("kinds")
                handler.sendEmptyMessage(13)
            }
            sType.equals("moreProduct")->{
                otherId=resId
                handler.sendEmptyMessage(14)
            }
            sType.equals("login")->{
                handler.sendEmptyMessage(15)
            }

            sType.equals("report")->{
                handler.sendEmptyMessage(16)
            }
            sType.equals("download")->{
                imageUrl=uri.getQueryParameter("img")
                handler.sendEmptyMessage(17)
            }
            // The whole Uri travels in the Message, because share reads the title, text and image
            // from its parameters.
            sType.equals("share")->{
               var message= Message.obtain()
                message.what=900
                message.obj=uri
                handler.sendMessage(message)
            }
        }
    }

    /**
     * Wraps the inflated item_web_process layout in a DesignDialog and shows it at once.
     * onActivityResult shows the same dialog again before reloading.
     */
    private fun initDialog() {
        progressDialog=DesignDialog(this,R.style.MyDialog,"1")
        processView=LayoutInflater.from(this).inflate(R.layout.item_web_process,null)
        tv_process=processView.findViewById(R.id.tv_web_process)
        progressDialog.setContentView(processView)
        progressDialog.show()
    }

    /**
     * Removes the JavaScript interface named searchBoxJavaBridge_ from the WebView on the API
     * levels chosen in initView.
     */
    @TargetApi(11)
    private fun fixWebView() {
        wv_doctor_detail.removeJavascriptInterface("searchBoxJavaBridge_")
    }
    /**
     * Posts the stored user id with hyphens removed as username, so a-b-c becomes abc. The request
     * is tagged 3, the code the dealWithData override handles, and a JSONException while building
     * the parameters drops the request silently. Callers must ensure a stored user exists, as
     * handler code 10 does.
     */
    internal fun getHtoken(){
        val request = NoHttp.createStringRequest("https://www.healthsite.example/app/huanxin/getUserToken.do", RequestMethod.POST) as StringRequest
        try {
            val obj=getReqParms()
            obj.put("username",SharePreferenceUtils.getInstance().getUser().getId().replace("-",""))
            dealWithData(3,request,obj)
        } catch (e: JSONException) {}
    }
    /**
     * For code 3, the token from the response, the same hyphen-free user id and the head portrait
     * go to Tools.chatWithCustomerServer. optString yields an empty token when the field is
     * absent.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what){
            3->{
                val tken=jsonObject.optString("token")
                val userInfo=SharePreferenceUtils.getInstance().getUser()
                val username=userInfo.getId().replace("-","")
                val portraint=userInfo.getHeadPortrait()
                Tools.chatWithCustomerServer(this,username,tken,portraint)
            }
        }
    }
    /**
     * Builds the share link from the page currently loaded. Title, text and image come from the
     * titl, address and images parameters of the share link.
     */
    internal fun share(requestUri: Uri){
        val title=requestUri.getQueryParameter("titl")
        val text=requestUri.getQueryParameter("address")
        val img=requestUri.getQueryParameter("images")
        var url=wv_doctor_detail.getUrl()
        url=url.replace("/detail/","/share/")
        // /detail/ has become /share/, and the value of the first userId parameter is now removed
        // wherever it occurs. Example: .../detail/doctor.html?name=doctor&id=9&userId=abc& becomes
        // .../share/doctor.html?name=doctor&id=9&userId=&.
        var int=url.indexOf('?')
        if (int!=-1){
            for (s in url.substring(int+1).split('&')){
                if (s.startsWith("userId=")){
                    // 7 is the length of userId=, so user is the value after it. An empty value
                    // leaves the URL unchanged.
                    val user=s.substring(7)
                    if (!TextUtils.isEmpty(user)){
                        url=url.replace(user,"")
                    }
                    break
                }
            }
        }
        ShareUtils.getInstance().showShare(this,title,text,img,url)
    }
    /**
     * Handles only a successful result for request code 20. It repeats initView's address building
     * so that userId now holds the logged-in user, then shows the dialog again and reloads; unlike
     * initView, no trailing & is appended.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode== Activity.RESULT_OK){
            when(requestCode){
                20->{
                    var url=""
                    var status=getStatusHeight()
                    when(kindType){
                        "002"->{
                            url="https://www.healthsite.example/appweb/detail/doctor.html?name=doctor&id="
                        }
                        "003"->{
                            url="https://www.healthsite.example/appweb/detail/hospital.html?name=hospital&id="
                        }
                        "004"->{
                            url="https://www.healthsite.example/appweb/detail/drugInformation.html?name=drugInformation&id="
                        }
                        "005"->{
                            url="https://www.healthsite.example/appweb/detail/improve.html?name=improve&id="
                        }
                        "006"->{
                            url="https://www.healthsite.example/appweb/detail/nutrition.html?name=nutrition&id="
                        }
                        "007"->{
                            url="https://www.healthsite.example/appweb/detail/medicalDetail.html?name=medicalDetail&id="
                        }
                        "008"->{
                            // intent is this activity's starting intent, so type comes from the
                            // original extras, not from data.
                            type=intent.getStringExtra("type")?:""
                            if (type.equals("1")){
                                url="https://www.healthsite.example/appweb/detail/classroomDetail.html?name=classroomDetail&id="
                            }else{
                                url="https://www.healthsite.example/appweb/detail/articleDetail.html?name=articleDetail&id="
                            }
                        }
                        "009"->{
                            url="https://www.healthsite.example/appweb/detail/improveProduct.html?name=improveProduct&id="
                        }
                    }
                    var url1=""
                    if (kindType.equals("004")){
                        if (SharePreferenceUtils.getInstance().getUser()!=null){
                            url1=url+resId+"&userId="+SharePreferenceUtils.getInstance().getUser().getId()
                        }else{
                            url1=url+resId+"&userId="
                        }
                    }else{
                        if (SharePreferenceUtils.getInstance().getUser()!=null){
                            url1=url+resId+"&userId="+SharePreferenceUtils.getInstance().getUser().getId()
                        }else{
                            url1=url+resId+"&userId="
                        }
                    }
                    if (kindType.equals("003")&&!TextUtils.isEmpty(intent.getStringExtra("pid"))){
                        pId=intent.getStringExtra("pid")?:""
                        url1=url1+"&pid="+pId
                    }
                    if (kindType.equals("002")){
                        if (SharePreferenceUtils.getInstance().getCity()!=null){
                            userLan=SharePreferenceUtils.getInstance().getCity().lan
                            userLng=SharePreferenceUtils.getInstance().getCity().lon
                        }
                        if (userLan!=0.0){
                            url1=url1+"&lng="+userLng+"&lan="+userLan
                        }

                    }
                    if (kindType.equals("005")){

                        bId=intent.getStringExtra("bid")?:""
                        url1=url1+"&bId="+bId
                    }
                    if (!TextUtils.isEmpty(""+status)&&(kindType.equals("006")||kindType.equals("007")||kindType.equals("medical")||kindType.equals("009") )){
                        url1=url1+"&height="+status+"&"
                    }
                progressDialog.show()
                    wv_doctor_detail.loadUrl(url1)
                }
            }
        }
    }
    /**
     * pauseTimers pauses JavaScript timers for every WebView in the process, and resumeTimers in
     * onResume restarts them. MobclickAgent records the page pause and resume for analytics.
     */
    override fun onPause() {
        MobclickAgent.onPause(this)
        wv_doctor_detail.pauseTimers()
        wv_doctor_detail.onPause()
        super.onPause()
    }
    override fun onResume() {
        MobclickAgent.onResume(this)
        wv_doctor_detail.resumeTimers()
        wv_doctor_detail.onResume()
        super.onResume()
    }
    /**
     * The WebView is destroyed before the base class finishes teardown and must not be used after
     * this call.
     */
    override fun onDestroy() {
        wv_doctor_detail.destroy()
        super.onDestroy()
    }

}
