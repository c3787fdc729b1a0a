/*
 * Binds each illness bean into a list row: selection marker, name, up to three department labels
 * and a summary. The department labels come from splitting a comma-separated string. All three
 * label views are hidden first and shown again one by one, so a recycled row never keeps labels
 * from a previous item. Edit mode and selection work through setEditType and isChoose, and taps on
 * the choose area go to the base adapter's child-click listener.
 */
package com.mw.health.mvc.adapter.attention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionIllBean;
import com.mw.health.util.Tools;

import java.util.List;

public class AttentionIllAdapter extends BaseQuickAdapter<AttentionIllBean, BaseViewHolder> {
    Context context;
    /**
     * Edit-mode flag read during each bind to show or hide the choose area.
     */
    boolean type = false;

    public AttentionIllAdapter(@NonNull Context context, int layoutResId, @Nullable List<AttentionIllBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Stores the flag only. It takes effect when rows are next bound.
     */
    public void setEditType(boolean t) {
        this.type = t;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionIllBean item) {
        helper.addOnClickListener(R.id.ll_attention_choose);

        if (type) {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }
        ImageView img = (ImageView) (helper.getView(R.id.iv_check_img));
        if (item.isChoose) {
            img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choosen));
        } else {
            img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choose));
        }
        helper.setText(R.id.tv_ill_name,item.getName());
        // Resetting all three labels before filling them clears labels left over when a row is
        // reused for an item with fewer departments.
        helper.getView(R.id.tv_sec_txt1).setVisibility(View.GONE);
        helper.getView(R.id.tv_sec_txt2).setVisibility(View.GONE);
        helper.getView(R.id.tv_sec_txt3).setVisibility(View.GONE);
        if(!TextUtils.isEmpty(item.departmentName)) {
            // For example, "A,B" yields two entries, so labels 1 and 2 show A and B and label 3
            // stays hidden. A fourth entry or later is skipped by the break.
            String[] sec = item.departmentName.split(",");
            // at most three department labels are shown
            for (int i = 0; i < sec.length; i++) {
                if (i == 3) break;
                switch (i) {
                    case 0:
                        helper.setText(R.id.tv_sec_txt1, (sec[0]));
                        helper.getView(R.id.tv_sec_txt1).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        helper.setText(R.id.tv_sec_txt2, sec[1]);
                        helper.getView(R.id.tv_sec_txt2).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        helper.setText(R.id.tv_sec_txt3, (sec[2]));
                        helper.getView(R.id.tv_sec_txt3).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // A null or empty summary clears tv_ill_desc. Otherwise the text goes through
        // Tools.trim first.
        if(!TextUtils.isEmpty(item.getSummary())) {
            helper.setText(R.id.tv_ill_desc, Tools.trim(item.getSummary()));
        } else {
            helper.setText(R.id.tv_ill_desc, "");
        }

    }
}
