/*
 * Lets the user edit their profile: gender, nickname, birth date, city and head portrait. initView
 * fills the labels from the stored user and asks the server for an upload token. Each edit sends
 * one field to the update endpoint through dealWithData, tagged with a numeric code. The avatar
 * path runs through a permission check, a bottom menu, then the camera or the album, then the
 * system crop, which writes a file whose location is kept in `path`. onActivityResult then shows
 * that file, uploads it to Qiniu with the token from response 6, and posts the resulting URL as
 * headPortrait.
 */
package com.mw.health.mvc.activity.user

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.util.FileUtils
import com.mw.health.util.GetImg
import com.mw.health.util.GlideUtils
import com.mw.health.util.SharePreferenceUtils
import com.mw.health.view.CustomDatePicker
import com.mw.health.view.bottom.BottomDialog
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import com.yanzhenjie.nohttp.NoHttp
import com.yanzhenjie.nohttp.RequestMethod
import com.yanzhenjie.nohttp.rest.StringRequest
import com.yanzhenjie.nohttp.tools.LinkedMultiValueMap
import com.yanzhenjie.nohttp.tools.MultiValueMap
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Setting

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_user_info.*
import org.json.JSONObject

class UserInfoActivity : BaseActivity() {
    private var customDatePicker: CustomDatePicker? = null
    internal lateinit var getImg: GetImg
    /**
     * Image file to upload. photo() sets it to the camera output, then startPhotoZoom overwrites
     * it with the crop output; the CHOOSE_CUSTOM branch decodes it only when it is non-empty.
     */
    var path: String = ""
    /**
     * Filled only by response code 6 and empty until then; uploadImageToQiniu passes it as the
     * upload token.
     */
    var qiNiuToken: String = ""
    /**
     * URL prefix from response 6; the key returned by the upload is appended to it to form the
     * head portrait address.
     */
    var headerUrl: String = ""
    var obj: MultiValueMap<String, Any> = LinkedMultiValueMap<String, Any>()

    private var headerDialog: BottomDialog? = null
    private var sexDialog: BottomDialog? = null
    private var mCutUri: Uri? = null
    /**
     * Request codes for startActivityForResult. They are all distinct, so onActivityResult can
     * branch on them unambiguously.
     */
    private val CHOOSE_ADDRESS = 15
    private val TAKE_PHOTO = 35
    private val CHOOSE_ALBUM = 18
    private val CHOOSE_CUSTOM = 37
    /**
     * Camera output file. It is reset to null on each photo() call and stays null when external
     * storage is not mounted, in which case the camera is not launched.
     */
    var mOutImage: File? = null
    /**
     * Assigned only in photo(), and only when mOutImage is non-null, so the TAKE_PHOTO branch
     * reads it after checking mOutImage.
     */
    lateinit var photoUri: Uri
    private val EDIT_NICKNAME = 14

    override fun getActivityId(): Int {
        return R.layout.activity_user_info
    }


