/*
 * Holds an id, a display name dictName and a chosen flag for one reason entry.
 */
package com.mw.health.mvc.bean.order;

public class ReasonBean {
    private String id;
    private String dictName;
    private boolean choose;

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
     * Returns the same field as isChoose, so the two getters always agree.
     */
    public boolean getChoose() {
        return choose;
    }
}
