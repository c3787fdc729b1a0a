/*
 * Pairs an iconPath string with an href string for one entry; both start null and pass through
 * their accessors unchanged.
 */
package com.mw.health.mvc.bean;

public class MainClassifyHot {
    private String iconPath;
    private String href;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
