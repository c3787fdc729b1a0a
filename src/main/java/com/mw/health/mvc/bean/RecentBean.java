/*
 * Holds seven strings for one entry, each stored by its setter and returned unchanged by its
 * getter. The class checks and derives nothing, so any field may be null until set and no field
 * constrains another.
 */
package com.mw.health.mvc.bean;

public class RecentBean {
    private String id;
    private String pid;
    private String type;
    private String kinds;
    private String name;
    private String address;
    /**
     * operationId is separate from id; setting one leaves the other unchanged.
     */
    private String operationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKinds() {
        return kinds;
    }

    public void setKinds(String kinds) {
        this.kinds = kinds;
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

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }
}
