/*
 * Binds each NormalMedicalIFBean to a tag row by writing its name into tv_tag_title; the Context
 * passed to the constructor is neither stored nor used.
 */
package com.mw.health.mvc.adapter.medical;

import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.medical.NormalMedicalIFBean;

import java.util.List;

public class MedicalTitleAdapter extends BaseQuickAdapter<NormalMedicalIFBean,BaseViewHolder> {

    public MedicalTitleAdapter(@NonNull Context context, int layoutResId, List<NormalMedicalIFBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NormalMedicalIFBean item) {
        helper.setText(R.id.tv_tag_title, item.getName());
    }
}
