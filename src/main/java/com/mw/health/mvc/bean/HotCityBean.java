/*
 * Groups a cityName with a list of CityBean entries; the list is null until setCityBeans is
 * called.
 */
package com.mw.health.mvc.bean;

import java.util.List;

public class HotCityBean {
    private String cityName;
    private List<CityBean> cityBeans;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<CityBean> getCityBeans() {
        return cityBeans;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getCityBeans.
     */
    public void setCityBeans(List<CityBean> cityBeans) {
        this.cityBeans = cityBeans;
    }
}
