package com.mw.health.camera.camera2.util;

import android.support.media.ExifInterface;

import java.io.IOException;

public final class BitmapDecoder {

    /**
     * The turn that shows the image upright when applied as a horizontal flip followed by a
     * clockwise rotation, as CameraController2 applies it.
     */
    public static ExifInfo defineExifOrientation(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return new ExifInfo(0, true);
            case ExifInterface.ORIENTATION_ROTATE_90:
                return new ExifInfo(90, false);
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return new ExifInfo(90, true);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return new ExifInfo(180, false);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return new ExifInfo(180, true);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return new ExifInfo(270, false);
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return new ExifInfo(270, true);
            default:
                return new ExifInfo(0, false);
        }
    }

    /** Null when the file cannot be read. */
    public static ExifInfo defineExifOrientation(String path) {
        try {
            return defineExifOrientation(new ExifInterface(path));
        } catch (IOException e) {
            return null;
        }
    }
}
