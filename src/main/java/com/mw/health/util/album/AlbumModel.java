package com.mw.health.util.album;

import android.content.Context;

import com.mw.health.camera.MediaFilePicker;
import com.mw.health.mvc.bean.album.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's jpeg/png images from MediaStore as albums: album 0 holds them all, then one album
 * per folder. getInstance scans again on every call, then runs onScanned if given.
 */
public class AlbumModel {

    private static final AlbumModel INSTANCE = new AlbumModel();

    private final List<List<String>> albums = new ArrayList<>();

    public static AlbumModel getInstance(Context context, Runnable onScanned) {
        INSTANCE.scan(context);
        if (onScanned != null) {
            onScanned.run();
        }
        return INSTANCE;
    }

    private synchronized void scan(Context context) {
        List<String> all = MediaFilePicker.queryImages(context.getContentResolver());
        albums.clear();
        albums.add(all);
        albums.addAll(MediaFilePicker.groupByDir(all).values());
    }

    /** New Photo objects for the album at albumIndex; empty when there is none. */
    public synchronized List<Photo> getCurrAlbumItemPhotos(int albumIndex) {
        List<Photo> photos = new ArrayList<>();
        if (albumIndex < albums.size()) {
            for (String path : albums.get(albumIndex)) {
                Photo photo = new Photo();
                photo.path = path;
                photos.add(photo);
            }
        }
        return photos;
    }
}
