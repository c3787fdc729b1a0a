// Stand-in for the dropdown filter-menu library com.mv.health.filter (not served by any registry).
package com.mv.health.filter.interfaces;

public interface IFilterCloseListener {
    void onCloseFilter();
}
