/*
 * Robolectric tests of the drug information home and of two screens with fixed content. The home's
 * tag grid is compared with list.do for type 1 and rc 1, capped at ten entries. Its A-Z index is
 * compared with getListWithIdAndName.do, read from the private datas field of the adapter. Every
 * shown tag and the first drug are tapped, and each started intent is checked for its screen, id
 * and kind.
 */
package com.mw.health.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.mvc.activity.main.medical.MedicalDetailActivity;
import com.mw.health.mvc.activity.main.medical.MedicalInformationActivity;
import com.mw.health.mvc.activity.main.medical.SearchMedicalByIllActivity;
import com.mw.health.mvc.bean.medical.MedicalIndexBean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

/** Drug information: its home with illness/symptom tags and the A-Z drug index, and its placeholder screens. */
@RunWith(RobolectricTestRunner.class)
public class MedicalTest extends M {
    @Test
    public void drugHomeShowsTagsAndDrugsAndOpensThem() throws Exception {
        MedicalInformationActivity home = open(MedicalInformationActivity.class);
        JSONArray tags = datas("/app/illnessAndSymptom/list.do", body("type", "1", "rc", "1"));
        JSONArray drugs = datas("/app/medicinal/getListWithIdAndName.do", body());
        BaseQuickAdapter t = adapter(home.getWindow().getDecorView(), R.id.rv_tag);
        IndexableAdapter index = (IndexableAdapter) field(home, "mAdapter");
        // At most ten tags show: with 14 from the backend, shown is 10, and with 4 it is 4.
        int shown = Math.min(10, tags.length());
        assertTrue(until(() -> t.getData().size() == shown));
        assertTrue(until(() -> {
            try {
                return ((List<?>) field(index, "datas")).size() == drugs.length();
            } catch (Exception e) {
                return false;
            }
        }));
        // Only a prefix of the backend id string is expected, cut to the length of the shown id
        // string.
        assertEquals(ids(tags, "id").substring(0, ids(t.getData()).length()), ids(t.getData()));
        tagsShownWhole(home);

        for (int i = 0; i < shown; i++) {
            tap(t, i);
            Intent byIll = next(home);
            assertEquals("MedicalByIllActivity", cls(byIll));
            assertEquals(tags.getJSONObject(i).getString("id"), byIll.getStringExtra("ill_id"));
            // A tag whose type is 1 sends check_medical_type ill; any other type sends symptoms.
            assertEquals(tags.getJSONObject(i).getString("type").equals("1") ? "ill" : "symptoms", byIll.getStringExtra("check_medical_type"));
        }
        MedicalIndexBean drug = (MedicalIndexBean) ((List<?>) field(index, "datas")).get(0);
        ((IndexableAdapter.OnItemContentClickListener) field(index, "listener")).onItemClick(null, 0, 1, drug);
        Intent detail = next(home);
        // A drug opens a detail with kind_id 004 and its own id as res_id.
        assertEquals("004", detail.getStringExtra("kind_id"));
        assertEquals(drugs.getJSONObject(0).getString("id"), detail.getStringExtra("res_id"));
        home.findViewById(R.id.search_header).performClick();
        // The search header and the section inquiry link both pass medical, as search_title and as
        // moudle_id.
        assertEquals("medical", next(home).getStringExtra("search_title"));
        home.findViewById(R.id.tv_section_inquiry).performClick();
        assertEquals("medical", next(home).getStringExtra("moudle_id"));
    }

    @Test
    public void placeholderScreensShowTheirFixedContent() throws Exception {
        MedicalDetailActivity detail = open(MedicalDetailActivity.class, "medical_id", "m01");
        // The loaded URL ends at id= with nothing after it, even though medical_id m01 is passed.
        assertEquals("https://www.healthportal.example/appweb/detail/doctor.html?name=doctor&id=",
                shadowOf((WebView) detail.findViewById(R.id.wv_medical_detail)).getLastLoadedUrl());

        SearchMedicalByIllActivity tree = open(SearchMedicalByIllActivity.class);
        ExpandableListView groups = tree.findViewById(R.id.ex_section_list);
        BaseQuickAdapter ills = adapter(tree.getWindow().getDecorView(), R.id.rv_ill_list);
        // The tree shows ten groups, and after a click on group 2, child 3 it shows ten illnesses,
        // with no backend list read for comparison.
        assertEquals(10, groups.getExpandableListAdapter().getGroupCount());
        tree.onChildClick(groups, null, 2, 3, 0);
        assertEquals(10, ills.getData().size());
        tap(ills, 0);
        assertEquals("MedicalByIllActivity", cls(next(tree)));
        tree.findViewById(R.id.search_header).performClick();
        assertEquals("medical", next(tree).getStringExtra("search_title"));
    }
}
