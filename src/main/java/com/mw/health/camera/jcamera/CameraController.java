/*
 * Drives the bottom capture controls of a camera screen in one of two modes, fixed at
 * construction: photo mode or record mode. In photo mode it takes pictures, keeps a strip of
 * thumbnails and offers a full-size preview with delete. In record mode it runs a timed video
 * recording shown as a progress ring. Clicks on every control come in through onClick and go to
 * mode-specific handlers. Captured photos and the recorded video are stored in CameraDataManager
 * and then sent by FileUploadManager, whose callbacks come back here and update the progress mask
 * on the main thread through a Handler. Camera work goes through the CameraInterface singleton,
 * and the host screen is told to start or stop its preview through CaptureListener.
 */
package com.mw.health.camera.jcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mw.health.camera.CameraDataManager;
import com.mw.health.camera.Const;
import com.mw.health.camera.FileUploadManager;
import com.mw.health.camera.IosDialog;
import com.mw.health.camera.MediaFilePicker;
import com.mw.health.camera.PhotoData;
import com.mw.health.camera.R;
import com.mw.health.camera.VideoData;
import com.mw.health.camera.jcamera.listener.CaptureListener;
import com.mw.health.camera.jcamera.listener.OnUploadListener;
import com.mw.health.camera.jcamera.util.BitmapUtil;
import com.mw.health.camera.jcamera.util.FileUtil;
import com.mw.health.camera.jcamera.util.UIUtil;
import com.mw.health.camera.videocompressor.VideoCompress;

import java.io.File;

/**
 * Serves as the click listener for every interactive view it finds or inflates, and as the upload
 * listener it registers with FileUploadManager each time upload() starts.
 */
public class CameraController implements View.OnClickListener, OnUploadListener {
    private static final int TEXT_COLOR_BLACK = 0xff000000;
    private static final int TEXT_COLOR_GRAY = 0x99000000;

    /**
     * Chosen once in the constructor and never changed afterwards; it selects photo or record
     * behaviour in nearly every method below. isRecording is true from record() until stopRecord()
     * or resetRecordStyle().
     */
    private boolean isRecord = false;
    private boolean isRecording = false;
    private RecordCountDownTimer timer;
    private int[] videoSize = {0, 0};
    //底部按钮区域视图
    private View captureControllLayout;
    private CameraButton mCameraButton;
    private TextView tvOnCameraButton;
    private ImageView imgOnCameraButton;
    private View layoutTip2;
    private View tvUseDcim;
    private View tvUseCapture;
    private View bottomBarDcim;
    private View bottomBarCapture;
    private View btnLayoutUseDcim;
    private View btnLayoutUseCapture;
    private TextView tvTip2Numer;
    private TextView tvRecordTime;
    private TextView tvTip1;
    private View layoutPhotoFrom;
    private View btnUpload;
    private View btnBack;
    private View btnCancel;
    // 上传进度视图
    private View progressLayout;
    private View captureListLayout;     // 底部选择列表

    /**
     * Reset to 0 by upload() and incremented on each photo upload success; the progress text shows
     * it 1-based, so after two successes the third photo reads as 2 + 1 = 3.
     */
    private int curUploadIndex = 0;//当前上传的图片index
    /**
     * Default recording length of 10 000 ms, replaced by setDuration; it is also the denominator
     * of the ring progress.
     */
    private long recordDuration = 10 * 1000;
    /**
     * Elapsed recording time in ms, derived from timer ticks; stopRecord treats anything under
     * 1000 as too short.
     */
    private long recordedTime = 0;
    /**
     * Set only after a successful stop; it turns the next capture-button click into an upload
     * instead of a new recording.
     */
    private boolean recordEnded;
    /**
     * Guards against repeated taps while a capture and its file write are pending; it is cleared
     * on the main thread in the finally post of takePictures.
     */
    private boolean isTakingPicture = false;

    private CaptureListener mCaptureListener;
    private View pageDcim;
    private MediaFilePicker mMediaFilePicker;
    private Activity activity;
    private View previewLayout;
    private ImageView photoPreview;
    private View btnDeletePreview;
    private int thumbW;
    private int thumbH;

