/*
 * Binds recommended organizations as cards with a name and an image, loading each big image
 * through GlideUtils.loadCircleView.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.search.HospitalBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class RecommendOrgAdapter extends BaseQuickAdapter<HospitalBean, BaseViewHolder> {

    Context context;
    /**
     * Unlike RecommendGuideAdapter, this constructor takes the context last; it is kept for image
     * loading in convert.
     */
    public RecommendOrgAdapter(int layoutResId, @Nullable List<HospitalBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalBean item) {
        GlideUtils.loadCircleView(context,item.getImageBig(), helper.getView(R.id.iv_recommend_img),5);
        helper.setText(R.id.tv_org_name,item.getName());
    }



}
