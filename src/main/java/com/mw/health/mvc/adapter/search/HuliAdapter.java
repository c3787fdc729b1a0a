/*
 * Adapter over HuliBean items whose convert writes nothing to the holder, so every row displays
 * the layout as inflated, the same for all items.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.bean.search.HuliBean;

import java.util.List;

/**
 * 搜索界面显示的护理布局
 */
public class HuliAdapter extends BaseQuickAdapter<HuliBean, BaseViewHolder> {
    Context context;
    public HuliAdapter(Context context,int layoutResId, List<HuliBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HuliBean item) {

    }
}