    /**
     * Binds to the Looper of the thread that runs the constructor; the background photo thread and
     * the upload callbacks post their UI work through it.
     */
    private Handler mHander;

    private BitmapFactory.Options thumbailOption;

    /**
     * initView must run before initStyle, because initStyle reads and changes the views that
     * initView looks up.
     */
    public CameraController(Activity activity, boolean isRecord) {
        this.activity = activity;
        this.isRecord = isRecord;
        initView();
        initStyle(isRecord);
        thumbW = UIUtil.dp(activity, 50);
        thumbH = UIUtil.dp(activity, 50);
        mHander = new Handler();
    }

    /**
     * Looks up every control from the activity layout and routes each clickable one to this
     * class's onClick.
     */
    private void initView() {
        // 底部按钮视图
        captureControllLayout = activity.findViewById(R.id.ll_buttons);
        mCameraButton = (CameraButton) captureControllLayout.findViewById(R.id.main_button);
        tvOnCameraButton = (TextView) captureControllLayout.findViewById(R.id.btn_text);
        imgOnCameraButton = (ImageView) captureControllLayout.findViewById(R.id.btn_icon);
        tvTip1 = captureControllLayout.findViewById(R.id.first_tip);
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
        mCameraButton.setOnClickListener(this);
        btnLayoutUseDcim.setOnClickListener(this);
        btnLayoutUseCapture.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The thumbnail strip stays hidden until addCapturePhoto adds the first photo.
        captureListLayout = activity.findViewById(R.id.capture_list_layout);
        captureListLayout.setVisibility(View.GONE);
        // Set up only in photo mode, asking the decoder to subsample images for small thumbnails.
        if (!isRecord) {
            thumbailOption = new BitmapFactory.Options();
            thumbailOption.inSampleSize = 10;
        }
        // Whether this preview is visible is the state that updateCaptureButton,
        // onCaptureButtonClick and removeCapturePhoto check.
        previewLayout = activity.findViewById(R.id.capture_preview_layout);
        previewLayout.setVisibility(View.GONE);
        previewLayout.setOnClickListener(this);
        photoPreview = previewLayout.findViewById(R.id.image_photo);
        btnDeletePreview = previewLayout.findViewById(R.id.btn_preview_delete);
        btnDeletePreview.setOnClickListener(this);
    }

    /**
     * Fixed controls are matched by identity. Thumbnails and their unselect buttons are inflated
     * once per photo, so they are matched by view id instead, and each carries its photo id as a
     * tag.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == mCameraButton) {
            onCaptureButtonClick();
        } else if (v == btnLayoutUseDcim) {
            onChooseDcimCapture(true);
        } else if (v == btnLayoutUseCapture) {
            // 拍照
            onChooseDcimCapture(false);

        } else if (v == btnUpload) {
            // Stops the camera preview before uploading, so the camera is idle while the progress
            // mask covers the screen.
            progressLayout.setVisibility(View.VISIBLE);
            CameraInterface.getInstance().doStopPreview();
            upload();
        } else if (btnBack == v) {
            if (mCaptureListener != null) {
                mCaptureListener.onStartPreview();
            }
            resetRecordStyle();
        } else if (btnCancel == v) {
            activity.finish();
        } else if (btnDeletePreview == v) {
            // The delete button's tag is set to the previewed photo's id in showImage.
            removeCapturePhoto((String) v.getTag());
        } else if (id == R.id.image) {
            showImage((String) v.getTag());
        } else if (id == R.id.btn_unselect) {
            removeCapturePhoto((String) v.getTag());
        }
    }

    /**
     * The upload button starts hidden in both modes. Photo mode also selects the capture tab and
     * fills in the capture tips.
     */
    private void initStyle(boolean isRecord) {
        btnUpload.setVisibility(View.GONE);
        if (isRecord) {
            resetRecordStyle();
        } else {
            mCameraButton.setCenterVisible(true).setProgressVisible(false, 0).setStopVisible(false);
            imgOnCameraButton.setVisibility(View.GONE);
            onChooseDcimCapture(false);
            updateCaptureButton();
        }
        mCameraButton.invalidate();
    }

