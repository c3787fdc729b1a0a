/*
 * Shows an illness directory: a wrapping grid of common-illness tags above an indexed list of
 * every illness, with entries to a search screen and an inquiry screen. initView binds the click
 * targets, builds both adapters and fires two requests; each reply comes back through
 * dealWithPageData, keyed by the same what value (0 for the common tags, 1 for the full list). The
 * full list is fetched 50 at a time, one page after another, until the reported total is reached,
 * and is then kept in GlobalCache under "IllBean" so later visits skip the network. A tap on
 * either list opens IllAskActivity with the illness id and name.
 */
package com.mw.health.mvc.activity.main.ill

import android.content.Intent
import android.graphics.Paint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.search.SearchNormalActivity
import com.mw.health.mvc.adapter.ill.ContactAdapter
import com.mw.health.mvc.adapter.ill.IllTitleAdapter
import com.mw.health.mvc.bean.IllBean
import com.mw.health.mvc.bean.ill.NormalillBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.GlobalCache
import com.mw.health.util.JsonTraslation
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import me.yokeyword.indexablerv.IndexableAdapter
import me.yokeyword.indexablerv.IndexableLayout
import org.json.JSONArray

/**
 * 疾病入口界面
 */
class IllIndexActivity : BaseActivity() {
    /**
     * Created in initAdapter; onlistener and getIlls dereference it with !!, so initAdapter must
     * run before them.
     */
    private var mAdapter: ContactAdapter? = null

