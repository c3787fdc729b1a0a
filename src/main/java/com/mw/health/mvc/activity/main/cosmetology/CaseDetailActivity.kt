/*
 * Shows one beauty case in a scrolling list: a header with the customer, doctor, clinic,
 * before/after photos and the linked product, then the case's process entries, then a footer list
 * of more cases. initView builds the list adapter first, then attaches the header and footer views
 * to it, then sends two POST requests through the inherited dealWithData(request, params) helper.
 * The detail reply is handled by the JSONObject override, which fills the header fields, appends
 * the process entries and then requests the recommended cases. That list reply is handled by the
 * JSONArray override. Photo taps put one URL into imgList and open PreviewActivity at index 0.
 */
package com.mw.health.mvc.activity.main.cosmetology

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.common.DetailWebActivity
import com.mw.health.mvc.activity.common.PreviewActivity
import com.mw.health.mvc.adapter.cosmetology.CaseDetailCosAdapter
import com.mw.health.mvc.adapter.cosmetology.MoreCosCaseAdapter
import com.mw.health.mvc.bean.costology.CaseDetailBean
import com.mw.health.mvc.bean.costology.CosImageBean
import com.mw.health.mvc.bean.costology.MoreCaseBean
import com.mw.health.util.DialogUtils
import com.mw.health.util.GlideUtils
import com.mw.health.util.JsonTraslation
import com.mw.health.util.RoundCornersTransformation
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 案例的详情
 */
class CaseDetailActivity : BaseActivity() {
    override fun getActivityId(): Int {
        return R.layout.activity_case_detail
    }

    /**
     * Handles clicks from the header views and the call button, which are all registered with this
     * activity. The `!!` assumes Android never passes a null view here.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            //图片预览
            R.id.iv_cosmetology_img1 -> {
                // imageFont stays "" until the detail reply arrives, so a tap before then puts an
                // empty URL into imgList, and preview opens nothing.
                addOnePic(imageFont)
                preview(0)
            }
            R.id.iv_cosmetology_img2 -> {
                addOnePic(imageAfter)
                preview(0)
            }
            R.id.tv_call_for_ask -> {
                // phone is only set from "mwSysCosmeticPhone" in the detail reply, so it is empty
                // before the reply arrives or when the field is missing.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast("该商户暂无联系方式")
                    return
                }
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:$phone")
                intent.data = data
                startActivity(intent)
            }
            R.id.ll_pro_info -> {
                // productId comes from the first entry of "mwCosmeticProducts" and stays empty if
                // that array is empty.
                if (TextUtils.isEmpty(productId)) {
                    ToastUtils.showToast("该商品信息未完善")
                    return
                }
                val intent = Intent(this, DetailWebActivity::class.java)
                intent.putExtra("res_id", productId)
                // The product page is opened with the fixed kind id "009" and the product id as
                // res_id.
                intent.putExtra("kind_id", "009")
                startActivity(intent)
            }

        }
    }

    /**
     * Case id from the "res_id" extra; it is sent as caseId, sourceId and caseExId in the three
     * requests.
     */
    var caseId = ""
    /**
     * Starts as the extra stored under the key "009" and is replaced by "kinds" from the detail
     * reply; that value is then sent as bId for the recommended list.
     */
    var kindId = ""
    lateinit var caseDetailCosAdapter: CaseDetailCosAdapter//案例详情适配器
    /**
     * The header view fields stay null until initHeaderView runs, and dealWithData dereferences
     * them with `!!`.
     */
    internal var iv_case_detail_user_img: ImageView? = null//用户头像
    internal var tv_case_detail_user_name: TextView? = null//用户名称
    internal var tv_case_detail_year: TextView? = null//用户年龄
    internal var tv_case_detail_look_num: TextView? = null//浏览次数
    internal var tv_case_detail_case_labels: TextView? = null//案例标签
    internal var tv_case_detail_time: TextView? = null//更新时间
    internal var tv_case_detail_pro_name: TextView? = null//商品名称
    internal var iv_star_1: ImageView? = null
    internal var iv_star_2: ImageView? = null
    internal var iv_star_3: ImageView? = null
    internal var iv_star_4: ImageView? = null
    internal var iv_star_5: ImageView? = null
    internal var tv_case_detail_pro_price: TextView? = null//项目的价格
    internal var iv_case_detail_pro_img: ImageView? = null//商品的图片
    internal var tv_case_detail_dc_name: TextView? = null//执行医生
    internal var tv_case_detail_org_name: TextView? = null//院方名称
    internal var iv_cosmetology_img1: ImageView? = null//案例图片
    internal var iv_cosmetology_img2: ImageView? = null
    internal var ll_pro_info: LinearLayout? = null
    var phone = ""//电话
    var productId = ""//商品id

