/*
 * Tests the user tab, the message centre, recently viewed items, the customer-service web page and
 * the two city pickers. Its static helpers are also imported by the other test classes. tab opens
 * MainActivity on a bottom tab, fragment picks the nth fragment of a type, opened takes the next
 * started activity's class name and unread reads the message count from the backend. Where one
 * screen starts another for a result, the test builds the second activity from the recorded intent
 * and hands its result back with receiveResult. Backend setup goes through post, and token is
 * switched when a second account must act.
 */
package com.mw.health.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.mv.health.dropdownmenu.entity.DropdownMenuConfig;
import com.mw.health.R;
import com.mw.health.mvc.activity.common.IntroduceWebActivity;
import com.mw.health.mvc.activity.login.LoginActivity;
import com.mw.health.mvc.activity.main.MainActivity;
import com.mw.health.mvc.activity.message.NotificationMessageActivity;
import com.mw.health.mvc.activity.order.OrderDetailActivity;
import com.mw.health.mvc.activity.order.RefundStatusActivity;
import com.mw.health.mvc.activity.recent.RecentActivity;
import com.mw.health.mvc.activity.record.RecordDetailWebActivity;
import com.mw.health.mvc.activity.search.SearchNormalActivity;
import com.mw.health.mvc.activity.user.ChooseCityActivity;
import com.mw.health.mvc.activity.user.ChooseLiveCityActivity;
import com.mw.health.mvc.activity.user.CustomerServiceCenterActivity;
import com.mw.health.mvc.activity.user.FeedbackActivity;
import com.mw.health.mvc.activity.user.UserInfoActivity;
import com.mw.health.mvc.bean.UserCityBean;
import com.mw.health.mvc.fragment.main.UserFragment;
import com.mw.health.mvc.fragment.message.MessageFragment;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.chat.ChatActivity;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user tab, recently viewed, the message centre and the customer-service centre. */
@RunWith(RobolectricTestRunner.class)
public class UserTest extends Net {
    /**
     * Builds and shows MainActivity and clicks the view with the given id. An until whose
     * condition never holds then runs to its limit, giving the tab's fragment time to load before
     * the caller looks at it.
     */
    static MainActivity tab(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(id).performClick();
        until(() -> false, 5);
        return main;
    }

    /**
     * index counts only the fragments of the wanted type in the host's manager. index-- compares
     * before it decrements, so 0 returns the first match and 2 the third; with fewer matches it
     * throws.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(AppCompatActivity host, Class<T> kind, int index) {
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && index-- == 0) return (T) f;
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * Removes the next started intent and returns its class name, or null when nothing was
     * started; a second call after a single start returns null.
     */
    static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Reads the message field of datas from the red-point count call.
     */
    static int unread() throws Exception {
        return post("/app/mbcomm/redPointCount.do", new JSONObject()).getJSONObject("datas").getInt("message");
    }

