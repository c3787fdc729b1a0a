/*
 * A Glide BitmapTransformation that draws the source through a clamped BitmapShader onto a pooled
 * bitmap of the same size. It draws a fully rounded rectangle first, then repaints each corner
 * flagged false as a square. Radius and flags form one key that drives equals, hashCode and the
 * disk-cache digest, so Glide treats instances with the same radius and corners as the same
 * transformation.
 */
package com.mw.health.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Rounds the corners its CornerType names with the given radius (px), keeping the others square.
 * The output keeps the source's size.
 */
public class RoundCornersTransformation extends BitmapTransformation {
    public enum CornerType {
        /**
         * Flags are in the order left-top, right-top, left-bottom, right-bottom. LEFT rounds both
         * left corners; LEFT_TOP rounds only one.
         */
        LEFT(true, false, true, false), LEFT_TOP(true, false, false, false),
        RIGHT(false, true, false, true), TOP(true, true, false, false);

        final boolean[] round;

        CornerType(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
            round = new boolean[]{leftTop, rightTop, leftBottom, rightBottom};
        }
    }

    private final int radius;
    /** left-top, right-top, left-bottom, right-bottom */
    protected boolean[] round;

    public RoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        this.radius = radius;
        // Copied so that writes through the protected field cannot change the enum's shared array.
        round = cornerType.round.clone();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth(), h = source.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The squares below use this same shader paint, so they show source pixels over the
        // rounded cut.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // square off the corners that stay sharp
        if (!round[0]) canvas.drawRect(0, 0, radius, radius, paint);
        if (!round[1]) canvas.drawRect(w - radius, 0, w, radius, paint);
        // Example: TOP with radius 20 on a 100×80 source squares off x 0–20 here and x 80–100 on
        // the next line, both over y 60–80.
        if (!round[2]) canvas.drawRect(0, h - radius, radius, h, paint);
        if (!round[3]) canvas.drawRect(w - radius, h - radius, w, h, paint);
        return result;
    }

    private String key() {
        // For radius 10 and LEFT, the key is the class name followed by "10[true, false, true,
        // false]".
        return getClass().getName() + radius + Arrays.toString(round);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransformation && ((RoundCornersTransformation) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The same key text as UTF-8 bytes, so cached results differ by radius and corners.
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }
}
