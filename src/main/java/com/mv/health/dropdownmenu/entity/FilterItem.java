/*
 * A filter choice: an id plus display text, which toString prints as {id:..,desc:..}.
 */
package com.mv.health.dropdownmenu.entity;

public class FilterItem {
    public String id;
    public String desc;

    @Override
    public String toString() {
        return "{id:" + id + ",desc:" + desc + "}";
    }
}
