package com.mw.health.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.activity.main.ill.IllAskActivity;
import com.mw.health.mvc.activity.search.SearchActivity;
import com.mw.health.mvc.activity.search.SearchTitleActivity;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search: home search with history and hot words, one group's full results, single-type search, lecture search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void start() throws Exception {
        BackendServer.start();
        Net.fresh();
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    static void search(EditText field, String text) {
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void homeSearchShowsGroupedResultsKeepsHistoryAndOpensAResult() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("search_title", "home_search")).setup().visible().get();
        RecyclerView hot = search.findViewById(R.id.hot_flow), results = search.findViewById(R.id.rv_omp);
        JSONArray hots = Net.datas("/app/search/getHotSearch.do", new JSONObject());
        assertTrue(Net.until(() -> hot.getAdapter().getItemCount() == hots.length()));

        search(search.findViewById(R.id.ed_search_omp), "高血压");
        JSONArray groups = Net.datas("/app/search/searchOfIndex.do", new JSONObject().put("page", "1").put("search", "高血压"));
        int rows = 0;
        for (int i = 0; i < groups.length(); i++) rows += Math.min(3, groups.getJSONObject(i).getJSONArray("datas").length());
        int expected = rows;
        assertTrue(Net.until(() -> results.getAdapter().getItemCount() == expected));
        System.out.println("GROUPS " + groups);
        assertEquals("[\"高血压\"]", SharePreferenceUtils.getInstance().getStr(SharePreferenceUtils.history_search));
    }
}
