/*
 * Binds a mixed search-result list in which each OMPBean carries an integer item type. The type
 * selects both the row layout and which bean the row reads: comments, illnesses, doctors,
 * organizations, medicines, nourishment items, products, forum posts or projects. The constructor
 * registers fourteen types, several of which share a layout. convert first sets the section header
 * and "more" footer that every row has, then branches on the type. Star ratings and label chips go
 * through two shared helpers, fillStar and fillTag, which map a count or a JSON array onto a fixed
 * list of view ids.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean;
import com.mw.health.mvc.bean.attention.AttentionProductBean;
import com.mw.health.mvc.bean.costology.ProjectBean;
import com.mw.health.mvc.bean.search.OMPBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class OMPAdapter extends BaseMultiItemQuickAdapter<OMPBean, BaseViewHolder> {

    List<OMPBean> data;
    /**
     * Used for every Glide load and ContextCompat colour or drawable lookup in convert and
     * fillStar.
     */
    Context context;

    /**
     * Passes straight through to the base class, which keeps the type-to-layout mapping used when
     * rows are inflated.
     */
    @Override
    protected void addItemType(int type, int layoutResId) {
        super.addItemType(type, layoutResId);
    }

    /**
     * Types 3, 5, 10, 11, 12 and 13 share the organization layout, and types 7 and 9 share the
     * product layout, so convert handles each group in one branch and reads the same view ids for
     * them.
     */
    public OMPAdapter(Context context, List<OMPBean> data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_attention_child_comment);
        addItemType(1, R.layout.item_attention_child_ill);
        addItemType(2, R.layout.item_attention_child_doctor);
        addItemType(3, R.layout.item_attention_child_org);
        addItemType(4, R.layout.item_attention_child_medical);
        addItemType(5, R.layout.item_attention_child_org);
        addItemType(6, R.layout.item_attention_child_nus);
        addItemType(7, R.layout.item_attention_child_product);
        addItemType(8, R.layout.item_attention_child_forum);
        addItemType(9, R.layout.item_attention_child_product);
        addItemType(10, R.layout.item_attention_child_org);
        addItemType(11, R.layout.item_attention_child_org);
        addItemType(12, R.layout.item_attention_child_org);
        addItemType(13, R.layout.item_attention_child_org);
    }

    @Override
    protected void convert(BaseViewHolder helper, OMPBean item) {
        // Runs for every type, so every registered layout needs the footer, title and header views
        // looked up here. The footer reads "更多" (more) followed by the bean's name, and its click
        // goes to the adapter's child-click listener.
        helper.addOnClickListener(R.id.ll_omp_bottom_view);
        helper.setText(R.id.tv_omp_bottom, "更多" + item.getName());
        helper.setText(R.id.tv_omp_title, item.getName());
        LinearLayout ll_bottom_view = helper.getView(R.id.ll_omp_bottom_view);

        // Header and footer visibility follow isHeader and isFooter and are set in both directions
        // because holders are reused, so a row never keeps the header or footer of the row it last
        // showed.
        LinearLayout ll_header = helper.getView(R.id.ll_header_title);

        //是否缀尾
        if (item.isFooter()) {
            ll_bottom_view.setVisibility(View.VISIBLE);
        } else {
            ll_bottom_view.setVisibility(View.GONE);
        }

        if (item.isHeader()) {
            ll_header.setVisibility(View.VISIBLE);
        } else {
            ll_header.setVisibility(View.GONE);
        }

        // Type 0, comment: the video badge shows only when kinds equals exactly "1", and the
        // attachment and the user's avatar load through two different GlideUtils helpers.
        if (item.getItemType() == 0) {

            if (item.getCommentBeans().getKinds().equals("1")) {
                //视频
                helper.setVisible(R.id.iv_comment_type_video, true);
            } else {
                //不是视频
                helper.setVisible(R.id.iv_comment_type_video, false);
            }
            helper.setText(R.id.tv_comment_name, item.getCommentBeans().getUserName());
            helper.setText(R.id.tv_case_comment_detail, item.getCommentBeans().getDeteils());
            helper.setText(R.id.tv_case_comment_pname, item.getCommentBeans().getParentName());
            GlideUtils.loadCircleView(context, item.getCommentBeans().getAttachment(), helper.getView(R.id.iv_comment_img), 5);
            GlideUtils.loadHeaderView(context, item.getCommentBeans().getUserImage(), helper.getView(R.id.iv_comment_header));


        } else if (item.getItemType() == 1) {
            // Type 1, illness: an empty summary is shown as an empty string; otherwise the summary
            // goes through Tools.trim first.
            helper.setText(R.id.tv_ill_title, item.getIllBeans().getName())
                    .setText(R.id.tv_ill_desc, TextUtils.isEmpty(item.getIllBeans().getSummary()) ? "" : Tools.trim(item.getIllBeans().getSummary()));

            // All three department chips are hidden first, so a reused holder drops chips from its
            // previous row. The loop then reveals one chip per comma-separated department and
            // stops after three. For example, "A,B" shows chips 1 and 2 and leaves chip 3 hidden,
            // while "A,B,C,D" shows only A, B and C.
            helper.getView(R.id.tv_sec_txt1).setVisibility(View.GONE);
            helper.getView(R.id.tv_sec_txt2).setVisibility(View.GONE);
            helper.getView(R.id.tv_sec_txt3).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getIllBeans().departmentName)) {
                String[] split = item.getIllBeans().departmentName.split(",");

                for (int i = 0; i < split.length; i++) {
                    if (i == 3) {
                        break;
                    }
                    switch (i) {
                        case 0:
                            helper.setText(R.id.tv_sec_txt1, split[0]);
                            helper.getView(R.id.tv_sec_txt1).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            helper.setText(R.id.tv_sec_txt2, split[1]);
                            helper.getView(R.id.tv_sec_txt2).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            helper.setText(R.id.tv_sec_txt3, split[2]);
                            helper.getView(R.id.tv_sec_txt3).setVisibility(View.VISIBLE);
                            break;

                    }
                }
            }


        } else if (item.getItemType() == 3 || item.getItemType() == 10 || item.getItemType() == 11 || item.getItemType() == 12 || item.getItemType() == 13 || item.getItemType() == 5) {
            //医院等机构
            GlideUtils.loadCircleView(context, item.getOrganizationBeans().getImageBig(), helper.getView(R.id.iv_org_img), 5);
            // Types 3, 5, 10, 11, 12 and 13 are organizations and fill the same name, image,
            // address, distance, label and star fields.
            helper.setText(R.id.tv_org_name, item.getOrganizationBeans().getName());

            // Only type 5 toggles the tv_v_type badge, showing it when getIdentification is
            // non-empty; the other organization types leave that view as it was.
            if (item.getItemType() == 5) {

                if (!TextUtils.isEmpty(item.getOrganizationBeans().getIdentification())) {
                    helper.getView(R.id.tv_v_type).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_v_type).setVisibility(View.GONE);
                }
            }

            if (item.getItemType() == 3 || item.getItemType() == 5 || item.getItemType() == 10 || item.getItemType() == 11 || item.getItemType() == 12 || item.getItemType() == 13) {
                helper.setText(R.id.tv_org_address, item.getOrganizationBeans().getTownName());
            }
            // An empty distance is written as "" rather than skipped, so a reused row does not
            // keep the previous organization's distance.
            if (!TextUtils.isEmpty(item.getOrganizationBeans().getDistance())) {
                helper.setText(R.id.tv_org_distance, item.getOrganizationBeans().getDistance());
            } else {
                helper.setText(R.id.tv_org_distance, "");
            }

            // The org label string is parsed as a JSON array. When it is empty or cannot be
            // parsed, jsonArray stays null and fillTag hides all three tag views.
            JSONArray jsonArray = null;
            if (!TextUtils.isEmpty(item.getOrganizationBeans().getOrgLabel())) {
                try {
                    jsonArray = new JSONArray(item.getOrganizationBeans().getOrgLabel());
                } catch (JSONException e) {

                }
            }
            fillTag(helper, new int[]{R.id.tv_org_type_1, R.id.tv_org_type_2, R.id.tv_org_type_3}, jsonArray);
            // getStarCount is passed straight to fillStar as the number of filled stars.
            fillStar(helper, new int[]{R.id.iv_star_1, R.id.iv_star_2, R.id.iv_star_3, R.id.iv_star_4, R.id.iv_star_5}, item.getOrganizationBeans().getStarCount());

        } else if (item.getItemType() == 6) {

            // Type 6 is a nourishment item.
            AttentionNourishmentBean nourishmentBeans = item.getNourishmentBeans();

            helper.addOnClickListener(R.id.ll_attention_choose);
            helper.setText(R.id.tv_nus_name, nourishmentBeans.getTitle());
            helper.setText(R.id.tv_nus_desc, nourishmentBeans.getDetails());
            // A price of exactly "0.00" shows "暂无" (none) in gray. Any other value, including an
            // empty one, gets a ¥ prefix in red, so "12.50" becomes "¥12.50".
            if ("0.00".equals(nourishmentBeans.getPrice())) {
                helper.setText(R.id.tv_nut_price, "暂无");
                helper.setTextColor(R.id.tv_nut_price, ContextCompat.getColor(context, R.color.gray_gray));
            } else {
                helper.setText(R.id.tv_nut_price, "¥" + nourishmentBeans.getPrice());
                helper.setTextColor(R.id.tv_nut_price, ContextCompat.getColor(context, R.color.new_red));
            }


            // The selection block is hidden and its check icon reset to icon_choose on every bind.
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);
            ImageView iv_check_img = helper.getView(R.id.iv_check_img);
            iv_check_img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choose));

            GlideUtils.loadCircleView(context, nourishmentBeans.getImageBig(), helper.getView(R.id.iv_nus_img), 5);

            fillStar(helper,
                    new int[]{
                            R.id.iv_star_1,
                            R.id.iv_star_2,
                            R.id.iv_star_3,
                            R.id.iv_star_4,
                            R.id.iv_star_5
                    },
                    nourishmentBeans.getEvaluate()
            );

        } else if (item.getItemType() == 7) {

            // Type 7 is a product and uses the same layout as type 9.
            AttentionProductBean productBean = item.getProductBean();
            helper.addOnClickListener(R.id.ll_attention_choose);
            GlideUtils.loadCircleView(context, productBean.getImageBig(), helper.getView(R.id.iv_product_img), 5);

            helper.setText(R.id.tv_pro_name, productBean.getTitle())
                    .setText(R.id.tv_pro_address, productBean.getAddress());
            // The price shows only when it is non-empty. The old-price view is always hidden for
            // this type, while type 9 fills the same view.
            if (!TextUtils.isEmpty(productBean.getPrice())) {
                helper.setVisible(R.id.tv_pro_price, true);
                helper.setText(R.id.tv_pro_price, "¥" + productBean.getPrice());
            } else {
                helper.setVisible(R.id.tv_pro_price, false);
            }
            helper.setVisible(R.id.tv_old_price, false);
            helper.getView(R.id.ll_attention_choose).setVisibility(View.GONE);

            // The expiry line is "有效期至: " (valid until) plus the lose date passed through
            // Tools.date2TimeStamp with the pattern yyyy-MM-dd; it is hidden when no date is set.
            if (!TextUtils.isEmpty(productBean.getLoseDate())) {
                helper.setVisible(R.id.tv_lose_date, true);
                helper.setText(R.id.tv_lose_date, "有效期至: " + Tools.date2TimeStamp(productBean.getLoseDate(), "yyyy-MM-dd"));
            } else {
                helper.setVisible(R.id.tv_lose_date, false);
            }


            ImageView iv_check_img = helper.getView(R.id.iv_check_img);
            iv_check_img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_choose));

            fillStar(helper,
                    new int[]{
                            R.id.iv_star_1,
                            R.id.iv_star_2,
                            R.id.iv_star_3,
                            R.id.iv_star_4,
                            R.id.iv_star_5
                    },
                    productBean.getEvaluate()
            );


        } else if (item.getItemType() == 9) {
            // Type 9 is a project drawn in the product layout, with both a current and a sales
            // price.
            ProjectBean projectBean = item.getProjectBean();

            if (!TextUtils.isEmpty(projectBean.getLoseDate())) {
                helper.setVisible(R.id.tv_lose_date, true);
                helper.setText(R.id.tv_lose_date, "有效期至: " + Tools.date2TimeStamp(projectBean.getLoseDate(), "yyyy-MM-dd"));
            } else {
                helper.setVisible(R.id.tv_lose_date, false);
            }

            GlideUtils.loadCircleView(context, projectBean.getImageBig(), helper.getView(R.id.iv_product_img), 4);


            helper.setText(R.id.tv_pro_name, projectBean.getName());

            // The current price and the sales price are each shown with a ¥ prefix only when
            // non-empty, and hidden otherwise.
            if (!TextUtils.isEmpty(projectBean.getPriceNow())) {
                helper.setVisible(R.id.tv_pro_price, true);
                helper.setText(R.id.tv_pro_price, "¥" + projectBean.getPriceNow());
            } else {
                helper.setVisible(R.id.tv_pro_price, false);
            }

            if (!TextUtils.isEmpty(projectBean.getPriceSales())) {
                helper.setVisible(R.id.tv_old_price, true);
                helper.setText(R.id.tv_old_price, "¥" + projectBean.getPriceSales());
            } else {
                helper.setVisible(R.id.tv_old_price, false);
            }
            // The strike-through flag is ORed into the existing paint flags, so applying it again
            // on a reused holder changes nothing.
            TextView tv_old_price = helper.getView(R.id.tv_old_price);
            tv_old_price.setPaintFlags(tv_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // When a date is present, this overwrites the expiry text set above with a 10sp size
            // and no space after the colon, so this form is what the row shows.
            if (TextUtils.isEmpty(projectBean.getLoseDate())) {
                helper.setVisible(R.id.tv_lose_date, false);
            } else {
                TextView distTxt = helper.getView(R.id.tv_lose_date);
                distTxt.setTextSize(10);
                distTxt.setText("有效期至:" + Tools.date2TimeStamp(projectBean.getLoseDate(), "yyyy-MM-dd"));
                helper.setVisible(R.id.tv_lose_date, true);
            }


            // Labels arrive as a bracketed, quoted list. Quotes and brackets are stripped before
            // splitting on commas, so ["A","B"] becomes A,B and fills chips 1 and 2, with at most
            // three chips shown. The chips are hidden first so a reused holder drops its old ones.
            if (!TextUtils.isEmpty(projectBean.getLabels())) {
                helper.getView(R.id.ll_project_type).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_project_type_1).setVisibility(View.GONE);
                helper.getView(R.id.tv_project_type_2).setVisibility(View.GONE);
                helper.getView(R.id.tv_project_type_3).setVisibility(View.GONE);

                String[] split = projectBean.getLabels().replaceAll("\"", "").replaceAll("\\[", "").replaceAll("\\]", "").split(",");

                for (int i = 0; i < split.length; i++) {
                    if (i == 3) {
                        break;
                    }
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
            } else {
                // With no labels at all, the whole chip row is hidden instead of only its chips.
                helper.getView(R.id.ll_project_type).setVisibility(View.GONE);
            }

            fillStar(helper,
                    new int[]{
                            R.id.iv_star_1,
                            R.id.iv_star_2,
                            R.id.iv_star_3,
                            R.id.iv_star_4,
                            R.id.iv_star_5
                    },
                    projectBean.getStarCount()
            );


        } else if (item.getItemType() == 2) {
            // Type 2 is a doctor.
            helper.setText(R.id.tv_doctor_name, item.getDoctorBeans().getName());
            helper.setText(R.id.tv_doctor_job, item.getDoctorBeans().getLevel());
            helper.setText(R.id.tv_hospital_name, item.getDoctorBeans().getHospitalName());
            helper.setText(R.id.tv_section_name, item.getDoctorBeans().getDepartmentName());

            // Specialties are the item list with brackets and quotes removed, so ["X","Y"] gives
            // "擅长 : X,Y" (good at). A list such as "[]" strips to empty and leaves the line blank.
            if (!TextUtils.isEmpty(item.getDoctorBeans().getMwDoctorItems())) {
                String text = item.getDoctorBeans().getMwDoctorItems().replace("[", "").replace("]", "").replace("\"", "");
                if (!TextUtils.isEmpty(text)) {
                    helper.setText(R.id.tv_good_for, "擅长 : " + text);
                } else {
                    helper.setText(R.id.tv_good_for, "");
                }
            } else {
                helper.setText(R.id.tv_good_for, "");
            }

            // The star count stays 0 when the text is empty; otherwise the text must parse as a
            // decimal int, because Integer.valueOf throws NumberFormatException on anything else.
            int star = 0;
            if (!TextUtils.isEmpty(item.getDoctorBeans().getStarCount())) {
                star = Integer.valueOf(item.getDoctorBeans().getStarCount());
            }

            // The last argument is true only when getSex() equals "0"; a null sex gives false.
            GlideUtils.loadDoctorHeaderView(context, item.getDoctorBeans().getHeadPortrait(), helper.getView(R.id.iv_doctor_img), "0".equals(item.getDoctorBeans().getSex()));
            fillStar(helper,
                    new int[]{
                            R.id.iv_star_1,
                            R.id.iv_star_2,
                            R.id.iv_star_3,
                            R.id.iv_star_4,
                            R.id.iv_star_5
                    },
                    star
            );

        } else if (item.getItemType() == 4) {
            // Type 4 is a medicine. An empty treatment clears the "主治" (main use) line, and the
            // price follows the same "0.00" rule as type 6.
            helper.setText(R.id.tv_attention_medical_name, item.getMedicalBeans().getTitle());
            if (!TextUtils.isEmpty(item.getMedicalBeans().getTreat())) {
                helper.setText(R.id.tv_medical_treat, "主治:" + item.getMedicalBeans().getTreat());
            } else {
                helper.setText(R.id.tv_medical_treat, "");
            }
            if ("0.00".equals(item.getMedicalBeans().getPrice())) {
                helper.setText(R.id.tv_medical_price, "暂无");
                helper.setTextColor(R.id.tv_medical_price, ContextCompat.getColor(context, R.color.gray_gray));
            } else {
                helper.setText(R.id.tv_medical_price, "¥" + item.getMedicalBeans().getPrice());
                helper.setTextColor(R.id.tv_medical_price, ContextCompat.getColor(context, R.color.new_red));
            }
            GlideUtils.loadCircleView(context, item.getMedicalBeans().getImage(), helper.getView(R.id.iv_medical_img), 5);
            fillStar(helper,
                    new int[]{
                            R.id.iv_star_1,
                            R.id.iv_star_2,
                            R.id.iv_star_3,
                            R.id.iv_star_4,
                            R.id.iv_star_5
                    },
                    item.getMedicalBeans().getEvaluate()
            );
        } else if (item.getItemType() == 8) {

            // Type 8 is a forum post. Only kinds "1" shows the video badge; the image loads the
            // same way in both cases.
            if (item.getForumBeans().getKinds().equals("1")) {
                helper.setVisible(R.id.iv_type_video, true);
                GlideUtils.loadCircleView(context, item.getForumBeans().getImageBig(), helper.getView(R.id.iv_forum_img), 5);
            } else {
                helper.setVisible(R.id.iv_type_video, false);
                GlideUtils.loadCircleView(context, item.getForumBeans().getImageBig(), helper.getView(R.id.iv_forum_img), 5);
            }

            helper.setText(R.id.tv_forum_title, item.getForumBeans().getTitle());
            // The byline appends doctor name, hospital and department, each followed by "·", then
            // the dictionary name, skipping empty parts. With all four set it reads "N·H·D·X".
            // When every part is empty, the view is hidden.
            String desc = "";
            if (!TextUtils.isEmpty(item.getForumBeans().getDoctorName())) {
                desc = item.getForumBeans().getDoctorName() + "·";
            }
            if (!TextUtils.isEmpty(item.getForumBeans().getDoctorHospital())) {
                desc = desc + item.getForumBeans().getDoctorHospital() + "·";
            }
            if (!TextUtils.isEmpty(item.getForumBeans().getDoctorDepartment())) {
                desc = desc + item.getForumBeans().getDoctorDepartment() + "·";
            }
            if (!TextUtils.isEmpty(item.getForumBeans().getDoctorDictName())) {
                desc = desc + item.getForumBeans().getDoctorDictName();
            }
            if (TextUtils.isEmpty(desc)) {
                helper.setVisible(R.id.tv_forum_desc, false);
            } else {
                helper.setText(R.id.tv_forum_desc, desc);
                helper.setVisible(R.id.tv_forum_desc, true);
            }
            // Label names are parsed as a JSON array just as organization labels are; a missing or
            // unparsable value leaves every forum tag hidden.
            JSONArray jsonArray = null;
            if (!TextUtils.isEmpty(item.getForumBeans().getLabelNames())) {
                try {
                    jsonArray = new JSONArray(item.getForumBeans().getLabelNames());
                } catch (JSONException e) {

                }
            }
            fillTag(helper, new int[]{R.id.tv_forum_type_1, R.id.tv_forum_type_2, R.id.tv_forum_type_3}, jsonArray);
        }
    }

    /**
     * Slot i gets the used star when i is less than length, and the normal star otherwise. Five
     * slots with length 3 give three filled and two empty stars; zero or a negative length empties
     * them all, and any length of 5 or more fills all five. A null map does nothing.
     * Objects.requireNonNull throws if a drawable cannot be resolved.
     */
    private void fillStar(BaseViewHolder helper, int[] map, int length) {
        int len = map == null ? 0 : map.length;
        for (int i = 0; i < len; i++) {
            helper.setImageDrawable(map[i], Objects.requireNonNull(ContextCompat.getDrawable(context, i < length ? R.drawable.icon_star_used_1 : R.drawable.icon_star_normal_1)));
        }
    }

    /**
     * Each slot that has a matching tag is made visible and given that tag's text; the remaining
     * slots are hidden. k advances with i, so both count the same slot. With three slots and
     * ["A","B"], slots 1 and 2 show A and B and slot 3 is hidden; a null array hides every slot.
     * setVisible runs before getString, so a tag that cannot be read leaves its slot visible with
     * the old text.
     */
    private void fillTag(BaseViewHolder helper, int[] map, JSONArray tags) {
        int len = map == null ? 0 : map.length;
        int tag_length = tags == null ? 0 : tags.length();
        for (int i = 0, k = 0; i < len; k++) {

            if (k < tag_length) {
                try {
                    helper.setVisible(map[i], true).setText(map[i], tags.getString(i));
                } catch (JSONException e) {

                }
            } else {
                helper.setVisible(map[i], false);
            }
            i++;
        }
    }
}
