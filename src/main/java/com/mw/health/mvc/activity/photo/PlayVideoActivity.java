/*
 * Plays one recorded video file full-width and on a loop, and lets the user confirm it or leave.
 * onCreate reads the "videoPath" extra, sizes the view and registers this activity as the prepared
 * and completion listener. It sets the URI only when external storage is mounted. onPrepared
 * starts playback and onCompletion starts it again. The save callback is a static field set
 * through saveFile before the activity opens, and the confirm button passes the same path to it.
 */
package com.mw.health.mvc.activity.photo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mw.health.R;
import com.mw.health.mvc.presenter.RecordVideoSaveInterface;
import com.mw.health.view.MyVideoView;

import java.io.File;

/**
 * 视频展示
 */
public class PlayVideoActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    public static final String TAG = "PlayVideo";

    private MyVideoView videoView;
    private String mVideoPath;
    /**
     * Static, so every instance shares it, and it stays set after this activity finishes until
     * saveFile is called again.
     */
    private static RecordVideoSaveInterface recordVideoSaveInterface;
    private ImageView iv_play_finish;
    private LinearLayout ll_finish_back;

    /**
     * Call this before starting the activity for the confirm button to save anything; passing null
     * turns saving off.
     */
    public static void saveFile(RecordVideoSaveInterface recordVideoSaveInterface1) {
        recordVideoSaveInterface = recordVideoSaveInterface1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.now_playvideo);
        // The intent must carry a "videoPath" string extra; with no extras bundle this line
        // throws.
        mVideoPath = this.getIntent().getExtras().getString("videoPath");
        File mVideoFile = new File(mVideoPath);

        videoView = (MyVideoView) findViewById(R.id.videoView);
        iv_play_finish = (ImageView) findViewById(R.id.iv_play_finish);
        ll_finish_back = (LinearLayout)findViewById(R.id.ll_finish_back);

        //VideoView宽度为屏幕宽度，高度按宽度的4/3计算，靠顶部显示
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The cast requires the video view's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams LayoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        LayoutParams.width = width;
        // Example: a 1080-pixel-wide screen gives a 1440-pixel-high view; integer division drops
        // any remainder.
        LayoutParams.height = (width * 4) / 3;
        LayoutParams.gravity = Gravity.TOP;
        videoView.setLayoutParams(LayoutParams);

        // The listeners are set before the URI so that preparation reports back to onPrepared.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        //判断SD卡是否装载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //加载视频路径，初始化VideoView，参数为视频文件
            videoView.setVideoURI(Uri.fromFile(mVideoFile));
        }
        iv_play_finish.setOnClickListener(this);
        ll_finish_back.setOnClickListener(this);
    }

    @Override public void onPrepared(MediaPlayer mp) {
        videoView.start();
    }

    @Override public void onCompletion(MediaPlayer mp) {
        // Restarting on completion makes the video loop until the activity closes.
        videoView.start();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_finish:
                // Hands the path to the saver, if one is set, before closing. The back area closes without saving.
                if (recordVideoSaveInterface != null) {
                    recordVideoSaveInterface.saveVideo(mVideoPath);
                }
                finish();
                break;
            case R.id.ll_finish_back:
                finish();
                break;
            default:
                break;
        }
    }
}
