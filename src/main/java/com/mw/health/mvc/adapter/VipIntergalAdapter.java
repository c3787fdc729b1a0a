/*
 * Hands a list of IntegalBean items and a row layout to BaseQuickAdapter, which inflates one row
 * per item; convert writes no item data into the row.
 */
package com.mw.health.mvc.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.bean.IntegalBean;

import java.util.List;

public class VipIntergalAdapter extends BaseQuickAdapter<IntegalBean,BaseViewHolder> {

    public VipIntergalAdapter(int layoutResId, @Nullable List<IntegalBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegalBean item) {

    }
}
