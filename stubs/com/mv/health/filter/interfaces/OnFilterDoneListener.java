// Stand-in for the dropdown filter-menu library com.mv.health.filter (not served by any registry).
package com.mv.health.filter.interfaces;

/** A column's panel finished a pick; data is never null. */
public interface OnFilterDoneListener {
    void onFilterDone(int position, Object data);
}
