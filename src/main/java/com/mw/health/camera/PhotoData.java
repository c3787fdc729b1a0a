/*
 * Plain holder for a picked photo; the picker sets path and flag 0.
 */
package com.mw.health.camera;

public final class PhotoData {

    public String id = null;
    public String path = null;
    public String url;
    public int flag = 0;
}
