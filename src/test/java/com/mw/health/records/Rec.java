package com.mw.health.records;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.stub.server.BackendServer;
import com.mw.health.util.SharePreferenceUtils;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The host's part for the record tests: looper, backend calls, a logged-in user, a camera that gives a JPEG. */
final class Rec {
    static final String API = "https://www.health-app.example";

    private Rec() {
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

    static JSONObject post(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "token=" + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8")) {
            return new JSONObject(sc.useDelimiter("\\A").next());
        }
    }

    /** Registers a new account with the backend and stores its profile as the app's user. */
    static UserInfo login(String phone) throws Exception {
        post("/app/mbcomm/getVerifyMessage.do", new JSONObject().put("phone", phone).put("mt", "1"), "");
        String token = post("/app/mbcomm/register.do", new JSONObject().put("phone", phone).put("pw", "123456")
                .put("mcode", BackendServer.lastCode(phone)), "").getJSONObject("datas").getString("token");
        UserInfo user = new Gson().fromJson(post("/user/usercomm/getUser.do", new JSONObject(), token)
                .getJSONObject("datas").toString(), UserInfo.class);
        SharePreferenceUtils.getInstance().setUser(user);
        return user;
    }

    static JSONObject profile(UserInfo user) throws Exception {
        return post("/user/usercomm/getUser.do", new JSONObject(), user.getToken()).getJSONObject("datas");
    }

    /** What the backend stand-in keeps in one of its lists (feedback, reports). */
    @SuppressWarnings("unchecked")
    static List<Object> held(String list) throws Exception {
        Field st = BackendServer.class.getDeclaredField("st");
        st.setAccessible(true);
        Field f = BackendServer.class.getDeclaredField(list);
        f.setAccessible(true);
        return (List<Object>) f.get(st.get(null));
    }

    /** A tap on row position of a list, as the adapter's listener hears it. */
    @SuppressWarnings("unchecked")
    static void tap(RecyclerView list, int position) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list, position);
    }

    @SuppressWarnings("unchecked")
    static void tapChild(RecyclerView list, int position, View child) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, child, position);
    }

    static byte[] jpeg() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device camera: its picture is a real JPEG (Robolectric's gives no bytes). */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), null);
        }
    }
}
