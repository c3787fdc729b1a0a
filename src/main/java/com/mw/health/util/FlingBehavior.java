/*
 * Changes how the app bar handles nested flings. When the target is a ScrollingView, the consumed
 * flag passed to the parent Behavior is recomputed from the fling direction and the target's
 * scroll offset. Any other target keeps the caller's flag.
 */
package com.mw.health.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.View;

public final class FlingBehavior extends AppBarLayout.Behavior {

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        if (target instanceof ScrollingView) {
            ScrollingView scrollingView = (ScrollingView) target;
            // This is false only when velocityY is zero or negative and the target is at its very
            // top (offset 0). For example, velocityY -800 at offset 0 gives false, while the same
            // fling at offset 120 gives true.
            consumed = velocityY > 0 || scrollingView.computeVerticalScrollOffset() > 0;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

}
