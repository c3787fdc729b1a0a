/*
 * Holds a name, kinds, type and chosen flag for one title entry.
 */
package com.mw.health.mvc.bean.home;

public class HomeTitleBean {
    private String name;
    /**
     * kinds and type are separate strings, so setting one leaves the other as it was.
     */
    private String kinds;
    private String type;
    /**
     * Starts false until setChoosen is called.
     */
    private boolean choosen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChoosen() {
        return choosen;
    }

    public void setChoosen(boolean choosen) {
        this.choosen = choosen;
    }
}
