/*
 * Provides a common base for the app's screens. On creation it wraps the subclass layout under an
 * optional title bar, binds views with ButterKnife, registers the screen with AppManager and opens
 * a NoHttp request queue, which onDestroy stops. Subclasses supply the layout through
 * getActivityId and fill in open hooks such as otherNeed, bindMap, initView and
 * designReturnMethod. Network calls go through dealWithData(what, req, obj), which sends a JSON
 * body with a token cookie, checks the response code and routes the datas field to one of the
 * dealWithData or dealWithPageData overloads. It also adds slide transitions to activity starts
 * and a helper for runtime permissions.
 */
package com.mw.health.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.content.res.AppCompatResources
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.ButterKnife

import cn.magicwindow.Session

import com.gyf.barlibrary.ImmersionBar
import com.mw.health.R
import com.mw.health.app.AppManager
import com.mw.health.mvc.activity.login.LoginActivity
import com.mw.health.util.DensityUtils
import com.mw.health.util.DialogUtils
import com.mw.health.util.MySimpleResponseListener
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.rest.Request
import com.yanzhenjie.nohttp.rest.RequestQueue
import com.yanzhenjie.nohttp.rest.Response
import com.yanzhenjie.nohttp.rest.RestRequest

import java.util.UUID

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set to true only at the end of onDestroy.
     */
    private var isDestroy = false
    private var mTitle_left: LinearLayout? = null
    private var mTitle_left_img: ImageView? = null
    private var Iv_Title_bg: ImageView? = null
    private var mTitle_right: LinearLayout? = null
    private var mTitle_right_img: ImageView? = null
    private var mTitle_right_text: TextView? = null
    private var mTitle_txt: TextView? = null
    private var ll_view: LinearLayout? = null

    /**
     * Created in onCreate and stopped in onDestroy, so request and dealWithData may only run
     * between those two calls.
     */
    internal var mRequestQueue: RequestQueue? = null
    internal var uuId: UUID? = null
    /**
     * Request code kept for subclasses; nothing in this class reads it.
     */
    var CALL_PHONE = 1001
    protected var mImmersionBar: ImmersionBar? = null
    internal var isImmersive = false

    /**
     * Used by callForPermission as the request code for every permission it asks for, not only the
     * camera.
     */
    var CAMERA  = 1002

    /**
     * Chooses the handler for array-shaped datas: when true, arrays go to dealWithPageData with
     * totalPage, otherwise to dealWithData(array, what).
     */
    @JvmField protected var hasPage: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so subclass code here has no restored state and no content
        // view yet.
        otherNeed()
        super.onCreate(savedInstanceState)
        // Goes through the override below, so the subclass layout is placed under the title bar
        // before ButterKnife binds views by id.
        setContentView(getActivityId())

        bindMap(savedInstanceState)
        ButterKnife.bind(this)

        AppManager.getAppManager().addActivity(this)
        // A fresh queue is created for each activity instance; every request added by request()
        // runs on it.
        mRequestQueue = NoHttp.newRequestQueue()
        //封装状态栏修改
        if(isImmersionBarEnabled()) {
            initImmersionBar()
        }
        initView()
    }

    /**
     * It is not open, so it cannot be overridden and always returns true, which means
     * initImmersionBar runs on every create.
     */
    protected fun isImmersionBarEnabled():Boolean {
        return true
    }

    /**
     * The layout is inflated into a vertical LinearLayout whose first child is the title bar when
     * initTitleBar() returns true.
     */
    override fun setContentView(layoutResID: Int) {
        val ll_all = createTitleBarWidthActivity()
        ll_all.orientation = LinearLayout.VERTICAL

        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        // Height 0 with weight 1 lets the content take all the height left below the title bar.
        val params:LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1.0f)
        view.layoutParams = params
        ll_all.addView(view)

        // The argument is a View, so this calls the platform View overload and does not recurse
        // into this method.
        setContentView(ll_all)
    }

    fun createTitleBarWidthActivity(): LinearLayout {
        val linearLayout = LinearLayout(this)
        if (initTitleBar()) {
            linearLayout.addView(addBaseTitleBar())
        }

        return linearLayout
    }

    /**
     * Hook called after the content view is set but before ButterKnife binds, with the same saved
     * state that onCreate received.
     */
    open fun bindMap(savedInstanceState: Bundle?) {

    }

    /**
     * Caches the title bar views in fields; the title setters below use those fields with !!, so
     * they throw if initTitleBar() returned false.
     */
    protected fun addBaseTitleBar(): View? {
        val view = LayoutInflater.from(this).inflate(R.layout.basetitle_header, null)
        mTitle_left = view.findViewById<LinearLayout>(R.id.title_left)
        mTitle_left_img = view.findViewById<ImageView>(R.id.title_left_img)
        Iv_Title_bg = view.findViewById<ImageView>(R.id.iv_rl_bg)
        mTitle_right = view.findViewById<LinearLayout>(R.id.title_right)
        mTitle_right_img = view.findViewById<ImageView>(R.id.title_right_img)
        mTitle_right_text = view.findViewById<TextView>(R.id.title_right_text)
        mTitle_txt = view.findViewById<TextView>(R.id.title_txt)
        ll_view = view.findViewById<LinearLayout>(R.id.ll_view)

        // A tap on the left area runs designLeftClick, which by default calls the return hook and
        // then finishes.
        mTitle_left!!.setOnClickListener(
                object :View.OnClickListener{
                    override fun onClick(view: View) {
                        designLeftClick()
                    }
                }
        )

        return view
    }

    open fun initTitleBar(): Boolean {
        return true
    }

    /**
     * Shows an image as the title background and hides ll_view without removing it from the
     * layout.
     */
    fun setTitleBackgroup(mip: Int) {
        Iv_Title_bg!!.setImageDrawable(ContextCompat.getDrawable(this, mip))
        ll_view!!.visibility = View.INVISIBLE
    }

    fun setTitleBackColor(res: Int) {
        Iv_Title_bg!!.setBackgroundColor(ContextCompat.getColor(this, res))
        ll_view!!.visibility = View.INVISIBLE
    }

    @SuppressLint("WrongConstant")
    fun showLeftImg(mip: Int) {
        mTitle_left_img!!.visibility = 1
        // AppCompatResources loads the drawable, so vector resources also work on older platform
        // versions.
        val drawable = AppCompatResources.getDrawable(this, mip)

        mTitle_left_img!!.setImageDrawable(drawable)
    }
    /**
     * Shows the right image and sends right-area taps to this activity's onClick, which subclasses
     * implement.
     */
    fun showRightImg(mip: Int) {

        mTitle_right_img!!.visibility = 0
        val drawable = AppCompatResources.getDrawable(this, mip)
        mTitle_right_img!!.setImageDrawable(drawable)
        mTitle_right!!.setOnClickListener(this)
    }

    /**
     * Looks the text view up again by id rather than through the cached field; the right area's
     * taps also go to onClick.
     */
    fun showRightText(txt: String) {

        findViewById<TextView>(R.id.title_right_text).visibility = 0
        findViewById<TextView>(R.id.title_right_text).text = txt
        mTitle_right!!.setOnClickListener(this)
    }

    fun setRightTextColor(color: Int) {
        findViewById<TextView>(R.id.title_right_text).setTextColor(color)
    }

    @SuppressLint("WrongConstant")
    fun showTitleText(text: String) {
        mTitle_txt!!.visibility = 1
        mTitle_txt!!.text = text
    }

    fun setTitleTextColor(color: Int) {
        findViewById<TextView>(R.id.title_txt).setTextColor(color)
    }

    /**
     * Reads the platform status_bar_height dimension. If the resource is absent the height stays
     * 0. The pixel value is converted by DensityUtils.px2dp and truncated to Int.
     */
    @SuppressLint("WrongConstant")
    open fun getStatusHeight(): Int {
        var height = 0
        val resourceId = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = applicationContext.resources.getDimensionPixelSize(resourceId)
        }
        return DensityUtils.px2dp(applicationContext, height).toInt()
    }
    open fun initView() {

    }

    /**
     * The version check has an empty body, so by default no immersive styling is applied;
     * subclasses override this to apply it.
     */
    open fun initImmersionBar() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {

        }
    }

    /**
     * Layout resource id that onCreate passes to setContentView.
     */
    abstract fun getActivityId(): Int



    open fun setHasPage(ishasPage:Boolean) {
        this.hasPage = ishasPage
    }

    /**
     * Opens LoginActivity with request code 20, so the caller receives the outcome in
     * onActivityResult.
     */
    open fun toLogin(){
        ToastUtils.showToast("请先登录")
        val intent = Intent(this@BaseActivity,LoginActivity::class.java)
        startActivityForResult(intent,20)
    }


    /**
     * Back still reaches super after the hook, so the default back handling (finishing the screen)
     * continues.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            designReturnMethod()
        }
        return super.onKeyDown(keyCode, event)
    }

    open fun designLeftClick(){
        designReturnMethod()
        finish()
    }
    //返回按钮的监听
    open fun designReturnMethod(){

    }

    override fun onResume() {
        Session.onResume(this)
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        Session.onPause(this)
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * The subclass cleanup hook runs after super.onDestroy and before the request queue is
     * stopped.
     */
    override fun onDestroy() {
        super.onDestroy()
        destorySM()
        isDestroy = true
        mRequestQueue!!.stop()
    }

    open fun destorySM(){

    }

    open fun hasKitKat(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    }

    open fun hasLollipop(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    }

    open fun hasM(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * The getter delegates to the open getReqParms on every read, so overriding that method
     * changes this property. JvmName exposes it to Java as reqParms().
     */
    val reqParms: JSONObject
        @JvmName("reqParms") get() = getReqParms()

    open fun getReqParms():JSONObject{
        return JSONObject()
    }
    open fun netWorkFailed(what: Int) {
    }
    /**
     * The type parameter is named String, so inside this method String is whatever type the caller
     * binds, not kotlin.String.
     */
    open fun <String> request(what: Int, request: Request<String>, listener: MySimpleResponseListener<String>) {
        mRequestQueue!!.add(what, request, listener)
    }

    @Throws(JSONException::class)
    open fun dealWithData(jsonObject: JSONObject, what: Int) {

    }

    open fun dealWithData(data: String, what: Int) {

    }

    @Throws(JSONException::class)
    open fun dealWithData(array: JSONArray, what: Int) {

    }

    @Throws(JSONException::class)
    open fun dealWithPageData(array: JSONArray, what: Int, totalPages:Int) {

    }

    open fun dealExceptionCode(data: String, what: Int) {

    }

    /**
     * Adds a cookie header carrying the stored user's token. If there is no user or no token,
     * nothing follows token=. It then sets obj as the JSON body and queues the request under what.
     */
    open fun dealWithData(what: Int, req: RestRequest<String>, obj: JSONObject) {
        val user = SharePreferenceUtils.getInstance().user
        req.addHeader("cookie", "token=" + if ( user?.token != null) user.token else "")
        req!!.setDefineRequestBodyForJson(obj)
        request(what, req!!, object : MySimpleResponseListener<String>() {
            override fun onSucceed(what: Int, response: Response<String>?) {
                try {
                    val string = response!!.get()

                    val jsonObject = JSONObject(string)
                    // optString yields "" when a key is missing, and the JSON text when the value
                    // is a nested object or array, which is why datas can be parsed again below.
                    // optInt gives 0 for a missing totalPage.
                    val code = jsonObject.optString("code")
                    val message = jsonObject.optString("message")
                    val data = jsonObject.optString("datas")
                    val totalPage =  jsonObject.optInt("totalPage")
                    if ("200" == code) {
                        // For example, with code "200", datas [{"id":1}] and totalPage 3, parsing
                        // as an object fails and parsing as an array succeeds. With hasPage true,
                        // the call is dealWithPageData(array, what, 3).
                        if ("" != data) {
                            // datas is parsed as an object first, then as an array, then
                            // passed on as a raw string. An exception from the array handler
                            // also moves it to the string form.
                            val jsonObject = try { JSONObject(data) } catch (e: JSONException) { null }
                            if (jsonObject != null) {
                                dealWithData(jsonObject, what)
                            } else {
                                try {
                                    val array = JSONArray(data)
                                    if (hasPage){
                                        dealWithPageData(array, what,totalPage)
                                    }else {
                                        dealWithData(array, what)
                                    }

                                } catch (e1: Exception) {
                                    dealWithData(data, what)
                                }

                            }

                        } else {
                            // When datas is missing or empty, handlers still get a call, with an
                            // empty object.
                            dealWithData(JSONObject(), what)
                        }
                    } else {
                        // Codes 101, 102, 103, 500, 600 and 606 each show a fixed toast. Code 104
                        // calls AppManager.lockLoginRequestFlag, and codes 108 and 109 hand datas
                        // to dealExceptionCode. Each of these returns early.
                        when (code) {
                            "101" -> {
                                ToastUtils.showToast("不存在该账户")
                                return
                            }
                            "102" -> {
                                ToastUtils.showToast("账户密码不匹配")
                                return
                            }
                            "103" -> {
                                ToastUtils.showToast("验证码无效")
                                return
                            }
                            "104" -> {

                                AppManager.lockLoginRequestFlag(this@BaseActivity)
                                return
                            }
                            "108" -> {
                                if ("" != data) {
                                    dealExceptionCode(data, what)
                                } else {
                                    dealExceptionCode("", what)
                                }
                                return
                            }
                            "109" -> {
                                if ("" != data) {
                                    dealExceptionCode(data, what)
                                } else {
                                    dealExceptionCode("", what)
                                }
                                return
                            }
                            "500" -> {
                                ToastUtils.showToast("系统错误,请稍后重试")
                                return
                            }
                            "600" -> {
                                ToastUtils.showToast("不存在该账户")
                                return
                            }
                            "606" -> {
                                ToastUtils.showToast("该账户已存在")
                                return
                            }
                        }
                        // Any other non-200 code shows the server's message text.
                        ToastUtils.showToast(message)
                    }
                } catch (e: JSONException) {
                    // A JSONException from the body or from the object handler is only printed, so
                    // no handler hears of it.
                    e.printStackTrace()
                }
            }

            // Dismisses the loading dialog after success and after failure alike.
            override fun onFinish(what: Int) {
                DialogUtils.newDismiss()
            }

            // On failure, subclasses learn of it only through netWorkFailed with the same what.
            override fun onFailed(what: Int, response: Response<String>?) {
                DialogUtils.newDismiss()
                netWorkFailed(what)
            }
        })
    }

    /**
     * 活动的进入和退出动画
     * @param intent
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_alpha_out)
    }

    /**
     * Both start overloads play the same slide transition, so toLogin also animates.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_alpha_out)
    }


    /**
     * Called first in onCreate, before the activity is set up.
     */
    open fun otherNeed() {

    }

    /**
     * Three outcomes: a granted permission runs doInPermission at once. A denied one that needs a
     * rationale shows a toast and opens this app's system settings page. Otherwise the system
     * dialog is requested with code CAMERA.
     */
    open fun callForPermission(permission: String){
        if (ContextCompat.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED) {//权限没有获取
            //判断是否需要解释权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {  //应用上次被请求时已经请求过这个权限了
                Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                //跳转到应用设置界面
                val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else { //申请权限
                ActivityCompat.requestPermissions(this,
                        arrayOf(permission),CAMERA);
            }
        } else { //被允许
            doInPermission()
        }
    }

    open fun doInPermission(){

    }

    /**
     * The body is empty, so grants or denials from callForPermission reach no handler here unless
     * a subclass overrides this.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

    }

    /**
     * Removes the activity from AppManager, pairing with addActivity in onCreate, before the
     * platform finish runs.
     */
    override fun finish() {
        AppManager.getAppManager().finishActivity(this)
        super.finish()
    }
}
