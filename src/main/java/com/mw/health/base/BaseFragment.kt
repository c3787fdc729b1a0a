/*
 * Provides an abstract fragment base that binds views with ButterKnife and owns a NoHttp request
 * queue for its lifetime. It defers the first data load and status bar setup until the fragment is
 * both created and visible. Lifecycle callbacks and setUserVisibleHint set shared flags that
 * onLazyLoad checks, so the two may arrive in either order. Network calls go through
 * dealWithData(what, req, json), which adds the stored token as a cookie, sends the JSON body and
 * passes a successful reply to one of the open hooks, chosen by the shape of its datas field.
 * Subclasses supply the layout and initView and override the hooks they need.
 */
package com.mw.health.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.gyf.barlibrary.ImmersionBar
import com.mw.health.R
import com.mw.health.app.AppManager
import com.mw.health.util.DialogUtils
import com.mw.health.util.MySimpleResponseListener
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.rest.Request
import com.yanzhenjie.nohttp.rest.RequestQueue
import com.yanzhenjie.nohttp.rest.Response
import com.yanzhenjie.nohttp.rest.RestRequest
import io.github.zhitaocai.toastcompat.util.DisplayUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class BaseFragment : Fragment() {

    /**
     * Mirrors the last user-visible hint; onLazyLoad does nothing until it is true.
     */
    protected var mIsVisible: Boolean = false

    /**
     * Set when the view exists and cleared by the first load, so initNetData runs at most once per
     * onViewCreated.
     */
    protected var mIsPrepare: Boolean = false
    /**
     * Set with mIsPrepare but never cleared here, so the immersion bar is set up again each time
     * the fragment turns visible.
     */
    protected var mIsImmersion: Boolean = false
    /**
     * Set through setHasPage; sends array replies to dealWithPageData instead of dealWithData.
     */
    private var hasPage: Boolean = false
    private var unbinder: Unbinder? = null
    /**
     * Not assigned here; a subclass must set it before reading it, or the lateinit access throws.
     */
    protected lateinit var mImmersionBar: ImmersionBar

     /**
      * Created in onCreateView, then stopped and cleared in onDestroy; request reads it with !!,
      * so calls outside that span throw.
      */
     internal var mRequestQueue: RequestQueue? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be a BaseActivity; any other context fails the cast, and a null one fails
        // the !!.
        activity = (context as BaseActivity?)!!
    }

    internal var activity: BaseActivity? = null

    /**
     * 初始化view
     */
    abstract fun initView()

    /**
     * 返回的布局id
     *
     */
    abstract fun getLayoutResID(): Int

    /**
     * 加载沉浸式，界面可见后调用
     */
    open fun initImmersionBar() {

    }



    /**
     * 是否可以实现沉浸式，当为true的时候才可以执行initImmersionBar方法
     * Immersion bar enabled boolean.
     *
     * @return the boolean
     */
    protected fun isImmersionBarEnabled(): Boolean {
        return true
    }

    /**
     * 是否使用懒加载
     * Is lazy load boolean.
     *
     * @return the boolean
     */
    protected fun isLazyLoad(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the host activity's inflater; attachToRoot is false because the fragment
        // manager adds the returned view itself.
        val rootView = activity!!.layoutInflater.inflate(getLayoutResID(), container, false)
        unbinder = ButterKnife.bind(this, rootView)
        if (mRequestQueue == null) {
            mRequestQueue = NoHttp.newRequestQueue()
        }
        // Runs after binding, so subclasses can use bound views here.
        initView()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unbinder = ButterKnife.bind(this, view)
        // If setUserVisibleHint(true) came first, mIsVisible is already true and onLazyLoad loads
        // now; otherwise the flags wait for the later visible call.
        if (isLazyLoad()) {
            mIsPrepare = true
            mIsImmersion = true
            onLazyLoad()
        } else {
            initNetData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The !! assumes a view was created, since unbinder is only set there.
        unbinder!!.unbind()
        mRequestQueue?.stop()
        mRequestQueue = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // mIsVisible is updated before onVisible, so onLazyLoad sees the new state.
        if (userVisibleHint) {
            mIsVisible = true
            onVisible()
        } else {
            mIsVisible = false
            onInvisible()
        }
    }

    /**
     * 可见时触发
     */
    protected fun onVisible() {
        onLazyLoad()
    }

    /**
     * 不可见时触发
     */
    protected fun onInvisible() {
    }

    /**
     * 真正的懒加载
     */
    private fun onLazyLoad() {
        if (mIsVisible && mIsPrepare) {
            // Cleared before loading, so a repeated visible call cannot start a second load.
            mIsPrepare = false

            initNetData()
        }
        if (mIsVisible && mIsImmersion && isImmersionBarEnabled()) {
            initImmersionBar()
        }
    }

    /**
     * 初始化网络数据
     */
    private fun initNetData() {}

    open fun setHasPage(ishasPage: Boolean) {
        hasPage = ishasPage
    }

    fun getReqParams(): JSONObject {
        val jsonObject = JSONObject()
        return jsonObject
    }

    @Throws(JSONException::class)
    open fun getUploadReqParms(): JSONObject {
        val jsonObject = JSONObject()
        val userInfo = SharePreferenceUtils.getInstance().user
        // With no stored user the id and token go out empty.
        jsonObject.put("userId", userInfo?.id ?: "")
        jsonObject.put("userType", "2")
        jsonObject.put("accessToken", userInfo?.token ?: "")
        return jsonObject
    }
    open fun <T> request(what: Int, request: Request<T>, listener: MySimpleResponseListener<T>) {
        mRequestQueue!!.add(what, request, listener)
    }

    fun dealWithData(what:Int,req: RestRequest<String>, jsonObject: JSONObject) {
        val userInfo = SharePreferenceUtils.getInstance().user
        req.addHeader("cookie", "token=" + (userInfo?.token ?: ""))
        req.setDefineRequestBodyForJson(jsonObject)
          request(what, req, object : MySimpleResponseListener<String>() {
            override fun onSucceed(what: Int, response: Response<String>?) {
                try {
                    val code: String?
                    val message: String?
                    val jsonObject2: JSONObject?
                    val data: String
                    val totalPages: Int
                    val info = response!!.get()
                    val jsonObject = JSONObject(info)


                    // optString and optInt give an empty string and 0 for missing keys, so a reply
                    // without code goes to the error branch.
                    code = jsonObject.optString("code")
                    message = jsonObject.optString("message")
                    data = jsonObject.optString("datas")
                    totalPages = jsonObject.optInt("totalPage")
                    // The progress dialog is closed before any hook runs, whatever the code.
                    DialogUtils.newDismiss()
                    // On 200 with an empty or missing datas, the whole reply object goes to
                    // dealWithData(jsonObject); otherwise datas is parsed by its shape.
                    if (code == "200") {
                        jsonObject2 = try { JSONObject(data) } catch (e: JSONException) { null }
                        when {
                            // Example: datas [1,2] fails as an object and parses as an array, so
                            // it goes to dealWithPageData with totalPage when hasPage is set, else
                            // to dealWithData(array); datas ok parses as neither and reaches
                            // dealWithData(string).
                            data != "" -> if (jsonObject2 != null) {
                                dealWithData(jsonObject2, what)
                            } else {

                                try {
                                    val array = JSONArray(data)
                                    if (hasPage) {
                                        dealWithPageData(array, what,totalPages)
                                    } else {
                                        dealWithData(array, what)
                                    }
                                } catch (ae: JSONException) {
                                    dealWithData(data, what)
                                }
                            }

                            else -> dealWithData(jsonObject, what)
                        }

                    } else {
                        // The listed codes show fixed messages, 104 passes the host activity to
                        // AppManager.lockLoginRequestFlag, and any other code shows the server's
                        // message.
                        when (code) {
                            "101" -> ToastUtils.showToast("不存在该账户")
                            "102" -> ToastUtils.showToast("账户密码不匹配")
                            "103" -> ToastUtils.showToast("验证码无效")
                            "600" -> ToastUtils.showToast("不存在该账户")
                            "606" -> ToastUtils.showToast("该账户已存在")
                            "104" -> AppManager.lockLoginRequestFlag(getActivity())
                            else -> ToastUtils.showToast(message)
                        }
                    }

                } catch (e: JSONException) {
                    // Invalid JSON only closes the dialog and logs the trace; JSONExceptions
                    // thrown inside the hooks also end up here.
                    DialogUtils.newDismiss()
                    e.printStackTrace()
                }
            }

            override fun onFinish(what: Int) {}

             })
    }

    /**
     * 处理服务器返回数据
     */
    open fun dealWithData(data: String, what: Int) {}

    /**
     * Receives array datas with the server's totalPage after setHasPage(true).
     */
    open fun dealWithPageData(array: JSONArray, what: Int,totalPages:Int) {}

     open fun dealWithData(jsonObject: JSONObject, what: Int) {}

    open fun dealWithData(array: JSONArray, what: Int) {}

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Adds the slide transition after each launch; the !! needs the fragment to be attached.
        activity!!.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_alpha_out)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        activity!!.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_alpha_out)
    }

    /**
     * 因为状态栏高度不同，此处传入需要适配的view来设置高度
     */
    open fun setImmBarHeight(view: View) {
        // Converts 44dp to pixels for the bar height.
        val barHeight = DisplayUtil.dip2px(context, 44f)
        // Below Android M (API 23) the view gets this fixed height; on M and newer its layout
        // height is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.layoutParams.height = barHeight
        }
    }
}
