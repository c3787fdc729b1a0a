/*
 * Binds each CosmetologyBean to one row of a cosmetology case list built on BaseQuickAdapter. The
 * base class inflates the layout given at construction and calls convert for every row it binds.
 * convert fills in the user's age and info, the header image, hashtag labels, details, the view
 * count, the linked organisation's name, address and 0 to 5 star rating, and the before and after
 * images. The Context kept at construction is used for drawable lookups and Glide loads. The
 * isShowBottom flag, fixed at construction, decides for all rows whether the bottom block appears.
 */
package com.mw.health.mvc.adapter.cosmetology;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.costology.CosmetologyBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.RoundCornersTransformation;

import java.util.List;

public class CosmetologyAdapter extends BaseQuickAdapter<CosmetologyBean, BaseViewHolder> {
    /**
     * Used for every drawable lookup and GlideUtils call in convert.
     */
    Context context;
    /**
     * Decides for the whole adapter whether each row's bottom block is laid out; the constructor
     * always overwrites this initial true.
     */
    boolean isShowBottom = true;

    public CosmetologyAdapter(int layoutResId, @Nullable List<CosmetologyBean> data, Context context, boolean isShowBottom) {
        super(layoutResId, data);
        this.context = context;
        this.isShowBottom = isShowBottom;
    }

    /**
     * Runs each time a row is bound or rebound. Most views are set in both the present and absent
     * cases, so a recycled row does not keep the previous item's text or visibility; the
     * exceptions are noted below.
     */
    @Override
    protected void convert(BaseViewHolder helper, CosmetologyBean item) {
        // Registers the organisation block as a child click target, so taps on it reach the host's
        // item-child click listener instead of the plain item click.
        helper.addOnClickListener(R.id.ll_case_org);
        // GONE rather than a hidden-but-laid-out state keeps the bottom block from taking up space
        // when it is switched off.
        if (isShowBottom) {
            helper.getView(R.id.rlt_cos_bottom).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.rlt_cos_bottom).setVisibility(View.GONE);
        }
        // The badge shows only when the linked organisation exists and carries a non-empty
        // identification; a null organisation hides it too.
        if (item.getMwSysCosmetic() != null && !TextUtils.isEmpty(item.getMwSysCosmetic().getIdentification())){
            helper.setVisible(R.id.tv_v_type,true);
        }else {
            helper.setVisible(R.id.tv_v_type,false);
        }
        // The unit suffix is appended, so "25" becomes "25岁"; a null or empty age clears the
        // field.
        if (!TextUtils.isEmpty(item.getUseAge())) {
            helper.setText(R.id.tv_cos_user_age, item.getUseAge() + "岁");
        } else {
            helper.setText(R.id.tv_cos_user_age, "");
        }

        if (!TextUtils.isEmpty(item.getUseInfo())) {
            helper.setText(R.id.tv_cos_user_name, item.getUseInfo());
        } else {
            helper.setText(R.id.tv_cos_user_name, "");
        }

        GlideUtils.loadHeaderView(context, item.getHeadPortrait(), (ImageView) helper.getView(R.id.iv_cosmetology_header));
        ImageView iv_star_1 = (ImageView) helper.getView(R.id.iv_star_1);
        ImageView iv_star_2 = (ImageView) helper.getView(R.id.iv_star_2);
        ImageView iv_star_3 = (ImageView) helper.getView(R.id.iv_star_3);
        ImageView iv_star_4 = (ImageView) helper.getView(R.id.iv_star_4);
        ImageView iv_star_5 = (ImageView) helper.getView(R.id.iv_star_5);

        // Labels are a comma-separated string turned into hashtags: "a,b,c" becomes "#a,b,c",
        // splits into ["#a","b","c"], and joins as "#a  #b  #c" with two spaces between tags.
        if (TextUtils.isEmpty(item.getLabels())) {
            helper.setVisible(R.id.tv_cos_labels, false);
        } else {
            helper.setVisible(R.id.tv_cos_labels, true);
            String s = "#" + item.getLabels();
            String[] split = s.split(",");

            // Piece 0 already carries its # from the prefix above, so only later pieces get one
            // added. String.split drops trailing empty pieces, so "a," shows just "#a".
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    s = split[i];
                } else {
                    s += "  #" + split[i];
                }
            }

            helper.setText(R.id.tv_cos_labels, s);
        }

        helper.setText(R.id.tv_cos_detail, item.getDetails());

        helper.setText(R.id.tv_see_cnt, "浏览 " + item.getSeeCount() + " 人次");

        // Name, address and stars are written only when the organisation object exists; otherwise
        // these views keep whatever a recycled row showed before.
        if (item.getMwSysCosmetic() != null) {
            helper.setText(R.id.tv_cos_pro_name, item.getMwSysCosmetic().getName());

            // String concatenation turns a null town name or distance into the text "null".
            helper.setText(R.id.tv_cos_address, item.getMwSysCosmetic().getTownName() + " " + item.getMwSysCosmetic().getDistance());
            // Each case draws the first starCount stars with the used drawable and the rest with
            // the normal one, so 3 gives three used stars and two normal ones. A count outside 0
            // to 5 matches no case and leaves the star images as they were.
            switch (item.getMwSysCosmetic().getStarCount()) {
                case 0:
                    iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    break;
                case 1:
                    iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    break;
                case 2:
                    iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    break;
                case 3:
                    iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    break;
                case 4:
                    iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_normal_1));
                    break;
                case 5:
                    iv_star_1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_3.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_4.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    iv_star_5.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_star_used_1));
                    break;

            }
        }

        // The before image goes to the left view with the LEFT corner type, and the after image
        // goes to the right view with RIGHT.
        GlideUtils.loadCorner(context, item.getImageFront(), (ImageView) helper.getView(R.id.iv_cosmetology_img1), RoundCornersTransformation.CornerType.LEFT);
        GlideUtils.loadCorner(context, item.getImageAfter(), (ImageView) helper.getView(R.id.iv_cosmetology_img2), RoundCornersTransformation.CornerType.RIGHT);
    }
}
