/*
 * Drives the order screens through Robolectric against the backend helpers inherited from Shop.
 * Each test signs up a fresh user, opens a list, detail, refund or review screen, taps its
 * buttons, and checks both the screen and what the backend then returns. Loads and activity starts
 * finish asynchronously, so most checks poll with until, which returns whether its condition came
 * true. The static helpers are shared across tests, and ServiceScreensTest also uses row. row is
 * what lets clicks reach list items without a layout pass.
 */
package com.mw.health.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mw.health.R;
import com.mw.health.mvc.activity.order.ApplyRefundActivity;
import com.mw.health.mvc.activity.order.MyOrderActivity;
import com.mw.health.mvc.activity.order.OrderDetailActivity;
import com.mw.health.mvc.activity.order.RefundStatusActivity;
import com.mw.health.mvc.activity.pay.ChoosePayWayActivity;
import com.mw.health.mvc.activity.pay.PayInformationConfirmActivity;
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity;
import com.mw.health.mvc.adapter.UserOrderAdapter;
import com.mw.health.mvc.bean.order.OrderBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My orders by tab, an order's detail, cancel, delete and refund. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends Shop {
    @Before
    public void newUser() throws Exception {
        // Each test starts from a new user whose list, per myOrders(3) below, already holds three
        // orders; createOrder adds a fourth, unpaid one.
        signUp("13800000022");
    }

    /** The row at this adapter position, bound as the list shows it. */
    static View row(RecyclerView rv, int pos) {
        // A fresh holder is created and bound instead of reading the list's children, so this
        // works without a layout pass. The view is detached, and each call returns a new one
        // carrying the click listeners bound here.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    static RecyclerView tab(MyOrderActivity a, int i) {
        // Fragment i of the pager is tab i. Its view is null until the fragment is created, which
        // is why myOrders waits on tab 0's view before anything reads rows.
        return ((Fragment) a.getFragments().get(i)).getView().findViewById(R.id.rv_order_list);
    }

    static List<OrderBean> rows(MyOrderActivity a, int i) {
        return ((UserOrderAdapter) tab(a, i).getAdapter()).getData();
    }

    static MyOrderActivity myOrders(int expectedAll) {
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Both conditions are needed: the list loads after setup returns, so the row count would
        // still be 0 on the first check.
        assertTrue(until(() -> a.getFragments().get(0).getView() != null && rows(a, 0).size() == expectedAll));
        return a;
    }

    static JSONObject createOrder() throws Exception {
        // Creates an order of quantity 2 for this user. The returned datas object carries orderId
        // and price, which the tests pass on as the screens would.
        return post("/app/order/createOrder.do", new JSONObject().put("kinds", "009").put("sourceId", "p03")
                .put("linkname", "张三").put("phone", "13800000022").put("amount", "2")).getJSONObject("datas");
    }

    /** The activity this one started next, once the main looper has run the tap's message. */
    static Intent next(Activity a) {
        // A one-element array lets the lambda store the intent it polls for.
        // getNextStartedActivity removes each start from the queue, so two calls return two
        // different starts, and null comes back if until gives up.
        Intent[] i = new Intent[1];
        until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    static void confirm() {
        // The confirm dialog appears asynchronously after the tap; callers read the same latest
        // dialog afterwards for its message.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_confirm).performClick();
    }

    @Test
    public void myOrdersListsTheOrdersWithTheirActions() throws Exception {
        // Tab 0 holds three rows: row 0 offers paying again, row 1 reviewing the travel order, and
        // row 2 is the paid, usable product.
        MyOrderActivity a = myOrders(3);
        View usable = row(tab(a, 0), 2);
        assertEquals("光子嫩肤3次", text(usable, R.id.tv_order_item_content));
        assertEquals("可使用", text(usable, R.id.tv_order_item_status));
        assertEquals("申请退款", text(usable, R.id.tv_item_order_status_btn_1));
        assertEquals("¥ 470.00", text(usable, R.id.tv_order_item_deposit));
        assertEquals("x 1", text(usable, R.id.tv_order_item_num));
        // Row 0's second button reopens purchase confirmation for the same product p05 instead of
        // a pay screen.
        row(tab(a, 0), 0).findViewById(R.id.tv_item_order_status_btn_2).performClick();
        Intent again = next(a);
        assertEquals(PayInformationConfirmActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("p05", again.getStringExtra("res_id"));
        row(tab(a, 0), 1).findViewById(R.id.tv_item_order_status_btn_2).performClick();
        Intent review = next(a);
        assertEquals(SubmissionCommentsActivity.class.getName(), review.getComponent().getClassName());
        // Order key "3" is the travel order waiting for a review.
        assertEquals(order("3").getString("id"), review.getStringExtra("order_id"));
        opensTravelReviewForm(review);
        // usable was bound before the other clicks; its second button opens the detail of the
        // order under key "1".
        usable.findViewById(R.id.tv_item_order_status_btn_2).performClick();
        Intent next = next(a);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order("1").getString("id"), next.getStringExtra("order_id"));
    }

    @Test
    public void eachTabListsOnlyItsOrders() throws Exception {
        createOrder();
        MyOrderActivity a = myOrders(4);
        // Expected order statuses per tab, in list order. The new unpaid order (status 1) comes
        // first in tab 0, and tabs 3 and 6 are empty for this user.
        String[][] statuses = {{"1", "10", "9", "3"}, {"1"}, {"3"}, {}, {"9"}, {"10"}, {}};
        RecyclerView titles = a.findViewById(R.id.rv_order_status);
        ViewPager pager = a.findViewById(R.id.vp_order);
        for (int i = 0; i < statuses.length; i++) {
            // Tapping title row i must switch the pager to the same index.
            row(titles, i).performClick();
            assertEquals(i, pager.getCurrentItem());
            // Copied to a local so the lambda below can capture it; the loop variable changes and
            // cannot be captured.
            int t = i;
            assertTrue("tab " + i, until(() -> rows(a, t).size() == statuses[t].length));
            for (int j = 0; j < statuses[i].length; j++) {
                assertEquals(statuses[i][j], rows(a, i).get(j).getOrderStatus());
            }
        }
    }

    @Test
    public void cancelMovesAnUnpaidOrderToCancelledAndDeleteRemovesIt() throws Exception {
        String id = createOrder().getString("orderId");
        MyOrderActivity a = myOrders(4);
        // Tab 1 holds only the new unpaid order; its second button goes to payment with the 760.00
        // price for quantity 2.
        View unpaid = row(tab(a, 1), 0);
        unpaid.findViewById(R.id.tv_item_order_status_btn_2).performClick();
        Intent pay = next(a);
        assertEquals(ChoosePayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("760.00", pay.getStringExtra("prize"));

        // The first button cancels after confirmation. The order then leaves the unpaid tab and is
        // found under key "5" with status "11".
        unpaid.findViewById(R.id.tv_item_order_status_btn_1).performClick();
        confirm();
        assertEquals("确认要取消该订单？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content));
        assertTrue(until(() -> rows(a, 1).isEmpty()));
        assertEquals("取消订单", ShadowToast.getTextOfLatestToast());
        assertEquals(id, order("5").getString("id"));
        assertEquals("11", order("5").getString("orderStatus"));

        // Deleting the single row of tab 5 empties that tab; the backend then holds 3 of the 4
        // orders, and none under key "4".
        row(tab(a, 5), 0).findViewById(R.id.tv_item_order_status_btn_1).performClick();
        confirm();
        assertTrue(until(() -> rows(a, 5).isEmpty()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, orders("").length());
        assertEquals(0, orders("4").length());
    }

    @Test
    public void detailShowsTheOrderWithItsQrCodeAndOffersRefund() throws Exception {
        JSONObject o = order("1");
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", o.getString("id"))).setup().get();
        // Waiting on the product name ensures the detail has loaded before any other field is
        // read.
        assertTrue(until(() -> text(a.getWindow().getDecorView(), R.id.tv_pro_name).equals("光子嫩肤3次")));
        View v = a.getWindow().getDecorView();
        assertEquals(o.getString("orderNo"), text(v, R.id.tv_order_num));
        // The use code is shown with spaces inserted, so they are stripped before comparing.
        assertEquals(o.getString("code"), text(v, R.id.tv_order_use_code).replace(" ", ""));
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap());
        // 470.0 was paid and 4230.0 is still due at the store, 4700.0 in all.
        assertEquals("¥ 470.0", text(v, R.id.tv_real_pay));
        assertEquals("到店尾款 : ¥ 4230.0", text(v, R.id.tv_to_pay));
        assertEquals("申请退款", text(v, R.id.tv_status_btn_1));
        a.findViewById(R.id.tv_status_btn_1).performClick();
        Intent next = next(a);
        assertEquals(ApplyRefundActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(o.getString("id"), next.getStringExtra("order_id"));
    }

    @Test
    public void detailCancelsAnUnpaidOrderAndDeletesACompletedOne() throws Exception {
        String unpaid = createOrder().getString("orderId");
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", unpaid)).setup().get();
        assertTrue(until(() -> text(a.getWindow().getDecorView(), R.id.tv_pro_name).equals("膨体隆鼻")));
        // Quantity 2 costs 7600.0 in all; 760.0 is paid first, leaving 7600.0 − 760.0 = 6840.0 at
        // the store.
        assertEquals("商品总价 : ¥ 7600.0", text(a, R.id.tv_order_price_cnt));
        assertEquals("¥ 760.0", text(a, R.id.tv_real_pay));
        assertEquals("到店尾款 : ¥ 6840.0", text(a, R.id.tv_to_pay));
        a.findViewById(R.id.tv_status_btn_2).performClick();
        // The detail screen passes the price with one decimal, unlike the list's "760.00".
        assertEquals("760.0", next(a).getStringExtra("prize"));
        a.findViewById(R.id.tv_status_btn_1).performClick();
        confirm();
        // Cancelling from the detail closes the screen with RESULT_OK and moves the order to key
        // "5".
        assertTrue(until(a::isFinishing));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(unpaid, order("5").getString("id"));

        String done = order("4").getString("id");
        OrderDetailActivity b = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", done)).setup().get();
        assertTrue(until(() -> text(b.getWindow().getDecorView(), R.id.tv_pro_name).equals("水光针补水")));
        // For a completed order, the first button deletes instead of refunding.
        assertEquals("删除订单", text(b.getWindow().getDecorView(), R.id.tv_status_btn_1));
        b.findViewById(R.id.tv_status_btn_1).performClick();
        confirm();
        assertTrue(until(b::isFinishing));
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders("4").length());
    }

    @Test
    public void detailOfATravelOrderToReviewOpensItsReviewForm() throws Exception {
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("order_id", order("3").getString("id"))).setup().get();
        // The label appears once the travel order's detail has loaded.
        assertTrue(until(() -> text(a, R.id.tv_status_btn_2).equals("去评价")));
        a.findViewById(R.id.tv_status_btn_2).performClick();
        opensTravelReviewForm(next(a));
    }

    /** The review form this intent opens is the travel order t02's: its parent, and the travel score rows (价格 first). */
    static void opensTravelReviewForm(Intent review) {
        // Building the form from the intent checks that its extras carry enough to load the travel
        // order's scoring rows.
        SubmissionCommentsActivity form = Robolectric.buildActivity(SubmissionCommentsActivity.class, review).setup().get();
        assertEquals("t02", form.getParentId());
        assertEquals("价格", text(((ViewGroup) form.findViewById(R.id.ll_score)).getChildAt(0), R.id.tv_record_title_name));
    }

    static ApplyRefundActivity applyRefund(String id) {
        ApplyRefundActivity a = Robolectric.buildActivity(ApplyRefundActivity.class,
                new Intent().putExtra("order_id", id)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_apply_refund);
        // The screen is ready once all five reasons and the product row have loaded. Row 0 is the
        // product, and reason k sits at row k + 1.
        assertTrue(until(() -> a.getReasons().size() == 5 && text(row(rv, 0), R.id.tv_pro_name).equals("光子嫩肤3次")));
        return a;
    }

    @Test
    public void applyRefundSendsTheChosenReasonAndOpensTheProgress() throws Exception {
        String id = order("1").getString("id");
        ApplyRefundActivity a = applyRefund(id);
        RecyclerView rv = a.findViewById(R.id.rv_apply_refund);
        assertEquals("数量 : 1", text(row(rv, 0), R.id.tv_buy_num));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.rlt_order_view).getVisibility());
        // With no reason chosen the tap does nothing, so until never sees the screen finish.
        a.getBtn_apply_refund().performClick();
        assertFalse(until(a::isFinishing));
        // Row 2 is reason index 1.
        row(rv, 2).performClick();
        assertTrue(a.getReasons().get(1).getChoose());
        a.getBtn_apply_refund().performClick();
        assertTrue(until(a::isFinishing));
        Intent next = next(a);
        assertEquals(RefundStatusActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("order_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // After the request, the order is found under key "2" with status "5".
        JSONObject o = order("2");
        assertEquals(id, o.getString("id"));
        assertEquals("5", o.getString("orderStatus"));
    }

    @Test
    public void refundWithOwnWordsShowsInTheProgressAndTheRefundTab() throws Exception {
        String id = order("1").getString("id");
        ApplyRefundActivity a = applyRefund(id);
        RecyclerView rv = a.findViewById(R.id.rv_apply_refund);
        // Row 5 is the last reason, which takes free text; the counter shows the four characters
        // typed out of 1000.
        row(rv, 5).performClick();
        a.getEt_refund_reason().setText("时间冲突");
        assertEquals("4 /  1000", a.getTv_refund_length().getText().toString());
        a.getBtn_apply_refund().performClick();
        assertTrue(until(a::isFinishing));

        RefundStatusActivity s = Robolectric.buildActivity(RefundStatusActivity.class,
                new Intent().putExtra("order_id", id)).setup().get();
        // Three progress steps load: a header carrying the reason, a middle step and a footer.
        assertTrue(until(() -> s.getRefundStatus().size() == 3));
        assertEquals("退款处理中", s.getTv_refund_status().getText().toString());
        assertEquals("¥ 470.00", s.getTv_refund_price().getText().toString());
        assertEquals("退款原因:时间冲突", s.getRefundStatus().get(0).getMessage());
        assertTrue(s.getRefundStatus().get(0).isHeader() && s.getRefundStatus().get(2).isFooter());

        // The refunding order leaves the usable tab 2 and appears in tab 3 with a progress button,
        // while tab 0 still counts all three orders.
        MyOrderActivity m = myOrders(3);
        assertTrue(until(() -> rows(m, 3).size() == 1));
        assertEquals("退款进度", text(row(tab(m, 3), 0), R.id.tv_item_order_status_btn_2));
        assertEquals(0, rows(m, 2).size());
    }
}
