package com.mw.health.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Shared steps of the module tests: the backend, waiting for answers, starting screens, tapping rows. */
public abstract class M {
    static final String API = "https://www.health-app.example/app/";

    @Before
    public void startBackend() throws Exception {
        BackendServer.start();
        SharePreferenceUtils.getInstance().setUser(null);
    }

    @After
    public void stopBackend() {
        SharePreferenceUtils.getInstance().setUser(null);
        BackendServer.stop();
    }

    /** Registers a new account with the backend and stores the session it gives, as the login screens do. */
    static UserInfo login() throws Exception {
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        post("mbcomm/getVerifyMessage.do", body("phone", phone, "mt", "1"));
        JSONObject s = post("mbcomm/register.do", body("phone", phone, "mcode", BackendServer.lastCode(phone), "pw", "secret1"))
                .getJSONObject("datas");
        UserInfo user = new UserInfo();
        user.setId(s.getString("id"));
        user.setToken(s.getString("token"));
        user.setPhone(phone);
        SharePreferenceUtils.getInstance().setUser(user);
        return user;
    }

    /** A field of the screen that the user sees through its views only (adapters kept in private fields). */
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        throw new NoSuchFieldException(name);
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

    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the backend serves at a path (under /app/), as the envelope. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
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

    static JSONObject body(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static BaseQuickAdapter adapter(View root, int id) {
        return (BaseQuickAdapter) ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    /** Taps row i of a list the way its item click listener hears it. */
    @SuppressWarnings("unchecked")
    static void tap(BaseQuickAdapter a, int i) {
        a.getOnItemClickListener().onItemClick(a, new View(org.robolectric.RuntimeEnvironment.getApplication()), i);
    }

    /** Pulls a list up at its end, as the user asks for the next page. */
    static void loadMore(View layout) throws Exception {
        ((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) field(layout, "loadMoreListener"))
                .onLoadMore((com.scwang.smartrefresh.layout.api.RefreshLayout) layout);
    }

    static boolean noMoreData(View layout) throws Exception {
        return (Boolean) field(layout, "noMoreData");
    }

    /** The images a banner turns through, to compare with the logos the backend gave. */
    static String images(View banner) throws Exception {
        return String.valueOf(field(banner, "images"));
    }

    static String logos(String location) throws Exception {
        JSONArray a = datas("mbmodule/getCarousels.do", body("location", location));
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("logo"));
        return l.toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String cls(Intent i) {
        return i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** The ids of a list's beans, in order, as "a,b,". */
    static String ids(java.util.List<?> beans) throws Exception {
        return ids(new JSONArray(new com.google.gson.Gson().toJson(beans)), "id");
    }

    static String ids(JSONArray a, String key) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.length(); i++) s.append(a.getJSONObject(i).optString(key)).append(',');
        return s.toString();
    }
}
