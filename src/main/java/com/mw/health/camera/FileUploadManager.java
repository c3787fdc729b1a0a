/*
 * Uploads the files one at a time. upload picks the video or the first photo without a url and
 * hands it to the UploadDelegate. On success the returned url is stored on that PhotoData or
 * VideoData and the next file is sent. A failure is only reported to the listener and stops the
 * chain, so the caller restarts it by calling upload. The delegate and listener are set by the
 * caller beforehand; CameraMainActivity sets and clears the screen.
 */
package com.mw.health.camera;

import android.app.Activity;
import android.content.Context;

import com.mw.health.camera.jcamera.listener.OnUploadListener;
import com.mw.health.camera.jcamera.listener.UploadDelegate;

import java.util.List;

/**
 * Uploads the session's photos one after another, or its video, through the caller's delegate.
 * A file that has its url is skipped, so a retry goes on where the failure stopped. Once all
 * are up the camera screen is closed.
 */
public final class FileUploadManager {

    private static final FileUploadManager INSTANCE = new FileUploadManager();

    private UploadDelegate uploadDelegate;
    private OnUploadListener onUploadListener;
    private Activity screen;

    public static FileUploadManager getInstance() {
        return INSTANCE;
    }

    public void setUploadDelegate(UploadDelegate delegate) {
        uploadDelegate = delegate;
    }

    public void setOnUploadListener(OnUploadListener listener) {
        onUploadListener = listener;
    }

    /** The screen to close once everything is uploaded; null to forget it. */
    public void setScreen(Activity activity) {
        screen = activity;
    }

    public void upload(Context context, boolean isVideo) {
        CameraDataManager data = CameraDataManager.getInstance();
        if (isVideo) {
            final VideoData video = data.getVideo();
            // With no video, or one that is already uploaded, the screen is finished without any
            // request.
            if (video == null || video.url != null) {
                finishScreen();
                return;
            }
            send("video", video.path, true, new Runnable() {
                @Override
                public void run() {
                    finishScreen();
                }
            }, video, null);
        } else {
            uploadNextPhoto();
        }
    }

    private void uploadNextPhoto() {
        // Read afresh on each step, so a photo added or deleted between uploads is seen. For
        // example, with ids 1, 2 and 3 where 1 already has a url, 2 is sent, then 3, then the
        // screen closes.
        List<PhotoData> photos = CameraDataManager.getInstance().getPhotos();
        for (PhotoData photo : photos) {
            if (photo.url == null) {
                send(photo.id, photo.path, false, new Runnable() {
                    @Override
                    public void run() {
                        uploadNextPhoto();
                    }
                }, null, photo);
                return;
            }
        }
        finishScreen();
    }

    private void send(final String fileId, final String path, boolean isVideo, final Runnable next,
                      final VideoData video, final PhotoData photo) {
        // Captured once, so a listener set while this file is uploading does not receive its
        // result.
        final OnUploadListener listener = onUploadListener;
        if (listener != null) {
            listener.onUploading(path);
        }
        // Without a delegate the failure is reported and the chain stops there.
        if (uploadDelegate == null) {
            if (listener != null) {
                listener.onUploadFailed(path, "no uploader");
            }
            return;
        }
        // The delegate hears the photo id or "video", while the outer listener is told the file
        // path.
        uploadDelegate.doUpload(fileId, path, isVideo, new OnUploadListener() {
            @Override
            public void onUploading(String p) {
            }

            @Override
            public void onUploadSuccess(String id, String url) {
                if (video != null) {
                    video.url = url;
                } else {
                    photo.url = url;
                }
                if (listener != null) {
                    listener.onUploadSuccess(path, url);
                }
                // Runs on whichever thread the delegate calls back on.
                next.run();
            }

            @Override
            public void onUploadFailed(String id, String info) {
                if (listener != null) {
                    listener.onUploadFailed(path, info);
                }
            }
        });
    }

    private void finishScreen() {
        // Null once CameraMainActivity is destroyed, and then nothing is closed; runOnUiThread
        // lets a callback from any thread finish the screen.
        final Activity activity = screen;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            });
        }
    }
}
