/*
 * Shows the user's recently viewed items in a paged list with pull-to-refresh and load-more, opens
 * a screen chosen by each item's type code on tap, and deletes an entry after a long press and
 * dialog confirmation. List pages go through the inherited dealWithData request helper with code
 * 0, and the parsed page comes back in dealWithPageData. Deletions use code 1 and come back in
 * dealWithData. The long-pressed position is kept in pos, which both the confirm button and the
 * delete response read. Refresh resets page to 1, and the page-1 response clears the list before
 * new items are added.
 */
package com.mw.health.mvc.activity.recent

import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.main.ill.IllAskActivity
import com.mw.health.mvc.activity.record.RecordDetailWebActivity
import com.mw.health.mvc.adapter.RecentAdapter
import com.mw.health.mvc.bean.RecentBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.view.DesignDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_recent.*

import org.json.JSONArray
import org.json.JSONObject

class RecentActivity : BaseActivity() {
    /**
     * Handles the two buttons of the delete dialog, which initDialog registers; confirm closes the
     * dialog and then deletes the entry at the position saved by the long-press listener.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.tv_delete_cancel->{
                designDialog.dismiss()
            }
            R.id.tv_delete_confirm->{
                designDialog.dismiss()
                deleteRecent(pos)
            }
        }
    }
    override fun getActivityId(): Int {
        return R.layout.activity_recent
    }
    lateinit var adapter: RecentAdapter
    lateinit var designDialog: DesignDialog
    private  var type: String?=null
    /**
     * page is 1-based, and totalPages is overwritten from every page response.
     */
    var page=1
    var totalPages=1
    /**
     * Stays -1 until a long press sets it, and is read again when the delete response arrives.
     */
    var pos=-1
    /**
     * This is the list handed to the adapter as its data, so clearing or removing from it changes
     * what the adapter shows.
     */
    private var recents = arrayListOf<RecentBean>()
    override fun initView() {
        setHasPage(true)
        showTitleText("最近浏览")
        initDialog()
        // Load-more runs only from a user drag, and content is disabled while a refresh or load is
        // running.
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setDisableContentWhenRefresh(true)
        refreshLayout!!.setDisableContentWhenLoading(true)
        refreshLayout!!.setEnableOverScrollDrag(false)
        refreshLayout!!.setEnableOverScrollBounce(false)
        refreshLayout!!.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Requests the next page only while pages remain; for example, on page 2 of 3,
                // page becomes 3, and a later drag shows no-more-data.
                if (page<totalPages){
                    page++
                    getRecentData()
                    // Ends the loading indicator after 2000 ms, whether or not the response has
                    // arrived.
                    refreshlayout.finishLoadMore(2000)

                }
                else{
                    refreshlayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Resetting to 1 makes dealWithPageData clear the old items, so the list is
                // replaced instead of appended to.
                page=1
                getRecentData()
                refreshlayout.finishRefresh(2000)
            }
        })
        type="1"
        adapter = RecentAdapter(R.layout.item_recent_layout,recents,this)
        adapter.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The type code picks the target: the eight codes 002 to 009 open
                // DetailWebActivity, with an extra value for 005, 003 and 008; 000 opens the
                // record detail; 001 opens the ill-ask screen; any other code does nothing.
                var type=(adapter.data[position] as RecentBean).type
                if (type=="002"||type=="003"||type=="005"||type=="004"||type=="006"||type=="007"||type=="009"||type=="008"){
                    var intent = Intent(this@RecentActivity,DetailWebActivity::class.java)
                    intent.putExtra("res_id", (adapter.data[position] as RecentBean).id)
                    intent.putExtra("kind_id",type)
                    if (type=="005"){
                        intent.putExtra("bid","")
                    }else if(type=="003"){
                        intent.putExtra("pid",(adapter.data[position] as RecentBean).pid)
                    }else if(type=="008"){
                        intent.putExtra("type",(adapter.data[position] as RecentBean).kinds)
                    }
                    startActivity(intent)
                }
                else if(type=="000"){
                    val intent= Intent(this@RecentActivity, RecordDetailWebActivity::class.java)
                    intent.putExtra("comment_id",(adapter.data[position] as RecentBean).id)
                    startActivity(intent)
                }
                else if(type=="001"){
                    val intent= Intent(this@RecentActivity, IllAskActivity::class.java)
                    intent.putExtra("ill_id",(adapter.data[position] as RecentBean).id)
                    intent.putExtra("ill_name",(adapter.data[position] as RecentBean).name)
                    startActivity(intent)
                }
            }

        }
        adapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener{
            override fun onItemLongClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int): Boolean {
                // Saves the position so that the confirm button knows which entry to delete.
                pos=position
                designDialog.show()
                return false
            }
        })

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_recent_list.layoutManager = layoutManager
        rv_recent_list.setHasFixedSize(true)
        rv_recent_list.itemAnimator = DefaultItemAnimator()
        rv_recent_list.adapter = adapter
        // The adapter shows this view while the list is empty.
        setEmptyView()
        getRecentData()
    }

    private fun setEmptyView() {
        val empty = LayoutInflater.from(this).inflate(R.layout.empty_view,null)
        adapter.setEmptyView(empty)
    }

    private fun getRecentData() {
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/myRecent/list.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        reqParms.put("page",page.toString()+"")
        val json = JSONObject()
        // userId goes inside the paramMap JSON, and it is an empty string when no user is stored.
        if (SharePreferenceUtils.getInstance().user!=null){
            json.put("userId",""+SharePreferenceUtils.getInstance().user.id)
        }else{
            json.put("userId","")
        }
        reqParms.put("paramMap",json)
        dealWithData(0,request,reqParms)
    }
    //删除
    private fun deleteRecent(pos: Int) {
        // The entry's operationId and id are sent as operationId and sourceId; unlike the list
        // request, userId here is a top-level parameter.
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/operation/delete.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        if (SharePreferenceUtils.getInstance().user!=null){
            reqParms.put("userId", "${SharePreferenceUtils.getInstance().user.id}")
        }else{
            reqParms.put("userId", "")
        }
        reqParms.put("operationId",""+recents[pos].operationId)
        reqParms.put("sourceId","${recents[pos].id}")
        dealWithData(1,request,reqParms)

    }

    private fun initDialog() {
        // Built once in initView and reused for every long press; both buttons route to this
        // activity's onClick.
        designDialog = DesignDialog(this, R.style.MyDialog, "")
        val contentView = layoutInflater.inflate(R.layout.dialog_delete_recent, null)
        val tv_delete_confirm = contentView.findViewById<TextView>(R.id.tv_delete_confirm)
        val tv_delete_cancel = contentView.findViewById<TextView>(R.id.tv_delete_cancel)
        tv_delete_confirm.setOnClickListener(this@RecentActivity)
        tv_delete_cancel.setOnClickListener(this@RecentActivity)
        designDialog.setContentView(contentView)
    }

    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        // Only responses with code 0 change the list; the stored totalPages limits onLoadMore.
        this.totalPages=totalPages
        if (what==0){
            // The first page replaces the list, and later pages are appended after the existing
            // items.
            if (page==1){
                recents.clear()
                adapter.notifyDataSetChanged()
            }
            //解析最近浏览列表
            val beans = JsonTraslation.JsonToBean<List<RecentBean>>(RecentBean::class.java, array.toString())
                // Adds the parsed JSON array of RecentBean items to the end of the list.
                adapter.addData(beans)
        }
    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        if (what==1){
            ToastUtils.showToast("删除成功")
            // Removes the entry at pos as it is when the response arrives, then refreshes the
            // adapter from recents.
            recents.removeAt(pos)
            adapter.replaceData(recents)
        }
    }
}
