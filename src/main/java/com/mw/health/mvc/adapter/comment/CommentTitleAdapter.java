/*
 * Binds CommentTitleBean tabs: each row's text view shows getNameAndCount, and its background
 * switches between two red rounded shapes depending on isChoose.
 */
package com.mw.health.mvc.adapter.comment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.comment.CommentTitleBean;

import java.util.List;

public class CommentTitleAdapter extends BaseQuickAdapter<CommentTitleBean, BaseViewHolder> {
    Context context ;
    public CommentTitleAdapter(int layoutResId, @Nullable List<CommentTitleBean> data,Context context) {
        super(layoutResId, data);
        this.context = context ;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentTitleBean item) {
        TextView titleView = helper.getView(R.id.tv_comment_title) ;
        titleView.setText(item.getNameAndCount());
        // Both states set a drawable so a recycled row never keeps another item's highlight; the
        // selection lives in the bean, and changing it needs a rebind to appear.
        if(item.isChoose()){
            titleView.setBackground(ContextCompat.getDrawable(context , R.drawable.red_radius24_solid_40red_shape)) ;
        }else{
            titleView.setBackground(ContextCompat.getDrawable(context , R.drawable.red_radius24_solid_1ared_shape)) ;
        }
    }
}
