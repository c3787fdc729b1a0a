/*
 * Plain holder pairing a local path with a url and a video flag.
 */
package com.mw.health.camera;

public class UploadedData {

    public boolean isVideo;
    public String localPath;
    public String url;
}
