/*
 * Drives a camera screen's capture controls in one of two fixed modes, photos or a single video,
 * chosen at construction. Button and tab clicks go through onClick to a CaptureListener that does
 * the camera work, and results come back through onGetCapture and onGetRecordData. Captured items
 * are stored in the CameraDataManager singleton, which the counters, thumbnails and
 * FileUploadManager all read. The flags isRecording, recordEnded and isCancelRecord decide what
 * the main button does next. setCaptureListener must be called before capture or recording can
 * start, and background results reach the UI through the Handler created in the constructor.
 */
package com.mw.health.camera.camera2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mw.health.camera.CameraDataManager;
import com.mw.health.camera.FileUploadManager;
import com.mw.health.camera.IosDialog;
import com.mw.health.camera.MediaFilePicker;
import com.mw.health.camera.PhotoData;
import com.mw.health.camera.R;
import com.mw.health.camera.VideoData;
import com.mw.health.camera.camera2.util.BitmapDecoder;
import com.mw.health.camera.camera2.util.ExifInfo;
import com.mw.health.camera.jcamera.CameraButton;
import com.mw.health.camera.jcamera.CameraInterface;
import com.mw.health.camera.jcamera.listener.CaptureListener;
import com.mw.health.camera.jcamera.listener.OnUploadListener;
import com.mw.health.camera.jcamera.util.BitmapUtil;
import com.mw.health.camera.jcamera.util.FileUtil;
import com.mw.health.camera.jcamera.util.UIUtil;
import com.mw.health.camera.videocompressor.VideoCompress;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CameraController2 implements View.OnClickListener, OnGetCamerDataListener, OnUploadListener {


    /**
     * 黑色
     */
    private static final int TEXT_COLOR_BLACK = -16777216;
    /**
     * 灰色
     */
    private static final int TEXT_COLOR_GRAY = -1728053248;

    /**
     * Supplies every view lookup and the context for toasts, dialogs, thumbnails and uploads;
     * finishing it is how cancel, picker cancel and a give-up after a failed upload close the
     * screen.
     */
    private Activity activity;

    /**
     * Fixed at construction: true means one video is recorded, compressed and uploaded; false
     * means several photos are captured against the manager's capacity.
     */
    private boolean isRecord = false;//拍摄视频
    /**
     * True from record() until stopRecord, cancelRecord, resetRecordStyle or onGetRecordData
     * clears it; while true the main button stops recording, and onPause and onResume cancel it.
     */
    private boolean isRecording = false;
    /**
     * Set only by cancelRecord so that the next onGetRecordData deletes the delivered file instead
     * of keeping it, and cleared there.
     */
    private boolean isCancelRecord = false;
    private int[] videoSize = {0, 0};
    /**
     * Counts successful photo uploads since upload() last reset it, so the progress text names the
     * picture being sent.
     */
    private int curUploadIndex = 0;

    /**
     * Maximum recording length in milliseconds, 10 seconds unless setDuration changes it; the
     * timer counts down from it and progress is measured against it.
     */
    private long recordDuration = 10 * 1000;
    /**
     * Milliseconds recorded so far, derived from the timer as recordDuration minus the time left;
     * onGetRecordData rejects clips where it is under 1000.
     */
    private long recordedTime = 0;

    private BitmapFactory.Options thumbailOption;
    private int thumbW, thumbH;
    // 相机按钮跟视频拍摄相关
    private CameraButton mCameraButton;
    private TextView tvOnCameraButton;
    private ImageView imgOnCameraButton;
    private TextView tvRecordTime;


    private TextView tvTip1;
    private View layoutTip2;
    private TextView tvTip2Numer;

    /**
     * True once a clip has been accepted, which turns the next main button press into an upload
     * instead of a new recording.
     */
    private boolean recordEnded;

    private View captureControllLayout;
    private View bottomBarCapture;
    private View btnLayoutUseCapture;
    private View tvUseCapture;

    private View pageDcim;
    private View bottomBarDcim;
    private View btnLayoutUseDcim;
    private View tvUseDcim;
    private View btnUpload;
    private View progressLayout;

    private View btnBack;
    private View btnCancel;
    private View layoutPhotoFrom;
    private MediaFilePicker mMediaFilePicker;

    private CaptureListener mCaptureListener;

    private View captureListLayout;
    private View btnDeletePreview;
    private ImageView photoPreview;
    private View previewLayout;
    private Handler mHander;

    //计时器
    private RecordCountDownTimer timer;


    /**
     * Order matters: isRecord is assigned before initView, which reads it, and initStyle and the
     * tab switch need the views initView looks up.
     */
    public CameraController2(Activity activity, boolean isRecord) {
        this.activity = activity;
        this.isRecord = isRecord;

        //初始化控件
        initView();

        //初始样式（录制视频）
        initStyle(isRecord);

        //默认打开为拍摄
        onChooseDcimCapture(false);

        thumbW = UIUtil.dp(activity, 50);
        thumbH = UIUtil.dp(activity, 50);

        // Created on the thread that builds the controller; the photo worker thread and the upload
        // callbacks post through it to touch views.
        mHander = new Handler();
    }

    /**
     * 初始化view
     */
    private void initView() {

        // The main button, its text and icon, the two tips and the timer text all live under this
        // container, so they are looked up inside it.
        captureControllLayout = activity.findViewById(R.id.ll_buttons);

        mCameraButton = (CameraButton) captureControllLayout.findViewById(R.id.main_button);
        tvOnCameraButton = (TextView) captureControllLayout.findViewById(R.id.btn_text);
        imgOnCameraButton = (ImageView) captureControllLayout.findViewById(R.id.btn_icon);
        tvTip1 = (TextView) captureControllLayout.findViewById(R.id.first_tip);
        layoutTip2 = captureControllLayout.findViewById(R.id.second_tip);
        tvTip2Numer = (TextView) captureControllLayout.findViewById(R.id.second_tip_mid);
        tvRecordTime = (TextView) captureControllLayout.findViewById(R.id.recorded_time);

        layoutPhotoFrom = activity.findViewById(R.id.layout_photo_from);
        btnLayoutUseDcim = activity.findViewById(R.id.item_dcim);
        tvUseDcim = btnLayoutUseDcim.findViewById(R.id.item_tv_dcim);
        bottomBarDcim = btnLayoutUseDcim.findViewById(R.id.item_bottom_bar_dcim);
        btnLayoutUseCapture = activity.findViewById(R.id.item_capture);
        tvUseCapture = activity.findViewById(R.id.item_tv_capture);
        bottomBarCapture = btnLayoutUseCapture.findViewById(R.id.item_bottom_bar_capture);
        pageDcim = activity.findViewById(R.id.layout_dcim);
        btnUpload = activity.findViewById(R.id.btn_upload);
        progressLayout = activity.findViewById(R.id.layout_mask);
        btnBack = activity.findViewById(R.id.btn_back);
        btnCancel = activity.findViewById(R.id.btn_cancel);

        // Every clickable view registers this controller, and onClick tells them apart by
        // identity.
        mCameraButton.setOnClickListener(this);
        btnLayoutUseDcim.setOnClickListener(this);
        btnLayoutUseCapture.setOnClickListener(this);

        btnUpload.setOnClickListener(this);

        progressLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        captureListLayout = activity.findViewById(R.id.capture_list_layout);
        captureListLayout.setVisibility(View.GONE);
        // A sampling factor of 10 decodes at one tenth of the width and height; it is prepared
        // only in photo mode.
        if (!isRecord) {
            thumbailOption = new BitmapFactory.Options();
            thumbailOption.inSampleSize = 10;
        }

        // Starts hidden; showImage makes it visible, and its visibility is what
        // updateCaptureButton and the main button check to tell whether a photo is being
        // previewed.
        previewLayout = activity.findViewById(R.id.capture_preview_layout);
        previewLayout.setVisibility(View.GONE);
        previewLayout.setOnClickListener(this);
        photoPreview = (ImageView) previewLayout.findViewById(R.id.image_photo);

        btnDeletePreview = previewLayout.findViewById(R.id.btn_preview_delete);
        btnDeletePreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fixed views are matched by reference, while thumbnail rows are inflated many times and
        // share ids, so those are matched by id and carry the photo id in their tag.
        int vId = v.getId();
        if (v == mCameraButton) {
            //点击拍照按键
            onCaptureButtonClick();
        } else if (v == btnLayoutUseDcim) {
            onChooseDcimCapture(true);
        } else if (v == btnLayoutUseCapture) {
            onChooseDcimCapture(false);
        } else if (v == btnUpload) {
            //上传
            progressLayout.setVisibility(View.VISIBLE);
            // The camera preview is stopped before uploading, behind the mask that blocks further
            // touches.
            CameraInterface.getInstance().doStopPreview();
            upload();
        } else if (btnBack == v) {
            //从预览页面返回相机页
            if (mCaptureListener != null) {
                mCaptureListener.onStartPreview();
            }
            // Back is shown after a finished recording; restarting the preview and resetting the
            // style discards the finished state so the next press records again.
            resetRecordStyle();
        } else if (btnCancel == v) {
            //点击关闭
            activity.finish();
        } else if (btnDeletePreview == v) {
            //删除预览的照片
            String photoId = (String) v.getTag();
            removeCapturePhoto(photoId);
        } else if (vId == R.id.image) {
            //显示某一张拍照或者相册选择的照片
            String photoId = (String) v.getTag();
            // The thumbnail's tag holds the photo id that addCapturePhoto stored.
            showImage(photoId);
        } else if (vId == R.id.btn_unselect) {
            //删除预览列表里面的某一张照片
            String photoId = (String) v.getTag();
            removeCapturePhoto(photoId);
        }

    }

    /**
     * In video mode the record style is applied; in photo mode the button shows a plain center
     * with no progress ring or stop icon, and the counters are refreshed.
     */
    private void initStyle(boolean isRecord) {

        //初始化view的样式
        btnUpload.setVisibility(View.GONE);
        if (isRecord) {
            //拍摄视频的样式
            resetRecordStyle();
        } else {
            //拍摄照片的样式
            mCameraButton.setCenterVisible(true).setProgressVisible(false, 0.0f).setStopVisible(false);
            imgOnCameraButton.setVisibility(View.GONE);
            onChooseDcimCapture(false);
            updateCaptureButton();
        }
        mCameraButton.invalidate();
    }

    private void resetRecordStyle() {
        //拍照不处理
        if (!isRecord) {
            // Photo mode keeps its own button state from updateCaptureButton, so this reset only
            // applies to video.
            return;
        }

        // Clearing both flags together returns the main button to starting a new recording in
        // onCaptureButtonClick.
        recordEnded = false;
        isRecording = false;
        recordedTime = 0;

        layoutTip2.setVisibility(View.GONE);
        tvTip1.setText(R.string.tip_record);
        tvTip1.setVisibility(View.VISIBLE);

        imgOnCameraButton.setVisibility(View.GONE);

        // A full ring with the center shown is the idle look; updateRecordButton uses the same
        // combination at progress 1.
        mCameraButton.setCenterVisible(true).setProgressVisible(true, 1.0f).setStopVisible(false);

        // The photo/album tabs are hidden in video mode, so the user cannot switch source once in
        // this state.
        layoutPhotoFrom.setVisibility(View.GONE);

        TextView tvProgress = (TextView) progressLayout.findViewById(R.id.progress_tip);
        tvProgress.setText("正在上传");

        btnBack.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * 根据拍照或者录像的状态，改变拍照按钮样式
     */
    public void updateCaptureButton() {
        // Three cases: a photo preview is open and the button means continue; photo mode with no
        // preview shows how many shots remain; video mode without a preview changes nothing.
        if (previewLayout.getVisibility() == View.VISIBLE) {
            layoutTip2.setVisibility(View.GONE);
            tvTip1.setText(R.string.tip_continue);
            tvTip1.setVisibility(View.VISIBLE);

            tvOnCameraButton.setVisibility(View.GONE);
            imgOnCameraButton.setImageResource(R.drawable.continue_capture);
            imgOnCameraButton.setVisibility(View.VISIBLE);

            btnUpload.setVisibility(View.VISIBLE);

        } else if (!isRecord) {
            int capacity = CameraDataManager.getInstance().getPhotoCapcity();
            int photoCount = CameraDataManager.getInstance().getPhotosCount();

            // With capacity 9 and 3 photos, both the second tip and the button text show 6; once
            // the count reaches capacity the button is disabled and every hint is hidden.
            if (photoCount < capacity) {
                if (photoCount == 0) {
                    layoutTip2.setVisibility(View.GONE);
                    tvTip1.setText(R.string.tip_capture);
                    tvTip1.setVisibility(View.VISIBLE);
                    tvOnCameraButton.setVisibility(View.GONE);
                    btnUpload.setVisibility(View.GONE);
                } else {
                    tvTip1.setVisibility(View.GONE);
                    layoutTip2.setVisibility(View.VISIBLE);
                    tvTip2Numer.setText(String.valueOf(capacity - photoCount));
                    tvOnCameraButton.setText(String.valueOf(capacity - photoCount));
                    tvOnCameraButton.setVisibility(View.VISIBLE);
                }
                mCameraButton.setEnabled(true);
            } else {
                tvTip1.setVisibility(View.GONE);
                layoutTip2.setVisibility(View.GONE);
                tvOnCameraButton.setVisibility(View.GONE);
                mCameraButton.setEnabled(false);
            }

            imgOnCameraButton.setVisibility(View.GONE);
            // Overrides the GONE set above when there are no photos, so the upload button keeps
            // its space but stays invisible until at least one photo exists.
            btnUpload.setVisibility(photoCount == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 更新录制视频的时候，按钮的状态
     *
     * @param progress 进度
     */
    public void updateRecordButton(float progress) {
        // Progress is clamped to 0..1 because it comes from a timer ratio that may overshoot.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }

        // Exactly 1 means idle or finished, so the center is shown again; anything below draws a
        // partial ring with the stop icon.
        if (progress == 1.0f) {
            mCameraButton.setCenterVisible(true).setProgressVisible(true, 1.0f).setStopVisible(false);
        } else {
            mCameraButton.setCenterVisible(false).setProgressVisible(true, progress).setStopVisible(true);
        }
        mCameraButton.invalidate();

        int second = (int) (recordedTime / 1000);
        // Only seconds are formatted and the minutes part is fixed text: 7500 ms gives "00:07",
        // 12000 ms gives "00:12".
        tvRecordTime.setText("00:" + (second < 10 ? "0" + second : second));
    }


    /**
     * 切换相册与拍照模式
     *
     * @param isDcim 是否 选择相册
     */
    private void onChooseDcimCapture(boolean isDcim) {
        // The selected tab gets black text and a visible underline and is disabled so pressing it
        // again does nothing; the other tab is grayed and re-enabled.
        if (isDcim) {
            //突出显示相册的view
            ((TextView) tvUseDcim).setTextColor(TEXT_COLOR_BLACK);
            bottomBarDcim.setVisibility(View.VISIBLE);
            btnLayoutUseDcim.setEnabled(false);


            ((TextView) tvUseCapture).setTextColor(TEXT_COLOR_GRAY);
            bottomBarCapture.setVisibility(View.INVISIBLE);
            btnLayoutUseCapture.setEnabled(true);


            // The picker is created once, on the first switch to the album, in video or image mode
            // to match isRecord; later switches only resume it.
            if (mMediaFilePicker == null) {
                //显示从相册中选择
                mMediaFilePicker = new MediaFilePicker();
                mMediaFilePicker.setOnHideListener(new MediaFilePicker.OnPickListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the album picker closes the whole screen rather than
                        // returning to the camera.
                        activity.finish();
                    }

                    @Override
                    public void onConfirm() {
                        // Confirming in the picker follows the same path as the upload button:
                        // mask, stop preview, then upload what the manager holds.
                        progressLayout.setVisibility(View.VISIBLE);
                        CameraInterface.getInstance().doStopPreview();
                        upload();
                    }
                });
                mMediaFilePicker.init(activity, isRecord ? MediaFilePicker.SELECT_VIDEO : MediaFilePicker.SELECT_IMAGE);
            } else {
                mMediaFilePicker.onResume();
            }

            // The capture controls are made invisible rather than gone, so the album page covers
            // the same area without shifting the layout.
            captureControllLayout.setVisibility(View.INVISIBLE);
            pageDcim.setVisibility(View.VISIBLE);
        } else {
            //切换到拍摄
            ((TextView) tvUseDcim).setTextColor(TEXT_COLOR_GRAY);
            bottomBarDcim.setVisibility(View.INVISIBLE);
            btnLayoutUseDcim.setEnabled(true);


            ((TextView) tvUseCapture).setTextColor(TEXT_COLOR_BLACK);
            bottomBarCapture.setVisibility(View.VISIBLE);
            btnLayoutUseCapture.setEnabled(false);

            pageDcim.setVisibility(View.GONE);
            captureControllLayout.setVisibility(View.VISIBLE);

            //更新相机按钮
            updateCaptureButton();
        }
    }

    /**
     * The first tip is hidden on any press; after that the handling splits by mode.
     */
    private void onCaptureButtonClick() {

        tvTip1.setVisibility(View.GONE);

        // Video cycle: a finished clip uploads, a running recording stops, otherwise a new one
        // starts; the button is first forced to the idle look.
        if (isRecord) {

            //录像
            updateRecordButton(1.0f);
            if (recordEnded) {
                upload();
            } else if (isRecording) {
                //停止录像
                stopRecord();

            } else {
                record();
            }

        } else {
            //拍照
            if (previewLayout.getVisibility() == View.VISIBLE) {
                //激活相机预览
                previewLayout.setVisibility(View.INVISIBLE);
                // While a preview is open the button means continue: the preview closes and the
                // camera preview is restarted through the listener.
                updateCaptureButton();
                if (mCaptureListener != null) {
                    mCaptureListener.onStartPreview();
                }

            } else {
                //拍摄图片
                takePictures();
            }
        }

    }


    /**
     * Must be set before captures or recordings can start, since takePictures and record do
     * nothing without it.
     */
    public void setCaptureListener(CaptureListener captureListener) {
        mCaptureListener = captureListener;
    }

    /**
     * Prevents a second capture while one is being processed; set in takePictures and cleared only
     * in the UI runnable posted from onGetCapture.
     */
    private boolean isTakingPicture = false;

    public void takePictures() {
        // Repeated taps are ignored until the previous capture's result has been handled.
        if (isTakingPicture) {
            return;
        }

        // Without a listener nothing happens and the flag stays false, so a later tap can try
        // again.
        if (mCaptureListener != null) {
            isTakingPicture = true;
            progressLayout.setVisibility(View.VISIBLE);
            mCaptureListener.onCapture();
        }
    }

    /**
     * Runs decoding, orientation correction and file writing on a new thread, then posts the UI
     * work through the handler.
     */
    @Override
    public void onGetCapture(final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each capture gets a file in the manager's cache directory named by the
                    // current millisecond time.
                    String path = CameraDataManager.getInstance().getCacheBase() + "IMG_" + System.currentTimeMillis() + ".jpg";

                    //判断旋转角度及翻转
                    ExifInfo exif = null;
                    // On Android 7.0 and later the orientation is read straight from the JPEG
                    // bytes; if that fails or the version is older, exif stays null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        InputStream stream = null;
                        try {
                            stream = new ByteArrayInputStream(data);
                            ExifInterface exifInterface = new ExifInterface(stream);
                            exif = BitmapDecoder.defineExifOrientation(exifInterface);
                        } catch (Exception e) {

                        } finally {

                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                    // Records whether the raw bytes have already been written to path, so the file
                    // can be replaced after correction or written exactly once.
                    boolean isSaved = false;
                    // Fallback: the bytes are written first so the orientation can be read from
                    // the file.
                    if (exif == null) {
                        isSaved = BitmapUtil.bytesToImageFile(data, path);
                        exif = BitmapDecoder.defineExifOrientation(path);
                    }

                    // Only photos that need a flip or rotation are re-encoded; e.g. rotation 90
                    // without flip builds a matrix that only rotates, giving a bitmap with width
                    // and height swapped.
                    if (exif != null && (exif.flipHorizontal || exif.rotation != 0)) {
                        Matrix m = new Matrix();
                        if (exif.flipHorizontal) {  // case: horizontal flip
                            // Scaling x by -1 mirrors the image, and because the rotation is
                            // post-applied the flip happens before it.
                            m.postScale(-1, 1);
                        }
                        if (exif.rotation != 0) {
                            m.postRotate(exif.rotation);
                        }

                        // The full-size image is decoded from the original bytes, not from any
                        // file already written.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                        // createBitmap can return the source itself when the matrix changes
                        // nothing, so the original is recycled only if a new bitmap was made.
                        if (bitmap != rotateBitmap) {
                            bitmap.recycle();
                        }

                        // Any raw file written by the fallback is removed before the corrected
                        // bytes are saved to the same path.
                        if (isSaved) {
                            FileUtil.deleteFile(path);
                        }
                        byte[] rotateData = BitmapUtil.Bitmap2Bytes(rotateBitmap);

                        isSaved = BitmapUtil.bytesToImageFile(rotateData, path);
                    }

                    // Covers the case where EXIF came from the stream and no correction was
                    // needed, so nothing has been written yet.
                    if (!isSaved) {
                        BitmapUtil.bytesToImageFile(data, path);
                    }

                    final PhotoData pd = new PhotoData();
                    pd.path = path;
                    pd.flag = 1;

                    // The photo is registered with the manager before its thumbnail is added, so
                    // the counts read by updateCaptureButton already include it.
                    CameraDataManager.getInstance().addPhoto(pd);
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            addCapturePhoto(pd);
                        }
                    });
                } catch (RuntimeException exception) {
                    // Only RuntimeExceptions are caught; the finally block below still runs either
                    // way.
                    exception.printStackTrace();

                } finally {
                    // Runs on success and on failure, so the mask is always removed and capturing
                    // is allowed again.
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            // 更新相机按钮
                            updateCaptureButton();
                            progressLayout.setVisibility(View.GONE);
                            isTakingPicture = false;
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Receives a recorded file path; cancelled recordings are discarded first, then clips that are
     * too short, and anything else becomes the video to upload.
     */
    @Override
    public void onGetRecordData(String path) {
        isRecording = false;
        if (isCancelRecord) {
            isCancelRecord = false;
            FileUtil.deleteFile(path);
            resetRecordStyle();
            return;
        }

        // recordedTime comes from timer ticks, so stopping after about 800 ms gives a value below
        // 1000 and the file is deleted.
        if (recordedTime < 1000) {
            Toast.makeText(activity, "录制的视频应在1秒以上", Toast.LENGTH_SHORT).show();
            FileUtil.deleteFile(path);
            resetRecordStyle();
        } else {
            //录制成功
            VideoData vd = new VideoData();
            // A single VideoData is set on the manager, and upload() reads it back from there.
            vd.path = path;
            CameraDataManager.getInstance().setVideo(vd);

            btnBack.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);

            imgOnCameraButton.setVisibility(View.VISIBLE);

            // From here the main button uploads instead of recording, and back discards the clip
            // through resetRecordStyle.
            recordEnded = true;
            isRecording = false;
        }
    }

    /**
     * 开始录制
     */
    public void record() {
        //修改按钮样式
        imgOnCameraButton.setVisibility(View.GONE);
        // Back and cancel are hidden for the whole recording.
        layoutTip2.setVisibility(View.GONE);

        tvTip1.setVisibility(View.GONE);
        tvRecordTime.setText("00:00");
        tvRecordTime.setVisibility(View.VISIBLE);
        //恢复返回与取消按钮的显隐
        btnCancel.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        // The flags change even without a listener, but the timer and the actual recording start
        // only when one is set.
        recordEnded = false;
        isRecording = true;

        if (mCaptureListener != null) {

            // Any existing timer, including the one setDuration builds, is cancelled so only one
            // countdown drives the button.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            // Ticks every 10 ms; each tick recomputes recordedTime and the progress ring.
            timer = new RecordCountDownTimer(recordDuration, 10);
            timer.start();
            mCaptureListener.onRcordStart();
        }

    }

    /**
     * 停止录制
     */
    public void stopRecord() {

        // Cancelling first stops further ticks from changing recordedTime or the button after the
        // stop.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The mask is shown without text for a fixed 3 seconds, independently of when the recorded
        // file is delivered.
        TextView tvProgress = (TextView) progressLayout.findViewById(R.id.progress_tip);
        tvProgress.setText("");
        progressLayout.setVisibility(View.VISIBLE);

        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        }, 3 * 1000);

        // The listener is told to end recording afterwards; the file is then handled in
        // onGetRecordData.
        isRecording = false;

        tvRecordTime.setVisibility(View.GONE);
        if (mCaptureListener != null) {
            mCaptureListener.onRecordEnd();
        }

    }

    /**
     * 取消录制
     */
    private void cancelRecord() {
        // Unlike stopRecord, no mask is shown; the flag set below makes onGetRecordData delete
        // whatever file arrives.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        isCancelRecord = true;
        isRecording = false;

        tvRecordTime.setVisibility(View.GONE);
        if (mCaptureListener != null) {
            mCaptureListener.onRecordEnd();
        }
    }

    /**
     * Only stored and returned here; nothing else in this class reads the array.
     */
    public int[] getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int[] videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * 上传图片或者视频
     */
    public void upload() {

        // Each upload run starts counting photos from the first one again.
        curUploadIndex = 0;

        progressLayout.setVisibility(View.VISIBLE);
        // This controller becomes the upload listener before any upload starts, so progress and
        // failure callbacks reach it.
        FileUploadManager.getInstance().setOnUploadListener(this);
        if (isRecord) {
            //视频录制就先进行压缩再上传

            final VideoData vd = CameraDataManager.getInstance().getVideo();
            // With no recorded video there is nothing to send, so the mask is removed and the call
            // ends.
            if (vd == null) {
                progressLayout.setVisibility(View.GONE);
                return;
            }
            final String srcPath = vd.path;
            // The file name without folder or extension: ".../VID_123.mp4" gives "VID_123"; the
            // path must have an extension after its last separator.
            String videoName = srcPath.substring(srcPath.lastIndexOf(File.separator) + 1, srcPath.lastIndexOf("."));
            // The compressed copy goes into the manager's DCIM directory, e.g. "VID_123_cprs.mp4".
            final String destPath = CameraDataManager.getInstance().getDcimBase() + videoName + "_cprs.mp4";

            //视频压缩
            VideoCompress.compressVideoMedium(srcPath, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    //开始压缩
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            TextView tvProgress = (TextView) progressLayout.findViewById(R.id.progress_tip);
                            tvProgress.setText("正在压缩...");
                        }
                    });
                }

                // The stored video is pointed at the compressed file and the original deleted
                // before uploading, so the upload sends the smaller copy.
                @Override
                public void onSuccess() {
                    //压缩成功
                    vd.path = destPath;
                    FileUtil.delFile(srcPath);
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            TextView tvProgress = (TextView) progressLayout.findViewById(R.id.progress_tip);
                            tvProgress.setText("正在上传...");
                        }
                    });

                    FileUploadManager.getInstance().upload(activity.getApplicationContext(), isRecord);
                }

                // When compression fails the upload still runs, with the stored path still
                // pointing to the uncompressed original.
                @Override
                public void onFail() {
                    //压缩失败
                    FileUploadManager.getInstance().upload(activity.getApplicationContext(), isRecord);
                }

                @Override
                public void onProgress(float percent) {
                    //压缩中
                }
            });
            return;
        }

        // Photo mode uploads whatever photos the manager holds, with no compression step.
        FileUploadManager.getInstance().upload(activity.getApplicationContext(), isRecord);
    }

    /**
     * With two photos already sent (curUploadIndex 2) the text reads as uploading the third
     * picture.
     */
    private void updateProgress(PhotoData pd) {
        if (pd != null) {
            TextView tvProgress = (TextView) progressLayout.findViewById(R.id.progress_tip);
            tvProgress.setText("正在上传" + "第" + (curUploadIndex + 1) + "张图片");
        }
    }

    @Override
    public void onUploading(final String path) {

        // Video mode shows generic text; photo mode looks the photo up by path and only updates
        // the text if it is found.
        if (isRecord) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    TextView tvProgress = (TextView) progressLayout.findViewById(R.id.progress_tip);
                    tvProgress.setText("正在上传..." );
                }
            });
        } else {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    PhotoData pd = CameraDataManager.getInstance().getPhotoByPath(path);
                    updateProgress(pd);
                }
            });
        }
    }

    @Override
    public void onUploadSuccess(String path, String res) {
        // In video mode one successful upload ends the run and removes the mask; in photo mode
        // only the counter advances and the mask stays.
        if (isRecord) {
            //上传结束
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(View.GONE);
                }
            });
        } else {
            curUploadIndex++;
        }
    }

    @Override
    public void onUploadFailed(String path, String res) {
        // Runs on the UI thread because the dialog needs it; the dialog cannot be dismissed, so
        // the user must retry or give up.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new IosDialog(activity).builder().setMessage("上传失败")
                        .setPositiveButton("重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry asks the upload manager to run again; curUploadIndex is
                                // not reset here.
                                FileUploadManager.getInstance().upload(activity.getApplicationContext(), isRecord);
                            }
                        }).setNegativeButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                }).setCancelable(false).show();

            }
        });

    }

    /**
     * 设置视屏录制最大时长
     *
     * @param duration 时长，单位（毫秒）
     */
    public void setDuration(long duration) {
        // Only video mode accepts a duration; the timer built here is replaced by a new one when
        // record() starts.
        if (isRecord) {
            //视频录像才能操作
            recordDuration = duration;
            timer = new RecordCountDownTimer(recordDuration, 10);
        }
    }

    /**
     * Counts down from recordDuration; ticks update progress and the end stops the recording as if
     * the user had pressed stop.
     */
    private class RecordCountDownTimer extends CountDownTimer {

        RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Passes the time left so the ring and the time text follow the countdown.
            updateRecordButtonState(millisUntilFinished);
        }

        @Override
        public void onFinish() {

            // Stopping comes first so the timer is cancelled and flags cleared; the follow-up call
            // then sets recordedTime to the full duration and the ring to its finished look.
            stopRecord();

            updateRecordButtonState(0);
        }
    }

    /**
     * With a duration of 10000 and 2500 ms left, recordedTime becomes 7500 and progress 0.75,
     * shown as "00:07".
     */
    private void updateRecordButtonState(long millisLeft) {
        recordedTime = recordDuration - millisLeft;
        updateRecordButton((float) (recordDuration - millisLeft) / recordDuration);
    }

    private void addCapturePhoto(PhotoData pd) {
        // The strip is shown before the thumbnail is made, so it stays visible even if decoding
        // the thumbnail fails and nothing is added.
        captureListLayout.setVisibility(View.VISIBLE);

        Bitmap thumb = BitmapUtil.getThumbnail(pd.path, UIUtil.dp(activity, 50), UIUtil.dp(activity, 50));
        if (thumb == null) {
            return;
        }

        final HorizontalScrollView scrollview = (HorizontalScrollView) captureListLayout.findViewById(R.id.capture_list_scrollview);
        final LinearLayout layoutContent = (LinearLayout) scrollview.findViewById(R.id.select_result_layout);

        // Row, image and remove button all carry the photo id as their tag, which onClick and
        // removeCapturePhoto use to find the photo and its row.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.select_result_list_item, null);
        layoutContent.addView(itemView);
        itemView.setTag(pd.id);

        ImageView imgItem = (ImageView) itemView.findViewById(R.id.image);
        imgItem.setImageBitmap(thumb);
        imgItem.setTag(pd.id);
        imgItem.setOnClickListener(this);

        // Posted so the scroll happens after layout has measured the new row, keeping the newest
        // thumbnail in view.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.setScrollX(layoutContent.getWidth());
            }
        });
        View cancelBtn = itemView.findViewById(R.id.btn_unselect);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setTag(pd.id);

        // Once a photo exists the photo/album tabs are hidden, so the source cannot change
        // mid-batch; removing the last row brings them back.
        btnLayoutUseDcim.setVisibility(View.GONE);
        btnLayoutUseCapture.setVisibility(View.GONE);
    }

    /**
     * 删除一张图片
     *
     * @param photoId photoId
     */
    private void removeCapturePhoto(String photoId) {

        // The manager is updated first, so the counts read by updateCaptureButton at the end are
        // already reduced.
        CameraDataManager.getInstance().deletePhotoById(photoId);

        final HorizontalScrollView scrollview = (HorizontalScrollView) captureListLayout.findViewById(R.id.capture_list_scrollview);
        final LinearLayout layoutContent = (LinearLayout) scrollview.findViewById(R.id.select_result_layout);

        // The row is found by the photo id tag set in addCapturePhoto; if no row matches, only the
        // data is removed.
        View itemView = layoutContent.findViewWithTag(photoId);
        if (itemView != null) {
            layoutContent.removeView(itemView);
        }

        // An empty strip is hidden and the tabs are restored; otherwise the strip scrolls to the
        // end again after layout.
        if (layoutContent.getChildCount() == 0) {
            captureListLayout.setVisibility(View.GONE);
            btnLayoutUseDcim.setVisibility(View.VISIBLE);
            btnLayoutUseCapture.setVisibility(View.VISIBLE);
        } else {
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.setScrollX(layoutContent.getWidth());
                }
            });
        }

        // Any open preview is closed and the camera restarted, even when it showed a photo other
        // than the removed one.
        if (previewLayout.getVisibility() == View.VISIBLE) {
            //激活相机预览
            if (mCaptureListener != null) {
                mCaptureListener.onStartPreview();
            }
            previewLayout.setVisibility(View.INVISIBLE);
        }

        updateCaptureButton();
    }

    /**
     * 预览一张图片
     *
     * @param id photoId
     */
    private void showImage(String id) {
        // Pressing the thumbnail that is already previewed does nothing, so the full image is not
        // decoded again.
        if (id == null) {
            return;
        }
        if (previewLayout.getVisibility() == View.VISIBLE) {
            if (id.equals(photoPreview.getTag())) {
                return;
            }
        }

        PhotoData pd = CameraDataManager.getInstance().getPhotoById(id);
        if (pd == null) {
            return;
        }

        // The full file is decoded without sampling; a missing photo or an undecodable file leaves
        // the screen unchanged.
        Bitmap image = BitmapFactory.decodeFile(pd.path);
        if (image == null) {
            return;
        }

        // The delete button receives the same id, so deleting from the preview removes the photo
        // being shown.
        photoPreview.setImageBitmap(image);
        photoPreview.setTag(id);
        btnDeletePreview.setTag(id);
        previewLayout.setVisibility(View.VISIBLE);
        updateCaptureButton();

        // The camera preview is stopped while a photo is shown; continue, back or delete restart
        // it.
        if (mCaptureListener != null) {
            mCaptureListener.onStopPreview();
        }
    }

    public void onResume() {
        // If a recording is still marked running, the camera preview is restarted and the
        // recording cancelled, so its file will be discarded.
        if (isRecording) {
            if (mCaptureListener != null) {
                mCaptureListener.onStartPreview();
                cancelRecord();
            }
        }
    }

    public void onPause() {
        // Leaving the screen mid-recording stops the timer, cancels the recording so its file is
        // discarded, and returns the button to the idle look.
        if (isRecording) {

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            cancelRecord();

            resetRecordStyle();
        }
    }

    public void onDestroy() {
        // Dropping the listener means later captures and recordings cannot start; the timer and
        // picker are released as well.
        if (mCaptureListener != null) {
            mCaptureListener = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mMediaFilePicker != null) {
            mMediaFilePicker.onDestroy();
            mMediaFilePicker = null;
        }
    }

    private void release() {

    }

}
