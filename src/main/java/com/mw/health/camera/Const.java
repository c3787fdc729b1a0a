package com.mw.health.camera;

public final class Const {

    /** Whether CameraController compresses a recording before uploading it. */
    public static boolean COMPRESS_VIDEO = true;
}
