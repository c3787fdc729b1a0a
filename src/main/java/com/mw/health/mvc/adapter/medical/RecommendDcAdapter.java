/*
 * Binds AttentionDoctorBean items to rows with a portrait, a name and one secondary line whose
 * source is chosen by the type string given at construction. The portrait is loaded through
 * GlideUtils.loadDoctorHeaderView with a flag derived from the sex field.
 */
package com.mw.health.mvc.adapter.medical;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.attention.AttentionDoctorBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class RecommendDcAdapter extends BaseQuickAdapter<AttentionDoctorBean,BaseViewHolder> {

    Context context;
    /**
     * Fixed for the adapter's lifetime: "1" puts the doctor's level on the secondary line, and any
     * other value puts the hospital name there.
     */
    String type;

    public RecommendDcAdapter(Context context,int layoutResId, @Nullable List<AttentionDoctorBean> data,String type) {
        super(layoutResId, data);
        this.context=context;
        this.type=type;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionDoctorBean item) {
        // The flag is true only when sex is exactly "1"; null, empty or any other value, such as
        // "2", leaves it false.
        boolean isMaleFg=false;
        if(!TextUtils.isEmpty(item.getSex())&&item.getSex().equals("1")){
            isMaleFg=true;
        }
        GlideUtils.loadDoctorHeaderView(context,item.getHeadPortrait(),(ImageView)helper.getView(R.id.iv_recommend_header),isMaleFg);
        String line = type.equals("1") ? item.getLevel() : item.getHospitalName();
        helper.setText(R.id.tv_guide_recommend_hospital_name,line);
        // An empty line text (level for type "1", hospital name otherwise) hides the line with GONE. Otherwise the line is made visible
        // again, since a recycled row may arrive hidden.
        if(TextUtils.isEmpty(line)){
            helper.getView(R.id.tv_guide_recommend_hospital_name).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.tv_guide_recommend_hospital_name).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tv_guide_recommend_title_name,item.getName());

    }
}
