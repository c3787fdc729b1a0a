/*
 * Drives the user's review screens in Robolectric against the stub backend. Reviews are created
 * directly through post with the token from start. The activities are then built, and the test
 * checks their lists, web-link handling and result flows. The helpers texts and page read rows out
 * of the quick-adapter lists and out of a ViewPager tab. Each check on loaded data goes through
 * until before it is asserted. BackendServer.moderate is switched between posts, and the tab each
 * review is expected in follows that order of calls.
 */
package com.mw.health.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.mvc.activity.common.AllCommentActivity;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.activity.record.BottomDeleteActivity;
import com.mw.health.mvc.activity.record.RecordDetailWebActivity;
import com.mw.health.mvc.activity.record.RecordMyActivity;
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity;
import com.mw.health.mvc.activity.record.WaitRecordActivity;
import com.mw.health.mvc.activity.submit.ReportActivity;
import com.mw.health.mvc.bean.AllCommentBean;
import com.mw.health.mvc.bean.RecordMyBean;
import com.mw.health.mvc.bean.order.OrderBean;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.server.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The user's reviews: by state, under their subject, opened, deleted, reported; orders waiting for one. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest extends Rec {
    /**
     * Set fresh by start before each test; review and the direct backend calls use its token.
     */
    UserInfo user;

    @Before
    public void start() throws Exception {
        user = signUp("13900000002");
    }

    /**
     * Posts a kind "002" review with overall score "4" and the single label l7 under parent, then
     * returns the commentId from the response's datas. Callers must pass text long enough for the
     * backend to accept it; the test strings are at least fifteen characters.
     */
    String review(String parent, String text) throws Exception {
        JSONObject body = new JSONObject().put("kind", "002").put("parentId", parent).put("appraiseAll", "4").put("deteils", text)
                .put("labelDetails", new JSONArray().put(new JSONObject().put("labelId", "l7")));
        return post("/app/comment/add.do", body, user.getToken()).getJSONObject("datas").getString("commentId");
    }

    /**
     * Works on both lists in this file: rows are RecordMyBean on the my-records tabs and
     * AllCommentBean on the all-comments screen. Any other row type fails the cast.
     */
    static List<String> texts(RecyclerView list) {
        List<String> l = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) {
            l.add(o instanceof RecordMyBean ? ((RecordMyBean) o).getDeteils() : ((AllCommentBean) o).getDeteils());
        }
        return l;
    }

    /**
     * Reaches the tab's list through the pager adapter's fragment for that index, so it only works
     * once that fragment has a view.
     */
    static RecyclerView page(RecordMyActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.vp_record_my);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv_record_my);
    }

    @Test
    public void myReviewsShowByStateAndAnAcceptedOneUnderItsSubject() throws Exception {
        // The only review posted before any moderate call. It is expected on tab 0.
        String ok = "医生讲解很清楚,药也对症,一周就好了很多。";
        review("d01", ok);
        BackendServer.moderate(true);
        review("d01", "这条评价没有通过审核的内容,字数足够十五个字。");
        BackendServer.moderate(false);
        review("d01", "这条评价还在审核中,字数也足够十五个字了。");

        RecordMyActivity my = Robolectric.buildActivity(RecordMyActivity.class).setup().visible().get();
        // Expected single row per tab, indexed by tab: tab 0 the first review, tab 1 the one
        // posted after moderate(false), tab 2 the one posted after moderate(true).
        String[] shown = {ok, "这条评价还在审核中,字数也足够十五个字了。", "这条评价没有通过审核的内容,字数足够十五个字。"};
        for (int tab = 0; tab < 3; tab++) {
            // Effectively final copy of the loop index for the lambda.
            int t = tab;
            assertTrue("tab " + tab, until(() -> page(my, t) != null && texts(page(my, t)).size() == 1));
            assertEquals(shown[tab], texts(page(my, tab)).get(0));
        }
        // After this tap the pager must sit on tab 2.
        tap(my.findViewById(R.id.rv_record_my), 2);
        assertEquals(2, ((ViewPager) my.findViewById(R.id.vp_record_my)).getCurrentItem());

        // Brings the labelled reviews on d01 to 13: the 3 above plus these 10.
        for (int i = 0; i < 10; i++) review("d01", "第" + i + "条同样带着标签的评价,字数足够十五个字。");
        String plain = "这条评价没有选标签,字数也足够十五个字了。";
        // No labelDetails and no appraiseAll, so this 14th review must drop out when the list is
        // filtered by l7.
        post("/app/comment/add.do", new JSONObject().put("kind", "002").put("parentId", "d01").put("deteils", plain), user.getToken());
        BackendServer.moderate(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCommentActivity.class)
                .putExtra("parent_id", "d01").putExtra("kind_id", "002").putExtra("index_id", "");
        AllCommentActivity all = Robolectric.buildActivity(AllCommentActivity.class, intent).setup().visible().get();
        RecyclerView list = all.findViewById(R.id.rv_all_comment);
        // The first page holds 10 rows, and the label bar is expected to offer 3 entries.
        assertTrue(until(() -> texts(list).size() == 10 && all.getCommentTitleAdapter().getData().size() == 3));
        int l7 = 0;
        while (!"l7".equals(all.getCommentTitleAdapter().getData().get(l7).getLabelId())) l7++;
        tap(all.getCommentTitleAdapter(), l7);
        assertTrue(until(() -> texts(list).size() == 10 && !texts(list).contains(plain)));
        // Scrolling far past the end makes the list load its next page.
        list.scrollBy(0, 100000);
        assertTrue(until(() -> texts(list).size() > 10));
        settle();
        // Checking both the distinct count and the raw count proves the filtered list holds all 13
        // labelled reviews with no row loaded twice.
        assertEquals(13, new java.util.HashSet<>(texts(list)).size());
        assertEquals(13, texts(list).size());
        assertTrue(texts(list).contains(ok) && !texts(list).contains(plain));
        // Lets two seconds of main-looper time pass before scrolling to the end again, which must
        // not change what the following steps see.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.scrollBy(0, 100000);
        settle();
        list.scrollBy(0, -100000);
        // Label entry 0 clears the filter: getLabelId must become "" and paging must start again
        // at 10 rows.
        tap(all.getCommentTitleAdapter(), 0);
        assertTrue(until(() -> texts(list).size() == 10 && "".equals(all.getLabelId())));
        list.scrollBy(0, 100000);
        assertTrue(until(() -> texts(list).size() > 10));
        settle();
        // Unfiltered, all 14 reviews appear once, the unlabelled one included.
        assertEquals(14, new java.util.HashSet<>(texts(list)).size());
        assertEquals(14, texts(list).size());
        assertTrue(texts(list).contains(plain));
        tap(list, 0);
        // The detail launched from a row carries the list's kind as moudle_id.
        assertEquals("002", shadowOf(all).getNextStartedActivity().getStringExtra("moudle_id"));
    }

    @Test
    public void ownReviewIsDeletedFromItsDetailAndAnotherIsReported() throws Exception {
        // Own review, later deleted. The second half of the test works on a review with id r01
        // that the stub backend serves.
        String mine = review("d01", "自己写的评价,稍后要从详情页删除掉它。");
        BackendServer.moderate(true);
        RecordDetailWebActivity detail = Robolectric.buildActivity(RecordDetailWebActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), RecordDetailWebActivity.class).putExtra("comment_id", mine)).setup().get();
        WebView web = detail.findViewById(R.id.wv_record_detail);
        // The detail page's URL must carry both the comment id and the signed-up user's id.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("id=" + mine + "&userId=" + user.getId()));
        assertTrue(until(() -> "0".contentEquals(((TextView) detail.findViewById(R.id.tv_record_praise)).getText())));

        // A link with name=point and fg=true, caught by the page's WebViewClient, must open the
        // bottom sheet for a result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.health-app.example/app?name=point&fg=true");
        // Not asserted; if nothing started, the next line fails instead.
        until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent sheet = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("delete", sheet.getStringExtra("type"));
        BottomDeleteActivity bottom = Robolectric.buildActivity(BottomDeleteActivity.class, sheet).setup().get();
        assertEquals("删除", ((TextView) bottom.findViewById(R.id.tv_record_delete)).getText().toString());
        bottom.findViewById(R.id.tv_record_delete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(bottom).getResultCode());
        // The sheet's OK is handed back by hand, because Robolectric does not route results
        // between separately built activities.
        shadowOf(detail).receiveResult(sheet, Activity.RESULT_OK, null);
        assertTrue(until(detail::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the delete, the backend's status "1" list for this user must be empty.
        assertEquals(0, post("/app/comment/myList.do", new JSONObject().put("paramMap", new JSONObject().put("status", "1")),
                user.getToken()).getJSONArray("datas").length());

        DetailWebActivity doctor = Robolectric.buildActivity(DetailWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailWebActivity.class).putExtra("res_id", "d01").putExtra("kind_id", "002")).setup().get();
        WebView doctorPage = doctor.findViewById(R.id.wv_doctor_detail);
        // A commentDetail link on the doctor page opens the review detail for r01.
        shadowOf(doctorPage).getWebViewClient().shouldOverrideUrlLoading(doctorPage, "https://www.health-app.example/x.html?name=commentDetail&id=r01");
        until(() -> shadowOf(doctor).peekNextStartedActivity() != null);
        RecordDetailWebActivity other = Robolectric.buildActivity(RecordDetailWebActivity.class, shadowOf(doctor).getNextStartedActivity()).setup().get();
        // Clears earlier starts, so the null check below proves that share shows a dialog and
        // starts no screen.
        shadowOf(other).clearNextStartedActivities();
        other.findViewById(R.id.rl_share).performClick();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The kind "002" from the doctor page must reach the review detail.
        assertEquals("002", other.getKindId());
        assertTrue(until(() -> "0".contentEquals(((TextView) other.findViewById(R.id.tv_record_praise)).getText())));
        other.findViewById(R.id.rl_praise).performClick();
        assertTrue(until(() -> shadowOf(((ImageView) other.findViewById(R.id.iv_record_praise)).getDrawable()).getCreatedFromResId() == R.drawable.icon_praised));
        // The praise must also be recorded by the backend, whose getOperation reports point as
        // true for r01.
        assertTrue(post("/app/comment/getOperation.do", new JSONObject().put("sourceId", "r01")).getJSONObject("datas").getBoolean("point"));
        WebView page = other.findViewById(R.id.wv_record_detail);
        // With fg=false, the same point link opens a sheet whose OK leads to ReportActivity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.health-app.example/app?name=point&fg=false");
        until(() -> shadowOf(other).peekNextStartedActivity() != null);
        Intent reportSheet = shadowOf(other).getNextStartedActivityForResult().intent;
        shadowOf(other).receiveResult(reportSheet, Activity.RESULT_OK, null);
        Intent toReport = shadowOf(other).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), toReport.getComponent().getClassName());
        // A report link starts a screen directly, with the review id and moudle_id "000".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.health-app.example/app?name=report");
        assertTrue(until(() -> shadowOf(other).peekNextStartedActivity() != null));
        Intent reportLink = shadowOf(other).getNextStartedActivity();
        assertEquals("r01 000", reportLink.getStringExtra("res_id") + " " + reportLink.getStringExtra("moudle_id"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rv_report_list);
        // The report screen loads 4 reasons. Reason 1 is picked and sent, and exactly one report
        // must be held for r01.
        assertTrue(until(() -> reasons.getAdapter().getItemCount() == 4));
        tap(reasons, 1);
        report.findViewById(R.id.tv_report_upload).performClick();
        assertTrue(until(report::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, held("reports").size());
        assertTrue(held("reports").get(0).toString().contains("\"sourceId\":\"r01\""));
    }

    @Test
    public void anOrderWaitingForAReviewOpensTheReviewScreenForIt() throws Exception {
        WaitRecordActivity wait = Robolectric.buildActivity(WaitRecordActivity.class).setup().get();
        RecyclerView list = wait.findViewById(R.id.rv_record_list);
        // The stub backend must offer exactly one order waiting for a review to this fresh user.
        assertTrue(until(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1));
        OrderBean order = (OrderBean) ((BaseQuickAdapter) list.getAdapter()).getData().get(0);
        // A bare view with the button's id is created only so the row's child-click listener can
        // tell which child was tapped.
        android.view.View review = new android.view.View(wait);
        review.setId(R.id.tv_item_order_status_btn_2);
        tapChild(list, 0, review);
        until(() -> shadowOf(wait).peekNextStartedActivity() != null);
        Intent next = shadowOf(wait).getNextStartedActivity();
        assertEquals(SubmissionCommentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.getId(), next.getStringExtra("order_id"));
        assertEquals("t02", next.getStringExtra("parent_id"));
        // The review screen is opened for parent t02 with moudle_id "007", and the order's id is
        // passed along.
        assertEquals("007", next.getStringExtra("moudle_id"));
    }
}
