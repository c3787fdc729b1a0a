/*
 * Feeds an indexed, letter-grouped city list. The indexable library asks for title holders for
 * index headers and content holders for cities, and this adapter inflates a separate layout for
 * each. Header rows show the index string the library passes in. City rows show the name and the
 * id.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.bean.CityBean;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CityAdapter extends IndexableAdapter<CityBean> {

    private LayoutInflater mInflater;

    /**
     * Only the inflater is kept; no list is given here, so the data reaches the adapter some other
     * way.
     */
    public CityAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_ill_index, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds because onCreateTitleViewHolder always returns an IndexVH.
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityBean entity) {
        // The cast holds because onCreateContentViewHolder always returns a ContentVH.
        ContentVH contentVH = (ContentVH) holder;
        contentVH.tvName.setText(entity.getName());
        // The second text view, tv_mobile, shows the city id.
        contentVH.tvMobile.setText(entity.getId());
    }

    /**
     * Keeps the header text view so that binding does no view lookup.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Keeps the two text views of a city row, found once when the row is created.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMobile;

        public ContentVH(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvMobile = (TextView) itemView.findViewById(R.id.tv_mobile);
        }
    }
}
