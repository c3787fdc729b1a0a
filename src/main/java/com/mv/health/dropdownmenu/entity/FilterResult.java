/*
 * Holds a filter id and its chosen items; toString prints id=items, or id=null when there are
 * none.
 */
package com.mv.health.dropdownmenu.entity;

import java.util.List;

/**筛选结果
 */

public final class FilterResult {
    public String filterId;
    public List<FilterItem> data;

    @Override
    public String toString() {
        return filterId+"="+(data!=null?data.toString():"null");
    }
}
