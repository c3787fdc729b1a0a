/*
 * Binds each AttentionMedicalBean in the list to one row through BaseQuickAdapter's convert
 * callback, filling a name, a treat line, a price with a placeholder, a circular image, a check
 * icon and a five-star rating. One adapter-wide edit flag, set through setEditType, decides
 * whether the choose area shows on every row. convert reads that flag while binding, so rows
 * already on screen only change once they are rebound. Taps on the choose area are registered as
 * child clicks, so selection handling belongs to whatever child-click listener the owner attaches.
 */
package com.mw.health.mvc.adapter.attention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionMedicalBean;
import com.mw.health.util.GlideUtils;

import java.util.List;
import java.util.Objects;

public class AttentionMedicalAdapter extends BaseQuickAdapter<AttentionMedicalBean, BaseViewHolder> {

    /**
     * Resolves colors and drawables and is handed to the image helper. It is held for as long as
     * the adapter lives.
     */
    Context context;
    /**
     * Edit-mode flag shared by all rows. The default false hides the choose area until
     * setEditType(true) is called.
     */
    boolean type = false;

    /**
     * layoutResId is the row layout the base adapter inflates. It must contain every view id that
     * convert looks up, or getView yields no view for the cast and setVisibility calls.
     */
    public AttentionMedicalAdapter(@NonNull Context context, int layoutResId, List<AttentionMedicalBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Only stores the flag. The caller must trigger a rebind, such as notifyDataSetChanged, for
     * visible rows to show or hide the choose area.
     */
    public void setEditType(boolean type) {
        this.type = type;
    }

    /**
     * Runs for each bound position, including recycled holders. That is why every view is set in
     * both branches: a skipped branch would leave the previous item's text, color or icon on the
     * reused row.
     */
    @Override
    protected void convert(BaseViewHolder helper, AttentionMedicalBean item) {
        // Makes the choose area a child-click target, so a tap on it goes to the item-child-click
        // listener rather than the whole-row click.
        helper.addOnClickListener(R.id.ll_attention_choose);
        helper.setText(R.id.tv_attention_medical_name, item.getTitle());
        helper.setText(R.id.tv_medical_treat, item.getTreat());
        // Compares the exact string, so only "0.00" gets the gray placeholder. "0" or "0.0" take
        // the priced branch, and "12.50" is shown as "¥12.50" in red.
        if ("0.00".equals(item.getPrice())) {
            helper.setText(R.id.tv_medical_price, "暂无");
            helper.setTextColor(R.id.tv_medical_price, ContextCompat.getColor(context, R.color.gray_gray));
        } else {
            helper.setText(R.id.tv_medical_price, "¥" + item.getPrice());
            helper.setTextColor(R.id.tv_medical_price, ContextCompat.getColor(context, R.color.new_red));
        }
        // Sets visibility on every bind to match the shared flag. GONE also removes the area's
        // space from the row layout.
        if (type) {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }
        ImageView ivCheck = (ImageView) helper.getView(R.id.iv_check_img);
        // Reads isChoose directly as a field and sets one of two icons on each bind, so a recycled
        // row never keeps the previous item's check state.
        if (item.isChoose) {
            ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choosen));
        } else {
            ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choose));
        }
        // Image source is getImage(). The nourishment adapter calls the same helper with
        // getImageBig() and 4 in place of 8.
        GlideUtils.loadCircleView(
                context,
                item.getImage(),
                (ImageView) helper.getView(R.id.iv_medical_img),
                8
        );

        // Evaluate is the count of filled stars, left to right: 3 gives stars 1–3 the used
        // drawable and stars 4–5 the normal one. A value outside 0–5 matches no case, so the star
        // views keep whatever drawables they already had. requireNonNull throws if a drawable
        // lookup returns null.
        switch (item.getEvaluate()) {
            case 0:
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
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
            // The top score, with all five stars filled.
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
