/*
 * Walks a product from the purchase confirmation screen through the choice of pay way to the
 * result screen, reaching the backend through Shop's helpers. Confirmation takes a kind and
 * resource id, lets the quantity change, checks the contact fields and creates an order. The
 * pay-way screen takes the order id and price. The result screen takes order id, pay status and
 * pay way, and asks the backend whether the order was paid. No payment completes in these tests,
 * so the order under key "0" stays at status "1".
 */
package com.mw.health.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.mw.health.R;
import com.mw.health.mvc.activity.pay.ChoosePayWayActivity;
import com.mw.health.mvc.activity.pay.PayInformationConfirmActivity;
import com.mw.health.mvc.activity.pay.PayResultActivity;
import com.mw.health.stub.chat.ChatActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying: confirm the product and quantity, create the order, choose how to pay, see the result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends Shop {
    @Before
    public void newUser() throws Exception {
        signUp("13800000021");
    }

    @Test
    public void confirmCreatesAnUnpaidOrderAndOpensPayWay() throws Exception {
        Intent in = new Intent().putExtra("kind_id", "009").putExtra("res_id", "p01");
        PayInformationConfirmActivity a = Robolectric.buildActivity(PayInformationConfirmActivity.class, in).setup().get();
        assertTrue(until(() -> text(a, R.id.tv_pro_name).equals("韩式双眼皮")));
        // Two taps raise the quantity from 1 to 3, so the first payment is 3 × 200.00 = 600.00.
        a.findViewById(R.id.iv_add).performClick();
        a.findViewById(R.id.iv_add).performClick();
        ((EditText) a.findViewById(R.id.et_order_contact_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_order_contact_phone)).setText("13800000021");
        a.findViewById(R.id.btn_to_upload).performClick();
        // Creating the order finishes the screen, so this waits for that before the next started
        // activity is read.
        assertTrue(until(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosePayWayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("600.00", next.getStringExtra("prize"));
        JSONObject o = order("0");
        assertEquals(next.getStringExtra("order_id"), o.getString("id"));
        assertEquals("3", o.getString("amount"));
    }

    @Test
    public void alipayAnswersNotPaidAndTheOrderStaysUnpaid() throws Exception {
        JSONObject o = createOrder();
        // The pay-way screen is given the order id and the price the backend returned, 200.00 for
        // one unit.
        Intent in = new Intent().putExtra("order_id", o.getString("orderId")).putExtra("prize", o.getString("price"));
        ChoosePayWayActivity a = Robolectric.buildActivity(ChoosePayWayActivity.class, in).setup().get();
        assertEquals("¥ 200.00", text(a, R.id.tv_order_prize));
        a.findViewById(R.id.ll_alipay).performClick();
        // The result screen is told the payment was cancelled, with pay way "ay", and the backend
        // order stays unpaid.
        a.findViewById(R.id.tv_pay_confirm).performClick();
        assertTrue(until(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cancel", next.getStringExtra("pay_status"));
        assertEquals("ay", next.getStringExtra("pay_way"));
        assertEquals("1", order("0").getString("orderStatus"));
    }

    static JSONObject createOrder() throws Exception {
        return post("/app/order/createOrder.do", new JSONObject().put("kinds", "009").put("sourceId", "p01")
                .put("linkname", "张三").put("phone", "13800000021").put("amount", "1")).getJSONObject("datas");
    }

    @Test
    public void quantityStaysBetweenOneAndElevenAndThePricesFollow() throws Exception {
        PayInformationConfirmActivity a = Robolectric.buildActivity(PayInformationConfirmActivity.class,
                new Intent().putExtra("kind_id", "009").putExtra("res_id", "p01")).setup().get();
        assertTrue(until(() -> text(a, R.id.tv_pro_price).equals("¥2000.0")));
        // Submit stays disabled until both contact fields are filled.
        assertFalse(a.findViewById(R.id.btn_to_upload).isEnabled());
        // Quantity cannot go below 1; at quantity 1 the payment is 200.0.
        a.findViewById(R.id.iv_sub).performClick();
        assertEquals("1", text(a, R.id.et_buy_num));
        assertEquals("¥ 200.0", text(a, R.id.tv_price_cnt));
        // Twelve taps from 1 would reach 13, but the quantity stops at 11. The payment is then 11
        // × 200.0 = 2200.0, and the rest is 11 × 2000.0 − 2200.0 = 19800.0.
        for (int i = 0; i < 12; i++) {
            a.findViewById(R.id.iv_add).performClick();
        }
        assertEquals("11", text(a, R.id.et_buy_num));
        assertEquals("¥ 2200.0", text(a, R.id.tv_price_cnt));
        assertEquals("¥ 19800.0", text(a, R.id.tv_to_pay));
        ((EditText) a.findViewById(R.id.et_order_contact_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_order_contact_phone)).setText("1380000");
        // A seven-digit phone enables the button but fails its check: a toast appears and no order
        // is created.
        assertTrue(a.findViewById(R.id.btn_to_upload).isEnabled());
        a.findViewById(R.id.btn_to_upload).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A travel product (kind 007) hides the quantity row, labels the button differently and
        // passes a price of 9800.00.
        PayInformationConfirmActivity t = Robolectric.buildActivity(PayInformationConfirmActivity.class,
                new Intent().putExtra("kind_id", "007").putExtra("res_id", "t01")).setup().get();
        assertEquals(View.GONE, t.findViewById(R.id.ll_amount).getVisibility());
        assertEquals("立即购买", text(t, R.id.btn_to_upload));
        ((EditText) t.findViewById(R.id.et_order_contact_name)).setText("张三");
        ((EditText) t.findViewById(R.id.et_order_contact_phone)).setText("13800000021");
        t.findViewById(R.id.btn_to_upload).performClick();
        assertTrue(until(t::isFinishing));
        assertEquals("9800.00", shadowOf(t).getNextStartedActivity().getStringExtra("prize"));
    }

    @Test
    public void resultScreenChecksThePaymentWithTheBackend() throws Exception {
        String id = createOrder().getString("orderId");
        // The screen is told success, but the backend still has the order unpaid, so it shows
        // failure and offers customer service instead of a retry.
        PayResultActivity a = Robolectric.buildActivity(PayResultActivity.class, new Intent().putExtra("order_id", id)
                .putExtra("pay_status", "success").putExtra("pay_way", "ay")).setup().get();
        assertTrue(until(() -> text(a, R.id.tv_pay_status).equals("联系客服")));
        assertEquals("支付失败", text(a, R.id.tv_pay_result));
        assertEquals("订单异常请联系客服", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_pay_status).performClick();
        // The chat activity starts asynchronously; peek waits for it without taking it off the
        // queue.
        assertTrue(until(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(ChatActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The title's right button closes the screen directly.
        a.findViewById(R.id.title_right).performClick();
        assertTrue(a.isFinishing());
        assertEquals("1", order("0").getString("orderStatus"));
    }

    @Test
    public void weChatStartsNoPaymentAndARetryLeavesTheOrderUnpaid() throws Exception {
        JSONObject o = createOrder();
        ChoosePayWayActivity a = Robolectric.buildActivity(ChoosePayWayActivity.class, new Intent()
                .putExtra("order_id", o.getString("orderId")).putExtra("prize", o.getString("price"))).setup().get();
        a.findViewById(R.id.ll_wechat).performClick();
        a.findViewById(R.id.tv_pay_confirm).performClick();
        // WeChat pay neither finishes the screen nor starts anything, and the confirm button stays
        // usable.
        assertFalse(until(() -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null));
        assertTrue(a.findViewById(R.id.tv_pay_confirm).isEnabled());

        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class, new Intent().putExtra("order_id", o.getString("orderId"))
                .putExtra("pay_status", "cancel").putExtra("pay_way", "wechat")).setup().get();
        assertEquals("支付失败", text(r, R.id.tv_pay_result));
        assertEquals("重新支付", text(r, R.id.tv_pay_status));
        r.findViewById(R.id.ll_pay_status).performClick();
        // A condition that never holds only lets the retry tap's pending work run before the order
        // is checked; its result is ignored.
        until(() -> false);
        assertEquals("1", order("0").getString("orderStatus"));
    }
}
