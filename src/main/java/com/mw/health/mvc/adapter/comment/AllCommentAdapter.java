/*
 * Binds comment rows from AllCommentBean, filling in the author name and avatar, a formatted
 * comment time, the detail text, a view count, up to three media thumbnails and a five-star score.
 * The three thumbnail views are child-click targets, so the host can react to taps on a specific
 * thumbnail. For the media strip, convert first hides every thumbnail and the second and third
 * video badges, then reveals as many slots as the list has entries, up to three. The score comes
 * from getAppraiseAll, which is parsed as an integer after an empty value is replaced with "0" in
 * the bean itself.
 */
package com.mw.health.mvc.adapter.comment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.AllCommentBean;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.Tools;

import java.util.List;

public class AllCommentAdapter extends BaseQuickAdapter<AllCommentBean, BaseViewHolder> {
    /**
     * Needed for drawable lookups and GlideUtils loads; it is set once in the constructor.
     */
    Context context ;
    public AllCommentAdapter(int layoutResId, @Nullable List<AllCommentBean> data , Context context) {
        super(layoutResId, data);
        this.context = context ;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllCommentBean item) {
        // The host's item-child click listener receives the tapped view's id along with the row
        // position, which lets it tell which of the three thumbnails was tapped.
        helper.addOnClickListener(R.id.iv_cosmetology_img1)
                .addOnClickListener(R.id.iv_cosmetology_img2)
                .addOnClickListener(R.id.iv_cosmetology_img3) ;
        helper.setText(R.id.tv_case_user_name , item.getUserName()) ;
        // The raw getCommentTime value goes through Tools.date2TimeStamp with pattern yyyy-MM-dd
        // HH:mm:ss before it is displayed.
        helper.setText(R.id.tv_case_time, Tools.date2TimeStamp(item.getCommentTime(), "yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.tv_case_comment_detail , item.getDeteils());
        // The count sits between fixed text before and after it; for example, a getGetCount of 12
        // shows as 浏览12次.
        helper.setText(R.id.tv_case_look_num, "浏览" + item.getGetCount() + "次");
        //加载用户头像图片
        GlideUtils.loadHeaderView(context, item.getUserImage(), helper.getView(R.id.iv_cosmetology_header));
        // A null image list skips the whole media block, so no thumbnail, badge or strip
        // visibility is touched for this row.
        if (item.getImageList() != null) {
            // The strip container is removed from the layout (GONE) for an empty list and shown
            // for any non-empty one.
            if (item.getImageList().size() == 0) {
                helper.getView(R.id.ll_img).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.ll_img).setVisibility(View.VISIBLE);
            }
            // These resets run before the switch and make all three thumbnails and the second and
            // third badges INVISIBLE, which keeps their space, so each case below only reveals its
            // own slots. The first badge is not reset here; each non-empty case sets it itself.
            helper.getView(R.id.iv_cosmetology_img1).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_cosmetology_img2).setVisibility(View.INVISIBLE) ;
            helper.getView(R.id.iv_cosmetology_img3).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_type_video_2).setVisibility(View.INVISIBLE);
            helper.getView(R.id.iv_type_video_3).setVisibility(View.INVISIBLE);
            // The slot count is the list size capped at three. Size 1 fills slot 1, size 2 fills
            // slots 1 and 2, and any size of 3 or more (default) fills slots 1 to 3 from entries 0
            // to 2; for example, five entries show only the first three.
            switch (item.getImageList().size()) {
                case 0:
                    break;
                case 1:
                    helper.getView(R.id.iv_cosmetology_img1).setVisibility(View.VISIBLE);
                    // An entry whose getKinds is exactly "1" gets its play badge shown and has the
                    // fixed suffix appended to getPaths before loading. Any other kind hides the
                    // badge and loads the path unchanged, and getKinds must be non-null because
                    // equals is called on it.
                    if (item.getImageList().get(0).getKinds().equals("1")) {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context, item.getImageList().get(0).getPaths() + "?vframe/jpg/offset/1", helper.getView(R.id.iv_cosmetology_img1), 4);
                    } else {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.INVISIBLE);
                        //加载帖子图片
                        GlideUtils.loadCircleView(context, item.getImageList().get(0).getPaths(), helper.getView(R.id.iv_cosmetology_img1), 4);
                    }
                    break;
                // Repeats the case-1 logic for entries 0 and 1, while the third slot stays
                // invisible from the reset above.
                case 2:
                    helper.getView(R.id.iv_cosmetology_img1).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(0).getKinds().equals("1")) {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context, item.getImageList().get(0).getPaths() + "?vframe/jpg/offset/1", helper.getView(R.id.iv_cosmetology_img1), 4);
                    } else {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.INVISIBLE);
                        //加载帖子图片
                        GlideUtils.loadCircleView(context, item.getImageList().get(0).getPaths(), helper.getView(R.id.iv_cosmetology_img1), 4);
                    }
                    helper.getView(R.id.iv_cosmetology_img2).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(1).getKinds().equals("1")) {
                        helper.getView(R.id.iv_type_video_2).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context, item.getImageList().get(1).getPaths() + "?vframe/jpg/offset/1", helper.getView(R.id.iv_cosmetology_img2), 4);
                    } else {
                        helper.getView(R.id.iv_type_video_2).setVisibility(View.INVISIBLE);
                        //加载帖子图片
                        GlideUtils.loadCircleView(context, item.getImageList().get(1).getPaths(), helper.getView(R.id.iv_cosmetology_img2), 4);
                    }
                    break;
                // Reached only for sizes of three or more, so indices 0 to 2 all exist and get(2)
                // stays in range.
                default:
                    helper.getView(R.id.iv_cosmetology_img1).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(0).getKinds().equals("1")) {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context, item.getImageList().get(0).getPaths() + "?vframe/jpg/offset/1", helper.getView(R.id.iv_cosmetology_img1), 4);
                    } else {
                        helper.getView(R.id.iv_type_video_1).setVisibility(View.INVISIBLE);
                        //加载帖子图片
                        GlideUtils.loadCircleView(context, item.getImageList().get(0).getPaths(), helper.getView(R.id.iv_cosmetology_img1), 4);
                    }
                    helper.getView(R.id.iv_cosmetology_img2).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(1).getKinds().equals("1")) {
                        helper.getView(R.id.iv_type_video_2).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context, item.getImageList().get(1).getPaths() + "?vframe/jpg/offset/1", helper.getView(R.id.iv_cosmetology_img2), 4);
                    } else {
                        helper.getView(R.id.iv_type_video_2).setVisibility(View.INVISIBLE);
                        //加载帖子图片
                        GlideUtils.loadCircleView(context, item.getImageList().get(1).getPaths(), helper.getView(R.id.iv_cosmetology_img2), 4);
                    }
                    helper.getView(R.id.iv_cosmetology_img3).setVisibility(View.VISIBLE);
                    if (item.getImageList().get(2).getKinds().equals("1")) {
                        helper.getView(R.id.iv_type_video_3).setVisibility(View.VISIBLE);
                        GlideUtils.loadCircleView(context, item.getImageList().get(2).getPaths() + "?vframe/jpg/offset/1", helper.getView(R.id.iv_cosmetology_img3), 4);
                    } else {
                        helper.getView(R.id.iv_type_video_3).setVisibility(View.INVISIBLE);
                        //加载帖子图片
                        GlideUtils.loadCircleView(context, item.getImageList().get(2).getPaths(), helper.getView(R.id.iv_cosmetology_img3), 4);
                    }
                    break;
            }
        }
        // A null or empty score is written back to the bean as "0", so the bean in the adapter's
        // data keeps that value after binding.
        if(TextUtils.isEmpty(item.getAppraiseAll())){
            item.setAppraiseAll("0");
        }
        // Integer.valueOf needs decimal integer text and throws NumberFormatException otherwise.
        // For a score n from 0 to 5, the first n stars use the used drawable and the rest the
        // normal one; for example, "2" gives used, used, normal, normal, normal. Values outside 0
        // to 5 leave the stars unchanged.
        switch (Integer.valueOf(item.getAppraiseAll())){
            case 0 :
                helper.setImageDrawable(R.id.iv_star_1 , ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_2 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_3 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_4 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_5 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                break;
            case 1:
                helper.setImageDrawable(R.id.iv_star_1 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_3 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_4 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_5 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                break;
            case 2:
                helper.setImageDrawable(R.id.iv_star_1 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_3 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_4 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_5 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                break;
            case 3:
                helper.setImageDrawable(R.id.iv_star_1 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_3 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_4 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                helper.setImageDrawable(R.id.iv_star_5 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                break;
            case 4:
                helper.setImageDrawable(R.id.iv_star_1 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_3 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_4 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_5 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_normal_1));
                break;
            case 5:
                helper.setImageDrawable(R.id.iv_star_1 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_2 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_3 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_4 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                helper.setImageDrawable(R.id.iv_star_5 ,  ContextCompat.getDrawable(context  , R.drawable.icon_star_used_1));
                break;
        }
    }
}
