package com.mw.health.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.mw.health.R;

/**
 * The app's one loading dialog: newShow replaces any shown before, newDismiss closes it and does
 * nothing when none shows.
 */
public class DialogUtils {
    private static Dialog dialog;

    public static void newShow(Context context) {
        newDismiss();
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void newDismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is gone with its activity
            }
            dialog = null;
        }
    }
}
