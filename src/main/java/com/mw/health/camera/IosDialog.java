package com.mw.health.camera;

import android.app.Activity;

/** The camera part's name for the app's message dialog, com.mw.health.view.IosDialog. */
public class IosDialog extends com.mw.health.view.IosDialog {

    public IosDialog(Activity activity) {
        super(activity);
    }
}
