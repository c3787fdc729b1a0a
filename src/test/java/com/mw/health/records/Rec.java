/*
 * Shared helpers for the record tests. profile reads the signed-up user's data back from the
 * backend. tapChild invokes a row's child-click handler directly. jpeg and JpegCamera make
 * pictures taken on screen yield real JPEG bytes, so upload paths have data to send. The camera
 * class only takes effect in tests that list it in @Config shadows.
 */
package com.mw.health.records;

import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.Ui;
import com.mw.health.mvp.model.bean.UserInfo;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** The record tests' part: the backend's profile, a tap on a row's child, a camera that gives a JPEG. */
abstract class Rec extends Ui {
    /**
     * Posts an empty body with the user's token to getUser and returns its datas.
     */
    static JSONObject profile(UserInfo user) throws Exception {
        return post("/user/usercomm/getUser.do", new JSONObject(), user.getToken()).getJSONObject("datas");
    }

    /**
     * Calls the adapter's child-click listener directly instead of touching a view, so it throws
     * if the screen set no such listener.
     */
    @SuppressWarnings("unchecked")
    static void tapChild(RecyclerView list, int position, View child) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, child, position);
    }

    /**
     * Encodes a 120 by 90 RGB image, all pixels left at zero, as JPEG. An IOException, not
     * expected with an in-memory stream, is rethrown unchecked.
     */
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
        /**
         * Ignores the shutter and raw callbacks and calls the jpeg callback at once with fresh
         * bytes, so a null jpeg callback would throw.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), null);
        }
    }
}
