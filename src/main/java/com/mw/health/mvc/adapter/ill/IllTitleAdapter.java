/*
 * Binds each NormalillBean to a tag row by writing its name into tv_tag_title; the Context passed
 * to the constructor is neither stored nor used.
 */
package com.mw.health.mvc.adapter.ill;

import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.ill.NormalillBean;

import java.util.List;

public class IllTitleAdapter extends BaseQuickAdapter<NormalillBean,BaseViewHolder> {

    public IllTitleAdapter(@NonNull Context context, int layoutResId, List<NormalillBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NormalillBean item) {
        helper.setText(R.id.tv_tag_title, item.getName());
    }
}
