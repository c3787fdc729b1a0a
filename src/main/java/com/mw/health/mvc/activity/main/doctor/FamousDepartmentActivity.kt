/*
 * Shows one hospital's departments in two vertical lists: the first lists top-level departments,
 * and the second lists the sub-sections of whichever department is selected. initView wires both
 * adapters and starts one POST request; the parsed response arrives in dealWithData, which fills
 * the shared mData list and preselects the first entry. A department tap updates the selection
 * flag and index pos, and a sub-section tap reads mData[pos] to open OrgDoctorActivity, so pos
 * must point at the department whose children are on screen.
 */
package com.mw.health.mvc.activity.main.doctor

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.FamousDepartmentAdapter
import com.mw.health.mvc.adapter.SectionChildAdapter
import com.mw.health.mvc.bean.SectionChildBean
import com.mw.health.mvc.bean.SectionInquiryBean
import com.mw.health.util.JsonTraslation
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import org.json.JSONArray

class FamousDepartmentActivity : BaseActivity() {

    lateinit var famousDepartmentAdapter : FamousDepartmentAdapter
    private lateinit var illAdapter : SectionChildAdapter
    /**
     * Each bean's illBeans holds that department's sub-sections, and the child adapter is handed
     * that same list when its department is chosen.
     */
    private var mData : ArrayList<com.mw.health.mvc.bean.SectionInquiryBean> = ArrayList()
    private var mChildData : ArrayList<com.mw.health.mvc.bean.SectionChildBean> = ArrayList()


    override fun initView() {
        // The hospital name and id arrive as extras, and the same keys are written again when this
        // screen opens the doctor list or the search screen.
        orgName = intent.getStringExtra("003")
        showTitleText("${orgName}科室")
        orgId = intent.getStringExtra("org_id")
        findViewById<RelativeLayout>(R.id.search_header).setOnClickListener(this)
        val rvDepartment = findViewById<RecyclerView>(R.id.rv_hospital_department)
        initAttr(rvDepartment)

        val rvChildDepartment = findViewById<RecyclerView>(R.id.rv_hospital_department_child)
        initAttr(rvChildDepartment)
        famousDepartmentAdapter = FamousDepartmentAdapter(R.layout.expand_section_item, mData,this)
        illAdapter = SectionChildAdapter(this, R.layout.expand_child_item, mChildData)
        rvDepartment.adapter = famousDepartmentAdapter
        rvChildDepartment.adapter = illAdapter
        // The index is stored in pos before setChoose runs, so later child taps resolve against
        // the department just picked.
        famousDepartmentAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                pos = i
                setChoose(i)
            }
        })

        illAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // The sub-section's own id goes out under the department-id extra, and the title
                // joins the hospital name with the sub-section name.
                startJump(orgId,mData[pos].illBeans[i].id,
                        "${orgName} - ${mData[pos].illBeans[i].name}")
            }
        })
        getHospitalDepart()
    }
    var orgId = ""
    var orgName = ""
    /**
     * Stays -1 until a response with at least one department sets it to 0.
     */
    var pos = -1
    private fun initAttr(rvDepartment: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvDepartment.layoutManager = linearLayoutManager
        rvDepartment.setHasFixedSize(true)
    }

    /**
     * The parameter shadows the pos field, which the click listener has already set to the same
     * value. Every flag is cleared first, so exactly one department is marked chosen.
     */
    private fun setChoose(pos : Int){
        for (bean in mData){
            bean.ischoose = false
        }
        mData[pos].ischoose = true
        famousDepartmentAdapter.replaceData(mData)
        // a department without sub-sections opens its doctor list directly
        if(mData[pos].illBeans == null || mData[pos].illBeans.size == 0){
            val list = ArrayList<SectionChildBean>()
            illAdapter.replaceData(list)
            startJump(orgId,mData[pos].id,mData[pos].name)
        }else illAdapter.replaceData(mData[pos].illBeans)
    }

    /**
     * hid fills the hospital extra and dep fills org_id, so the next screen receives this hospital
     * plus either a department id or a sub-section id.
     */
    private fun startJump(hid : String, dep:String, name : String){
        val intent = Intent(this, OrgDoctorActivity::class.java)
        intent.putExtra("hospital",hid)
        intent.putExtra("org_id",dep)
        intent.putExtra("003",name)
        startActivity(intent)
    }
    private fun getHospitalDepart() {
        val req = NoHttp.createStringRequest("https://www.clinic-portal.example/app/org/getHospitalDep.do", RequestMethod.POST) as StringRequest
        // reqParms comes from the base class, and orgId is added to it before sending.
        val jsonObject = reqParms
        jsonObject.put("orgId", ""+orgId)
        // The request code 0 is the value that dealWithData checks for.
        dealWithData(0,req,jsonObject)
    }

    override fun getActivityId(): Int {
        return R.layout.activity_famous_department
    }

    override fun onClick(v: View?) {
        if(v!!.id == R.id.search_header){
            val intent = Intent(this, SearchNormalActivity::class.java)
            intent.putExtra("search_title","fm_ins")
            intent.putExtra("org_id",orgId)
            intent.putExtra("003",orgName)
            startActivity(intent)
        }
    }

    /**
     * The loop assumes the parsed list has one bean per array element, in the same order, so
     * list[i] matches the i-th JSON object.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        if(what == 0){
            val list = JsonTraslation.JsonToBean(SectionInquiryBean::class.java, array.toString()) as List<com.mw.health.mvc.bean.SectionInquiryBean>

            val size = array.length()
            for (i in 0..size-1) {
                val delObj = array.getJSONObject(i)
                // optJSONArray gives null when a department has no children array, and those beans
                // keep their parsed illBeans.
                val diseasesArray = delObj.optJSONArray("children")
                if(diseasesArray!= null ){
                    val illList = JsonTraslation.JsonToBean(SectionChildBean::class.java, diseasesArray.toString()) as List<com.mw.health.mvc.bean.SectionChildBean>
                    list[i].illBeans = illList
                }
            }
            mData.addAll(list)
            // With an empty response, nothing is selected and pos stays -1.
            if(mData.size == 0) return
            // For example, with three departments where the first has two children, the first list
            // shows three rows with the first marked, the second list shows two rows, and pos
            // becomes 0.
            mData[0].ischoose = true
            famousDepartmentAdapter.replaceData(mData)
            if(mData[0].illBeans != null && mData[0].illBeans.size != 0) illAdapter.replaceData(mData[0].illBeans)
            pos = 0
        }
    }
}
