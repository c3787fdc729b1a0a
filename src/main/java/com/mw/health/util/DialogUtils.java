package com.mw.health.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.mw.health.R;
import com.mw.health.view.DesignDialog;

/**
 * The app's one loading dialog: newShow replaces any shown before, newDismiss closes it and does
 * nothing when none shows.
 */
public class DialogUtils {
    private static Dialog dialog;

    public static void newShow(Context context) {
        newDismiss();
        dialog = new DesignDialog(context, R.style.MyDialog, "1");
        dialog.setContentView(new ProgressBar(context));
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
