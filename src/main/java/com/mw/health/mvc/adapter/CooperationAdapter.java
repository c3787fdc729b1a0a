/*
 * Shows cooperation project options in two layouts: type 0 puts the check box on the right and
 * type 1 puts it on the left. The bean's item type picks the layout. Every row shows the project
 * name and a chosen or unchosen icon.
 */
package com.mw.health.mvc.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.CooperationBean;

import java.util.List;

public class CooperationAdapter extends BaseMultiItemQuickAdapter<CooperationBean,BaseViewHolder> {
    Context context ;
    public CooperationAdapter(@Nullable List<CooperationBean> data, Context context) {
        super(data);
        this.context = context;
        // Both layouts must contain the name and check view ids, because convert looks them up
        // whatever the type.
        addItemType(0, R.layout.item_cooperation_right_layout);//右侧添加checkbox
        addItemType(1, R.layout.item_cooperation_left_layout);//左侧添加checkbox
    }

    @Override
    protected void convert(BaseViewHolder helper, CooperationBean item) {
        ImageView img = helper.getView(R.id.iv_cooperation_check);
        // Both cases set the same name text; an item type other than 0 or 1 sets no name at all.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_cooperation_project_name,item.getDictName());
                break;
            case 1:
                helper.setText(R.id.tv_cooperation_project_name,item.getDictName());
                break;
        }
        // The icon is set in both branches, so a reused row never keeps the last item's state.
        if(item.isChoose()){
            img.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_choosen));
        }else{
            img.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_choose));
        }
    }
}
