/*
 * Fills a list-style view of hot cities with one text view per city name. It reuses convertView
 * when the list offers one and uses the shared ViewHolder helper for the lookup. data and mContext
 * come from IBaseAdapter.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.base.IBaseAdapter;
import com.mw.health.base.ViewHolder;
import com.mw.health.mvc.bean.CityBean;

import java.util.List;

public class HotCityAdapter extends IBaseAdapter<CityBean>{

    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    public HotCityAdapter(Context context, List<CityBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no view to reuse; with a null parent, the
            // root's layout params from XML are dropped.
            convertView = mInflater.inflate(R.layout.item_hot_city, null);
        }
        TextView textView = ViewHolder.get(convertView,
                R.id.tv_hot_city);
        // position indexes straight into data, so the count the base class reports must match the
        // list size.
        textView.setText(data.get(position).getName());
        return convertView;
    }
}
