/*
 * Exercises LoginActivity's password, SMS and WeChat routes against the BackendServer stub, its
 * links to help, password reset and registration, and the handling of a token the server rejects
 * as expired. Accounts are created through register before the screen opens. Each successful route
 * ends in assertLoggedIn, which checks the finish, RESULT_OK, the success toast and the profile
 * stored in SharePreferenceUtils. Failing routes check the toast and that no user was stored.
 * WeChat's answer is produced by sending the SDK's own response intent and replaying it into
 * WXEntryActivity.
 */
package com.mw.health.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.mw.health.R;
import com.mw.health.mvc.activity.login.LoginActivity;
import com.mw.health.mvc.activity.login.PwdResetActivity;
import com.mw.health.mvc.activity.login.RegisterActivity;
import com.mw.health.mvc.activity.set.UpdateLoginPwdActivity;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.chat.ChatActivity;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The login screen, and the way back to it when the server says the login expired. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Acct {
    /**
     * Shared phone and password; the nickname assertLoggedIn expects ends with PHONE's last four
     * digits.
     */
    static final String PHONE = "13900001111", PW = "secret77";

    /**
     * Builds LoginActivity through setup's full create-to-visible sequence, with no intent extras.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Waits for the screen to finish with RESULT_OK and the backend's profile saved. */
    private void assertLoggedIn(LoginActivity login, String id) {
        // Finishing is polled first because the login ends after the backend answers; the rest is
        // then read directly.
        assertTrue(until(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(toast("登录成功"));
        UserInfo user = SharePreferenceUtils.getInstance().getUser();
        assertEquals(id, user.getId());
        assertEquals(PHONE, user.getPhone());
        assertEquals("用户1111", user.getNickName());
    }

    @Test
    public void passwordLoginWithShownPasswordSavesTheProfile() throws Exception {
        // register's answer supplies the id the stored profile must match.
        String id = register(PHONE, PW).getString("id");
        LoginActivity login = open();
        View root = login.getWindow().getDecorView();
        type(root, R.id.et_login_phone_num, PHONE);
        // With only the phone typed, the login button stays disabled until a password is entered.
        assertFalse(root.findViewById(R.id.btn_login).isEnabled());
        type(root, R.id.et_login_password, PW);
        EditText pw = root.findViewById(R.id.et_login_password);
        // The toggle switches to the visible-password input type and a second click back to the
        // hidden one; each expected value is the text class flag OR'd with its variation.
        root.findViewById(R.id.ll_show_pwd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pw.getInputType());
        root.findViewById(R.id.ll_show_pwd).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pw.getInputType());
        root.findViewById(R.id.btn_login).performClick();
        assertLoggedIn(login, id);
    }

    @Test
    public void smsLoginCountsDownThenLogsIn() throws Exception {
        String id = register(PHONE, PW).getString("id");
        LoginActivity login = open();
        View root = login.getWindow().getDecorView();
        // The other-type link swaps the password form for the code form.
        root.findViewById(R.id.tv_login_another_type).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_very_code_login).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_normal_login).getVisibility());
        type(root, R.id.et_login_phone_num, PHONE);
        View getCode = root.findViewById(R.id.tv_get_very_code);
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertTrue(toast("短信发送成功,请耐心等候"));
        // After sending, the get-code label becomes a countdown ending in the resend suffix and
        // the view is disabled.
        assertTrue(until(() -> text(root, R.id.tv_get_very_code).endsWith("秒后重发")));
        assertFalse(getCode.isEnabled());
        // Advancing the main looper's clock by 61 seconds is enough for the countdown to run out,
        // after which the label reads the retry text and the view is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(root, R.id.tv_get_very_code));
        assertTrue(getCode.isEnabled());
        type(root, R.id.et_login_very_code, BackendServer.lastCode(PHONE));
        root.findViewById(R.id.btn_login).performClick();
        assertLoggedIn(login, id);
    }

    @Test
    public void wrongInputIsToldAndNobodyIsLoggedIn() throws Exception {
        register(PHONE, PW);
        LoginActivity login = open();
        View root = login.getWindow().getDecorView();
        // Rows in order: a ten-digit number fails the format check, an unregistered number, then
        // the right phone with a wrong password.
        String[][] cases = {{"1390000111", "x", "请输入正确的手机号"}, {"13900002222", PW, "不存在该账户"},
                {PHONE, "wrong77", "账户密码不匹配"}};
        for (String[] c : cases) {
            type(root, R.id.et_login_phone_num, c[0]);
            type(root, R.id.et_login_password, c[1]);
            root.findViewById(R.id.btn_login).performClick();
            assertTrue(c[2], toast(c[2]));
        }
        // The code route with a code the stub never issued.
        root.findViewById(R.id.tv_login_another_type).performClick();
        type(root, R.id.et_login_phone_num, PHONE);
        type(root, R.id.et_login_very_code, "000000");
        root.findViewById(R.id.btn_login).performClick();
        assertTrue(toast("验证码无效"));
        // No case may finish the screen or store a user.
        assertFalse(login.isFinishing());
        assertNull(SharePreferenceUtils.getInstance().getUser());
    }

    @Test
    public void qqAndWechatLoginsAnswerNotAvailable() {
        LoginActivity login = open();
        // The QQ and WeChat buttons only toast here; the screen stays open and nothing is stored.
        login.findViewById(R.id.iv_register_qq).performClick();
        assertTrue(toast("QQ 在此不可用"));
        login.findViewById(R.id.iv_register_wechat).performClick();
        assertTrue(toast("请先安装微信"));
        assertFalse(login.isFinishing());
        assertNull(SharePreferenceUtils.getInstance().getUser());
    }

    /** The WeChat app's answer to the app's SendAuth.Req: the intent it sends to the app's WXEntryActivity. */
    private static void weChatAnswers(String code) {
        // The response carries the code; toBundle writes it into the bundle in the SDK's format.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and the content string go out with the response bundle that
        // MMessageActV2.send turns into an intent.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is the app's own package, so the intent send starts is recorded by the
        // application's shadow.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        // That intent is taken from the application's started activities and replayed into
        // WXEntryActivity, which must finish at once.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get().isFinishing());
    }

    @Test
    public void wechatAnswerLogsInThroughOAuthButAnEmptyCodeDoesNot() throws Exception {
        JSONObject account = register(PHONE, PW);
        // The account is linked to openid wx-wxcode1; the later answer with code wxcode1 must
        // resolve to it for the login to land on this account.
        post("/app/mbcomm/bindQW.do", new JSONObject().put("wOpenId", "wx-wxcode1"), account.getString("token"));
        LoginActivity login = open();
        // An empty code is ignored: after settle nothing was started, the screen is still open and
        // no user is stored.
        weChatAnswers("");
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(SharePreferenceUtils.getInstance().getUser());
        // A non-empty code then logs in to the account linked above.
        weChatAnswers("wxcode1");
        assertLoggedIn(login, account.getString("id"));
    }

    @Test
    public void helpRegisterAndForgotOpenTheirScreensAndRegisteringEndsLogin() {
        LoginActivity login = open();
        ShadowActivity shadow = shadowOf(login);
        // The title's right text is the help entry, which opens ChatActivity.
        assertEquals("帮助", text(login.getWindow().getDecorView(), R.id.title_right_text));
        login.findViewById(R.id.title_right).performClick();
        assertEquals(ChatActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_login_forget_password).performClick();
        assertEquals(PwdResetActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Register is started for a result; returning RESULT_OK finishes login with RESULT_OK as
        // well.
        login.findViewById(R.id.tv_register).performClick();
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        shadow.receiveResult(register.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void expiredLoginClearsTheUserAndOpensLoginOnce() throws Exception {
        // A stored user whose token the backend rejects, so the next authenticated request comes
        // back as not logged in.
        UserInfo stale = new UserInfo();
        stale.setId("u-1");
        stale.setToken("expired");
        SharePreferenceUtils.getInstance().setUser(stale);
        UpdateLoginPwdActivity screen = Robolectric.buildActivity(UpdateLoginPwdActivity.class).setup().get();
        type(screen.getWindow().getDecorView(), R.id.et_user_old_pwd, PW);
        type(screen.getWindow().getDecorView(), R.id.et_user_new_pwd, "newpass88");
        // Two clicks send two requests; the checks below allow a single LoginActivity start
        // between them.
        screen.findViewById(R.id.btn_update_pwd_finish).performClick();
        screen.findViewById(R.id.btn_update_pwd_finish).performClick();
        assertTrue(toast("请先登录"));
        settle();
        // The expiry clears the stored user.
        assertNull(SharePreferenceUtils.getInstance().getUser());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // No second start follows the first.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
