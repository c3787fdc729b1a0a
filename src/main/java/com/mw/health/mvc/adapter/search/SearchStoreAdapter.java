/*
 * Adapter over SearchStoreBean items whose convert writes nothing, so each row shows its layout as
 * inflated. The Context argument is accepted but not kept.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.bean.search.SearchStoreBean;

import java.util.List;

public class SearchStoreAdapter extends BaseQuickAdapter<SearchStoreBean, BaseViewHolder> {
    public SearchStoreAdapter(Context context, int layoutResId, List<SearchStoreBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchStoreBean item) {

    }
}
