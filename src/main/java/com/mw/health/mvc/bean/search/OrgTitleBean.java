/*
 * Holds four text fields, id, name, labels and organizationKind, each read and written through a
 * plain getter and setter that neither checks nor converts the value.
 */
package com.mw.health.mvc.bean.search;

public class OrgTitleBean {
    private String id;
    private String name;
    /**
     * labels stays one string; nothing here splits it into parts.
     */
    private String labels;
    private String organizationKind;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getOrganizationKind() {
        return organizationKind;
    }

    public void setOrganizationKind(String organizationKind) {
        this.organizationKind = organizationKind;
    }
}
