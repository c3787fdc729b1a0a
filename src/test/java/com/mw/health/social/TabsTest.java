/*
 * Tests the main screen's forum tab and its followed tab, reaching each with UserTest.tab and
 * finding their fragments with UserTest.fragment. Backend state is set up with post before the UI
 * is built; following uses operatKind 2. The lists are then compared with datas for the same path.
 * The followed tab has a header list of eight kinds over a pager of AttentionChildFragment pages:
 * followed picks a kind and returns its list, page finds the page view and confirm accepts the
 * latest alert dialog. In edit mode rows can be chosen, and cancel on a page unfollows the chosen
 * ones once confirmed.
 */
package com.mw.health.social;

import static com.mw.health.social.UserTest.fragment;
import static com.mw.health.social.UserTest.opened;
import static com.mw.health.social.UserTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionDoctorBean;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.activity.login.LoginActivity;
import com.mw.health.mvc.activity.main.MainActivity;
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity;
import com.mw.health.mvc.fragment.main.AttentionChildFragment;
import com.mw.health.mvc.fragment.main.AttentionFragment;
import com.mw.health.mvc.fragment.main.CommentFragment;
import com.mw.health.mvc.fragment.main.UserFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The forum (what to review) tab and the followed tab with its eight kinds. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest extends Net {
    /**
     * Scans the rows in order and returns the index of the first whose id equals the given id, or
     * -1 when none does; for ids [a, t02] and t02 it gives 1.
     */
    static int indexOf(JSONArray rows, String id) throws Exception {
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("id").equals(id)) return i;
        return -1;
    }

    /**
     * Logged in, a forum row opens its detail, its review button opens the review screen and the
     * header opens search.
     */
    @Test
    public void forumTabListsWhatCanBeReviewedOpensOneAndStartsAReview() throws Exception {
        // Each test signs up its own phone number, so no two tests share an account.
        signUp("13800000011");
        MainActivity main = tab(R.id.rlt_forum);
        View forum = fragment(main, CommentFragment.class, 0).getView();
        RecyclerView list = forum.findViewById(R.id.rc_comment_list);
        JSONArray page = datas("/app/comment/homePage.do", new JSONObject().put("page", "1"));
        assertTrue(until(() -> list.getAdapter().getItemCount() == page.length()));
        JSONObject first = page.getJSONObject(0);
        View row = row(list, 0);
        assertEquals(first.getString("name"), text(row, R.id.tv_comment_title));
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailWebActivity.class.getName(), detail.getComponent().getClassName());
        // kind_id carries the row's type and res_id its id; they are joined in one string so a
        // mismatch shows both values.
        assertEquals(first.getString("type") + " " + first.getString("id"), detail.getStringExtra("kind_id") + " " + detail.getStringExtra("res_id"));
        // The row's review button starts SubmissionCommentsActivity with moudle_id, parent_id and
        // comment_name taken from the same row.
        row.findViewById(R.id.tv_sub_type).performClick();
        Intent review = shadowOf(main).getNextStartedActivity();
        assertEquals(SubmissionCommentsActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(first.getString("type") + " " + first.getString("id") + " " + first.getString("name"),
                review.getStringExtra("moudle_id") + " " + review.getStringExtra("parent_id") + " " + review.getStringExtra("comment_name"));
        // The header starts search with search_title set to comment.
        forum.findViewById(R.id.choose_header).performClick();
        assertEquals("comment", shadowOf(main).getNextStartedActivity().getStringExtra("search_title"));
    }

    /**
     * Logged out, the review button and the header both lead to login. Once logged in, an item
     * without a used order shows a dialog, and one with a used order opens a review tied to that
     * order.
     */
    @Test
    public void forumTabNeedsLoginToReviewAndATravelItemNeedsAUsedOrder() throws Exception {
        MainActivity main = tab(R.id.rlt_forum);
        View forum = fragment(main, CommentFragment.class, 0).getView();
        RecyclerView list = forum.findViewById(R.id.rc_comment_list);
        JSONArray page = datas("/app/comment/homePage.do", new JSONObject().put("page", "1"));
        assertTrue(until(() -> list.getAdapter().getItemCount() == page.length()));
        // Logged out, the review button sends to login and also toasts, and the header sends to
        // login too.
        row(list, 0).findViewById(R.id.tv_sub_type).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        forum.findViewById(R.id.choose_header).performClick();
        assertEquals(LoginActivity.class.getName(), opened(main));

        // A pull-up loads page two; the expected rows are page one plus the first 10 of page two,
        // copied into a new array so page stays untouched.
        pullUp(forum.findViewById(R.id.refreshLayout));
        JSONObject two = post("/app/comment/homePage.do", new JSONObject().put("page", "2"));
        assertTrue(until(() -> list.getAdapter().getItemCount() == page.length() + 10));
        JSONArray rows = new JSONArray(page.toString());
        for (int i = 0; i < 10; i++) rows.put(two.getJSONArray("datas").getJSONObject(i));
        // Both ids must be among the loaded rows: t01 gets a dialog instead of a review, while t02
        // opens the review carrying the order id the backend gives for it.
        int used = indexOf(rows, "t02"), unused = indexOf(rows, "t01");
        assertTrue(used >= 0 && unused >= 0);

        // Signing up after the list has loaded checks that the buttons read login state when
        // clicked, not when the rows were bound.
        signUp("13800000012");
        row(list, unused).findViewById(R.id.tv_sub_type).performClick();
        // The dialog shows only after a backend check, so it is waited for; its cancel view is
        // clicked so it is gone before the next click.
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_cancel) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_cancel).performClick();
        row(list, used).findViewById(R.id.tv_sub_type).performClick();
        assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent review = shadowOf(main).getNextStartedActivity();
        JSONObject order = post("/app/healthTourism/getIsComment.do", new JSONObject().put("id", "t02")).getJSONObject("datas");
        // For t02 the review intent carries moudle_id 007, the item id as parent_id and the
        // orderId that getIsComment returns.
        assertEquals("007 t02 " + order.getString("orderId"), review.getStringExtra("moudle_id") + " " + review.getStringExtra("parent_id") + " " + review.getStringExtra("order_id"));
    }

    /**
     * The kind number is both the header row position and the pager index. After the click, an
     * until whose condition never holds runs to its limit so the page can load; then the pager
     * position is checked and that page's list returned.
     */
    static RecyclerView followed(MainActivity main, int kind) {
        View tabs = fragment(main, AttentionFragment.class, 0).getView();
        row(tabs.findViewById(R.id.rv_attention), kind).performClick();
        until(() -> false, 5);
        assertEquals(kind, ((ViewPager) tabs.findViewById(R.id.vp_attention)).getCurrentItem());
        return page(main, kind).findViewById(R.id.rv_attention_child);
    }

    /**
     * Matches the AttentionChildFragment whose attention_type argument is the kind as a decimal
     * string (kind 1 matches "1"); throws AssertionError when no such page exists yet.
     */
    static View page(MainActivity main, int kind) {
        for (android.support.v4.app.Fragment f : fragment(main, AttentionFragment.class, 0).getChildFragmentManager().getFragments())
            if (f instanceof AttentionChildFragment && ("" + kind).equals(f.getArguments().getString("attention_type"))) return f.getView();
        throw new AssertionError("no page " + kind);
    }

    /**
     * Presses the positive button of the most recent alert dialog, which is how the unfollow
     * prompt is accepted.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A followed doctor shows in the doctor tab, opens its detail and can be unfollowed in edit
     * mode.
     */
    @Test
    public void aFollowedDoctorIsListedOpensAndIsUnfollowedInEditMode() throws Exception {
        signUp("13800000013");
        // Following doctor d01 (kind 002) before the UI loads puts one row in the doctor tab,
        // index 1.
        post("/app/operation/point.do", new JSONObject().put("operatKind", "2").put("kind", "002").put("sourceId", "d01"));
        MainActivity main = tab(R.id.rlt_attention);
        TextView edit = main.findViewById(R.id.tv_attention_edit);
        RecyclerView doctors = followed(main, 1);
        assertTrue(until(() -> doctors.getAdapter().getItemCount() == 1 && "d01".equals(((AttentionDoctorBean)
                ((BaseQuickAdapter) doctors.getAdapter()).getData().get(0)).getId())));
        View row = row(doctors, 0);
        assertEquals("王建国", text(row, R.id.tv_doctor_name));
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("002 d01", detail.getStringExtra("kind_id") + " " + detail.getStringExtra("res_id"));

        // Edit is enabled while the list has rows; pressing it changes its label, and each row's
        // choose view then toggles selection.
        assertTrue(edit.isEnabled());
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        row(doctors, 0).findViewById(R.id.ll_attention_choose).performClick();
        View page = page(main, 1);
        page.findViewById(R.id.ll_cancel_attention).performClick();
        confirm();
        // After confirm, the toast, the emptied list and an empty backend list must all agree;
        // edit goes back to its first label and is disabled because nothing is left.
        assertTrue(until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(until(() -> ((BaseQuickAdapter) doctors.getAdapter()).getData().isEmpty()));
        assertEquals(0, datas("/app/doc/listOfAttention.do", new JSONObject().put("page", "1")).length());
        assertEquals("编辑", edit.getText().toString());
        assertFalse(edit.isEnabled());
    }

    @Test
    public void afterAPasswordLoginTheFollowedTabsEditButtonFollowsItsList() throws Exception {
        // register returns a token that post uses, so the follow is recorded for that account
        // while the app itself is still logged out.
        token = register("13800000015", "secret1").getString("token");
        post("/app/operation/point.do", new JSONObject().put("operatKind", "2").put("kind", "002").put("sourceId", "d01"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = c.get();
        main.findViewById(R.id.rlt_attention).performClick();
        TextView edit = main.findViewById(R.id.tv_attention_edit);
        RecyclerView doctors = followed(main, 1);
        // Logged out, the followed list is empty and edit stays disabled.
        assertFalse(edit.isEnabled());
        main.findViewById(R.id.rlt_user).performClick();
        fragment(main, UserFragment.class, 0).getView().findViewById(R.id.ll_login).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // main is paused while login runs and resumed after it finishes, as a return from
        // LoginActivity would do.
        c.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((TextView) login.findViewById(R.id.et_login_phone_num)).setText("13800000015");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(until(login::isFinishing));
        c.resume();
        main.findViewById(R.id.rlt_attention).performClick();
        // The RecyclerView captured before login is reused here, so the check passes only if that
        // page refreshed after resume.
        assertTrue(until(() -> doctors.getAdapter().getItemCount() == 1));
        assertTrue(until(edit::isEnabled));
    }

    @Test
    public void eachOfTheEightTabsListsItsKindAndUnfollowNeedsAChoice() throws Exception {
        signUp("13800000014");
        // Each pair is a kind code and a source id in header order, so pair i is followed in tab
        // i; for example index 1 is kind 002 with d01.
        String[][] kinds = {{"003", "h01"}, {"002", "d01"}, {"004", "m01"}, {"006", "n01"}, {"009", "p01"}, {"008", "f01"}, {"001", "i01"}, {"000", "r02"}};
        for (String[] k : kinds)
            post("/app/operation/point.do", new JSONObject().put("operatKind", "2").put("kind", k[0]).put("sourceId", k[1]));
        // Eleven more doctors, d02 to d12, make twelve, so the doctor tab shows a first page of 10
        // with 2 left for the next.
        for (int d = 2; d <= 12; d++)
            post("/app/operation/point.do", new JSONObject().put("operatKind", "2").put("kind", "002").put("sourceId", String.format("d%02d", d)));
        MainActivity main = tab(R.id.rlt_attention);
        // Tabs are visited from the last to the first; the doctor tab expects 10 rows and every
        // other tab 1.
        for (int i = kinds.length - 1; i >= 0; i--) {
            RecyclerView list = followed(main, i);
            int n = i == 1 ? 10 : 1;
            assertTrue("tab " + i, until(() -> list.getAdapter().getItemCount() == n
                    && ((BaseQuickAdapter) list.getAdapter()).getData().size() == n));
        }
        RecyclerView doctors = followed(main, 1);
        View page = page(main, 1);
        pullUp(page.findViewById(R.id.refreshLayout));
        // The pull-up loads the 2 remaining doctors, 12 in all.
        assertTrue(until(() -> ((BaseQuickAdapter) doctors.getAdapter()).getData().size() == 12));
        main.findViewById(R.id.tv_attention_edit).performClick();
        page.findViewById(R.id.ll_cancel_attention).performClick();
        // With nothing chosen, cancel only shows a toast.
        assertEquals("您还没选择取消关注内容哦~", ShadowToast.getTextOfLatestToast());
        // Choosing rows 0 and 1 and confirming unfollows two, leaving 10 both in the list and on
        // the backend's first page.
        row(doctors, 0).findViewById(R.id.ll_attention_choose).performClick();
        row(doctors, 1).findViewById(R.id.ll_attention_choose).performClick();
        page.findViewById(R.id.ll_cancel_attention).performClick();
        confirm();
        assertTrue(until(() -> ((BaseQuickAdapter) doctors.getAdapter()).getData().size() == 10));
        assertEquals(10, datas("/app/doc/listOfAttention.do", new JSONObject().put("page", "1")).length());
        // Choose-all unfollows the rest; other kinds are untouched, as the illness list still
        // holding one shows.
        page.findViewById(R.id.ll_all_choose).performClick();
        page.findViewById(R.id.ll_cancel_attention).performClick();
        confirm();
        assertTrue(until(() -> ((BaseQuickAdapter) doctors.getAdapter()).getData().isEmpty()));
        assertEquals(0, datas("/app/doc/listOfAttention.do", new JSONObject().put("page", "1")).length());
        assertEquals(1, datas("/app/illness/listOfAttention.do", new JSONObject().put("page", "1")).length());

        // The lecture tab at index 5 unfollows its single item the same way.
        RecyclerView lectures = followed(main, 5);
        main.findViewById(R.id.tv_attention_edit).performClick();
        row(lectures, 0).findViewById(R.id.ll_attention_choose).performClick();
        page(main, 5).findViewById(R.id.ll_cancel_attention).performClick();
        confirm();
        assertTrue(until(() -> ((BaseQuickAdapter) lectures.getAdapter()).getData().isEmpty()));
    }
}
