/*
 * Selectable option with an id, a dictName and a choose flag that starts false; unlike
 * CooperationBean it carries no item type.
 */
package com.mw.health.mvc.bean;

public class ReportBean {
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
}
