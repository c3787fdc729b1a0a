/*
 * Binds image path strings to grid cells, loading each path into iv_case_detail_img through
 * GlideUtils.loadCircleView, with 4 as the last argument. CaseDetailCosAdapter creates one of
 * these for each case row.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class CaseDetailImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    Context context;

    public CaseDetailImgAdapter(int layoutResId, @Nullable List<String> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView icImg = helper.getView(R.id.iv_case_detail_img);
        GlideUtils.loadCircleView(context, item, icImg, 4);
    }
}
