/*
 * Shows a list of image paths from the launching intent in a swipeable pager, with a page counter
 * and, when deletion is allowed, delete and set-main-image actions. initView fills images and
 * builds one ImageView per path into views in the same order, so a pager position indexes both
 * lists. Page changes and clicks keep the counter and main-image labels current through
 * markMainImage. When deletion is enabled, leaving goes through finishWithData, which returns the
 * edited list, the main image and the deleted paths.
 */
package com.mw.health.mvc.activity.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.adapter.MyPagerAdapter
import com.mw.health.util.GlideUtils
import kotlinx.android.synthetic.main.activity_preview.*

class PreviewActivity : BaseActivity() {
    private val images = ArrayList<String>()
    private var mainImage: String? = null
    // True only when the incoming main image is one of the listed paths; otherwise the set-main
    // and mark-main labels are never shown.
    private var canSetMain: Boolean = false
    private val views = ArrayList<View>()
    private var adapter: MyPagerAdapter? = null
    private var deletable: Boolean = false
    // Paths removed by the user in deletion order, returned as delete_list.
    private var deleteList = ArrayList<String>()
    private var hasDeletedOperation: Boolean = false
    // Main image as received, compared in finishWithData to tell whether the main image changed.
    private var orgMainImage: String? = null

    // Position from the last page-selection event; stays null until the user swipes.
    private var currentItem: Int?= null

    override fun getActivityId(): Int {
        return R.layout.activity_preview
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        val imageList = intent.getStringArrayListExtra("images")
        val firstShow = intent.getStringExtra("first_show")
        deletable = intent.getBooleanExtra("deletable", false)
        mainImage = intent.getStringExtra("main_image")
        orgMainImage = mainImage
        // Start page is the index of the first_show path, or 0 if it is not listed; for example
        // images [a, b, c] with first_show b gives index 1 and a counter of 2 / 3.
        var index = 0
        for ((i, item) in imageList.orEmpty().withIndex()) {
            item?.let {
                images.add(it)
                if (it == firstShow) index = i
                if (it == mainImage) canSetMain = true
            }
        }
        tv_set_main_pic.visibility = View.GONE
        tv_mark_main_pic.visibility = View.GONE
        ll_preview_back.setOnClickListener(this)
        if (deletable) {
            ll_preview_delete.visibility = View.VISIBLE
            ll_preview_delete.setOnClickListener(this)
            // The set-main click is only wired when both deleting and choosing a main image are
            // possible.
            if (canSetMain) tv_set_main_pic.setOnClickListener(this)
        } else {
            ll_preview_delete.visibility = View.GONE
        }
        tv_pic_num.text = "${index + 1} / ${images.size}"
        initImageData()
        adapter = MyPagerAdapter(views)
        vp_photo_preview.adapter = adapter
        vp_photo_preview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                tv_pic_num.text = "${position + 1} / ${images.size}"
                currentItem = position
                markMainImage(position)
            }
        })
        // When index is 0 the pager does not change page, so no selection event arrives and the
        // labels are set explicitly here.
        vp_photo_preview.currentItem = index
        markMainImage(index)
    }

    private fun markMainImage(position: Int) {
        if (canSetMain && mainImage != null) {
            // Shows the mark label on the main image's page and the set label on every other page.
            if (mainImage == images[position]) {
                tv_mark_main_pic.visibility = View.VISIBLE
                tv_set_main_pic.visibility = View.GONE
            } else {
                tv_mark_main_pic.visibility = View.GONE
                tv_set_main_pic.visibility = View.VISIBLE
            }
        }
    }

    private fun initImageData() {
        for (item in images) {
            val imageView = ImageView(this)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            GlideUtils.loadImage(this, item, imageView)
            views.add(imageView)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_preview_back -> {
                if (deletable) {
                    finishWithData()
                } else {
                    finish()
                }
            }
            R.id.ll_preview_delete -> {
                if (!deletable) {
                    return
                }
                // The view and its path are removed at the same position so views and images stay
                // aligned for the adapter.
                val currentItem = vp_photo_preview.currentItem
                views.removeAt(currentItem)
                adapter!!.notifyDataSetChanged()
                val deleteItem = images.removeAt(currentItem)
                deleteList.add(deleteItem)//删除的文件
                hasDeletedOperation = true
                if (images.size == 0) {
                    mainImage = null
                    tv_pic_num.text = "0/0"
                    finishWithData()
                    return
                } else {
                    // If the deleted path was the main image, the first remaining path becomes
                    // main; with [a, b] and main a, deleting a makes b main.
                    if (deleteItem == mainImage) mainImage = images[0]
                    // Reads the pager's position after the adapter refresh, since removing the
                    // last page moves the pager back one.
                    tv_pic_num.text = "${vp_photo_preview.currentItem + 1} / ${images.size}"
                    markMainImage(vp_photo_preview.currentItem)
                }
            }
            R.id.tv_set_main_pic -> {
                if (canSetMain) {
                    // No page change yet means the pager is still on its initial page
                    mainImage = images[currentItem ?: vp_photo_preview.currentItem]
                    tv_set_main_pic.visibility = View.GONE
                    tv_mark_main_pic.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (deletable) {
                finishWithData()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun finishWithData() {
//        1、未删除和修改主图
//        2、已经删除或修改主图
        val intent = Intent().apply {
            putExtra("images", images)
            putExtra("main_image", mainImage)
        }
        // Without any deletion, the caller gets RESULT_CANCELED when there was no main image or it
        // is unchanged; otherwise RESULT_OK with the full data.
        if (!hasDeletedOperation) {//如果未对图片执行删除操作，也未操作主图，则不更新返回数据
            if (orgMainImage == null || orgMainImage == mainImage) {
                setResult(Activity.RESULT_CANCELED)
                finish()
                return
            }
        }
        intent.putExtra("delete_list", deleteList)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initTitleBar(): Boolean {
        return false
    }
}
