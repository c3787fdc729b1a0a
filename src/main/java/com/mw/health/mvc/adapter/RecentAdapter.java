/*
 * Binds recently viewed entries, each row showing a name, an address and a type icon chosen from
 * the entry's three-digit type code.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.RecentBean;

import java.util.List;

public class RecentAdapter extends BaseQuickAdapter<RecentBean, BaseViewHolder> {

    Context context;

    public RecentAdapter(int layoutResId, @Nullable List<RecentBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentBean item) {
        helper.setText(R.id.tv_recent_name, item.getName());
        helper.setText(R.id.tv_recent_address, item.getAddress());

        // Codes 002 and 003 get the illness icon; 004, 006 and 007 the medical icon; 000, 001 and
        // 008 the comment icon. Any other code sets no icon, so a reused row keeps its earlier
        // one. getType must not return null.
        if (item.getType().equals("002") || item.getType().equals("003")) {
            helper.setImageDrawable(R.id.iv_recent_type, ContextCompat.getDrawable(context,R.drawable.icon_recent_ill));
        } else if (item.getType().equals("004") || item.getType().equals("006") || item.getType().equals("007")) {
            helper.setImageDrawable(R.id.iv_recent_type, ContextCompat.getDrawable(context,R.drawable.icon_recent_medical));
        }else if (item.getType().equals("001") || item.getType().equals("000") || item.getType().equals("008")) {
            helper.setImageDrawable(R.id.iv_recent_type, ContextCompat.getDrawable(context,R.drawable.icon_recent_comment));
        }
    }
}
