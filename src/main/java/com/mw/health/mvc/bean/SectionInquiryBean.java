/*
 * Sub-section with an id, a name, a list of SectionChildBean entries and an ischoose selection
 * flag.
 */
package com.mw.health.mvc.bean;

import java.util.List;

public class SectionInquiryBean {
    private String id;
    private String name;
    /**
     * No initializer, so getIllBeans returns null until setIllBeans is called.
     */
    private List<SectionChildBean> illBeans;
    private boolean ischoose;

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

    public List<SectionChildBean> getIllBeans() {
        return illBeans;
    }

    public void setIllBeans(List<SectionChildBean> illBeans) {
        this.illBeans = illBeans;
    }

    public boolean isIschoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }

    /**
     * Returns the same field as isIschoose, so the two getters always agree.
     */
    public boolean getIschoose() {
        return ischoose;
    }
}
