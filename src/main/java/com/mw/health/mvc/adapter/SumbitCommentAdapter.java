/*
 * Binds MediaBean items into a media grid, choosing by item type between a loaded image, a video
 * thumbnail, or an add-photo or add-video tile. For an item with a local path, the path is used
 * before the remote URL is tried, and a default drawable is shown when both are empty. Taps on the
 * delete icon reach BaseQuickAdapter's child click listener. The first image item can carry a
 * main-image label after setEnalbeMainImage(true) is called.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.MediaBean;
import com.mw.health.util.GlideUtils;

import java.util.ArrayList;

public class SumbitCommentAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {
    private Context context;
    private boolean enableMainImage=false;
    public SumbitCommentAdapter(@NonNull Context context, int layoutResId, ArrayList<MediaBean> dataArray) {
        super(layoutResId, dataArray);
        this.context=context;
    }

    /**
     * Only stores the flag, so rows already on screen change only when they are rebound.
     */
    public void setEnalbeMainImage(boolean enableMainImage){
        this.enableMainImage=enableMainImage;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        // Registers the delete icon so that its taps reach the adapter's OnItemChildClickListener
        // along with the item position.
        helper.addOnClickListener(R.id.iv_delete);
        ImageView imageView = helper.getView(R.id.iv_image_section);
        TextView tvMainImage = helper.getView(R.id.tv_main_img);
        ImageView imageDelete = helper.getView(R.id.iv_delete);

        // The label and the delete icon are reset on every bind because rows are reused; the
        // branches below only change them away from these defaults.
        tvMainImage.setVisibility(View.GONE);
        imageDelete.setVisibility(View.VISIBLE);

        helper.setVisible(R.id.iv_video_mark,item.getType()==2);

        // 1: image, 2: video, 3: add image, 4: add video
        switch (item.getType()){
            case 1:
                if(!TextUtils.isEmpty(item.getPath())){
                    GlideUtils.loadCircleView(context,item.getPath(),imageView,8);
                }else if(!TextUtils.isEmpty(item.getUrl())){
                    GlideUtils.loadCircleView(context,item.getUrl(),imageView,8);
                }else{
                    imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.app_default_img));
                }
                // Compares by reference with the first list item, so only that exact object gets
                // the label, and only when it is an image.
                if(enableMainImage&&item==getItem(0)){
                    tvMainImage.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if(!TextUtils.isEmpty(item.getPath())){
                    // Extracts a frame from the local video file while the row is being bound; a
                    // null result, when no frame can be read, falls back to the default drawable.
                    Bitmap bitmap= ThumbnailUtils.createVideoThumbnail(item.getPath(),
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    if(bitmap!=null){
                        GlideUtils.loadCircleView(context,bitmap,imageView,8);
                    }else{
                        imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.app_default_img));
                    }
                }else if(!TextUtils.isEmpty(item.getUrl())){
                    // A remote video is shown by appending a fixed query suffix to its URL and
                    // loading the result as an image.
                    GlideUtils.loadCircleView(context,item.getUrl() + "?vframe/jpg/offset/1",imageView,8);
                }else{
                    imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.app_default_img));
                }
                break;
            case 3:
                imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_add_photo));
                imageDelete.setVisibility(View.GONE);
                break;
            case 4:
                imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_add_video));
                imageDelete.setVisibility(View.GONE);
                break;

        }
    }
}
