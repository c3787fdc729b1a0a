/*
 * Holds a case entry with a title, text details, a list of CosImageBean attachments and an expand
 * flag.
 */
package com.mw.health.mvc.bean.costology;

import java.util.List;

public class CaseDetailBean {
    private String title;
    private String details;
    private List<CosImageBean> mwAttachmentsList;
    /**
     * Starts false and changes only through setExpand. Nothing here links it to details or to the
     * list.
     */
    private boolean expand;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Returns the stored list itself, which is null until set.
     */
    public List<CosImageBean> getMwAttachmentsList() {
        return mwAttachmentsList;
    }

    public void setMwAttachmentsList(List<CosImageBean> mwAttachmentsList) {
        this.mwAttachmentsList = mwAttachmentsList;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
