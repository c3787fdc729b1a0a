/*
 * Holds an id and an areaName string, each stored and returned unchanged by its accessors and null
 * until set.
 */
package com.mw.health.mvc.bean;

public class CityNameBean {
    private String id;
    private String areaName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
