/*
 * Shows a layout as a plain Activity, not a BaseActivity, and closes itself when the exit view is
 * tapped. VipCardActivity opens it from the QR icon in its list header.
 */
package com.mw.health.mvc.activity.vip

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.mw.health.R

class QRDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrdialog)
        // Finishing the activity is the only way out besides the system back action, so the
        // rl_exit view must exist in activity_qrdialog or findViewById fails here.
        findViewById<RelativeLayout>(R.id.rl_exit).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }
}
