/*
 * Carries one comment-list title: a combined name-and-count label, a label id, and a selection
 * flag that starts false.
 */
package com.mw.health.mvc.bean.comment;

public class CommentTitleBean {
    private boolean isChoose = false;
    //全部评论（86）
    private String nameAndCount;
    private String labelId;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * Reads the same flag as isChoose, so both getters always agree.
     */
    public boolean getChoose() {
        return isChoose;
    }

    public String getNameAndCount() {
        return nameAndCount;
    }

    public void setNameAndCount(String nameAndCount) {
        this.nameAndCount = nameAndCount;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }
}
