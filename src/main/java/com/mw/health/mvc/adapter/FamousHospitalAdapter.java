/*
 * Binds hospital rows with three text fields: name, labels and organization kind. The setText
 * calls chain because each one returns the same holder.
 */
package com.mw.health.mvc.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.FamousHospitalBean;

import java.util.List;

public class FamousHospitalAdapter extends BaseQuickAdapter<FamousHospitalBean,BaseViewHolder>{
    public FamousHospitalAdapter(int layoutResId, @Nullable List<FamousHospitalBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamousHospitalBean item) {
        helper.setText(R.id.tv_hs_name,item.getName())
                .setText(R.id.tv_hs_level,item.getLabels())
                .setText(R.id.tv_hs_type,item.getOrganizationKind());

    }
}
