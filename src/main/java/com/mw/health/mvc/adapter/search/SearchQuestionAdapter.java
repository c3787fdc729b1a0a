/*
 * Binds QuestionBean titles, read through getTitile, into tv_omp_title after passing them with the
 * current search key and context to Tools.putKeyWordStr.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.QuestionBean;
import com.mw.health.util.Tools;

import java.util.List;

public class SearchQuestionAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {
    String key = "";
    Context context;
    public SearchQuestionAdapter(int layoutResId,@Nullable List<QuestionBean> list, Context context) {
        super(layoutResId,list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionBean item) {
        helper.setText(R.id.tv_omp_title, Tools.putKeyWordStr( key,item.getTitile(),context));
    }

    /**
     * The key starts empty, and a change affects only rows bound after it, so set it before
     * notifying.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
