/*
 * Adapts RecommendGuideBean items to rows with BaseQuickAdapter, which inflates the layout passed
 * in and calls convert once per bound row.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.RecommendGuideBean;

import java.util.List;

public class DoctorGuideAdapter extends BaseQuickAdapter<RecommendGuideBean, BaseViewHolder> {
    Context context;
     public DoctorGuideAdapter(Context context, int layoutResId, @Nullable List<RecommendGuideBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * The row's hospital-name TextView is looked up here. No item data is written to the row, so
     * each row shows what the layout itself defines.
     */
    @Override
    protected void convert(BaseViewHolder helper, RecommendGuideBean item) {
        TextView tv_guide_recommend_hospital_name = helper.getView(R.id.tv_guide_recommend_hospital_name);

    }
}
