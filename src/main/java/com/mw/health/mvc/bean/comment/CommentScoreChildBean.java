/*
 * One selectable option with an id, a name and a chosen flag.
 */
package com.mw.health.mvc.bean.comment;

public class CommentScoreChildBean {
    private String id;
    private String name;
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

    /**
     * The flag starts false. Its accessors are isIschoose and setIschoose, spelled after the field
     * ischoose.
     */
    public boolean isIschoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }
}
