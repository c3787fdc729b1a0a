/*
 * Reads the width from the display metrics of the given context's resources, so it follows the
 * current orientation.
 */
package com.mw.health.util;

import android.content.Context;

public class DeviceUtils {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
