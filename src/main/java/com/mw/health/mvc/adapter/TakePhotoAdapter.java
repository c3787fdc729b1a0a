/*
 * Shows a list of Bitmaps in rows of a given layout, each one center-cropped inside a 20px margin.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;

import java.util.List;

public class TakePhotoAdapter extends BaseQuickAdapter<Bitmap,BaseViewHolder> {

    Context context;
    int seletorIndex=-1;

    public TakePhotoAdapter(@NonNull Context context,int layoutResId, List<Bitmap> data) {
        super(layoutResId, data);
        this.context=context;
    }

    /**
     * Stores the index and calls notifyDataSetChanged, which rebinds every visible row.
     */
    public void setSeletorIndex(int seletorIndex){
        this.seletorIndex=seletorIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        ImageView ivImage=(ImageView)helper.getView(R.id.iv_album_take_photo);
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ViewGroup.LayoutParams layoutParams=ivImage.getLayoutParams();
        // The copy constructor carries over only width and height from the existing params, so
        // each bind builds params with those sizes and a 20px margin on every side.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(layoutParams);
        params.setMargins(20,20,20,20);
        ivImage.setLayoutParams(params);

        ivImage.setImageBitmap(item);

        helper.getView(R.id.rl_delete_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
