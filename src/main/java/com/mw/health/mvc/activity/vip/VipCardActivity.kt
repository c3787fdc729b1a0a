/*
 * Shows a vertical RecyclerView list of IntegalBean rows with an inflated header on top. The
 * header's QR icon opens QRDialogActivity. initView builds the adapter first, then attaches the
 * header, wires the RecyclerView and finally loads the data. The integals list is the data source
 * handed to the adapter.
 */
package com.mw.health.mvc.activity.vip

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.adapter.VipIntergalAdapter
import com.mw.health.mvc.bean.IntegalBean

class VipCardActivity : BaseActivity() {

    /**
     * The same list instance is passed to the adapter constructor and to replaceData, so the two
     * share one backing list.
     */
    var integals = ArrayList<IntegalBean>()

    override fun onClick(v: View?) {
        // Only the header's iv_qr view registers this activity as its click listener, so v is not
        // expected to be null here.
        when (v!!.id) {
            R.id.iv_qr -> {
                startActivity(Intent(this@VipCardActivity, QRDialogActivity::class.java))
            }

        }
    }

    lateinit var vipIntergalAdapter : VipIntergalAdapter
    override fun initView() {
        showTitleText("积分明细")
        var lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.VERTICAL
        vipIntergalAdapter = VipIntergalAdapter(R.layout.item_integal_layout, integals)
        // Must run after the adapter is assigned, because addHeaderView uses the lateinit
        // vipIntergalAdapter and would throw if it were unset.
        addHeaderView()
        findViewById<RecyclerView>(R.id.rv_vip_card).layoutManager = lm
        findViewById<RecyclerView>(R.id.rv_vip_card).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_vip_card).adapter = vipIntergalAdapter
        initData()
    }

    private fun initData() {
        // 0..2 is inclusive, so three empty IntegalBean rows are appended on each call.
        for (i in 0..2) {
            integals.add(IntegalBean())
        }
        vipIntergalAdapter.replaceData(integals)
    }

    private fun addHeaderView() {
        // The header is inflated with a null parent, so the adapter decides how it is attached.
        var view : View? = LayoutInflater.from(this).inflate(R.layout.header_integal_layout, null)

        view!!.findViewById<ImageView>(R.id.iv_qr).setOnClickListener(this)

        vipIntergalAdapter.addHeaderView(view)
    }

    override fun getActivityId(): Int {
        return R.layout.activity_vip_card
    }

}
