/*
 * Renders title tabs from HomeTitleBean items, each showing its name and styled by its choosen
 * flag: a chosen tab gets 16sp black text and a visible underline, any other gets 14sp gray text
 * with the underline hidden.
 */
package com.mw.health.mvc.adapter.main;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.home.HomeTitleBean;

import java.util.List;

public class MainTitleAdapter extends BaseQuickAdapter<HomeTitleBean,BaseViewHolder> {

    Context context;

    public MainTitleAdapter(int layoutResId, @Nullable List<HomeTitleBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTitleBean item) {
        TextView tvName= (TextView) helper.getView(R.id.tv_recommend_title_txt);
        View line=helper.getView(R.id.v_recommend_title);
        tvName.setText(item.getName());
        // Every branch resets size, underline visibility and color, so a recycled row does not
        // keep a previous tab's style.
        if(item.isChoosen()){
            tvName.setTextSize(16);
            line.setVisibility(View.VISIBLE);
            tvName.setTextColor(ContextCompat.getColor(context,R.color.text_black));
        }else {
            tvName.setTextSize(14);
            // INVISIBLE keeps the underline's space, so the row layout does not shift when the
            // selection changes.
            line.setVisibility(View.INVISIBLE);
            tvName.setTextColor(ContextCompat.getColor(context,R.color.text_gray));
        }
    }
}