    override fun initView() {
        showTitleText("编辑基本信息")

        getImg = GetImg(this)
        initDatePicker()

        ll_user_header.setOnClickListener(this)
        ll_nickname.setOnClickListener(this)
        ll_birth.setOnClickListener(this)
        ll_address.setOnClickListener(this)
        ll_sex.setOnClickListener(this)

        val pre = SharePreferenceUtils.getInstance()
        val user = pre.user

        // Stored code "0" shows male and "1" shows female; any other non-empty code shows the
        // placeholder hint. An empty code leaves the label untouched.
        if (!TextUtils.isEmpty(user.sex)) {
            if (user.sex == "0") {
                tv_edit_sex.text = "男"
            } else if (user.sex == "1") {
                tv_edit_sex.text = "女"
            } else {
                tv_edit_sex.hint = "待设置"
            }
        }

        if (!TextUtils.isEmpty(user.nickName)) {
            tv_edit_nickname.text = user.nickName
        }

        if (!TextUtils.isEmpty(user.birthDate)) {
            tv_edit_birth.text = user.birthDate
        }

        if (!TextUtils.isEmpty(user.cityName)) {
            tv_edit_address.text = user.cityName
        }

        if (!TextUtils.isEmpty(user.headPortrait)) {
            GlideUtils.loadHeaderView(this, user.headPortrait, iv_user_header)
        }
        // Fetched up front so the token and URL prefix are already present by the time a cropped
        // image is ready to upload.
        getQiNiuToken_2()
    }


    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.ll_user_header -> {
                setTakePhotoPermission()
            }
            R.id.ll_nickname -> {
                val it_nickname = Intent(this, EditTextActivity::class.java)
                // Prefixing "" turns the label's CharSequence into a String and hands the current
                // nickname to the editor screen.
                it_nickname.putExtra("edit_user", "" + tv_edit_nickname.text)
                this.startActivityForResult(it_nickname, EDIT_NICKNAME)
            }
            R.id.ll_birth -> {
                // 日期格式为yyyy-MM-dd HH:mm
                val now = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
                // The current time is passed as the picker's initial value, in the same
                // "yyyy-MM-dd HH:mm" format used in initDatePicker.
                customDatePicker!!.show(now)
            }
            R.id.ll_address -> {
                val it_address = Intent(this, ChooseLiveCityActivity::class.java)
                this.startActivityForResult(it_address, CHOOSE_ADDRESS)
            }
            R.id.ll_sex -> {
                showChooseSexView()
            }
        }
    }

    /**
     * Posts the user's token plus one key/value pair. The `what` code tags the request: 1
     * nickname, 3 sex, 4 birth date, 7 head portrait.
     */
    private fun editUser(key: String, value: String, what: Int) {
        val request = NoHttp.createStringRequest(
                "https://health.example/app/mbcomm/updateUser.do",
                RequestMethod.POST) as StringRequest
        val params = reqParms
        val pre = SharePreferenceUtils.getInstance()
        val user = pre.user
        params.put("token", user.token)
        params.put(key, value)
        dealWithData(what, request, params)
    }

    /**
     * Overload for the city change. It sends both ids in a single request under code 5.
     */
    private fun editUser(provinceId: String, cityId: String) {
        val request = NoHttp.createStringRequest(
                "https://health.example/app/mbcomm/updateUser.do",
                RequestMethod.POST) as StringRequest
        val params = reqParms
        val pre = SharePreferenceUtils.getInstance()

        val user = pre.user
        params.put("token", user.token)
        params.put("provinceId", provinceId)
        params.put("cityId", cityId)
        dealWithData(5, request, params)
    }

    /**
     * Requests an image upload token; the reply is handled in dealWithData under code 6.
     */
    private fun getQiNiuToken_2() {
        val request = NoHttp.createStringRequest(
                "https://health.example/app/qiniu/getToken.do", RequestMethod.POST) as StringRequest
        val params = reqParms
        params.put("type", "image")
        dealWithData(6, request, params)
    }


    /**
     * Only code 6 changes activity state; every other code leaves the user object as it was read.
     * Every response that reaches this method sets RESULT_OK, so the caller is told that something
     * changed.
     */
    override fun dealWithData(jsonObject: JSONObject, what: Int) {
        val pre = SharePreferenceUtils.getInstance()
        val user = pre.user
        when (what) {
            0 -> {
            }
            6 -> {
                headerUrl = jsonObject.optString("url")
                qiNiuToken = jsonObject.optString("token")
            }
        }
        // Writes back the same user object that was read at the top of the method.
        pre.user = user
        this.setResult(Activity.RESULT_OK)
    }

    private fun initDatePicker() {
        val now = SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        // The selectable range runs from 1900-01-01 00:00 to the current time. The handler keeps
        // only the date part: for example, "1990-05-12 00:00" splits on the space into
        // "1990-05-12", which is shown and sent under code 4.
        customDatePicker = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
            override fun handle(time: String) {
                tv_edit_birth.text = time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                editUser("birthDate", tv_edit_birth.text.toString(), 4)
            }
        }, "1900-01-01 00:00", now)
        customDatePicker!!.showSpecificTime(false)
        customDatePicker!!.setIsLoop(false)
    }


    /**
     * 底部菜单 选择照片
     */
    private fun showChoosePhotoView() {
        // A new dialog is built on every call, replacing the previous reference.
        headerDialog = BottomDialog(this)
        headerDialog!!.inflateMenu(R.menu.image_menu)
        headerDialog!!.setOnItemSelectedListener { item ->
            when (item) {
                R.id.item_photograph -> {
                    headerDialog!!.dismiss();
                    photo()
                }
                R.id.item_album -> {
                    headerDialog!!.dismiss();
                    // Picks from external images; the returned URI goes straight to cropping in
                    // the CHOOSE_ALBUM branch.
                    val select = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    this@UserInfoActivity.startActivityForResult(select, CHOOSE_ALBUM)
                }
            }
            false
        }
        headerDialog!!.show()
    }

    private fun showChooseSexView() {
        sexDialog = BottomDialog(this)
        sexDialog!!.inflateMenu(R.menu.sex_menu)
        sexDialog!!.setOnItemSelectedListener { item ->
            when (item) {
                R.id.item_male -> {
                    tv_edit_sex.text = "男"
                    sexDialog!!.dismiss()
                    // The sex codes sent here are the same ones initView decodes: "0" for male and
                    // "1" for female.
                    editUser("sex", "0", 3)
                }
                R.id.item_female -> {
                    tv_edit_sex.text = "女"
                    sexDialog!!.dismiss()
                    editUser("sex", "1", 3)
                }
            }
            false
        }
        sexDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int,
                                  data: Intent?) {
        // Results other than OK are ignored, but super is still called below for every request.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                TAKE_PHOTO -> {
                    // The camera writes to mOutImage via EXTRA_OUTPUT, so the returned intent is
                    // not read. The crop receives photoUri, which is a content URI on API 24 and
                    // above.
                    if (mOutImage != null) {
                        if (mOutImage!!.exists()) {
                            startPhotoZoom(photoUri)
                        }
                    }
                }
                CHOOSE_ALBUM -> {
                    if (data != null) {
                        val uri = data.data
                        if (uri != null) {
                            startPhotoZoom(uri)
                        }
                    }
                }
                CHOOSE_CUSTOM -> {
                    // `path` here is the crop output location set in startPhotoZoom.
                    if (data != null && path.length > 0) {
                        val bitMap = BitmapFactory.decodeFile(path)
                        val options = RequestOptions.circleCropTransform().dontAnimate()
                        // The bitmap is displayed right away, circle-cropped, before the upload
                        // finishes.
                        Glide.with(this).load(bitMap).apply(options).into(iv_user_header)
                        uploadImageToQiniu(qiNiuToken)
                    }
                }
                EDIT_NICKNAME -> {
                    tv_edit_nickname.text = data!!.getStringExtra("edit_user")
                    editUser("nickName", tv_edit_nickname.text.toString(), 1)
                }
                CHOOSE_ADDRESS -> {
                    // The keys match the extras returned by ChooseLiveCityActivity; the province
                    // and city ids are sent together in a single request.
                    tv_edit_address.text = data!!.getStringExtra("get_city")
                    val get_pro = data.getStringExtra("get_pro")
                    val get_city_id = data.getStringExtra("get_city_id")
                    editUser(get_pro, get_city_id)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SimpleDateFormat")
    private fun uploadImageToQiniu(token: String) {
        val uploadMgr = UploadManager()
        // With a null key the stored object's name is chosen by the upload service and read back
        // from `res` in the callback.
        uploadMgr.put(path, null, token,
                UpCompletionHandler { key, info, res ->
                    if (info.isOK) {
                        // The portrait address is the prefix plus the key: a prefix ending in
                        // "/img/" and a key "k1" give ".../img/k1", which is then sent under code
                        // 7.
                        val s = headerUrl + res.getString("key")
                        Log.e("qn", res.toString())
                        editUser("headPortrait", s, 7)

                    } else {
                        // A failed upload is only logged; the image already shown locally stays in
                        // place.
                        Log.e("qn", info.error)
                    }
                }, null)
    }

    private fun setTakePhotoPermission() {
        // Asks for the camera and storage-write permissions together. When granted, the photo menu
        // opens; when denied, the explanation dialog is shown instead.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted {
                    showChoosePhotoView()
                }
                .onDenied {
                    openPermissionSettings();
                }.start();
    }


    private fun openPermissionSettings() {
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请允许“健康直通车”获取您的相机权限以提供服务")
                .setNegativeButton(R.string.cancel) { dialog, id -> dialog.dismiss() }
                .setPositiveButton(R.string.setting) { dialog, id ->
                    dialog.dismiss()
                    // System settings open only if the permissions were denied permanently;
                    // otherwise the button just closes the dialog. Nothing is done on return from
                    // settings.
                    if (AndPermission.hasAlwaysDeniedPermission(this@UserInfoActivity,
                                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AndPermission
                                .with(this@UserInfoActivity)
                                .runtime()
                                .setting()
                                .onComeback(object : Setting.Action {
                                    override fun onAction() {
                                    }
                                })
                                .start()
                    }
                }
                .setCancelable(false)
                .show()
    }

    /**
     * 拍照
     */
    private fun photo() {
        try {
            val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // 判断存储卡是否可以用，可用进行存储
            val salt = System.currentTimeMillis()
            val state = Environment.getExternalStorageState()
            val storePath = Environment.getExternalStorageDirectory().path + "/tempImage/"
            mOutImage = null
            if (Environment.MEDIA_MOUNTED == state) {
                val dirFile = File(storePath)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                mOutImage = File(storePath + salt + ".JPEG")
            }
            if (mOutImage != null) {
                path = mOutImage!!.path.toString()
                photoUri = Uri.fromFile(mOutImage)
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(
                            this@UserInfoActivity,
                            "com.mw.health.fileprovider",
                            mOutImage!!)
                } else {
                    photoUri = Uri.fromFile(mOutImage)
                }
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                this@UserInfoActivity.startActivityForResult(intentFromCapture, TAKE_PHOTO)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //拍照裁剪
    private fun startPhotoZoom(data: Uri) {
        try {
            val sdf = SimpleDateFormat(
                    "yyyyMMddhhmmss")
            val date = Date()
            val timestamp = sdf.format(date)
            val file = FileUtils.isFileExist("")
            if (!file) {
                FileUtils.createSDDir("")
            }
            // The crop writes here, while `path` is built from FileUtils.SDPATH with the same
            // timestamp name. CHOOSE_CUSTOM decodes `path`, so both must name the same directory
            // for the cropped image to be found.
            val uri = Uri.parse("file:///sdcard/formats/" + timestamp + ".JPEG")
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(data, "image/*")
            // These flags let the crop activity read the source URI, which may be a FileProvider
            // content URI, and write its result.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.putExtra("crop", "true")

            // The 1:1 ratio and the 480×480 output give a square avatar.
            intent.putExtra("aspectX", 1) // 裁剪框比例
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 480) // 输出图片大小
            intent.putExtra("outputY", 480)
            intent.putExtra("output", uri)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", false)
            // Because return-data is false, the result is written to the output URI rather than
            // returned in the intent, which is why the CHOOSE_CUSTOM branch reads the file from
            // `path`.
            intent.putExtra("return-data", false)
            intent.putExtra("fileurl", FileUtils.SDPATH + timestamp + ".JPEG")
            path = FileUtils.SDPATH + timestamp + ".JPEG"
            this@UserInfoActivity.startActivityForResult(intent, CHOOSE_CUSTOM)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
