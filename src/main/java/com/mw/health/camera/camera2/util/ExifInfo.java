/*
 * Clockwise rotation in degrees and whether to flip horizontally first, as BitmapDecoder returns
 * them.
 */
package com.mw.health.camera.camera2.util;

public class ExifInfo {

    public final int rotation;
    public final boolean flipHorizontal;

    public ExifInfo(int rotation, boolean flipHorizontal) {
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
    }
}
