/*
 * Binds NutTitleBean items into title rows through BaseQuickAdapter. Each bind writes the dict
 * name and styles the row as chosen or not from that item's own isChoosen flag. setIndex records a
 * position and then forces every row to rebind.
 */
package com.mw.health.mvc.adapter.nut;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.nut.NutTitleBean;

import java.util.List;

public class NutTitleAdapter extends BaseQuickAdapter<NutTitleBean,BaseViewHolder>{
    int index = 0;
    Context context;
    public NutTitleAdapter(int layoutResId, @Nullable List<NutTitleBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NutTitleBean item) {
        TextView tv_recommend = (TextView)helper.getView(R.id.tv_recommend_title_txt);
        View v_recommend = helper.getView(R.id.v_recommend_title);
        tv_recommend.setText(item.getDictName());

        // Both branches set the text colour and the indicator's visibility because rows are
        // recycled. INVISIBLE keeps the indicator's layout space reserved.
        if(item.isChoosen()){
            tv_recommend.setTextColor(ContextCompat.getColor(context, R.color.text_black));
            v_recommend.setBackgroundColor(ContextCompat.getColor(context, R.color.new_red));
            v_recommend.setVisibility(View.VISIBLE);
        }else{
            tv_recommend.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            v_recommend.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Changes no isChoosen flag; it only stores the position and rebinds all rows, so update the
     * flags first.
     */
    public void setIndex(int nowIndex) {
        index = nowIndex;
        notifyDataSetChanged();
    }
}
