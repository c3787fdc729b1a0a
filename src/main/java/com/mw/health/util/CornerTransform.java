package com.mw.health.util;

import android.content.Context;

/**
 * Rounds all four corners (radius in px) except those setExceptCorner flags.
 */
public class CornerTransform extends RoundCornersTransformation {
    public CornerTransform(Context context, int radius) {
        super(context, radius, CornerType.TOP);
        round = new boolean[]{true, true, true, true};
    }

    /** true keeps that corner square. */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        round = new boolean[]{!leftTop, !rightTop, !leftBottom, !rightBottom};
    }
}
