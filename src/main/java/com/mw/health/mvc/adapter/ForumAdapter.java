/*
 * Builds forum post cards. Each card shows a rounded cover image, a video marker when kinds is
 * "1", the title, a doctor description line and up to three label tags. The description joins the
 * non-empty doctor fields with a middle dot. The tags come from reading labelNames as a JSON
 * array. Every view is set visible or hidden on each bind, because rows are reused and would
 * otherwise keep the last post's state.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.ForumBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ForumAdapter  extends BaseQuickAdapter<ForumBean,BaseViewHolder>{
    private Context context;
    public ForumAdapter(@NonNull Context context, int layoutResId, @Nullable List<ForumBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ForumBean item) {
        // getKinds must not return null. Both branches load the same image with a radius of 5;
        // only the video icon differs.
        if(item.getKinds().equals("1")){
            helper.setVisible(R.id.iv_type_video,true);
            GlideUtils.loadCircleView(context,item.getImageBig(),(ImageView)helper.getView(R.id.iv_forum_img),5);
        }else{
            helper.setVisible(R.id.iv_type_video,false);
            GlideUtils.loadCircleView(context,item.getImageBig(),(ImageView)helper.getView(R.id.iv_forum_img),5);
        }
        helper.setText(R.id.tv_forum_title,item.getTitle());
        // Example: name "A", empty hospital, department "B" and title "C" give "A·B·C". A dot is
        // added only when str already has text, so the line never starts with one.
        String str = "";
        if(!TextUtils.isEmpty(item.getDoctorName())){
            str += item.getDoctorName();
        }
        if(!TextUtils.isEmpty(item.getDoctorHospital())){
            str += (str.isEmpty() ? "" : "·")+item.getDoctorHospital();
        }
        if(!TextUtils.isEmpty(item.getDoctorDepartment())){
            str += (str.isEmpty() ? "" : "·")+item.getDoctorDepartment();
        }
        if(!TextUtils.isEmpty(item.getDoctorDictName())){
            str += (str.isEmpty() ? "" : "·")+item.getDoctorDictName();
        }
        // With all four fields empty, the description view is hidden instead of showing a blank
        // line.
        if(TextUtils.isEmpty(str)){
            helper.setVisible(R.id.tv_forum_desc,false);
        }else{
            helper.setText(R.id.tv_forum_desc,str);
            helper.setVisible(R.id.tv_forum_desc,true);
        }
        // With no label string, all three tags are hidden and no parsing happens.
        if(TextUtils.isEmpty(item.getLabelNames())){
            helper.setVisible(R.id.tv_forum_type_1,false);
            helper.setVisible(R.id.tv_forum_type_2,false);
            helper.setVisible(R.id.tv_forum_type_3,false);
        }else{
            try{
                // labelNames must be a JSON array string such as ["x","y"]; anything else throws
                // and is caught below.
                JSONArray jsonArray = new JSONArray(item.getLabelNames());
                // Each count shows that many tags, and four or more show only the first three.
                // Example: two labels show tags 1 and 2 and hide tag 3.
                switch(jsonArray.length()){
                    case 0:
                        helper.setVisible(R.id.tv_forum_type_1,false);
                        helper.setVisible(R.id.tv_forum_type_2,false);
                        helper.setVisible(R.id.tv_forum_type_3,false);
                        break;
                    case 1:
                        helper.setVisible(R.id.tv_forum_type_1,true);
                        helper.setVisible(R.id.tv_forum_type_2,false);
                        helper.setVisible(R.id.tv_forum_type_3,false);
                        helper.setText(R.id.tv_forum_type_1,jsonArray.get(0).toString());
                        break;
                    case 2:
                        helper.setVisible(R.id.tv_forum_type_1,true);
                        helper.setVisible(R.id.tv_forum_type_2,true);
                        helper.setVisible(R.id.tv_forum_type_3,false);
                        helper.setText(R.id.tv_forum_type_1,jsonArray.get(0).toString());
                        helper.setText(R.id.tv_forum_type_2,jsonArray.get(1).toString());
                        break;
                    default:
                        helper.setVisible(R.id.tv_forum_type_1,true);
                        helper.setVisible(R.id.tv_forum_type_2,true);
                        helper.setVisible(R.id.tv_forum_type_3,true);
                        helper.setText(R.id.tv_forum_type_1,jsonArray.get(0).toString());
                        helper.setText(R.id.tv_forum_type_2,jsonArray.get(1).toString());
                        helper.setText(R.id.tv_forum_type_3,jsonArray.get(2).toString());
                        break;
                }
            } catch (JSONException e) {
                // Unreadable label JSON hides all three tags, so no stale text from a reused row
                // is left.
                e.printStackTrace();
                helper.setVisible(R.id.tv_forum_type_1,false);
                helper.setVisible(R.id.tv_forum_type_2,false);
                helper.setVisible(R.id.tv_forum_type_3,false);
            }
        }
    }

}
