/*
 * Holds a logo string and an href string for one banner, each stored and returned unchanged with
 * no checks.
 */
package com.mw.health.mvc.bean;

public class BannerBean {
    private String logo;
    private String href;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
