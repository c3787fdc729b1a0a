/*
 * Lets the user pick a city by province: the left list shows provinces and the right list shows
 * the cities of the chosen province. Tapping a province marks it, records its index in groupPos
 * and refills the shared cities list. Tapping a city sends back its id and description plus the
 * province id as the result, then closes the screen.
 */
package com.mw.health.mvc.activity.user

import android.content.Intent
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mv.health.dropdownmenu.entity.DropdownMenuConfig
import com.mv.health.dropdownmenu.entity.FilterType
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.adapter.city.ChooseCityAdapter

class ChooseLiveCityActivity : BaseActivity() {
    override fun getActivityId(): Int = R.layout.activity_choose_live_city

    override fun onClick(v: View?) {
    }

    lateinit var chooseProceAdapter: ChooseCityAdapter
    lateinit var chooseCityAdapter: ChooseCityAdapter

    /**
     * Index of the last tapped province, starting at 0 to match the initial city list; the city
     * click handler reads it to look up the province id.
     */
    var groupPos = 0
    var pros = listOf<FilterType>()
    var cities = arrayListOf<FilterType>()

    override fun initView() {
        showTitleText("选择居住城市")

        // Result code 0 is RESULT_CANCELED, so leaving without choosing a city reports a cancel.
        setResult(0)

        val rvPro: RecyclerView = findViewById(R.id.rv_pro)
        initLayout(rvPro)

        val rvCity: RecyclerView = findViewById(R.id.rv_city)
        initLayout(rvCity)

        // Reading pros[0] below requires this list to hold at least one province.
        pros = DropdownMenuConfig.getCityDataWithoutAll()
        chooseProceAdapter = ChooseCityAdapter(R.layout.item_live_city_layout, pros, "1", this)
        // A province without child cities is listed as its own city
        if (pros[0].child != null) {
            cities.addAll(pros[0].child!!)
        } else {
            cities.add(pros[0])
        }
        chooseCityAdapter = ChooseCityAdapter(R.layout.item_live_city_layout, cities, "", this)
        findViewById<RecyclerView>(R.id.rv_pro).adapter = chooseProceAdapter
        findViewById<RecyclerView>(R.id.rv_city).adapter = chooseCityAdapter

        chooseProceAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Clears every flag first, so only the tapped province stays marked.
                pros.forEach {
                    it.isChoose = false
                }
                pros[position].isChoose = true
                chooseProceAdapter.replaceData(pros)
                groupPos = position
                // The cities list is the one the city adapter was built with, so it is cleared and
                // refilled instead of replaced.
                cities.clear()
                if (pros[position].child != null) {
                    cities.addAll(pros[position].child!!)
                } else {
                    cities.add(pros[position])
                }
                chooseCityAdapter.replaceData(cities)
            }
        })
        chooseCityAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var intent = Intent()
                intent.putExtra("get_city_id", chooseCityAdapter.data[position].id)
                intent.putExtra("get_city", chooseCityAdapter.data[position].desc)
                intent.putExtra("get_pro", chooseProceAdapter.data[groupPos].id)
                // Result code -1 is RESULT_OK.
                setResult(-1, intent)
                finish()
            }
        })
    }

    private fun initLayout(rv: RecyclerView) {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = layoutManager

        // The fixed-size hint tells the RecyclerView that content changes will not change its own
        // size.
        rv.setHasFixedSize(true)
        rv.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }
}