    /**
     * Shared by the tag adapter and the span lookup; it is empty until reply 0 arrives.
     */
    var normalIlls = ArrayList<NormalillBean>()
    private lateinit var tagAdapter: IllTitleAdapter
    //用于测量标签文字宽度的画笔
    private lateinit var mSearchHistoryPaint: Paint
    private var mPaddingSize: Int = 0
    private var mMargin: Int = 0
    /**
     * Last requested page of the full list, starting at 1.
     */
    private var page: Int = 1
    /**
     * Accumulates every fetched page; this same list is handed to the adapter and, once complete,
     * to the cache.
     */
    private var illList: ArrayList<IllBean> = ArrayList()

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_ill_search -> {
                var intent = Intent(this, SearchNormalActivity::class.java)
                intent.putExtra("search_title", "ill")
                intent.putExtra("type", "ill")

                startActivity(intent)
            }
            R.id.tv_section_inquiry -> {
                var intent = Intent(this, SectionInquiryActivity::class.java)
                intent.putExtra("moudle_id", "ill")
                startActivity(intent)
            }
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_ill_index
    }

    override fun initView() {
        showTitleText("疾病百科")
        findViewById<LinearLayout>(R.id.ll_ill_search).setOnClickListener(this)
        // Must come before onlistener, which attaches its listener to the adapter built here.
        initAdapter()
        onlistener()
        findViewById<TextView>(R.id.tv_section_inquiry).setOnClickListener(this)//我的问诊

        setHasPage(true);

        // Runs now with an empty tag list and again after the common illnesses arrive.
        initTitleAdapter()
        getNormalIll()
        getIlls()

    }

    private fun initTitleAdapter(){

        mSearchHistoryPaint = Paint()
        mSearchHistoryPaint.textSize = DensityUtils.sp2px(this, 13f).toFloat()
        // Two times 20sp, counted once for each side of a tag.
        mPaddingSize = 2 * DensityUtils.sp2px(this, 20f)
        mMargin = DensityUtils.dp2px(this, 16f)
        val wm = this.getWindowManager()
        val width = wm.getDefaultDisplay().getWidth()
        // The span count equals the screen width in pixels, so one span is one pixel and a tag's
        // span size can be its pixel width.
        val manager = GridLayoutManager(this, width)

        tagAdapter = IllTitleAdapter(this,R.layout.item_tag_title,normalIlls)
        findViewById<RecyclerView>(R.id.rv_tag).setAdapter(tagAdapter)
        // 每个标签按文字宽度占用列数，最多占满一行
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // At a scale of 3 on a 1080px screen, a 52px name plus 120 padding plus 48 margin
                // takes 220 spans, so four such tags fit on a row.
                val size = mSearchHistoryPaint.measureText(normalIlls.get(position).name).toInt() + mPaddingSize + mMargin
                // Capped at the span count, because GridLayoutManager rejects a span size larger
                // than its span count.
                return if (size > width) width else size
            }
        })
        findViewById<RecyclerView>(R.id.rv_tag).setLayoutManager(manager)
        findViewById<RecyclerView>(R.id.rv_tag).setHasFixedSize(true)
        tagAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any?, BaseViewHolder?>, view: View, i: Int) {
                var intent=Intent(this@IllIndexActivity, IllAskActivity::class.java)
                // The position indexes normalIlls, the same list the tag adapter displays.
                intent.putExtra("ill_id",normalIlls.get(i).id)
                intent.putExtra("ill_name",normalIlls.get(i).name)
                startActivity(intent)
            }
        })
    }

    private fun initAdapter() {
        findViewById<IndexableLayout>(R.id.indexableLayout).setLayoutManager(LinearLayoutManager(this))
        mAdapter = ContactAdapter(this)
        mAdapter!!.setDatas(illList)
        findViewById<IndexableLayout>(R.id.indexableLayout).setAdapter(mAdapter)
        findViewById<IndexableLayout>(R.id.indexableLayout).setOverlayStyle_Center()
        findViewById<IndexableLayout>(R.id.indexableLayout).setCompareMode(0)
    }

    private fun onlistener() {
        mAdapter!!.setOnItemContentClickListener(object : IndexableAdapter.OnItemContentClickListener<IllBean> {
            override fun onItemClick(v: View?, originalPosition: Int, currentPosition: Int, entity: IllBean?) {
                var intent=Intent(this@IllIndexActivity, IllAskActivity::class.java)
                intent.putExtra("ill_id",entity!!.id)
                intent.putExtra("ill_name",entity!!.name)
                startActivity(intent)
            }
        })
    }


    /**
     * 获取常见病(热门)
     */
    private fun getNormalIll() {
        var request = NoHttp.createStringRequest("https://www.health-portal.example/app/illness/getIsCommon.do", RequestMethod.POST) as StringRequest
        var jsonObject = getReqParms()
        jsonObject.put("rec", "1")

        // The what value 0 sends the reply to the common-tags branch of dealWithPageData.
        dealWithData(0, request, jsonObject)
    }

    /**
     * 获取疾病列表
     */
    private fun getIlls() {
        // The cache is written only after the last page, so a hit holds the complete list and
        // needs no request.
        var cache = GlobalCache.getInstance().get("IllBean")
        if (cache != null) {
            illList = (cache as ArrayList<IllBean>?)!!
            mAdapter!!.setDatas(cache)
        } else {
            // Restarts the paged loop from the first page.
            page = 1
            getIllsByStep(page)
        }

    }

    private fun getIllsByStep(page: Int) {
        var request = NoHttp.createStringRequest("https://www.health-portal.example/app/illness/getAll.do", RequestMethod.POST) as StringRequest
        var jsonObject = getReqParms()
        jsonObject.put("p", page)
        // Page size: 50 illnesses per request.
        jsonObject.put("c", "50")
        dealWithData(1, request, jsonObject)
    }


    override fun dealWithPageData(array: JSONArray, what: Int, totalPage: Int) {
        when (what) {
            0 -> {
                var list = JsonTraslation.JsonToBean(NormalillBean::class.java, array.toString()) as List<NormalillBean>
                normalIlls.addAll(list)
                // Rebuilds the tag grid now that normalIlls holds data.
                initTitleAdapter()
            }
            1 -> {
                // This local shadows the field; the field is reached through this.illList.
                var illList = JsonTraslation.JsonToBean(IllBean::class.java, array.toString()) as List<IllBean>?
                if (illList != null) {
                    // An empty or unparsable page ends the loop without caching anything.
                    if (!illList.isEmpty()) {
                        this.illList.addAll(illList)
                        mAdapter!!.setDatas(this.illList)

                        // With totalPage 3, replies to pages 1 and 2 each request the next page,
                        // and the reply to page 3 stores the list in the cache.
                        if (this.page < totalPage) {
                            ++this.page
                            getIllsByStep(this.page)
                        } else {
                            GlobalCache.getInstance().put("IllBean", this.illList)
                        }
                    }
                }
            }
        }
    }

}
