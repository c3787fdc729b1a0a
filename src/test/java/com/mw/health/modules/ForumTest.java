/*
 * Drives the health-lecture screens under Robolectric: the lecture home, one lecture kind, and one
 * doctor's classroom. Each test requests the endpoints the screen should call, waits until the
 * screen's grids, tabs, pager pages or lists match those rows, then taps something and checks the
 * started intent's screen and extras. Pager pages are reached through LifeTest.page, and tab
 * titles are read through LifeTest.titles.
 */
package com.mw.health.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.mvc.activity.main.health.ForumActivity;
import com.mw.health.mvc.activity.main.health.HealthForumActivity;
import com.mw.health.mvc.activity.main.health.HealthForumChildActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The health lectures: their home, one lecture kind, and a doctor's classroom. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends M {
    @Test
    public void lectureHomeShowsKindsAndLabelPagesAndOpensThem() throws Exception {
        HealthForumActivity home = open(HealthForumActivity.class);
        // The "datas" object holds two arrays: "head" fills the kind grid, and "recommend"
        // supplies the label tabs.
        JSONObject kinds = post("/app/doctorClass/kinds.do", body()).getJSONObject("datas");
        View root = home.getWindow().getDecorView();
        BaseQuickAdapter grid = adapter(root, R.id.rv_health_recommend), tabs = adapter(root, R.id.rv_health_recommend_title);
        ViewPager pager = home.findViewById(R.id.vp_health_forum);
        JSONArray labels = kinds.getJSONArray("recommend");
        // The pager has one page per label plus a leading recommend page, so it waits for
        // labels.length() + 1 pages.
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == labels.length() + 1));
        assertEquals(ids(kinds.getJSONArray("head"), "id"), ids(grid.getData()));
        // The tab titles must read "推荐" followed by each label's dictName, in server order.
        assertEquals("推荐," + ids(labels, "dictName"), LifeTest.titles(tabs.getData(), "dictName"));
        // The banner loads later than the lists; reading it may throw before it is ready, so an
        // exception counts as not matched yet.
        assertTrue(until(() -> {
            try {
                return images(home.findViewById(R.id.banner_health_recommend)).equals(logos("LP0014"));
            } catch (Exception e) {
                return false;
            }
        }));
        tap(grid, 2);
        Intent child = next(home);
        assertEquals("HealthForumChildActivity", cls(child));
        assertEquals(kinds.getJSONArray("head").getJSONObject(2).getString("id"), child.getStringExtra("forum_id"));
        // The child screen receives the tapped kind's id as forum_id and its kindName as forum.
        assertEquals(kinds.getJSONArray("head").getJSONObject(2).getString("kindName"), child.getStringExtra("forum"));

        // Tab 3 is the third label (index 2), because tab 0 is the recommend page.
        tap(tabs, 3);
        assertEquals(3, pager.getCurrentItem());
        JSONArray rows = datas("/app/doctorClass/list.do", body("page", "1", "paramMap", body("labels", labels.getJSONObject(2).getString("id"))));
        BaseQuickAdapter list = LifeTest.page(pager, 3, R.id.rv_forum_list);
        assertTrue(until(() -> list.getData().size() == rows.length()));
        assertEquals(ids(rows, "id"), ids(list.getData()));
        tap(list, 0);
        Intent detail = next(home);
        // Lecture detail intents use kind_id "008" and pass the row's "kinds" value as type.
        assertEquals("008", detail.getStringExtra("kind_id"));
        assertEquals(rows.getJSONObject(0).getString("kinds"), detail.getStringExtra("type"));
        home.findViewById(R.id.search_header).performClick();
        assertEquals("SearchForumActivity", cls(next(home)));
    }

    @Test
    public void lectureKindShowsItsDoctorsAndPostsSortedByDateOrCount() throws Exception {
        HealthForumChildActivity kind = open(HealthForumChildActivity.class, "forum_id", "fk1", "forum", "心血管健康");
        JSONArray doctors = datas("/app/doc/getDoctorsOfClassKind.do", body("page", "1", "pageSize", "10", "rc", "1", "kind", "fk1"));
        View root = kind.getWindow().getDecorView();
        BaseQuickAdapter dc = adapter(root, R.id.rv_famous_doctor_recommend_classify);
        assertTrue(doctors.length() > 0 && until(() -> dc.getData().size() == doctors.length()));
        // The host section is expected to be visible once the kind has doctors.
        assertEquals(View.VISIBLE, kind.findViewById(R.id.ll_host).getVisibility());
        assertEquals(logos("LP0018"), images(kind.findViewById(R.id.banner_health_forum)));
        tap(dc, 0);
        assertEquals(doctors.getJSONObject(0).getString("id"), next(kind).getStringExtra("res_id"));

        ViewPager pager = kind.findViewById(R.id.forum_pager);
        // The word tab is expected to sort by creation date and the video tab by count, both
        // descending.
        String[] sorts = {"creationDateSort", "countSort"};
        for (int i = 0; i < 2; i++) {
            kind.findViewById(i == 0 ? R.id.ll_type_word : R.id.ll_type_video).performClick();
            assertEquals(i, pager.getCurrentItem());
            // The v_forum_type1 underline is visible only while the first tab is selected.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, kind.findViewById(R.id.v_forum_type1).getVisibility());
            JSONArray rows = datas("/app/doctorClass/list.do", body("page", "1", "paramMap", body("kind", "fk1", sorts[i], "desc")));
            BaseQuickAdapter list = LifeTest.page(pager, i, R.id.rv_forum_list);
            assertTrue(until(() -> list.getData().size() == rows.length()));
            assertEquals(ids(rows, "id"), ids(list.getData()));
        }
        kind.findViewById(R.id.search_header).performClick();
        // Searching from a kind screen passes that kind's id.
        assertEquals("fk1", next(kind).getStringExtra("kind_id"));
    }

    @Test
    public void doctorsClassroomShowsThatDoctorsArticlesAndVideos() throws Exception {
        ForumActivity room = open(ForumActivity.class, "doctor_id", "d02", "doctor_name", "李医生");
        ViewPager pager = room.findViewById(R.id.forum_pager);
        for (int i = 0; i < 2; i++) {
            room.findViewById(i == 0 ? R.id.ll_type_word : R.id.ll_type_video).performClick();
            // kinds "0" selects articles and "1" selects videos, both filtered to this doctor.
            JSONArray rows = datas("/app/doctorClass/list.do", body("page", "1", "paramMap", body("kinds", "" + i, "doctorId", "d02")));
            BaseQuickAdapter list = LifeTest.page(pager, i, R.id.rv_forum_list);
            // settle is used instead of polling for a size, because an empty page gives the list
            // no size to wait for.
            settle();
            assertEquals(ids(rows, "id"), ids(list.getData()));
            // The fixture data gives this doctor no articles and one video.
            assertEquals(i == 0 ? 0 : 1, rows.length());
        }
    }
}
