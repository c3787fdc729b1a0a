/*
 * Pairs a name with a star count.
 */
package com.mw.health.mvc.bean.comment;

public class ScoreBean {
    private String name;
    private int starNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    /**
     * This is the only constructor, so every ScoreBean is built with both values. No range is
     * checked, so any int, negatives included, is accepted as starNum.
     */
    public ScoreBean(String name, int starNum) {
        this.name = name;
        this.starNum = starNum;
    }
}
