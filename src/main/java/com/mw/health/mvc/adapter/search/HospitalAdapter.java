/*
 * Binds HospitalBean search results into organization rows: a rounded image from getImageBig, the
 * name, an optional distance, the town name, a five-star rating and up to three label tags.
 * convert fills the fixed fields and the star switch, then hands the label list to setLabels.
 * Every field is written on each bind, whether data is present or not, because row views are
 * recycled and would otherwise keep the previous hospital's text, stars or labels.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.search.HospitalBean;
import com.mw.health.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面显示的医院布局
 */
public class HospitalAdapter extends BaseQuickAdapter<HospitalBean, BaseViewHolder> {
    /**
     * Held for the GlideUtils load and the ContextCompat drawable lookups in convert, so it must
     * be non-null.
     */
    Context context;
    public HospitalAdapter(Context context, int layoutResId, List<HospitalBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalBean item) {
        GlideUtils.loadCircleView(context,item.getImageBig(), (ImageView) helper.getView(R.id.iv_org_img),5);
        // An empty or null name writes an empty string instead of skipping the call, so a recycled
        // row never shows the previous name. tv_org_address below follows the same rule.
        if (!TextUtils.isEmpty(item.getName())){
            helper.setText(R.id.tv_org_name,item.getName());
        }else{
            helper.setText(R.id.tv_org_name,"");
        }
        // Distance is optional: when it is missing, the view is hidden rather than given blank
        // text.
        if(!TextUtils.isEmpty(item.getDistance())){
            helper.setVisible(R.id.tv_org_distance,true);
            helper.setText(R.id.tv_org_distance,item.getDistance());
        }else{
            helper.setVisible(R.id.tv_org_distance,false);
        }

        if (!TextUtils.isEmpty(item.getTownName())){
            helper.setText(R.id.tv_org_address,item.getTownName());
        }else{
            helper.setText(R.id.tv_org_address,"");
        }
        ImageView iv_star_1 = helper.getView(R.id.iv_star_1);
        ImageView iv_star_2 = helper.getView(R.id.iv_star_2);
        ImageView iv_star_3 = helper.getView(R.id.iv_star_3);
        ImageView iv_star_4 = helper.getView(R.id.iv_star_4);
        ImageView iv_star_5 = helper.getView(R.id.iv_star_5);
        // The star count sets how many of the five stars, left to right, use the filled drawable.
        // For example, 3 fills stars 1 to 3 and leaves 4 and 5 normal. Each case sets all five
        // images, so a recycled row never keeps stars from a higher rating. Any value outside 1 to
        // 5, such as 0, a negative number or 7, falls to default and shows all five normal.
        switch (item.getStarCount()){
            case 1:
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            case 2:
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            case 3:
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            case 4:
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            case 5:
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                break;
            default:
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
        }
        // Labels are applied last; setLabels itself handles a null list.
        setLabels(helper,item.getOrgLabel());
    }

    /**
     * Shows up to three labels in tv_org_type_1 to tv_org_type_3, in list order. All three are
     * hidden first, so a recycled row drops the labels of an earlier item. Each view whose index
     * is below the list size then gets its text and is made visible. A null list counts as size 0.
     * For example, two labels show types 1 and 2 and leave type 3 gone, while five labels show
     * only the first three.
     */
    private void setLabels(BaseViewHolder helper,ArrayList<String> orgLabels) {
        TextView tv_org_type_1 = helper.getView(R.id.tv_org_type_1);
        TextView tv_org_type_2 = helper.getView(R.id.tv_org_type_2);
        TextView tv_org_type_3 = helper.getView(R.id.tv_org_type_3);
        tv_org_type_1.setVisibility(View.GONE);
        tv_org_type_2.setVisibility(View.GONE);
        tv_org_type_3.setVisibility(View.GONE);

        int num = 0;
        if(orgLabels == null){
            num = 0;
        }else{
            num = orgLabels.size();
        }
        // Returning here leaves all three views gone, which is the reset already done above.
        if(num == 0){
            return;
        }
        if(num >= 1){
            tv_org_type_1.setText(orgLabels.get(0));
            tv_org_type_1.setVisibility(View.VISIBLE);
        }
        if(num >= 2){
            tv_org_type_2.setText(orgLabels.get(1));
            tv_org_type_2.setVisibility(View.VISIBLE);
        }
        if(num >= 3){
            tv_org_type_3.setText(orgLabels.get(2));
            tv_org_type_3.setVisibility(View.VISIBLE);
        }
    }
}
