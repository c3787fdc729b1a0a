/*
 * Lets the user browse departments in an expandable list that initData fills in memory and that
 * keeps only one group open at a time. A second list below it, backed by a disease adapter, opens
 * FamousDoctorByIllActivity when an item is tapped. The search header opens the shared search
 * screen in disease mode. Child rows of the expandable list consume their clicks without acting on
 * them.
 */
package com.mw.health.mvc.activity.main.doctor

import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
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

import kotlinx.android.synthetic.main.activity_search_by_ill.*

class SearchByIllActivity : BaseActivity(), ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {


    private lateinit var illAdapter: SectionChildAdapter
    private lateinit var mAdapter: SectionInquiryAdapter
    // Backing list for the disease RecyclerView; it is created in initView before the adapter that
    // wraps it.
    private lateinit var mIllData: ArrayList<SectionChildBean>
    // Backs the expandable list; initData fills it after the adapter already holds it.
    private var mData: ArrayList<SectionBean> = ArrayList()
    override fun getActivityId(): Int {
        return R.layout.activity_search_by_ill
    }

    override fun initView() {
        showTitleText("按科室筛选疾病")
        search_header.setOnClickListener(this)
        mIllData = ArrayList()
        mAdapter = SectionInquiryAdapter(mData, this)
        ex_section_list.setAdapter(mAdapter)
        illAdapter = SectionChildAdapter(this, R.layout.expand_child_item, mIllData)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_ill_list.layoutManager = layoutManager
        rv_ill_list.setHasFixedSize(true)
        rv_ill_list.itemAnimator = DefaultItemAnimator()
        rv_ill_list.adapter = illAdapter
        initData()
        // Needed because initData filled mData after the adapter was created over it.
        mAdapter.notifyDataSetChanged()
        ex_section_list.setOnGroupExpandListener(this)
        ex_section_list.setOnChildClickListener(this)
        illAdapter.setOnItemClickListener { adapter, view, position ->

            val intent = Intent(this, FamousDoctorByIllActivity::class.java)
            // Starts the screen without extras, so the tapped position does not reach it.
            startActivity(intent)

        }
    }
    //init data
    private fun initData() {
        // Builds 10 sections of 10 branches of 10 diseases. For example, i=2, j=3, k=4 gives the
        // branch "内科2 分支3" and the disease "内科2 内科2 分支3 第三级疾病4", because the branch name already
        // contains the section name.
        for (i in 0..9) {
            val bean = SectionBean()
            bean.name = "内科$i"
            val beanList: MutableList<SectionInquiryBean> = ArrayList()
            for (j in 0..9) {
                val bean1 = SectionInquiryBean()
                bean1.name = bean.name + " 分支" + j
                val ills: MutableList<SectionChildBean> = ArrayList()
                for (k in 0..9) {
                    val bean2 = SectionChildBean()
                    bean2.name = bean.name + " " + bean1.name + " 第三级疾病" + k
                    ills.add(bean2)
                }
                bean1.illBeans = ills
                beanList.add(bean1)
            }
            bean.sectionInquiryBeanList = beanList
            mData.add(bean)
        }
    }

    // Collapses every other group so at most one stays open; expanding group 4 collapses groups
    // 0–3 and 5–9.
    override fun onGroupExpand(groupPosition: Int) {
        val adapter = ex_section_list.expandableListAdapter
        val count = adapter.groupCount
        for (i in 0 until count) {
            if (i != groupPosition) {
                ex_section_list.collapseGroup(i)
            }
        }
    }


    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // Returning true marks the click as handled, so tapping a child row does nothing further.
        return true
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.search_header -> {
                val intent = Intent(this, SearchNormalActivity::class.java)
                // Only the search mode is passed, with no hospital or department scope.
                intent.putExtra("search_title", "ill")
                startActivity(intent)
            }
        }
    }

}
