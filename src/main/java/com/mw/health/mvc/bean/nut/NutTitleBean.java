/*
 * Holds an id, a display name dictName and a chosen flag for one title entry, in the same shape as
 * ForumRecommendTitleBean.
 */
package com.mw.health.mvc.bean.nut;

public class NutTitleBean {
    private String id;
    private String dictName;
    /**
     * Starts false until setChoosen is called.
     */
    private boolean choosen;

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

    public boolean isChoosen() {
        return choosen;
    }

    public void setChoosen(boolean choosen) {
        this.choosen = choosen;
    }
}
