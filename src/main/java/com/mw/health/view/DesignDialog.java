package com.mw.health.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme holding the caller's content view; flag "1" (progress and confirm
 * dialogs) keeps it open when the user taps outside.
 */
public class DesignDialog extends Dialog {
    public DesignDialog(Context context, int themeResId, String flag) {
        super(context, themeResId);
        setCanceledOnTouchOutside(!"1".equals(flag));
    }
}
