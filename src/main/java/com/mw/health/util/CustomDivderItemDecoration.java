/*
 * Adds a fixed pixel gap around RecyclerView items. Every item gets left and right space. Every
 * item after position 0 also gets top and bottom space, so the first item sits flush at the top.
 */
package com.mw.health.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomDivderItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    public CustomDivderItemDecoration(int space) {
        this.space = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        // Every item except the first also gets top and bottom spacing
        if(parent.getChildLayoutPosition(view) != 0) {
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
