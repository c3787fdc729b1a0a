/*
 * Binds MaterialFile items to the caller's row layout. The only thing it sets on a row is a
 * clickable delete icon, whose taps reach the adapter's child-click listener.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.MaterialFile;

import java.util.List;

public class AlbumChooseAdapter extends BaseQuickAdapter<MaterialFile,BaseViewHolder>{
    Context context ;
    public AlbumChooseAdapter(@NonNull Context context, int layoutResId, @Nullable List<MaterialFile> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialFile item) {
        // Registering the id makes the base adapter send taps on the delete icon to its item-child
        // click listener with the row position.
        helper.addOnClickListener(R.id.iv_choose_delete);
    }
}
