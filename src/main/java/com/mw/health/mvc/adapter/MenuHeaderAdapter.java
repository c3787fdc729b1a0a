/*
 * Supplies the hot-city header of an indexable city list, with one content row per HotCityBean.
 * Each row shows the bean's city name and a grid of that bean's cities. Taps are not handled here:
 * both click listeners post messages to the Handler given at construction, so whoever owns that
 * Handler decides what a tap does.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.bean.HotCityBean;
import com.mw.health.view.MyGridView;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

public class MenuHeaderAdapter extends IndexableHeaderAdapter<HotCityBean> {
    Context context;
    Handler handler;

    public MenuHeaderAdapter(String index, String title, List<HotCityBean> datas,Context context,Handler handler) {
        super(index, title, datas);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.header_address_layout, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, HotCityBean entity) {
        VH vh = (VH) holder;
        vh.tv.setText(entity.getCityName());
        // A new HotCityAdapter is built on every bind, so the grid always shows the cities of the
        // bean currently bound.
        HotCityAdapter adapter = new HotCityAdapter(context,entity.getCityBeans());
        vh.gv_hot_city.setAdapter(adapter);

        vh.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message.obtain reuses a pooled message. Here what = 15 marks a tap on the city
                // name.
                Message msg = Message.obtain();
                msg.what = 15;
                handler.sendMessage(msg);
            }
        });
        vh.gv_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Message msg = Message.obtain();
                // Here what = 25 marks a tap in the grid, and arg1 carries the tapped position,
                // for example 0 for the first city.
                msg.what = 25;
                msg.arg1 = i;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemViewType() {
        // Every content row of this header reports view type 1.
        return 1;
    }

    private class VH extends RecyclerView.ViewHolder {
        private TextView tv;
        private LinearLayout ll_hot_city;
        private MyGridView gv_hot_city;

        public VH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_location_city);
            ll_hot_city = (LinearLayout) itemView.findViewById(R.id.ll_hot_city);
            gv_hot_city = (MyGridView) itemView.findViewById(R.id.gv_hot_city);
        }
    }
}
