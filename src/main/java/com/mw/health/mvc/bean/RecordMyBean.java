/*
 * Aggregates one record: seven strings, an int appraiseAll, a list of RecordImageBean entries and
 * one nested ParentMessage. Getters hand back the stored references rather than copies, so changes
 * a caller makes to the returned list or message also show in this record.
 */
package com.mw.health.mvc.bean;

import java.util.List;

public class RecordMyBean {
    private String id;
    private String kind;
    private String status;
    private String userName;
    private String commentTime;
    private String deteils;
    private String userImage;
    /**
     * appraiseAll is a primitive int, so it reads 0 until set and is never null.
     */
    private int appraiseAll;
    /**
     * Unlike the list in SectionBean, this list has no initializer and stays null until
     * setImageList is called, so callers must check for null before iterating.
     */
    private List<RecordImageBean> imageList;
    private ParentMessage message;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public int getAppraiseAll() {
        return appraiseAll;
    }

    public void setAppraiseAll(int appraiseAll) {
        this.appraiseAll = appraiseAll;
    }

    public List<RecordImageBean> getImageList() {
        return imageList;
    }

    public void setImageList(List<RecordImageBean> imageList) {
        this.imageList = imageList;
    }

    public ParentMessage getMessage() {
        return message;
    }

    public void setMessage(ParentMessage message) {
        this.message = message;
    }
}
