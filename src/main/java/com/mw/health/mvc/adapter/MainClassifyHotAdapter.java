/*
 * Shows hot category tiles, each loading the item's icon path into one image view with a corner
 * radius of 8 through the shared Glide helper. No child-click ids are registered, so taps can only
 * reach the adapter's item click listener.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.MainClassifyHot;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class MainClassifyHotAdapter extends BaseQuickAdapter<MainClassifyHot,BaseViewHolder>{
    Context context ;

    public MainClassifyHotAdapter(@NonNull Context context, int layoutResId, @Nullable List<MainClassifyHot> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MainClassifyHot item) {
        ImageView imageView = helper.getView(R.id.iv_main_classify_hot_img);
        GlideUtils.loadCircleView(context,item.getIconPath(),imageView,8);
    }
}
