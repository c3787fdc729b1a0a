// Stand-in for the dropdown filter-menu library com.mv.health.filter (not served by any registry).
package com.mv.health.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/** Columns of a DropDownMenu: a title and a panel each. */
public interface MenuAdapter {
    int getMenuCount();

    String getMenuTitle(int position);

    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
