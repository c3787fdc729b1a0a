/*
 * Supplies a dropdown menu with one title and one content panel per column, both taken from a
 * DropdownMenuConfig. When the menu asks for a panel, getView reuses the view already at that
 * index in the container and otherwise builds one from the column's type: a single list for sort
 * columns, a city selector for city columns, and BetterFilterView grids for price and general
 * filter columns. A selection in the single list reaches the listener through onFilterDone. The
 * city and grid panels are handed the same listener and column index and report on their own.
 */
package com.mv.health.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.mv.health.R;
import com.mv.health.dropdownmenu.entity.DropdownMenuConfig;
import com.mv.health.dropdownmenu.entity.FilterGroup;
import com.mv.health.dropdownmenu.entity.FilterGroupWeek;
import com.mv.health.dropdownmenu.entity.FilterItem;
import com.mv.health.dropdownmenu.entity.FilterType;
import com.mv.health.dropdownmenu.view.betterGrid.BetterFilterView;
import com.mv.health.dropdownmenu.view.betterGrid.CitySelectorView;
import com.mv.health.filter.adapter.MenuAdapter;
import com.mv.health.filter.adapter.SimpleTextAdapter;
import com.mv.health.filter.interfaces.OnFilterDoneListener;
import com.mv.health.filter.interfaces.OnFilterItemClickListener;
import com.mv.health.filter.typeview.SingleListView;
import com.mv.health.filter.typeview.TrinalListView;
import com.mv.health.filter.util.CommonUtil;
import com.mv.health.filter.util.UIUtil;
import com.mv.health.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    private DropdownMenuConfig config;
    private String[] titles;
    /**
     * May be null; onFilterDone checks for that, but the city and grid panels receive this
     * reference directly.
     */
    private OnFilterDoneListener onFilterDoneListener;

    public DropMenuAdapter(@NonNull Context context, @NonNull DropdownMenuConfig config, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.config = config;
        // The array is read straight from the config, so the config must have non-null titles or
        // getMenuCount throws on its length.
        this.titles = config.getTitles();
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        // Counts titles only; the config pads its types and contents to this length, so every
        // index below it has a type and a content slot.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        // Indexes the array directly, so an out-of-range position throws here, unlike
        // config.getColumTextAt, which returns an empty string.
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        if (position == 3)
            return 0;
        return UIUtil.dp(mContext, 0);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // A child already at this index in the container is returned as is, so a panel is built
        // only when the container has no child there; the newly built view is not added to the
        // container here.
        View contentView = parentContainer.getChildAt(position);
        return contentView != null ? contentView : getDropdownViewByIndex(position);
    }

    private View getDropdownViewByIndex(final int index) {
        View contentView = null;
        // Both lookups fall back to TYPE_UNKNOWN and null for an index outside the configured
        // columns.
        int type = config.getColumTypeAt(index);
        Object data = config.getDropdownContent(index);

        // A type with no case here, TYPE_UNKNOWN included, leaves contentView null, so getView
        // returns null for that column.
        switch (type) {
            case DropdownMenuConfig.TYPE_SORT:
                contentView = createSingleListView(index, data);
                break;
            case DropdownMenuConfig.TYPE_CITY:
                contentView = createTrinalListView2(index, data);
                break;
            case DropdownMenuConfig.TYPE_PRICE:
                contentView = createPriceFilterView(index, data);
                break;
            case DropdownMenuConfig.TYPE_FILTER:
                contentView = createBetterMultiGrid(index, data);
                break;

        }
        return contentView;
    }

    /**
     * 适用于简单的每组只有并列选项的数据
     */
    private View createSingleListView(final int index, final Object data) {
        // Sort-column contents must be a FilterItem array; null gives an empty list, and any other
        // type throws ClassCastException on this cast.
        int length = data == null ? 0 : ((FilterItem[]) data).length;
        List<FilterItem> dates = new ArrayList<>(length);
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                dates.add(((FilterItem[]) data)[i]);
            }
        }
        // Each row shows the item's desc, and a click reports that single FilterItem with this
        // column's index through onFilterDone.
        SingleListView<FilterItem> singleListView = new SingleListView<FilterItem>(mContext)
                .adapter(new SimpleTextAdapter<FilterItem>(null, mContext) {
                    @Override
                    public String provideText(FilterItem filterItem) {
                        return filterItem.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Rows get 15 dp of vertical padding and a white background; the list
                        // itself gets 20 dp of left padding further down.
                        int padding = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(0, padding, 0, padding);
                        checkedTextView.setBackgroundColor(Color.WHITE);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<FilterItem>() {
                    @Override
                    public void onItemClick(FilterItem item) {
                        onFilterDone(index, item);
                    }
                });
        singleListView.setList(dates, -1);
        singleListView.setDivider(ContextCompat.getDrawable(mContext, R.drawable.normal_divider));
        singleListView.setDividerHeight(1);
        singleListView.setPadding(UIUtil.dp(mContext, 20), 0, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The list is wrapped in a white MATCH_PARENT FrameLayout, and the menu receives that
        // wrapper, not the list.
        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setLayoutParams(params);
        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.addView(singleListView);
        return frameLayout;
    }

    private View createTrinalListView(final int index, final Object data) {
        TrinalListView<FilterType> trinalListView = new TrinalListView<FilterType>(mContext)
                .leftAdapter(new SimpleTextAdapter<FilterType>(null, mContext) {
                    @Override
                    public String provideText(FilterType filterType) {
                        return filterType.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView view) {
                        view.setPadding(UIUtil.dp(mContext, 20), UIUtil.dp(mContext, 10), 0, UIUtil.dp(mContext, 10));
                    }
                })
                .middleAdapter(new SimpleTextAdapter<FilterType>(null, mContext) {
                    @Override
                    public String provideText(FilterType filterType) {
                        return filterType.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView view) {
                        view.setPadding(UIUtil.dp(mContext, 20), UIUtil.dp(mContext, 10), 0, UIUtil.dp(mContext, 10));
                        view.setBackgroundResource(android.R.color.white);
                    }
                })
                .rightAdapter(new SimpleTextAdapter<FilterType>(null, mContext) {
                    @Override
                    public String provideText(FilterType filterType) {
                        return filterType.desc;
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView view) {
                        view.setPadding(UIUtil.dp(mContext, 20), UIUtil.dp(mContext, 10), 0, UIUtil.dp(mContext, 10));
                        view.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new TrinalListView.OnLeftItemClickListener<FilterType>() {
                    @Override
                    public List<FilterType> provideMiddleList(FilterType[] parents, FilterType parent) {
                        List<FilterType> subFilters = parent.child;
                        if (CommonUtil.isEmpty(subFilters)) {
                            onFilterDone(index, parents);
                        }
                        return subFilters;
                    }
                })
                .onMiddleItemClickListener(new TrinalListView.OnMiddleItemClickListener<FilterType>() {
                    @Override
                    public List<FilterType> provideRightList(FilterType[] parents, FilterType parent) {
                        List<FilterType> subFilters = parent.child;
                        if (CommonUtil.isEmpty(subFilters)) {
                            onFilterDone(index, parents);
                        }
                        return subFilters;
                    }
                })
                .onRightItemClickListener(new TrinalListView.OnRightItemClickListener<FilterType>() {
                    @Override
                    public void onRightItemClick(FilterType[] parents, FilterType item) {
                        onFilterDone(index, parents);
                    }
                });
        trinalListView.setLeftList((List<FilterType>) data, -1);
        trinalListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return trinalListView;
    }

    //地区选择
    private View createTrinalListView2(final int index, final Object data) {
        // The hot-city group exists only when hot cities were set through
        // DropdownMenuConfig.setHotCities; otherwise the selector is given null.
        FilterItem[] hotCities = DropdownMenuConfig.getHotCities();
        FilterGroup caseFilterGroupCaseFilterGroup = null;
        if (hotCities != null) {
            caseFilterGroupCaseFilterGroup = new FilterGroup();
            caseFilterGroupCaseFilterGroup.id = "hot_cities";
            caseFilterGroupCaseFilterGroup.title = "国内热门城市";
            caseFilterGroupCaseFilterGroup.items = hotCities;
        }
        // The selector gets the listener and column index directly, so its selections skip
        // onFilterDone and its null check.
        return new CitySelectorView(mContext)
                .setFilterDoneListener(index, onFilterDoneListener)
                .setHotCities(caseFilterGroupCaseFilterGroup)
                .build();
    }

    private View createPriceFilterView(final int index, final Object data) {
        // Price-column contents must be a single FilterGroup, not an array; the view reports
        // selections itself, and the result of build() is what the menu receives.
        return new BetterFilterView(mContext)
                .setOnFilterDoneListener(onFilterDoneListener, index)
                .addPriceToggleView(mContext, (FilterGroup) data, 4)
                .build();
    }

    private View createBetterMultiGrid(final int index, final Object data) {
        BetterFilterView betterFilterView = new BetterFilterView(mContext)
                .setOnFilterDoneListener(onFilterDoneListener, index);
        // Filter-column contents must be a FilterGroup array; null produces a grid view with no
        // rows, and null entries are skipped.
        FilterGroup[] items = (FilterGroup[]) data;

        if (items != null) {
            FilterGroup filterGroup;
            for (int i = 0; i < items.length; i++) {
                filterGroup = items[i];
                if (filterGroup != null) {
                    // A FilterGroupWeek gets the day-filter layout; every other group becomes a
                    // toggle grid that is also passed the label 不限.
                    if (filterGroup instanceof FilterGroupWeek) {
                        betterFilterView.addDayFilterView(mContext, (FilterGroupWeek) filterGroup);
                    } else {
                        betterFilterView.addGridToggleView(mContext, filterGroup, 4, "不限");
                    }
                }
            }
        }
        // build() runs for its effect on the view and its result is ignored; unlike the price
        // panel, the configured instance itself is returned.
        betterFilterView.build();
        return betterFilterView;

    }

    /**
     * Single exit point for the sort list's selections; with a null listener the selection is
     * dropped without error.
     */
    private void onFilterDone(int position, Object data) {
        if (onFilterDoneListener != null)
            onFilterDoneListener.onFilterDone(position, data);
    }
}
