/*
 * Holds an id, a title and an enterprise, and offers title as the index field through
 * IndexableEntity.
 */
package com.mw.health.mvc.bean.medical;

import me.yokeyword.indexablerv.IndexableEntity;

public class MedicalIndexBean implements IndexableEntity {
    private String id;
    private String title;
    private String enterprise;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    @Override
    public String getFieldIndexBy() {
        return title;
    }
    
    /**
     * Writing the index field overwrites title, so getTitle then returns the new value.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.title = indexField;
    }
    
    /**
     * Left empty, so any pinyin passed in is dropped and no field changes.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}
