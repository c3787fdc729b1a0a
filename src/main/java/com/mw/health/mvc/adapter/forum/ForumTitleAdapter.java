/*
 * Renders selectable tabs from ForumRecommendTitleBean items, each showing its dict name and
 * styled by the item's choosen flag: a chosen tab gets black text and a red underline made
 * visible, any other gets gray text and a hidden underline. Selection lives in the beans, so
 * changing the highlight means updating the flags and rebinding the rows.
 */
package com.mw.health.mvc.adapter.forum;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.forum.ForumRecommendTitleBean;

import java.util.List;

public class ForumTitleAdapter extends BaseQuickAdapter<ForumRecommendTitleBean,BaseViewHolder> {

    Context context;


    public ForumTitleAdapter(int layoutResId, @Nullable List<ForumRecommendTitleBean> data,Context context) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ForumRecommendTitleBean item) {
        TextView tvName= (TextView) helper.getView(R.id.tv_recommend_title_txt);
        View line=helper.getView(R.id.v_recommend_title);
        tvName.setText(item.getDictName());
        // Both branches set color and underline visibility, so a recycled row never keeps the look
        // of the tab it showed before.
        if(item.isChoosen()){
            tvName.setTextColor(ContextCompat.getColor(context,R.color.text_black));
            line.setBackgroundColor(ContextCompat.getColor(context,R.color.new_red));
            line.setVisibility(View.VISIBLE);
        }else {
            tvName.setTextColor(ContextCompat.getColor(context,R.color.text_gray));
            // INVISIBLE rather than GONE keeps the underline's space, so the row layout does not
            // shift when a tab changes state.
            line.setVisibility(View.INVISIBLE);
        }
    }
}
