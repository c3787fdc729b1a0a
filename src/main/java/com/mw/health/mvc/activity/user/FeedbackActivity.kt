/*
 * Runs a feedback screen where the user types a message, can attach up to three images uploaded to
 * Qiniu, and then posts the text together with the uploaded image URLs. On start it builds a
 * four-column image grid and requests an upload directory and token, which dealWithData stores
 * when the response arrives. Choosing the add tile registers an upload delegate on
 * FileUploadManager and opens CameraMainActivity; each finished upload is appended to
 * mUploadedImages. The grid list is then rebuilt from that list, and the rebuild is put off until
 * onResume while the activity is paused.
 */
package com.mw.health.mvc.activity.user

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.camera.FileUploadManager
import com.mw.health.camera.activity.CameraMainActivity
import com.mw.health.camera.jcamera.listener.OnUploadListener
import com.mw.health.camera.jcamera.listener.UploadDelegate
import com.mw.health.mvc.activity.common.PreviewActivity
import com.mw.health.mvc.adapter.SumbitCommentAdapter
import com.mw.health.mvc.bean.MediaBean
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.util.ToastUtils
import com.mw.health.util.Tools
import com.mw.health.view.GridSpacesItemDecoration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest

import kotlinx.android.synthetic.main.activity_feedback.*

import org.json.JSONException
import org.json.JSONObject

class FeedbackActivity : BaseActivity() {
    override fun getActivityId(): Int {
        return R.layout.activity_feedback
    }

    /**
     * Gets the same mImages instance that prepareImages clears and refills in place, so
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private lateinit var imgGridAdapter: SumbitCommentAdapter

    /**
     * mImages is the grid's backing list: a copy of mUploadedImages plus a type-3 add tile while
     * fewer than 3 images exist. mUploadedImages holds only successful uploads and feeds submit,
     * preview and removal.
     */
    private var mImages:ArrayList<MediaBean>?=null
    private var mUploadedImages:ArrayList<MediaBean>?=null

    private var uploadManager: UploadManager? = null
    /**
     * Starts true so the first prepareImages call, from onResume, fills the grid with the add
     * tile.
     */
    private var needRereshImage = true
    private var isPaused = false
    /**
     * Becomes true only after the token response parses, and selectImage checks it before the
     * lateinit upload fields below can be read.
     */
    private var hasUploadToken = false

    private lateinit var imgUploadDir:String
    private lateinit var imgUploadToken:String

