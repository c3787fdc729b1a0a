package com.mw.health.camera.jcamera.listener;

/** Uploads one file and reports to callback with the same fileId. */
public interface UploadDelegate {

    void doUpload(String fileId, String filePath, boolean isVideo, OnUploadListener callback);
}
