/*
 * Converts dp to pixels for the camera code through DensityUtils.dp2px.
 */
package com.mw.health.camera.jcamera.util;

import android.content.Context;

import com.mw.health.util.DensityUtils;

public final class UIUtil {

    public static int dp(Context context, int dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
