// Stand-in for the dropdown filter-menu library com.mv.health.filter (not served by any registry).
package com.mv.health.filter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mv.health.R;
import com.mv.health.filter.view.FilterCheckedTextView;

import java.util.List;

/** List rows of FilterCheckedTextView showing provideText(item). */
public abstract class SimpleTextAdapter<T> extends BaseAdapter {
    protected final Context context;
    private List<T> list;

    public SimpleTextAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public abstract String provideText(T t);

    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView tv = (FilterCheckedTextView) convertView;
        if (tv == null) {
            tv = new FilterCheckedTextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(ContextCompat.getColorStateList(context, R.color.filter_text));
            initCheckedTextView(tv);
        }
        tv.setText(provideText(getItem(position)));
        return tv;
    }
}
