/*
 * Renders refund reason rows. Each row shows the reason name, a chosen or unchosen icon taken from
 * the item's choose flag, and an extra other-reason text view for one reason id only. Selection
 * state lives in the beans, so a caller changes isChoose and then refreshes the adapter.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.order.ReasonBean;

import java.util.List;

public class ApplyRefundAdapter extends BaseQuickAdapter<ReasonBean,BaseViewHolder> {
    Context context ;
    public ApplyRefundAdapter(int layoutResId, @Nullable List<ReasonBean> data ,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReasonBean item) {
        helper.setText(R.id.tv_reason_title,item.getDictName());
        ImageView img = helper.getView(R.id.iv_reason_choose);
        // Matches one fixed id string, and every other reason hides the view again, since rows are
        // reused. getId must not return null, or this throws.
        if(item.getId().equals("11000206")){
            helper.setVisible(R.id.tv_other_reason,true);
        }else{
            helper.setVisible(R.id.tv_other_reason,false);
        }
        if(item.isChoose()){
            img.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_choosen));
        }else{
            img.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_choose));
        }
    }
}
