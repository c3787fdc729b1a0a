/*
 * Glide bitmap transformation that draws the source bitmap, at its own size, into a rounded
 * rectangle through a clamped bitmap shader. The corner areas outside the radius are left
 * transparent. The radius is fixed in pixels at construction and is folded into the disk cache
 * key.
 */
package com.mw.health.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundImage extends BitmapTransformation {
    /**
     * Corner radius in pixels, not dp; it is set once in the constructor.
     */
    private float radius = 0f;// 圆弧度

    public GlideRoundImage(Context context) {
        this(context, 4);
    }
    public GlideRoundImage(Context context, int dp) {
        // Uses the system display density, so with density 3.0 and dp 4 the radius is 12 px. The
        // context argument is not read.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the output keeps the source dimensions.
        return roundCrop(pool, source);
    }
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled ARGB_8888 bitmap of the same size when one is available, otherwise
        // allocates a new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle covers the whole bitmap, so only the four corner areas are left undrawn.
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        // Including the radius keeps results with different radii in separate disk cache entries.
        // Because radius is a float, a 12 px radius makes the key text end in 12.0.
        digest.update(("com.mw.health.util.GlideRoundImage" + radius).getBytes(CHARSET));
    }
}
