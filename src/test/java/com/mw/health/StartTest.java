/*
 * Checks the app's start under Robolectric. The manifest must make App the Application and route
 * the launcher intent to ChannelActivity. Leaving that guide must open MainActivity, whose home
 * tab fills its module grid, hot list and banner from what the backend answers. Each of its four
 * bottom tabs must select its own page and highlight only its own label. Expected values are
 * fetched from the backend through Ui's post helpers, so the checks follow the served data rather
 * than fixed counts.
 */
package com.mw.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.mw.health.app.App;
import com.mw.health.mvc.activity.main.MainActivity;
import com.mw.health.splash.ChannelActivity;
import com.youth.banner.Banner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's Application and launcher, the guide, and MainActivity's home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Ui {
    @Test
    public void manifestStartsAppAndLauncherResolvesToTheGuide() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // The static context App exposes must be the very Application Robolectric built, not a
        // second instance.
        assertEquals(RuntimeEnvironment.getApplication(), App.getContext());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.mw.health");
        // setPackage limits resolution to this app's own launcher entry; if nothing resolved, info
        // would be null and the next line would fail.
        ResolveInfo info = App.app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals("com.mw.health.splash.ChannelActivity", info.activityInfo.name);
    }

    @Test
    public void guideOpensHomeWithWhatTheBackendServesAndTabsSwitch() throws Exception {
        ChannelActivity guide = Robolectric.buildActivity(ChannelActivity.class).setup().visible().get();
        MainActivity main = AppLauncher.openHome(guide);
        // openHome returns the MainActivity the guide led to; the guide itself must then be
        // finishing.
        assertTrue(guide.isFinishing());

        JSONArray modules = datas("/app/mbmodule/getModules.do", new JSONObject());
        JSONArray hots = datas("/app/recommend/list.do", new JSONObject());
        GridView grid = main.findViewById(R.id.gv_classify_router);
        RecyclerView hot = main.findViewById(R.id.rv_classify_hot);
        // The adapters fill only after requests answer, so until polls the main looper (up to 200
        // rounds of 50 ms) until both counts match the backend's arrays.
        assertTrue(until(() -> grid.getAdapter().getCount() == modules.length()
                && hot.getAdapter().getItemCount() == hots.length()));
        // Checked after the wait so that an empty backend answer cannot make the count comparison
        // pass with nothing shown.
        assertTrue(modules.length() > 0 && hots.length() > 0);
        for (int i = 0; i < modules.length(); i++) {
            // getView builds each cell fresh, so names are read in adapter order for every module,
            // not just the cells on screen.
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_main_classify_name);
            assertEquals(modules.getJSONObject(i).getString("name"), name.getText().toString());
        }
        JSONArray banners = datas("/app/mbmodule/getCarousels.do",
                new JSONObject().put("location", "LP0001"));
        ViewPager images = (ViewPager) ((Banner) main.findViewById(R.id.main_banner)).getChildAt(0);
        assertTrue(banners.length() > 1);
        // The banner's inner ViewPager must report 1000 times the image count; for example, 3
        // served banners give 3000.
        assertTrue(until(() -> images.getAdapter() != null && images.getAdapter().getCount() == banners.length() * 1000));

        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.rlt_home, R.id.rlt_forum, R.id.rlt_attention, R.id.rlt_user};
        int[] labels = {R.id.tv_home, R.id.tv_forum, R.id.tv_attention, R.id.tv_user};
        // Tabs are clicked from last to first so that, with the pager starting at item 0, the
        // first click already changes page.
        for (int i = tabs.length - 1; i >= 0; i--) {
            int chosen = i;
            main.findViewById(tabs[i]).performClick();
            assertTrue(until(() -> pager.getCurrentItem() == chosen));
            for (int j = 0; j < labels.length; j++) {
                int color = ((TextView) main.findViewById(labels[j])).getCurrentTextColor();
                // Only the chosen tab's label may carry this color; every other label must differ
                // from it.
                assertEquals("tab " + j + " with " + i + " chosen", i == j, color == 0xFFFF555A);
            }
        }
    }
}
