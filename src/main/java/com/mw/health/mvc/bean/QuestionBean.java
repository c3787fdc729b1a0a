/*
 * Pairs a titile string with an href string; both start null and are stored and returned
 * unchanged.
 */
package com.mw.health.mvc.bean;

public class QuestionBean {
    private String titile;
    private String href;

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
