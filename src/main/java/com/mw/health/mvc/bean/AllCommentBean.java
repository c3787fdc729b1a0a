/*
 * Plain holder of one review's fields with a getter and setter for each. Nothing is checked or
 * converted, so an unset field reads as null.
 */
package com.mw.health.mvc.bean;

import java.util.List;

public class AllCommentBean {
    private String id;
    private String kind;
    private String userName;
    private String commentTime;
    private String deteils;
    /**
     * Its accessors are getGetCount and setGetCount, built on the field name as it stands; like
     * the other fields it is a String, not a number.
     */
    private String getCount;
    private String userImage;
    private String appraiseAll;
    /**
     * Unlike the other fields, a list of RecordImageBean. getImageList returns the stored list
     * itself, so changes made through it show in the bean.
     */
    private List<RecordImageBean> imageList;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getDeteils() {
        return deteils;
    }

    public void setDeteils(String deteils) {
        this.deteils = deteils;
    }

    public String getGetCount() {
        return getCount;
    }

    public void setGetCount(String getCount) {
        this.getCount = getCount;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getAppraiseAll() {
        return appraiseAll;
    }

    public void setAppraiseAll(String appraiseAll) {
        this.appraiseAll = appraiseAll;
    }

    public List<RecordImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<RecordImageBean> imageList) {
        this.imageList = imageList;
    }
}
