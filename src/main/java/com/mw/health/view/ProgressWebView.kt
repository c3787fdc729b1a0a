/*
 * A WebView that shows a thin horizontal progress bar at its top and drives it from page-load
 * progress. The init block builds the bar, adds it as a child view, and installs a WebChromeClient
 * whose progress callback updates or hides it.
 */
package com.mw.health.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.mw.health.R

/**
 * 加载Web页面时带进度显示
 */
class ProgressWebView(context: Context, attr: AttributeSet ) : WebView(context,attr) {

    private var  progressBar: ProgressBar?=null

    init {
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
        progressBar!!.progressDrawable = context.resources.getDrawable(R.drawable.webview_hori_progress)
        // The width is MATCH_PARENT, the height is 4 raw pixels (not dp) and gravity is 0.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 4, 0)
        progressBar!!.layoutParams = params
        addView(progressBar)

        // 新建一个ChromeClient
        this.webChromeClient = object : WebChromeClient(){
            override fun onProgressChanged(webview: WebView?, progress: Int) {
                super.onProgressChanged(webview, progress)
                // At 100 the bar is hidden, and any lower value shows it again, so a new page load
                // brings it back.
                if (progress == 100) {
                    progressBar!!.visibility = View.GONE
                } else {
                    progressBar!!.visibility = View.VISIBLE
                    progressBar!!.progress = progress
                }
            }
        }
    }
}
