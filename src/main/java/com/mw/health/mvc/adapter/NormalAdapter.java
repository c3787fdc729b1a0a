/*
 * Holds a list of MediaBean items for a RecyclerView and inflates item_comment_media for each row.
 * Callers replace the list with setDatas or add to it with addDatas. Both methods then refresh the
 * whole view.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mw.health.R;
import com.mw.health.mvc.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public class NormalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list starts empty, so getItemCount returns 0 before any data is set.
     */
    private List<MediaBean> mDatas = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public NormalAdapter(Context context) {
        this.mContext = context;
    }

    public void addDatas(List<MediaBean> datas) {
        // Appends to whichever list is current, which after setDatas is the caller's own list
        // object.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setDatas(List<MediaBean> datas) {
        // Stores the given list itself rather than a copy, so later changes the caller makes to it
        // change what getItemCount reports.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public List<MediaBean> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_comment_media, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
