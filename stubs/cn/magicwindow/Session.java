// Stands in for MagicWindow's deep-link session cn.magicwindow.Session: no deep links here, so
// the activity hooks do nothing.
package cn.magicwindow;

import android.app.Activity;

public class Session {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
