/*
 * Opens the full MainActivity under Robolectric and checks the home tab against the module and
 * recommend endpoints, which the test also requests itself. One test clicks every module tile and
 * maps its code to the screen that should open. The other walks each recommend-kind pager page,
 * waiting for its fragment view and list before comparing ids and the fragment's type field.
 */
package com.mw.health.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.mvc.activity.main.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's module tiles and its label pages of recommended reviews. */
@RunWith(RobolectricTestRunner.class)
public class HomeModulesTest extends M {
    @Test
    public void eachModuleTileOpensItsModule() throws Exception {
        // The whole activity is set up and made visible so that the home tab's grid and pager
        // exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        GridView grid = main.findViewById(R.id.gv_classify_router);
        JSONArray modules = datas("/app/mbmodule/getModules.do", body());
        assertTrue(until(() -> grid.getAdapter().getCount() == modules.length()));
        // Flat pairs of module code and expected screen, read two at a time below.
        String[] screens = {"001", "IllIndexActivity", "002", "FamousMedicalActivity", "003", "MedicalInstitutionActivity",
                "004", "MedicalInformationActivity", "005", "MedicalCosmetologyActivity", "006", "NutritionActivity",
                "007", "MedicalTravelActivity", "008", "HealthForumActivity"};
        for (int i = 0; i < modules.length(); i++) {
            // Codes that are not in the table are clicked but their intents are not checked.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            String code = modules.getJSONObject(i).getString("code");
            for (int j = 0; j < screens.length; j += 2)
                if (screens[j].equals(code)) assertEquals(code, screens[j + 1], cls(next(main)));
        }
    }

    @Test
    public void labelPagesShowRecommendedReviewsAndOpenThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewPager pager = main.findViewById(R.id.vp_main_classify);
        JSONArray tabs = datas("/app/comment/recommendKinds.do", body());
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == tabs.length()));
        for (int t = 0; t < tabs.length(); t++) {
            pager.setCurrentItem(t, false);
            // This endpoint takes pageList rather than pageSize, and an empty userId.
            JSONArray rows = datas("/app/comment/recommendList.do", body("page", "1", "pageList", "10",
                    "paramMap", body("userId", "", "kinds", tabs.getJSONObject(t).getString("kinds"))));
            // Copies t into a variable the lambda can capture, since t changes.
            int page = t;
            // The pager creates fragment views lazily, so the test waits until the selected page's
            // view exists before looking up its list.
            assertTrue(until(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView() != null));
            BaseQuickAdapter a = adapter(((FragmentPagerAdapter) pager.getAdapter()).getItem(t).getView(), R.id.rv_main_classify);
            assertTrue("tab " + t, until(() -> a.getData().size() == rows.length()));
            assertEquals(ids(rows, "id"), ids(a.getData()));
            // Each page's fragment must carry its tab's type in a private field, which is read by
            // reflection.
            assertEquals(tabs.getJSONObject(t).getString("type"), field(((FragmentPagerAdapter) pager.getAdapter()).getItem(t), "type"));
            // Only the second tab is tapped; a review opens RecordDetailWebActivity with its id as
            // comment_id.
            if (t == 1) {
                tap(a, 0);
                Intent detail = next(main);
                assertEquals("RecordDetailWebActivity", cls(detail));
                assertEquals(rows.getJSONObject(0).getString("id"), detail.getStringExtra("comment_id"));
            }
        }
    }
}
