/*
 * Lists departments as selectable rows. Each row shows the name, hides the side image, and paints
 * the chosen row white while the others take the split-line color. The bean's flag decides which
 * row is chosen, and the caller sets it.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.SectionInquiryBean;

import java.util.List;

public class FamousDepartmentAdapter extends BaseQuickAdapter<SectionInquiryBean,BaseViewHolder>{
    Context context ;
    public FamousDepartmentAdapter(int layoutResId, @Nullable List<SectionInquiryBean> data ,Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionInquiryBean item) {
        TextView name = helper.getView(R.id.tv_section_name);
        name.setText(item.getName());
        ImageView img = helper.getView(R.id.iv_image_section);
        // INVISIBLE keeps the image's space in the layout, so names line up across rows.
        img.setVisibility(View.INVISIBLE);
        // Both branches set a background, so a reused row shows only the current item's state.
        if(item.isIschoose()){
            helper.getView(R.id.ll_section).setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }else{
            helper.getView(R.id.ll_section).setBackgroundColor(ContextCompat.getColor(context,R.color.split_line));
        }
    }
}
