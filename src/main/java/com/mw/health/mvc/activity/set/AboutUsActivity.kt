/*
 * Shows the installed version name and asks a remote endpoint whether a newer build exists.
 * initView reads the channel id and package version, then getAppCode posts marketKind with request
 * tag 0. The reply arrives in dealWithData(JSONObject, what), which compares version codes and
 * stores updateUrl only when the server reports a higher one. Tapping the check-version row opens
 * that URL in a browsable activity, and does nothing while updateUrl is empty.
 */
package com.mw.health.mvc.activity.set

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.mw.health.R
import com.mw.health.app.App
import com.mw.health.base.BaseActivity
import com.mw.health.util.Tools
import com.mw.health.view.IosDialog
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.CacheMode
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_about_us.*

import org.json.JSONException
import org.json.JSONObject

class AboutUsActivity : BaseActivity() {
    /**
     * Null until the server reports a newer version with a non-empty href.
     */
    private var updateUrl: String? = null
    /**
     * Fallback used only if the package lookup in initView fails; it is compared against the
     * server's versionCode.
     */
    private var versionCode = 1
    private var versionName = "0.1"
    /**
     * Replaced in initView by Tools.getChannId before the request is built.
     */
    private var channelId = "99"

    override fun getActivityId(): Int {
        return R.layout.activity_about_us
    }


    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.ll_check_version -> if (!TextUtils.isEmpty(updateUrl)) {
                try {
                    val viewIntent = Intent("android.intent.action.VIEW", Uri.parse(updateUrl))
                    viewIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    val mgr = App.app.getPackageManager()
                    // Only starts the activity when some app can handle the VIEW intent; otherwise
                    // the tap is silent.
                    val resInfo = mgr.resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (resInfo != null) {
                        try {
                            startActivity(viewIntent)
                        } catch (e: ActivityNotFoundException) {
                        }

                    }
                } catch (e: Exception) {
                    // Any other failure while building or starting the intent shows a
                    // try-again-later dialog.
                    IosDialog(this).builder()
                        .setMessage("数据异常，请稍后再试!")
                        .setNegativeButton("OK", null).setCancelable(true).show()
                }

            }
        }
    }

    private fun getAppCode() {
        // No request is sent without a channel id, so the version label keeps its layout text.
        if (TextUtils.isEmpty(channelId)) {
            return
        }
        val request = NoHttp.createStringRequest(
            "https://www.health-app.example/app/appVersion.do",
            RequestMethod.POST
        ) as StringRequest
        // With NoHttp this mode tries the network first and falls back to a cached response if the
        // network fails.
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
        try {
            val jsonObject = reqParms
            jsonObject.put("marketKind", channelId)
            // Tag 0 routes the response to branch 0 of dealWithData below.
            dealWithData(0, request, jsonObject)
        } catch (e: JSONException) {
        }

    }

    override fun initView() {
        showTitleText("关于我们")
        ll_check_version.setOnClickListener(this)

        channelId = Tools.getChannId(this)
        try {
            val info = packageManager.getPackageInfo(packageName, 0)
            versionCode = info.versionCode
            // versionName can be null, so the default is kept in that case.
            versionName = info.versionName ?: versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        tv_app_version.text = versionName

        // Runs after versionCode is set, because the response handler compares against it.
        getAppCode()
    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            0 -> try {
                val code = jsonObject.optInt("versionCode", 0)
                val update = jsonObject.optString("href", "")
                if (code > versionCode && !TextUtils.isEmpty(update)) {
                    updateUrl = if (update.startsWith("http")) update else "http://$update"
                    tv_app_version_lasted.text = "有新版本可用"
                    tv_app_version_lasted.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.new_red
                        )
                    )
                } else {
                    // updateUrl is left unchanged here, so the check-version tap stays inactive.
                    tv_app_version_lasted.text = "已经是最新版本"
                    tv_app_version_lasted.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.gray_gray
                        )
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            else -> {
            }
        }
    }
}
