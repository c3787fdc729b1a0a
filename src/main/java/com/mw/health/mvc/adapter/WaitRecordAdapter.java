/*
 * Lists WaitRecordBean items in rows of a given layout and reports taps on each row's delete and
 * record views.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.WaitRecordBean;

import java.util.List;

public class WaitRecordAdapter extends BaseQuickAdapter<WaitRecordBean, BaseViewHolder> {
    Context context;
    public WaitRecordAdapter(@NonNull Context context, int layoutResId, List<WaitRecordBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WaitRecordBean item) {
       // Registering both ids sends their taps to the adapter's OnItemChildClickListener along
       // with the row position; no bean field is written into the row.
       helper.addOnClickListener(R.id.tv_order_delete).addOnClickListener(R.id.tv_order_record);
    }
}
