/*
 * Binds ReportBean options as a checkable list: each row shows the item's dict name, and its check
 * image shows icon_choosen or icon_choose according to the bean's choose flag.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.ReportBean;

import java.util.List;

public class ReportAdapter extends BaseQuickAdapter<ReportBean,BaseViewHolder> {

    Context context;
    public ReportAdapter(@NonNull Context context, int layoutResId, List<ReportBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportBean item) {

        // The image follows only the bean's flag, so toggling a choice means updating the bean and
        // rebinding the row.
        if (item.isChoose()){
            helper.setImageResource(R.id.iv_image_check, R.mipmap.icon_choosen);
        }else {
            helper.setImageResource(R.id.iv_image_check,R.mipmap.icon_choose);
        }
        helper.setText(R.id.tv_report_title,item.getDictName());
    }
}
