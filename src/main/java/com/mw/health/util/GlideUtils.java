/*
 * Static helpers that each build Glide RequestOptions for one display style and load a String or
 * Bitmap source straight into the given ImageView. The styles differ in crop (center crop, fit
 * center, circle) and in corner rounding through GlideRoundImage, RoundCornersTransformation or
 * CornerTransform. They also differ in caching and in the doctor placeholders. No method keeps
 * state, so they can be called in any order.
 */
package com.mw.health.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mw.health.R;

public class GlideUtils {
    /**
     * Plain load with no transformation. DiskCacheStrategy.RESOURCE writes only the decoded
     * resource to disk, not the original data.
     */
    public static void loadImage(Context context, String dir, ImageView header_icon) {
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }

    /**
     * Same caching as loadImage, but the image is center-cropped to the view's bounds.
     */
    public static void load(Context context, String dir, ImageView header_icon) {
        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .transforms(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(false);
        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }

    /**
     * Circular avatar. DiskCacheStrategy.NONE skips the disk cache, so any load not served from
     * memory fetches the source again.
     */
    public static void loadHeaderView(Context context, String dir, ImageView header_icon) {
        RequestOptions requestOptions = RequestOptions
                .circleCropTransform()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false);
        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }

    /**
     * isMail picks the placeholder: true shows the male doctor icon and false the female one. Both
     * branches skip the memory and disk caches, so the image is fetched again on every call.
     */
    public static void loadDoctorHeaderView(Context context, String dir, ImageView header_icon,boolean isMail) {
        RequestOptions requestOptions;
        if(isMail){
            requestOptions = RequestOptions
                    .circleCropTransform()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.icon_doctor_male)
                    .skipMemoryCache(true);
        }else {
            requestOptions = RequestOptions
                    .circleCropTransform()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.icon_doctor_female)
                    .skipMemoryCache(true);
        }

        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }

    /**
     * dp goes straight to GlideRoundImage, which scales it by display density. The transforms call
     * runs CenterCrop before the rounding.
     */
    public static void loadCircleView(Context context, String dir, ImageView header_icon,int dp) {
        RequestOptions requestOptions =
                RequestOptions.bitmapTransform(new RoundedCorners(1))
                        .transforms(new CenterCrop(), new GlideRoundImage(context,dp))
                        .skipMemoryCache(false);

        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }

    /**
     * Bitmap overload of the method above, with identical options.
     */
    public static void loadCircleView(Context context, Bitmap dir, ImageView header_icon,int dp) {
        RequestOptions requestOptions =
                RequestOptions.bitmapTransform(new RoundedCorners(1))
                        .transforms(new CenterCrop(), new GlideRoundImage(context,dp))
                        .skipMemoryCache(false);

        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }

    /**
     * Uses a fixed 4 dp radius, converted to pixels with DensityUtils.dp2px. cornerType is passed
     * on to RoundCornersTransformation, which runs after FitCenter has scaled the image.
     */
    public static void loadCorner(Context context, String dir, ImageView header_icon,
                                  RoundCornersTransformation.CornerType cornerType) {
        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(
                context, DensityUtils.dp2px(context,4), cornerType);

        RequestOptions requestOptions = RequestOptions.bitmapTransform(roundCornersTransformation)
                .transforms(new FitCenter(),roundCornersTransformation)
                .skipMemoryCache(false);
        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }
    /**
     * Same as the 4 dp overload, but the radius comes from dp.
     */
    public static void loadCorner(Context context, String dir, ImageView header_icon,
                                  RoundCornersTransformation.CornerType cornerType,int dp) {
        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(
                context, DensityUtils.dp2px(context,dp), cornerType);

        RequestOptions requestOptions = RequestOptions.bitmapTransform(roundCornersTransformation)
                .transforms(new FitCenter(),roundCornersTransformation)
                .skipMemoryCache(false);
        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }
    /**
     * The caller's transformation runs first and the rounding second, taking the place of the
     * FitCenter used by the other overloads.
     */
    public static void loadCorner(Context context, String dir, ImageView header_icon,
                                  RoundCornersTransformation.CornerType cornerType,
                                  Transformation<Bitmap> transformation,int dp) {
        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(
                context, DensityUtils.dp2px(context,dp), cornerType);

        RequestOptions requestOptions = RequestOptions.bitmapTransform(roundCornersTransformation)
                .transforms(transformation,roundCornersTransformation)
                .skipMemoryCache(false);
        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }
    public static void loadTopCorner(Context context, String dir, ImageView header_icon,int dp) {
        // The radius is converted from dp to pixels here, unlike loadCircleView, where
        // GlideRoundImage does the conversion.
        CornerTransform corner = new CornerTransform(context, DensityUtils.dp2px(context, dp));
        corner.setExceptCorner(true, true, false, false);

        // CenterCrop runs before the corner transform, so the corners are cut from the
        // already-cropped image.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(1))
                .transforms(new CenterCrop(),corner)
                .skipMemoryCache(false);

        Glide.with(context)
                .load(dir)
                .apply(requestOptions)
                .into(header_icon);
    }
}
