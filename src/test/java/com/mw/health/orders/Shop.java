package com.mw.health.orders;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** For the order tests: a new user signed up at the backend and stored as the app's user, the backend's view of orders. */
final class Shop {
    static final String API = "https://www.health-app.example";
    static String token;

    private Shop() {
    }

    static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.put("token", token == null ? "" : token).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    /** Signs up a new phone (the backend gives it its three orders) and stores the profile as the logged-in user. */
    static UserInfo signUp(String phone) throws Exception {
        token = null;
        post("/app/mbcomm/getVerifyMessage.do", new JSONObject().put("phone", phone).put("mt", "1"));
        JSONObject s = post("/app/mbcomm/register.do", new JSONObject().put("phone", phone).put("pw", "secret1")
                .put("mcode", BackendServer.lastCode(phone))).getJSONObject("datas");
        token = s.getString("token");
        UserInfo u = new Gson().fromJson(post("/user/usercomm/getUser.do", new JSONObject()).getJSONObject("datas").toString(), UserInfo.class);
        SharePreferenceUtils.getInstance().setUser(u);
        return u;
    }

    /** The user's orders as the backend lists them under a tab status ("" = all). */
    static JSONArray orders(String status) throws Exception {
        return post("/app/order/list.do", new JSONObject().put("page", "1")
                .put("paramMap", new JSONObject().put("status", status))).getJSONArray("datas");
    }

    static JSONObject order(String status) throws Exception {
        return orders(status).getJSONObject(0);
    }
}
