/*
 * Binds each AttentionNourishmentBean to a row of the given layout. It sets the row's title text
 * and loads the bean's big image, center-cropped and with only its top corners rounded.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.RoundCornersTransformation;

import java.util.List;

public class NutritionAdapter extends BaseQuickAdapter<AttentionNourishmentBean,BaseViewHolder> {
    Context context;

    public NutritionAdapter(Context context, int layoutResId, @Nullable List<AttentionNourishmentBean> data) {
        // BaseQuickAdapter receives the layout and the data. The context is kept for the image
        // loads done in convert.
        super(layoutResId, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionNourishmentBean item) {

        helper.setText(R.id.tv_title,item.getTitle());
        ImageView imageView = helper.getView(R.id.iv_img);
        GlideUtils.loadCorner(context, item.getImageBig(), imageView, RoundCornersTransformation.CornerType.TOP, new CenterCrop(),5);




    }
}
