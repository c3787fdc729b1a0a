/*
 * Binds ProjectBean items to product rows with a picture, name, current and original prices, an
 * expiry line, label chips and a five-star rating. Each optional text is shown when its value is
 * non-empty and hidden otherwise. The labels arrive as one string that the code reads twice. The
 * first pass strips quotes and brackets and splits on commas into tv_project_type_1 to
 * tv_project_type_3. The second pass parses the string as a JSON array into tv_project_type,
 * tv_project_type_2 and tv_project_type_3, so it decides the final state of the two view ids both
 * passes share.
 */
package com.mw.health.mvc.adapter.cosmetology;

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
import com.mw.health.mvc.bean.costology.ProjectBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class CosProjectAdapter extends BaseQuickAdapter<ProjectBean, BaseViewHolder> {
    Context context;

    public CosProjectAdapter(@NonNull Context context, int layoutResId, List<ProjectBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProjectBean item) {
        ImageView iv_product_img = helper.getView(R.id.iv_product_img);
        // Loads the big image with GlideUtils.loadCircleView and 4 as the last argument, as the
        // other adapters here do.
        GlideUtils.loadCircleView(context, item.getImageBig(), iv_product_img, 4);
        helper.setText(R.id.tv_product_name, item.getName());
        // Prices get the yuan sign prefixed to the text as given, with no number formatting, so
        // "199" shows as ¥199.
        if (!TextUtils.isEmpty(item.getPriceNow())) {
            helper.setVisible(R.id.tv_product_price, true)
                    .setText(R.id.tv_product_price, "¥" + item.getPriceNow());
        } else {
            helper.setVisible(R.id.tv_product_price, false);
        }
        if (!TextUtils.isEmpty(item.getPriceSales())) {
            helper.setVisible(R.id.tv_old_price, true)
                    .setText(R.id.tv_old_price, "¥" + item.getPriceSales());
        } else {
            helper.setVisible(R.id.tv_old_price, false);
        }
        // The strike-through flag is ORed into the existing paint flags on every bind, so the
        // original price always shows crossed out and the other flags are kept. Repeating the OR
        // changes nothing.
        TextView oldPrice = helper.getView(R.id.tv_old_price);
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // An empty expiry date hides tv_lose_date. Otherwise the text is the prefix "有效期至:"
        // followed by whatever Tools.date2TimeStamp returns for the date with the pattern
        // yyyy-MM-dd, drawn at text size 10.
        if (TextUtils.isEmpty(item.getLoseDate())) {
            helper.setVisible(R.id.tv_lose_date, false);
        } else {
            TextView tv_lose_date = helper.getView(R.id.tv_lose_date);
            tv_lose_date.setTextSize(10);
            tv_lose_date.setText("有效期至:" + Tools.date2TimeStamp(item.getLoseDate(), "yyyy-MM-dd"));
            helper.setVisible(R.id.tv_lose_date, true);
        }
        if (!TextUtils.isEmpty(item.getLabels())) {
            helper.getView(R.id.ll_project_type).setVisibility(View.VISIBLE);
            // Removes every double quote and every opening and closing bracket, then splits on
            // commas. For example, ["a","b"] becomes a,b, then the array a, b, which fills chips 1
            // and 2.
            String[] tvStarts = item.getLabels().replaceAll("\"", "")
                    .replaceAll("\\[", "").replaceAll("\\]", "").split(",");
            // Only indexes 0 to 2 are used, and the break at i == 3 ignores any further labels.
            // This pass does not hide chips beyond the label count; the JSON pass below sets
            // visibility for tv_project_type_2 and tv_project_type_3.
            for (int i = 0; i < tvStarts.length; i++) {
                if (i == 3) {
                    break;
                }
                switch (i) {
                    case 0:
                        helper.setText(R.id.tv_project_type_1, tvStarts[0]);
                        helper.getView(R.id.tv_project_type_1).setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        helper.setText(R.id.tv_project_type_2, tvStarts[1]);
                        helper.getView(R.id.tv_project_type_2).setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        helper.setText(R.id.tv_project_type_3, tvStarts[2]);
                        helper.getView(R.id.tv_project_type_3).setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            // With no labels, the whole ll_project_type container is set to GONE.
            helper.getView(R.id.ll_project_type).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getLabels())) {
            try {
                // new JSONArray throws JSONException when the string is not a JSON array, such as
                // a plain a,b. The empty catch then leaves the visibility from the split pass as
                // it was.
                JSONArray jsonArray = new JSONArray(item.getLabels());
                // Arrays longer than three show their first three labels.
                switch ((jsonArray.length())) {
                    // An empty array [] hides all three views. For the same input the split pass
                    // has already shown tv_project_type_1 with empty text, because [] strips to an
                    // empty string and splitting that yields one empty element.
                    case 0:
                        helper.setVisible(R.id.tv_project_type, false);
                        helper.setVisible(R.id.tv_project_type_2, false);
                        helper.setVisible(R.id.tv_project_type_3, false);
                        break;
                    case 1:
                        // jsonArray.get(0).toString() gives the element's string form, so a
                        // numeric label 5 shows as 5.
                        helper.setVisible(R.id.tv_project_type, true).setText(R.id.tv_project_type, jsonArray.get(0).toString());
                        helper.setVisible(R.id.tv_project_type_2, false);
                        helper.setVisible(R.id.tv_project_type_3, false);
                        break;
                    case 2:
                        helper.setVisible(R.id.tv_project_type, true).setText(R.id.tv_project_type, jsonArray.get(0).toString());
                        helper.setVisible(R.id.tv_project_type_2, true).setText(R.id.tv_project_type_2, jsonArray.get(1).toString());
                        helper.setVisible(R.id.tv_project_type_3, false);
                        break;
                    default:
                        helper.setVisible(R.id.tv_project_type, true).setText(R.id.tv_project_type, jsonArray.get(0).toString());
                        helper.setVisible(R.id.tv_project_type_2, true).setText(R.id.tv_project_type_2, jsonArray.get(1).toString());
                        helper.setVisible(R.id.tv_project_type_3, true).setText(R.id.tv_project_type_3, jsonArray.get(2).toString());
                        break;
                }
            } catch (JSONException e) {
            }
        } else {
            helper.setVisible(R.id.tv_project_type, false);
            helper.setVisible(R.id.tv_project_type_2, false);
            helper.setVisible(R.id.tv_project_type_3, false);
        }
        /**
         *------------------------------- 设置点评星星 ---------------------------------
         */
        switch (item.getStarCount()) {
            // Cases 0 to 5 fill the stars up to the count and leave the rest empty, so 4 gives
            // four filled and one empty. With no default branch, a negative count or one above 5
            // leaves all five star images as they were. requireNonNull throws NullPointerException
            // if a drawable lookup returns null, rather than passing null to the view.
            case 0: {
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            }
            case 1: {
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            }
            case 2: {
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            }
            case 3: {
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            }
            case 4: {
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1)));
                break;
            }
            case 5: {
                helper.setImageDrawable(R.id.iv_star_1, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_2, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_3, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_4, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                helper.setImageDrawable(R.id.iv_star_5, Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1)));
                break;
            }
        }
    }
}
