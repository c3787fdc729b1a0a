/*
 * Binds CommentScoreChildBean chips: each row's text view shows getName and gets the red rounded
 * background when isIschoose is true, and the white rounded one otherwise.
 */
package com.mw.health.mvc.adapter.comment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.comment.CommentScoreChildBean;

import java.util.List;

public class CommentScoreAdapter extends BaseQuickAdapter<CommentScoreChildBean, BaseViewHolder> {
    Context context ;
    public CommentScoreAdapter(int layoutResId,  @Nullable List<CommentScoreChildBean> data,Context context) {
        super(layoutResId, data);
        this.context = context ;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentScoreChildBean item) {
        TextView titleView = helper.getView(R.id.tv_comment_score_name) ;
        titleView.setText(item.getName());
        // The background is set in both branches because recycled rows would otherwise keep the
        // previous item's look, and flipping the flag only shows after a rebind.
        if(item.isIschoose()){
            titleView.setBackground(ContextCompat.getDrawable(context , R.drawable.red_radius26_solid_1a80_red_shape)) ;
        }else{
            titleView.setBackground(ContextCompat.getDrawable(context , R.drawable.tg_radius26_solid_w_shape)) ;
        }
    }
}
