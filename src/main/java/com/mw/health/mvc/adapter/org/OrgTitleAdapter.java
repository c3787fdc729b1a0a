/*
 * Writes each RecommendOrgTypeBean's name into tv_tag_title and nothing else, so the row's whole
 * appearance comes from the layout.
 */
package com.mw.health.mvc.adapter.org;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.org.RecommendOrgTypeBean;

import java.util.List;

public class OrgTitleAdapter extends BaseQuickAdapter<RecommendOrgTypeBean, BaseViewHolder> {
    public OrgTitleAdapter(int layoutResId, List<RecommendOrgTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendOrgTypeBean item) {
        helper.setText(R.id.tv_tag_title,item.getName());
    }
}
