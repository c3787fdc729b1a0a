/*
 * Shows a paged list of comments for one kind and parent, with a header grid of label titles that
 * filter the list. initView reads the intent extras, wires the list adapter and header, then
 * requests the titles (what 0) and, when no index_id is given, the unfiltered first comment page
 * (what 1); both responses come back through dealWithPageData. The fields page, totalPages and
 * labelId are shared by every request path: resetting page to 1 makes the next response replace
 * the list, while load-more raises page and reuses the last labelId so results are appended.
 * Tapping a comment opens its detail page, and tapping an image opens a video or image preview.
 */
package com.mw.health.mvc.activity.common

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.record.RecordDetailWebActivity
import com.mw.health.mvc.adapter.comment.AllCommentAdapter
import com.mw.health.mvc.adapter.comment.CommentTitleAdapter
import com.mw.health.mvc.bean.AllCommentBean
import com.mw.health.mvc.bean.RecordImageBean
import com.mw.health.mvc.bean.comment.CommentTitleBean
import com.mw.health.util.JsonTraslation
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import kotlinx.android.synthetic.main.activity_all_comment.*
import org.json.JSONArray
import org.json.JSONObject

class AllCommentActivity : BaseActivity() {


    /**
     * Passed to AllCommentAdapter as its data; preview looks up the tapped comment in it by
     * position.
     */
    var comments: ArrayList<AllCommentBean> = ArrayList()
    var commentTitles: ArrayList<CommentTitleBean> = ArrayList()
    /**
     * One-based number of the comment page to request next; only a page of 1 replaces the list.
     */
    var page: Int = 1
    /**
     * Page count from the most recent comment response; load-more continues only while page is
     * below it.
     */
    var totalPages: Int = 1
    var kindId: String = ""
    var parentId: String = ""
    /**
     * Position of the title to preselect, from the index_id extra; when empty, the first title is
     * chosen and the unfiltered list loads at once.
     */
    var index: String = ""
    /**
     * Label of the last comment request, reused by load-more so later pages keep the same filter.
     */
    var labelId: String = ""
    lateinit var allCommentAdapter: AllCommentAdapter
    lateinit var commentTitleAdapter: CommentTitleAdapter

    override fun onClick(v: View?) {

    }

