package com.mw.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mw.health.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's Application and launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void manifestStartsAppAndLauncherResolvesToTheGuide() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(RuntimeEnvironment.getApplication(), App.getContext());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.mw.health");
        ResolveInfo info = App.app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals("com.mw.health.splash.ChannelActivity", info.activityInfo.name);
    }
}
