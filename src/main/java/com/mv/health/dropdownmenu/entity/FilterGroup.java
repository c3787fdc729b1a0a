/*
 * A titled set of filter items with an id and a multiple-selection flag.
 */
package com.mv.health.dropdownmenu.entity;

public class FilterGroup {
    public String id;
    public String title;
    public FilterItem[] items;
    public boolean multiple; //是否多选
}