    /**
     * Logged out, the user tab shows its login prompt, sends its account entries to login and
     * leaves service and rules reachable.
     */
    @Test
    public void loggedOutUserTabInvitesLoginAndSendsUserEntriesThere() {
        MainActivity main = tab(R.id.rlt_user);
        View user = fragment(main, UserFragment.class, 0).getView();
        assertTrue(user.findViewById(R.id.ll_no_login).isShown());
        assertFalse(user.findViewById(R.id.ll_user).isShown() || user.findViewById(R.id.rl_message).isShown());
        // Each of these entries leads to login while logged out; opened consumes each start, so
        // every check sees only its own click.
        for (int id : new int[]{R.id.ll_login, R.id.ll_recent, R.id.ll_order, R.id.ll_record_my, R.id.ll_wait_record, R.id.ll_cooperation, R.id.ll_vip}) {
            user.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), opened(main));
        }
        user.findViewById(R.id.ll_client_server).performClick();
        assertEquals(CustomerServiceCenterActivity.class.getName(), opened(main));
        user.findViewById(R.id.ll_gov_rule).performClick();
        // The rules entry starts a screen with int extra type 3; a missing extra would read as the
        // default 0.
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
    }

    /**
     * Logged in, the badges show counts, and reading a message in the centre lowers them once the
     * result comes back.
     */
    @Test
    public void loggedInUserTabShowsProfileAndBadgesAndReadingAMessageLowersThem() throws Exception {
        UserInfo me = signUp("13800000001");
        MainActivity main = tab(R.id.rlt_user);
        View user = fragment(main, UserFragment.class, 0).getView();
        // After signUp the account has 3 messages and 1 unread order. The main badge shows 4 here
        // and 3 after reading, one more than the message count each time.
        assertTrue(until(() -> "3".equals(text(user, R.id.tv_msg_cnt)) && "1".equals(text(user, R.id.tv_not_read_order))));
        assertEquals(me.getNickName(), text(user, R.id.tv_user_nickname));
        assertEquals("4", text(main.getWindow().getDecorView(), R.id.tv_msg_num));
        user.findViewById(R.id.ll_recent).performClick();
        assertEquals(RecentActivity.class.getName(), opened(main));

        user.findViewById(R.id.rl_message).performClick();
        // The message entry starts the centre for a result, so the recorded intent builds it and
        // its result code is handed back after finish.
        Intent centreIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        NotificationMessageActivity centre = Robolectric.buildActivity(NotificationMessageActivity.class, centreIntent).setup().visible().get();
        RecyclerView notices = fragment(centre, MessageFragment.class, 0).getView().findViewById(R.id.rv_message_list);
        assertTrue(until(() -> notices.getAdapter().getItemCount() == 1));
        // The notice tab holds one welcome notice; clicking its row must leave the activity tab
        // showing 2.
        assertEquals("感谢注册,祝您健康每一天。", text(row(notices, 0), R.id.tv_msg_detail));
        row(notices, 0).performClick();
        TabLayout tabs = centre.findViewById(R.id.tl_message);
        assertTrue(until(() -> "活动(2)".equals(tabs.getTabAt(2).getText())));
        assertEquals("通知", tabs.getTabAt(0).getText());
        centre.finish();
        // Handing the result back makes the user tab refresh: messages go from 3 to 2 and the main
        // badge from 4 to 3.
        shadowOf(main).receiveResult(centreIntent, shadowOf(centre).getResultCode(), null);
        assertTrue(until(() -> "2".equals(text(user, R.id.tv_msg_cnt)) && "3".equals(text(main.getWindow().getDecorView(), R.id.tv_msg_num))));
    }

    /**
     * A moderated review creates a notice that opens its page; a long press deletes an activity
     * message.
     */
    @Test
    public void messageCentreReadsAMessageIntoItsPageAndDeletesOne() throws Exception {
        signUp("13800000002");
        // A review is posted, and moderate(true) on the stub server lets it pass; that adds the
        // notice whose href the test then reads.
        post("/app/comment/add.do", new JSONObject().put("parentId", "d01").put("kind", "002").put("appraiseAll", 5).put("deteils", "医生很耐心,讲解清楚。"));
        BackendServer.moderate(true);
        JSONObject passed = datas("/app/msg/getList.do", new JSONObject().put("type", "1")).getJSONObject(0);
        NotificationMessageActivity centre = Robolectric.buildActivity(NotificationMessageActivity.class).setup().visible().get();
        TabLayout tabs = centre.findViewById(R.id.tl_message);
        // At first the three tab titles carry no count; after the notice is clicked, tab 0 shows a
        // count in brackets.
        assertEquals("通知 互动 活动", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        RecyclerView notices = fragment(centre, MessageFragment.class, 0).getView().findViewById(R.id.rv_message_list);
        assertTrue(until(() -> notices.getAdapter().getItemCount() == 2));
        row(notices, 0).performClick();
        assertTrue(until(() -> shadowOf(centre).peekNextStartedActivity() != null));
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(IntroduceWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(passed.getString("href"), page.getStringExtra("h_url"));
        assertEquals("通知(1)", tabs.getTabAt(0).getText());
        IntroduceWebActivity web = Robolectric.buildActivity(IntroduceWebActivity.class, page).setup().get();
        // The web page loads the notice's href with a trailing "&" appended.
        assertEquals(passed.getString("href") + "&", shadowOf((WebView) web.findViewById(R.id.wv_doc_introduce)).getLastLoadedUrl());

        RecyclerView events = fragment(centre, MessageFragment.class, 2).getView().findViewById(R.id.rv_message_list);
        assertTrue(until(() -> events.getAdapter().getItemCount() == 2));
        // A long press opens the delete dialog. Confirming removes the row and lowers the activity
        // tab's count, and the backend then lists 1 activity message and reports 2 unread.
        row(events, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_confirm).performClick();
        assertTrue(until(() -> events.getAdapter().getItemCount() == 1));
        assertEquals("活动(1)", tabs.getTabAt(2).getText());
        assertEquals(1, datas("/app/msg/getList.do", new JSONObject().put("type", "3")).length());
        assertEquals(2, unread());
    }

    /**
     * Recently viewed items are listed newest first, each opens by its kind, and a long press
     * deletes one.
     */
    @Test
    public void recentViewsListNewestFirstOpenByKindAndLongPressDeletes() throws Exception {
        signUp("13800000003");
        // operatKind 0 records a view for each id; since the list is newest first, d01, viewed
        // last, is row 0 and h01 is row 2.
        for (String id : new String[]{"h01", "i01", "d01"})
            post("/app/operation/point.do", new JSONObject().put("operatKind", "0").put("sourceId", id));
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().visible().get();
        RecyclerView list = recent.findViewById(R.id.rv_recent_list);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 3));
        JSONArray seen = datas("/app/myRecent/list.do", new JSONObject().put("page", "1"));
        assertEquals(seen.getJSONObject(0).getString("name"), text(row(list, 0), R.id.tv_recent_name));
        // Each row opens by its kind: the doctor with kind 002, the illness row with ill_id, and
        // the hospital with kind 003 plus the pid the list returns.
        row(list, 0).performClick();
        Intent doctor = shadowOf(recent).getNextStartedActivity();
        assertEquals("002 d01", doctor.getStringExtra("kind_id") + " " + doctor.getStringExtra("res_id"));
        row(list, 1).performClick();
        assertEquals("i01", shadowOf(recent).getNextStartedActivity().getStringExtra("ill_id"));
        row(list, 2).performClick();
        Intent hospital = shadowOf(recent).getNextStartedActivity();
        assertEquals("003 h01 " + seen.getJSONObject(2).getString("pid"), hospital.getStringExtra("kind_id") + " " + hospital.getStringExtra("res_id") + " " + hospital.getStringExtra("pid"));

        // Deleting the middle row leaves d01 then h01 on the backend.
        row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_confirm).performClick();
        assertTrue(until(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("d01 h01", datas("/app/myRecent/list.do", new JSONObject().put("page", "1")).getJSONObject(0).getString("id")
                + " " + datas("/app/myRecent/list.do", new JSONObject().put("page", "1")).getJSONObject(1).getString("id"));
    }

    /**
     * The service page's links open login or feedback, chat, or close the centre.
     */
    @Test
    public void customerServiceCentreTurnsPageLinksIntoChatFeedbackAndReturn() throws Exception {
        CustomerServiceCenterActivity centre = Robolectric.buildActivity(CustomerServiceCenterActivity.class).setup().get();
        WebView web = centre.findViewById(R.id.wv_customer_service);
        String page = shadowOf(web).getLastLoadedUrl();
        // The centre loads a service page whose WebViewClient maps the name query parameter to an
        // action; the test drives it by calling shouldOverrideUrlLoading directly.
        assertTrue(page.endsWith("/appweb/detail/service/header.html"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?name=view");
        until(() -> false, 2);
        // name=view opens login while logged out and feedback once logged in; name=service opens
        // ChatActivity and name=return finishes the centre.
        assertEquals(LoginActivity.class.getName(), opened(centre));

        signUp("13800000004");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?name=view");
        until(() -> false, 2);
        assertEquals(FeedbackActivity.class.getName(), opened(centre));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?name=service");
        assertTrue(until(() -> shadowOf(centre).peekNextStartedActivity() != null));
        assertEquals(ChatActivity.class.getName(), opened(centre));
        // After chat is started, the stored user has a non-empty access token.
        assertFalse(SharePreferenceUtils.getInstance().getUser().getAccessToken().isEmpty());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?name=return");
        until(() -> false, 2);
        assertTrue(centre.isFinishing());
    }

    /**
     * A residence picked as province and then city is shown on the profile and saved on the
     * backend.
     */
    @Test
    public void residencePickedAsProvinceThenCityIsSavedAndShown() throws Exception {
        signUp("13800000005");
        MainActivity main = tab(R.id.rlt_user);
        // Province and city data load asynchronously, so the picker is opened only once they are
        // present.
        assertTrue(until(() -> DropdownMenuConfig.getCityDataWithoutAll() != null));
        fragment(main, UserFragment.class, 0).getView().findViewById(R.id.ll_user).performClick();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().visible().get();
        profile.findViewById(R.id.ll_address).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        ChooseLiveCityActivity cities = Robolectric.buildActivity(ChooseLiveCityActivity.class, pick).setup().visible().get();
        RecyclerView provinces = cities.findViewById(R.id.rv_pro), towns = cities.findViewById(R.id.rv_city);
        // The first province and its second city are picked, and the result carries both codes,
        // 330000 and 330200.
        assertEquals("浙江省", text(row(provinces, 0), R.id.tv_live_city_name));
        row(provinces, 0).performClick();
        assertEquals("宁波市", text(row(towns, 1), R.id.tv_live_city_name));
        row(towns, 1).performClick();
        assertTrue(cities.isFinishing());
        Intent chosen = shadowOf(cities).getResultIntent();
        assertEquals("330000 330200", chosen.getStringExtra("get_pro") + " " + chosen.getStringExtra("get_city_id"));
        // The result goes back to the profile, which shows the city name. The backend check
        // retries inside until, with any exception counted as not yet saved.
        shadowOf(profile).receiveResult(pick, shadowOf(cities).getResultCode(), chosen);
        assertEquals("宁波市", text(profile.getWindow().getDecorView(), R.id.tv_edit_address));
        assertTrue(until(() -> {
            try {
                return "宁波市".equals(post("/user/usercomm/getUser.do", new JSONObject()).getJSONObject("datas").getString("cityName"));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /**
     * Lays out the rows one by one and returns the first that holds the id with text equal to
     * label; a null label takes the first row that has the view at all. Throws when no row
     * matches.
     */
    static View rowWith(RecyclerView rows, int id, String label) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i), v = row.findViewById(id);
            if (v != null && (label == null || label.equals(((TextView) v).getText().toString()))) return row;
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Opens the home-mode city picker and finds the RecyclerView among the indexable layout's
     * children. The list comes back through rows[0] because the method returns the activity, and a
     * one-element array can also be assigned from inside the loop and read in the lambda. It waits
     * for more than one adapter item.
     */
    static ChooseCityActivity chooseCity(RecyclerView[] rows) {
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, new Intent().putExtra("type", "home")).setup().visible().get();
        ViewGroup index = choose.findViewById(R.id.indexableLayout);
        for (int i = 0; i < index.getChildCount(); i++) if (index.getChildAt(i) instanceof RecyclerView) rows[0] = (RecyclerView) index.getChildAt(i);
        assertTrue(until(() -> rows[0].getAdapter() != null && rows[0].getAdapter().getItemCount() > 1));
        return choose;
    }

    @Test
    public void homeCityPickedFromHotCitiesIsSavedAndReturned() throws Exception {
        RecyclerView[] rows = new RecyclerView[1];
        ChooseCityActivity choose = chooseCity(rows);
        GridView hot = rowWith(rows[0], R.id.gv_hot_city, null).findViewById(R.id.gv_hot_city);
        // The hot city at position 1 is saved as the home city and returned as get_city.
        hot.performItemClick(null, 1, 0);
        assertTrue(until(choose::isFinishing));
        UserCityBean saved = SharePreferenceUtils.getInstance().getCity();
        assertEquals("310100 上海市", saved.getCityId() + " " + saved.getCityName());
        assertEquals("上海市", shadowOf(choose).getResultIntent().getStringExtra("get_city"));
    }

    @Test
    public void aCityFromTheListOrFromItsSearchIsReturnedAsIs() throws Exception {
        RecyclerView[] rows = new RecyclerView[1];
        ChooseCityActivity choose = chooseCity(rows);
        // Picking from the list returns the city but doesn't save it: the last check finds the
        // stored city's id still null.
        rowWith(rows[0], R.id.tv_name, "宁波市").performClick();
        assertTrue(choose.isFinishing());
        assertEquals("330200 宁波市", shadowOf(choose).getResultIntent().getStringExtra("get_city_id") + " " + shadowOf(choose).getResultIntent().getStringExtra("get_city"));

        ChooseCityActivity again = chooseCity(rows);
        again.findViewById(R.id.search_header).performClick();
        Intent find = shadowOf(again).getNextStartedActivityForResult().intent;
        // The search header starts SearchNormalActivity in get_city mode for a result; that result
        // is handed back so the picker finishes with it.
        assertEquals("get_city", find.getStringExtra("search_title"));
        SearchNormalActivity search = Robolectric.buildActivity(SearchNormalActivity.class, find).setup().visible().get();
        SearchTest.search(search.findViewById(R.id.et_search), "北京");
        RecyclerView found = search.findViewById(R.id.rv_search_normal);
        assertTrue(until(() -> found.getAdapter().getItemCount() == 1));
        row(found, 0).performClick();
        shadowOf(again).receiveResult(find, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(again.isFinishing());
        assertEquals("110100 北京市", shadowOf(again).getResultIntent().getStringExtra("get_city_id") + " " + shadowOf(again).getResultIntent().getStringExtra("get_city"));
        assertEquals(null, SharePreferenceUtils.getInstance().getCity().getCityId());
    }

    /**
     * Order and review notices open their orders, and a like from another account opens the liked
     * review.
     */
    @Test
    public void eachMessageOpensWhatItIsAboutAndALikeArrivesAsAnInteraction() throws Exception {
        UserInfo me = signUp("13800000006");
        // The first account's token is kept so the test can act as a second account and switch
        // back afterwards.
        String mine = token;
        String review = post("/app/comment/add.do", new JSONObject().put("parentId", "d01").put("kind", "002").put("appraiseAll", 5)
                .put("deteils", "医生很耐心,讲解清楚。")).getJSONObject("datas").getString("commentId");
        BackendServer.moderate(true);
        String ordered = post("/app/order/createOrder.do", new JSONObject().put("kinds", "009").put("sourceId", "p01").put("linkname", "张三")
                .put("phone", "13800000006").put("amount", 1)).getJSONObject("datas").getString("orderId");
        JSONArray orders = datas("/app/order/list.do", new JSONObject().put("page", "1").put("paramMap", new JSONObject()));
        String usable = null;
        // Takes the last order with status "3" and sends a gateway request with a reason for it;
        // the first notice is expected to open its refund status.
        for (int i = 0; i < orders.length(); i++) if ("3".equals(orders.getJSONObject(i).getString("orderStatus"))) usable = orders.getJSONObject(i).getString("id");
        post("/app/order/gateway.do", new JSONObject().put("orderId", usable).put("reason", "计划有变"));
        // A second account likes the first account's review (operatKind 1, kind 000), which should
        // reach the first account as an interaction.
        signUp("13800000007");
        post("/app/operation/point.do", new JSONObject().put("operatKind", "1").put("kind", "000").put("sourceId", review));
        token = mine;
        // Restoring both token and the stored user puts the app back on the first account before
        // the centre loads.
        SharePreferenceUtils.getInstance().setUser(me);

        NotificationMessageActivity centre = Robolectric.buildActivity(NotificationMessageActivity.class).setup().visible().get();
        RecyclerView notices = fragment(centre, MessageFragment.class, 0).getView().findViewById(R.id.rv_message_list);
        RecyclerView likes = fragment(centre, MessageFragment.class, 1).getView().findViewById(R.id.rv_message_list);
        // Four notices and one interaction are expected; notice 0 opens the refund status of the
        // gateway order and notice 1 the detail of the new order.
        assertTrue(until(() -> notices.getAdapter().getItemCount() == 4 && likes.getAdapter().getItemCount() == 1));
        String[][] expected = {{RefundStatusActivity.class.getName(), usable}, {OrderDetailActivity.class.getName(), ordered}};
        for (int i = 0; i < 2; i++) {
            row(notices, i).performClick();
            assertTrue(until(() -> shadowOf(centre).peekNextStartedActivity() != null));
            Intent next = shadowOf(centre).getNextStartedActivity();
            assertEquals(expected[i][0] + " " + expected[i][1], next.getComponent().getClassName() + " " + next.getStringExtra("order_id"));
        }
        // The like opens the review it was about, by comment_id.
        row(likes, 0).performClick();
        assertTrue(until(() -> shadowOf(centre).peekNextStartedActivity() != null));
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(RecordDetailWebActivity.class.getName() + " " + review, next.getComponent().getClassName() + " " + next.getStringExtra("comment_id"));
    }

    @Test
    public void recentViewsPageUntilTheLastPageAndRefreshStartsOver() throws Exception {
        signUp("13800000008");
        // Twelve doctors are viewed, so the list needs two pages: 10, then 2.
        for (int i = 1; i <= 12; i++)
            post("/app/operation/point.do", new JSONObject().put("operatKind", "0").put("sourceId", String.format("d%02d", i)));
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().visible().get();
        RecyclerView list = recent.findViewById(R.id.rv_recent_list);
        View pull = recent.findViewById(R.id.refreshLayout);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 10));
        pullUp(pull);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 12));
        // A pull past the last page adds nothing, and the pull-down refresh then goes back to the
        // first 10 with the newest item first.
        pullUp(pull);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
        pullDown(pull);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 10));
        assertEquals(datas("/app/myRecent/list.do", new JSONObject().put("page", "1")).getJSONObject(0).getString("name"), text(row(list, 0), R.id.tv_recent_name));
    }
}
