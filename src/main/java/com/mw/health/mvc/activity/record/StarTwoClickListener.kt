/*
 * Click handler that sets one rating row to two stars. It stores 2 in the starScores entry at
 * index i. It then marks stars one and two as used and stars three to five as normal.
 */
package com.mw.health.mvc.activity.record

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import com.mw.health.R

import kotlin.jvm.internal.Ref

/**
 * Because the views come as Ref.ObjectRef holders, the ImageView is read from its holder on each
 * click rather than fixed when the listener is built.
 */
internal class StarTwoClickListener

(private val activity: SubmissionCommentsActivity, private val i: Int, private val ivScoreStar1: Ref
.ObjectRef<*>, private val ivScoreStar2: Ref.ObjectRef<*>, private val ivScoreStar3: Ref.ObjectRef<*>, private val ivScoreStar4: Ref.ObjectRef<*>, private val ivScoreStar5: Ref.ObjectRef<*>) : View.OnClickListener {

    override fun onClick(view: View) {
        // i must address an existing starScores entry. The score is stored first, and all five
        // images are then redrawn.
        activity.starScores[i].setStarNum(2)
        (ivScoreStar1.element as ImageView).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_star_used_1))
        (ivScoreStar2.element as ImageView).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_star_used_1))
        (ivScoreStar3.element as ImageView).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_star_normal_1))
        (ivScoreStar4.element as ImageView).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_star_normal_1))
        (ivScoreStar5.element as ImageView).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_star_normal_1))
    }
}
