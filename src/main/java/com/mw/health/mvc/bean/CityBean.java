/*
 * City entry with an id and a name that implements IndexableEntity, using name as the index field
 * for both reads and writes.
 */
package com.mw.health.mvc.bean;

import me.yokeyword.indexablerv.IndexableEntity;

public class CityBean implements IndexableEntity {
    private String id;
    private String name;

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
     * Declaring this constructor removes the implicit no-argument one, so each instance must be
     * built with an id and a name.
     */
    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
    
    @Override
    public String getFieldIndexBy() {
        return name;
    }
    
    /**
     * Writing the index field overwrites name, so getName afterwards returns indexField.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }
    
    /**
     * The pinyin value passed in is ignored; nothing in this class stores it.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
    }
}
