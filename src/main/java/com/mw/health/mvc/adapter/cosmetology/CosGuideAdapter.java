/*
 * Binds MCRBean entries in two layouts: view type 1 uses the normal layout and view type 2 the
 * other one, both registered in the constructor. Both cases set the kind name and load the icon
 * through GlideUtils.loadHeaderView into different view ids, because each layout names its views
 * differently. A view type other than 1 or 2 binds nothing in convert.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.costology.MCRBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class CosGuideAdapter extends BaseMultiItemQuickAdapter<MCRBean, BaseViewHolder> {
    Context context;

    public CosGuideAdapter(Context context, List<MCRBean> data) {
        super(data);
        this.context = context;
        addItemType(1, R.layout.item_guide_recommend_layout_cos_normal);
        addItemType(2, R.layout.item_guide_recommend_layout_cos_other);
    }

    @Override
    protected void convert(BaseViewHolder helper, MCRBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_guide_recommend_title_name_normal, item.getKindName());
                ImageView imageView = helper.getView(R.id.iv_recommend_header_normal);
                GlideUtils.loadHeaderView(context, item.getIconPath(), imageView);
                break;
            case 2:
                helper.setText(R.id.tv_guide_recommend_title_name_other, item.getKindName());
                ImageView headerImg = helper.getView(R.id.iv_recommend_header_other);
                GlideUtils.loadHeaderView(context, item.getIconPath(), headerImg);
                break;
        }
    }
}
