/*
 * Fills one list row per followed product for a BaseQuickAdapter: round image, name, hospital,
 * price, validity date and a five-star rating from getEvaluate. The value of getType selects the
 * layout: "1" shows the struck-through old price, the isLose marker, an optional date line and up
 * to three labels, while any other type shows only the current price and an always-filled date
 * line. As in the organization adapter, setEditType sets a shared flag that shows or hides the
 * selection area, and each item's isChoose field picks the check icon.
 */
package com.mw.health.mvc.adapter.attention;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionProBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;
import java.util.Objects;

public class AttentionProAdapter extends BaseQuickAdapter<AttentionProBean,BaseViewHolder> {

    /**
     * Used for drawable lookups and the Glide image load in convert.
     */
    Context context;
    public AttentionProAdapter(@NonNull Context context, int layoutResId, List<AttentionProBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Edit-mode flag for all rows, false by default, so the selection area starts hidden.
     */
    boolean type = false;

    /**
     * Rows already bound keep their old state until the adapter is refreshed, because the flag is
     * read only inside convert.
     */
    public void setEditType(boolean b){
        this.type = b;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionProBean item) {
        // Tapping the selection area is reported through the adapter's child-click listener rather
        // than as a whole-row click.
        helper.addOnClickListener(R.id.ll_attention_choose);
        GlideUtils.loadCircleView(context,item.getImage(),helper.getView(R.id.iv_product_img),4);
        helper.setText(R.id.tv_pro_name,item.getName())
                .setText(R.id.tv_pro_address,item.getHospital());
        TextView textView = helper.getView(R.id.tv_lose_date);
        // Type "1" is the only branch that shows the old price, the isLose marker and the label
        // row; the else branch hides all three.
        if (item.getType().equals("1")){
            helper.setVisible(R.id.tv_old_price,true)
                    .setText(R.id.tv_new_price,"¥" + item.getPrice())
                    .setText(R.id.tv_old_price,"¥" + item.getOldPrice());
            TextView oldPrice = helper.getView(R.id.tv_old_price);
            // OR-ing adds strike-through while keeping whatever other paint flags the view already
            // has.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


            if (item.isLose()){
                helper.getView(R.id.tv_lose).setVisibility(View.VISIBLE);
            }else {
                helper.getView(R.id.tv_lose).setVisibility(View.GONE);
            }
            // The date line is only filled when getLoseDate is non-empty, and cleared otherwise. Its
            // text is "有效期至:" followed by Tools.date2TimeStamp of that value with pattern yyyy-MM-dd.
            if (!TextUtils.isEmpty(item.getLoseDate())){
                // The size is set on each bind (10 here, 12 in the other branch) because a reused
                // view may still carry the size from the other type.
                textView.setTextSize(10);
                textView.setText("有效期至:" + Tools.date2TimeStamp(item.getLoseDate(),"yyyy-MM-dd"));
            }else {
                textView.setText("");
            }


            // Labels arrive as bracketed, quoted text; removing quotes and brackets and splitting
            // on commas turns ["a","b"] into a, b and then into the array {"a", "b"}.
            if (!TextUtils.isEmpty(item.getLabels())) {
                helper.getView(R.id.ll_project_type).setVisibility(View.VISIBLE);
                String str1 = item.getLabels().replaceAll("\"", "");
                String str2 = str1.replaceAll("\\[", "");
                String str3 = str2.replaceAll("\\]", "");
                String[] split = str3.split(",");
                // All three label views are hidden first so that only the ones the loop fills
                // become visible, e.g. two labels leave the third hidden.
                helper.getView(R.id.tv_project_type_1).setVisibility(View.GONE);
                helper.getView(R.id.tv_project_type_2).setVisibility(View.GONE);
                helper.getView(R.id.tv_project_type_3).setVisibility(View.GONE);
                for (int i = 0; i < split.length; i++) {
                    // only three label views are available
                    if (i == 3) {
                        break;
                    }
                    // Index i maps straight to label view i + 1.
                    switch (i) {
                        case 0:
                            helper.setText(R.id.tv_project_type_1, split[0]);
                            helper.getView(R.id.tv_project_type_1).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            helper.setText(R.id.tv_project_type_2, split[1]);
                            helper.getView(R.id.tv_project_type_2).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            helper.setText(R.id.tv_project_type_3, split[2]);
                            helper.getView(R.id.tv_project_type_3).setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }else {
                helper.getView(R.id.ll_project_type).setVisibility(View.GONE);
            }
        }else {
            // Other types hide the old price and show only the current price.
            helper.setVisible(R.id.tv_old_price,false)
                    .setText(R.id.tv_new_price,"¥" + item.getPrice());
            // Unlike type "1", the date line is written without checking getLoseDate first.
            textView.setTextSize(12);
            textView.setText("有效期至:"+Tools.date2TimeStamp(item.getLoseDate(),"yyyy-MM-dd"));
            // The isLose marker and the label row are never shown for these types.
            helper.getView(R.id.tv_lose).setVisibility(View.GONE);
            helper.getView(R.id.ll_project_type).setVisibility(View.GONE);
        }


        // The selection area is shown only in edit mode and is GONE otherwise, so it takes no
        // space.
        if (type){
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }

        ImageView imageView = helper.getView(R.id.iv_check_img);
        // The item's own isChoose field selects the checked or unchecked icon on every bind.
        if (item.isChoose){
            imageView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_choosen));
        }else {
            imageView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_choose));

        }

        // Same left-to-right fill as the organization rating: getEvaluate n gives n used stars
        // then 5 − n normal ones, e.g. 4 gives stars 1–4 used and star 5 normal. Values outside 0
        // to 5 leave the images as they were.
        switch (item.getEvaluate()){
            case 0:
                helper.setImageDrawable(R.id.iv_star_1,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_2,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_3,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            case 1:
                helper.setImageDrawable(R.id.iv_star_1,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_3,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            case 2:
                helper.setImageDrawable(R.id.iv_star_1,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            case 3:
                helper.setImageDrawable(R.id.iv_star_1,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            case 4:
                helper.setImageDrawable(R.id.iv_star_1,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_5,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            case 5:
                helper.setImageDrawable(R.id.iv_star_1,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_5,Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                break;
        }

    }

}
