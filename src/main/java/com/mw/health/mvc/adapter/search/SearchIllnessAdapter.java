package com.mw.health.mvc.adapter.search;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.IllBean;
import com.mw.health.util.Tools;

import java.util.List;

public class SearchIllnessAdapter extends BaseQuickAdapter<IllBean, BaseViewHolder> {
    String key = "";
    Context context;
    public SearchIllnessAdapter(int layoutResId,@Nullable List<IllBean> list, Context context) {
        super(layoutResId,list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IllBean item) {
        helper.setVisible(R.id.ll_header_title,true);
        // Colour and keyword text are applied only for a non-empty name; otherwise the text is cleared. The colour is set on each bind,
        // before the keyword text.
        if( !TextUtils.isEmpty(item.getName())){
            helper.setTextColor(R.id.tv_omp_title,ContextCompat.getColor(context,R.color.text_black));
            helper.setText(R.id.tv_omp_title, Tools.putKeyWordStr(key,item.getName(),context));
        } else {
            helper.setText(R.id.tv_omp_title, "");
        }
    }

    /**
     * Does not rebind. Call a notify method afterwards so rows already shown use the new key.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
