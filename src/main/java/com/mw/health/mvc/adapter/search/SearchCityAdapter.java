/*
 * Binds CityNameBean area names for a city search list. Each name goes with the current key and
 * context through Tools.putKeyWordStr into tv_omp_title, and ll_header_title is set visible on
 * each bind.
 */
package com.mw.health.mvc.adapter.search;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mw.health.R;
import com.mw.health.mvc.bean.CityNameBean;
import com.mw.health.util.Tools;

import java.util.List;

public class SearchCityAdapter extends BaseQuickAdapter<CityNameBean, BaseViewHolder> {
    String key = "";
    Context context;
    public SearchCityAdapter(int layoutResId,@Nullable List<CityNameBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CityNameBean item) {
        helper.setText(R.id.tv_omp_title, Tools.putKeyWordStr(key,item.getAreaName(),context));
        helper.setVisible(R.id.ll_header_title,true);
    }

    /**
     * Stores the key only, so refresh the adapter afterwards for rows already on screen.
     */
    public void setKey(String key) {
        this.key = key;
    }
}
