/*
 * Shows one location on an AMap map view and lets the user hand navigation to that point off to
 * another app. initView parses the "lan" and "lon" extras into latLng, drops a flat marker there
 * and centers the camera at zoom 13. The activity's lifecycle callbacks are forwarded to the map
 * view, and bindMap creates it with the saved state. Tapping the right title text calls
 * startNaviGao. It opens the installed AMap client when isAvilible finds its package, and
 * otherwise opens a web navigation URI that starts from the user's stored city.
 */
package com.mw.health.mvc.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.animation.LinearInterpolator

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.RotateAnimation
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.bean.UserCityBean
import com.mw.health.util.SharePreferenceUtils
import kotlinx.android.synthetic.main.activity_map.*

import java.net.URISyntaxException
import java.util.ArrayList

class MapActivity : BaseActivity(), View.OnClickListener {

    /**
     * Filled lazily from the map view in initView and dereferenced with !! afterwards, so it must
     * not be read before initView runs.
     */
    var aMap: AMap? = null
    /**
     * Raw extra strings: lan becomes the latitude and lon the longitude of latLng, and the web URI
     * below passes them unparsed in lon,lan order.
     */
    var lan = ""
    var lon = ""

    override fun getActivityId(): Int {
        return R.layout.activity_map
    }

    override fun onClick(v: View?) {
        // Only the right title view starts navigation; clicks on any other view are ignored.
        if (v!!.id == R.id.title_right)
            startNaviGao()
    }

    override fun bindMap(savedInstanceState: Bundle?) {
        super.bindMap(savedInstanceState)
        // The map view's own lifecycle starts here; onResume, onPause, onSaveInstanceState and
        // onDestroy below forward the rest in step with the activity.
        map.onCreate(savedInstanceState)

    }

    override fun initView() {
        var addrName = intent.getStringExtra("address_name")
        showTitleText(addrName)
        showRightText("查看路线")
        setRightTextColor(ContextCompat.getColor(this, R.color.new_red))
        lan = intent.getStringExtra("lan")
        lon = intent.getStringExtra("lon")
        if (aMap == null) {
            aMap = map.map
        }
        //定位蓝点样式，定位间隔 2 秒
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.interval(2000)
        //设置定位蓝点的Style
        aMap!!.setMyLocationStyle(myLocationStyle)
        aMap!!.isMyLocationEnabled = false
        //设置定位蓝点的类型
        myLocationStyle.myLocationType(0)
        var opt = MarkerOptions()
        // For example, lan "30.25" and lon "120.16" give LatLng(30.25, 120.16), which is the
        // marker position and the camera target.
        latLng = LatLng(lan.toDouble(), lon.toDouble())
        opt.position(latLng)
        opt.draggable(true)
        opt.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(resources, R.mipmap.icon_address)))
        // A flat marker lies on the map plane and turns with the map instead of always facing the
        // screen.
        opt.isFlat = true
        val marker = aMap!!.addMarker(opt)
        aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13f))
        val startAngle = marker.rotateAngle
        val endAngle = marker.rotateAngle
        val ra = RotateAnimation(startAngle, endAngle, 0f, 0f, 0f)
        // 设置动画
        ra.setDuration(1000)
        ra.setInterpolator(LinearInterpolator())
        marker.setAnimation(ra)
        marker.startAnimation()
        // Marker taps go through markerClickListener, and taps elsewhere on the map go through the
        // lambda below.
        aMap!!.setOnMarkerClickListener(markerClickListener)
        aMap!!.setOnMapClickListener {
            // Exact double comparison: a tap whose coordinates differ from latLng on either axis
            // hides the info.
            if (it.latitude != latLng.latitude || it.longitude != latLng.longitude)
                hideInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }

    /**
     * Assigned only in initView; startNaviGao and the map click lambda read it and throw if
     * initView has not run.
     */
    lateinit var latLng: LatLng

    private fun startNaviGao() {
        val appContext = applicationContext
        // 判断是否安装高德客户端
        if (isAvilible(appContext, "com.autonavi.minimap")) {
            try {
                val intent = Intent()
                intent.action = "android.intent.action.VIEW"
                intent.addCategory("android.intent.category.DEFAULT")
                intent.setPackage("com.autonavi.minimap")
                // The app URI carries latLng as lat and lon, so the client shows the same point as
                // the marker.
                intent.data = Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname=杭州市&lat=" + latLng.latitude + "&lon=" + latLng.longitude + "&dev=0")
                startActivity(intent)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

        } else {
            // 未安装客户端时用网页版导航，从所在城市到目标位置
            val cityInfo: UserCityBean = SharePreferenceUtils.getInstance().city
            // The web URI orders each point as longitude then latitude, and takes the start from
            // the city saved in SharePreferenceUtils.
            val uri = Uri.parse(
                "http://uri.amap.com/navigation?from=" + cityInfo.lon + "," + cityInfo.lan + "&to=" + lon + "," + lan + "&mode=car&src=nyx_super"
            )
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = uri
            startActivity(intent)

        }


    }

    //判断是否安装了指定包名的应用
    fun isAvilible(context: Context, packageName: String): Boolean {
        // Collects every installed package name and then checks membership; a null package list
        // yields false.
        val packageManager = context.packageManager
        //获取所有已安装程序的包信息
        val pinfo = packageManager.getInstalledPackages(0)
        //用于存储所有已安装程序的包名
        val pName = ArrayList<String>()
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (pack in pinfo) {
                pName.add(pack.packageName)
            }
        }
        return pName.contains(packageName)
    }

    internal var markerClickListener: AMap.OnMarkerClickListener = object : AMap.OnMarkerClickListener {

        override fun onMarkerClick(marker: Marker): Boolean {
            showInfo()
            // Returning false lets the map's default marker-click handling still run after
            // showInfo.
            return false
        }
    }

    private fun showInfo() {
    }

    private fun hideInfo() {
    }
}
