/*
 * Holds one organization entry with distance, town, identification, star count and a list of
 * labels, each kept exactly as set with no checks.
 */
package com.mw.health.mvc.bean.costology;

import java.util.ArrayList;

public class CosChildBean {
    private String id;
    private String imageBig;
    private String name;
    /**
     * A string, so ordering by distance needs it parsed.
     */
    private String distance;
    private String townName;
    private String identification;
    /**
     * Defaults to 0 when unset.
     */
    private int starCount;
    /**
     * Declared as ArrayList rather than List, so setOrgLabel accepts only an ArrayList.
     * getOrgLabel returns that same list object, and it is null until set.
     */
    private ArrayList<String> orgLabel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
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
}
