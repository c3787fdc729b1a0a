/*
 * Section with an id, a name and a list of SectionInquiryBean sub-sections, plus a check for the
 * single-placeholder case.
 */
package com.mw.health.mvc.bean;

import java.util.ArrayList;
import java.util.List;

public class SectionBean {
    private String id;
    private String name;
    /**
     * Starts as an empty list, so haNoSubSection on a fresh bean returns false instead of failing
     * on a null list.
     */
    private List<SectionInquiryBean> sectionInquiryBeanList = new ArrayList<>();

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

    public List<SectionInquiryBean> getSectionInquiryBeanList() {
        return sectionInquiryBeanList;
    }

    public void setSectionInquiryBeanList(List<SectionInquiryBean> sectionInquiryBeanList) {
        this.sectionInquiryBeanList = sectionInquiryBeanList;
    }

    /** True when the only sub-section is the placeholder with id "-1". */
    public boolean haNoSubSection() {
        // Example: one entry with id "-1" gives true, while two entries give false even if the
        // first id is "-1"; calling equals on the constant also copes with a null id.
        return sectionInquiryBeanList.size() == 1 && "-1".equals(sectionInquiryBeanList.get(0).getId());
    }
}
