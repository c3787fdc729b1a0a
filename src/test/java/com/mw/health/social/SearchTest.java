/*
 * Drives the app's search screens under Robolectric and checks what they show against what the
 * backend helpers return for the same query. Each test builds an activity with the intent extras
 * that choose its mode and types into its field through search. It then waits with until for the
 * adapter count to match a count taken from datas, clicks rows and reads the extras of the next
 * started intent. The history test seeds shared preferences first, and Net's fresh empties them
 * before every test, so no test sees another's history. The last test binds one row into
 * OMPAdapter by hand, with no backend call.
 */
package com.mw.health.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.activity.record.RecordDetailWebActivity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.activity.search.SearchActivity;
import com.mw.health.mvc.adapter.OMPAdapter;
import com.mw.health.mvc.fragment.main.ForumFragment;
import com.mw.health.mvc.activity.search.SearchForumActivity;
import com.mw.health.mvc.activity.search.SearchNormalActivity;
import com.mw.health.mvc.activity.search.SearchTitleActivity;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search: home search with history and hot words, one group's full results, single-type search, lecture search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Net {
    /**
     * Sets the text, then fires the search IME action the way a keyboard's search key would; the
     * tests rely on the screens starting their search from that action rather than from text
     * changes.
     */
    static void search(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Rows the home search shows for a term: at most three per group the backend sends. */
    static int shown(String term) throws Exception {
        JSONArray groups = datas("/app/search/searchOfIndex.do", new JSONObject().put("page", "1").put("search", term));
        // Expected home-search row count: each group the index search returns adds the smaller of
        // 3 and its data length, so groups of 5 and 2 items give 3 + 2 = 5 rows.
        int rows = 0;
        for (int i = 0; i < groups.length(); i++) rows += Math.min(3, groups.getJSONObject(i).getJSONArray("datas").length());
        return rows;
    }

    /**
     * The search_title extra set to home_search picks the home mode; setup and visible are both
     * run so rows can be measured and clicked.
     */
    static SearchActivity homeSearch() {
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("search_title", "home_search")).setup().visible().get();
    }

    /**
     * Covers hot words, grouped results, history after one search, opening a result and opening
     * the whole of a group.
     */
    @Test
    public void homeSearchShowsGroupedResultsKeepsHistoryAndOpensAResultOrAllOfItsGroup() throws Exception {
        SearchActivity search = homeSearch();
        RecyclerView hot = search.findViewById(R.id.hot_flow), results = search.findViewById(R.id.rv_omp);
        JSONArray hots = datas("/app/search/getHotSearch.do", new JSONObject());
        // Hot words load asynchronously, so the test waits until the adapter count equals the
        // length datas reports for the hot-search path.
        assertTrue(until(() -> hot.getAdapter().getItemCount() == hots.length()));

        search(search.findViewById(R.id.ed_search_omp), "医院");
        int rows = shown("医院");
        // More than three rows means at least one group was cut at three, which the bottom-view
        // checks further down depend on.
        assertTrue(rows > 3);
        assertTrue(until(() -> results.getAdapter().getItemCount() == rows));
        // History is stored as a JSON array string; one search of a new term leaves a one-element
        // array.
        assertEquals("[\"医院\"]", SharePreferenceUtils.getInstance().getStr(SharePreferenceUtils.history_search));

        JSONArray groups = datas("/app/search/searchOfIndex.do", new JSONObject().put("page", "1").put("search", "医院"));
        // The test relies on the backend's group order: the first group has code "0" and holds
        // comments, and the second is the group whose code and name travel in the "more" intent.
        JSONObject comments = groups.getJSONObject(0), hospitals = groups.getJSONObject(1);
        assertEquals("0", comments.getString("code"));
        // Row 0 is the first item of the first group; clicking it opens RecordDetailWebActivity
        // with that item's id as comment_id.
        View row = row(results, 0);
        assertEquals(comments.getJSONArray("datas").getJSONObject(0).getString("deteils"),
                ((TextView) row.findViewById(R.id.tv_case_comment_detail)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(RecordDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(comments.getJSONArray("datas").getJSONObject(0).getString("id"), detail.getStringExtra("comment_id"));

        // The bottom "more" view shows on a group's third row only when the group has more than
        // three items. With the first group filling rows 0 to 2, the second group starts at row 3,
        // so its third row is 5: view shown there, hidden on row 3.
        assertEquals(comments.getJSONArray("datas").length() > 3, row(results, 2).findViewById(R.id.ll_omp_bottom_view).isShown());
        assertTrue(hospitals.getJSONArray("datas").length() > 3);
        View fifth = row(results, 5).findViewById(R.id.ll_omp_bottom_view);
        assertTrue(fifth.isShown() && !row(results, 3).findViewById(R.id.ll_omp_bottom_view).isShown());
        row(results, 5).findViewById(R.id.ll_omp_bottom_view).performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchTitleActivity.class.getName(), more.getComponent().getClassName());
        // The group's code goes in res_id, its name in search_title and the typed term in
        // home_search; the next test builds the group page from the same extras.
        assertEquals(hospitals.getString("code"), more.getStringExtra("res_id"));
        assertEquals(hospitals.getString("name"), more.getStringExtra("search_title"));
        assertEquals("医院", more.getStringExtra("home_search"));
    }

    /**
     * The home search is opened first so that the close button can be checked to finish it as
     * well.
     */
    @Test
    public void groupPageListsAllOfTheGroupOpensOneAndCloseLeavesTheSearchToo() throws Exception {
        SearchActivity search = homeSearch();
        // res_id here becomes the hType filter in the query the test compares against.
        Intent intent = new Intent().putExtra("type", "home_search").putExtra("search_title", "综合医院")
                .putExtra("res_id", "11000701").putExtra("home_search", "医院");
        SearchTitleActivity all = Robolectric.buildActivity(SearchTitleActivity.class, intent).setup().visible().get();
        RecyclerView list = all.findViewById(R.id.rv_search_title);
        JSONArray orgs = datas("/app/search/searchOfIndex.do", new JSONObject().put("page", "1").put("search", "医院").put("hType", "11000701"));
        assertTrue(orgs.length() > 3);
        assertTrue(until(() -> list.getAdapter().getItemCount() == orgs.length()));
        // The last row is checked, so the list must hold the whole group and not only the three
        // rows the home search shows.
        View row = row(list, orgs.length() - 1);
        assertEquals(orgs.getJSONObject(orgs.length() - 1).getString("name"), ((TextView) row.findViewById(R.id.tv_org_name)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(all).getNextStartedActivity();
        // kind_id names the kind of resource for the detail screen; rows on this group page send
        // "003", while doctors send "002" and lectures "008" in the other tests.
        assertEquals("003", detail.getStringExtra("kind_id"));
        assertEquals(orgs.getJSONObject(orgs.length() - 1).getString("id"), detail.getStringExtra("res_id"));

        pullUp(all.findViewById(R.id.sv_search_title));
        settle();
        // The pull-up and settle run before the narrower search, so the count checked next has to
        // come from that search and not from a pending page load.
        JSONArray people = datas("/app/search/searchOfIndex.do", new JSONObject().put("page", "1").put("search", "人民").put("hType", "11000701"));
        // The narrower term must match some rows but fewer than before, so the change in count
        // proves the list was replaced.
        assertTrue(people.length() > 0 && people.length() < orgs.length());
        search(all.findViewById(R.id.et_search_title), "人民");
        assertTrue(until(() -> list.getAdapter().getItemCount() == people.length()));

        all.findViewById(R.id.ll_close).performClick();
        // Close finishes both the group page and the home search it was reached from.
        assertTrue(all.isFinishing() && search.isFinishing());
    }

    /**
     * Seeds history at seven terms and checks blank searches, repeats and hot-word taps against
     * it.
     */
    @Test
    public void historyKeepsTheSevenNewestWithoutRepeatsWhileBlankAndTagSearchesLeaveIt() throws Exception {
        String[] kept = {"高血压", "糖尿病", "双眼皮", "维生素", "王建国", "胃炎", "湿疹"};
        // Exactly seven terms are seeded, so every new term must push the oldest one out.
        SharePreferenceUtils.getInstance().putHistoryString(new JSONArray(Arrays.asList(kept)).toString());
        SearchActivity search = homeSearch();
        EditText field = search.findViewById(R.id.ed_search_omp);
        RecyclerView history = search.findViewById(R.id.history_flow), hot = search.findViewById(R.id.hot_flow), results = search.findViewById(R.id.rv_omp);
        assertEquals(7, history.getAdapter().getItemCount());
        // History is shown in stored order, so the seventh stored term sits at position 6.
        assertEquals("湿疹", ((TextView) row(history, 6).findViewById(R.id.tv_tag_title)).getText().toString());

        // A blank query must neither search nor enter history: the remarks area stays shown and
        // the results stay empty.
        search(field, "   ");
        settle();
        assertTrue(search.findViewById(R.id.ll_remarks).isShown());
        assertEquals(0, results.getAdapter().getItemCount());
        search(field, "体检");
        search(field, "维生素");
        // Trace from [a,b,c,d,e,f,g], where d is the repeated term: the new term gives
        // [new,a,b,c,d,e,f] and drops g; then d moves to the front instead of appearing twice,
        // giving [d,new,a,b,c,e,f].
        assertEquals(new JSONArray(Arrays.asList("维生素", "体检", "高血压", "糖尿病", "双眼皮", "王建国", "胃炎")).toString(),
                SharePreferenceUtils.getInstance().getStr(SharePreferenceUtils.history_search));
        assertTrue(until(() -> hot.getAdapter().getItemCount() > 0));
        // The word at position 1 is read from its laid-out row, and its expected count is computed
        // before the click, so the expectation doesn't depend on list state.
        String word = ((TextView) row(hot, 1).findViewById(R.id.tv_tag_title)).getText().toString();
        int rows = shown(word);
        row(hot, 1).performClick();
        assertEquals(word, field.getText().toString());
        assertTrue(until(() -> results.getAdapter().getItemCount() == rows));
        // A hot-word tap fills the field and searches, but history still starts with the last
        // typed term.
        assertTrue(SharePreferenceUtils.getInstance().getStr(SharePreferenceUtils.history_search).startsWith("[\"维生素\""));
    }

    /**
     * Covers paging in the single-type doctor search, a second term restarting the paging, and
     * opening a doctor.
     */
    @Test
    public void singleTypeSearchListsDoctorsByPageAndOpensOne() throws Exception {
        SearchNormalActivity search = Robolectric.buildActivity(SearchNormalActivity.class,
                new Intent().putExtra("search_title", "doctor")).setup().visible().get();
        RecyclerView list = search.findViewById(R.id.rv_search_normal);
        assertEquals(2, post("/app/search/searchDoctorByHIN.do", new JSONObject().put("page", "1").put("search", "")).getInt("totalPage"));
        // The unfiltered doctor search has two pages; total is page one's 10 rows plus whatever
        // page two returns.
        int total = 10 + datas("/app/search/searchDoctorByHIN.do", new JSONObject().put("page", "2").put("search", "")).length();
        assertTrue(total > 10);
        // Unlike the home search, an empty term does search here and shows the first page of 10.
        search(search.findViewById(R.id.et_search), "");
        assertTrue(until(() -> list.getAdapter().getItemCount() == 10));
        pullUp(search.findViewById(R.id.refreshLayout));
        assertTrue(until(() -> list.getAdapter().getItemCount() == total));
        // A pull past the last page must add nothing; settle lets it finish before the count is
        // checked again.
        pullUp(search.findViewById(R.id.refreshLayout));
        settle();
        assertEquals(total, list.getAdapter().getItemCount());
        // The filtered total lies strictly between 10 and the unfiltered total, so after the new
        // term the list must restart at page one instead of appending.
        int inHospitals = 10 + datas("/app/search/searchDoctorByHIN.do", new JSONObject().put("page", "2").put("search", "医院")).length();
        assertTrue(inHospitals > 10 && inHospitals < total);
        search(search.findViewById(R.id.et_search), "医院");
        assertTrue(until(() -> list.getAdapter().getItemCount() == 10));
        pullUp(search.findViewById(R.id.refreshLayout));
        assertTrue(until(() -> list.getAdapter().getItemCount() == inHospitals));

        JSONArray wang = datas("/app/search/searchDoctorByHIN.do", new JSONObject().put("page", "1").put("search", "王"));
        search(search.findViewById(R.id.et_search), "王");
        assertTrue(until(() -> list.getAdapter().getItemCount() == wang.length()));
        // Row 0 must match the first item datas returns; clicking it opens detail with kind 002
        // and that doctor's id.
        View row = row(list, 0);
        assertEquals(wang.getJSONObject(0).getString("name"), ((TextView) row.findViewById(R.id.tv_doctor_name)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("002", detail.getStringExtra("kind_id"));
        assertEquals(wang.getJSONObject(0).getString("id"), detail.getStringExtra("res_id"));
    }

    /**
     * Checks that one lecture search filters both pager tabs and that the video header switches
     * pages.
     */
    @Test
    public void lectureSearchNarrowsBothTabs() throws Exception {
        SearchForumActivity search = Robolectric.buildActivity(SearchForumActivity.class).setup().visible().get();
        settle();
        List<Fragment> tabs = new ArrayList<>();
        // Collects the two ForumFragment tabs from the activity's fragment manager; settle before
        // this gives the pager time to add them.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) if (f instanceof ForumFragment) tabs.add(f);
        assertEquals(2, tabs.size());
        search(search.findViewById(R.id.et_search_title), "高血压");
        // Both tabs are expected to list the same title-filtered first page, so one datas call
        // serves as the expectation for each.
        JSONArray hits = datas("/app/doctorClass/list.do", new JSONObject().put("page", "1").put("paramMap", new JSONObject().put("title", "高血压")));
        for (Fragment tab : tabs) {
            RecyclerView list = tab.getView().findViewById(R.id.rv_forum_list);
            assertTrue(until(() -> list.getAdapter().getItemCount() == hits.length()));
            row(list, 0).performClick();
            // Each tab's intent is read right after its own click, so the two tabs' starts can't
            // be mixed up.
            Intent detail = shadowOf(search).getNextStartedActivity();
            assertEquals("008", detail.getStringExtra("kind_id"));
            assertEquals(hits.getJSONObject(0).getString("id"), detail.getStringExtra("res_id"));
        }
        // The video header moves the pager to page 1.
        search.findViewById(R.id.ll_type_video).performClick();
        assertEquals(1, ((ViewPager) search.findViewById(R.id.forum_pager)).getCurrentItem());
    }

    /**
     * A cosmetic-project row whose bean has only priceNow set must still show a price.
     */
    @Test
    public void aProjectWithOnlyItsCurrentPriceShowsThatPrice() {
        com.mw.health.mvc.bean.costology.ProjectBean project = new com.mw.health.mvc.bean.costology.ProjectBean();
        project.setName("水光针");
        project.setPriceNow("2000.00");
        com.mw.health.mvc.bean.search.OMPBean row = new com.mw.health.mvc.bean.search.OMPBean();
        row.setCode(com.mw.health.mvc.bean.search.OMPBean.ITEM_COS_PRO);
        row.setProjectBean(project);
        SearchActivity search = homeSearch();
        // The adapter is built directly and one holder is created and bound by hand for the row's
        // item type, so neither network nor list layout takes part; ITEM_COS_PRO selects the
        // project layout.
        OMPAdapter adapter = new OMPAdapter(search, new ArrayList<>(Arrays.asList(row)));
        BaseViewHolder holder = adapter.onCreateViewHolder(search.findViewById(R.id.rv_omp), row.getItemType());
        adapter.onBindViewHolder(holder, 0);
        TextView price = holder.getView(R.id.tv_pro_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        // The price is shown as priceNow with a yen sign in front.
        assertEquals("¥2000.00", price.getText().toString());
    }
}
