/*
 * Robolectric tests of the web detail screens and of the app links their pages send. link takes
 * the WebView's client from its shadow, calls shouldOverrideUrlLoading as a page navigation would,
 * then idles the main looper so that posted dialogs and started activities exist before the
 * checks. Detail pages open through detail, and each x.html?name=... link is mapped to the screen
 * and extras it must produce. Login state comes from signUp and shows in the next page load or
 * activity result.
 */
package com.mw.health.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.activity.MapActivity;
import com.mw.health.mvc.activity.common.AgreementActivity;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.activity.common.IntroduceWebActivity;
import com.mw.health.mvc.activity.main.org.OrgDetailActivity;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.chat.ChatActivity;
import com.mw.health.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web detail pages and what their links ask the app to do; the map, intro and agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends M {
    /**
     * Base path of the detail pages; shared links swap /detail/ for /share/ in it.
     */
    static final String H5 = "https://www.healthsite.example/appweb/detail/";

    static WebView web(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The page asks the app for something: the WebView hands the link to the screen's client. */
    static boolean link(Activity a, int id, String url) {
        WebView w = web(a, id);
        WebViewClient client = shadowOf(w).getWebViewClient();
        // true means the client handled the URL itself; false lets the WebView load it.
        boolean kept = client.shouldOverrideUrlLoading(w, url);
        shadowOf(Looper.getMainLooper()).idle();
        return kept;
    }

    static DetailWebActivity detail(Object... extras) {
        return open(DetailWebActivity.class, extras);
    }

    @Test
    public void doctorPageLoadsAndItsMapPhoneShareAndLoginLinksWork() throws Exception {
        DetailWebActivity page = detail("res_id", "d01", "kind_id", "002");
        // With no user, userId is empty and the URL ends in a trailing ampersand.
        String url = H5 + "doctor.html?name=doctor&id=d01&userId=&";
        assertEquals(url, shadowOf(web(page, R.id.wv_doctor_detail)).getLastLoadedUrl());

        // A map link's latitude and longitude become lan and lon, and its percent-encoded site is
        // decoded into address_name 湖滨.
        assertTrue(link(page, R.id.wv_doctor_detail, H5 + "x.html?name=map&longitude=120.16&latitude=30.27&site=%E6%B9%96%E6%BB%A8"));
        Intent map = next(page);
        assertEquals("MapActivity", cls(map));
        assertEquals("30.27", map.getStringExtra("lan"));
        assertEquals("120.16", map.getStringExtra("lon"));
        assertEquals("湖滨", map.getStringExtra("address_name"));

        // A phone link shows an alert with the number, and its positive button starts a dial
        // intent for tel: plus that number.
        link(page, R.id.wv_doctor_detail, H5 + "x.html?name=phone&call=057188000100");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("057188000100", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = next(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:057188000100", dial.getDataString());

        // A share link shows a dialog and sets the share URL to the loaded URL with /detail/
        // swapped for /share/.
        link(page, R.id.wv_doctor_detail, H5 + "x.html?name=share&titl=%E5%90%8D%E5%8C%BB&address=a&images=");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(url.replace("/detail/", "/share/"), field(ShareUtils.getInstance(), "shareUrl"));

        // A login link opens LoginActivity; after signUp and an OK result, the page reloads with
        // the user's id and no trailing ampersand.
        link(page, R.id.wv_doctor_detail, H5 + "x.html?name=login");
        Intent login = next(page);
        assertEquals("LoginActivity", cls(login));
        UserInfo user = signUp("13912345678");
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals(H5 + "doctor.html?name=doctor&id=d01&userId=" + user.getId(), shadowOf(web(page, R.id.wv_doctor_detail)).getLastLoadedUrl());
        // The share URL after login still has an empty userId and no trailing ampersand.
        link(page, R.id.wv_doctor_detail, H5 + "x.html?name=share&titl=t&address=a&images=");
        assertEquals(H5.replace("/detail/", "/share/") + "doctor.html?name=doctor&id=d01&userId=", field(ShareUtils.getInstance(), "shareUrl"));
    }

    @Test
    public void linksToOtherItemsOpenTheirOwnDetailPages() throws Exception {
        // Kind 008 with an empty type loads articleDetail.
        DetailWebActivity page = detail("res_id", "f01", "kind_id", "008", "type", "");
        assertEquals(H5 + "articleDetail.html?name=articleDetail&id=f01&userId=&", shadowOf(web(page, R.id.wv_doctor_detail)).getLastLoadedUrl());
        // Each link name maps to a kind code, and the link's id becomes res_id; hospital with id
        // r003, for example, opens kind 003 with res_id r003.
        String[][] links = {{"doctor", "002"}, {"hospital", "003"}, {"drugInformation", "004"}, {"improve", "005"}, {"nutrition", "006"},
                {"medicalDetail", "007"}, {"articleDetail", "008"}, {"improveProduct", "009"}};
        for (String[] l : links) {
            assertTrue(link(page, R.id.wv_doctor_detail, H5 + "x.html?name=" + l[0] + "&id=r" + l[1] + "&pid=p1"));
            Intent to = next(page);
            assertEquals("DetailWebActivity", cls(to));
            assertEquals(l[1], to.getStringExtra("kind_id"));
            assertEquals("r" + l[1], to.getStringExtra("res_id"));
        }
        // classroomDetail opens the article kind with type 1, which makes the new page load
        // classroomDetail instead of articleDetail.
        link(page, R.id.wv_doctor_detail, H5 + "x.html?name=classroomDetail&id=v1");
        Intent video = next(page);
        assertEquals("1", video.getStringExtra("type"));
        DetailWebActivity room = detail("res_id", video.getStringExtra("res_id"), "kind_id", "008", "type", video.getStringExtra("type"));
        assertEquals(H5 + "classroomDetail.html?name=classroomDetail&id=v1&userId=&", shadowOf(web(room, R.id.wv_doctor_detail)).getLastLoadedUrl());

        // Kind-specific parameters follow userId: pid for hospitals, an empty bId for beauty, and
        // the status bar height for nutrition, whose URL then ends in a double ampersand.
        DetailWebActivity hospital = detail("res_id", "h01", "kind_id", "003", "pid", "h00");
        assertEquals(H5 + "hospital.html?name=hospital&id=h01&userId=&pid=h00&", shadowOf(web(hospital, R.id.wv_doctor_detail)).getLastLoadedUrl());
        DetailWebActivity beauty = detail("res_id", "c01", "kind_id", "005");
        assertEquals(H5 + "improve.html?name=improve&id=c01&userId=&bId=&", shadowOf(web(beauty, R.id.wv_doctor_detail)).getLastLoadedUrl());
        DetailWebActivity food = detail("res_id", "n01", "kind_id", "006");
        String status = "" + food.getStatusHeight();
        assertEquals(H5 + "nutrition.html?name=nutrition&id=n01&userId=&height=" + status + "&&", shadowOf(web(food, R.id.wv_doctor_detail)).getLastLoadedUrl());
        // A URL on another path with no name parameter is not kept, so the WebView loads it.
        assertFalse(link(food, R.id.wv_doctor_detail, "https://www.healthsite.example/other.html?id=1"));
    }

    @Test
    public void linksToListsAndActionsOpenTheirScreens() throws Exception {
        DetailWebActivity page = detail("res_id", "c01", "kind_id", "005", "bid", "b11");
        int w = R.id.wv_doctor_detail;
        // Each row holds the link name with its parameters, the expected screen, then two extra
        // keys with their values; the page's own c01 and kind 005 appear where the link gives no
        // id.
        String[][] links = {
                {"moreComment&index=l1", "AllCommentActivity", "parent_id", "c01", "index_id", "l1"},
                {"commentDetail&id=m1", "RecordDetailWebActivity", "comment_id", "m1", "moudle_id", "005"},
                {"allDoctor&id=c01", "FamousDoctorActivity", "res_id", "c01", "kind_id", "005"},
                {"allClassRoom&id=d01", "ForumActivity", "doctor_id", "d01", "doctor_id", "d01"},
                {"moreCase&id=c01", "OfficeCosCaseActivity", "org_id", "c01", "org_id", "c01"},
                {"case&id=x01&kinds=b11", "CaseDetailActivity", "res_id", "x01", "009", "b11"},
                {"moreProduct&id=c01", "FeaturedProjectActivity", "org_id", "c01", "org_id", "c01"},
                {"remarkOn&title=%E6%B5%8B", "SubmissionCommentsActivity", "parent_id", "c01", "comment_name", "测"},
                {"improveDetail&id=c01", "IntroduceWebActivity", "res_id", "c01", "h_url", H5 + "x.html?name=improveDetail&id=c01"}};
        for (String[] l : links) {
            assertTrue(link(page, w, H5 + "x.html?name=" + l[0]));
            Intent to = next(page);
            assertEquals(l[1], cls(to));
            // The link name is the assertion message, so a failure names the row.
            assertEquals(l[0], l[3], to.getStringExtra(l[2]));
            assertEquals(l[0], l[5], to.getStringExtra(l[4]));
        }
        // beautyBuy needs a user: a guest gets the 请先登录 toast and LoginActivity, and after signUp
        // it opens PayInformationConfirmActivity for c01.
        link(page, w, H5 + "x.html?name=beautyBuy");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginActivity", cls(next(page)));
        UserInfo user = signUp("13912345678");
        link(page, w, H5 + "x.html?name=beautyBuy");
        Intent buy = next(page);
        assertEquals("PayInformationConfirmActivity", cls(buy));
        assertEquals("c01", buy.getStringExtra("res_id"));
        link(page, w, H5 + "x.html?name=report");
        Intent report = next(page);
        assertEquals("ReportActivity", cls(report));
        assertEquals("c01 005", report.getStringExtra("res_id") + " " + report.getStringExtra("moudle_id"));
        link(page, w, H5 + "x.html?name=service");
        // The chat screen starts later than the link call returns, so the test waits for it; the
        // chat user name is the user id with its hyphens removed.
        assertTrue(until(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent chat = next(page);
        assertEquals("ChatActivity", cls(chat));
        assertEquals(user.getId().replace("-", ""), chat.getStringExtra(ChatActivity.USERNAME));
        // A return link finishes the detail screen.
        link(page, w, H5 + "x.html?name=return");
        assertTrue(page.isFinishing());
    }

    @Test
    public void mapShowsThePlaceAndRoutesFromTheSavedCity() {
        // The map takes lan as latitude and lon as longitude, and the route button opens an amap
        // navigation URL to lon,lat by car.
        MapActivity map = open(MapActivity.class, "lan", "30.27", "lon", "120.16", "address_name", "湖滨");
        assertEquals("湖滨", ((TextView) map.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(30.27, map.latLng.latitude, 1e-9);
        map.findViewById(R.id.title_right).performClick();
        Intent route = next(map);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString(), route.getDataString().startsWith("http://uri.amap.com/navigation?from="));
        assertTrue(route.getDataString().contains("&to=120.16,30.27&mode=car"));
    }

    @Test
    public void introAgreementAndOrgPagesLoadTheirPageAndCloseOnReturn() {
        IntroduceWebActivity intro = open(IntroduceWebActivity.class, "h_url", H5 + "improveIntro.html?name=improveIntro&id=b11");
        assertEquals(H5 + "improveIntro.html?name=improveIntro&id=b11&", shadowOf(web(intro, R.id.wv_doc_introduce)).getLastLoadedUrl());
        // The intro page lets plain URLs load, keeps any H5 link, and only name=return finishes
        // it.
        assertFalse(link(intro, R.id.wv_doc_introduce, "https://www.healthsite.example/a.html"));
        assertTrue(link(intro, R.id.wv_doc_introduce, H5 + "x.html?name=other"));
        assertFalse(intro.isFinishing());
        link(intro, R.id.wv_doc_introduce, H5 + "x.html?name=return");
        assertTrue(intro.isFinishing());

        // The array index is the type extra, passed as an Integer, and type 1 is skipped; type 0
        // closes through the return link, the others through the read button.
        String[] rules = {"agreementuserReg", null, "refund", "agreementIndex"};
        for (int type = 0; type < rules.length; type++) {
            if (rules[type] == null) continue;
            AgreementActivity rule = open(AgreementActivity.class, "type", type);
            assertEquals("https://www.agreements.example/appweb/detail/rule/" + rules[type] + ".html",
                    shadowOf(web(rule, R.id.wv_user_agreement)).getLastLoadedUrl());
            if (type == 0) link(rule, R.id.wv_user_agreement, H5 + "x.html?name=return");
            else rule.findViewById(R.id.btn_read_finish).performClick();
            assertTrue(rule.isFinishing());
        }

        // The org page loads hospital.html for h01; a forum URL is not kept yet still starts
        // ForumActivity, while the external URL is kept and finishes the screen.
        OrgDetailActivity org = open(OrgDetailActivity.class, "org_id", "h01");
        assertEquals("https://www.health-portal.example/appweb/detail/hospital.html?name=hospital&id=h01",
                shadowOf(web(org, R.id.wv_org_detail)).getLastLoadedUrl());
        assertFalse(link(org, R.id.wv_org_detail, "https://www.health-portal.example/forum.html?id=123"));
        assertEquals("ForumActivity", cls(next(org)));
        assertTrue(link(org, R.id.wv_org_detail, "https://www.baidu.com/"));
        assertTrue(org.isFinishing());
    }
}
