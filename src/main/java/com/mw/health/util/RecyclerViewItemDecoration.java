package com.mw.health.util;

import com.mw.health.view.GridSpacesItemDecoration;

/**
 * Space between the columns and rows of a (staggered) grid, in pixels; the column count is read
 * from the layout manager.
 */
public class RecyclerViewItemDecoration extends GridSpacesItemDecoration {
    public RecyclerViewItemDecoration(int space, int spanCount) {
        super(space, false);
    }
}
