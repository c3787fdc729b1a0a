/*
 * Shows a small confirm panel that is started for a result. The caller gets RESULT_OK only when
 * the action button is tapped. Cancel, a tap on the outer layout or the back key all return
 * RESULT_CANCELED.
 */
package com.mw.health.mvc.activity.record

import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.mw.health.R

class BottomDeleteActivity : Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_delete)

        findViewById<TextView>(R.id.tv_record_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_record_cancel).setOnClickListener(this)

        // Any value other than "delete", including a missing extra, falls to the report label.
        // Both labels use the same red colour.
        if (intent.getStringExtra("type") == "delete") {
            findViewById<TextView>(R.id.tv_record_delete).text = "删除"
            findViewById<TextView>(R.id.tv_record_delete).setTextColor(ContextCompat.getColor(this, R.color.new_red))
        } else {
            findViewById<TextView>(R.id.tv_record_delete).text = "举报"
            findViewById<TextView>(R.id.tv_record_delete).setTextColor(ContextCompat.getColor(this, R.color.new_red))
        }
        findViewById<RelativeLayout>(R.id.layout).setOnClickListener(this)
        // This is set up front so that every exit other than the action button, including the back
        // key, reports a cancel to the caller.
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // This is the only path that returns RESULT_OK, whichever label is shown.
            R.id.tv_record_delete -> {
                setResult(Activity.RESULT_OK)
                finish()
            }

            R.id.tv_record_cancel -> {
                finish()
            }
            // The root layout surrounds the panel, so a tap outside the buttons dismisses it like
            // cancel.
            R.id.layout -> {
                finish()
            }
        }
    }
}
