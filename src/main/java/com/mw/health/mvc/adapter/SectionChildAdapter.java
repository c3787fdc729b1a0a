/*
 * Binds SectionChildBean items into a list: each row shows the bean's name in tv_expand_child and
 * makes the expand_split2 view visible.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.SectionChildBean;

import java.util.List;

public class SectionChildAdapter extends BaseQuickAdapter<SectionChildBean,BaseViewHolder> {


    private Context context;
    private List<SectionChildBean> data;

    public SectionChildAdapter(@NonNull Context context, int layoutResId, List<SectionChildBean> data) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }



    @Override
    protected void convert(BaseViewHolder helper, SectionChildBean item) {
        helper.setText(R.id.tv_expand_child,item.getName());
        // The split view is set to VISIBLE on every bind, whatever the bean holds.
        helper.getView(R.id.expand_split2).setVisibility(View.VISIBLE);
    }
}