    override fun initView() {
        setHasPage(true)
        showTitleText("全部点评")
        kindId = intent.getStringExtra("kind_id")
        parentId = intent.getStringExtra("parent_id")
        index = intent.getStringExtra("index_id")
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rv_all_comment.layoutManager = linearLayoutManager
        rv_all_comment.setHasFixedSize(true)
        allCommentAdapter = AllCommentAdapter(R.layout.item_case_comment_layout, comments, this)
        rv_all_comment.adapter = allCommentAdapter
        initHeaderView()

        // 获取switch的labelID
        getCommentTitleList()
        // 获取查看全部评论列表
        if (TextUtils.isEmpty(index))
            // When index_id is given, the comment request waits for the title response so it can
            // use the indexed title's label.
            getCommentList("")
        // Pull-to-refresh is off, so only the load-more gesture reaches the listener below.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setDisableContentWhenRefresh(true)//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true)
        refreshLayout.setEnableOverScrollDrag(false)
        refreshLayout.setEnableOverScrollBounce(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // With totalPages 3, two load-more gestures fetch pages 2 and 3; the next one
                // shows the no-more-data footer.
                if (page < totalPages){
                    page++
                    getCommentList(labelId)
                    // The footer closes after a fixed delay rather than when the response arrives.
                    refreshLayout.finishLoadMore(1000)
                }else{
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets paging and reloads only the titles; comments are fetched again only if an
                // index_id was given.
                page = 1
                getCommentTitleList()
                refreshLayout.finishRefresh(1000)
            }
        })
    }

    /**
     * 初始化头部视图：评论标题切换列表
     */
    @SuppressLint("InflateParams")
    private fun initHeaderView() {
        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.header_all_comment_view, null)

        val commentTitleList = headerView.findViewById<RecyclerView>(R.id.rv_comment_title)
        // Titles are laid out four per row.
        val gridLayoutManager = GridLayoutManager(this, 4)
        commentTitleList.layoutManager = gridLayoutManager
        commentTitleAdapter =
            CommentTitleAdapter(R.layout.item_comment_title_layout, commentTitles, this)
        commentTitleList.adapter = commentTitleAdapter
        commentTitleAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, views, p ->
                page = 1
                refreshLayout.setNoMoreData(false)
                // Only one title is marked chosen at a time: all are cleared, then the tapped one
                // is set.
                for (commentTitle: CommentTitleBean in commentTitles) {
                    commentTitle.choose = false
                }
                commentTitles[p].choose = true
                commentTitleAdapter.replaceData(commentTitles)
                // TextUtils.isEmpty also catches null, so a title without a label requests the
                // unfiltered list with an empty string.
                if (!TextUtils.isEmpty((commentTitleAdapter.data[p] as CommentTitleBean).labelId)) {
                    getCommentList((commentTitleAdapter.data[p] as CommentTitleBean).labelId)
                } else {
                    getCommentList("")
                }
            }

        allCommentAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, views, p ->
                val intent = Intent(this@AllCommentActivity, RecordDetailWebActivity::class.java)
                intent.putExtra(
                    "comment_id",
                    (allCommentAdapter.data[p] as AllCommentBean).id
                )
                intent.putExtra(
                    "moudle_id",
                    (allCommentAdapter.data[p] as AllCommentBean).kind
                )
                startActivity(intent)
            }
        allCommentAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, v, position ->
                // 被点击图片的序号，其余子控件按第一张处理
                val imageIndex = when (v.id) {
                    R.id.iv_cosmetology_img2 -> 1
                    R.id.iv_cosmetology_img3 -> 2
                    else -> 0
                }
                // position indexes into comments, and imageIndex picks the image inside that
                // comment.
                preview(position, imageIndex)
            }
        // The header is added after both click listeners are set, so it sits above the comments in
        // the same list.
        allCommentAdapter.addHeaderView(headerView)
    }

    /**
     * 获取评论切换的标题列表
     */
    private fun getCommentTitleList() {
        val request = NoHttp.createStringRequest(
            "https://health.example/app/label/listWithNameCount.do",
            RequestMethod.POST
        ) as StringRequest
        val reqParms: JSONObject = getReqParms()
        // Titles are filtered by the same kind and parent as the comments, under the keys kinds
        // and sourceId.
        reqParms.put("kinds", kindId)
        reqParms.put("sourceId", parentId)
        dealWithData(0, request, reqParms)
    }

    private fun getCommentList(labelId: String) {
        val request = NoHttp.createStringRequest(
            "https://health.example/app/comment/list.do",
            RequestMethod.POST
        ) as StringRequest
        // Stored before the request so that load-more reuses this filter.
        this.labelId = labelId
        val reqParms: JSONObject = getReqParms()
        reqParms.put("page", page.toString())
        // Ten comments per page, sent as a string.
        reqParms.put("pageList", "10")
        val paramMap = JSONObject()
        paramMap.put("kind", kindId)
        paramMap.put("parentId", parentId)
        paramMap.put("labelId", labelId)
        reqParms.put("paramMap", paramMap)
        // The code 1 routes the response to the comment branch of dealWithPageData.
        dealWithData(1, request, reqParms)
    }

    /**
     * Called with what set to the code given to dealWithData: 0 for titles and 1 for comments.
     */
    override fun dealWithPageData(array: JSONArray, what: Int, totalPages: Int) {
        when (what) {
            0 -> {
                val commentTitleList = JsonTraslation.JsonToBean(
                    CommentTitleBean::class.java,
                    array.toString()
                ) as List<CommentTitleBean>
                if (commentTitleList.isNotEmpty()) {
                    // The indexed title, or the first one without an index_id, is marked chosen.
                    commentTitleList[if (TextUtils.isEmpty(index)) 0 else index.toInt()].choose = true
                    if (!TextUtils.isEmpty(index)) {
                        getCommentList(commentTitleList[index.toInt()].labelId)
                    }
                }
                // Replaces the titles even when the response is empty, which clears the header
                // grid.
                commentTitleAdapter.replaceData(commentTitleList)
            }
            1 -> {
                // Stored before the list is updated so that load-more sees the new limit.
                this.totalPages = totalPages
                val commentTempList =
                    JsonTraslation.JsonToBean(
                        AllCommentBean::class.java,
                        array.toString()
                    ) as List<AllCommentBean>
                // imageList is parsed separately from each raw JSON object and attached to the
                // bean at the same position, so this depends on the bean list keeping the array's
                // order.
                for (i in 0 until array.length()) {
                    val imagesJsonArray = array.getJSONObject(i).optJSONArray("imageList")
                    val images = JsonTraslation.JsonToBean(
                        RecordImageBean::class.java,
                        imagesJsonArray.toString()
                    ) as List<RecordImageBean>
                    commentTempList[i].imageList = images
                }
                // The first page replaces the list; later pages are appended.
                if (page == 1)
                    allCommentAdapter.replaceData(commentTempList)
                else
                    allCommentAdapter.addData(commentTempList)
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_all_comment
    }

    /**
     * commentIndex selects the comment, and index selects the tapped image within its imageList;
     * indexes outside either list do nothing.
     */
    private fun preview(commentIndex: Int, index: Int) {
        if (comments != null && commentIndex < comments.size) {
            val mAllCommentBean = comments[commentIndex];
            if (mAllCommentBean != null) {
                val recordImageList = mAllCommentBean.imageList
                if (recordImageList != null && index < recordImageList.size) {
                    val mRecordImageBean = recordImageList[index];
                    if (mRecordImageBean != null) {
                        //获取路径
                        val paths = mRecordImageBean.paths
                        // An image entry without a path opens nothing.
                        if (TextUtils.isEmpty(paths)) {
                            return
                        }
                        // An entry with kinds "1" is treated as a video and played on its own,
                        // with deletion disabled.
                        if ("1" == mRecordImageBean.kinds) {
                            val intent =
                                Intent(this, PreviewVideoActivity::class.java);
                            intent.putExtra("video_file", paths);
                            intent.putExtra("deletable", false)
                            startActivity(intent);
                        } else {
                            // Collects the paths of all non-video entries that have both a path
                            // and a kinds value, so the gallery shows only pictures.
                            val images = ArrayList<String>(recordImageList.size);
                            for (i in 0 until recordImageList.size) {
                                val mRecordImageBean = recordImageList[i];
                                if (mRecordImageBean != null) {
                                    val path = mRecordImageBean.paths
                                    val kinds = mRecordImageBean.kinds
                                    if (TextUtils.isEmpty(path)
                                        || TextUtils.isEmpty(kinds)
                                    ) {
                                        continue;
                                    }
                                    if ("1" != kinds) {
                                        images.add(path)
                                    }
                                }
                            }
                            // No preview is opened when the comment holds no usable pictures.
                            if (images.size != 0) {
                                val intent = Intent(this, PreviewActivity::class.java);
                                intent.putExtra("deletable", false)
                                intent.putExtra("images", images);
                                // The tapped path is passed so the gallery opens on that picture.
                                intent.putExtra("first_show", paths)
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        }
    }
}
