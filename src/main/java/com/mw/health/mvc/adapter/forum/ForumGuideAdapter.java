/*
 * Binds each ForumTitleBean to one row, showing its kind name in a text view and loading its icon
 * path into the header image through GlideUtils.loadHeaderView.
 */
package com.mw.health.mvc.adapter.forum;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.forum.ForumTitleBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class ForumGuideAdapter extends BaseQuickAdapter<ForumTitleBean,BaseViewHolder> {

    /**
     * Kept from the constructor because the image loader needs a Context on every bind, and
     * convert does not receive one.
     */
    Context context;

    public ForumGuideAdapter(Context context,int layoutResId, @Nullable List<ForumTitleBean> data) {
        super(layoutResId, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ForumTitleBean item) {
        ((TextView) helper.getView(R.id.tv_guide_recommend_title_name)).setText(item.getKindName());
        GlideUtils.loadHeaderView(context,item.getIconPath(),(ImageView)helper.getView(R.id.iv_recommend_header));
    }
}
