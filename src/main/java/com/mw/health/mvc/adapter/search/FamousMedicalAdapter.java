/*
 * Binds OrgTitleBean search results. The name goes through Tools.putKeyWordStr with the current
 * key and context, and the labels and organization kind fill two further text views.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.search.OrgTitleBean;
import com.mw.health.util.Tools;

import java.util.List;

public class FamousMedicalAdapter extends BaseQuickAdapter<OrgTitleBean,BaseViewHolder> {
    String key = "";
    Context context;
    public FamousMedicalAdapter(Context context, int layoutResId, List<OrgTitleBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrgTitleBean item) {
        helper.setVisible(R.id.tv_omp_title,true);
        helper.setText(R.id.tv_omp_title, Tools.putKeyWordStr(key,item.getName(),context));
        helper.setText(R.id.tv_omp_type,item.getLabels());
        helper.setText(R.id.tv_omp_type_name,item.getOrganizationKind());
    }


    /**
     * Only stores the key, which starts empty. Call it before setting or notifying data so the
     * rebind picks up the new key.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
