/*
 * Binds each AttentionNourishmentBean to a row through BaseQuickAdapter's convert callback, with a
 * title, a details line, a price with a placeholder, a circular image, a check icon and a
 * five-star rating. One edit flag on the adapter, set by setEditType, shows or hides the choose
 * area for all rows at once. Because convert reads the flag only during binding, the owner has to
 * rebind rows after changing it. Choose-area taps are registered as child clicks, so the adapter's
 * child-click listener receives them rather than the row click.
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
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean;
import com.mw.health.util.GlideUtils;

import java.util.List;
import java.util.Objects;

public class AttentionNourishAdapter extends BaseQuickAdapter<AttentionNourishmentBean, BaseViewHolder> {
    /**
     * Used to resolve colors and drawables and passed to the image helper. It stays referenced for
     * the adapter's lifetime.
     */
    Context context;
    /**
     * Shared edit-mode flag. It is false by default, which keeps every choose area hidden.
     */
    boolean type = false;

    /**
     * The inflated row layout must hold all ids used in convert, because each lookup is followed
     * by a cast or a visibility call.
     */
    public AttentionNourishAdapter(@NonNull Context context, int layoutResId, List<AttentionNourishmentBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Stores the flag without refreshing anything. Rows on screen keep their old visibility until
     * they are rebound.
     */
    public void setEditType(boolean type) {
        this.type = type;
    }

    /**
     * Called for every bound position on possibly recycled holders. Each view is therefore written
     * in both branches, so nothing from the previous item survives.
     */
    @Override
    protected void convert(BaseViewHolder helper, AttentionNourishmentBean item) {
        // Registers the choose area for child clicks, routing taps there to the item-child-click
        // listener.
        helper.addOnClickListener(R.id.ll_attention_choose);
        // setText returns the helper, which lets the details line be set in the same chained
        // statement.
        helper.setText(R.id.tv_attention_title, item.getTitle())
                .setText(R.id.tv_attention_describe, item.getDetails());
        // Exact string match: only "0.00" shows the gray placeholder. Any other value is prefixed
        // with "¥" and colored red, e.g. "8.00" becomes "¥8.00".
        if ("0.00".equals(item.getPrice())) {
            helper.setText(R.id.tv_nut_price, "暂无");
            helper.setTextColor(R.id.tv_nut_price, ContextCompat.getColor(context, R.color.gray_gray));
        } else {
            helper.setText(R.id.tv_nut_price, "¥" + item.getPrice());
            helper.setTextColor(R.id.tv_nut_price, ContextCompat.getColor(context, R.color.new_red));
        }
        // Visibility follows the shared flag on each bind. GONE collapses the area rather than
        // leaving blank space.
        if (type) {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }
        ImageView ivCheck = (ImageView) helper.getView(R.id.iv_check_img);
        // isChoose is read as a field, and one of two icons is set on every bind so reused rows
        // reflect this item's state.
        if (item.isChoose) {
            ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choosen));
        } else {
            ivCheck.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choose));
        }
        // Loads getImageBig() rather than getImage() and passes 4 where the medical adapter passes
        // 8.
        GlideUtils.loadCircleView(
                context,
                item.getImageBig(),
                (ImageView) helper.getView(R.id.iv_nus_img),
                4
        );

        // Evaluate gives the number of filled stars from the left: 2 fills stars 1–2 and leaves
        // 3–5 normal. Values outside 0–5 hit no case and leave the previous drawables in place.
        // requireNonNull throws if a drawable resource resolves to null.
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
            // Maximum score, with all five stars using the filled drawable.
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
