/*
 * Public path and selected fields, read and written directly without accessors.
 */
package com.mw.health.mvc.bean.album;

public class Photo {
    public String path;
    public boolean selected;
}
