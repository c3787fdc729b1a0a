/*
 * Binds one followed-product row per AttentionProductBean into a layout whose id the caller passes
 * in. The library calls convert for each bound row, and it fills the image, title and address, an
 * optional price and an optional valid-until date. It also shows or hides the selection box
 * according to the mode string set through setEditType, draws the checked or unchecked icon from
 * the bean's isChoose flag, and paints five star images from getEvaluate. The mode and context are
 * shared by every row, so a mode change only reaches rows that are bound again afterwards.
 */
package com.mw.health.mvc.adapter.attention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionProductBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;
import java.util.Objects;

public class AttentionProductAdapter extends BaseQuickAdapter<AttentionProductBean, BaseViewHolder> {
    /**
     * Resolves drawables for the check icon and the stars, and is the loading context handed to
     * GlideUtils; it is set once in the constructor.
     */
    Context context ;
    public AttentionProductAdapter(@NonNull Context context, int layoutResId, List<AttentionProductBean> data) {
        super(layoutResId, data);
        this.context = context ;
    }
    /**
     * Mode string read in every convert call, where only the exact value "-1" makes the selection
     * box visible. It starts as an empty string so type.equals can run before setEditType is ever
     * called, and callers must not pass null.
     */
    String type = "" ;
    /**
     * Only stores the mode; rows already on screen keep their old selection-box visibility until
     * the adapter rebinds them, for example after notifyDataSetChanged.
     */
    public void setEditType(String s){
        type = s ;
    }
    @Override
    protected void convert(BaseViewHolder helper, AttentionProductBean item) {
        // Makes the selection box a child-click target, so a tap on it reaches the adapter's
        // item-child click listener with this row's position rather than the whole-row click
        // listener.
        helper.addOnClickListener(R.id.ll_attention_choose) ;
        //加载图片
        GlideUtils.loadCircleView(context ,item.getImageBig() , helper.getView(R.id.iv_product_img) , 4 );
        helper.setText(R.id.tv_product_name,item.getTitle())
                .setText(R.id.tv_pro_address ,  item.getAddress());
        // The price view shows only for a non-empty price string and is prefixed with the yuan
        // sign, so "199" appears as ¥199, while null or "" hides it. Both branches set visibility
        // because recycled rows keep their last state.
        if (!TextUtils.isEmpty(item.getPrice())) {
            helper.setVisible(R.id.tv_now_price, true).setText(R.id.tv_now_price, "¥" + item.getPrice());
        } else {
            helper.setVisible(R.id.tv_now_price, false);
        }
        // The old-price view is hidden on every row whatever the bean holds.
        helper.setVisible(R.id.tv_old_price , false);
        // A non-empty getLoseDate is passed with pattern yyyy-MM-dd to Tools.date2TimeStamp, and
        // the result is shown after the valid-until label; a null or empty date hides the line.
        if (!TextUtils.isEmpty(item.getLoseDate())) {
            helper.setVisible(R.id.tv_lose_date, true)
                    .setText(R.id.tv_lose_date, "有效期至: " + Tools.date2TimeStamp(item.getLoseDate(), "yyyy-MM-dd"));
        } else {
            helper.setVisible(R.id.tv_lose_date, false);
        }
        // Both branches are needed, since a recycled row would otherwise keep the selection-box
        // visibility of the item it showed before.
        if (type.equals("-1")) {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }
        // The check icon follows the bean's public isChoose field, so changing a selection means
        // changing that field and rebinding the row.
        ImageView chooseView = helper.getView(R.id.iv_check_img) ;
        if(item.isChoose){
            chooseView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choosen));
        }else{
            chooseView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choose));
        }
        // For an evaluate value n from 0 to 5, the first n stars get the used drawable and the
        // rest the normal one; for example, 3 gives used, used, used, normal, normal. Any other
        // value matches no case and leaves the five star views as they were, and
        // Objects.requireNonNull throws NullPointerException if a drawable resolves to null.
        switch (item.getEvaluate()){
            case 0 :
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
