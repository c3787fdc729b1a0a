/*
 * Holds one user's profile, login values and two binding flags as plain fields. Each getter
 * returns what its setter last stored, and the bindQ and bindW flags each have two getters that
 * read one field.
 */
package com.mw.health.mvp.model.bean;

/**
 * The stored user, as the server's user JSON gives it (Gson). sex: "0" male, "1" female.
 */
public class UserInfo {
    /**
     * All eighteen strings share one declaration and start null, so a key missing from the input
     * leaves its getter returning null.
     */
    private String id, token, accessToken, nickName, name, phone, sex, birthDate, residence, remarks, headPortrait, provinceId, provinceName, cityId, cityName, townId, townName, full;
    /**
     * Both flags start false.
     */
    private boolean bindQ, bindW;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * token and accessToken are separate fields, so setting one leaves the other unchanged.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Stores any string as given. The 0 and 1 values described for sex are not enforced here.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getResidence() {
        return residence;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * headPortrait is stored as a plain string and is not checked.
     */
    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    /**
     * The province, city and town ids and names are independent pairs, so setting an id does not
     * update its name.
     */
    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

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

    public String getTownId() {
        return townId;
    }

    public void setTownId(String townId) {
        this.townId = townId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    /**
     * full is a string like the others and is not built from the province, city or town fields.
     */
    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public boolean isBindQ() {
        return bindQ;
    }

    /** The same as isBindQ, for Kotlin's property user.bindQ. */
    public boolean getBindQ() {
        return bindQ;
    }

    /**
     * Writes the one field that both isBindQ and getBindQ read.
     */
    public void setBindQ(boolean bindQ) {
        this.bindQ = bindQ;
    }

    public boolean isBindW() {
        return bindW;
    }

    /** The same as isBindW, for Kotlin's property user.bindW. */
    public boolean getBindW() {
        return bindW;
    }

    /**
     * Writes the one field that both isBindW and getBindW read.
     */
    public void setBindW(boolean bindW) {
        this.bindW = bindW;
    }
}
