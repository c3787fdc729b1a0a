/*
 * A price-range filter item whose display text is built from its bounds, each formatted by
 * CommonUtil.short4Num. A negative maximum means there is no upper bound and gives the minimum
 * followed by 以上; otherwise the text is min~max.
 */
package com.mv.health.dropdownmenu.entity;

import com.mv.health.filter.util.CommonUtil;

/**
 * 价格区间筛选条件
 */
public class FilterItemPrice extends FilterItem {
    public int priceMin;
    public int priceMax;

    public FilterItemPrice(String id, int priceMin, int priceMax){
        this.id = id;
        this.priceMin = priceMin;
        this.priceMax = priceMax;

        if(priceMax<0){
            this.desc = CommonUtil.short4Num(priceMin) + "以上";
        }else {
            this.desc = CommonUtil.short4Num(priceMin) + "~" + CommonUtil.short4Num(priceMax);
        }
    }
}
