package com.mw.health.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The account tests' helpers: the main looper while requests answer, the backend's answers, accounts made there. */
final class Acct {
    private Acct() {
    }

    static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Lets the requests in flight answer. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Waits for this toast; true if it came. */
    static boolean toast(String text) {
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The backend's envelope for a POST to one of its paths. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.health-app.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    static String code(JSONObject body) throws Exception {
        return post("/user/usercomm/login.do", body).getString("code");
    }

    /** Registers phone/pw at the backend; gives {token, id}. */
    static JSONObject register(String phone, String pw) throws Exception {
        post("/app/mbcomm/getVerifyMessage.do", new JSONObject().put("phone", phone).put("mt", "1"));
        return post("/app/mbcomm/register.do", new JSONObject().put("phone", phone).put("pw", pw)
                .put("mcode", BackendServer.lastCode(phone))).getJSONObject("datas");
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
        String token = post("/user/usercomm/login.do", new JSONObject().put("phone", phone).put("pw", pw))
                .getJSONObject("datas").getString("token");
        JSONObject profile = post("/user/usercomm/getUser.do", new JSONObject().put("token", token)).getJSONObject("datas");
        UserInfo user = new Gson().fromJson(profile.toString(), UserInfo.class);
        SharePreferenceUtils.getInstance().setUser(user);
        return user;
    }
}
