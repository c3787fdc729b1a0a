/*
 * Drives the account screens under Robolectric against the BackendServer stub: each test types
 * into fields, clicks buttons, then checks the toast shown, whether the activity finished and its
 * result code, the user stored in SharePreferenceUtils, and the backend's own answers through
 * Acct's post helpers. Accounts and QQ links are set up first through register, linkQq and logIn,
 * before the screen is built. SMS codes are read with BackendServer.lastCode only after the
 * get-code click, which is what asks the backend to send one. A login body counts as accepted when
 * the login endpoint answers code "200".
 */
package com.mw.health.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.mw.health.R;
import com.mw.health.mvc.activity.login.BindPhoneNumActivity;
import com.mw.health.mvc.activity.login.LoginActivity;
import com.mw.health.mvc.activity.login.PwdResetActivity;
import com.mw.health.mvc.activity.login.RegisterActivity;
import com.mw.health.mvc.activity.set.AccountActivity;
import com.mw.health.mvc.activity.set.SettingActivity;
import com.mw.health.mvc.activity.set.ThirdAccountActivity;
import com.mw.health.mvc.activity.set.UpdateLoginPwdActivity;
import com.mw.health.mvc.activity.set.UpdatePhoneNumActivity;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Register, password reset, binding a phone after a QQ login, and the settings' account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Acct {
    /**
     * Shared phone and password; PW's eight characters sit inside the 6-25 range that registration
     * and reset enforce, and inside the 6-16 rule of the change-password screen.
     */
    static final String PHONE = "13700002222", PW = "secret77";

    /**
     * Builds the login.do body that code() posts; the tests read "200" from code(pw(p, w)) as the
     * backend accepting that pair.
     */
    private static JSONObject pw(String phone, String pw) throws Exception {
        return new JSONObject().put("phone", phone).put("pw", pw);
    }

    /**
     * Class name of the next intent the activity started; getNextStartedActivity removes it from
     * the shadow's queue, so two calls in a row read two different starts, and a call with nothing
     * queued fails on the null intent.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registerChecksTheFieldsThenLogsTheNewUserIn() throws Exception {
        // A different number is registered first, so the get-code click on it meets the
        // duplicate-account toast before the fresh PHONE is tried.
        register("13700003333", PW);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = reg.getWindow().getDecorView(), next = root.findViewById(R.id.btn_register_next);
        type(root, R.id.et_register_phone_num, "13700003333");
        root.findViewById(R.id.tv_register_get_code).performClick();
        assertTrue(toast("该账户已存在"));
        type(root, R.id.et_register_phone_num, PHONE);
        root.findViewById(R.id.tv_register_get_code).performClick();
        assertTrue(toast("短信发送成功,请耐心等候"));
        type(root, R.id.et_register_very_code, BackendServer.lastCode(PHONE));
        // With a phone and code typed but no password yet, the next button is still disabled; the
        // length checks below need a password in the field.
        assertFalse(next.isEnabled());
        // Five and twenty-six characters, one on each side of the 6-25 bound named in the toast.
        for (String bad : new String[]{"12345", "12345678901234567890123456"}) {
            type(root, R.id.et_register_pwd, bad);
            next.performClick();
            assertTrue(toast("密码长度6-25位"));
        }
        type(root, R.id.et_register_pwd, PW);
        next.performClick();
        assertTrue(toast("注册成功"));
        // Registration finishes after the backend answers, so finishing is polled rather than read
        // once.
        assertTrue(until(reg::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        UserInfo user = SharePreferenceUtils.getInstance().getUser();
        // The id stored locally must equal the one the backend returns for the stored token,
        // showing the saved session is the new account's.
        assertEquals(post("/user/usercomm/getUser.do", new JSONObject().put("token", user.getToken()))
                .getJSONObject("datas").getString("id"), user.getId());
        // The new account then logs in with the password chosen on the screen.
        assertEquals("200", code(pw(PHONE, PW)));
    }

    @Test
    public void resetSetsTheNewPasswordAfterBothEntriesAgree() throws Exception {
        register(PHONE, PW);
        PwdResetActivity reset = Robolectric.buildActivity(PwdResetActivity.class).setup().get();
        View root = reset.getWindow().getDecorView();
        type(root, R.id.et_forget_phone_num, PHONE);
        root.findViewById(R.id.tv_forget_get_code).performClick();
        assertTrue(toast("短信发送成功,请耐心等候"));
        type(root, R.id.et_forget_very_code, BackendServer.lastCode(PHONE));
        // Each row is new password, confirmation, expected toast: the first pair differs only in
        // its last digit, the second agrees but has five characters.
        String[][] cases = {{"newpass88", "newpass89", "两次密码输入不一致"}, {"new88", "new88", "密码长度6-25位"}};
        for (String[] c : cases) {
            type(root, R.id.et_new_pwd, c[0]);
            type(root, R.id.et_new_pwd_confirm, c[1]);
            root.findViewById(R.id.btn_reset_pwd).performClick();
            // The expected text doubles as the assertion message, so a failure names the row.
            assertTrue(c[2], toast(c[2]));
        }
        type(root, R.id.et_new_pwd, "newpass88");
        type(root, R.id.et_new_pwd_confirm, "newpass88");
        root.findViewById(R.id.btn_reset_pwd).performClick();
        assertTrue(toast("重置成功"));
        assertTrue(reset.isFinishing());
        // After the reset the new password is accepted and the old one answers "102" instead of
        // "200".
        assertEquals("200", code(pw(PHONE, "newpass88")));
        assertEquals("102", code(pw(PHONE, PW)));
    }

    /**
     * Opens the bind screen as it follows a QQ login with no linked account: quickLogin on an
     * unlinked openid yields a pending id, passed as res_id together with type qq.
     */
    private BindPhoneNumActivity openBind(String qOpenId) throws Exception {
        Intent intent = new Intent().putExtra("res_id", quickLogin(qOpenId).getJSONObject("datas").getString("id"))
                .putExtra("type", "qq");
        return Robolectric.buildActivity(BindPhoneNumActivity.class, intent).setup().get();
    }

    /**
     * Completes a bind whose code was already requested: types the latest code the stub issued for
     * that phone, submits, and waits for the completion toast and the screen's finish.
     */
    private static void bind(BindPhoneNumActivity bind, String phone) {
        View root = bind.getWindow().getDecorView();
        type(root, R.id.et_bind_very_code, BackendServer.lastCode(phone));
        root.findViewById(R.id.btn_bind).performClick();
        assertTrue(toast("绑定完成"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void qqLoginWithoutAccountBindsAPhoneThenLogsStraightIn() throws Exception {
        BindPhoneNumActivity bind = openBind("qq-a");
        View root = bind.getWindow().getDecorView();
        type(root, R.id.et_bind_phone_num, PHONE);
        root.findViewById(R.id.tv_bind_get_code).performClick();
        assertTrue(toast("短信发送成功,请耐心等候"));
        bind(bind, PHONE);
        // The same openid now logs in with "200", and the app's stored user must be the account
        // that session reports.
        JSONObject session = quickLogin("qq-a");
        assertEquals("200", session.getString("code"));
        assertEquals(session.getJSONObject("datas").getString("id"), SharePreferenceUtils.getInstance().getUser().getId());
    }

    @Test
    public void phoneBoundToAnotherQqIsTakenOverOnlyAfterConfirming() throws Exception {
        // The account id is kept so both QQ logins can be checked against it after the loop.
        String id = register(PHONE, PW).getString("id");
        // qq-old owns the phone first, so the bind from qq-new meets the takeover warning.
        linkQq("qq-old", PHONE);
        // The first pass cancels and the screen must close without binding; the second confirms
        // and binds, so the state checked after the loop comes from the confirmed pass.
        for (boolean confirm : new boolean[]{false, true}) {
            BindPhoneNumActivity bind = openBind("qq-new");
            View root = bind.getWindow().getDecorView();
            type(root, R.id.et_bind_phone_num, PHONE);
            root.findViewById(R.id.tv_bind_get_code).performClick();
            // The warning dialog appears after the backend's answer, so the test polls until it is
            // both created and showing.
            assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("此手机号已绑定QQ账号,继续操作将不能使用原QQ账号登录,是否继续", text(dialog.getWindow().getDecorView(), R.id.tv_notify_txt));
            dialog.findViewById(confirm ? R.id.tv_bind_confirm : R.id.tv_bind_cancel).performClick();
            if (!confirm) {
                assertTrue(bind.isFinishing());
                continue;
            }
            assertTrue(toast("短信发送成功,请耐心等候"));
            bind(bind, PHONE);
        }
        // After the takeover the stored user is the phone's original account, qq-new logs into it,
        // and qq-old is back to the unlinked code "108".
        assertEquals(id, SharePreferenceUtils.getInstance().getUser().getId());
        assertEquals(id, quickLogin("qq-new").getJSONObject("datas").getString("id"));
        assertEquals("108", quickLogin("qq-old").getString("code"));
    }

    @Test
    public void settingLogsOutOrLeadsToLogin() throws Exception {
        // With no stored user the logout row reads as the login/register entry; clicking it opens
        // LoginActivity and closes settings.
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("登录/注册", text(set.getWindow().getDecorView(), R.id.tv_logout));
        set.findViewById(R.id.tv_logout).performClick();
        assertEquals(LoginActivity.class.getName(), started(set));
        assertTrue(set.isFinishing());

        // Once logged in, the same row reads as logout, and the account row opens AccountActivity.
        register(PHONE, PW);
        logIn(PHONE, PW);
        set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("退出登录", text(set.getWindow().getDecorView(), R.id.tv_logout));
        set.findViewById(R.id.ll_account).performClick();
        assertEquals(AccountActivity.class.getName(), started(set));
        set.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the AlertDialog's positive button clears the stored user, polled because it
        // may happen after the click returns; settings then finishes with RESULT_OK.
        assertTrue(until(() -> SharePreferenceUtils.getInstance().getUser() == null));
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());
    }

    @Test
    public void accountShowsThePhoneAndChangingItUpdatesIt() throws Exception {
        register(PHONE, PW);
        logIn(PHONE, PW);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The account screen shows the phone of the stored user.
        assertEquals(PHONE, text(account.getWindow().getDecorView(), R.id.tv_login_phone));
        account.findViewById(R.id.ll_pwd_reset).performClick();
        assertEquals(UpdateLoginPwdActivity.class.getName(), started(account));
        account.findViewById(R.id.ll_third_bind).performClick();
        assertEquals(ThirdAccountActivity.class.getName(), started(account));
        account.findViewById(R.id.ll_phone).performClick();
        // The phone row starts UpdatePhoneNumActivity for a result; the test builds that screen
        // from the same intent and later returns RESULT_OK through it.
        ShadowActivity.IntentForResult change = shadowOf(account).getNextStartedActivityForResult();
        UpdatePhoneNumActivity update = Robolectric.buildActivity(UpdatePhoneNumActivity.class, change.intent).setup().get();
        View root = update.getWindow().getDecorView();
        type(root, R.id.et_user_new_phone, "13700004444");
        root.findViewById(R.id.ll_get_code).performClick();
        assertTrue(toast("短信发送成功,请耐心等候"));
        type(root, R.id.et_user_very_code, BackendServer.lastCode("13700004444"));
        root.findViewById(R.id.btn_update_phone_finish).performClick();
        assertTrue(toast("修改成功"));
        assertTrue(update.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // Delivering the result makes AccountActivity show the new number, which is then checked
        // against the backend's profile for the stored token as well.
        shadowOf(account).receiveResult(change.intent, Activity.RESULT_OK, null);
        assertEquals("13700004444", text(account.getWindow().getDecorView(), R.id.tv_login_phone));
        String token = SharePreferenceUtils.getInstance().getUser().getToken();
        assertEquals("13700004444", post("/user/usercomm/getUser.do", new JSONObject().put("token", token))
                .getJSONObject("datas").getString("phone"));
        // Changing the phone keeps the password, so the new number logs in with PW.
        assertEquals("200", code(pw("13700004444", PW)));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndSixToSixteen() throws Exception {
        register(PHONE, PW);
        logIn(PHONE, PW);
        UpdateLoginPwdActivity update = Robolectric.buildActivity(UpdateLoginPwdActivity.class).setup().get();
        View root = update.getWindow().getDecorView();
        // Rows: a five-character and a seventeen-character new password, both outside 6-16, then a
        // wrong old password with a valid new one.
        String[][] cases = {{PW, "new88", "请使用6至16位数字和字母组合的密码,标点符号无效."},
                {PW, "newpass8901234567", "请使用6至16位数字和字母组合的密码,标点符号无效."}, {"wrong77", "newpass88", "账户密码不匹配"}};
        for (String[] c : cases) {
            type(root, R.id.et_user_old_pwd, c[0]);
            type(root, R.id.et_user_new_pwd, c[1]);
            root.findViewById(R.id.btn_update_pwd_finish).performClick();
            assertTrue(c[2], toast(c[2]));
        }
        // Only the old field is retyped; the new field still holds newpass88 from the last row.
        type(root, R.id.et_user_old_pwd, PW);
        root.findViewById(R.id.btn_update_pwd_finish).performClick();
        assertTrue(toast("修改成功"));
        assertTrue(update.isFinishing());
        assertEquals("200", code(pw(PHONE, "newpass88")));
        // The forgot link on the finishing screen still starts PwdResetActivity.
        root.findViewById(R.id.tv_forget_password).performClick();
        assertEquals(PwdResetActivity.class.getName(), started(update));
    }

    @Test
    public void thirdAccountsShowTheBindingsAndUnbindQq() throws Exception {
        // The account is linked to qq-a before logging in, so the stored profile reports a QQ
        // binding.
        register(PHONE, PW);
        linkQq("qq-a", PHONE);
        logIn(PHONE, PW);
        ThirdAccountActivity third = Robolectric.buildActivity(ThirdAccountActivity.class).setup().get();
        View root = third.getWindow().getDecorView();
        assertEquals("已绑定", text(root, R.id.tv_qq_bind_state));
        assertEquals("未绑定", text(root, R.id.tv_wx_bind_state));
        // Clicking the bound QQ row shows a confirmation dialog before unbinding.
        third.findViewById(R.id.rl_qq).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("此手机号已绑定QQ账号,继续操作将进行解绑,是否继续", text(dialog.getWindow().getDecorView(), R.id.tv_notify_txt));
        dialog.findViewById(R.id.tv_bind_confirm).performClick();
        assertTrue(toast("解除绑定成功"));
        // Unbinding updates the label, the stored user's QQ flag and the backend, where qq-a gets
        // the unlinked code again.
        assertEquals("未绑定", text(root, R.id.tv_qq_bind_state));
        assertFalse(SharePreferenceUtils.getInstance().getUser().isBindQ());
        assertEquals("108", quickLogin("qq-a").getString("code"));
        // A second click on the now unbound row only toasts that QQ is unavailable, and the WeChat
        // row that WeChat must be installed.
        third.findViewById(R.id.rl_qq).performClick();
        assertTrue(toast("QQ 在此不可用"));
        third.findViewById(R.id.rl_wx).performClick();
        assertTrue(toast("请先安装微信"));
    }
}
