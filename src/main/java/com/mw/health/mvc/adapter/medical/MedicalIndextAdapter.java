/*
 * Feeds an indexable list of MedicalIndexBean entries through the indexablerv library, which
 * groups entries under index headers and requests header rows and entry rows separately. Header
 * rows inflate item_index_contact and show the index title; entry rows inflate
 * item_medical_info_index and show the entry's title and enterprise in two text views. Each
 * onCreate method returns the holder type that its matching onBind method casts to.
 */
package com.mw.health.mvc.adapter.medical;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.mvc.bean.medical.MedicalIndexBean;

import me.yokeyword.indexablerv.IndexableAdapter;

public class MedicalIndextAdapter extends IndexableAdapter<MedicalIndexBean> {
    private LayoutInflater mInflater;

    public MedicalIndextAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the XML layout params while leaving
        // it to RecyclerView to add the view.
        View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_medical_info_index, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, MedicalIndexBean entity) {
        ContentVH vh = (ContentVH) holder;
        vh.tvName.setText(entity.getTitle());
        // The enterprise text goes into the view with id tv_mobile; the id does not describe what
        // it shows here.
        vh.tvMobile.setText(entity.getEnterprise());
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMobile;

        /**
         * Both text views are looked up once when the holder is created, so binding only sets
         * text.
         */
        public ContentVH(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvMobile = (TextView) itemView.findViewById(R.id.tv_mobile);
        }
    }
}
