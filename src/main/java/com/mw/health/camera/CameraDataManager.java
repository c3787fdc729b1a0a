/*
 * Holds the photos or the video of the current camera session in one instance for the whole
 * process. CameraMainActivity calls reset when it opens, and photos come in through addPhoto.
 * FileUploadManager reads them back and writes each url into the same PhotoData or VideoData
 * objects. The folders set by reset tell CameraInterface where to put recordings.
 */
package com.mw.health.camera;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What one camera screen has taken or picked: up to capacity photos, or one video. Photos are
 * added from worker threads, so every method locks the instance.
 */
public final class CameraDataManager {

    private static final CameraDataManager INSTANCE = new CameraDataManager();

    private final ArrayList<PhotoData> photos = new ArrayList<>();
    private final ArrayList<String> excludes = new ArrayList<>();
    private VideoData video;
    private int capacity;
    /**
     * Only ever grows, since reset leaves it alone, so ids stay distinct across sessions in one
     * process: the first photo added gets "1", the next "2".
     */
    private int nextId;
    private String cacheBase;
    private String dcimBase;

    public static CameraDataManager getInstance() {
        return INSTANCE;
    }

    /** Starts a new session: clears photos and video, and sets capacity, excludes and folders. */
    public synchronized void reset(Context context, int capacity, List<String> exclude) {
        photos.clear();
        excludes.clear();
        if (exclude != null) {
            excludes.addAll(exclude);
        }
        video = null;
        this.capacity = capacity;
        // getExternalCacheDir returns null when external storage is unavailable; the app's
        // internal cache is used then.
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // Ends with a slash so callers can append a file name, as CameraInterface does for
        // recordings.
        cacheBase = cache.getAbsolutePath() + "/camera/";
        dcimBase = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
    }

    public synchronized int getPhotoCapcity() {
        return capacity;
    }

    public synchronized int getPhotosCount() {
        return photos.size();
    }

    public synchronized boolean isPhotosFull() {
        // With a capacity of 0 this is true from the start.
        return photos.size() >= capacity;
    }

    public synchronized List<PhotoData> getPhotos() {
        // A copy, so callers such as FileUploadManager can walk it while other threads add or
        // delete photos.
        return new ArrayList<>(photos);
    }

    public synchronized void addPhoto(PhotoData photo) {
        // Replaces any id the caller set, so ids come only from this counter.
        photo.id = String.valueOf(++nextId);
        photos.add(photo);
    }

    public synchronized void deletePhotoById(String id) {
        // An unknown id finds null, and removing null leaves the list as it was.
        photos.remove(getPhotoById(id));
    }

    public synchronized void deletePhotoByPath(String path) {
        photos.remove(getPhotoByPath(path));
    }

    public synchronized PhotoData getPhotoById(String id) {
        for (PhotoData p : photos) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    public synchronized PhotoData getPhotoByPath(String path) {
        for (PhotoData p : photos) {
            if (p.path.equals(path)) {
                return p;
            }
        }
        return null;
    }

    public synchronized VideoData getVideo() {
        return video;
    }

    public synchronized void setVideo(VideoData video) {
        this.video = video;
    }

    public synchronized String getCacheBase() {
        return cacheBase;
    }

    public synchronized String getDcimBase() {
        return dcimBase;
    }

    public synchronized boolean isExcludeContains(String path) {
        return excludes.contains(path);
    }
}
