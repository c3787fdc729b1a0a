/*
 * Owns the single legacy Camera and the MediaRecorder that records from it; previewing tracks
 * whether a preview is running. Calls go: open, start the preview, take a picture or start and
 * stop a recording, then destroy. Each step returns quietly when its precondition is not met. The
 * recorder borrows the camera between unlock and lock, and releaseRecorder gives it back.
 */
package com.mw.health.camera.jcamera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.mw.health.camera.CameraDataManager;
import com.mw.health.camera.jcamera.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * The back camera through the legacy android.hardware.Camera, and recording through
 * MediaRecorder. One instance for the process; the camera screen opens and releases it.
 */
public class CameraInterface {

    private static final CameraInterface INSTANCE = new CameraInterface();

    private Camera camera;
    private SurfaceHolder holder;
    private boolean previewing;
    /**
     * Clockwise turn of the sensor image, taken from the info of camera 0; used for the display,
     * the picture callback and the recording's orientation hint.
     */
    private int angle;
    private MediaRecorder recorder;
    private String recordPath;

    public interface TakePictureCallback {
        void captureResult(byte[] data, boolean isFrontCamera, int angle);
    }

    public interface StopRecordCallback {
        void recordResult(String path);
    }

    public static CameraInterface getInstance() {
        return INSTANCE;
    }

    /** Opens the back camera if it is not open yet; false when there is none. */
    public boolean doOpenCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                return false;
            }
            if (camera == null) {
                return false;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            if (Camera.getNumberOfCameras() > 0) {
                Camera.getCameraInfo(0, info);
            }
            angle = info.orientation;
            camera.setDisplayOrientation(angle);
        }
        return true;
    }

    /** Shows the preview on holder, a surface that exists; recording also draws on it. */
    public void doStartPreview(SurfaceHolder holder) {
        if (camera == null || holder == null || previewing) {
            return;
        }
        // The holder is stored only when a preview starts; startRecord later records onto it.
        this.holder = holder;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void doStopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        // Cleared even without a camera, so the next doStartPreview is not blocked.
        previewing = false;
    }

    public void doDestroyCamera() {
        // The recorder goes first: it holds the unlocked camera, and releaseRecorder locks it
        // again before the camera is released.
        cancelRecord();
        doStopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** The JPEG arrives unrotated; angle is how far to turn it clockwise to be upright. */
    public void takePicture(final TakePictureCallback callback) {
        if (camera == null || !previewing) {
            return;
        }
        // The legacy camera stops its preview on takePicture. Clearing the flag lets
        // doStartPreview start it again and blocks a second shot until then.
        previewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                callback.captureResult(data, false, angle);
            }
        });
    }

    /** Records the preview and the microphone into the cache folder. */
    public void startRecord() {
        if (camera == null || holder == null || recorder != null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // For example, cacheBase + "VID_" + the current millis + ".mp4"; reset must have run so
        // that cacheBase is set.
        recordPath = CameraDataManager.getInstance().getCacheBase() + "VID_" + System.currentTimeMillis() + ".mp4";
        new File(recordPath).getParentFile().mkdirs();
        // MediaRecorder can only take the camera after unlock. The calls below follow
        // MediaRecorder's required order: sources, format, encoders and size, then output and
        // prepare.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The recording keeps the preview size; the bit rate is 2 * 1024 * 1024 = 2,097,152 bits
        // per second.
        recorder.setVideoSize(size.width, size.height);
        recorder.setVideoEncodingBitRate(2 * 1024 * 1024);
        recorder.setOrientationHint(angle);
        recorder.setOutputFile(recordPath);
        recorder.setPreviewDisplay(holder.getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Relocks the camera and clears the recorder, so a later startRecord can try again.
            releaseRecorder();
        }
    }

    /** A short recording is dropped: its file is deleted and the callback gets null. */
    public void stopRecord(boolean isShort, StopRecordCallback callback) {
        String path = recordPath;
        // With no recorder running, the callback gets null even for a long recording.
        boolean written = recorder != null;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                // MediaRecorder.stop throws when no usable data was recorded, so the file is
                // treated as short and deleted.
                isShort = true;
            }
            releaseRecorder();
        }
        if (isShort) {
            FileUtil.deleteFile(path);
            path = null;
        }
        if (callback != null) {
            callback.recordResult(written ? path : null);
        }
    }

    public void cancelRecord() {
        if (recorder != null) {
            stopRecord(true, null);
        }
    }

    private void releaseRecorder() {
        // reset before release returns the recorder to idle; lock gives the camera back for
        // preview and pictures.
        recorder.reset();
        recorder.release();
        recorder = null;
        if (camera != null) {
            camera.lock();
        }
    }
}
