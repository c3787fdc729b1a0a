package com.mw.health.camera.jcamera.util;

import android.content.Context;

public final class UIUtil {

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
