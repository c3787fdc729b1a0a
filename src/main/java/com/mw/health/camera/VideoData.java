/*
 * Plain holder for the single picked video; the picker sets only path.
 */
package com.mw.health.camera;

public final class VideoData {

    public String url;
    public String path = null;
    public int recordTime = 0;
}
