/*
 * Sets each item's offsets from its column and the span count read from the layout manager. Any
 * other layout manager counts as one span, with the item in column 0.
 */
package com.mw.health.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even spacing (px) between the columns and rows of a grid or staggered grid; includeEdge also
 * puts it around the outside.
 */
public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacesItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = 1, column = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            spans = ((GridLayoutManager) lm).getSpanCount();
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            spans = ((StaggeredGridLayoutManager) lm).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        // Items whose adapter position is below the span count count as the first row. In a
        // staggered grid, this takes the first spans items to be row one.
        boolean firstRow = parent.getChildAdapterPosition(view) < spans;
        if (includeEdge) {
            // Example with spacing 30 and three spans: left/right come out 30/10, 20/20 and 10/30,
            // so both edges and every gap are 30.
            outRect.left = spacing - column * spacing / spans;
            outRect.right = (column + 1) * spacing / spans;
            if (firstRow) outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0, so there is 30 between
            // columns and nothing at the sides. Integer division can make gaps differ by a pixel.
            outRect.left = column * spacing / spans;
            outRect.right = spacing - (column + 1) * spacing / spans;
            if (!firstRow) outRect.top = spacing;
        }
    }
}
