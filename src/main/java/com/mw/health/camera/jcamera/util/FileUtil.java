package com.mw.health.camera.jcamera.util;

import java.io.File;

public final class FileUtil {

    /** Deletes the file at path; false when there was nothing to delete or it failed. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean delFile(String path) {
        return deleteFile(path);
    }
}
