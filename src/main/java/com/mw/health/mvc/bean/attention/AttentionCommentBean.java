/*
 * Holds a comment entry of seven private strings behind getters and setters, plus a selection flag
 * isChoose that is public and also has accessors, so direct field access and the isChoose and
 * setChoose methods reach the same value.
 */
package com.mw.health.mvc.bean.attention;

public class AttentionCommentBean {
    private String id;
    private String userName;
    private String deteils;
    private String parentName;
    private String kinds;
    private String attachment;
    private String userImage;
    /**
     * Public and false by default; writing the field directly and calling setChoose change the
     * same state.
     */
    public boolean isChoose;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeteils() {
        return deteils;
    }

    public void setDeteils(String deteils) {
        this.deteils = deteils;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * The parameter shares the field's name, so the this prefix is needed; without it the
     * assignment would only change the parameter.
     */
    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
