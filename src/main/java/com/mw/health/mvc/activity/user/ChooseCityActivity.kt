/*
 * Shows a city picker and returns the chosen city's name and id to the caller through setResult.
 * On start it requests the server's hot and shown cities with code 0. That response builds the
 * indexed city list plus a header of hot cities, and only then are the adapter and row listener
 * created. Tapping a list row returns that city directly. Header actions arrive as Handler
 * messages and trigger a second request with code 1, whose reply is returned and, when the caller
 * passed type "home", also saved as the user's city. The search screen's result is forwarded
 * unchanged.
 */
package com.mw.health.mvc.activity.user

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.CityAdapter
import com.mw.health.mvc.adapter.HotCityAdapter
import com.mw.health.mvc.adapter.MenuHeaderAdapter
import com.mw.health.mvc.bean.CityBean
import com.mw.health.mvc.bean.HotCityBean
import com.mw.health.mvc.bean.UserCityBean
import com.mw.health.util.SharePreferenceUtils
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_address.*

import org.json.JSONObject

class ChooseCityActivity : BaseActivity() {
    /**
     * Returning false to BaseActivity leaves the header to the layout, which supplies its own
     * tv_back.
     */
    override fun initTitleBar(): Boolean {
        return false
    }

    private var hotCity = ArrayList<HotCityBean>()
    private var cities = ArrayList<CityBean>()
    override fun getActivityId(): Int {
        return R.layout.activity_address
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_back -> {
                // 0 is the value of RESULT_CANCELED, so the caller sees the pick as cancelled.
                setResult(0)
                finish()
            }
            R.id.search_header -> {
                var intent = Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title", "get_city")
                // onActivityResult checks only resultCode, not this request code 15.
                startActivityForResult(intent, 15)
            }
        }
    }

    override fun initView() {
        tv_back.setOnClickListener(this)
        search_header.setOnClickListener(this)
        // mAdapter stays null until the hot-city response reaches initAdapter, and onlistener
        // depends on that.
        getHotCites()
    }

    //获取热门城市
    private fun getHotCites() {
        val request = NoHttp.createStringRequest("https://www.service.example/app/filter/getShowOfCity.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        dealWithData(0, request, reqParms)
    }

    //获取城市定位
    private fun getLocalInfo(cityName: String) {
        val request = NoHttp.createStringRequest("https://www.service.example/app/filter/getAreaLal.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        reqParms.put("cityName", cityName)
        dealWithData(1, request, reqParms)
    }

    private var historyAdapter: HotCityAdapter? = null
    private var mAdapter: CityAdapter? = null

    private fun initAdapter() {
        historyAdapter = HotCityAdapter(this, cities)
        indexableLayout.setLayoutManager(LinearLayoutManager(this))
        mAdapter = CityAdapter(this)
        indexableLayout.setAdapter(mAdapter)
        indexableLayout.setOverlayStyle_Center()
        mAdapter!!.setDatas(cities)
        indexableLayout.setCompareMode(0)
        // The header gets the handler, and its clicks come back as messages 15 or 25.
        val adapter = MenuHeaderAdapter("热", null, hotCity, this, handler)
        indexableLayout.addHeaderAdapter(adapter)
    }

    /**
     * Message 15 looks up the user's saved city name. Message 25 uses arg1 as an index into the
     * single hot-city group, so arg1 = 2 asks for the third hot city.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                15 -> getLocalInfo(SharePreferenceUtils.getInstance().user.cityName)
                25 -> getLocalInfo(hotCity[0].cityBeans[msg.arg1].name)
            }

        }
    }

    /**
     * Must run after initAdapter because it dereferences mAdapter with !!.
     */
    private fun onlistener() {
        mAdapter!!.setOnItemContentClickListener { v, originalPosition, currentPosition, entity ->
            val intent = Intent()
            intent.putExtra("get_city", entity.name)
            intent.putExtra("get_city_id", entity.id)
            setResult(RESULT_OK, intent)
            finish()
        }
        mAdapter!!.notifyDataSetChanged()
    }

    override fun dealWithData(obj: JSONObject, what: Int) {
        when (what) {
            // All hotCitys entries go into one HotCityBean group appended to hotCity, which the
            // handler reads as hotCity[0]. For example, three entries give one group holding three
            // CityBeans. The showCitys entries fill the main list.
            0 -> {
                var hotCityBean = HotCityBean()
                hotCityBean.cityName = "杭州"
                val citys = ArrayList<CityBean>()
                val hotCitys = obj.optJSONArray("hotCitys")
                for (i in 0 until hotCitys.length()) {
                    val jsonObject = hotCitys.getJSONObject(i)
                    val cityBean = CityBean(jsonObject.optString("id"),jsonObject.optString("areaName"))
                    citys.add(cityBean)
                }
                hotCityBean.cityBeans = citys
                hotCity.add(hotCityBean)
                val showCitys = obj.optJSONArray("showCitys")
                for (i in 0 until showCitys.length()) {
                    val jsonObject = showCitys.getJSONObject(i)
                    val cityBean = CityBean(jsonObject.optString("id"),jsonObject.optString("areaName"))
                    cities.add(cityBean)
                }
                initAdapter()
                onlistener()
            }
            1 -> {
                var userCityBean = UserCityBean()
                userCityBean.cityId = obj.optString("id")
                userCityBean.cityName = obj.optString("areaName")
                // Only a caller that passed type "home" has the looked-up city saved into
                // preferences.
                if (intent.getStringExtra("type").equals("home"))
                    SharePreferenceUtils.getInstance().city = userCityBean
                // This local val shadows the activity's intent, so the result is built on a fresh
                // Intent.
                val intent = Intent()
                intent.putExtra("get_city", userCityBean.cityName)
                intent.putExtra("get_city_id", userCityBean.cityId)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search leaves this screen open, while any OK result is copied into a new
        // Intent and returned.
        if (resultCode == RESULT_OK) {
            val intent = Intent()
            val name = data!!.getStringExtra("get_city")
            val id = data.getStringExtra("get_city_id")
            intent.putExtra("get_city", name)
            intent.putExtra("get_city_id", id)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

}
