/*
 * A filter group with exactly seven items, one for each day of the week, with ids 0 through 6 and
 * an empty desc; DropMenuAdapter gives groups of this type the day-filter layout.
 */
package com.mv.health.dropdownmenu.entity;

/**
 * 固定7天的选项
 */
public final class FilterGroupWeek extends FilterGroup {

    public FilterGroupWeek(String id ,String title ,boolean multiple){
        this.id = id;
        this.title = title;
        this.multiple = multiple;

        int weekDays = 7;
        items = new FilterItem[weekDays];
        FilterItem weekDay ;
        for (int i=0; i< weekDays; i++){
            weekDay = new FilterItem();
            weekDay.id = String.valueOf(i);
            weekDay.desc = "";
            items[i] = weekDay;
        }
    }


}
