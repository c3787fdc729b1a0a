/*
 * Banner image loader that has Glide load each path center-cropped, with rounded corners and no
 * animation. It then also sets the same path on the view as an image URI and forces CENTER_CROP
 * scaling.
 */
package com.mw.health.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

public class GImageCornerLoader extends ImageLoader{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The transforms call chains CenterCrop followed by GlideRoundImage with a 4 dp radius, so
        // the crop happens before the corners are rounded.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(4))
                .transforms(new CenterCrop(),  new GlideRoundImage(context, 4))
                .dontAnimate();
        // 那么Glide图片加载框架会自动帮你将load()方法传入的图片按照ImageView控件的大小进行裁剪
        // 我们也可以手动在transforms结构中对图片进行自定义变换
        Glide.with(context).load(path).apply(options).into(imageView);
        // path must be a String here, or this cast throws ClassCastException.
        imageView.setImageURI(Uri.parse((String) path));
        // setImageURI（Uri) 接收imageURL

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
