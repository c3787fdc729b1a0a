/*
 * Adapts a list of CommentBean items to a RecyclerView through BaseQuickAdapter and keeps the
 * supplied Context in a field; the constructor passes only the data list to the base class, with
 * no layout id.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.mvc.bean.CommentBean;

import java.util.List;

public class RecordDetailAdapter extends BaseQuickAdapter<CommentBean,BaseViewHolder> {

    Context context;
    public RecordDetailAdapter(Context content,List<CommentBean> data) {
        super(data);
        this.context = content;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {

    }

}
