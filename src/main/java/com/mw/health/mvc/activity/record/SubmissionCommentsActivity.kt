/*
 * Collects a user's review of one item and posts it. The review has an overall 1–5 star rating
 * that loads that level's selectable labels, per-aspect star scores whose set depends on the kind
 * code passed in the launching intent, 15 to 1000 characters of text, up to nine photos with at
 * most one video, and up to three proof images. Media is picked in CameraMainActivity, which calls
 * back through the FileUploadManager delegate into uploadToQiniu; finished uploads land in
 * mUploadedList or mUploadedComfirms, and prepareComments and prepareConfirms rebuild the adapter
 * lists from them, deferring the rebuild while the screen is paused. Token and label responses
 * come back through dealWithData under request ids 0 and 1, and publishing sends request 2, whose
 * reply opens CommentSuccessActivity. Preview screens return deletions and a new main image
 * through onActivityResult.
 */
package com.mw.health.mvc.activity.record

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.camera.FileUploadManager
import com.mw.health.camera.activity.CameraMainActivity
import com.mw.health.camera.jcamera.listener.OnUploadListener
import com.mw.health.mvc.activity.common.PreviewActivity
import com.mw.health.mvc.activity.common.PreviewVideoActivity
import com.mw.health.mvc.activity.submit.CommentSuccessActivity
import com.mw.health.mvc.adapter.SumbitCommentAdapter
import com.mw.health.mvc.adapter.comment.CommentScoreAdapter
import com.mw.health.mvc.bean.MediaBean
import com.mw.health.mvc.bean.comment.CommentScoreBean
import com.mw.health.mvc.bean.comment.CommentScoreChildBean
import com.mw.health.mvc.bean.comment.ScoreBean
import com.mw.health.util.DensityUtils
import com.mw.health.util.JsonTraslation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.mw.health.view.GridSpacesItemDecoration
import com.qiniu.android.storage.UploadManager
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_submission_comments.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One onClick dispatcher handles several views by id: the publish text, the proof add button, the
 * background layout and the close image.
 */
class SubmissionCommentsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Backing list of submitAdapter: uploaded review media followed by add tiles of type 3 and 4.
     * The adapter holds this same instance, so prepareComments clears and refills it instead of
     * reassigning it.
     */
    private var mAllMediaBeans: ArrayList<MediaBean>? = null
    /**
     * Review media that finished uploading. A video, when present, is kept at index 0, and index 0
     * is what commitComment marks as the main attachment.
     */
    private var mUploadedList: ArrayList<MediaBean>? = null
    /**
     * Backing list of comfirmAdapter: uploaded proof images plus an optional add tile, rebuilt
     * only by prepareConfirms.
     */
    private var mComfirms: ArrayList<MediaBean>? = null
    /**
     * Uploaded proof media. getConfirmEmptyPostionCount caps it at three, and commitComment joins
     * its URLs into the certificate field.
     */
    private var mUploadedComfirms: ArrayList<MediaBean>? = null

    private lateinit var submitAdapter: SumbitCommentAdapter
    private lateinit var comfirmAdapter: SumbitCommentAdapter

    /**
     * Created lazily on the first upload and reused for every later one.
     */
    private var uploadManager: UploadManager? = null
    /**
     * Becomes true only after the token response yields all four fields below. Every picker checks
     * it before opening the camera.
     */
    private var hasUploadToken: Boolean = false
    /**
     * The four upload fields below are assigned only in dealWithData case 0. The pickers check
     * hasUploadToken before installing the upload delegate, so uploadToQiniu never reads them
     * unset.
     */
    private lateinit var imgUploadDir: String
    private lateinit var imgUploadToken: String
    private lateinit var videoUploadDir: String
    private lateinit var videoUploadToken: String

    /**
     * True between onPause and onResume. Grid rebuilds requested in that window are left pending
     * for onResume.
     */
    private var isPaused: Boolean = false

    /**
     * Measures label text so the label grid can size each item. The padding is twice 20sp and the
     * margin is 8dp, both in pixels.
     */
    private lateinit var mSearchHistoryPaint: Paint
    private var mPaddingSize: Int = 0
    private var mMargin: Int = 0
    /**
     * Five label groups built from the label response. Index n-1 holds the labels for an overall
     * rating of n stars.
     */
    private var scoreBs = ArrayList<CommentScoreBean>()
    private lateinit var commentAdapter: CommentScoreAdapter
    /**
     * Labels currently shown in rv_comment_level. setCnStar refills it from scoreBs, and item
     * clicks toggle selection on these beans in place.
     */
    private var scores = ArrayList<CommentScoreChildBean>()

    /**
     * Per-aspect ratings in the order commitComment reads them by index. A starNum of 0 means
     * unrated and blocks publishing.
     */
    internal var starScores = ArrayList<ScoreBean>()


    override fun getActivityId(): Int {
        return R.layout.activity_submission_comments
    }

    override fun initTitleBar(): Boolean {
        return true
    }

    /**
     * Reads the intent extras, wires both media grids, the text counter, and the star and label
     * views, then requests upload tokens and labels.
     */
    override fun initView() {
        // A missing extra throws when assigned to these non-null properties. The catch then skips
        // every later assignment in this block, so kindId keeps "002" and kindType stays empty.
        try {
            commentName = intent.getStringExtra("comment_name")
            showTitleText(commentName)
            kindId = intent.getStringExtra("moudle_id")
            parentId = intent.getStringExtra("parent_id")
            // kindType copies kindId. Visibility and validation read kindType, while the aspect
            // list and the submitted keys read kindId.
            kindType = kindId
        } catch (e: Exception) {
        }

        // Without an order id, orderId is empty, and commitComment then leaves the orderId
        // parameter out.
        try {
            orderId = intent.getStringExtra("order_id")
        } catch (e: Exception) {
            orderId = ""
        }

        // The right title text is the publish action, and onClick handles it under
        // R.id.title_right.
        showRightText("发布")
        setRightTextColor(ContextCompat.getColor(this, R.color.new_red))

        iv_add_comfric.setOnClickListener(this)

        // The lists are created before the adapters because each adapter keeps a reference to its
        // list instance.
        mAllMediaBeans = ArrayList()
        mUploadedList = ArrayList()
        mComfirms = ArrayList()
        mUploadedComfirms = ArrayList()

        submitAdapter = SumbitCommentAdapter(this, R.layout.item_comment_media, mAllMediaBeans)
        submitAdapter.setEnalbeMainImage(true)
        comfirmAdapter = SumbitCommentAdapter(this, R.layout.item_comment_media, mComfirms)
        comfirmAdapter.setEnalbeMainImage(false)

        // Both grids use four columns with equal item spacing.
        val imageLayoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        rv_comment_upload.addItemDecoration(GridSpacesItemDecoration(5, true))
        rv_comment_upload.layoutManager = imageLayoutManager
        rv_comment_upload.adapter = submitAdapter

        // Tile clicks are dispatched by the tile's type code, so add tiles open pickers and media
        // tiles open previews.
        submitAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            // 1 image, 2 video, 3 add-image button, 4 add-video button
            when (mAllMediaBeans!![position].type) {
                1.toByte() -> previewCommentImage(mAllMediaBeans!![position])
                2.toByte() -> previewCommentVideo(mAllMediaBeans!![position])
                3.toByte() -> {
                    selectCommentImage()
                }
                4.toByte() -> {
                    selectCommentVideo()
                }
            }
        }
        // The child-click position indexes mAllMediaBeans but is passed to removeComment, which
        // indexes mUploadedList. This works because uploaded items fill the leading positions in
        // the same order, so positions of add tiles fall past the end and are ignored.
        submitAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            removeComment(position)
        }


        val confirmLayoutManager = GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false)
        rv_confirm_upload.addItemDecoration(GridSpacesItemDecoration(5, true))
        rv_confirm_upload.layoutManager = confirmLayoutManager
        rv_confirm_upload.adapter = comfirmAdapter

        // The proof grid reacts only to images (type 1) and the add tile (type 3); proofs never
        // include a video tile.
        comfirmAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            when (mComfirms!![position].type) {
                1.toByte() -> previewConfirmImage(mComfirms!![position])
                3.toByte() -> selectConfirmImage()
            }
        }
        // Positions line up with mUploadedComfirms in the same way as in the review grid, because
        // proofs come first and the add tile comes last.
        comfirmAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            removeConfirm(position)
        }

        // The counter shows the current length against 1000 after every change. The limits are
        // enforced only when publishing.
        et_comment_text.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                tv_ed_num.text = "${s!!.length} / 1000"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The Done action hides the keyboard. Returning true marks every editor action as handled.
        et_comment_text.setOnEditorActionListener { _, actionId, _ ->
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                Tools.hideSoftKeyBoard(this)
            }
            true
        }

        // Tapping the surrounding layout hides the keyboard through onClick.
        ll_comments.setOnClickListener(this)

        initDefaultView()

        initLabelView()

        // Both requests are sent at once. Their responses return through dealWithData with ids 0
        // and 1, in whichever order they arrive.
        getQiNiuToken()
        getLabels()
    }

    /**
     * Chooses the hint and proof-tip texts by kind, wires the five overall stars, hides the proof
     * area where proof is optional, and builds the aspect rows. The intro line is shown only for
     * kinds 002 to 005.
     */
    private fun initDefaultView() {
        if (kindType != "002" && kindType != "005" && kindType != "003" && kindType != "004") {
            tv_comment_introduce.visibility = View.GONE
        } else {
            tv_comment_introduce.visibility = View.VISIBLE
        }
        if (kindType == "002") {
            et_comment_text.hint = "亲,医生水平如何？其他评价？"
            tv_comment_hint_title.text = Tools.putKeyWordStr("*", getString(R.string.upload_title), this)
            tv_comment_hint_desc.text = Tools.putKeyWordStr("印有医生名字的发票病历卡", getString(R.string.upload_desc), this)
        } else if (kindType == "003" || kindType == "005") {
            et_comment_text.hint = "亲,感受如何？其他评价？"
            tv_comment_hint_title.text = Tools.putKeyWordStr("*", getString(R.string.upload_title), this)
            tv_comment_hint_desc.text = Tools.putKeyWordStr("印有商户名称", "推荐印有商户名称的发票病历卡等，仅用于审核，不会显示在评价中", this)
        } else if (kindType == "004") {
            et_comment_text.hint = "亲,感受如何？其他评价？"
            tv_comment_hint_title.text = Tools.putKeyWordStr("*", getString(R.string.upload_title), this)
            tv_comment_hint_desc.text = Tools.putKeyWordStr("药品名称", "推荐印有药品名称的发票病历卡等，仅用于审核，不会显示在评价中", this)
        } else if (kindType == "009" || kindType == "007") {
            et_comment_text.hint = "亲,产品效果如何？其他评价？"
            tv_comment_hint_title.text = Tools.putKeyWordStr("*", getString(R.string.upload_title), this)
            tv_comment_hint_desc.text = Tools.putKeyWordStr("印有商户名称", "推荐印有商户名称的发票病历卡等，仅用于审核，不会显示在评价中", this)
        } else if (kindType == "006") {
            et_comment_text.hint = "亲,保健品效果如何？其他评价？"
        }

        // Each overall star passes its 1-based position to setCnStar.
        iv_count_star_1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCnStar(1)
            }
        })
        iv_count_star_2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCnStar(2)
            }
        })
        iv_count_star_3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCnStar(3)
            }
        })
        iv_count_star_4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCnStar(4)
            }
        })
        iv_count_star_5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setCnStar(5)
            }
        })

        // INVISIBLE keeps the layout space. These two kinds are also the ones onClick exempts from
        // the proof requirement.
        if (kindType == "006" || kindType == "007") {
            layout_certification.visibility = View.INVISIBLE
        }
        initStarView()
    }

    /**
     * Builds the aspect list for kindId, each starting at 0 (unrated). Any other kind gets no
     * aspects, so no aspect rows appear and the publish check has nothing to verify.
     */
    private fun initStarView(){
        if (kindId == "002"){
            starScores.add(getScore("水平",0))
            starScores.add(getScore("服务",0))
        }else if (kindId == "003" || kindId == "005"){
            starScores.add(getScore("医生",0))
            starScores.add(getScore("设施",0))
            starScores.add(getScore("服务",0))
        }else if (kindId == "004" || kindId == "006"){
            starScores.add(getScore("价格",0))
            starScores.add(getScore("效果",0))
        }else if (kindId == "009" || kindId == "007"){
            starScores.add(getScore("价格",0))
            starScores.add(getScore("效果",0))
            starScores.add(getScore("服务",0))
            starScores.add(getScore("设施",0))
        }
        initStar()
    }
    /**
     * Wraps a label and a starting star count in a ScoreBean.
     */
    private fun getScore(name: String, star: Int): ScoreBean {
        return ScoreBean(name, star)

    }


    /**
     * Inflates one star row per aspect into ll_score. Each listener captures its row index, so
     * tapping the third star of the second row sets starScores[1].starNum to 3 and fills stars one
     * to three of that row.
     */
    private fun initStar() {
        for (index in starScores.indices) {
            val starView = LayoutInflater.from(this).inflate(R.layout.item_record_score_view, null)
            val title = starView.findViewById<TextView>(R.id.tv_record_title_name)

            val star1 = starView.findViewById<ImageView>(R.id.iv_score_star_1)
            val star2 = starView.findViewById<ImageView>(R.id.iv_score_star_2)
            val star3 = starView.findViewById<ImageView>(R.id.iv_score_star_3)
            val star4 = starView.findViewById<ImageView>(R.id.iv_score_star_4)
            val star5 = starView.findViewById<ImageView>(R.id.iv_score_star_5)
            // clicking the n-th star sets this item's score to n
            star1.setOnClickListener(View.OnClickListener {
                starScores[index].starNum = 1
                star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
            })

            star2.setOnClickListener(View.OnClickListener {
                starScores[index].starNum = 2
                star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
            })

            star3.setOnClickListener(View.OnClickListener {
                starScores[index].starNum = 3
                star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
            })
            star4.setOnClickListener(View.OnClickListener {
                starScores[index].starNum = 4
                star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
            })
            star5.setOnClickListener(View.OnClickListener {
                starScores[index].starNum = 5
                star1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                star5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
            })
            title.text = starScores[index].name
            findViewById<LinearLayout>(R.id.ll_score).addView(starView)
        }
    }

    /**
     * Fills scores with five entries sharing one name so the label grid has items before any star
     * level is chosen. setCnStar later replaces them with real label beans.
     */
    private fun initLabelView() {
        for (index in 0..4) {
            val scoreBean = CommentScoreChildBean()
            scoreBean.name = "疗效差"
            scores.add(scoreBean)
        }
        commentAdapter = CommentScoreAdapter(R.layout.item_comment_score_layout, scores, this)
        rv_comment_level.adapter = commentAdapter

        mSearchHistoryPaint = Paint()
        mSearchHistoryPaint.textSize = DensityUtils.sp2px(this, 13f).toFloat()
        mPaddingSize = DensityUtils.sp2px(this, 20f) * 2
        mMargin = DensityUtils.dp2px(this, 8f)

        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val screenWidth = display.width
        // The span count equals the screen width in pixels, so each item's span size is its width
        // in pixels and labels wrap like text. For example, on a 1080px screen at density 3, a
        // label measuring 52px plus 120px padding plus 24px margin takes 196 spans, so five fit on
        // a row and the sixth wraps.
        val searchHistoryLayoutManager = GridLayoutManager(this, screenWidth)
        searchHistoryLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemWidth = (mSearchHistoryPaint.measureText(scores[position].name).toInt() + mPaddingSize + mMargin)
                // Capping at the screen width gives an overlong label a full row.
                // GridLayoutManager rejects a span size larger than the span count.
                return if (itemWidth > screenWidth) {
                    screenWidth
                } else {
                    itemWidth
                }
            }
        }
        rv_comment_level.layoutManager = searchHistoryLayoutManager
        rv_comment_level.setHasFixedSize(true)
        // A click flips the label's chosen flag and redraws. commitComment sends the ids of the
        // labels whose flag is set.
        commentAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            scores[position].isIschoose = !scores[position].isIschoose
            commentAdapter.replaceData(scores)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Checks run in order: every aspect rated, at least one uploaded review item, proof
            // unless the kind is 006 or 007, then text length. The first failure shows a toast and
            // stops. The overall rating is not checked because countStar starts at 1.
            R.id.title_right -> {

                for (index in starScores.indices) {
                    if (starScores[index].starNum == 0) {
                        ToastUtils.showToast("请先完善评分")
                        return
                    }
                }

                // Counts only finished uploads; add tiles never enter mUploadedList.
                if (mUploadedList!!.size == 0) {
                    ToastUtils.showToast("请选择评论图片")
                    return
                }


                if (kindType != "006" && kindType != "007") {
                    if (mUploadedComfirms!!.size == 0) {
                        ToastUtils.showToast("请先添加凭证")
                        return
                    }
                }
                val text = et_comment_text.text
                val length = text.length
                // Accepted lengths are 15 through 1000 inclusive.
                if (15 > length || 1000 < length) {
                    ToastUtils.showToast("评论内容不能小于15字,不能多于1000字")
                    return
                }
                commitComment()
            }
            // Opens the proof picker; this button is visible while no proof is uploaded.
            R.id.iv_add_comfric -> {
                selectConfirmImage()
            }
            R.id.ll_comments -> {
                Tools.hideSoftKeyBoard(this)
            }
            // Closes the screen.
            R.id.iv_card_image -> {
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * Asks for both the image and the video upload tokens. dealWithData case 0 parses the reply.
     * The pickers call this again when a tap finds no token yet.
     */
    private fun getQiNiuToken() {
        val dataMap = reqParms
        dataMap.put("type", "all")
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/qiniu/getToken.do", RequestMethod.POST) as StringRequest
        dealWithData(0, request, dataMap)
    }

    /**
     * Requests the label groups for the current kindId. dealWithData case 1 parses the reply into
     * scoreBs.
     */
    private fun getLabels() {
        val reqParms = this.reqParms
        reqParms.put("kinds", "" + kindId)
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/label/listInAddModule.do", RequestMethod.POST) as StringRequest
        dealWithData(1, request, reqParms)

    }

    /**
     * Overall rating set by setCnStar and sent as appraiseAll. It starts at 1, so a value is sent
     * even when no overall star was tapped.
     */
    var countStar = 1

    /**
     * Defaults used when the intent extras are absent.
     */
    var kindId = "002"
    var kindType = ""
    var parentId = ""
    var orderId = ""
    var commentName = ""

    /**
     * Builds and posts the review. Aspect values are read by position in starScores, so the key
     * order in each branch must match the name order in initStarView for the same kind.
     */
    private fun commitComment() {
        val dataMap = this.reqParms
        dataMap.put("kind", "" + kindId)
        if (!TextUtils.isEmpty(orderId)) {
            dataMap.put("orderId", orderId)
        }
        dataMap.put("parentId", parentId)
        val instance = SharePreferenceUtils.getInstance()
        val user = instance.user
        dataMap.put("fromUserId", "" + user.id)
        dataMap.put("appraiseAll", countStar.toString())

        if (kindId == "002") {
            dataMap.put("diagnosis", starScores[0].starNum.toString())
            dataMap.put("service", starScores[1].starNum.toString())
        } else if (kindId == "003" || kindId == "005") {
            dataMap.put("docror", starScores[0].starNum.toString())
            dataMap.put("equipment", starScores[1].starNum.toString())
            dataMap.put("service", starScores[2].starNum.toString())
        } else if (kindId == "004" || kindId == "006") {
            dataMap.put("prices", starScores[0].starNum.toString())
            dataMap.put("curativeeffect", starScores[1].starNum.toString())
        } else if (kindId == "009" || kindId == "007") {
            dataMap.put("prices", starScores[0].starNum.toString())
            dataMap.put("curativeeffect", starScores[1].starNum.toString())
            dataMap.put("service", starScores[2].starNum.toString())
            dataMap.put("equipment", starScores[3].starNum.toString())
        }


        val text = et_comment_text.text
        dataMap.put("deteils", "" + text)
        // Each URL is prefixed with a comma, then the first comma is removed. For example, URLs a
        // and b give ",a,b" and then "a,b". With no proofs the string stays empty and certificate
        // is left out.
        var source = ""
        for (index in mUploadedComfirms!!.indices) {
            source += "," + mUploadedComfirms!![index].url
        }
        source = source.replaceFirst(",", "")
        if (!TextUtils.isEmpty(source)) {
            dataMap.put("certificate", "" + source)
        }
        // Each attachment has kinds 0 for an image and 1 otherwise, plus its URL. isMain is 1 only
        // for index 0, which is the video when one exists and otherwise the chosen main image.
        val jsonArray1 = JSONArray()
        for (index in mUploadedList!!.indices) {
            val json = JSONObject()
            if (mUploadedList!![index].type == 1.toByte()) {
                json.put("kinds", "0")
            } else {
                json.put("kinds", "1")
            }
            json.put("paths", "" + mUploadedList!![index].url)
            if (index == 0) {
                json.put("isMain", "1")
            } else {
                json.put("isMain", "0")
            }

            jsonArray1.put(json)
        }

        // Only the labels chosen in the currently shown star level are sent, each by its id.
        val jsonArray2 = JSONArray()
        for (index in scores.indices) {
            if (scores[index].isIschoose) {
                val json = JSONObject()
                json.put("labelId", scores[index].id)
                jsonArray2.put(json)
            }
        }
        dataMap.put("attachments", jsonArray1)
        dataMap.put("labelDetails", jsonArray2)

        // The reply is routed to dealWithData case 2.
        val request = NoHttp.createStringRequest("https://www.health-app.example/app/comment/add.do", RequestMethod.POST) as StringRequest
        dealWithData(2, request, dataMap)
    }

    /**
     * Handles each server reply according to the request id it was sent with.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when (what) {
            // All four fields must be present. A missing one throws before hasUploadToken is set,
            // so the flag stays false and the next picker tap requests the token again.
            0 -> try {
                imgUploadDir = jsonObject.getString("url")
                imgUploadToken = jsonObject.getString("token")
                videoUploadDir = jsonObject.getString("url2")
                videoUploadToken = jsonObject.getString("token2")
                hasUploadToken = true
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Builds one group per level from the arrays star1 to star5. Each title is its level
            // number, and the groups are appended in order so that scoreBs[n-1] serves
            // setCnStar(n).
            1-> {
                try {
                    for (item in 1..5) {
                        val commentBean = CommentScoreBean()
                        commentBean.title = "" + item

                        val starJson = jsonObject.optJSONArray("star" + item).toString()
                        commentBean.childBeans = JsonTraslation.JsonToBean(CommentScoreChildBean::class.java, starJson)
                        scoreBs.add(commentBean)
                    }
                }catch (e:JSONException){
                    e.getStackTrace()
                }
            }


            // Reports success to the caller, opens the success screen with the returned commentId,
            // and closes this screen.
            2 -> {
                setResult(Activity.RESULT_OK)
                ToastUtils.showToast("上传成功")
                var intent = Intent(this, CommentSuccessActivity::class.java)
                intent.putExtra("comment_id",jsonObject.optString("commentId"))
                startActivity(intent)
                finish()
            }
        }
    }


    /**
     * Free review slots out of nine photos and videos combined, floored at 0. For example, 7
     * uploaded gives 2, and a null list gives 0.
     */
    private fun getCommentEmptyPostionCount(): Int {
        return if (mUploadedList != null) {
            var n = 9 - mUploadedList!!.size
            if (n < 0) {
                n = 0
            }
            n
        } else {
            0
        }
    }

    /**
     * Videos are inserted at index 0 and the main-image moves refuse lists headed by a video, so
     * checking the first item is enough.
     */
    private fun hasCommentVideo(): Boolean {
        return (mUploadedList!!.size > 0 && mUploadedList!![0].type == 2.toByte())
    }

    /**
     * Free proof slots out of three, floored at 0. For example, 2 uploaded gives 1.
     */
    private fun getConfirmEmptyPostionCount(): Int {
        return if (mUploadedComfirms != null) {
            var n = 3 - mUploadedComfirms!!.size
            if (n < 0) {
                n = 0
            }
            n
        } else {
            0
        }
    }

    /**
     * Checks capacity first, then the token. The picker may choose at most the free slots and
     * receives the paths already uploaded as its exclude list.
     */
    private fun selectCommentImage() {
        val max = getCommentEmptyPostionCount()
        if (max <= 0) {
            ToastUtils.showToast("图片和视频合起来不超过9个")
            return
        }

        if (!hasUploadToken) {
            ToastUtils.showToast("获取上传参数失败!")
            // Requests the token again so that a later tap can succeed.
            getQiNiuToken()
            return
        }
        var exclude: ArrayList<String>? = null
        if (mUploadedList!!.size > 0) {
            exclude = ArrayList()
            for (media in mUploadedList!!) {
                exclude.add(media.path)
            }
        }

        requestUpload(false, false, max, exclude)
    }

    /**
     * Only one video is allowed, so an existing video is rejected before capacity is checked; the
     * video still counts toward the nine.
     */
    private fun selectCommentVideo() {
        if (hasCommentVideo()) {
            ToastUtils.showToast("最多只能上传一个视频文件")
            return
        }

        val max = getCommentEmptyPostionCount()
        if (max <= 0) {
            ToastUtils.showToast("图片和视频合起来不超过9个")
            return
        }

        if (!hasUploadToken) {
            ToastUtils.showToast("获取上传参数失败!")
            getQiNiuToken()
            return
        }

        // Exactly one video may be picked, so nothing needs excluding.
        requestUpload(false, true, 1, null)
    }

    /**
     * Same flow as the review image picker, but with the three-slot proof cap and the proof paths
     * as exclusions.
     */
    private fun selectConfirmImage() {
        val max = getConfirmEmptyPostionCount()
        if (max <= 0) {
            ToastUtils.showToast("凭证不超过3个")
            return
        }

        if (!hasUploadToken) {
            ToastUtils.showToast("获取上传参数失败!")
            getQiNiuToken()
            return
        }

        var exclude: ArrayList<String>? = null
        if (mUploadedComfirms!!.size > 0) {
            exclude = ArrayList()
            for (media in mUploadedComfirms!!) {
                exclude.add(media.path)
            }
        }

        requestUpload(true, false, max, exclude)
    }

    /**
     * Installs the upload delegate before opening the camera. The delegate captures isConfirm, so
     * each upload from this picking session lands in the proof list or the review list as
     * requested.
     */
    private fun requestUpload(isConfirm: Boolean, isVideo: Boolean, max: Int, exclude: ArrayList<String>?) {
        FileUploadManager.getInstance().setUploadDelegate { fileId, filePath, isVideoUpload, callback -> uploadToQiniu(fileId, filePath, isVideoUpload, isConfirm, callback) }

        var intent = Intent(this, CameraMainActivity::class.java)
        intent.putExtra("max", max)
        intent.putExtra("isVideo", isVideo)
        if (exclude != null) {
            intent.putExtra("exclude", exclude)
        }
        startActivity(intent)
    }

    /**
     * Uploads the file with the video or image token. On success it forms the URL from the
     * matching base directory and the key returned by the server, stores a MediaBean in the target
     * list, refreshes that grid and reports the URL to the callback. On failure it reports the
     * error instead.
     */
    @SuppressLint("SimpleDateFormat")
    private fun uploadToQiniu(fileId: String, filePath: String, isVideo: Boolean, isConfirm: Boolean, callback: OnUploadListener?) {
        if (uploadManager == null) {
            uploadManager = UploadManager()
        }
        uploadManager!!.put(filePath, null, if (isVideo) videoUploadToken else imgUploadToken,
                { _, info, response ->
                    //返回信息
                    if (info.isOK) {
                        val fileName = response!!.optString("key")
                        Log.i("", "uploaded fileName:$fileName")

                        // A slash is added only when missing. For example, base "media" and key
                        // "k1" give "media/k1", and base "media/" gives the same result.
                        var baseDir = if (isVideo) videoUploadDir else imgUploadDir
                        if (!baseDir.endsWith("/")) {
                            baseDir += "/"
                        }
                        val url = baseDir + fileName
                        val bean = MediaBean()
                        bean.path = filePath
                        bean.url = url
                        if (isConfirm) {
                            if (isVideo) {
                                bean.type = 2
                                mUploadedComfirms!!.add(0, bean)
                            } else {
                                bean.type = 1
                                mUploadedComfirms!!.add(bean)
                            }
                            requestRefreshConfirms()
                        } else {
                            // The video goes to the head of the list so that hasCommentVideo and
                            // the isMain flag in commitComment can rely on index 0; images are
                            // appended.
                            if (isVideo) {
                                bean.type = 2
                                mUploadedList!!.add(0, bean)
                            } else {
                                bean.type = 1
                                mUploadedList!!.add(bean)
                            }
                            requestRefreshComments()
                        }

                        callback!!.onUploadSuccess(fileId, url)
                    } else {
                        callback!!.onUploadFailed(fileId, info.error)
                        Log.e("qn", info.error)
                    }
                }, null)
    }

    /**
     * The image is main when it heads the list. Making it main is offered only when it is not
     * already main and the list is not headed by a video.
     */
    private fun previewCommentImage(data: MediaBean) {
        val isVideo = mUploadedList!![0].type == 2.toByte()
        val isMain = mUploadedList!![0] == data
        previewImage(data, false, isMain, !isMain && !isVideo)
    }

    private fun previewCommentVideo(data: MediaBean) {
        previewVideo(data, false)
    }

    /**
     * Proof previews never offer a main image.
     */
    private fun previewConfirmImage(data: MediaBean) {
        previewImage(data, true, false, false)
    }

    /**
     * Opens the deletable image preview for images only. The local path is preferred, with the URL
     * as fallback, to check that something exists. Request code +2 marks proofs and +1 marks
     * review images, matching onActivityResult.
     */
    private fun previewImage(data: MediaBean, isConfirm: Boolean, isMain: Boolean, mainEnable: Boolean) {
        if (data.type != 1.toByte()) {
            return
        }
        val first = if (TextUtils.isEmpty(data.path)) data.url else data.path
        if (TextUtils.isEmpty(first)) {
            ToastUtils.showToast("数据异常")
            return
        }
        val images = ArrayList<String>()
        var mainImage: String? = null
        if (isConfirm) {
            for (media in mUploadedComfirms!!) {
                images.add(media.path)
            }
        } else {
            for (media in mUploadedList!!) {
                images.add(media.path)
            }
            // A head video is dropped from the image list so the preview shows images only.
            // Otherwise the head path is passed as the current main image.
            if (mUploadedList!![0].type == 2.toByte()) {
                images.removeAt(0)
            } else {
                mainImage = mUploadedList!![0].path
            }
        }

        val intent = Intent(this@SubmissionCommentsActivity, PreviewActivity::class.java)
        intent.putExtra("deletable", true)
        intent.putExtra("images", images)
        intent.putExtra("first_show", data.path)

        if (mainImage != null) {
            intent.putExtra("main_image", mainImage)
        }
        if (isConfirm) {
            startActivityForResult(intent, Activity.RESULT_FIRST_USER + 2)
        } else {
            startActivityForResult(intent, Activity.RESULT_FIRST_USER + 1)
        }
    }

    /**
     * Opens the deletable video preview with request code RESULT_FIRST_USER. onActivityResult
     * removes the head video when the result is OK.
     */
    private fun previewVideo(data: MediaBean, isConfirm: Boolean) {
        if (data.type != 2.toByte()) {
            return
        }
        val first = if (TextUtils.isEmpty(data.path)) data.url else data.path
        if (TextUtils.isEmpty(first)) {
            ToastUtils.showToast("数据异常")
            return
        }
        val intent = Intent(this@SubmissionCommentsActivity, PreviewVideoActivity::class.java)
        intent.putExtra("video_file", data.path)
        intent.putExtra("deletable", true)
        startActivityForResult(intent, Activity.RESULT_FIRST_USER)

    }

    /**
     * Index overload: out-of-range indexes return false without changing anything.
     */
    private fun setCommentMainImage(orgIndex: Int): Boolean {
        if (orgIndex >= 0 && orgIndex < mUploadedList!!.size) {
            return setCommentMainImage(mUploadedList!![orgIndex])
        } else {
            return false
        }
    }

    /**
     * Moves an image to the head of the list so it becomes the main attachment. It refuses
     * non-images, an empty list and a list headed by a video, and returns true without change when
     * the image is already first. For example, choosing C in [A, B, C] gives [C, A, B].
     */
    private fun setCommentMainImage(data: MediaBean): Boolean {
        if (data.type != 1.toByte()) {
            return false
        }
        if (mUploadedList!!.size == 0) {
            return false
        }
        if (mUploadedList!![0].type == 2.toByte()) {
            return false
        }
        var index = -1
        for (i in mUploadedList!!.indices) {
            if (mUploadedList!![i] == data) {
                index = i
                break
            }
        }
        if (index == -1) {
            return false
        }
        if (index == 0) {
            return true
        }
        mUploadedList!!.add(0, mUploadedList!!.removeAt(index))

        requestRefreshComments()
        return true
    }

    /**
     * Index overload: positions beyond the uploaded items, such as add tiles, return false.
     */
    private fun removeComment(index: Int): Boolean {
        if (index >= 0 && index < mUploadedList!!.size) {
            return removeComment(mUploadedList!![index])
        } else {
            return false
        }
    }

    /**
     * Only images (type 1) and videos (type 2) can be removed. The grid is rebuilt only when
     * something was actually removed.
     */
    private fun removeComment(data: MediaBean): Boolean {
        if (data.type != 2.toByte() && data.type != 1.toByte()) {
            return false
        }
        if (mUploadedList!!.remove(data)) {
            requestRefreshComments()
            return true
        } else {
            return false
        }
    }

    /**
     * Index overload for proofs, with the same bounds rule as removeComment.
     */
    private fun removeConfirm(index: Int): Boolean {
        if (index >= 0 && index < mUploadedComfirms!!.size) {
            return removeConfirm(mUploadedComfirms!![index])
        } else {
            return false
        }
    }

    /**
     * Same rule as removeComment, applied to the proof list and its grid.
     */
    private fun removeConfirm(data: MediaBean): Boolean {
        if (data.type != 2.toByte() && data.type != 1.toByte()) {
            return false
        }
        if (mUploadedComfirms!!.remove(data)) {
            requestRefreshConfirms()
            return true
        } else {
            return false
        }
    }

    /**
     * Pending-rebuild flag for the review grid. It starts true so the first onResume builds the
     * grid with its add tiles.
     */
    private var needRereshComment = true
    /**
     * Marks the grid stale. While paused, for example during an upload that finishes while the
     * camera screen is in front, the rebuild waits for onResume.
     */
    private fun requestRefreshComments() {
        needRereshComment = true
        if (isPaused) {
            return
        }
        prepareComments()
    }

    /**
     * Rebuilds mAllMediaBeans as the uploaded items, then an add-image tile, then an add-video
     * tile only when no video exists; both tiles appear only below nine items. For example, 3
     * images give 5 tiles, and a video plus 8 images give 9 tiles with no add tiles.
     */
    private fun prepareComments() {
        if (!needRereshComment) {
            return
        }
        needRereshComment = false

        val uploaded = mUploadedList!!.size
        mAllMediaBeans!!.clear()
        if (uploaded > 0) {
            mAllMediaBeans!!.addAll(mUploadedList!!)
        }
        if (uploaded < 9) {
            val addImg = MediaBean()
            addImg.type = 3
            mAllMediaBeans!!.add(addImg)
            if (!this.hasCommentVideo()) {
                val addVideo = MediaBean()
                addVideo.type = 4
                mAllMediaBeans!!.add(addVideo)
            }
        }

        submitAdapter.notifyDataSetChanged()
    }

    /**
     * Pending-rebuild flag for the proof grid, starting true for the first onResume.
     */
    private var needRereshConfirm = true
    /**
     * Marks the proof grid stale, deferring the rebuild while paused.
     */
    private fun requestRefreshConfirms() {
        needRereshConfirm = true
        if (isPaused) {
            return
        }
        prepareConfirms()
    }

    /**
     * With no proofs, the grid is hidden and the voucher prompt is shown instead. With one or two
     * proofs an add tile follows them, and with three there is none.
     */
    private fun prepareConfirms() {
        if (!needRereshConfirm) {
            return
        }
        needRereshConfirm = false

        val uploaded = mUploadedComfirms!!.size
        mComfirms!!.clear()
        if (uploaded == 0) {
            rv_confirm_upload.visibility = View.GONE
            ll_voucher.visibility = View.VISIBLE
        } else {
            ll_voucher.visibility = View.GONE
            mComfirms!!.addAll(mUploadedComfirms!!)

            if (uploaded < 3) {
                val addImg = MediaBean()
                addImg.type = 3
                mComfirms!!.add(addImg)
            }
            comfirmAdapter.notifyDataSetChanged()
            rv_confirm_upload.visibility = View.VISIBLE
        }
    }

    /**
     * Set before super so that rebuilds requested from this point are deferred.
     */
    override fun onPause() {
        isPaused = true
        super.onPause()
    }

    /**
     * Clears the pause flag, then applies any rebuilds left pending; each prepare method does
     * nothing when its flag is not set.
     */
    override fun onResume() {
        super.onResume()
        isPaused = false

        prepareComments()
        prepareConfirms()
    }

    /**
     * Requires the label groups to be loaded, then shows the group for num and updates the caption
     * and the five star images. For example, num 4 shows scoreBs[3], the star4 array. Chosen flags
     * live on the shared beans, so choices made at another level return if that level is picked
     * again, but only the shown level's choices are sent.
     */
    private fun setCnStar(num: Int) {
        if (scoreBs.size == 0) {
            ToastUtils.showToast("数据加载中请稍侯")
            return
        }

        if (this.scores.size != 0) {
            this.scores.clear()
        }
        this.scores.addAll(scoreBs[num - 1].childBeans)
        rv_comment_level.visibility = View.VISIBLE
        commentAdapter.replaceData(this.scores)

        countStar = num
        when (num) {
            1 -> {
                countStar = 1
                tv_add.text = "非常不满意"
                iv_count_star_1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                iv_count_star_3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                iv_count_star_4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                iv_count_star_5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
            }
            2 -> {
                tv_add.text = "不满意"
                iv_count_star_1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                iv_count_star_4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                iv_count_star_5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
            }
            3 -> {
                tv_add.text = "一般"
                iv_count_star_1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
                iv_count_star_5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
            }
            4 -> {
                tv_add.text = "满意"
                iv_count_star_1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_normal_1))
            }
            5 -> {
                tv_add.text = "非常满意"
                iv_count_star_1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                iv_count_star_5.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
            }
        }

    }


    /**
     * Handles the preview results by request code: +0 for the video preview, +1 for review images
     * and +2 for proofs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // An OK result from the video preview removes the head video, which is the only place
            // a video is kept.
            Activity.RESULT_FIRST_USER + 0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (mUploadedList!![0].type == 2.toByte()) {
                        mUploadedList!!.removeAt(0)
                        requestRefreshComments()
                    }
                }
            }

            Activity.RESULT_FIRST_USER + 1 -> {
                if (data == null) {
                    return
                }
                if (resultCode == Activity.RESULT_OK) {
                    val deletes = data.getStringArrayListExtra("delete_list")
                    if (deletes != null) {
                        // Each returned path removes its first matching item. The break stops the
                        // inner loop right after removal, so the for-each never continues over a
                        // list it has just modified.
                        for (item in deletes) {
                            if (item != null) {
                                for (media in mUploadedList!!) {
                                    if (item.equals(media.path)) {
                                        mUploadedList!!.remove(media)
                                        break
                                    }
                                }
                            }
                        }
                    }

                    // The returned main image moves to the head unless a video holds index 0,
                    // which keeps the video-first order.
                    val mainImage = data.getStringExtra("main_image")
                    if (mainImage != null && mUploadedList!![0].type != 2.toByte()) {
                        for (i in mUploadedList!!.indices) {
                            if (mainImage.equals(mUploadedList!![i].path)) {
                                mUploadedList!!.add(0, mUploadedList!!.removeAt(i))
                                break
                            }
                        }
                    }
                    requestRefreshComments()
                }
            }
            Activity.RESULT_FIRST_USER + 2 -> {
                if (data == null) {
                    return
                }
                if (resultCode == Activity.RESULT_OK) {
                    // Proof deletions use the same first-match removal as review images; proofs
                    // have no main image.
                    val deletes = data.getStringArrayListExtra("delete_list")
                    if (deletes != null) {
                        for (item in deletes) {
                            if (item != null) {
                                for (media in mUploadedComfirms!!) {
                                    if (item.equals(media.path)) {
                                        mUploadedComfirms!!.remove(media)
                                        break
                                    }
                                }
                            }
                        }
                    }
                    requestRefreshConfirms()
                }
            }
            else -> {
            }
        }
    }

}
