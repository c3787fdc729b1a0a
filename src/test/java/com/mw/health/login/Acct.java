package com.mw.health.login;

import android.view.View;
import android.widget.TextView;

import com.mw.health.Ui;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.server.BackendServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

/** The account tests' helpers: toasts, typing, the backend's login answers. */
abstract class Acct extends Ui {
    /** Waits for this toast; true if it came. */
    static boolean toast(String text) {
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String code(JSONObject body) throws Exception {
        return post("/user/usercomm/login.do", body).getString("code");
    }

    /** The pending id quickLogin gives for an unlinked QQ openid (code 108), or its session once linked. */
    static JSONObject quickLogin(String qOpenId) throws Exception {
        return post("/user/usercomm/quickLogin.do", new JSONObject().put("qOpenId", qOpenId).put("nickname", "qq"));
    }

    /** Links a QQ openid to the phone's account, as a first bind after a QQ login does. */
    static void linkQq(String qOpenId, String phone) throws Exception {
        String id = quickLogin(qOpenId).getJSONObject("datas").getString("id");
        post("/app/mbcomm/getVerifyOfBindPhone.do", new JSONObject().put("phone", phone).put("mt", "4").put("id", id));
        post("/user/usercomm/bindPhone.do", new JSONObject().put("phone", phone).put("id", id)
                .put("mcode", BackendServer.lastCode(phone)));
    }

    /** Logs phone/pw in at the backend and stores the profile it gives, as the app's login does. */
    static UserInfo logIn(String phone, String pw) throws Exception {
        return store(post("/user/usercomm/login.do", new JSONObject().put("phone", phone).put("pw", pw))
                .getJSONObject("datas").getString("token"));
    }
}
