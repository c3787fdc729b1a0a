/*
 * Writes each history string unchanged into tv_tag_title. The Context parameter is accepted but
 * not stored, and binding uses only the holder.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public HistoryAdapter(@NonNull Context context, int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_tag_title,item);

    }
}
