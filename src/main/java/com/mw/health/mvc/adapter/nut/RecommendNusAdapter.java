/*
 * Binds RecommendGuideBean items into rows. Each row gets the kind name as its text, and its icon
 * path is loaded into the header image through GlideUtils, using the context kept from
 * construction.
 */
package com.mw.health.mvc.adapter.nut;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.RecommendGuideBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class RecommendNusAdapter extends BaseQuickAdapter<RecommendGuideBean,BaseViewHolder>{
    Context context;
    public RecommendNusAdapter(Context context, int layoutResId, @Nullable List<RecommendGuideBean> dataSet) {
        super(layoutResId,dataSet);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendGuideBean item) {
        TextView tv_recommend_title = (TextView) helper.getView(R.id.tv_guide_recommend_title_name);
        tv_recommend_title.setText(item.getKindName());
        // setTextSize(float) takes scaled pixels, so this forces 12sp on every bind and overrides
        // any size the layout declares.
        tv_recommend_title.setTextSize(12);
        GlideUtils.loadHeaderView(context,item.getIconPath(),(ImageView)helper.getView(R.id.iv_recommend_header));
    }
}
