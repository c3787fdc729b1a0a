/*
 * Holds one hospital entry with ids, name, image, distance, town, star count and a label list,
 * each stored and returned unchanged.
 */
package com.mw.health.mvc.bean.search;

import java.util.ArrayList;

public class HospitalBean {
    private String id;
    /**
     * pId has two getters, getpId and getPId, and both return this field. setpId is its only
     * setter.
     */
    private String pId;
    private String name;
    private String imageBig;
    /**
     * distance is text, so sorting by it needs parsing.
     */
    private String distance;
    private String townName;
    /**
     * An int that stays 0 when unset.
     */
    private int starCount;
    /**
     * An ArrayList held by reference. getOrgLabel returns the same object, which is null until
     * setOrgLabel runs.
     */
    private ArrayList<String> orgLabel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public ArrayList<String> getOrgLabel() {
        return orgLabel;
    }

    public void setOrgLabel(ArrayList<String> orgLabel) {
        this.orgLabel = orgLabel;
    }

    // Kotlin reads .pId through this getter.
    public String getPId() {
        return pId;
    }
}