    override fun initView() {
        // region 设置头标题
        showTitleText("提交反馈")
        // endregion
        tv_submit_feedback.setOnClickListener(this)
        mImages = ArrayList()
        mUploadedImages = ArrayList()

        imgGridAdapter = SumbitCommentAdapter(this, R.layout.item_comment_media, mImages)
        imgGridAdapter.setEnalbeMainImage(false)
        val mGridLayoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        tv_submit_pic.addItemDecoration(GridSpacesItemDecoration(5, true))
        tv_submit_pic.layoutManager = mGridLayoutManager
        tv_submit_pic.adapter = imgGridAdapter

        // type 1: uploaded image, type 3: "add" placeholder
        imgGridAdapter.setOnItemClickListener { adapter, view, position ->
            when (mImages!![position].type) {
                1.toByte() -> {
                    previewImage(mImages!![position])
                }
                3.toByte() -> {
                    selectImage()
                }
            }
        }
        // The grid position is used as an index into mUploadedImages. This lines up because
        // mImages lists the uploads in the same order with the add tile last. A position on the
        // add tile is out of range and is ignored.
        imgGridAdapter.setOnItemChildClickListener { adapter, view, position ->
            removeImage(position)
        }

        et_feedback.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Shows the raw length against 1000, e.g. "12 / 1000". The button is enabled for
                // any non-empty text, including text that is only spaces, which submit then drops
                // after trimming.
                tv_feedback_num.text = "${et_feedback.text.toString().length} / 1000"
                if (!TextUtils.isEmpty(et_feedback.text.toString())) {
                    tv_submit_feedback.isEnabled = true
                    tv_submit_feedback.background = ContextCompat.getDrawable(
                            this@FeedbackActivity, R.drawable.red_radius4_solid_red_shape)
                } else {
                    tv_submit_feedback.isEnabled = false
                    tv_submit_feedback.background = ContextCompat.getDrawable(
                            this@FeedbackActivity, R.drawable.tgg_radius4_solid_shape)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        et_feedback.setOnEditorActionListener { v, actionId, event ->
            if (6 == actionId) {
                Tools.hideSoftKeyBoard(this)
            }
            // Returning true consumes every editor action, not only the one that hides the
            // keyboard.
            true
        }
        // The token is requested up front so it is usually ready by the time the user taps the add
        // tile.
        getQiNiuToken()
    }

    private fun getQiNiuToken() {
        val url = "https://www.service.example/app/qiniu/getToken.do"
        val request = NoHttp.createStringRequest(url, RequestMethod.POST) as StringRequest
        val jsonObject = getReqParms()
        jsonObject.put("type", "all")
        // Request code 0 routes the response to the token branch of dealWithData.
        dealWithData(0,request,jsonObject)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_submit_feedback -> {
                submit()
            }
        }
    }
    private fun submit() {
        val content = et_feedback.text.toString().trim()
        if (content.isEmpty()) {
            return
        }
        // Joins the uploaded URLs with commas, e.g. two images give "urlA,urlB". With no images it
        // stays empty.
        var imageNames: String = ""
        for (i in 0 until mUploadedImages!!.size) {
            if (imageNames.isNotEmpty()) imageNames += ","
            imageNames += "${mUploadedImages!![i].url}"
        }
        val jsonObject = getReqParms()
        try {
            val url = "https://www.service.example/app/feedBack/add.do"
            val request = NoHttp.createStringRequest(url, RequestMethod.POST) as StringRequest
            val userInfo = SharePreferenceUtils.getInstance().getUser()
            // Throws if no user is stored in preferences; only JSONException is caught below.
            jsonObject.put("fromUserId", userInfo!!.id)
            jsonObject.put("content", content)
            jsonObject.put("iconPath", imageNames)
            // Request code 1 makes dealWithData show the success toast and close the screen.
            dealWithData(1,request,jsonObject)
        } catch (e: JSONException) {
        }
    }

    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        when(what) {
            0 -> {
                try {
                    // If either key is missing, the exception leaves hasUploadToken false, so
                    // selectImage will request the token again.
                    imgUploadDir = jsonObject.getString("url")
                    imgUploadToken = jsonObject.getString("token")
                    hasUploadToken = true
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            1 -> {
                ToastUtils.showToast("意见反馈成功,谢谢您")
                finish()
            }
        }
    }
    //region 上传图片
    private fun getImageEmptyPostionCount(): Int {
       // Free slots are 3 minus the uploads, clamped at zero; e.g. 1 uploaded image gives 2, and 4
       // gives 0.
       return if (mUploadedImages != null) {
            val count = 3 - mUploadedImages!!.size
            if (count >= 0) {
                count
            } else {
                0
            }
        } else {
            0
        }
    }

    private fun selectImage() {
        val maxImgCount = getImageEmptyPostionCount()
        if (maxImgCount <= 0) {
            ToastUtils.showToast("上传图片不超过3个")
            return
        }
        if (!hasUploadToken) {
            ToastUtils.showToast("获取上传参数失败!")
            getQiNiuToken()
            return
        }
        // Local paths of images already uploaded are sent as the "exclude" extra. It is left null
        // when nothing has been uploaded yet.
        var excludes: ArrayList<String>? = null
        if (mUploadedImages!!.size > 0) {
            excludes = ArrayList()

            for (info in  mUploadedImages!!) {
                excludes.add(info.path)
            }
        }
        requestUpload(false, maxImgCount, excludes)
    }

    private fun requestUpload(isVideo: Boolean, max: Int, excludes: ArrayList<String>?) {
        // The delegate is set on the shared manager before launching the picker, so uploads it
        // starts call back into this activity's uploadToQiniu.
        FileUploadManager.getInstance().setUploadDelegate(object : UploadDelegate {
            override fun doUpload(fileId: String, filePath: String, b: Boolean, callback: OnUploadListener) {
                this@FeedbackActivity.uploadToQiniu(fileId, filePath, callback)
            }
        })
        val intent = Intent(this, CameraMainActivity::class.java)
        intent.putExtra("max", max)
        intent.putExtra("isVideo", isVideo)
        if (excludes != null) {
            intent.putExtra("exclude", excludes)
        }
        startActivity(intent)
    }

    @SuppressLint("SimpleDateFormat")
    private fun uploadToQiniu(fileId: String, filePath: String, callback: OnUploadListener?) {
        if (uploadManager == null) {
            uploadManager = UploadManager()
        }
        // The key is passed as null, so the stored name is read back from the "key" field of the
        // response.
        uploadManager!!.put(filePath, null, imgUploadToken, UpCompletionHandler { key, info, response ->
            if (info.isOK) {
                val fileName = response.optString("key")
                Log.i("", "uploaded fileName:$fileName")
                val imgUrl = if (!imgUploadDir.endsWith("/"))  "$imgUploadDir/$fileName" else "${imgUploadDir}${fileName}"
                val bean = MediaBean()
                bean.path = filePath
                bean.url = imgUrl
                bean.type = 1
                mUploadedImages!!.add(bean)
                // This can run while the picker covers this screen; requestRefreshImages then only
                // marks the grid stale.
                requestRefreshImages()
                callback!!.onUploadSuccess(fileId, imgUrl)

            } else {
                callback!!.onUploadFailed(fileId, info.error)
                Log.e("qn", info.error)
            }
        }, null)
    }

    private fun previewImage(info: MediaBean) {
        // Only uploaded images can be previewed. The local path is preferred, with the remote URL
        // as fallback, and an entry with neither shows an error.
        if (info.type != 1.toByte()) return
        var targetFilePath:String? = info.path
        if (TextUtils.isEmpty(targetFilePath)) {
            targetFilePath = info.url
        }
        if (TextUtils.isEmpty(targetFilePath)) {
            ToastUtils.showToast("数据异常")
            return
        }
        // Sends the local paths of all uploads with this one shown first. Request code 4 brings
        // the delete list back to onActivityResult.
        val images = ArrayList<String?>()
        for (i in 0 until mUploadedImages!!.size) {
            val curInfo = mUploadedImages!![i]
            images.add(curInfo.path)
        }

        val intent = Intent(this, PreviewActivity::class.java)
        intent.putExtra("deletable", true)
        intent.putExtra("images", images)
        intent.putExtra("first_show", info.path)
        startActivityForResult(intent, 4)
    }

    private fun removeImage(info: MediaBean): Boolean {
        // only video (2) and image (1) entries can be removed
        if (info.type != 2.toByte() && info.type != 1.toByte()) {
            return false
        }
        // Removal matches MediaBean instances in mUploadedImages; the grid is refreshed only when
        // something was actually removed.
        val removed = mUploadedImages!!.remove(info)
        if (removed) {
            requestRefreshImages()
        }
        return removed
    }

    private fun removeImage(position: Int): Boolean {
        if (position >= 0 && position < mUploadedImages!!.size) {
            val info = mUploadedImages!![position]
            return removeImage(info)
        }
        return false
    }

    private fun requestRefreshImages() {
        needRereshImage = true
        // While paused, the flag stays set and onResume performs the rebuild.
        if (isPaused) return
        prepareImages()
    }

    private fun prepareImages() {
        // Skips the rebuild when nothing changed since the last one, so repeated onResume calls do
        // not redraw the grid.
        if (!needRereshImage) return
        needRereshImage = false

        val count = mUploadedImages!!.size
        mImages!!.clear()
        mImages!!.addAll(mUploadedImages!!)
        // The add tile is appended only while fewer than 3 images exist, so a full grid shows no
        // way to add more.
        if (count < 3) {
            val addInfo = MediaBean()
            addInfo.type = 3
            mImages!!.add(addInfo)
        }

        imgGridAdapter.notifyDataSetChanged()
    }

    override fun onPause() {
        // Marks the screen paused so upload callbacks only flag the grid instead of rebuilding it.
        isPaused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // Applies any refresh that was put off while the picker or preview covered this screen.
        prepareImages()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4) {
            if (data == null) return
            if (resultCode == Activity.RESULT_OK) {
                // Each returned path is matched against local paths. The break is needed because
                // removing from the list while iterating it would throw on the next step.
                val delList = data.getStringArrayListExtra("delete_list")
                if (delList != null) {
                    for (path in delList) {
                        if (path == null) continue
                        for (info in mUploadedImages!!) {
                            if (path == info.path) {
                                mUploadedImages!!.remove(info)
                                break
                            }
                        }
                    }
                }

                // Runs on every OK result, even with no deletions; prepareImages then rebuilds
                // only if a removal set the flag earlier.
                requestRefreshImages()
            }
        }
    }
    //endregion


}
