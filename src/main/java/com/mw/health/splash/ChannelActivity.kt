/*
 * Runs a guide screen. A ViewPager shows one page per image in resId, and a page-change listener
 * records the selected index. A touch listener compares each move against the press position. On
 * the last page, a leftward drag of more than 100 px opens MainActivity and closes this screen,
 * and so does the last page's start button. initView also starts a runtime permission request. If
 * a denial is permanent, a non-cancelable dialog offers the system settings screen.
 */
package com.mw.health.splash

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.mw.health.R
import com.mw.health.base.BaseActivity
import com.mw.health.mvc.activity.main.MainActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import com.yanzhenjie.permission.Setting

class ChannelActivity : BaseActivity() {
    /**
     * Written only by ChannelPageChangeListener.onPageSelected and read by the touch listener to
     * tell whether the last page is showing.
     */
    internal var currentIndex: Int = 0
    /**
     * The x position in pixels recorded at ACTION_DOWN, used as the origin for the swipe distance.
     */
    internal var lastX: Int = 0
    lateinit var inflater: LayoutInflater
    /**
     * The array length sets the page count and which index counts as last. With two images, index
     * 1 is the last page.
     */
    private val resId = intArrayOf(R.mipmap.gudie1, R.mipmap.gudie2)

    override fun initView() {
        inflater = layoutInflater
        findViewById<ViewPager>(R.id.vp_pager).adapter = ImagePagerAdapter()

        findViewById<ViewPager>(R.id.vp_pager).setOnPageChangeListener(ChannelPageChangeListener())
        // Returns false so the ViewPager still receives and scrolls with every event. For example,
        // a press at x=500 and a move to x=380 on index 1 give a 120 px drag, which exceeds 100
        // and opens MainActivity.
        findViewById<ViewPager>(R.id.vp_pager).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                when(event.action){
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.x.toInt()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // 在最后一页向左滑动时进入主页
                        if (!isFinishing && lastX - event.x > 100 && currentIndex == resId.size-1){
                            startActivity(Intent(this@ChannelActivity, MainActivity::class.java))
                            finish()
                        }


                    }
                }
                return false
            }
        })

        initPermission()
    }

    private fun initPermission() {
        val permissions = arrayOf(
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.WRITE_APN_SETTINGS"
        )

        // The spread operator passes the array's elements as the vararg list.
        requestPermission(*permissions)

    }

    override fun onClick(view: View) {
        when (view.id) {
        }
    }

    private fun requestPermission(vararg permissions: String) {
        AndPermission.with(this@ChannelActivity)
            .runtime()
            .permission(*permissions)
            .onGranted(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    // 出现权限申请框后申请成功后的回调
                }
            })
            .onDenied(object : Action<List<String>> {
                override fun onAction(permissions: List<String>) {
                    // 出现权限申请框后申请失败的回调
                    if (AndPermission.hasAlwaysDeniedPermission(this@ChannelActivity, permissions)) {
                        showSettingDialog(this@ChannelActivity, permissions)
                    }
                }
            })
            .start()
    }

    /**
     * permission_msg receives one format argument: the readable permission names joined by
     * newlines.
     */
    @SuppressLint("StringFormatInvalid")
    private fun showSettingDialog(context: Context, permissions: List<String>) {
        val permissionNames = Permission.transformText(context, permissions)
        val message =
            context.getString(R.string.permission_msg, TextUtils.join("\n", permissionNames))
        // The dialog is not cancelable, so the user must pick either settings or cancel. Cancel
        // only dismisses it.
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle("权限设置")
            .setMessage(message)
            .setPositiveButton(R.string.setting,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        setPermission()
                    }
                })
            .setNegativeButton(R.string.cancel,
                DialogInterface.OnClickListener { _, _ ->
                })
            .show()
    }

    // 直接跳到权限设置界面
    private fun setPermission() {
        AndPermission.with(this@ChannelActivity)
            .runtime()
            .setting()
            .onComeback(object : Setting.Action {
                // Nothing is re-checked when the user returns from the settings screen.
                override fun onAction() {

                }
            })
            .start()
    }


    override fun getActivityId(): Int {
        return R.layout.act_channel
    }

    override fun initTitleBar(): Boolean {
        return false
    }

    /**
     * Caches the page's three child views. It is stored as the page view's tag so a reused view
     * skips findViewById.
     */
    inner class ViewHolder {
        var iv_channel_first: ImageView? = null
        var iv_channel_start: ImageView? = null
        var tv_channel_text: TextView? = null
    }

    inner class ImagePagerAdapter : PagerAdapter() {
        /**
         * Reassigned on every instantiateItem call to the holder of the page being built.
         */
        lateinit var viewHolder: ViewHolder
        //第一次图像View
        private val mViews = arrayOfNulls<View>(resId.size)

        override fun getCount(): Int {
            return resId.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            (container as ViewPager).removeView(`object` as View)
        }

        override fun instantiateItem(view: ViewGroup, position: Int): Any {
            val v: View
            // On a cache miss, the page is inflated, its holder is bound and the holder is stored
            // in the tag before the shared styling below.
            if (mViews[position] == null) {
                v = inflater.inflate(R.layout.v_channel_item, null)
                viewHolder = ViewHolder()
                viewHolder.tv_channel_text = v.findViewById(R.id.tv_channel_text)
                viewHolder.iv_channel_start = v.findViewById(R.id.iv_channel_start)
                viewHolder.iv_channel_first = v.findViewById(R.id.iv_channel_first)
                mViews[position] = v
                v.tag = viewHolder
            } else {
                v = mViews[position]!!
                viewHolder = v.tag as ViewHolder
            }
            v.setBackgroundResource(resId[position])
            // The last page shows the start button and its own caption. Every other page shows the
            // iv_channel_first button and the other caption.
            if (position == resId.size - 1) {
                viewHolder.iv_channel_first!!.visibility = View.GONE
                viewHolder.iv_channel_start!!.visibility = View.VISIBLE
                viewHolder.tv_channel_text!!.text = "健康信息分享平台"
            } else {
                viewHolder.iv_channel_start!!.visibility = View.GONE
                viewHolder.iv_channel_first!!.visibility = View.VISIBLE
                viewHolder.tv_channel_text!!.text = "杭州站上线"
            }
            viewHolder.iv_channel_start!!.setOnClickListener {
                // Disabling the button before navigating blocks a second launch from repeated
                // taps.
                viewHolder.iv_channel_start!!.isEnabled = false
                startActivity(Intent(this@ChannelActivity,MainActivity::class.java))
                finish()
            }

            viewHolder.iv_channel_first!!.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    var vp_pager: ViewPager = findViewById(R.id.vp_pager)
                    // Index 1 is the last page while resId has two images.
                    vp_pager.currentItem = 1
                }
            })

            (view as ViewPager).addView(v)
            // This view becomes the object later passed to isViewFromObject and destroyItem.
            return v
        }

    }


    inner class ChannelPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(arg0: Int) {
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
        }

        /**
         * Keeps currentIndex in step with the pager. The other two callbacks are left empty.
         */
        override fun onPageSelected(index: Int) {
            currentIndex = index
        }


    }
}
