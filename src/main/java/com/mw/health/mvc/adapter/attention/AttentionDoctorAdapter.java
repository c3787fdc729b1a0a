/*
 * Binds each doctor bean into a list row: selection marker, name, title, hospital, department, a
 * "good for" text, avatar and a five-star rating. The flag stored by setEditType is read on every
 * bind to show or hide the choose area, and the check image mirrors isChoose. Visibility is set in
 * both branches of each check because rows are recycled and would otherwise keep a previous item's
 * state. The rating string becomes a count that picks how many star images use the filled
 * drawable.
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
import com.mw.health.mvc.bean.attention.AttentionDoctorBean;
import com.mw.health.util.GlideUtils;

import java.util.List;
import java.util.Objects;

public class AttentionDoctorAdapter extends BaseQuickAdapter<AttentionDoctorBean, BaseViewHolder> {
    Context context;
    /**
     * Edit-mode flag. convert reads it at bind time, so toggling it needs the rows rebound before
     * the choose area appears or disappears.
     */
    boolean type = false;

    public AttentionDoctorAdapter(@NonNull Context context, int layoutResId, @Nullable List<AttentionDoctorBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Stores the flag only. The caller must trigger a rebind, for example by notifying the
     * adapter, before visible rows change.
     */
    public void setEditType(boolean t) {
        this.type = t;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionDoctorBean item) {

        // Registers the choose area with the base adapter's child-click listener so the hosting
        // screen handles selection.
        helper.addOnClickListener(R.id.ll_attention_choose);
        if (type) {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }
        ImageView img = helper.getView(R.id.iv_check_img);
        if (item.isChoose) {
            img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choosen));
        } else {
            img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choose));
        }
        helper.setText(R.id.tv_doctor_name, item.getName());
        helper.setText(R.id.tv_doctor_job, item.getLevel());
        helper.setText(R.id.tv_hospital_name, item.getHospitalName());
        // The hospital text is set first and then hidden when it is null or empty, so the row
        // shows no blank line for it.
        if (TextUtils.isEmpty(item.getHospitalName()))
            helper.getView(R.id.tv_hospital_name).setVisibility(View.GONE);
        else
            helper.getView(R.id.tv_hospital_name).setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_section_name, item.getDepartmentName());
        // The good-for block is hidden and cleared when the raw item text is null or empty.
        if (!TextUtils.isEmpty(item.getMwDoctorItems())) {

            // strip the JSON array brackets and quotes to get a plain list
            String good_for = item.getMwDoctorItems().replace("[", "").replace("]", "").replace("\"", "");
            // After stripping, ["a","b"] becomes a,b, while [] or [""] becomes empty and falls
            // into the hidden branch.
            if (!TextUtils.isEmpty(good_for)) {
                helper.getView(R.id.lt_good_for).setVisibility(View.VISIBLE);
                // The fixed label prefix is put in front of the joined list.
                helper.setText(R.id.tv_good_for, "擅长 : " + good_for);
            } else {
                helper.getView(R.id.lt_good_for).setVisibility(View.GONE);
                helper.setText(R.id.tv_good_for, "");
            }
        } else {
            helper.getView(R.id.lt_good_for).setVisibility(View.GONE);
            helper.setText(R.id.tv_good_for, "");
        }
        // Defaults to zero stars when the rating text is null or empty. Non-empty text must be a
        // decimal integer, since Integer.valueOf throws NumberFormatException otherwise.
        int starCount = 0;
        if (!TextUtils.isEmpty(item.getStarCount())) {
            starCount = Integer.valueOf(item.getStarCount());
        }
        // The last argument is true only when sex is exactly "0". A null sex gives false without
        // throwing because the literal is the receiver of equals.
        GlideUtils.loadDoctorHeaderView(context, item.getHeadPortrait(), (ImageView) helper.getView(R.id.iv_doctor_img),"0".equals(item.getSex()));
        // Each case sets the first n stars to the used drawable and the rest to the normal one, so
        // a count of 3 fills stars 1 to 3 and leaves 4 and 5 normal. Objects.requireNonNull throws
        // if a drawable lookup returns null, so null is never passed to the view.
        switch (starCount) {
            // Zero, which is also what a missing rating gives, shows all five stars in the normal
            // state.
            case 0:
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));

                break;
            // One star: only the first uses the filled drawable.
            case 1:
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            case 2:
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));

                break;
            case 3:
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            case 4:
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            // Five is the highest handled count and fills every star.
            case 5:
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                break;
        }
    }
}
