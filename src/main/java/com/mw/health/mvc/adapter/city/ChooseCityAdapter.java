/*
 * Binds FilterType options for a city list. Each row shows the option's desc, shows the right-side
 * image only when the constructor's type is "1", and paints the row background with general_bg for
 * chosen items (public isChoose) and with white otherwise.
 */
package com.mw.health.mvc.adapter.city;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mv.health.dropdownmenu.entity.FilterType;
import com.mw.health.R;

import java.util.List;

public class ChooseCityAdapter extends BaseQuickAdapter<FilterType, BaseViewHolder> {
    /**
     * Fixed per adapter by the constructor and compared with "1" in every convert call; any other
     * value, including the empty default, hides the right-side image.
     */
    String type = "";
    Context context;
    public ChooseCityAdapter(int layoutResId, @Nullable List<FilterType> mOptionItemEntryList,String type , Context context) {
        super(layoutResId, mOptionItemEntryList);
       this.type = type ;
       this.context = context ;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterType item) {
        helper.setText(R.id.tv_live_city_name, item.desc);
        ImageView rightView = helper.getView(R.id.iv_right_view);
        LinearLayout cityView = helper.getView(R.id.ll_city) ;
        if (type.equals("1")) {
            rightView.setVisibility(View.VISIBLE);
        } else {
            rightView.setVisibility(View.GONE);
        }
        // Both branches set a colour because recycled rows keep their last background.
        if(item.isChoose){
            cityView.setBackgroundColor(ContextCompat.getColor(context, R.color.general_bg));
        }else{
            cityView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

    }
}
