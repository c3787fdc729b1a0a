/*
 * Carries one text field, dictName, through a plain getter and setter without checks.
 */
package com.mw.health.mvc.bean.search;

public class SearchTypeBean {
    private String dictName;

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }
}
