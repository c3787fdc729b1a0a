/*
 * Collects the message, buttons and cancelability on an AlertDialog.Builder. show creates the
 * dialog and keeps it, so button callbacks can pass the listener the real Button view.
 */
package com.mw.health.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * Message dialog with up to two buttons; a tap closes it and then runs the button's listener
 * (if any), which gets the button.
 */
public class IosDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public IosDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public IosDialog builder() {
        return this;
    }

    public IosDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public IosDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, (d, which) -> click(listener, which));
        return this;
    }

    public IosDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, (d, which) -> click(listener, which));
        return this;
    }

    public IosDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog = builder.show();
    }

    private void click(View.OnClickListener listener, int which) {
        // which is the button constant the builder passed, so getButton finds the tapped button.
        // dialog is set by show, and a tap can only come after it.
        if (listener != null) listener.onClick(dialog.getButton(which));
    }
}
