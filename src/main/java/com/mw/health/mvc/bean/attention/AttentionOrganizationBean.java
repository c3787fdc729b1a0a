/*
 * Holds one organization entry as plain fields, each with a getter and a setter, plus a selection
 * flag. No method checks or derives anything, so each getter returns exactly what its setter last
 * stored, or null, 0 or false if it was never set.
 */
package com.mw.health.mvc.bean.attention;

public class AttentionOrganizationBean {
    private String id;
    private String kind;
    /**
     * Read and written through getpId and setpId, which have a lowercase p after get and set.
     */
    private String pId;
    private String name;
    private String imageBig;
    private String townName;
    private String identification;
    /**
     * Kept as text, not a number, so any sorting or arithmetic by distance has to parse it first.
     */
    private String distance;
    private String orgLabel;
    private int starCount;
    /**
     * Public and also reached through isChoose and setChoose, so a direct write to the field and a
     * call to setChoose change the same value. It starts false.
     */
    public boolean isChoose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOrgLabel() {
        return orgLabel;
    }

    public void setOrgLabel(String orgLabel) {
        this.orgLabel = orgLabel;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
