package com.mw.health.mvc.bean;

/**
 * The chosen city, kept in the preferences by SharePreferenceUtils (Gson).
 */
public class UserCityBean {
    private String cityId;
    private String cityName;
    private double lan;
    private double lon;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double getLan() {
        return lan;
    }

    public void setLan(double lan) {
        this.lan = lan;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
