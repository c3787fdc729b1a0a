/*
 * Adapts a list of AttentionMedicalBean items to rows of the layout passed to the constructor.
 * BaseQuickAdapter handles inflating and binding the rows.
 */
package com.mw.health.mvc.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.bean.attention.AttentionMedicalBean;

import java.util.List;

public class MedicalChildAdapter extends BaseQuickAdapter<AttentionMedicalBean,BaseViewHolder> {

    /**
     * Both arguments go straight to BaseQuickAdapter.
     */
    public MedicalChildAdapter(int layoutResId, @Nullable List<AttentionMedicalBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionMedicalBean item) {



    }
}
