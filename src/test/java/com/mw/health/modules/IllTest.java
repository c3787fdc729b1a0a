/*
 * Robolectric tests of the illness encyclopedia screens. Each test starts an activity with open
 * from M and compares what its adapters hold against JSON arrays read through datas or post for an
 * endpoint path and request body. Navigation is checked by taking the next started intent from the
 * screen's shadow with next, then reading its short class name through cls and its extras. ids
 * turns both the expected JSON and the adapter's beans into comma-terminated id strings, so count
 * and order must match exactly. Private adapter state such as mAdapter and its datas list is read
 * by reflection through field.
 */
package com.mw.health.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.mvc.activity.main.ill.IllIndexActivity;
import com.mw.health.mvc.activity.main.ill.IllIntroduceActivity;
import com.mw.health.mvc.activity.main.ill.SectionInquiryActivity;
import com.mw.health.mvc.bean.IllBean;
import com.mw.health.mvp.model.bean.UserInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

/** The illness encyclopedia: its index, the department tree, and an illness's introduction page. */
@RunWith(RobolectricTestRunner.class)
public class IllTest extends M {
    @Test
    public void indexShowsCommonAndAllIllnessesAndOpensThem() throws Exception {
        IllIndexActivity index = open(IllIndexActivity.class);
        // The recommended tags are expected to equal what getIsCommon.do returns for rec 1, and
        // the indexed rows what getAll.do returns for p 1 and c 50.
        JSONArray common = datas("/app/illness/getIsCommon.do", body("rec", "1"));
        JSONArray all = datas("/app/illness/getAll.do", body("p", 1, "c", "50"));
        BaseQuickAdapter tags = adapter(index.getWindow().getDecorView(), R.id.rv_tag);
        // The indexed list is not reached by view id here, so its adapter is taken from the
        // activity's private mAdapter field.
        IndexableAdapter rows = (IndexableAdapter) field(index, "mAdapter");
        assertTrue(until(() -> tags.getData().size() == common.length()));
        // field throws a checked Exception, so any failure inside the condition is caught and read
        // as not ready rather than escaping the lambda.
        assertTrue(until(() -> {
            try {
                return ((List<?>) field(rows, "datas")).size() == all.length();
            } catch (Exception e) {
                return false;
            }
        }));
        // Both sides become strings such as "a,b,", so this checks the same tags in the same
        // order.
        assertEquals(ids(common, "id"), ids(tags.getData()));
        // Once loaded, every tag cell must be laid out and each tag's title must fit inside its
        // own width.
        tagsShownWhole(index);

        // Tapping the tag at position 1 must start IllAskActivity carrying that same common
        // illness's id as ill_id.
        tap(tags, 1);
        Intent ask = next(index);
        assertEquals("IllAskActivity", cls(ask));
        assertEquals(common.getJSONObject(1).getString("id"), ask.getStringExtra("ill_id"));
        // The last row's click is fired straight through the adapter's private listener with its
        // index and bean, and must open a screen carrying that bean's id.
        IllBean last = (IllBean) ((List<?>) field(rows, "datas")).get(all.length() - 1);
        ((IndexableAdapter.OnItemContentClickListener) field(rows, "listener")).onItemClick(null, all.length() - 1, 0, last);
        assertEquals(last.getId(), next(index).getStringExtra("ill_id"));

        // The search bar must open SearchNormalActivity with search_title ill, and the section
        // inquiry link must pass moudle_id ill.
        index.findViewById(R.id.ll_ill_search).performClick();
        Intent search = next(index);
        assertEquals("SearchNormalActivity", cls(search));
        assertEquals("ill", search.getStringExtra("search_title"));
        index.findViewById(R.id.tv_section_inquiry).performClick();
        assertEquals("ill", next(index).getStringExtra("moudle_id"));
    }

    @Test
    public void departmentTreeShowsEachSectionsIllnessesAndOpensThem() throws Exception {
        // The department tree is opened in the ill mode, and its group count must match the
        // departments from getByDepartment.do.
        SectionInquiryActivity tree = open(SectionInquiryActivity.class, "moudle_id", "ill");
        JSONArray deps = datas("/app/illness/getByDepartment.do", body());
        ExpandableListView groups = tree.findViewById(R.id.ex_section_list);
        BaseQuickAdapter ills = adapter(tree.getWindow().getDecorView(), R.id.rv_ill_list);
        assertTrue(until(() -> groups.getExpandableListAdapter().getGroupCount() == deps.length()));
        // Before any click the list shows the first department's first child's illnesses, so the
        // data must nest as children, then illnesses.
        JSONArray first = deps.getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONArray("illnesses");
        assertEquals(ids(first, "id"), ids(ills.getData()));

        // Expanding group 1 and calling onChildClick for group 1, child 1 replaces the list with
        // that sub-section's illnesses.
        JSONArray sub = deps.getJSONObject(1).getJSONArray("children").getJSONObject(1).getJSONArray("illnesses");
        groups.expandGroup(1);
        tree.onChildClick(groups, null, 1, 1, 0);
        assertEquals(ids(sub, "id"), ids(ills.getData()));
        // The first illness of the sub-section opens IllAskActivity carrying both its id and its
        // name.
        tap(ills, 0);
        Intent ask = next(tree);
        assertEquals("IllAskActivity", cls(ask));
        assertEquals(sub.getJSONObject(0).getString("id"), ask.getStringExtra("ill_id"));
        assertEquals(sub.getJSONObject(0).getString("name"), ask.getStringExtra("ill_name"));
    }

