/*
 * Holds one classified item: seven strings, two int counters and a boolean, each exposed by a
 * getter and setter. Nothing is validated or derived, and setPoint and setPointCount are
 * independent, so changing one leaves the other as it was.
 */
package com.mw.health.mvc.bean;

public class MainClassifyChild {
    private String id;
    private String kind;
    private String kinds;
    private String userName;
    /**
     * pointCount and typeNum are primitive ints, so they start at 0 rather than null.
     */
    private int pointCount;
    /**
     * point starts false until setPoint(true) is called.
     */
    private boolean point;
    private String deteils;
    private String attachment;
    private String userImage;
    private int typeNum;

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

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public boolean isPoint() {
        return point;
    }

    public void setPoint(boolean point) {
        this.point = point;
    }

    public String getDeteils() {
        return deteils;
    }

    public void setDeteils(String deteils) {
        this.deteils = deteils;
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

    public int getTypeNum() {
        return typeNum;
    }

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }
}
