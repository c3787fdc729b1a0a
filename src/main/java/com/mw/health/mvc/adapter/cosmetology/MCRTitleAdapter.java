/*
 * Renders MCRBean kinds as title tabs. convert sets each tab's text and, from the item's isChoose
 * flag, its text colour and whether the underline view shows. setIndex stores an index and calls
 * notifyDataSetChanged so every visible tab is rebound. The styling reads only each item's
 * isChoose flag, so callers set those flags to move the highlight.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.costology.MCRBean;

import java.util.List;

public class MCRTitleAdapter extends BaseQuickAdapter<MCRBean, BaseViewHolder> {
    Context context;
    int index = 0;
    public MCRTitleAdapter(int layoutResId, @Nullable List<MCRBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MCRBean item) {
        TextView tv_recommend_title_txt = helper.getView(R.id.tv_recommend_title_txt);
        View v_recommend_title = helper.getView(R.id.v_recommend_title);
        tv_recommend_title_txt.setText(item.getKindName());

        // The chosen tab gets black text and a visible new_red underline. Other tabs turn gray and
        // the underline becomes INVISIBLE, which keeps its space so the tab height is the same in
        // both states.
        if (item.isChoose()){
            tv_recommend_title_txt.setTextColor(ContextCompat.getColor(context,R.color.text_black));
            v_recommend_title.setBackgroundColor(ContextCompat.getColor(context,R.color.new_red));
            v_recommend_title.setVisibility(View.VISIBLE);
        }else{
            tv_recommend_title_txt.setTextColor(ContextCompat.getColor(context,R.color.text_gray));
            v_recommend_title.setVisibility(View.INVISIBLE);
        }
    }

    public void setIndex(int index){
        this.index = index;
        notifyDataSetChanged();
    }
}
