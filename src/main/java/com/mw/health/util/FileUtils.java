/*
 * Resolves names under one external-storage folder: it checks whether a file exists there and
 * creates subfolders on demand.
 */
package com.mw.health.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /** Where the avatar crop writes (file:///sdcard/formats/). */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    public static boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    public static File createSDDir(String dirName) throws IOException {
        File dir = new File(SDPATH + dirName);
        // mkdirs returns false for a folder that already exists, hence the exists check first.
        // Because mkdirs also creates missing parents, SDPATH itself appears if absent.
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        return dir;
    }
}
