package com.mw.health;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mw.health.mvc.activity.main.MainActivity;
import com.mw.health.splash.ChannelActivity;
import com.mw.health.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do, with Robolectric as the host: the App from the manifest, the launcher
 * (the guide), a tap on the guide's start button, then MainActivity on its home tab. Pictures of both
 * screens go to target/guide.png and target/home.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        BackendServer.start();
        try {
            ChannelActivity guide = Robolectric.buildActivity(ChannelActivity.class).setup().visible().get();
            Ui.shot(guide, "guide");
            MainActivity main = openHome(guide);
            Ui.until(() -> false);
            Ui.shot(main, "home");
        } finally {
            BackendServer.stop();
        }
    }

    /** Turns to the guide's last page and taps its start button. */
    static MainActivity openHome(ChannelActivity guide) {
        ViewPager pager = guide.findViewById(R.id.vp_pager);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        Ui.until(() -> pager.getCurrentItem() == last);
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_channel_start).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }
}
