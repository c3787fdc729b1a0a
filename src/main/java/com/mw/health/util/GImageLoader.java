package com.mw.health.util;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GImageLoader extends ImageLoader{

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // path must be a String. Any other type makes this cast throw ClassCastException. It runs
        // before Glide, which may set a cached image at once that setImageURI would clear.
        imageView.setImageURI(Uri.parse((String) path));
        // setImageURI（Uri) 接收imageURL
        Glide.with(context).load(path).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

}
