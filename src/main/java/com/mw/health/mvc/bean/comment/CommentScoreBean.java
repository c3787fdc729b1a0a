/*
 * Groups a title with a list of CommentScoreChildBean options.
 */
package com.mw.health.mvc.bean.comment;

import java.util.List;

public class CommentScoreBean {
    private String title;
    private List<CommentScoreChildBean> childBeans;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so changes to it show in this bean. It is null until
     * setChildBeans is called.
     */
    public List<CommentScoreChildBean> getChildBeans() {
        return childBeans;
    }

    public void setChildBeans(List<CommentScoreChildBean> childBeans) {
        this.childBeans = childBeans;
    }
}
