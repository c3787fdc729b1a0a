/*
 * Binds a row of recommendation tab titles, drawing the chosen tab with dark text and a visible
 * red underline and the rest with gray text.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.TitleBean;

import java.util.List;

public class RecommendTitleAdapter extends BaseQuickAdapter<TitleBean, BaseViewHolder> {

    /**
     * Set only by setIndex; convert reads each bean's isChoosen flag rather than this value.
     */
    int index = 0;
    Context context;

    public RecommendTitleAdapter(int layoutResId, @Nullable List<TitleBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TitleBean item) {
        TextView title = helper.getView(R.id.tv_recommend_title_txt);
        View line = helper.getView(R.id.v_recommend_title);
        title.setText(item.getName());

        // Unchosen tabs make the underline INVISIBLE rather than GONE, so it keeps its space and
        // titles do not shift when the choice moves.
        if (item.isChoosen()) {
            title.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.new_red));
            line.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            line.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Stores the index and rebinds every row. The highlight comes from the beans' isChoosen flags,
     * so those must already be updated when this is called.
     */
    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

}