    override fun initView() {

        showTitleText("案例详情")
        showLeftImg(R.drawable.icon_back_white)
        setTitleTextColor(ContextCompat.getColor(this, R.color.white))
        setTitleBackgroup(R.drawable.cos_detail_bg_middle)
        findViewById<TextView>(R.id.tv_call_for_ask).setOnClickListener(this)

        val linearLayoutManager = LinearLayoutManager(this)
        caseId = intent.getStringExtra("res_id")
        // The recommendation click handler below stores kindId under this same "009" key, so a
        // case opened from the footer keeps the kind.
        kindId = intent.getStringExtra("009")

        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_case_detail).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_case_detail).setHasFixedSize(true)
        // The adapter is given the caseDetails list itself, so the addData calls later append to
        // that list.
        caseDetailCosAdapter = CaseDetailCosAdapter(R.layout.item_case_detail_cos, caseDetails, this)
        findViewById<RecyclerView>(R.id.rv_case_detail).adapter = caseDetailCosAdapter
        // Expands or collapses a process entry's text. When isExpand is true, the tap lifts the
        // limit to 999 lines, shows "收起" and clears the flag; the next tap goes back to 3 lines
        // and "全部" and sets the flag again.
        caseDetailCosAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, it: View, position: Int) {
                when (it.id) {
                    R.id.tv_show_all -> {
                        val caseDetailBean = adapter.getItem(position) as CaseDetailBean
                        // The description is looked up in the parent of the tapped label, so it is
                        // the TextView in the same item row.
                        val tv_info = (it.parent as View).findViewById<TextView>(R.id.tv_case_desc)
                        val tv_show_all = it.findViewById<TextView>(R.id.tv_show_all)
                        if (caseDetailBean.isExpand) {
                            tv_info.maxLines = 999
                            tv_show_all.text = "收起"
                            caseDetailBean.isExpand = false
                        } else {
                            tv_info.maxLines = 3
                            tv_show_all.text = "全部"
                            caseDetailBean.isExpand = true
                        }
                    }
                }
            }
        })

        // Both calls use the lateinit caseDetailCosAdapter, so they must come after it is assigned
        // above. Otherwise Kotlin throws UninitializedPropertyAccessException.
        initHeaderView()
        initFooterView()

        // Shows a dialog before the two requests go out.
        DialogUtils.newShow(this)
        // readCaseDetail is sent with what 1 and getCaseDetail with what 0. Only what 0 replies
        // are acted on by the overrides below.
        readCaseDetail()
        getCaseDetail()
    }


    /**
     * 初始化头部视图
     */
    private fun initHeaderView() {
        // The header is inflated on its own and kept in fields, because dealWithData fills these
        // views once the detail reply arrives.
        val inflate = LayoutInflater.from(this).inflate(R.layout.header_case_detail_view, null)
        iv_case_detail_user_img = inflate.findViewById<ImageView>(R.id.iv_case_detail_user_img)
        tv_case_detail_user_name = inflate.findViewById<TextView>(R.id.tv_case_detail_user_name)
        tv_case_detail_year = inflate.findViewById<TextView>(R.id.tv_case_detail_year)
        tv_case_detail_look_num = inflate.findViewById<TextView>(R.id.tv_case_detail_look_num)
        tv_case_detail_case_labels = inflate.findViewById<TextView>(R.id.tv_case_detail_case_labels)
        tv_case_detail_pro_name = inflate.findViewById<TextView>(R.id.tv_case_detail_pro_name)

        iv_star_1 = inflate.findViewById<ImageView>(R.id.iv_star_1)
        iv_star_2 = inflate.findViewById<ImageView>(R.id.iv_star_2)
        iv_star_3 = inflate.findViewById<ImageView>(R.id.iv_star_3)
        iv_star_4 = inflate.findViewById<ImageView>(R.id.iv_star_4)
        iv_star_5 = inflate.findViewById<ImageView>(R.id.iv_star_5)

        tv_case_detail_pro_price = inflate.findViewById<TextView>(R.id.tv_case_detail_pro_price)
        tv_case_detail_time = inflate.findViewById<TextView>(R.id.tv_case_detail_time)

        tv_case_detail_dc_name = inflate.findViewById<TextView>(R.id.tv_case_detail_dc_name)//    医生
        tv_case_detail_org_name = inflate.findViewById<TextView>(R.id.tv_case_detail_org_name)//医院

        iv_case_detail_pro_img = inflate.findViewById<ImageView>(R.id.iv_case_detail_pro_img)
        iv_cosmetology_img1 = inflate.findViewById<ImageView>(R.id.iv_cosmetology_img1)
        iv_cosmetology_img2 = inflate.findViewById<ImageView>(R.id.iv_cosmetology_img2)

        // Both photo views send clicks to this activity's onClick, where the view id picks the
        // front or the after image.
        iv_cosmetology_img1!!.setOnClickListener(this)
        iv_cosmetology_img2!!.setOnClickListener(this)

        ll_pro_info = inflate.findViewById<LinearLayout>(R.id.ll_pro_info)
        ll_pro_info!!.setOnClickListener(this)

        // The header becomes the first row of rv_case_detail, above the process entries.
        caseDetailCosAdapter.addHeaderView(inflate)
    }

    lateinit var moreCosCaseAdapter: MoreCosCaseAdapter
    internal var v_footer: LinearLayout? = null

    /**
     * 初始化footerView
     */
    private fun initFooterView() {
        val inflate = LayoutInflater.from(this).inflate(R.layout.footer_case_detail_view, null)
        // v_footer is kept so the array handler can hide the section when no recommended cases
        // come back.
        v_footer = inflate.findViewById<LinearLayout>(R.id.v_footer)
        val rv_case_more = inflate.findViewById<RecyclerView>(R.id.rv_case_more)
        val linearLayoutManager = LinearLayoutManager(this)
        // The adapter shares the moreCases list, so appending to the adapter grows that list.
        moreCosCaseAdapter = MoreCosCaseAdapter(R.layout.item_more_case_cos_layout, moreCases, this)

        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_case_more.layoutManager = linearLayoutManager
        rv_case_more.setHasFixedSize(true)
        rv_case_more.adapter = moreCosCaseAdapter

        // Tapping a recommended case opens a new instance of this activity. The extras use the
        // keys initView reads: "res_id" for the case and "009" for the kind.
        moreCosCaseAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, it: View, position: Int) {
                var intent = Intent(this@CaseDetailActivity, CaseDetailActivity::class.java)
                intent.putExtra("res_id", moreCosCaseAdapter.data[position].id)
                intent.putExtra("009", kindId)
                startActivity(intent)
            }
        })
        // The photos inside a recommended item preview that item's own front or after URL, not the
        // header images.
        moreCosCaseAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, it: View, position: Int) {
                when (it.id) {
                    //item图片
                    R.id.iv_cosmetology_img1 -> {
                        addOnePic(moreCosCaseAdapter.data[position].imageFront)
                        preview(0)
                    }
                    R.id.iv_cosmetology_img2 -> {
                        addOnePic(moreCosCaseAdapter.data[position].imageAfter)
                        preview(0)
                    }
                }
            }
        })
        caseDetailCosAdapter.addFooterView(inflate)
    }

    /**
     * addOnePic clears this list on each tap, so it holds at most one URL.
     */
    var imgList =  ArrayList<String>()

    /**
     * 添加一张图片的集合数据
     */
    private fun addOnePic(picStr: String) {
        imgList.clear()
        imgList.add(picStr)
    }

    /**
     * 图片预览
     * @param pos
     */
    private fun preview(pos: Int) {
        // The bounds check and the empty-string check skip the preview when there is no URL, for
        // example with pos 0 on an empty list.
        if (pos < imgList.size) {
            val get = imgList[pos]
            if (!TextUtils.isEmpty(get)) {
                if (imgList.size != 0) {
                    var intent = Intent(this, PreviewActivity::class.java)
                    // The viewer gets the one-item list, with deletion turned off and the tapped
                    // URL as the first image shown.
                    intent.putExtra("deletable", false)
                    intent.putExtra("images", imgList)
                    intent.putExtra("first_show", get)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Both lists are filled only through their adapters' addData calls.
     */
    var caseDetails = ArrayList<CaseDetailBean>()
    var moreCases = ArrayList<MoreCaseBean>()

    //    读取案例详情
    private fun readCaseDetail() {
        // Posts kind "010", operatKind "0" and this case as sourceId with what 1. Neither override
        // here acts on what 1, so the reply changes nothing on screen.
        var request: StringRequest = NoHttp.createStringRequest("https://www.health-app.example/app/operation/point.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        reqParms.put("kind", "010")
        reqParms.put("operatKind", "0")
        reqParms.put("sourceId", caseId)
        // creator is the logged-in user's id, or an empty string when no user is stored.
        if (SharePreferenceUtils.getInstance().user != null) {
            reqParms.put("creator", SharePreferenceUtils.getInstance().user.id)
        } else {
            reqParms.put("creator", "")
        }
        dealWithData(1, request, reqParms)
    }

    //    读取案例详情
    private fun getCaseDetail() {
        // Sent with what 0; its reply is handled by the JSONObject override.
        var request: StringRequest = NoHttp.createStringRequest("https://www.health-app.example/app/beauty/caseDetail.do", RequestMethod.POST) as StringRequest
        val reqParms = getReqParms()
        reqParms.put("caseId", caseId)
        dealWithData(0, request, reqParms)
    }

    //   更多的案例
    private fun getRecommendCaseList(bId: String) {
        // Also sent with what 0. The overrides tell this reply from the detail reply only by
        // whether it arrives as an array or an object.
        var request: StringRequest = NoHttp.createStringRequest("https://www.health-app.example/app/beauty/caseList.do", RequestMethod.POST) as StringRequest
        // If building the parameters throws JSONException, the exception is swallowed and the
        // request is never sent.
        try {
            val reqParms = getReqParms()
            reqParms.put("bId", "" + bId)
            reqParms.put("caseExId", caseId)
            dealWithData(0, request, reqParms)
        } catch (e: JSONException) {
        }
    }

    @SuppressLint("SetTextI18n")
    @Throws(JSONException::class)
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        // Fills the header, appends the process entries and then chains the recommended-case
        // request.
        if (what == 0) {
            val headPortrait = jsonObject.optString("headPortrait")
            GlideUtils.loadHeaderView(this, headPortrait, iv_case_detail_user_img!!)

            // Overwrites the kindId that came from the intent; the recommended list below uses
            // this value.
            kindId = jsonObject.optString("kinds")
            tv_case_detail_user_name!!.text = jsonObject.optString("useInfo")
            tv_case_detail_year!!.text = jsonObject.optString("useAge") + "岁"
            tv_case_detail_look_num!!.text = "浏览 " + jsonObject.optString("seeCountStr") + " 次"
            tv_case_detail_dc_name!!.text = jsonObject.optString("mwSysDoctorName")
            tv_case_detail_org_name!!.text = jsonObject.optString("mwSysCosmeticName")
            phone = jsonObject.optString("mwSysCosmeticPhone")

            // These URLs are kept so that header photo taps in onClick can preview them later.
            imageFont = jsonObject.optString("imageFront", "")
            imageAfter = jsonObject.optString("imageAfter", "")

            GlideUtils.loadCorner(this, imageFont, iv_cosmetology_img1, RoundCornersTransformation.CornerType.LEFT_TOP, 4)
            GlideUtils.loadCorner(this, imageAfter, iv_cosmetology_img2, RoundCornersTransformation.CornerType.RIGHT, 4)
            // Turns comma-separated labels into hashtags, each followed by two spaces. For
            // example, "eye,nose" becomes "#eye  #nose  ", and an empty value leaves the text
            // empty.
            val labels = jsonObject.optString("labels")
            var labelTips = ""
            if (!TextUtils.isEmpty(labels)) {
                val split = labels.split(",")
                for (index in 0 until split.size) {
                    labelTips = labelTips + "#" + split[index] + "  "
                }
            }
            tv_case_detail_case_labels!!.text = labelTips

            // A missing date clears the text. Otherwise the converted date is followed by " 更新".
            if (!TextUtils.isEmpty(jsonObject.optString("lastUpdateDate"))) {
                tv_case_detail_time!!.text = Tools.date2TimeStamp(jsonObject.optString("lastUpdateDate"), "yyyy-MM-dd HH:mm") + " 更新"
            } else {
                tv_case_detail_time!!.text = ""
            }

            // Only the first product is shown, and productId is taken from it for the ll_pro_info
            // click.
            val proArray = jsonObject.optJSONArray("mwCosmeticProducts")
            if (proArray.length() > 0) {
                val proObj = proArray.optJSONObject(0)
                tv_case_detail_pro_name!!.text = proObj.optString("name")
                productId = proObj.optString("id")
                tv_case_detail_pro_price!!.text = "¥" + proObj.optString("priceNow")
                GlideUtils.loadCircleView(this, proObj.optString("imageBig"), iv_case_detail_pro_img, 8)
                // Lights stars from iv_star_1 upward, one per point. For example, a starCount of 3
                // sets iv_star_1, iv_star_2 and iv_star_3, while 0 or any value above 5 changes
                // none of them.
                when (proObj.optInt("starCount")) {
                    5 -> {
                        iv_star_5!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_4!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_3!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_2!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_1!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                    }
                    4 -> {
                        iv_star_4!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_3!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_2!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_1!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                    }
                    3 -> {
                        iv_star_3!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_2!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_1!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                    }
                    2 -> {
                        iv_star_2!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                        iv_star_1!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                    }
                    1 -> {
                        iv_star_1!!.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_star_used_1))
                    }
                }
            }

            // The process array is turned into beans as a whole, but the attachment lists are not
            // set that way and are filled in below.
            val res_case_detail_list = jsonObject.optJSONArray("mwCosmeticCaseProcessList")
            var case_detail_list = JsonTraslation.JsonToBean(CaseDetailBean::class.java, res_case_detail_list.toString()) as List<CaseDetailBean>
            for (index in 0 until case_detail_list.size) {
                // Uses the same index in the raw array as in the bean list, which relies on the
                // two being in the same order. Each entry's mwAttachmentsList is parsed into
                // CosImageBean items and set on its bean.
                val res_mwAttachmentsList = res_case_detail_list.getJSONObject(index).optJSONArray("mwAttachmentsList")
                val case_detail_image_list = JsonTraslation.JsonToBean(CosImageBean::class.java, res_mwAttachmentsList.toString()) as List<CosImageBean>
                case_detail_list.get(index).mwAttachmentsList = case_detail_image_list
            }


            // addData appends after any entries already in the list. The header stays at position
            // 0, and the scroll brings it back into view.
            caseDetailCosAdapter.addData(case_detail_list)
            findViewById<RecyclerView>(R.id.rv_case_detail).smoothScrollToPosition(0)
            // The recommended list is only requested when the reply carried a "kinds" value.
            if (!TextUtils.isEmpty(kindId)) {
                getRecommendCaseList(kindId)
            }
        }
    }

    /**
     * Both URLs are "" until the detail reply arrives.
     */
    private var imageFont = ""
    private var imageAfter = ""
    /**
     * Handles the recommended-case list sent by getRecommendCaseList.
     */
    override fun dealWithData(array: JSONArray, what: Int) {
        if (what == 0) {
            // An empty list hides the whole footer section. The empty data is still passed to
            // addData below.
            if (array.length() == 0) {
                v_footer!!.visibility = View.GONE
            }
            // Converts the array into MoreCaseBean items and appends them to moreCases through the
            // adapter.
            moreCosCaseAdapter.addData(JsonTraslation.JsonToBean(MoreCaseBean::class.java, array.toString()) as List<MoreCaseBean>)
        }
    }
}
