/*
 * Binds ChooseSearchBean search results into rows that offer a review action. The type code "002"
 * switches the subtitle to hospital, department and dict name, and the image to a doctor header;
 * any other type shows the address and a rounded picture. A date row appears only for a usable
 * date string. Taps on tv_sub_type are routed to the adapter's child-click listener.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.ChooseSearchBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;

public class ChooseSearchAdapter extends BaseQuickAdapter<ChooseSearchBean, BaseViewHolder> {
    private Context context;

    public ChooseSearchAdapter(@NonNull Context context,int layoutResId, List<ChooseSearchBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseSearchBean item) {
        // Registers tv_sub_type for child clicks so the host's item-child listener receives them;
        // its label is a fixed text.
        helper.addOnClickListener(R.id.tv_sub_type)
                .setText(R.id.tv_sub_type,"写点评")
                .setText(R.id.tv_comment_title,item.getName());
        // getType() must not be null, here and in the image branch below, because equals is called
        // on it.
        if (item.getType().equals("002")) {
            helper.setText(R.id.tv_comment_address,item.getHospital()+"  "+item.getDepartment()+"  "+item.getDictName());
        }else {
            helper.setText(R.id.tv_comment_address,item.getAddress());
        }

        helper.getView(R.id.ll_search).setVisibility(View.GONE);
        LinearLayout ll = helper.getView(R.id.ll_search);
        // An empty string, the text "null" or "0" each count as no date and hide the row. Any
        // other string goes to Tools.date2TimeStamp with the pattern "yyyy-MM-dd".
        if(TextUtils.isEmpty(item.getDate()) || item.getDate().equals("null") || "0".equals(item.getDate())){
            ll.setVisibility(View.GONE);
        }else{
            helper.setText(R.id.tv_remand_time, Tools.date2TimeStamp(item.getDate(),"yyyy-MM-dd"));
            ll.setVisibility(View.VISIBLE);
        }

        if(item.getType().equals("002")){
            // Only sex 1 passes true; every other value, including 0, passes false.
            if(item.getSex() == 1){
                GlideUtils.loadDoctorHeaderView(context,item.getImage(),(ImageView)helper.getView(R.id.iv_comment_img),true);
            }else{
                GlideUtils.loadDoctorHeaderView(context,item.getImage(),(ImageView)helper.getView(R.id.iv_comment_img),false);
            }
        }else{
            GlideUtils.loadCircleView(context,item.getImage(),(ImageView)helper.getView(R.id.iv_comment_img),8);
        }


    }
}
