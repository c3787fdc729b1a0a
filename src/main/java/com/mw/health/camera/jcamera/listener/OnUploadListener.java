/*
 * Progress of one upload: started, succeeded with a url, or failed with a reason.
 */
package com.mw.health.camera.jcamera.listener;

public interface OnUploadListener {

    void onUploading(String path);

    void onUploadSuccess(String pathOrId, String info);

    void onUploadFailed(String pathOrId, String info);
}
