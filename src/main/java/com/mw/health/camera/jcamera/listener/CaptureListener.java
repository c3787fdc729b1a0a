package com.mw.health.camera.jcamera.listener;

/** The controllers ask the screen holding the camera for these. */
public interface CaptureListener {

    void onStartPreview();

    void onStopPreview();

    void onCapture();

    void onRcordStart();

    void onRecordEnd();
}
