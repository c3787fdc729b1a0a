/*
 * Shows MCRBean kinds as selectable tag chips. convert writes the kind name and styles each chip
 * from the item's isChoose flag, so changing the selection means updating those flags and
 * refreshing the adapter.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.costology.MCRBean;

import java.util.List;

public class CosmetologyProjectAdapter extends BaseQuickAdapter<MCRBean, BaseViewHolder> {
    Context context;
    public CosmetologyProjectAdapter(@NonNull Context context,int layoutResId, List<MCRBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Both branches set the background and the text colour, so a recycled chip never keeps the
     * other state's style. A chosen chip gets the solid red drawable with white text; an unchosen
     * chip gets the other drawable with new_red text.
     */
    @Override
    protected void convert(BaseViewHolder helper, MCRBean item) {
        TextView tv_tag_title = helper.getView(R.id.tv_tag_title);
        helper.setText(R.id.tv_tag_title,item.getKindName());
        if (item.isChoose()) {
            tv_tag_title.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius26_solid_red_shape));
            tv_tag_title.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else{
            tv_tag_title.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius26_solid_shape));
            tv_tag_title.setTextColor(ContextCompat.getColor(context,R.color.new_red));
        }
    }
}
