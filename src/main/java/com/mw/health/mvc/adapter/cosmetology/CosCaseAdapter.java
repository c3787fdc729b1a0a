/*
 * Adapts a list of CosCaseBean items to rows inflated from the layout id passed in, while
 * BaseQuickAdapter handles row creation and recycling.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.bean.costology.CosCaseBean;

import java.util.List;

public class CosCaseAdapter extends BaseQuickAdapter<CosCaseBean, BaseViewHolder> {

    public CosCaseAdapter(int layoutResId, @Nullable List<CosCaseBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CosCaseBean item) {

    }
}