    /**
     * Does nothing in photo mode. In record mode it clears all recording flags and shows the idle
     * look: a full ring with no stop icon, and cancel shown instead of back.
     */
    private void resetRecordStyle() {
        if (!isRecord) {
            return;
        }
        recordEnded = false;
        isRecording = false;
        recordedTime = 0;
        tvRecordTime.setVisibility(View.GONE);
        layoutTip2.setVisibility(View.GONE);
        tvTip1.setText(R.string.tip_record);
        tvTip1.setVisibility(View.VISIBLE);
        imgOnCameraButton.setVisibility(View.GONE);
        mCameraButton.setCenterVisible(true).setProgressVisible(true, 1.0f).setStopVisible(false);
        layoutPhotoFrom.setVisibility(View.GONE);
        ((TextView) progressLayout.findViewById(R.id.progress_tip)).setText("正在上传");
        btnBack.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Has two states. While a preview is shown, the button becomes "continue" and upload is
     * offered. Otherwise it shows the photos remaining: with capacity 9 and 3 photos, both the tip
     * and the button read 6. At capacity the button is disabled.
     */
    public void updateCaptureButton() {
        if (previewLayout.getVisibility() == View.VISIBLE) {
            layoutTip2.setVisibility(View.GONE);
            tvTip1.setText(R.string.tip_continue);
            tvTip1.setVisibility(View.VISIBLE);
            tvOnCameraButton.setVisibility(View.GONE);
            imgOnCameraButton.setImageResource(R.drawable.continue_capture);
            imgOnCameraButton.setVisibility(View.VISIBLE);
            btnUpload.setVisibility(View.VISIBLE);
        } else {
            int capacity = CameraDataManager.getInstance().getPhotoCapcity();
            int photoCount = CameraDataManager.getInstance().getPhotosCount();
            if (photoCount < capacity) {
                if (photoCount == 0) {
                    layoutTip2.setVisibility(View.GONE);
                    tvTip1.setText(R.string.tip_capture);
                    tvTip1.setVisibility(View.VISIBLE);
                    tvOnCameraButton.setVisibility(View.GONE);
                    // 为0的时候隐藏上传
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
            // Runs after either branch, so it sets the final upload visibility in the non-preview
            // state: invisible, still taking space, when there are no photos, and visible
            // otherwise.
            btnUpload.setVisibility(photoCount == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Clamps progress into 0..1. At 1 the button shows the idle look; below 1 it shows the partial
     * ring and a stop icon. The time label comes from recordedTime, not from progress: 7300 ms
     * gives 7 seconds and "00:07", and 12 seconds gives "00:12".
     */
    public void updateRecordButton(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        if (progress == 1) {
            mCameraButton.setCenterVisible(true).setProgressVisible(true, 1.0f).setStopVisible(false);
        } else {
            mCameraButton.setCenterVisible(false).setProgressVisible(true, progress).setStopVisible(true);
        }
        mCameraButton.invalidate();
        int seconds = (int) ((this.recordedTime) / 1000);
        tvRecordTime.setText("00:" + (seconds < 10 ? "0" + seconds : seconds));
    }

    /**
     * Switches between the gallery tab and the capture tab. The gallery picker is created on first
     * use and only resumed on later visits. Its confirm starts the same upload as the upload
     * button, and its cancel closes the activity.
     */
    private void onChooseDcimCapture(boolean useDcim) {
        if (useDcim) {
            ((TextView) tvUseDcim).setTextColor(TEXT_COLOR_BLACK);
            bottomBarDcim.setVisibility(View.VISIBLE);
            btnLayoutUseDcim.setEnabled(false);
            ((TextView) tvUseCapture).setTextColor(TEXT_COLOR_GRAY);
            bottomBarCapture.setVisibility(View.INVISIBLE);
            btnLayoutUseCapture.setEnabled(true);
            if (mMediaFilePicker == null) {
                mMediaFilePicker = new MediaFilePicker();
                mMediaFilePicker.setOnHideListener(new MediaFilePicker.OnPickListener() {
                    @Override
                    public void onCancel() {
                        activity.finish();
                    }

                    @Override
                    public void onConfirm() {
                        progressLayout.setVisibility(View.VISIBLE);
                        CameraInterface.getInstance().doStopPreview();
                        upload();
                    }
                });
                // Record mode picks from videos and photo mode picks from images.
                mMediaFilePicker.init(activity, isRecord ?
                        MediaFilePicker.SELECT_VIDEO
                        : MediaFilePicker.SELECT_IMAGE);
            } else {
                mMediaFilePicker.onResume();
            }
            // Hides the capture controls while the gallery page is shown; the capture branch
            // brings them back.
            captureControllLayout.setVisibility(View.INVISIBLE);
            pageDcim.setVisibility(View.VISIBLE);
        } else {
            ((TextView) tvUseDcim).setTextColor(TEXT_COLOR_GRAY);
            bottomBarDcim.setVisibility(View.INVISIBLE);
            btnLayoutUseDcim.setEnabled(true);
            ((TextView) tvUseCapture).setTextColor(TEXT_COLOR_BLACK);
            bottomBarCapture.setVisibility(View.VISIBLE);
            btnLayoutUseCapture.setEnabled(false);
            pageDcim.setVisibility(View.GONE);
            captureControllLayout.setVisibility(View.VISIBLE);
            // 拍照
            updateCaptureButton();
        }
    }

    /**
     * In record mode the button cycles through three states: idle starts recording, recording
     * stops it, and ended uploads. The ring is first drawn as idle with updateRecordButton(1). In
     * photo mode, a click while the preview is shown closes the preview and resumes the camera,
     * which is the "continue" action; otherwise it takes a picture.
     */
    private void onCaptureButtonClick() {
        tvTip1.setVisibility(View.GONE);
        if (isRecord) {
            updateRecordButton(1);
            if (recordEnded) {
                upload();
            } else if (isRecording) {
                stopRecord();
            } else {
                record();
            }
        } else {
            if (previewLayout.getVisibility() == View.VISIBLE) {
                previewLayout.setVisibility(View.INVISIBLE);
                updateCaptureButton();
                if (mCaptureListener != null) {
                    mCaptureListener.onStartPreview();
                }
            } else {
                takePictures();
            }
        }
    }

    public void setCaptureListener(CaptureListener captureListener) {
        mCaptureListener = captureListener;
    }

    /**
     * Shows the mask and asks the camera for a JPEG. The callback notifies the listener, then a
     * worker thread rotates the image, writes it to a file and registers it, and the UI updates
     * are posted back to the main thread.
     */
    public void takePictures() {
        if (isTakingPicture) {
            return;
        }
        isTakingPicture = true;
        progressLayout.setVisibility(View.VISIBLE);
        CameraInterface.getInstance().takePicture(new CameraInterface.TakePictureCallback() {
            @Override
            public void captureResult(final byte[] data, final boolean isFrontCamera, final int angle) {
                if (mCaptureListener != null) {
                    mCaptureListener.onCapture();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] newData = data;
                            // Decodes and re-encodes only when the image needs rotating or
                            // mirroring; otherwise the camera bytes are written unchanged.
                            if (angle != 0 || isFrontCamera) {
                                // 转正
                                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                                Matrix m = new Matrix();
                                if (isFrontCamera) {
                                    // 前置摄像头旋转
                                    m.setRotate(360 - angle);
                                    m.postScale(-1, 1);   //镜像水平翻转
                                } else {
                                    m.setRotate(angle); // 旋转angle度
                                }
                                // 生成新的Bitmap对象
                                Bitmap bm1 = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                                        bm.getHeight(), m, true);
                                // createBitmap can return the source bitmap itself when no
                                // transform is needed, so the source is recycled only when it is a
                                // different object.
                                if (bm != bm1) {
                                    bm.recycle();
                                }
                                newData = BitmapUtil.Bitmap2Bytes(bm1);
                                bm1.recycle();
                            }
                            // The file name uses a millisecond timestamp under the cache base
                            // directory, and the parent directory is created if it is missing.
                            String path = CameraDataManager.getInstance().getCacheBase() + "IMG_" + System.currentTimeMillis() + ".jpg";
                            File file = new File(path);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            BitmapUtil.bytesToImageFile(newData, path);
                            final PhotoData photoData = new PhotoData();
                            photoData.path = path;
                            photoData.flag = 1;
                            // The photo is registered on the worker thread, but its thumbnail view
                            // is added on the main thread through the Handler.
                            CameraDataManager.getInstance().addPhoto(photoData);
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    addCapturePhoto(photoData);
                                }
                            });
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "拍照失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Always runs. It is posted after any success post, and posts run in
                            // order on the same looper, so the thumbnail exists before the button
                            // state is refreshed and the guard is cleared.
                            mHander.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCaptureListener != null) {
                                        mCaptureListener.onStartPreview();
                                    }
                                    updateCaptureButton();
                                    progressLayout.setVisibility(View.GONE);
                                    isTakingPicture = false;
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Resets the labels and hides the back and cancel buttons. The timer and the listener's record
     * start run only when a CaptureListener is set; without one, only the UI and isRecording
     * change.
     */
    public void record() {
        imgOnCameraButton.setVisibility(View.GONE);
        layoutTip2.setVisibility(View.GONE);
        tvTip1.setVisibility(View.GONE);
        tvRecordTime.setText("00:00");
        tvRecordTime.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        recordEnded = false;
        isRecording = true;
        if (mCaptureListener != null) {
            // Cancels any earlier timer, including one built ahead of time by setDuration, before
            // starting a new one that ticks every 10 ms.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new RecordCountDownTimer(recordDuration, 10);
            timer.start();
            mCaptureListener.onRcordStart();
        }
    }

    /**
     * Stops the timer, decides whether the clip is too short, and hands that decision to
     * CameraInterface. The mask is hidden after 3 seconds no matter what the result is.
     */
    public void stopRecord() {
        progressLayout.setVisibility(View.VISIBLE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        isRecording = false;
        tvRecordTime.setVisibility(View.GONE);
        // Uses the time from the last tick; for example, stopping at 800 ms marks the clip as
        // short.
        final boolean isShort = recordedTime < 1000;
        ((TextView) progressLayout.findViewById(R.id.progress_tip)).setText("");

        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
            }
        }, 3000);
        CameraInterface.getInstance().stopRecord(isShort, new CameraInterface.StopRecordCallback() {
            @Override
            public void recordResult(String path) {
                // A short clip or a missing path shows a toast and returns the controls to idle.
                // Otherwise the video is stored, back and cancel are offered, and recordEnded
                // makes the next click upload.
                if (isShort || path == null) {
                    Toast.makeText(activity, "录制的视频应在1秒以上", Toast.LENGTH_SHORT).show();
                    resetRecordStyle();
                } else {
                    VideoData videoData = new VideoData();
                    videoData.path = path;
                    CameraDataManager.getInstance().setVideo(videoData);
                    btnBack.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    imgOnCameraButton.setVisibility(View.VISIBLE);
                    recordEnded = true;
                }

                if (mCaptureListener != null) {
                    mCaptureListener.onRecordEnd();
                }
            }
        });

    }

    public int[] getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int[] videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Resets the photo counter and registers this class for upload callbacks before any upload
     * begins. The video is compressed first only in record mode when the Const flag is on.
     */
    public void upload() {
        curUploadIndex = 0;
        progressLayout.setVisibility(View.VISIBLE);
        FileUploadManager.getInstance().setOnUploadListener(this);
        if (Const.COMPRESS_VIDEO && isRecord) {
            final VideoData vd = CameraDataManager.getInstance().getVideo();
            // With no stored video there is nothing to send, so the mask is hidden and nothing is
            // uploaded.
            if (vd == null) {
                progressLayout.setVisibility(View.GONE);
                return;
            }
            final String srcPath = vd.path;
            // Takes the bare file name between the last separator and the last dot. For example,
            // "/x/VID_1.mp4" gives "VID_1" and a destination of dcimBase + "VID_1_cprs.mp4". The
            // path must have a dot after its last separator.
            String videoName = srcPath.substring(srcPath.lastIndexOf(File.separator) + 1, srcPath.lastIndexOf("."));
            final String destPath = CameraDataManager.getInstance().getDcimBase() + videoName + "_cprs.mp4";
            VideoCompress.compressVideoMedium(srcPath, destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) progressLayout.findViewById(R.id.progress_tip)).setText("正在压缩...");
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    // Points the stored video at the compressed file before uploading, so the
                    // upload sends it, and the original file is deleted.
                    vd.path = destPath;
                    FileUtil.delFile(srcPath);
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView) progressLayout.findViewById(R.id.progress_tip)).setText("正在上传...");
                        }
                    });
                    FileUploadManager.getInstance().upload(activity.getApplicationContext(), isRecord);
                }

                @Override
                public void onFail() {
                    FileUploadManager.getInstance().upload(activity.getApplicationContext(), isRecord);
                }

                @Override
                public void onProgress(float percent) {
                }
            });
        } else {
            FileUploadManager.getInstance().upload(activity.getApplicationContext(), isRecord);
        }
    }

    /**
     * Ignores paths that match no stored photo. Otherwise the text shows the 1-based position from
     * curUploadIndex.
     */
    private void updateProgress(PhotoData photoData) {
        if (photoData == null) {
            return;
        }
        ((TextView) progressLayout.findViewById(R.id.progress_tip)).setText("正在上传第" + (curUploadIndex + 1) + "张图片");
    }

    /**
     * May be called off the main thread, so the text updates are posted. Record mode shows a
     * generic message and photo mode shows the position of that photo.
     */
    @Override
    public void onUploading(final String path) {
        if (isRecord) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    ((TextView) progressLayout.findViewById(R.id.progress_tip)).setText("正在上传...");
                }
            });
        } else {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    PhotoData photoData = CameraDataManager.getInstance().getPhotoByPath(path);
                    updateProgress(photoData);
                }
            });
        }
    }

    /**
     * Record mode hides the mask once the single video succeeds. Photo mode only advances the
     * counter used in the next progress message.
     */
    @Override
    public void onUploadSuccess(String path, String info) {
        if (isRecord) {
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

    /**
     * Shows a dialog that cannot be dismissed. Retry restarts the upload without resetting
     * curUploadIndex, and giving up closes the activity.
     */
    @Override
    public void onUploadFailed(String path, String info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new IosDialog(activity).builder()
                        .setMessage("上传失败")
                        .setPositiveButton("重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FileUploadManager.getInstance().upload(activity.getApplicationContext(), isRecord);
                            }
                        })
                        .setNegativeButton("放弃", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        })
                        .setCancelable(false).show();
            }
        });
    }

    /**
     * Applies only in record mode. The timer built here is cancelled and replaced when record()
     * starts.
     */
    public void setDuration(long duration) {
        if (isRecord) {
            this.recordDuration = duration;
            timer = new RecordCountDownTimer(duration, 10);
        }
    }

    /**
     * Turns time remaining into elapsed time and ring progress. For example, with 10 000 ms and
     * 2500 ms left, recordedTime is 7500 and progress is 0.75.
     */
    private void updateRecordButtonState(long millisUntilFinished) {
        this.recordedTime = recordDuration - millisUntilFinished;
        float progress = (float) (recordDuration - millisUntilFinished) / recordDuration;
        updateRecordButton(progress);
    }

    /**
     * Shows the strip and decodes a 50dp thumbnail; if decoding returns null, the strip stays
     * visible with no new item. Each item is tagged with the photo id, so removeCapturePhoto can
     * find it with findViewWithTag.
     */
    private void addCapturePhoto(PhotoData photoData) {
        captureListLayout.setVisibility(View.VISIBLE);
        Bitmap thumb = BitmapUtil.getThumbnail(photoData.path, UIUtil.dp(activity, 50), UIUtil.dp(activity, 50));
        if (thumb == null) {
            return;
        }
        final HorizontalScrollView scrollView = captureListLayout.findViewById(R.id.capture_list_scrollview);
        final LinearLayout listLayout = scrollView.findViewById(R.id.select_result_layout);
        View itemLayout = LayoutInflater.from(activity).inflate(R.layout.select_result_list_item, null);
        listLayout.addView(itemLayout);
        itemLayout.setTag(photoData.id);
        ImageView imageView = itemLayout.findViewById(R.id.image);
        imageView.setImageBitmap(thumb);
        imageView.setTag(photoData.id);
        imageView.setOnClickListener(this);
        // Scrolls after layout has run, so the new width, including the added item, is used to
        // scroll to the end.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollX(listLayout.getWidth());
            }
        });
        View btnUnselect = itemLayout.findViewById(R.id.btn_unselect);

        btnUnselect.setOnClickListener(this);
        btnUnselect.setTag(photoData.id);
        // Once the strip holds a photo, both source tabs are hidden, so the source cannot be
        // switched until the strip is empty again.
        btnLayoutUseDcim.setVisibility(View.GONE);
        btnLayoutUseCapture.setVisibility(View.GONE);
    }

    /**
     * Deletes the photo data and its strip item. When the strip empties, the source tabs come
     * back. An open preview is closed and the camera preview resumed, whichever photo was deleted.
     */
    private void removeCapturePhoto(String id) {
        CameraDataManager.getInstance().deletePhotoById(id);
        final HorizontalScrollView scrollView = captureListLayout.findViewById(R.id.capture_list_scrollview);
        final LinearLayout listLayout = scrollView.findViewById(R.id.select_result_layout);
        View itemView = listLayout.findViewWithTag(id);
        if (itemView != null) {
            listLayout.removeView(itemView);
        }
        if (listLayout.getChildCount() == 0) {
            captureListLayout.setVisibility(View.GONE);
            btnLayoutUseDcim.setVisibility(View.VISIBLE);
            btnLayoutUseCapture.setVisibility(View.VISIBLE);
        } else {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setScrollX(listLayout.getWidth());
                }
            });
        }
        if (previewLayout.getVisibility() == View.VISIBLE) {
            if (mCaptureListener != null) {
                mCaptureListener.onStartPreview();
            }
            previewLayout.setVisibility(View.INVISIBLE);
        }
        updateCaptureButton();
    }

    /**
     * Does nothing for a null id or an unknown photo, or when that same photo is already being
     * previewed. Otherwise it decodes the full file, shows it, refreshes the button into
     * "continue", and pauses the camera preview.
     */
    private void showImage(String id) {
        if (id == null) {
            return;
        }
        if (previewLayout.getVisibility() == View.VISIBLE && id.equals(photoPreview.getTag())) {
            return;
        }
        PhotoData photoData = CameraDataManager.getInstance().getPhotoById(id);
        if (photoData == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(photoData.path);
        if (bitmap == null) {
            return;
        }
        photoPreview.setImageBitmap(bitmap);
        photoPreview.setTag(id);
        btnDeletePreview.setTag(id);
        previewLayout.setVisibility(View.VISIBLE);
        updateCaptureButton();
        if (mCaptureListener != null) {
            mCaptureListener.onStopPreview();
        }
    }

    /**
     * Acts only if a recording was still marked active; it restarts the preview and resets the
     * record controls, but only when a listener is set.
     */
    public void onResume() {
        if (isRecording) {
            if (mCaptureListener != null) {
                mCaptureListener.onStartPreview();
                resetRecordStyle();
            }
        }
    }

    /**
     * Discards an in-progress recording: the timer stops, the controls return to idle, and
     * CameraInterface cancels the recording instead of stopping it.
     */
    public void onPause() {
        if (isRecording) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            resetRecordStyle();
            CameraInterface.getInstance().cancelRecord();
        }
    }

    /**
     * Drops the listener so later callbacks do not reach the host, stops the timer, and tears down
     * the picker.
     */
    public void onDestroy() {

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

    /**
     * Ticks every 10 ms to advance the ring and the elapsed time. When the duration runs out, the
     * recording stops by itself.
     */
    private class RecordCountDownTimer extends CountDownTimer {

        RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateRecordButtonState(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // stopRecord runs first, so its short-clip check uses the time from the last tick. The
            // call after it sets recordedTime to the full duration and draws a full ring.
            stopRecord();
            updateRecordButtonState(0);
        }
    }

}
