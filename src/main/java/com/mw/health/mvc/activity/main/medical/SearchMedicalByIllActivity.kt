/*
 * Shows departments as three levels: generated sections expand into sub-branches, and tapping a
 * sub-branch lists its illnesses below. initView builds both adapters over the mData and mIllData
 * lists, fills mData through initData and only then registers the listeners. onGroupExpand keeps a
 * single section open, and onChildClick swaps the chosen branch's illnesses into the list and
 * marks the selection. Tapping the header opens the general search screen, and tapping an illness
 * opens MedicalByIllActivity.
 */
package com.mw.health.mvc.activity.main.medical

import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ExpandableListView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.SectionChildAdapter
import com.mw.health.mvc.adapter.SectionInquiryAdapter
import com.mw.health.mvc.bean.SectionBean
import com.mw.health.mvc.bean.SectionChildBean
import com.mw.health.mvc.bean.SectionInquiryBean
import kotlinx.android.synthetic.main.activity_search_medical_by_ill.*

class SearchMedicalByIllActivity : BaseActivity(), ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {
    private var mData = ArrayList<SectionBean>()
    private lateinit var mAdapter: SectionInquiryAdapter
    // Set to an empty list in initView before illAdapter is built over it. onChildClick adds to it
    // on every child tap.
    private lateinit var mIllData: MutableList<SectionChildBean>
    private lateinit var illAdapter: SectionChildAdapter

    override fun getActivityId(): Int {
        return R.layout.activity_search_medical_by_ill
    }

    override fun initView() {
        showTitleText("按科室筛选疾病")
        search_header.setOnClickListener(this)
        mIllData = ArrayList()
        mAdapter = SectionInquiryAdapter(mData, this)
        ex_section_list.setAdapter(mAdapter)
        illAdapter = SectionChildAdapter(this, R.layout.expand_child_item, mIllData)
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager!!.orientation = RecyclerView.VERTICAL
        rv_ill_list.layoutManager = linearLayoutManager
        rv_ill_list!!.setHasFixedSize(true)
        rv_ill_list.itemAnimator = DefaultItemAnimator()
        rv_ill_list.adapter = illAdapter
        // Runs after both adapters exist and before the listeners are set, so no click can reach
        // an empty mData.
        initData()
        mAdapter.notifyDataSetChanged()
        ex_section_list.setOnGroupExpandListener(this)
        ex_section_list.setOnChildClickListener(this)
        illAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, MedicalByIllActivity::class.java)
            startActivity(intent)

        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.search_header -> {
                val intent = Intent(this, SearchNormalActivity::class.java) // 普通搜索
                intent.putExtra("search_title", "medical")
                startActivity(intent)
            }
        }
    }

    private fun initData() {
        // Builds 10 sections, each with 10 branches of 10 illnesses, so 1000 entries. With it=2,
        // inquiry=3 and an illness index of 4, the illness name is "内科2 内科2 分支3 第三级疾病4". The
        // section name appears twice because the branch name already starts with it.
        repeat(10) {
            val bean = SectionBean()
            bean.name = "内科$it"
            val inquiryBeans = ArrayList<SectionInquiryBean>()
            repeat(10) { inquiry ->
                //二级
                val inquiryBean = SectionInquiryBean()
                inquiryBean.name = bean.name + " " + "分支" + inquiry
                val illBeans = ArrayList<SectionChildBean>()
                repeat(10) {
                    val illBean = SectionChildBean()
                    illBean.name = bean.name + " " + inquiryBean.name + " " + "第三级疾病" + it
                    illBeans.add(illBean)
                }
                inquiryBean.illBeans = illBeans
                inquiryBeans.add(inquiryBean)
            }
            bean.sectionInquiryBeanList = inquiryBeans
            mData.add(bean)
        }
    }

    // Collapses every group but the one just expanded, so at most one section stays open. The
    // count comes from the list's own adapter.
    override fun onGroupExpand(groupPosition: Int) {
        //设置同一时间只能展开一组
        val adapter = ex_section_list.expandableListAdapter
        val groupCount = adapter.groupCount
        for (i in 0 until groupCount) {
            if (i != groupPosition) {
                ex_section_list.collapseGroup(i)
            }
        }
    }

    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        //选中子项并显示其疾病列表
        val sectionInquiryBeans = mData[groupPosition].sectionInquiryBeanList
        val currentSectionBeans = sectionInquiryBeans[childPosition]
        mIllData.addAll(currentSectionBeans.illBeans!!)
        // illBeans can't be null for generated data, since initData assigns a list to every
        // branch.
        illAdapter.replaceData(mData[groupPosition].sectionInquiryBeanList[childPosition].illBeans!!)
        // Records the selected group and child so the section adapter can mark it. Both adapters
        // are then notified to redraw.
        mAdapter.setSelectedChildItem(groupPosition, childPosition)
        mAdapter.notifyDataSetChanged()
        illAdapter.notifyDataSetChanged()
        // Returning true reports the child click as handled.
        return true
    }

}
