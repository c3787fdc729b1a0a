package com.mw.health.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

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
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** The host's side for these tests: the looper, the backend as the tests see it, a user, and rows and pulls of lists. */
final class Net {
    static String token = "";

    private Net() {
    }

    static boolean until(BooleanSupplier condition) {
        return until(condition, 200);
    }

    static boolean until(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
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

    /** Lets the requests in flight answer (about a second and a half). */
    static void settle() {
        until(() -> false, 30);
    }

    /** POST to the backend as the signed-in user (token), as the app sends it. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.health-app.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("cookie", "token=" + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    static JSONArray datas(String path, JSONObject body) throws Exception {
        return post(path, body).getJSONArray("datas");
    }

    /** A new account (register with the SMS code), stored as the app's user. */
    static UserInfo signUp(String phone) throws Exception {
        post("/app/mbcomm/getVerifyMessage.do", new JSONObject().put("phone", phone).put("mt", "1"));
        token = post("/app/mbcomm/register.do", new JSONObject().put("phone", phone).put("pw", "secret1")
                .put("mcode", BackendServer.lastCode(phone))).getJSONObject("datas").getString("token");
        UserInfo user = new Gson().fromJson(post("/user/usercomm/getUser.do", new JSONObject()).getString("datas"), UserInfo.class);
        SharePreferenceUtils.getInstance().setUser(user);
        return user;
    }

    /** Clears what the app keeps between runs (user, city, history). */
    static void fresh() {
        token = "";
        SharePreferenceUtils.getInstance().setUser(null);
        SharePreferenceUtils.getInstance().setCity(null);
        SharePreferenceUtils.getInstance().putHistoryString("");
    }

    /** The laid-out row view at an adapter position. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        View root = rv.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger pulling the list up at its end (load more). */
    static void pullUp(View layout) {
        pull(layout, -1);
    }

    /** A finger pulling the list down at its top (refresh). */
    static void pullDown(View layout) {
        pull(layout, 1);
    }

    private static void pull(View layout, int dir) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) layout).getChildAt(0);
        row(list, dir < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dir * i * 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dir * 600, 0));
    }
}
