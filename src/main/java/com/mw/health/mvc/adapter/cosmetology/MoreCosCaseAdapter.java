/*
 * Binds MoreCaseBean items to case rows showing a title, a view count, user info and a
 * before/after image pair loaded through GlideUtils. Both images are registered as child click
 * targets, so the host's item-child click listener receives the tapped view and can tell the
 * before image from the after image by its id.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.costology.MoreCaseBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.RoundCornersTransformation;

import java.util.List;

public class MoreCosCaseAdapter extends BaseQuickAdapter<MoreCaseBean, BaseViewHolder> {
    Context context;

    public MoreCosCaseAdapter(int layoutResId, @Nullable List<MoreCaseBean> data,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreCaseBean item) {
        helper.addOnClickListener(R.id.iv_cosmetology_img1);
        helper.addOnClickListener(R.id.iv_cosmetology_img2);

        helper.setText(R.id.tv_case_project_name,item.getTitle());
        // The count comes from getSeeCountStr as text and is wrapped in the same prefix and suffix
        // used for the view count in the main case list.
        helper.setText(R.id.tv_case_look_num,"浏览 "+item.getSeeCountStr()+" 人次");
        helper.setText(R.id.tv_case_project_user_info,item.getUseinfo());
        // The front image fills the left view with the LEFT corner type, and the after image fills
        // the right view with RIGHT.
        GlideUtils.loadCorner(context, item.getImageFront(), (ImageView) helper.getView(R.id.iv_cosmetology_img1), RoundCornersTransformation.CornerType.LEFT);
        GlideUtils.loadCorner(context, item.getImageAfter(), (ImageView) helper.getView(R.id.iv_cosmetology_img2), RoundCornersTransformation.CornerType.RIGHT);
    }
}
