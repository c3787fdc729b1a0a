/*
 * Adapter over TijianBean items with an empty convert, so every row shows the given layout
 * unchanged. The context is stored in a field but is not read during binding.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.bean.search.TijianBean;

import java.util.List;

public class TijianAdapter extends BaseQuickAdapter<TijianBean,BaseViewHolder> {
    Context context;
    public TijianAdapter(int layoutResId, List<TijianBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TijianBean item) {

    }
}
