/*
 * Fills one list row per followed organization for a BaseQuickAdapter: name, round image, town,
 * distance, a badge when an identification value exists, up to three labels parsed from a JSON
 * array string, and five star icons for a rating. setEditType flips a shared flag that convert
 * reads to show or hide the selection area on each row, while each item's own isChoose field picks
 * the checked or unchecked icon. Taps on that selection area reach the adapter's child-click
 * listener through addOnClickListener. Because rows are reused, the branches write both the shown
 * and the hidden state of a view, so a row does not keep the previous item's values.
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
import com.mw.health.mvc.bean.attention.AttentionOrganizationBean;
import com.mw.health.util.GlideUtils;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class AttentionOrgAdapter extends BaseQuickAdapter<AttentionOrganizationBean,BaseViewHolder> {
    /**
     * Context given by the owner; it is used for all drawable lookups and for the Glide image
     * load, so it has to stay usable for as long as rows are being bound.
     */
    Context context;

    /**
     * The layout given by layoutResId must contain every view id that convert looks up; data
     * becomes the list the base adapter draws from.
     */
    public AttentionOrgAdapter(@NonNull Context context, int layoutResId, List<AttentionOrganizationBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Edit-mode flag shared by all rows; it starts false, so the selection area is hidden until
     * setEditType(true) is called.
     */
    boolean type = false;

    /**
     * Only stores the flag: rows already on screen keep their old look until they are bound again,
     * so the caller has to refresh the adapter for the change to show.
     */
    public void setEditType(boolean b){
        this.type = b;
    }

    /**
     * Called by BaseQuickAdapter each time a row is bound, possibly with a view holder that held
     * another item before.
     */
    @Override
    protected void convert(BaseViewHolder helper, AttentionOrganizationBean item) {
        // Registering the child click here lets a tap on the selection area be told apart from a
        // tap on the whole row.
        helper.addOnClickListener(R.id.ll_attention_choose);
        helper.setText(R.id.tv_org_name,item.getName());
        // The selection area is shown only in edit mode and removed from layout (GONE) otherwise.
        if (type){
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }

        ImageView imageView = helper.getView(R.id.iv_check_img);
        // isChoose is read directly from the item, so toggling it and rebinding the row switches
        // between the two check icons.
        if (item.isChoose){
            imageView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_choosen));
        }else {
            imageView.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_choose));

        }


        GlideUtils.loadCircleView(context,item.getImageBig(),helper.getView(R.id.iv_org_img),5);
        if (item.getpId().equals("11000701") || item.getpId().equals("11000702") || item.getpId().equals("11000703")){
        }else if (item.getpId().equals("11000704")){
        }

        helper.setText(R.id.tv_org_address,item.getTownName());
        // TextUtils.isEmpty is true for both null and "", so the badge shows only when an
        // identification string has at least one character.
        if (!TextUtils.isEmpty(item.getIdentification())){
            helper.getView(R.id.tv_v_type).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.tv_v_type).setVisibility(View.GONE);
        }

        // A null or empty distance still writes "", which clears text left over from a reused row.
        if (!TextUtils.isEmpty(item.getDistance())){
            helper.setText(R.id.tv_org_distance , item.getDistance());
        }else {
            helper.setText(R.id.tv_org_distance , "");
        }
        // The label text is parsed as a JSON array and its length picks which of the three label
        // views are filled. For example ["A","B"] has length 2: the first two views show A and B
        // and the third is hidden.
        if (!TextUtils.isEmpty(item.getOrgLabel())){
            try {
                JSONArray jsonArray = new JSONArray(item.getOrgLabel());
                switch (jsonArray.length()){
                    case 0:
                        helper.setVisible(R.id.tv_org_type_1,false);
                        helper.setVisible(R.id.tv_org_type_2,false);
                        helper.setVisible(R.id.tv_org_type_3,false);
                        break;
                    case 1:
                        // Blank test uses the trimmed text, but the untrimmed text is displayed;
                        // an element of only spaces hides its view.
                        if (!TextUtils.isEmpty(jsonArray.get(0).toString().trim())){
                            helper.setVisible(R.id.tv_org_type_1,true)
                                    .setText(R.id.tv_org_type_1,jsonArray.get(0).toString());
                        }else {
                            helper.setVisible(R.id.tv_org_type_1,false);
                        }
                        helper.setVisible(R.id.tv_org_type_2,false);
                        helper.setVisible(R.id.tv_org_type_3,false);
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(jsonArray.get(0).toString().trim())){
                            helper.setVisible(R.id.tv_org_type_1,true)
                                    .setText(R.id.tv_org_type_1,jsonArray.get(0).toString());
                        }else {
                            helper.setVisible(R.id.tv_org_type_1,false);
                        }
                        if (!TextUtils.isEmpty(jsonArray.get(1).toString().trim())){
                            helper.setVisible(R.id.tv_org_type_2,true)
                                    .setText(R.id.tv_org_type_2,jsonArray.get(1).toString());
                        }else {
                            helper.setVisible(R.id.tv_org_type_2,false);
                        }
                        helper.setVisible(R.id.tv_org_type_3,false);
                        break;
                    // Case 3 and default share one body, so an array of five elements shows
                    // elements 0 to 2 and ignores the rest.
                    case 3:
                    default:
                        if (!TextUtils.isEmpty(jsonArray.get(0).toString().trim())){
                            helper.setVisible(R.id.tv_org_type_1,true)
                                    .setText(R.id.tv_org_type_1,jsonArray.get(0).toString());
                        }else {
                            helper.setVisible(R.id.tv_org_type_1,false);
                        }
                        if (!TextUtils.isEmpty(jsonArray.get(1).toString().trim())){
                            helper.setVisible(R.id.tv_org_type_2,true)
                                    .setText(R.id.tv_org_type_2,jsonArray.get(1).toString());
                        }else {
                            helper.setVisible(R.id.tv_org_type_2,false);
                        }
                        if (!TextUtils.isEmpty(jsonArray.get(2).toString().trim())){
                            helper.setVisible(R.id.tv_org_type_3,true)
                                    .setText(R.id.tv_org_type_3,jsonArray.get(2).toString());
                        }else {
                            helper.setVisible(R.id.tv_org_type_3,false);
                        }
                        break;
                }
            } catch (JSONException e) {
            }
        }else {
            // No label text at all (null or empty) hides all three label views.
            helper.setVisible(R.id.tv_org_type_1,false);
            helper.setVisible(R.id.tv_org_type_2,false);
            helper.setVisible(R.id.tv_org_type_3,false);
        }

        // The star count fills stars from the left: n used icons followed by 5 − n normal ones,
        // e.g. 3 gives stars 1–3 used and stars 4–5 normal. A count outside 0 to 5 matches no case
        // and leaves the five images unchanged.
        switch (item.getStarCount()){
            case 0:
                // requireNonNull turns a drawable that cannot be resolved into an immediate
                // NullPointerException instead of passing null to the image view.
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
