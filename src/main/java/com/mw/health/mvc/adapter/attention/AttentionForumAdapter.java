/*
 * Binds each forum post bean into a list row: selection marker, cover image with a video marker,
 * title, a description joined from doctor name, hospital, department and dict name, and up to
 * three label chips. The label names arrive as a JSON array string that is parsed on every bind,
 * and a parse failure hides all chips. The edit flag from setEditType controls the choose area,
 * and clicks on that area go to the base adapter's child-click listener.
 */
package com.mw.health.mvc.adapter.attention;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionForumBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AttentionForumAdapter extends BaseQuickAdapter<AttentionForumBean, BaseViewHolder> {
    Context context;
    /**
     * Edit-mode flag read on each bind, so rows change only when they are bound again.
     */
    boolean type = false;

    public AttentionForumAdapter(@NonNull Context context, int layoutResId, @Nullable List<AttentionForumBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setEditType(boolean t) {
        this.type = t;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionForumBean item) {

        helper.addOnClickListener(R.id.ll_attention_choose);
        if (type) {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
        }
        // The ternary picks the chosen or unchosen icon by resource id, so no drawable lookup is
        // needed here.
        helper.setImageResource(R.id.iv_check_img, item.isChoose ? R.mipmap.icon_choosen : R.mipmap.icon_choose);
        // Any exception while binding is caught below and its stack trace is printed.
        try {

            // Putting the literal first means a null kinds takes the non-video branch instead of
            // throwing.
            if ("1".equals(item.getKinds())) {
                helper.setVisible(R.id.iv_type_video, true);
                // Video posts build the cover URL by appending a fixed suffix to the video URL.
                // Other posts use the big image URL.
                GlideUtils.loadCircleView(context, item.getVideoUrl()+"-avthumb", (ImageView) helper.getView(R.id.iv_forum_img), 4);
            } else {
                helper.setVisible(R.id.iv_type_video, false);
                GlideUtils.loadCircleView(context, item.getImageBig(), (ImageView) helper.getView(R.id.iv_forum_img), 4);
            }
            helper.setText(R.id.tv_forum_title, item.getTitle());
            // Each non-empty part is appended with a "·" separator, so name A, hospital B,
            // department C and dict name D give A·B·C·D. The dict name, added last, gets no
            // separator.
            String tvDesc = "";
            if (!TextUtils.isEmpty(item.getDoctorName()))
                tvDesc += (item.getDoctorName() + "·");
            if (!TextUtils.isEmpty(item.getDoctorHospital()))
                tvDesc += (item.getDoctorHospital() + "·");
            if (!TextUtils.isEmpty(item.getDoctorDepartment()))
                tvDesc += (item.getDoctorDepartment() + "·");
            if (!TextUtils.isEmpty(item.getDoctorDictName()))
                tvDesc += item.getDoctorDictName();
            // When no part was present the view is hidden. The text is set only in the shown
            // branch.
            if (TextUtils.isEmpty(tvDesc)) {
                helper.setVisible(R.id.tv_forum_desc, false);
            } else {
                helper.setText(R.id.tv_forum_desc, tvDesc);
                helper.setVisible(R.id.tv_forum_desc, true);
            }

            if (TextUtils.isEmpty(item.getLabelNames())) {
                helper.setVisible(R.id.tv_forum_type_1, false);
                helper.setVisible(R.id.tv_forum_type_2, false);
                helper.setVisible(R.id.tv_forum_type_3, false);
            } else {
                try {
                    // The element count picks how many of the three chips are visible. For
                    // example, ["x","y"] shows chips 1 and 2 with x and y and hides chip 3.
                    JSONArray arr = new JSONArray(item.getLabelNames());
                    switch (arr.length()) {
                        case 0:
                            helper.setVisible(R.id.tv_forum_type_1, false);
                            helper.setVisible(R.id.tv_forum_type_2, false);
                            helper.setVisible(R.id.tv_forum_type_3, false);
                            break;
                        case 1:
                            helper.setVisible(R.id.tv_forum_type_1, true);
                            helper.setVisible(R.id.tv_forum_type_2, false);
                            helper.setVisible(R.id.tv_forum_type_3, false);
                            helper.setText(R.id.tv_forum_type_1, arr.get(0).toString());
                            break;
                        case 2:
                            helper.setVisible(R.id.tv_forum_type_1, true);
                            helper.setVisible(R.id.tv_forum_type_2, true);
                            helper.setVisible(R.id.tv_forum_type_3, false);
                            helper.setText(R.id.tv_forum_type_1, arr.get(0).toString());
                            helper.setText(R.id.tv_forum_type_2, arr.get(1).toString());
                            break;
                        // Three or more labels show the first three, and any further elements are
                        // not displayed.
                        default:
                            helper.setVisible(R.id.tv_forum_type_1, true);
                            helper.setVisible(R.id.tv_forum_type_2, true);
                            helper.setVisible(R.id.tv_forum_type_3, true);
                            helper.setText(R.id.tv_forum_type_1, arr.get(0).toString());
                            helper.setText(R.id.tv_forum_type_2, arr.get(1).toString());
                            helper.setText(R.id.tv_forum_type_3, arr.get(2).toString());
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Hides all chips after a parse failure so a recycled row never shows labels
                    // from an earlier item.
                    helper.setVisible(R.id.tv_forum_type_1, false);
                    helper.setVisible(R.id.tv_forum_type_2, false);
                    helper.setVisible(R.id.tv_forum_type_3, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
