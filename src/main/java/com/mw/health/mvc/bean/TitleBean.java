/*
 * Named entry with a choosen flag that starts false and is read through either isChoosen or
 * getChoosen.
 */
package com.mw.health.mvc.bean;

public class TitleBean {
    private String name;
    private boolean choosen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosen() {
        return choosen;
    }

    public void setChoosen(boolean choosen) {
        this.choosen = choosen;
    }

    /**
     * This constructor replaces the implicit no-argument one, so each instance needs a name.
     */
    public TitleBean(String name) {
        this.name = name;
    }
    
    public boolean getChoosen() {
        return choosen;
    }
}
