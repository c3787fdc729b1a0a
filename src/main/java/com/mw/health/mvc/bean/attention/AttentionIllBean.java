/*
 * Holds an entry's id, name and summary as private strings, while departmentName and the isChoose
 * flag are public fields that also have accessors.
 */
package com.mw.health.mvc.bean.attention;

public class AttentionIllBean {
    private String id;
    private String name;
    private String summary;
    /**
     * Being public, departmentName can be written directly without setDepartmentName; both paths
     * reach the same field.
     */
    public String departmentName;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
