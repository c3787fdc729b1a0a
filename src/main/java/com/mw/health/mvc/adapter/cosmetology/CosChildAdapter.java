/*
 * Binds CosChildBean items to organization rows with a picture, name, distance, town, a
 * verification badge, a five-star rating and up to three label chips. convert fills these in that
 * order and ends by calling setLabels for the chips. Text fields are written only when the bean's
 * value is non-empty. The badge, stars and chips are set on every bind for every possible value,
 * so a recycled row does not keep them from an earlier item.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.costology.CosChildBean;
import com.mw.health.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class CosChildAdapter extends BaseQuickAdapter<CosChildBean, BaseViewHolder> {
    /**
     * Context used to load images and to resolve the star drawables.
     */
    Context context;

    public CosChildAdapter(Context context, int layoutResId, List<CosChildBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CosChildBean item) {
        ImageView icImg = helper.getView(R.id.iv_org_img);
        // The big image goes through GlideUtils.loadCircleView with 4 as the last argument, the
        // same call the other adapters here use for pictures.
        GlideUtils.loadCircleView(context, item.getImageBig(), icImg, 4);
        // A null or empty name, distance or town leaves that TextView's current text as it is
        // rather than clearing it.
        if (!TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_org_name, item.getName());
        }
        if (!TextUtils.isEmpty(item.getDistance())) {
            helper.setText(R.id.tv_org_distance, item.getDistance());
        }
        if (!TextUtils.isEmpty(item.getTownName())) {
            helper.setText(R.id.tv_org_address, item.getTownName());
        }
        /**
         * ----------------------------- 设置认证标识 ----------------
         */
        if (!TextUtils.isEmpty(item.getIdentification())) {
            // Any non-empty identification value shows the badge, but the value itself is not
            // displayed. A null or empty value sets the badge to GONE, so it takes no space.
            TextView tvVType = helper.getView(R.id.tv_v_type);
            tvVType.setVisibility(View.VISIBLE);
        } else {
            TextView tvVType = helper.getView(R.id.tv_v_type);
            tvVType.setVisibility(View.GONE);
        }
        /**
         *------------------------------- 设置点评星星 ---------------------------------
         */
        ImageView iv_star_1 = (ImageView) helper.getView(R.id.iv_star_1);
        ImageView iv_star_2 = (ImageView) helper.getView(R.id.iv_star_2);
        ImageView iv_star_3 = (ImageView) helper.getView(R.id.iv_star_3);
        ImageView iv_star_4 = (ImageView) helper.getView(R.id.iv_star_4);
        ImageView iv_star_5 = (ImageView) helper.getView(R.id.iv_star_5);
        // Each case from 1 to 5 sets all five stars, filled up to the count and empty after it.
        // For example, 3 gives filled, filled, filled, empty, empty. Zero, negative values and
        // anything above 5 fall to default and show five empty stars.
        switch (item.getStarCount()) {
            case 1: {
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            }
            case 2: {
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            }
            case 3: {
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            }
            case 4: {
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            }
            case 5: {
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                break;
            }
            default: {
                iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                break;
            }
        }
        setLabels(helper, item.getOrgLabel());
    }
    /**
     * Shows the first three labels in tv_org_type_1 to tv_org_type_3. All three are hidden first,
     * so a row with fewer labels leaves the unused chips hidden. For example, two labels show
     * chips 1 and 2 and leave chip 3 GONE, and five labels show only the first three.
     */
    private void setLabels(BaseViewHolder holder, ArrayList<String> orgLable) {
        TextView tvType1 = holder.getView(R.id.tv_org_type_1);
        TextView tvType2 = holder.getView(R.id.tv_org_type_2);
        TextView tvType3 = holder.getView(R.id.tv_org_type_3);
        tvType1.setVisibility(View.GONE);
        tvType2.setVisibility(View.GONE);
        tvType3.setVisibility(View.GONE);
        // A null list counts as empty, so the early return leaves all three chips hidden.
        int size = orgLable == null ? 0 : orgLable.size();
        if (size == 0) {
            return;
        }
        // The checks are cumulative, not exclusive: size 3 passes all three and fills every chip.
        if (size >= 1) {
            tvType1.setText(orgLable.get(0));
            tvType1.setVisibility(View.VISIBLE);
        }
        if (size >= 2) {
            tvType2.setText(orgLable.get(1));
            tvType2.setVisibility(View.VISIBLE);
        }
        if (size >= 3) {
            tvType3.setText(orgLable.get(2));
            tvType3.setVisibility(View.VISIBLE);
        }
    }
}
