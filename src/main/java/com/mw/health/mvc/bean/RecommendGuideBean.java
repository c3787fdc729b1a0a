/*
 * Holds an id, a kindName and an iconPath, three strings that are null until set and returned
 * unchanged by their getters, with no checks on any of them.
 */
package com.mw.health.mvc.bean;

public class RecommendGuideBean {
    private String id;
    private String kindName;
    private String iconPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
