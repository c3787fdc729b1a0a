/*
 * A node of the city tree: id, display text, children (left null by the parser for leaves) and a
 * chosen flag.
 */
package com.mv.health.dropdownmenu.entity;

import java.util.List;

/**筛选类型
 */

public class FilterType {
    public String id;
    public String desc;
    public List<FilterType> child;
    public boolean isChoose = false;

    @Override
    public String toString() {
        return id+":"+desc;
    }
}
