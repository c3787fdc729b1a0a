/*
 * Binds one thumbnail per RecordImageBean into iv_record_image through GlideUtils.loadCircleView
 * with the fixed value 5, and shows a video badge for video entries.
 */
package com.mw.health.mvc.adapter.comment;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.RecordImageBean;
import com.mw.health.util.GlideUtils;

import java.util.List;

public class RecordImageAdapter extends BaseQuickAdapter<RecordImageBean, BaseViewHolder> {
    Context context ;
    public RecordImageAdapter(int layoutResId, @Nullable List<RecordImageBean> data , Context context) {
        super(layoutResId, data);
        this.context = context ;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordImageBean item) {
        // Only a getKinds of exactly "1" shows the badge and appends the fixed suffix to the path;
        // other kinds hide the badge, which keeps its space, and load the path unchanged. getKinds
        // must not be null.
        if (item.getKinds().equals("1")) {
            //视频
            helper.getView(R.id.iv_view_type_video).setVisibility(View.VISIBLE);
            GlideUtils.loadCircleView(context, item.getPaths() + "?vframe/jpg/offset/1", helper.getView(R.id.iv_record_image), 5);
        } else {
            helper.getView(R.id.iv_view_type_video).setVisibility(View.INVISIBLE);
            GlideUtils.loadCircleView(context, item.getPaths()+"", helper.getView(R.id.iv_record_image) , 5);

        }
    }
}
