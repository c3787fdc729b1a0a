/*
 * Shows a paged list of the user's orders filtered by status "3" in a RecyclerView with
 * pull-to-refresh and load-more. Taps on two item buttons go through a Handler: one deletes the
 * order with a POST, and the other opens SubmissionCommentsActivity for a result. List requests
 * use code 0, and their pages arrive in dealWithPageData, which empties the list when page is 1
 * and otherwise appends. The fields pos, page and deletingBean carry state from a click to its
 * request and from a request to its response.
 */
package com.mw.health.mvc.activity.record

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.adapter.UserOrderAdapter
import com.mw.health.mvc.bean.order.OrderBean
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.Request
import com.yanzhenjie.nohttp.rest.StringRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WaitRecordActivity : BaseActivity() {

    /**
     * Index of the last clicked row, set just before a message is sent; the handler reads this
     * field rather than the message's obj or arg1.
     */
    internal var pos: Int = 0
    /**
     * Order whose delete request was last sent; dealWithData finds its row by indexOf, so if a
     * refresh has replaced the rows in the meantime, nothing is removed.
     */
    private lateinit var deletingBean: OrderBean

    private lateinit var waitAdapter:UserOrderAdapter
    /**
     * One-based page number sent with each list request; together with totalPages it decides
     * whether load-more asks for another page.
     */
    internal var  page = 1
    var totalPages :Int = 1

    private var recordBeans = ArrayList<OrderBean>()

    @SuppressLint("HandlerLeak")
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                // Code 22 comes from the first item button and starts deletion of the row at pos.
                22-> { deletingBean = waitAdapter.data.get(pos) as OrderBean; deleteOrder(deletingBean.id) }
                23->{
                    var intent = Intent(this@WaitRecordActivity,SubmissionCommentsActivity::class.java)
                    var bean = waitAdapter.data.get(pos) as OrderBean
                    intent.putExtra("order_id", bean.id)
                    intent.putExtra("parent_id", bean.sourceId)
                    intent.putExtra("comment_name", bean.productName)
                    intent.putExtra("moudle_id", bean.kinds)
                    // Request code 12 is the one onActivityResult checks before reloading the
                    // list.
                    startActivityForResult(intent,12)
                }

            }
        }
    }


    override fun initView() {
        setHasPage(true)
        showTitleText("待评价")
        // Set at startup, so the launching activity receives RESULT_OK whenever this screen
        // finishes.
        setResult(RESULT_OK)
        waitAdapter = UserOrderAdapter(R.layout.item_order_layout, recordBeans, this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = findViewById<RecyclerView>(R.id.rv_record_list)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = waitAdapter
        waitAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Stored for the handler.
                pos = position
                when (view.getId()) {
                    R.id.tv_item_order_status_btn_1 -> {
                        val message = Message.obtain()
                        message.obj = position
                        message.what = 22
                        handler.sendMessage(message)
                    }
                    R.id.tv_item_order_status_btn_2 -> {
                        val message = Message.obtain()
                        message.arg1 = position
                        message.what = 23
                        handler.sendMessage(message)
                    }
                }
            }
        })

        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        smartRefreshLayout.setEnableAutoLoadMore(false)
        // Blocking content during refresh and load-more keeps taps off rows while they may be
        // cleared or appended.
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        smartRefreshLayout.setEnableOverScrollDrag(false)
        smartRefreshLayout.setEnableOverScrollBounce(false)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With totalPages = 3, pages 2 and 3 are fetched; at page 3 the footer shows that
                // there is no more data.
                if (page < totalPages) {
                    page++
                    getOrderList()
                    // The footer closes after a fixed 2000 ms delay, whether or not the response
                    // has arrived.
                    refreshLayout.finishLoadMore(2000)
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes dealWithPageData clear the old rows instead of appending to
                // them.
                page = 1
                getOrderList()
                refreshLayout.finishRefresh(2000)
            }
        })
        // The empty view is registered before the first load, so it appears if no rows are added.
        initEmptyView()
        getOrderList()
    }
    private fun initEmptyView() {
        val emptystate = LayoutInflater.from(this).inflate(R.layout.empty_view, null)
        waitAdapter!!.setEmptyView(emptystate)
    }

    private fun getOrderList() {
        val request: Request<String>? = NoHttp.createStringRequest("https://www.app-service.example/app/order/list.do", RequestMethod.POST)
        var jsonRequest = request as StringRequest
        try {
            val req_parms = getReqParms()
            // The page is sent as a string; paramMap narrows the list to the stored user and
            // status "3".
            req_parms.put("page",page.toString()+"")
            var paramMap = JSONObject()
            paramMap.put("userId",SharePreferenceUtils.getInstance().user!!.id.toString()+"")
            paramMap.put("status","3")
            req_parms.put("paramMap",paramMap)
            // Code 0 sends the response to the what == 0 branch of dealWithPageData.
            dealWithData(0, jsonRequest, req_parms)
        } catch (e: JSONException) {
        }
    }

    private fun deleteOrder(orderid:String) {
        val request: Request<String>? = NoHttp.createStringRequest("https://www.app-service.example/app/order/delete.do", RequestMethod.POST)
        var jsonRequest = request as StringRequest
        try {
            val req_parms = getReqParms()
            req_parms.put("orderId", orderid)
            // Unlike the list request, the user id is put here without being converted to a
            // string.
            req_parms.put("userId",SharePreferenceUtils.getInstance().user!!.id)
            // Code 2 routes the reply to the deletion branch of dealWithData.
            dealWithData(2, jsonRequest, req_parms)
        } catch (e: JSONException) {
        }
    }

    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        // Each page response updates the total that onLoadMore compares page against.
        this.totalPages = totalPages
        if(what== 0) {
            // On the first page the backing list is cleared and handed to replaceData, so the new
            // rows start from an empty adapter.
            if (page == 1) { //第一页
                recordBeans.clear()
                waitAdapter!!.replaceData(recordBeans)
            }
            // This local list shadows the field; addData appends it, so page 2 lands after the
            // rows of page 1.
            var recordBeans = JsonTraslation.JsonToBean(OrderBean::class.java, array.toString()) as List<OrderBean>?
            waitAdapter.addData(recordBeans!!)
        }
    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when(what){
            // Removes the row of the order being deleted. Code 2 matches the
            // request code passed in deleteOrder.
            2->{ToastUtils.showToast("删除成功");val i = waitAdapter.data.indexOf(deletingBean); if (i >= 0) waitAdapter.remove(i)}
        }
    }

    override fun onClick(v: View) {
    }

    override fun getActivityId(): Int {
        return R.layout.activity_wait_record
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            // Request code 12 comes from the handler's comment branch; on RESULT_OK the list
            // reloads from page 1.
            12-> if(resultCode == RESULT_OK){ page = 1;getOrderList()}
        }
    }
}
