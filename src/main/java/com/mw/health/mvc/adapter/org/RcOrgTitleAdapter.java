/*
 * Binds RecommentOrgTitleBean names into tag views. On every bind it also sets a red rounded
 * background drawable and red text colour, both resolved from the stored context, so the look does
 * not rest on the layout's styling.
 */
package com.mw.health.mvc.adapter.org;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.org.RecommentOrgTitleBean;

import java.util.List;

public class RcOrgTitleAdapter extends BaseQuickAdapter<RecommentOrgTitleBean,BaseViewHolder> {
    Context context;
    /**
     * The context must be non-null, since convert resolves the drawable and colour from it on each
     * bind.
     */
    public RcOrgTitleAdapter(@NonNull Context context, int layoutResId, List<RecommentOrgTitleBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommentOrgTitleBean item) {
        TextView tv = helper.getView(R.id.tv_tag_title);
        tv.setBackground(ContextCompat.getDrawable(context,R.drawable.red_radius26_solid_shape));
        tv.setTextColor(ContextCompat.getColor(context,R.color.new_red));
        tv.setText(item.getName());
    }
}
