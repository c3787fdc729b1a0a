/*
 * Plain data holder for one search or selection result: ten strings and one int, each stored and
 * returned unchanged by its getter and setter, with no validation, copying or derived values.
 */
package com.mw.health.mvc.bean;

public class ChooseSearchBean {
    /**
     * All string fields start as null and their setters accept null, so readers must handle
     * missing values.
     */
    private String id;
    private String name;
    private String type;
    private String pid;
    private String hospital;
    private String department;
    private String dictName;
    private String address;
    private String date;
    private String image;
    /**
     * sex is a primitive int, so it reads 0 until set and can never be null, unlike the ten string
     * fields.
     */
    private int sex;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Stores any int as given; no range is enforced, so callers decide which values are
     * meaningful.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }
}
