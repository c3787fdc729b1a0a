/*
 * Runs the camera screen. It reads its extras into CameraDataManager, registers itself with
 * FileUploadManager, and connects a CameraController to the shared CameraInterface through
 * CaptureListener. The camera is opened in onResume and released in onPause. The preview starts
 * once the camera is open and the surface exists, whichever happens last.
 */
package com.mw.health.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mw.health.camera.CameraDataManager;
import com.mw.health.camera.FileUploadManager;
import com.mw.health.camera.R;
import com.mw.health.camera.jcamera.CameraController;
import com.mw.health.camera.jcamera.CameraInterface;
import com.mw.health.camera.jcamera.listener.CaptureListener;

/**
 * Takes or picks up to "max" photos, or one video when "isVideo", leaving out the "exclude"
 * paths, and uploads them through FileUploadManager, which closes this screen when all are up.
 */
public class CameraMainActivity extends Activity implements CaptureListener, SurfaceHolder.Callback {

    /**
     * All three are requested together when any one is missing; only CAMERA is checked again
     * before opening.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};

    private CameraController controller;
    private SurfaceHolder surfaceHolder;
    /**
     * True between onResume and onPause, so a permission answer only opens the camera while the
     * screen is in front.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_main);
        boolean isVideo = getIntent().getBooleanExtra("isVideo", false);
        // Reset before the controller is built, so the session starts empty with capacity max, or
        // 9 when the extra is absent.
        CameraDataManager.getInstance().reset(this, getIntent().getIntExtra("max", 9),
                getIntent().getStringArrayListExtra("exclude"));
        FileUploadManager.getInstance().setScreen(this);
        ((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);
        controller = new CameraController(this, isVideo);
        controller.setCaptureListener(this);
        for (String p : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                // The answer is not read: onRequestPermissionsResult just calls openCamera again,
                // and openCamera checks CAMERA itself.
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (resumed) {
            openCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        openCamera();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        controller.onPause();
        // Releases the camera; a recording still running is cancelled and its file deleted.
        CameraInterface.getInstance().doDestroyCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        // Clearing it means an upload that finishes later does not finish this destroyed screen.
        FileUploadManager.getInstance().setScreen(null);
        super.onDestroy();
    }

    private void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && CameraInterface.getInstance().doOpenCamera()) {
            // surfaceHolder is null until surfaceCreated, so doStartPreview returns early and
            // surfaceCreated starts the preview instead.
            CameraInterface.getInstance().doStartPreview(surfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        CameraInterface.getInstance().doStartPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // doStartPreview ignores the call while a preview is already running, so a size change
        // does not restart it.
        surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        CameraInterface.getInstance().doStopPreview();
    }

    @Override
    public void onStartPreview() {
        CameraInterface.getInstance().doStartPreview(surfaceHolder);
    }

    @Override
    public void onStopPreview() {
        CameraInterface.getInstance().doStopPreview();
    }

    @Override
    public void onCapture() {
        // The legacy camera stops its preview itself when it takes a picture.
    }

    @Override
    public void onRcordStart() {
        // Needs a running preview, since startRecord uses the holder that doStartPreview stored.
        CameraInterface.getInstance().startRecord();
    }

    @Override
    public void onRecordEnd() {
        CameraInterface.getInstance().doStopPreview();
    }
}
