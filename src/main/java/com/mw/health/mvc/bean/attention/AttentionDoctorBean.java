/*
 * Holds a doctor entry of nine private strings behind plain getters and setters, plus a public
 * isChoose selection flag reachable both directly and through its accessors. Values are stored as
 * given; no field is parsed or derived from another.
 */
package com.mw.health.mvc.bean.attention;

public class AttentionDoctorBean {
    private String id;
    private String name;
    private String level;
    private String hospitalName;
    private String departmentName;
    private String mwDoctorItems;
    /**
     * starCount is a String, so any numeric use needs parsing by the caller, and it may be null.
     */
    private String starCount;
    private String headPortrait;
    /**
     * sex is a String here, unlike the int sex in ChooseSearchBean, so the two cannot be compared
     * without conversion.
     */
    private String sex;
    public boolean isChoose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getMwDoctorItems() {
        return mwDoctorItems;
    }

    public void setMwDoctorItems(String mwDoctorItems) {
        this.mwDoctorItems = mwDoctorItems;
    }

    public String getStarCount() {
        return starCount;
    }

    public void setStarCount(String starCount) {
        this.starCount = starCount;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * The parameter shadows the field, so the this prefix is required for the write to reach the
     * field.
     */
    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
