package com.mw.health.app;

import android.app.Activity;

import com.mw.health.base.BaseActivity;
import com.mw.health.util.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are open, and what happens when the server says the login has expired.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private static boolean loginRequested;
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
        // the screen opened after an expired login (the login screen) lets the next expiry act again
        loginRequested = false;
    }

    /** Only leaves the list: BaseActivity.finish() calls this before it finishes itself. */
    public void finishActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Server code 104: the saved login is no longer valid. The user is cleared and the login screen
     * opened once, however many requests came back with 104 at the same time.
     */
    public static void lockLoginRequestFlag(Activity activity) {
        if (loginRequested || activity == null) {
            return;
        }
        loginRequested = true;
        SharePreferenceUtils.getInstance().setUser(null);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).toLogin();
        }
    }
}
