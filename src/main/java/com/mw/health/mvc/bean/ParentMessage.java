/*
 * Holds seven strings for one record, each returned unchanged by its getter after its setter
 * stores it. Nothing is parsed, checked or derived, and every field is null until set.
 */
package com.mw.health.mvc.bean;

public class ParentMessage {
    private String id;
    private String type;
    /**
     * pid and id are separate fields; setting one never changes the other.
     */
    private String pid;
    private String name;
    private String address;
    private String image;
    private String discard;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDiscard() {
        return discard;
    }

    public void setDiscard(String discard) {
        this.discard = discard;
    }
}
