package com.mw.health.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list; subclasses write getView. mContext and data are set before the
 * subclass's field initialisers run.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> data;

    public IBaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
