/*
 * Holds identification, name, town, distance and star count for one entry, each returned as its
 * setter stored it.
 */
package com.mw.health.mvc.bean.costology;

public class CosSysCosmeticBean {
    private String identification;
    private String name;
    private String townName;
    /**
     * Distance is text, so comparing it as a number needs parsing.
     */
    private String distance;
    /**
     * An int that stays 0 until setStarCount is called. No range is enforced.
     */
    private int starCount;

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }
}
