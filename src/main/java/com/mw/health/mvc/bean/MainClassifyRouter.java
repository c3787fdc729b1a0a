/*
 * Holds a code, a name and an iconPath for one entry, each a string that is null until set and
 * returned unchanged by its getter.
 */
package com.mw.health.mvc.bean;

public class MainClassifyRouter {
    private String code;
    private String name;
    private String iconPath;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
