/*
 * Binds TitleBean titles into a list. Each row shows the bean's name and shows the
 * v_record_my_title indicator only when that bean reports itself as chosen.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.TitleBean;

import java.util.List;

public class RecordMyTitleAdapter extends BaseQuickAdapter<TitleBean,BaseViewHolder> {

    /**
     * Stores the index and calls notifyDataSetChanged so every row rebinds; the indicator that
     * convert draws still follows each bean's chosen flag, so callers update those flags to move
     * it.
     */
    public void setIndexs(int indexs) {
        this.indexs = indexs;
        notifyDataSetChanged();
    }

    private int indexs = 0;
    private Context context;
    public RecordMyTitleAdapter(@NonNull Context context, int layoutResId, List<TitleBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleBean item) {
        TextView tv = ((TextView) helper.getView(R.id.tv_record_my_title));
        helper.getView(R.id.v_record_my_title);

        tv.setText(item.getName());

        // The chosen flag alone decides the indicator on each bind.
        if (item.isChoosen()){
            helper.setVisible(R.id.v_record_my_title,true);
        }else {
            helper.setVisible(R.id.v_record_my_title,false);
        }

    }
}
