/*
 * Selectable list item with an id, a dictName and a choose flag, typed for a multi-type list
 * through MultiItemEntity.
 */
package com.mw.health.mvc.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CooperationBean implements MultiItemEntity {
    private String id;
    private String dictName;
    /**
     * choose starts false, so a new item is unselected until setChoose(true) is called.
     */
    private boolean choose;
    private int itemType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * Satisfies MultiItemEntity by returning the stored itemType, which is 0 until setItemType is
     * called.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
