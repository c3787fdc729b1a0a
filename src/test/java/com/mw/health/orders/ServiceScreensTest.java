/*
 * Checks the smaller service screens one at a time: the cooperation request form and what it
 * sends, the VIP card list and its QR dialog, the titles of two rule pages, and how the WeChat pay
 * entry reacts to a payment response. List items are clicked through OrdersTest.row, and the sent
 * cooperation request is read back with held.
 */
package com.mw.health.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mw.health.R;
import com.mw.health.mvc.activity.order.RefundRuleActivity;
import com.mw.health.mvc.activity.order.WantCooperationActivity;
import com.mw.health.mvc.activity.user.ChooseLiveCityActivity;
import com.mw.health.mvc.activity.vip.IntegalRuleActivity;
import com.mw.health.mvc.activity.vip.QRDialogActivity;
import com.mw.health.mvc.activity.vip.VipCardActivity;
import com.mw.health.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cooperation request, VIP card and its QR code, the rule pages, and WeChat's pay result. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest extends Shop {
    @Before
    public void newUser() throws Exception {
        signUp("13800000023");
    }

    @Test
    public void cooperationRequestIsCheckedAndStored() throws Exception {
        WantCooperationActivity a = Robolectric.buildActivity(WantCooperationActivity.class).setup().get();
        RecyclerView kinds = a.findViewById(R.id.rv_choose_project);
        // The five cooperation kinds and the service phone load asynchronously, and both must be
        // present before submitting.
        assertTrue(until(() -> kinds.getAdapter().getItemCount() == 5 && text(a, R.id.tv_call_service).equals("400-000-0000")));
        // The form's checks apply in order, each with its own toast: filled fields first, then
        // phone format, then at least one kind.
        a.findViewById(R.id.btn_to_cooperation).performClick();
        assertEquals("请完善合作信息", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tv_choose_city).performClick();
        Intent city = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseLiveCityActivity.class.getName(), city.getComponent().getClassName());
        // The city comes back as an activity result; its id, not its name, is what gets sent.
        shadowOf(a).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("get_city", "杭州市").putExtra("get_city_id", "330100"));
        ((EditText) a.findViewById(R.id.et_cooperation_name)).setText("李四");
        ((EditText) a.findViewById(R.id.et_cooperation_phone)).setText("1380000");
        a.findViewById(R.id.btn_to_cooperation).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_cooperation_phone)).setText("13800000023");
        a.findViewById(R.id.btn_to_cooperation).performClick();
        assertEquals("请完善合作类型", ShadowToast.getTextOfLatestToast());

        // Rows 0 and 2 are chosen, and they are sent as their ids joined by a comma.
        OrdersTest.row(kinds, 0).performClick();
        OrdersTest.row(kinds, 2).performClick();
        a.findViewById(R.id.btn_to_cooperation).performClick();
        assertTrue(until(a::isFinishing));
        assertEquals("提交合作资料成功,请等候工作人员审核", ShadowToast.getTextOfLatestToast());
        JsonObject sent = (JsonObject) held("cooperation").get(0);
        assertEquals("coop1,coop3", sent.get("kinds").getAsString());
        assertEquals("330100", sent.get("cityId").getAsString());
        assertEquals("李四", sent.get("name").getAsString());
    }

    @Test
    public void vipCardListsItsItemsAndItsQrCodeOpensAndCloses() {
        VipCardActivity a = Robolectric.buildActivity(VipCardActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_vip_card);
        // The card list is already filled when setup returns, so no waiting is needed.
        assertEquals(4, rv.getAdapter().getItemCount());
        OrdersTest.row(rv, 0).findViewById(R.id.iv_qr).performClick();
        Intent qr = shadowOf(a).getNextStartedActivity();
        assertEquals(QRDialogActivity.class.getName(), qr.getComponent().getClassName());
        // The dialog is built from the started intent to check that its close area finishes it.
        QRDialogActivity d = Robolectric.buildActivity(QRDialogActivity.class, qr).setup().get();
        d.findViewById(R.id.rl_exit).performClick();
        assertTrue(d.isFinishing());
    }

    @Test
    public void rulePagesShowTheirTitles() {
        RefundRuleActivity r = Robolectric.buildActivity(RefundRuleActivity.class).setup().get();
        assertEquals("退款规则", text(r, R.id.title_right_text));
        IntegalRuleActivity i = Robolectric.buildActivity(IntegalRuleActivity.class).setup().get();
        assertEquals("积分规则", text(i, R.id.title_txt));
    }

    @Test
    public void weChatPayResultIsToldAndTheScreenCloses() {
        // errCode 0 is shown as success and -2 as failure; either way the screen finishes.
        for (int code : new int[]{0, -2}) {
            WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = code;
            a.onResp(resp);
            assertEquals(code == 0 ? "支付成功" : "支付失败", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }
}
