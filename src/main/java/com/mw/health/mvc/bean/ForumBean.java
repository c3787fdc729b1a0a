/*
 * Holds nine strings describing a forum entry, among them a title, an image and four doctor
 * fields, each exposed by a getter and setter pair. No field is computed from another and nothing
 * is validated, so every value is exactly what the last setter stored, or null if it was never
 * set.
 */
package com.mw.health.mvc.bean;

public class ForumBean {
    private String id;
    private String kinds;
    private String imageBig;
    private String title;
    /**
     * The four doctor fields are independent strings; setting one does not touch the others.
     */
    private String doctorName;
    private String doctorHospital;
    private String doctorDepartment;
    private String doctorDictName;
    /**
     * labelNames is a single string; any splitting into separate labels is left to callers.
     */
    private String labelNames;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorHospital() {
        return doctorHospital;
    }

    public void setDoctorHospital(String doctorHospital) {
        this.doctorHospital = doctorHospital;
    }

    public String getDoctorDepartment() {
        return doctorDepartment;
    }

    public void setDoctorDepartment(String doctorDepartment) {
        this.doctorDepartment = doctorDepartment;
    }

    public String getDoctorDictName() {
        return doctorDictName;
    }

    public void setDoctorDictName(String doctorDictName) {
        this.doctorDictName = doctorDictName;
    }

    public String getLabelNames() {
        return labelNames;
    }

    public void setLabelNames(String labelNames) {
        this.labelNames = labelNames;
    }
}
