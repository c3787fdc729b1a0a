/*
 * Adapter over YangLaoBean items whose convert binds no fields, so each row displays the layout
 * exactly as inflated. The stored context is not read while binding.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.bean.search.YangLaoBean;

import java.util.List;

/**
 * 搜索界面显示的养老布局
 */
public class YangLaoAdapter extends BaseQuickAdapter<YangLaoBean,BaseViewHolder> {
    Context context;
    public YangLaoAdapter(int layoutResId, List<YangLaoBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, YangLaoBean item) {

    }
}
