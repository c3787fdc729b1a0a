/*
 * Shows a plain list of strings, setting each one into the tvTitle view of the layout passed to
 * the constructor.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;

import java.util.List;

public class IllTypeAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    int mLayoutId;
    Context context ;
    public IllTypeAdapter(Context context,int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        mLayoutId = layoutResId;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row shows the string unchanged, so a null item shows empty text.
        helper.setText(R.id.tvTitle,item);
    }
}
