// TEMP local copy so beans compile before UserInfo lands (not committed).
package com.mw.health.mvp.model.bean;

public class UserInfo {
    private String headPortrait, nickName, id;
    public String getHeadPortrait() { return headPortrait; }
    public void setHeadPortrait(String s) { headPortrait = s; }
    public String getNickName() { return nickName; }
    public void setNickName(String s) { nickName = s; }
    public String getId() { return id; }
    public void setId(String s) { id = s; }
}
