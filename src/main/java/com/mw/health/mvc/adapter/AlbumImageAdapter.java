/*
 * Shows album photos. Each row loads the photo's path into one image view through Glide with a
 * shared placeholder, and registers the row's choose area for child clicks. The context is used
 * for Glide, and the handler is only stored.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.album.Photo;

import java.util.List;

public class AlbumImageAdapter extends BaseQuickAdapter<Photo,BaseViewHolder>{

    Context context;
    RequestOptions options;
    Handler handler ;
    public AlbumImageAdapter(@NonNull Context context, int layoutResId, @Nullable List<Photo> data,Handler handler) {
        super(layoutResId, data);
        this.handler = handler;
        this.context = context;
        // Built once and reused for every row. dontAnimate turns off Glide's transition, so the
        // image is swapped in at once.
        options = new RequestOptions()
                .placeholder(R.mipmap.icon_default)
                .dontAnimate();
    }

    @Override
    protected void convert(BaseViewHolder helper, Photo item) {
       ImageView view = helper.getView(R.id.iv_album_photo);
        // Both listener callbacks return false, so Glide still puts the placeholder or the loaded
        // image into the view itself.
        Glide.with(context).load(item.path).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(view);
        // Taps on the choose area go to the adapter's item-child click listener with the row
        // position.
        helper.addOnClickListener(R.id.rl_choose_album);
    }
}
