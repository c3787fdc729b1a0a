/*
 * Builds a two-pane picker: an expandable list of departments whose children are sub-sections,
 * next to a list of the illnesses in the selected sub-section. Tapping an illness opens a screen
 * chosen by the module type read from the intent. getIlls hands a POST request to the inherited
 * dealWithData with code 0, and the JSON array reply handled under what 0 rebuilds mData through
 * initSections, createSectionInquiryBean or createNoSubSection, and createIllness. The first group
 * is then selected. initView must attach the adapters and listeners before the request starts,
 * because the reply handler notifies both adapters.
 */
package com.mw.health.mvc.activity.main.ill

import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ExpandableListView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.main.doctor.FamousDoctorByIllActivity
import com.mw.health.mvc.activity.main.medical.MedicalByIllActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.SectionChildAdapter
import com.mw.health.mvc.adapter.SectionInquiryAdapter
import com.mw.health.mvc.bean.SectionBean
import com.mw.health.mvc.bean.SectionChildBean
import com.mw.health.mvc.bean.SectionInquiryBean
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_section_inquiry.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SectionInquiryActivity : BaseActivity(), ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    /**
     * Replaced in initView by the "moudle_id" extra; "ill", "medical" and "fm_hospital" pick the
     * title, the search extras and the screen an illness tap opens.
     */
    var moudleType = "ill"//表示从哪个模块跳转过来
    /**
     * Group list backing mAdapter; a group's position in this list is its index here, and its
     * children come from sectionInquiryBeanList.
     */
    private val mData = ArrayList<SectionBean>()
    private lateinit var mAdapter: SectionInquiryAdapter
    private lateinit var illAdapter: SectionChildAdapter
    private lateinit var mIllData : ArrayList<SectionChildBean>

    override fun getActivityId(): Int {
        return R.layout.activity_section_inquiry
    }

    override fun initView() {
        moudleType = intent.getStringExtra("moudle_id")
        // Any other module value leaves the title unchanged.
        when(moudleType){
            "ill" ->{
                showTitleText("按科室筛选疾病")
            }
            "medical" ->{
                showTitleText("按疾病筛选药品")
            }
            "fm_hospital" ->{
                showTitleText("按疾病查找医生")
            }
        }
        ll_search_ill.setOnClickListener(this)
        mIllData = ArrayList<SectionChildBean>()
        // The adapter is given mData itself, so later changes made by initSections appear after
        // notifyDataSetChanged.
        mAdapter = SectionInquiryAdapter(mData,this)
        ex_section_list.setAdapter(mAdapter)

        illAdapter = SectionChildAdapter(this,R.layout.expand_child_item,mIllData)
        var ll = LinearLayoutManager(this)
        ll.orientation = LinearLayoutManager.VERTICAL
        rv_ill_list.layoutManager = ll
        rv_ill_list.setHasFixedSize(true)
        rv_ill_list.itemAnimator = DefaultItemAnimator()
        rv_ill_list.adapter = illAdapter

        mAdapter.notifyDataSetChanged()

        ex_section_list.setOnGroupExpandListener(this)
        ex_section_list.setOnChildClickListener(this)

        // "ill" opens IllAskActivity and "fm_hospital" opens FamousDoctorByIllActivity; any other
        // value opens MedicalByIllActivity. Every branch adds "ill_id".
        illAdapter.setOnItemClickListener { adapter, view, position ->
            val it:Intent
            if(moudleType == "ill"){
                it = Intent(this@SectionInquiryActivity,IllAskActivity::class.java)
                it.putExtra("ill_name", (illAdapter.data[position] as SectionChildBean).name)
            }else if(moudleType == "fm_hospital"){
                it = Intent(this@SectionInquiryActivity,FamousDoctorByIllActivity::class.java)
                it.putExtra("ill_name", (illAdapter.data[position] as SectionChildBean).name)
            }else{
                it = Intent(this@SectionInquiryActivity,MedicalByIllActivity::class.java)
            }
            // This check sits outside the chain above, so only "medical" adds "check_medical_type"
            // and "ill_name"; an unknown module reaches MedicalByIllActivity with "ill_id" alone.
            if(moudleType == "medical"){
                it.putExtra("check_medical_type", "ill")
                it.putExtra("ill_name", (illAdapter.data[position] as SectionChildBean).name)
            }
            it.putExtra("ill_id", (illAdapter.data[position] as SectionChildBean).id)
            startActivity(it)
        }

        // Started last so the reply always finds the adapters and listeners in place.
        getIlls()
    }

    /**
     * Shows the illnesses of the group's first sub-section and marks child 0 as selected; the
     * group needs at least one sub-section or index 0 throws. For a group built by
     * createNoSubSection, that first entry is its only placeholder.
     */
    private fun showVirSubSectionIllnesses( groupPosition: Int) {
        if(mIllData.size >0){
            mIllData.clear()
        }
        // illBeans is null when the JSON had no "illnesses" array, so an empty list is shown
        // instead.
        mIllData.addAll(mData[groupPosition].sectionInquiryBeanList[0].illBeans ?: ArrayList())
        illAdapter.replaceData(mData[groupPosition].sectionInquiryBeanList[0].illBeans ?: ArrayList())
        mAdapter.setSelectedChildItem(groupPosition,0)
        mAdapter.notifyDataSetChanged()
        illAdapter.notifyDataSetChanged()
    }

    /**
     * Fills mData with sample data: 10 groups of 10 sub-sections of 10 named illnesses, 1000
     * illnesses in all, none with ids.
     */
    private fun initData() {
        var item:SectionBean
        var sub:SectionInquiryBean
        for(i in 0 .. 9 ){
            item = SectionBean()
            item.name = "内科$i"
            val subList = ArrayList<SectionInquiryBean>()
            for(j in 0 .. 9){
                sub = SectionInquiryBean()
                sub.name = item.name + " 分支" + j
                val illList = ArrayList<SectionChildBean>()
                for (k in 0..9){
                    val child = SectionChildBean()
                    child.name = item.name + " "+ sub.name +" 第三级疾病"+k
                    illList.add(child)
                }
                sub.illBeans = illList
                subList.add(sub)
            }
            item.sectionInquiryBeanList = subList
            mData.add(item)
        }


    }

    /**
     * Only appends to mData; the caller clears it first. An element that is not a JSONObject
     * throws ClassCastException. An entry with a "children" array keeps its real sub-sections, and
     * any other entry is wrapped as a single placeholder.
     */
    @Throws(JSONException::class)
    private fun initSections(jsonArray: JSONArray?) {
        if (jsonArray == null) {
            return
        }
        var itemSb:SectionBean
        for (i in 0..jsonArray.length() - 1) {
            val jsonItemSb = jsonArray.get(i) as JSONObject
            val itemId = jsonItemSb.optString("id", "")
            if ("-1" == itemId) {
                //id = -1 的情况
                itemSb = createNoSubSection(jsonItemSb)
                if (itemSb == null) {
                    continue
                }
                // Each id "-1" entry goes to index 0, so for [A, B(-1), C(-1)] mData ends as [C,
                // B, A].
                mData.add(0, itemSb)
                continue
            }
            val itemName = jsonItemSb.optString("name", "")
            itemSb = SectionBean()
            itemSb.id = itemId
            itemSb.name = itemName
            val jsonItems = jsonItemSb.opt("children")
            if (jsonItems is JSONArray) {
                itemSb.sectionInquiryBeanList = createSectionInquiryBean(jsonItems)
                mData.add(itemSb)
            }else{
                itemSb = createNoSubSection(jsonItemSb)
                if (itemSb == null) {
                    continue
                }
                mData.add(itemSb)
            }
        }
    }

    /**
     * Wraps a section's own illnesses in one sub-section with id "-1" and an empty name, so code
     * that reads sectionInquiryBeanList[0] has an entry.
     */
    @Throws(JSONException::class)
    private fun createNoSubSection(jsonItemSb: JSONObject): SectionBean {
        val itemSb = SectionBean()
        itemSb.id = jsonItemSb.optString("id", "")
        itemSb.name = jsonItemSb.optString("name", "")
        val illnesses = jsonItemSb.opt("illnesses")
        val sub = SectionInquiryBean()
        sub.id = "-1"
        sub.name = ""
        // A missing or non-array "illnesses" gives null, which the display code turns into an
        // empty list.
        sub.illBeans = if (illnesses is JSONArray) createIllness(illnesses) else null
        val subList = ArrayList<SectionInquiryBean>()
        subList.add(sub)
        itemSb.sectionInquiryBeanList = subList
        return itemSb
    }

    @Throws(JSONException::class)
    private fun createSectionInquiryBean(jsonArray: JSONArray?): ArrayList<SectionInquiryBean> {
        val sibList = ArrayList<SectionInquiryBean>()
        if (jsonArray == null) {
            return sibList
        }

        for (i in 0..jsonArray.length() - 1) {
            val itemSibJs = jsonArray.get(i) as JSONObject
            val itemId = itemSibJs.optString("id", "")
            val itemName = itemSibJs.optString("name", "")
            val jsIll = itemSibJs.opt("illnesses")
            val sib = SectionInquiryBean()
            sib.id = itemId
            sib.name = itemName
            sib.illBeans = if (jsIll is JSONArray) createIllness(jsIll) else null
            sibList.add(sib)
        }
        return sibList
    }

    @Throws(JSONException::class)
    private fun createIllness(jsonArray: JSONArray?): ArrayList<SectionChildBean> {
        val illnesses = ArrayList<SectionChildBean>()
        if (jsonArray == null) {
            return illnesses
        }
        for (i in 0..jsonArray.length() - 1) {
            val itemIllSb = jsonArray.get(i) as JSONObject
            // Illness ids default to "0", unlike section ids, which default to "".
            val itemId = itemIllSb.optString("id", "0")
            val itemName = itemIllSb.optString("name", "")

            val ill = SectionChildBean()
            ill.id = itemId
            ill.name = itemName
            illnesses.add(ill)
        }
        return illnesses
    }

    /**
     * Collapses every other group, so at most one stays open. A group for which haNoSubSection()
     * is true is collapsed again at once and its illnesses are shown directly, so it behaves like
     * a plain selectable row.
     */
    override fun onGroupExpand(groupPosition: Int) {
        var groupCount = ex_section_list.expandableListAdapter.groupCount
        for(i in 0 until groupCount){
            if(i != groupPosition){
                ex_section_list.collapseGroup(i)
            }
        }
        if (mData[groupPosition].haNoSubSection()) {
            ex_section_list.collapseGroup(groupPosition)
            showVirSubSectionIllnesses(groupPosition)
            return
        }
    }

    /**
     * Shows the tapped sub-section's illnesses through replaceData and moves the selection marker
     * to it. Returning true reports the click as handled.
     */
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        mIllData.addAll(mData[groupPosition].sectionInquiryBeanList[childPosition].illBeans ?: ArrayList())
        illAdapter.replaceData(mData[groupPosition].sectionInquiryBeanList[childPosition].illBeans ?: ArrayList())
        mAdapter.setSelectedChildItem(groupPosition, childPosition)
        mAdapter.notifyDataSetChanged()
        illAdapter.notifyDataSetChanged()
        return true
    }

    /**
     * Request code 0 here matches the branch handled in dealWithData.
     */
    private fun getIlls() {
        val request = NoHttp.createStringRequest("https://api.example/app/illness/getByDepartment.do", RequestMethod.POST)
                as StringRequest
        dealWithData(0, request, reqParms)
    }

    @Throws(JSONException::class)
    override fun dealWithData(array: JSONArray, what: Int) {
        when (what) {
            0 -> {
                // initSections only adds, so clearing first makes a repeated reply replace the
                // groups instead of doubling them.
                mData.clear()
                mAdapter.notifyDataSetChanged()
                initSections(array)
                // Auto-selects the first group only when it has a sub-section; this guard keeps
                // index 0 in showVirSubSectionIllnesses from failing on an empty reply.
                if (mData.isNotEmpty() && mData[0].sectionInquiryBeanList.isNotEmpty()) {
                    showVirSubSectionIllnesses(0)
                }
            }
        }
    }

    /**
     * The search screen always gets "search_title" "ill" and a "type" equal to the module; an
     * unrecognised module opens the search with neither extra.
     */
    override fun onClick(v: View?) {
        var it:Intent
        if(v!!.id == R.id.ll_search_ill){
            it = Intent(this,SearchNormalActivity::class.java)
            when(moudleType){
                "ill" ->{
                    it.putExtra("search_title", "ill")
                    it.putExtra("type", "ill")
                }
                "medical" ->{
                    it.putExtra("search_title", "ill")
                    it.putExtra("type", "medical")
                }
                "fm_hospital" ->{
                    it.putExtra("search_title", "ill")
                    it.putExtra("type", "fm_hospital")
                }
            }

            startActivity(it)
        }
    }
}
