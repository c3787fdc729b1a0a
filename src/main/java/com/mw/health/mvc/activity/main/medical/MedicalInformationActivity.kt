/*
 * Builds the medicine information screen: a grid of tag chips on top and an indexed list below,
 * each filled by its own POST request. initView sets up both adapters and their click listeners,
 * then sends getNormalMedical and getMedicals. Each passes a what code to the inherited
 * dealWithData, and the parsed JSON array comes back through the override keyed by that code, 0
 * for tags and 1 for the index list. Tapping a tag opens MedicalByIllActivity with the item's
 * type, name and id; tapping an index entry opens DetailWebActivity for that entry.
 */
package com.mw.health.mvc.activity.main.medical

import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.main.ill.SectionInquiryActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.medical.MedicalIndextAdapter
import com.mw.health.mvc.adapter.medical.MedicalTitleAdapter
import com.mw.health.mvc.bean.medical.MedicalIndexBean
import com.mw.health.mvc.bean.medical.NormalMedicalIFBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.DialogUtils
import com.mw.health.util.JsonTraslation
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_medical_infomation.*

import me.yokeyword.indexablerv.IndexableAdapter

import org.json.JSONArray

class MedicalInformationActivity : BaseActivity(){

    /**
     * Backing list shared with tagAdapter and read by position in the span lookup; entries are
     * appended when the tag request returns.
     */
    var normalmedical: ArrayList<NormalMedicalIFBean?> = ArrayList()
    private lateinit var tagAdapter: MedicalTitleAdapter
    private var mMargin: Int = 0
    private var mPaddingSize: Int = 0
    private lateinit var mSearchHistoryPaint: Paint
    private var mAdapter: MedicalIndextAdapter? = null

    override fun getActivityId(): Int = R.layout.activity_medical_infomation

    override fun initView() {

        showTitleText("药品信息")
        search_header.setOnClickListener(this)
        initAdapter()
        onlistener()
        tv_section_inquiry.setOnClickListener(this)

        mSearchHistoryPaint = Paint()
        mSearchHistoryPaint.textSize = DensityUtils.sp2px(this, 13f).toFloat()
        // Horizontal padding of 20sp is counted twice, left and right; with the 16dp margin it is
        // added to each measured label width.
        mPaddingSize = DensityUtils.sp2px(this, 20f) * 2
        mMargin = DensityUtils.dp2px(this, 16f)

        val wm = windowManager
        val width = wm.getDefaultDisplay().getWidth()

        // The grid has one span per display pixel, so getSpanSize can return a chip's pixel width
        // as its span count. For example, on a 1080 px screen with padding 120 px and margin 48
        // px, a 100 px label takes 268 of 1080 spans, and a chip moves to a new row when too few
        // spans remain in the current one.
        val manager = GridLayoutManager(this, width)
        tagAdapter = MedicalTitleAdapter(this, R.layout.item_tag_title, normalmedical)
        rv_tag.setHasFixedSize(true)
        rv_tag.adapter = tagAdapter
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                val textWidth = mSearchHistoryPaint.measureText(normalmedical[position]!!.name).toInt() + mPaddingSize + mMargin// padding=20sp*2   margin=16dp
                // A span size above the span count is rejected by GridLayoutManager, so an
                // oversized label is capped at the full width and fills a whole row.
                return if (textWidth > width) {
                    width
                } else {
                    textWidth
                }
            }
        }
        rv_tag.layoutManager = manager
        tagAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val intent = Intent(this@MedicalInformationActivity, MedicalByIllActivity::class.java)
                // Type "1" marks an illness entry; any other value is sent as symptoms.
                if ((tagAdapter!!.getData().get(i) as NormalMedicalIFBean)!!.type == "1"){
                    intent.putExtra("check_medical_type", "ill")
                }else{
                    intent.putExtra("check_medical_type", "symptoms")
                }
                intent.putExtra("ill_name", (tagAdapter!!.getData().get(i) as NormalMedicalIFBean)!!.name)
                intent.putExtra("ill_id", (tagAdapter!!.getData().get(i) as NormalMedicalIFBean)!!.id)
                startActivity(intent)
            }
        })
        // Both requests go out after the adapters and layout managers are attached, so results
        // reaching dealWithData find their targets ready.
        getNormalMedical()
        getMedicals()
    }

    private fun initAdapter() {
        indexableLayout.setLayoutManager(LinearLayoutManager(this))
        mAdapter = MedicalIndextAdapter(this)
        indexableLayout.setAdapter(mAdapter)
        indexableLayout.setOverlayStyle_Center()
        indexableLayout.setCompareMode(0)
    }

    private fun onlistener(){
        mAdapter!!.setOnItemContentClickListener(object : IndexableAdapter.OnItemContentClickListener<MedicalIndexBean> {
            override fun onItemClick(v: View?, originalPosition: Int, currentPosition: Int, entity: MedicalIndexBean) {
                val intent = Intent(this@MedicalInformationActivity, DetailWebActivity::class.java)
                intent.putExtra("kind_id", "004")
                intent.putExtra("res_id", entity.id)
                startActivity(intent)
            }
        })
    }


    private fun getNormalMedical(){
        // The tag request adds type and rc to the base parameters from getReqParms; what code 0
        // routes its response to the tag branch.
        val request = NoHttp.createStringRequest("https://www.healthportal.example/app/illnessAndSymptom/list.do", RequestMethod.POST)
        val parms = getReqParms()
        parms.put("type", "1")
        parms.put("rc", "1")
        dealWithData(0, request as StringRequest, parms)
    }

    private fun getMedicals(){
        // The loading dialog stays up until the what 1 branch dismisses it.
        DialogUtils.newShow(this)
        val request = NoHttp.createStringRequest("https://www.healthportal.example/app/medicinal/getListWithIdAndName.do", RequestMethod.POST)
        dealWithData(1, request as StringRequest, getReqParms())
    }

    /**
     * Receives the parsed JSON array for the request started with the same what code.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        val list = ArrayList<NormalMedicalIFBean>()
        when(what){
            0 -> {
                val gosonlist = JsonTraslation.JsonToBean<List<NormalMedicalIFBean>>(NormalMedicalIFBean::class.java, array.toString())
                if (gosonlist != null) {
                    // Keeps at most the first ten entries: 25 results give 10 tags, 4 give 4; a
                    // null parse adds nothing but still refreshes the adapter.
                    val lenth = if (gosonlist.size > 10) 10 else gosonlist.size
                    for (x in 0..lenth - 1){
                        list.add(gosonlist.get(x))
                    }
                }
                // Results are appended to normalmedical rather than replacing earlier entries.
                normalmedical.addAll(list)
                tagAdapter!!.replaceData(normalmedical)
            }
            1 -> {
                val gosonlist = JsonTraslation.JsonToBean(MedicalIndexBean::class.java, array.toString()) as List<MedicalIndexBean>
                // Replaces the index list contents with the parsed entries, then closes the dialog
                // opened in getMedicals.
                mAdapter!!.setDatas(gosonlist)
                DialogUtils.newDismiss()
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the search header and section inquiry views registered in initView lead anywhere;
        // other ids do nothing.
        when (v!!.id){
            R.id.search_header -> {
                val intent = Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title", "medical")
                intent.putExtra("type", "medical")
                startActivity(intent)
            }
            R.id.tv_section_inquiry -> {
                val intent = Intent(this, SectionInquiryActivity::class.java)
                intent.putExtra("moudle_id", "medical")
                startActivity(intent)
            }
        }
    }


}
