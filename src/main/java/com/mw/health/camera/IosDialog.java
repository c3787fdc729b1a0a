package com.mw.health.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** Message dialog with up to two buttons; each button closes it and then runs its listener. */
public class IosDialog {

    private final AlertDialog.Builder builder;

    public IosDialog(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public IosDialog builder() {
        return this;
    }

    public IosDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public IosDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
        return this;
    }

    public IosDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
        return this;
    }

    public IosDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public void show() {
        builder.show();
    }

    private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        };
    }
}
