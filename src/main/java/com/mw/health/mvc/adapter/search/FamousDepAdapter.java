/*
 * Binds SectionChildBean names into search rows. Each name goes with the current search key and
 * context through Tools.putKeyWordStr into tv_omp_title, and the header title container is set
 * visible on every bind.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.SectionChildBean;
import com.mw.health.util.Tools;

import java.util.List;

public class FamousDepAdapter extends BaseQuickAdapter<SectionChildBean, BaseViewHolder> {
    String key = "";
    Context context;
    public FamousDepAdapter(Context context, int layoutResId, List<SectionChildBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionChildBean item) {
        helper.setVisible(R.id.ll_header_title,true);
        helper.setText(R.id.tv_omp_title, Tools.putKeyWordStr(key,item.getName(),context));
    }


    /**
     * Does not rebind: rows already shown keep the old key until the adapter is notified or its
     * data is replaced.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