    @Test
    public void treeModesDecideWhereAnIllnessAndTheSearchGo() throws Exception {
        JSONArray deps = datas("/app/illness/getByDepartment.do", body());
        int flat = -1;
        // The loop keeps the last index whose department has no children key; with departments 0
        // and 2 lacking it, flat ends as 2.
        for (int i = 0; i < deps.length(); i++) if (!deps.getJSONObject(i).has("children")) flat = i;
        // Each row is one mode: the moudle_id value, the screen an illness tap must open, and the
        // check_medical_type extra it must carry, where null means the extra is absent.
        String[][] modes = {{"fm_hospital", "FamousDoctorByIllActivity", null}, {"medical", "MedicalByIllActivity", "ill"}};
        for (String[] mode : modes) {
            SectionInquiryActivity tree = open(SectionInquiryActivity.class, "moudle_id", mode[0]);
            ExpandableListView groups = tree.findViewById(R.id.ex_section_list);
            BaseQuickAdapter ills = adapter(tree.getWindow().getDecorView(), R.id.rv_ill_list);
            assertTrue(until(() -> groups.getExpandableListAdapter().getGroupCount() == deps.length()));
            // a department without sub-sections shows its illnesses at once and stays closed
            groups.expandGroup(flat);
            assertEquals(ids(deps.getJSONObject(flat).getJSONArray("illnesses"), "id"), ids(ills.getData()));
            assertTrue(!groups.isGroupExpanded(flat));
            // The destination and its extra depend only on the mode, and the search link hands the
            // mode back as type.
            tap(ills, 0);
            Intent to = next(tree);
            assertEquals(mode[1], cls(to));
            assertEquals(deps.getJSONObject(flat).getJSONArray("illnesses").getJSONObject(0).getString("id"), to.getStringExtra("ill_id"));
            assertEquals(mode[2], to.getStringExtra("check_medical_type"));
            tree.findViewById(R.id.ll_search_ill).performClick();
            Intent search = next(tree);
            assertEquals("ill", search.getStringExtra("search_title"));
            assertEquals(mode[0], search.getStringExtra("type"));
        }
    }

    @Test
    public void introductionShowsThePageAndFollowsTheIllnessForALoggedInUser() throws Exception {
        UserInfo user = signUp("13912345678");
        // The page is a WebView whose URL carries ill_id as id and the signed-up user's id as
        // userId, ending in a trailing ampersand.
        IllIntroduceActivity page = open(IllIntroduceActivity.class, "ill_id", "i01", "ill_name", "高血压", "ill_desc", "常见病");
        WebView web = page.findViewById(R.id.wv_ill_introduce);
        assertEquals("https://www.health-portal.example/appweb/detail/troublePresent.html?name=troublePresent&id=i01&userId="
                + user.getId() + "&", shadowOf(web).getLastLoadedUrl());
        ImageView icon = page.findViewById(R.id.iv_attention);
        // The follow icon starts as icon_attention_other, and tapping ll_attention must switch it
        // to icon_attentioned.
        assertTrue(until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_attention_other));

        page.findViewById(R.id.ll_attention).performClick();
        assertTrue(until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_attentioned));
        // Reopening the same illness must show it as already followed; the drawable may still be
        // null while loading, hence the null check.
        IllIntroduceActivity again = open(IllIntroduceActivity.class, "ill_id", "i01", "ill_name", "高血压", "ill_desc", "常见病");
        ImageView icon2 = again.findViewById(R.id.iv_attention);
        assertTrue(until(() -> icon2.getDrawable() != null && shadowOf(icon2.getDrawable()).getCreatedFromResId() == R.drawable.icon_attentioned));
    }

    @Test
    public void aGuestIsSentToLoginToFollowOrShare() throws Exception {
        // Without a signed-up user the userId parameter is left out entirely, not sent empty.
        IllIntroduceActivity page = open(IllIntroduceActivity.class, "ill_id", "i01", "ill_name", "高血压", "ill_desc", "常见病");
        assertEquals("https://www.health-portal.example/appweb/detail/troublePresent.html?name=troublePresent&id=i01&",
                shadowOf((WebView) page.findViewById(R.id.wv_ill_introduce)).getLastLoadedUrl());
        // Both follow and share must show the 请先登录 toast and start LoginActivity.
        for (int id : new int[]{R.id.ll_attention, R.id.ll_share}) {
            page.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertEquals("LoginActivity", cls(next(page)));
        }
    }
}
