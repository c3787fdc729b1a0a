/*
 * A white panel that stacks day, grid and price filter views in its content layout. On confirm, it
 * gathers each view's selection into FilterResult objects and passes them, with the dropdown
 * index, to a listener. Views are registered in the order the add methods are called, and that
 * order is the order of the results. Clear resets every registered view. Confirm stops without
 * notifying anyone if a view's checkFilter returns false.
 */
package com.mv.health.dropdownmenu.view.betterGrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mv.health.R;
import com.mv.health.dropdownmenu.entity.FilterGroup;
import com.mv.health.dropdownmenu.entity.FilterGroupWeek;
import com.mv.health.dropdownmenu.entity.FilterItem;
import com.mv.health.dropdownmenu.entity.FilterResult;
import com.mv.health.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.List;

public class BetterFilterView extends FrameLayout {
    private OnFilterDoneListener mOnFilterDoneListener;
    /**
     * Stays -1 until setOnFilterDoneListener supplies the index.
     */
    private int dropdownIndex = -1;
    /**
     * The registration order here decides the order of the results built in clickDone.
     */
    private List<IFilterListener> filters = new ArrayList<>();

    public BetterFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BetterFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BetterFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public BetterFilterView(Context context){
        // Passes null attrs to the two-argument constructor, which runs init.
        this(context, null);
    }

    /**
     * The inflated layout must contain bt_confirm, bt_clear and content_layout. Otherwise
     * findViewById returns null and the calls on its result throw.
     */
    private void init(Context context){
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.merge_filter_multi_grid, this);
        findViewById(R.id.bt_confirm)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickDone();
                    }
                });
        findViewById(R.id.bt_clear)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickClear();
                    }
                });
    }

    /**
     * Adds the view both to the visible content and to the registry used by confirm and clear. It
     * returns this so that calls can be chained.
     */
    public BetterFilterView addDayFilterView(Context context, FilterGroupWeek weekGroup){
        DayToggleView weekView = new DayToggleView(context);
        weekView.setFilterGroup(weekGroup);
        LinearLayout mContent = (LinearLayout)findViewById(R.id.content_layout);
        mContent.addView(weekView);
        filters.add(weekView);
        return this;
    }

    /**
     * col sets the number of grid columns, and resetTx is handed to the grid view as its reset
     * text.
     */
    public BetterFilterView addGridToggleView(Context context, FilterGroup filterGroup, int col, String resetTx){
        GridToggleView itemView = new GridToggleView(context)
                .setFilterGroup(filterGroup)
                .setResetText(resetTx)
                .setNumColumns(col)
                .build(context);
        ((LinearLayout)findViewById(R.id.content_layout)).addView(itemView);
        filters.add(itemView);
        return this;
    }

    public BetterFilterView addPriceToggleView(Context context, FilterGroup priceFilter, int col){
        PriceToggleView priceToggleView = new PriceToggleView(context)
                .setFilterGroup(priceFilter)
                .setNumColumns(col)
                .build(context);
        ((LinearLayout)findViewById(R.id.content_layout)).addView(priceToggleView);
        filters.add(priceToggleView);
        return this;
    }

    public BetterFilterView setOnFilterDoneListener(OnFilterDoneListener listener, int dropdownIndex){
        mOnFilterDoneListener = listener;
        this.dropdownIndex = dropdownIndex;
        return this;
    }

    /**
     * Validation runs over every view first, so a failed check returns before any result is built.
     * In that case the listener is never called. A result's data can be null when a view has
     * nothing selected; DayToggleView returns null in that case.
     */
    private void clickDone(){
        List<FilterResult> data = null;
        if(filters != null){
            for (IFilterListener listener:filters) {
                if(!listener.checkFilter()) return;
            }
            data = new ArrayList<>();
            for(IFilterListener listener: filters){
                String id = listener.getFilterId();
                List<FilterItem> items = listener.getSelect();
                FilterResult result = new FilterResult();
                result.filterId = id;
                result.data = items;
                data.add(result);
            }
        }
        if(mOnFilterDoneListener!=null){
            mOnFilterDoneListener.onFilterDone(dropdownIndex, data);
        }
    }

    /**
     * Resets every registered view without notifying the listener.
     */
    private void clickClear(){
        if(filters != null){
            for(IFilterListener listener: filters){
                listener.onReset();
            }
        }
    }

    /**
     * Does no work and only returns this, so it can end a chain of calls.
     */
    public BetterFilterView build(){
        return this;
    }

    /**
     * The contract each stacked filter view fulfils for confirm and clear.
     */
    public interface IFilterListener{
        void onReset();
        String getFilterId();
        List<FilterItem> getSelect();
        boolean checkFilter();
    }
}
