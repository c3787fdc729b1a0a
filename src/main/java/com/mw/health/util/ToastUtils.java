/*
 * Shows a short toast through App's context, so callers need no Context. Calls must come from a
 * thread with a Looper, which is why Tools.getBitmap posts to the main looper.
 */
package com.mw.health.util;

import android.widget.Toast;

import com.mw.health.app.App;

public class ToastUtils {
    public static void showToast(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        Toast.makeText(App.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
