package com.mw.health.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.activity.pay.ChoosePayWayActivity;
import com.mw.health.mvc.activity.pay.PayInformationConfirmActivity;
import com.mw.health.mvc.activity.pay.PayResultActivity;
import com.mw.health.stub.server.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Buying: confirm the product and quantity, create the order, choose how to pay, see the result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Before
    public void start() throws Exception {
        BackendServer.start();
        Shop.signUp("13800000021");
    }

    @After
    public void stop() {
        BackendServer.stop();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmCreatesAnUnpaidOrderAndOpensPayWay() throws Exception {
        Intent in = new Intent().putExtra("kind_id", "009").putExtra("res_id", "p01");
        PayInformationConfirmActivity a = Robolectric.buildActivity(PayInformationConfirmActivity.class, in).setup().get();
        assertTrue(Shop.until(() -> text(a, R.id.tv_pro_name).equals("韩式双眼皮")));
        a.findViewById(R.id.iv_add).performClick();
        a.findViewById(R.id.iv_add).performClick();
        ((EditText) a.findViewById(R.id.et_order_contact_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_order_contact_phone)).setText("13800000021");
        a.findViewById(R.id.btn_to_upload).performClick();
        assertTrue(Shop.until(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChoosePayWayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("600.00", next.getStringExtra("prize"));
        JSONObject o = Shop.order("0");
        assertEquals(next.getStringExtra("order_id"), o.getString("id"));
        assertEquals("3", o.getString("amount"));
    }

    @Test
    public void alipayAnswersNotPaidAndTheOrderStaysUnpaid() throws Exception {
        JSONObject o = Shop.post("/app/order/createOrder.do", new JSONObject().put("kinds", "009").put("sourceId", "p01")
                .put("linkname", "张三").put("phone", "13800000021").put("amount", "1")).getJSONObject("datas");
        Intent in = new Intent().putExtra("order_id", o.getString("orderId")).putExtra("prize", o.getString("price"));
        ChoosePayWayActivity a = Robolectric.buildActivity(ChoosePayWayActivity.class, in).setup().get();
        assertEquals("¥ 200.00", text(a, R.id.tv_order_prize));
        a.findViewById(R.id.ll_alipay).performClick();
        a.findViewById(R.id.tv_pay_confirm).performClick();
        assertTrue(Shop.until(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cancel", next.getStringExtra("pay_status"));
        assertEquals("alipay", next.getStringExtra("pay_way"));
        assertEquals("1", Shop.order("0").getString("orderStatus"));
    }
}
