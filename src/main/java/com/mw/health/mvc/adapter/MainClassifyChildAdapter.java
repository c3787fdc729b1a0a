/*
 * Binds posts in a category feed: the author's name and avatar, the like count and liked icon, the
 * text, and one preview image. typeNum 0, 1 or 2 picks which of three image views shows the
 * preview. kinds "1" shows a type marker, and its preview loads the attachment with "-avthumb"
 * appended. The like area is a clickable child so the page can handle like taps.
 */
package com.mw.health.mvc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.MainClassifyChild;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class MainClassifyChildAdapter extends BaseQuickAdapter<MainClassifyChild,BaseViewHolder> {
    private Context context;
    public MainClassifyChildAdapter(@NonNull Context context, int layoutResId, @Nullable List<MainClassifyChild> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, MainClassifyChild item) {
        // Taps on the like area go to the adapter's item-child click listener with the row
        // position.
        helper.addOnClickListener(R.id.ll_praise);
        helper.setText(R.id.tv_main_classify_user_name,item.getUserName());
        // Appending "" makes the count a string, so it is set as text and not taken as a resource
        // id.
        helper.setText(R.id.tv_main_classify_praise_num,item.getPointCount()+"");
        helper.setText(R.id.tv_main_classify_detail,item.getDeteils());
        ImageView imageView = helper.getView(R.id.iv_main_classify_praise_img);
        if(item.getKinds().equals("1")){
            helper.getView(R.id.iv_main_classify_child_img_type).setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE instead of GONE keeps the marker's space in the row.
            helper.getView(R.id.iv_main_classify_child_img_type).setVisibility(View.INVISIBLE);
        }
        if(item.isPoint()){
            imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_praised));
        }else{
            imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.icon_praise));
        }
        ImageView img1 = helper.getView(R.id.iv_main_classify_child_img1);
        ImageView img2 = helper.getView(R.id.iv_main_classify_child_img2);
        ImageView img3 = helper.getView(R.id.iv_main_classify_child_img3);
        // Example: typeNum 1 shows only img2. Any value other than 0, 1 or 2 loads nothing and
        // leaves the three views as the reused row had them.
        if(item.getTypeNum() == 0){
            img1.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            if(item.getKinds().equals("1")){
                // For kinds "1", the suffix is added to the attachment string before loading;
                // other kinds load it unchanged.
                GlideUtils.loadCircleView(context,item.getAttachment()+"-avthumb",img1,4);
            }else{
                GlideUtils.loadCircleView(context,item.getAttachment(),img1,4);
            }
        }else if(item.getTypeNum() == 1){
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
            img3.setVisibility(View.GONE);
            if(item.getKinds().equals("1")){
                GlideUtils.loadCircleView(context,item.getAttachment()+"-avthumb",img2,4);
            }else{
                GlideUtils.loadCircleView(context,item.getAttachment(),img2,4);
            }
        }else if(item.getTypeNum() == 2){
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.VISIBLE);
            if(item.getKinds().equals("1")){
                GlideUtils.loadCircleView(context,item.getAttachment()+"-avthumb",img3,4);
            }else{
                GlideUtils.loadCircleView(context,item.getAttachment(),img3,4);
            }
        }
        // The avatar is loaded on every bind, whatever the preview type.
        GlideUtils.loadHeaderView(context,item.getUserImage(),(ImageView) helper.getView(R.id.iv_main_classify_child_header));
    }
}
