/*
 * Plays one video from the video_file extra in a VideoView, with a back control, an optional
 * delete control and a replay button shown once playback ends. The result is cancelled by default;
 * only the delete control reports RESULT_OK, telling the caller to drop the video. onPause saves
 * the position and onResume seeks back to it, and playback is stopped on completion, error and
 * destroy.
 */
package com.mw.health.mvc.activity.common

import android.app.Activity
import android.net.Uri
import android.view.View
import com.mw.health.R
import com.mw.health.base.BaseActivity
import kotlinx.android.synthetic.main.activity_preview_video.*

class PreviewVideoActivity : BaseActivity() {

    var videoUrl = ""
    private var deletable = false
    // Playback position in milliseconds, saved in onPause and restored in onResume.
    private var pausedPosition = 0

    fun getDeletable(): Boolean {
        return deletable
    }

    fun setDeletable(deletable: Boolean) {
        this.deletable = deletable
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_left -> finish()
            R.id.ll_delete -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.iv_replay_video -> {
                // The button is hidden before resume because the prepared listener only starts
                // playback while it is not visible.
                iv_replay_video.visibility = View.INVISIBLE
                video_view.resume()
            }
        }
    }

    override fun initView() {
        // Set first so every exit other than delete reports cancelled.
        setResult(Activity.RESULT_CANCELED)
        videoUrl = intent.getStringExtra("video_file")
        deletable = intent.getBooleanExtra("deletable", false)
        ll_left.setOnClickListener(this)
        if (deletable) {
            ll_delete.visibility = View.VISIBLE
            ll_delete.setOnClickListener(this)
        } else {
            ll_delete.visibility = View.GONE
        }
        iv_replay_video.setOnClickListener(this)
        setupVideo()
    }

    private fun setupVideo() {
        video_view.setOnPreparedListener {
            // Starts automatically once the video is ready, but not while the replay button is
            // showing.
            if (iv_replay_video.visibility != View.VISIBLE) {
                video_view.start()
            }
        }
        video_view.setOnCompletionListener {
            stopPlaybackVideo()
            iv_replay_video.visibility = View.VISIBLE
        }
        video_view.setOnErrorListener { _, _, _ ->
            stopPlaybackVideo()
            // Returning true marks the error as handled, so the VideoView takes no default action
            // of its own.
            true
        }

        try {
            video_view.setVideoURI(Uri.parse(videoUrl))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getActivityId(): Int {
        return R.layout.activity_preview_video
    }

    override fun onResume() {
        super.onResume()
        // Continues playback from the paused position when returning to the screen, unless the
        // replay button is shown.
        if (iv_replay_video.visibility != View.VISIBLE && !video_view.isPlaying) {
            video_view.seekTo(pausedPosition)
            video_view.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Captured before pausing so onResume can continue from the same point.
        pausedPosition = video_view.currentPosition
        if (video_view.canPause()) {
            video_view.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopPlaybackVideo()
    }

    private fun stopPlaybackVideo() {
        try {
            video_view.stopPlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initTitleBar(): Boolean {
        return false
    }
}
