package com.mw.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * What the host does for the tests: the backend stand-in and no stored user at each test's start, the main
 * looper while requests answer, the backend's answers, a new logged-in user, row taps, pictures.
 */
public abstract class Ui {
    /** The token of the user signUp made, sent as the cookie by post(path, body); "" for none. */
    public static String token = "";

    @Before
    public void startBackend() throws Exception {
        token = "";
        SharePreferenceUtils.getInstance().setUser(null);
        BackendServer.start();
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean until(BooleanSupplier condition) {
        return until(condition, 200);
    }

    public static boolean until(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets the requests in flight answer (about a second and a half). */
    public static void settle() {
        until(() -> false, 30);
    }

    /** What the backend answers to a POST on path (any host reaches the backend stand-in), as the signed-up user. */
    public static JSONObject post(String path, JSONObject body) throws Exception {
        return post(path, body, token);
    }

    /** The same with the cookie of this token ("" for none). */
    public static JSONObject post(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.health-app.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Cookie", "token=" + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    public static JSONArray datas(String path, JSONObject body) throws Exception {
        return post(path, body).getJSONArray("datas");
    }

    /** A JSON body of key, value pairs. */
    public static JSONObject body(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** Registers phone/pw at the backend with the SMS code; gives {token, id}. */
    public static JSONObject register(String phone, String pw) throws Exception {
        post("/app/mbcomm/getVerifyMessage.do", new JSONObject().put("phone", phone).put("mt", "1"), "");
        return post("/app/mbcomm/register.do", new JSONObject().put("phone", phone).put("pw", pw)
                .put("mcode", BackendServer.lastCode(phone)), "").getJSONObject("datas");
    }

    /** Stores the profile the backend gives for this session as the app's logged-in user. */
    public static UserInfo store(String token) throws Exception {
        UserInfo user = new Gson().fromJson(post("/user/usercomm/getUser.do", new JSONObject(), token).getString("datas"), UserInfo.class);
        SharePreferenceUtils.getInstance().setUser(user);
        return user;
    }

    /** A new account, stored as the app's user; later posts go as this user. */
    public static UserInfo signUp(String phone) throws Exception {
        token = register(phone, "secret1").getString("token");
        return store(token);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps row position of a list the way its item click listener hears it. */
    @SuppressWarnings("unchecked")
    public static void tap(BaseQuickAdapter adapter, int position) {
        adapter.getOnItemClickListener().onItemClick(adapter, new View(RuntimeEnvironment.getApplication()), position);
    }

    public static void tap(android.support.v7.widget.RecyclerView list, int position) {
        tap((BaseQuickAdapter) list.getAdapter(), position);
    }

    /** What the backend stand-in keeps in one of its lists (feedback, reports, cooperation requests). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> held(String list) throws Exception {
        Field st = BackendServer.class.getDeclaredField("st"), f = BackendServer.class.getDeclaredField(list);
        st.setAccessible(true);
        f.setAccessible(true);
        return (List<T>) f.get(st.get(null));
    }

    public static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
