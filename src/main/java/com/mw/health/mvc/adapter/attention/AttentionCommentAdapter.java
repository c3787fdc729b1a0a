/*
 * Binds each comment bean into a list row: reviewer name, comment text, parent name, a video
 * marker, an attachment thumbnail and a user avatar. The flag stored by setEditType decides on
 * every bind whether the selection area is shown, and the check image follows the bean's isChoose
 * field. Clicks on that area go through the base adapter's child-click mechanism and are not
 * handled in this class.
 */
package com.mw.health.mvc.adapter.attention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionCommentBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class AttentionCommentAdapter extends BaseQuickAdapter<AttentionCommentBean, BaseViewHolder> {
    Context context;
    /**
     * Edit-mode flag read during each bind, so changing it affects a row only when that row is
     * bound again.
     */
    boolean type = false;

    public AttentionCommentAdapter(@NonNull Context context, int layoutResId, @Nullable List<AttentionCommentBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setEditType(boolean t) {
        this.type = t;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionCommentBean item) {

        // Registers the choose area with the base adapter's child-click listener, so the hosting
        // screen receives the tap and toggles selection.
        helper.addOnClickListener(R.id.ll_attention_choose);
        if (type) {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }
        ImageView img = (ImageView) (helper.getView(R.id.iv_check_img));
        if (item.isChoose) {
            img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choosen));
        } else {
            img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choose));
        }

        helper.setText(R.id.tv_comment_name, item.getUserName());
        helper.setText(R.id.tv_case_comment_detail, item.getDeteils());
        helper.setText(R.id.tv_case_comment_pname, item.getParentName());
        // Only kinds equal to "1" shows the video marker. Both branches set visibility so a
        // recycled row never keeps the previous item's state.
        if (item.getKinds().equals("1")) {
            helper.setVisible(R.id.iv_comment_type_video, true);
        } else {
            helper.setVisible(R.id.iv_comment_type_video, false);
        }
        GlideUtils.loadCircleView(context, item.getAttachment(), (ImageView) helper.getView(R.id.iv_comment_img), 4);
        GlideUtils.loadHeaderView(context, item.getUserImage(), (ImageView) helper.getView(R.id.iv_user_head));
    }
}
