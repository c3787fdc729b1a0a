/*
 * Holds one notice with ids, read state, interaction type, link, title, text, send time, icon and
 * the sending user as a UserInfo. Each field passes through its getter and setter with no checks.
 */
package com.mw.health.mvc.bean.message;

import com.mw.health.mvp.model.bean.UserInfo;

public class NotifyMessageBean {
    private String id;
    private String curseId;
    /**
     * isRead is a string, not a boolean, so callers must compare its text. setIsRead accepts any
     * value.
     */
    private String isRead;
    /**
     * interactType is an int and starts at 0 when never set.
     */
    private int interactType;
    private String sourceId;
    private String href;
    private String title;
    private String titleSub;
    private String content;
    private String details;
    /**
     * sendTime is stored as text and is not parsed here.
     */
    private String sendTime;
    private String iconPath;
    /**
     * Holds the UserInfo object itself, and getFromUser returns that same object, so changes made
     * through it also show in this bean. It is null until setFromUser runs.
     */
    private UserInfo fromUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurseId() {
        return curseId;
    }

    public void setCurseId(String curseId) {
        this.curseId = curseId;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleSub() {
        return titleSub;
    }

    public void setTitleSub(String titleSub) {
        this.titleSub = titleSub;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserInfo fromUser) {
        this.fromUser = fromUser;
    }
}
