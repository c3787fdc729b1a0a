/*
 * Renders case detail rows, each with a title, a description and a three-column grid of attachment
 * images, and opens a preview when an image is tapped. convert builds a path list from the item's
 * attachments and hands it to a new CaseDetailImgAdapter for the nested RecyclerView. It wires
 * that adapter's item clicks to prewView, which puts the list and the tapped path into an Intent
 * for PreviewActivity.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.activity.common.PreviewActivity;
import com.mw.health.mvc.bean.costology.CaseDetailBean;
import com.mw.health.view.GridSpacesItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaseDetailCosAdapter extends BaseQuickAdapter<CaseDetailBean, BaseViewHolder> {
    Context context;
    /**
     * Holds the image adapter of the row bound most recently, since each convert call replaces it.
     */
    CaseDetailImgAdapter imgAdapter;

    public CaseDetailCosAdapter(int layoutResId, @Nullable List<CaseDetailBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseDetailBean item) {
        // Clicks on tv_show_all go to the child-click listener registered on this adapter and are
        // not handled here.
        helper.addOnClickListener(R.id.tv_show_all);
        helper.setText(R.id.tv_case_title, item.getTitle());
        helper.setText(R.id.tv_case_desc, item.getDetails());
        RecyclerView mRecyclerView = helper.getView(R.id.rv_case_detail);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        mRecyclerView.setHasFixedSize(true);
        // Row views are recycled, so the decoration is stored as a tag on the nested RecyclerView
        // and added only once. Without this check, each rebind would stack another decoration and
        // the spacing would add up.
        if (mRecyclerView.getTag(R.id.rv_case_detail) == null) {
            GridSpacesItemDecoration decoration = new GridSpacesItemDecoration(10, true);
            mRecyclerView.addItemDecoration(decoration);
            mRecyclerView.setTag(R.id.rv_case_detail, decoration);
        }
        // Paths are collected in attachment order, so grid position i matches imgList index i,
        // which prewView relies on.
        List<String> imgList = new ArrayList<>();
        for (int i = 0; i < item.getMwAttachmentsList().size(); i++) {
            imgList.add(item.getMwAttachmentsList().get(i).getPaths());
        }
        imgAdapter = new CaseDetailImgAdapter(R.layout.item_case_detail_picture, imgList, context);
        mRecyclerView.setAdapter(imgAdapter);
        imgAdapter.setOnItemClickListener((adapter, view, position) -> prewView(imgList, position));
    }
    private void prewView(List<String> mImagesTmp, int position) {
        List<String> mImages = new ArrayList<>();
        if (mImages.size() != 0) {
            mImages.clear();
        }
        mImages.addAll(mImagesTmp);
        // The tapped path is checked, then sent as the image to show first. An empty path starts
        // nothing.
        String requestID = mImagesTmp.get(position);
        boolean deleteAble = false;
        if (TextUtils.isEmpty(requestID)) {
            return;
        }
        if (mImagesTmp.size() != 0) {
            Intent start = new Intent(context, PreviewActivity.class);
            start.putExtra("deletable", deleteAble);
            start.putExtra("images", (Serializable) mImages);
            start.putExtra("first_show", requestID);
            context.startActivity(start);
        }
    }
}
