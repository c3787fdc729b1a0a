/*
 * Binds the guide recommendation list, showing each category's kind name and loading its icon path
 * as a header image through GlideUtils.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.RecommendGuideBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

/**
 * 导诊
 */

public class RecommendGuideAdapter extends BaseQuickAdapter<RecommendGuideBean, BaseViewHolder> {

    Context context;
    /**
     * The context is kept for the Glide loads in convert; the layout id and list go to the base
     * adapter, which inflates that single layout for every row.
     */
    public RecommendGuideAdapter(Context context,int layoutResId,  @Nullable List<RecommendGuideBean> data) {
        super(layoutResId,  data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendGuideBean item) {
        helper.setText(R.id.tv_guide_recommend_title_name,item.getKindName());
        GlideUtils.loadHeaderView(context ,item.getIconPath(), helper.getView(R.id.iv_recommend_header));
    }


}
