/*
 * Describes one media item by a type, a path and a url, each stored and returned as given.
 */
package com.mw.health.mvc.bean;

public class MediaBean {
    /**
     * As a byte, type ranges from -128 to 127 and starts at 0.
     */
    private byte type;
    private String path;
    private String url;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
