/*
 * Binds each RecordMyBean row: a status badge, user name, time and text, the linked product, the
 * avatar, up to three media thumbnails and a five-star rating. All the work happens in convert,
 * which BaseQuickAdapter calls for each row as it is bound, often with a recycled holder, so each
 * view's state is set on every pass. Taps on the thumbnails and on the main product block are
 * registered as child clicks for a listener attached elsewhere. The Context field supplies
 * drawables and is passed to GlideUtils for every image load.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.RecordMyBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;

/**
 * The caller picks the row layout through layoutResId, and convert needs it to contain every view
 * id it touches, since getView results are cast and used without null checks.
 */
public class RecordMyAdapter extends BaseQuickAdapter<RecordMyBean, BaseViewHolder> {

    /**
     * Kept from construction and used for every ContextCompat drawable lookup and every GlideUtils
     * load in convert.
     */
    Context context;

    /**
     * Hands the layout id and list to BaseQuickAdapter, which inflates that layout per row and
     * calls convert with the matching bean; the annotation allows a null list.
     */
    public RecordMyAdapter(int layoutResId, @Nullable List<RecordMyBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }


    /**
     * Views are set top to bottom in a fixed order: click targets, status badge, texts, product,
     * avatar, media, then stars.
     */
    @Override
    protected void convert(BaseViewHolder helper, RecordMyBean item) {

        // Registering these ids on each bind routes taps on the three thumbnails and on
        // ll_comment_main to the adapter's item-child click listener, which can then tell a
        // thumbnail tap from a product tap by view id.
        helper.addOnClickListener(R.id.iv_eva_img_1).addOnClickListener(R.id.iv_eva_img_2)
                .addOnClickListener(R.id.iv_eva_img_3).addOnClickListener(R.id.ll_comment_main);
        // Status picks the badge: "1" hides it with INVISIBLE, which keeps its space; "0" shows
        // icon_examine_ing; any other value, such as "2", shows icon_examine_failed. equals is
        // called on the status itself, so it must not be null.
        if (item.getStatus().equals("1")){
            helper.getView(R.id.iv_record_status).setVisibility(View.INVISIBLE);
        }else if (item.getStatus().equals("0")){
            helper.getView(R.id.iv_record_status).setVisibility(View.VISIBLE);
            helper.setImageDrawable(R.id.iv_record_status, ContextCompat.getDrawable(context,R.drawable.icon_examine_ing));
        }else{
            helper.getView(R.id.iv_record_status).setVisibility(View.VISIBLE);
            helper.setImageDrawable(R.id.iv_record_status, ContextCompat.getDrawable(context,R.drawable.icon_examine_failed));
        }

        // The comment time goes through Tools.date2TimeStamp with the yyyy-MM-dd HH:mm:ss pattern
        // before display; the user name and detail text are set as given.
        helper.setText(R.id.tv_record_user_name,item.getUserName())/*旁边小标题*/
                .setText(R.id.tv_record_create_time, Tools.date2TimeStamp(item.getCommentTime(),"yyyy-MM-dd HH:mm:ss"))/*时间*/
                .setText(R.id.tv_record_detail, item.getDeteils());/*内容*/

        // Discard "1" marks a deleted product, shown with placeholder text and image instead of
        // its data, as is a row without a parent message. The literal-first equals lets a null
        // discard count as not deleted.
        if (item.getMessage() != null && !"1".equals(item.getMessage().getDiscard())){
            helper.setText(R.id.tv_product_name, item.getMessage().getName())/*商品名称*/
                    .setText(R.id.tv_product_address,item.getMessage().getAddress());//售后地址
            GlideUtils.loadCircleView(context,item.getMessage().getImage(),(ImageView) helper.getView(R.id.iv_product_img),4);
        }else {
            helper.setText(R.id.tv_product_name,"抱歉，该数据已删除")
                    .setText(R.id.tv_product_address,"None");
            helper.setImageDrawable(R.id.iv_product_img,ContextCompat.getDrawable(context,R.drawable.ic_no_comment_main));
        }

        // The avatar loads on every bind, whichever product branch ran above.
        GlideUtils.loadHeaderView(context,item.getUserImage(),((ImageView) helper.getView(R.id.iv_my_header_img)));

        // When the image list is null this whole block is skipped, and the media container,
        // thumbnails and overlays are not touched on this bind.
        if (item.getImageList()!= null ){
            // An empty list hides the ll_eva container with GONE so it takes no space; any
            // non-empty list shows it.
            if (item.getImageList().size() == 0) {
                helper.getView(R.id.ll_eva).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.ll_eva).setVisibility(View.VISIBLE);
            }
            // All three thumbnails and their video overlays are reset to INVISIBLE first, so slots
            // past the list size stay hidden; with two entries, slot 3 is still invisible after
            // the switch.
            helper.getView(R.id.iv_eva_img_1).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_eva_img_2).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_eva_img_3).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_type_video_1).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_type_video_2).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_type_video_3).setVisibility(View.INVISIBLE);
            // The size sets how many slots fill: 1 fills slot 1, 2 fills slots 1 and 2, and any
            // larger size fills all three from entries 0 to 2; with five entries, entries 3 and 4
            // are not shown.
            switch (item.getImageList().size()){
                case 0:break;
                case 1:
                    helper.getView(R.id.iv_eva_img_1).setVisibility(View.VISIBLE);
                    // Kinds "1" marks a video: its play overlay is shown, and the vframe query is
                    // appended to the path so the thumbnail loads an image rather than the raw
                    // video. The iv_type_video views start hidden and are set for each filled slot.
                    if (item.getImageList().get(0).getKinds().equals("1")){
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(0).getPaths() + "?vframe/jpg/offset/1"
                                ,((ImageView) helper.getView(R.id.iv_eva_img_1)),4);
                    }else {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.INVISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(0).getPaths()
                                ,((ImageView) helper.getView(R.id.iv_eva_img_1)),4);
                    }
                    break;
                // This applies the same per-slot steps as the single-entry case to entries 0 and
                // 1.
                case 2:
                    helper.getView(R.id.iv_eva_img_1).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(0).getKinds().equals("1")){
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(0).getPaths() + "?vframe/jpg/offset/1"
                                ,((ImageView) helper.getView(R.id.iv_eva_img_1)),4);
                    }else {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.INVISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(0).getPaths()
                                ,((ImageView) helper.getView(R.id.iv_eva_img_1)),4);
                    }
                    helper.getView(R.id.iv_eva_img_2).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(1).getKinds().equals("1")){
                        helper.getView(R.id.iv_type_video_2).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(1).getPaths() + "?vframe/jpg/offset/1"
                                ,((ImageView) helper.getView(R.id.iv_eva_img_2)),4);
                    }else {
                        helper.getView(R.id.iv_type_video_2).setVisibility(View.INVISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(1).getPaths()
                                ,((ImageView) helper.getView(R.id.iv_eva_img_2)),4);
                    }
                    break;
                // This case runs for sizes of three or more and reads only entries 0 to 2; equals
                // is called on each entry's kind, so every kind read here must be non-null.
                default:
                    helper.getView(R.id.iv_eva_img_1).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(0).getKinds().equals("1")){
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(0).getPaths() + "?vframe/jpg/offset/1"
                                ,((ImageView) helper.getView(R.id.iv_eva_img_1)),4);
                    }else {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.INVISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(0).getPaths()
                                ,((ImageView) helper.getView(R.id.iv_eva_img_1)),4);
                    }
                    helper.getView(R.id.iv_eva_img_2).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(1).getKinds().equals("1")){
                        helper.getView(R.id.iv_type_video_2).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(1).getPaths() + "?vframe/jpg/offset/1"
                                ,((ImageView) helper.getView(R.id.iv_eva_img_2)),4);
                    }else {
                        helper.getView(R.id.iv_type_video_2).setVisibility(View.INVISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(1).getPaths()
                                ,((ImageView) helper.getView(R.id.iv_eva_img_2)),4);
                    }

                    // Slot 3 mirrors slots 1 and 2, using entry 2 and the iv_type_video_3 overlay.
                    helper.getView(R.id.iv_eva_img_3).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(2).getKinds().equals("1")){
                        helper.getView(R.id.iv_type_video_3).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(2).getPaths() + "?vframe/jpg/offset/1"
                                ,((ImageView) helper.getView(R.id.iv_eva_img_3)),4);
                    }else {
                        helper.getView(R.id.iv_type_video_3).setVisibility(View.INVISIBLE);
                        GlideUtils.loadCircleView(context,item.getImageList().get(2).getPaths()
                                ,((ImageView) helper.getView(R.id.iv_eva_img_3)),4);
                    }

                    break;
            }
        }


        // getAppraiseAll is a whole-star score: for n from 0 to 5, stars 1 to n get
        // icon_star_used_1 and the rest get icon_star_normal_1, so 3 fills stars 1 to 3 and leaves
        // 4 and 5 normal. A score outside 0 to 5 matches no case and leaves all five stars as the
        // recycled view had them.
        switch (item.getAppraiseAll()){
            // Every case sets all five stars, so a recycled row that showed a higher score is
            // fully overwritten.
            case 0:
                helper.setImageDrawable(R.id.iv_star_1,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_2,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_3,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_4,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_5,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                break;
            case 1:
                helper.setImageDrawable(R.id.iv_star_1,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_3,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_4,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_5,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                break;
            case 2:
                helper.setImageDrawable(R.id.iv_star_1,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_3,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_4,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_5,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                break;
            case 3:
                helper.setImageDrawable(R.id.iv_star_1,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_3,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_4,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_5,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                break;
            case 4:
                helper.setImageDrawable(R.id.iv_star_1,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_3,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_4,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_5,ContextCompat.getDrawable(context,R.drawable.icon_star_normal_1));
                break;
            case 5:
                helper.setImageDrawable(R.id.iv_star_1,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_3,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_4,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_5,ContextCompat.getDrawable(context,R.drawable.icon_star_used_1));
                break;
        }


    }
}
