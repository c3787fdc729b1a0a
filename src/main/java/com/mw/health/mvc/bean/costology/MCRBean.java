/*
 * Holds a kind entry with id, name, icon path and chosen flag. It reports a layout type through
 * MultiItemEntity so that a multi-type adapter can pick the view for it.
 */
package com.mw.health.mvc.bean.costology;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MCRBean implements MultiItemEntity {
    private String id;
    private String kindName;
    private String iconPath;
    /**
     * Starts false until setChoose is called.
     */
    private boolean choose;
    // CosGuideAdapter registers only types 1 and 2
    private int itemType = 1;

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

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * Returns itemType, which starts at 1, so an entry never passed to setItemType reports type 1.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
