/*
 * Shows one filter group as a grid of checkable text cells, in single-choice or multi-choice mode
 * as the group sets, and answers the filter listener methods from those cells. Callers set
 * columns, reset text and the group, then call build, which counts cells in calcRows and inflates
 * them in layoutGrid. onReset, getSelect and getFilterId rely on that order because they read
 * allItemView and group. In multi-choice mode cell 0 is an untagged reset cell, kept checked while
 * checkedCount is zero, and onClick keeps that count in step with the item cells.
 */
package com.mv.health.dropdownmenu.view.betterGrid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mv.health.R;
import com.mv.health.dropdownmenu.entity.FilterGroup;
import com.mv.health.dropdownmenu.entity.FilterItem;
import com.mv.health.filter.util.UIUtil;
import com.mv.health.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选、多选的 GridView
 */
public class GridToggleView extends LinearLayout implements BetterFilterView.IFilterListener, View.OnClickListener {

    /**
     * Stays at 2 or more because setNumColumns accepts only values above 1, so the division and
     * modulo by columns never see zero.
     */
    private int columns = 4; // 列数

    private int rows = 0; // 行数

    private int toggleCount = 0; // 总个数

    private GridLayout rootGridLayout; // 根布局 GridView
    private FilterGroup group;
    private FilterItem[] list;
    /**
     * Holds real cells only. In multi-choice mode index 0 is the reset cell and index i shows
     * list[i - 1].
     */
    private FilterCheckedTextView[] allItemView;

    private FilterCheckedTextView lastChecked; // 保存上次选中控件(用来单选)
    /**
     * In multi-choice mode, the number of checked item cells, not counting the reset cell; in
     * single-choice mode 0 or 1.
     */
    private int checkedCount = 0; // 被选中的控件个数

    private boolean multiEnable = true; // 是否多选(默认多选)

    private String resetText = "不限";

    public GridToggleView(Context context) {
        super(context);
        init(context);
    }

    public GridToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_grid_toggle, this);
    }


    // ------------------------------------------------- 外部调用Api ------------------------------------------------------

    public GridToggleView setNumColumns(int num) {
        if (num > 1) this.columns = num;
        return this;
    }

    public GridToggleView setResetText(String text) {
        this.resetText = text;
        return this;
    }

    /**
     * Must run before build, because calcRows and layoutGrid read list and multiEnable.
     */
    public GridToggleView setFilterGroup(@NonNull FilterGroup group) {
        this.group = group;
        this.list = group.items;
        this.multiEnable = group.multiple;

        TextView tvTitle = (TextView) findViewById(R.id.toggle_grid_title);
        tvTitle.setText(group.title);

        return this;
    }

    /**
     * Each run adds new cells to the grid without removing earlier ones and replaces allItemView.
     */
    public GridToggleView build(Context context) {
        calcRows();
        layoutGrid(context);
        return this;
    }


    // ------------------------------------------------- 内部几何计算 ------------------------------------------------------

    /**
     * 计算GridView的行数
     */
    private void calcRows() {
        toggleCount = list == null ? 0 : list.length;

        if (multiEnable) toggleCount++; // 多选时，加一个可以重置的item

        // Rounds up: 6 items in multi-choice mode give 7 cells, 7 / 4 = 1, and since 7 > 4, rows
        // becomes 2.
        rows = toggleCount / columns;
        if (toggleCount > rows * columns) {
            rows += 1;
        }
    }

    /**
     * 设置 GridLayout
     */
    private void layoutGrid(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);

        rootGridLayout = (GridLayout) findViewById(R.id.toggle_grid_body);
        rootGridLayout.setOrientation(GridLayout.HORIZONTAL);
        rootGridLayout.setRowCount(rows);
        rootGridLayout.setColumnCount(columns);

        // Invisible fillers pad a short first row so each visible cell keeps the width of one
        // column; 2 cells in 4 columns add 2 fillers.
        int minCapacity = toggleCount < columns ? columns : toggleCount; // 余item一般不够列数的情况下，需要填充

        // Sized by toggleCount, so fillers are never stored and onReset and getSelect see only
        // real cells.
        allItemView = new FilterCheckedTextView[toggleCount];

        for (int i = 0, row = 0; i < minCapacity; i++) {
            FilterCheckedTextView tvItem = (FilterCheckedTextView) inflater
                    .inflate(R.layout.item_toggle_tv, rootGridLayout, false);

            tvItem.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
            tvItem.setOnClickListener(this);
            rootGridLayout.addView(tvItem, getItemLayoutParams(context, i, row));

            // Fillers occur only when toggleCount < columns, so they all sit in row 0 and skipping
            // the row step below changes nothing.
            if (i >= toggleCount) {
                tvItem.setChecked(false);
                tvItem.setVisibility(View.INVISIBLE);
                continue;
            }

            allItemView[i] = tvItem;

            // The reset cell gets a null tag, which onClick and getSelect use to tell it apart
            // from items.
            if (multiEnable) {
                if (i == 0) {
                    tvItem.setText(resetText);
                    tvItem.setTag(null);
                    tvItem.setChecked(true);

                } else {
                    final FilterItem item = list[i - 1];
                    tvItem.setText(item.desc);
                    tvItem.setTag(item);
                }

            } else {
                final FilterItem item = list[i];
                tvItem.setText(item.desc);
                tvItem.setTag(item);
            }

            // With 4 columns, cells 0-3 go in row 0 and cell 4 starts row 1.
            if ((i + 1) % columns == 0) {
                row++;
            }
        }
    }

    /**
     * 返回 GridLayout 的子控件 Item 布局参数
     */
    private GridLayout.LayoutParams getItemLayoutParams(Context context, int i, int row) {
        GridLayout.Spec rowSpec = GridLayout.spec(row, 1.0F);
        GridLayout.Spec colSpec = GridLayout.spec(i % columns, 1.0F);

        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(rowSpec, colSpec);
        // Zero width with column weight 1.0 lets GridLayout share the row width equally among
        // columns.
        lp.width = 0;
        lp.height = UIUtil.dp(context, 25);
        lp.bottomMargin = UIUtil.dp(context, 10);
        // Only cells after the first in a row get a left margin, so gaps fall between cells and
        // not at the grid edge.
        if (i % columns != 0) {
            lp.leftMargin = UIUtil.dp(context, 10);
        }

        return lp;
    }


    // ------------------------------------------------- 回调接口实现 ----------------------------------------------------

    @Override
    public void onClick(View view) {
        Object item = view.getTag();

        // The tag is checked before toggle, so the reset cell never flips itself; onReset sets its
        // state.
        if (item == null) { // reset : 不限
            onReset();
            return;
        }

        FilterCheckedTextView tv = (FilterCheckedTextView) view;

        tv.toggle(); // 改变选中状态

        if (tv.isChecked()) {

            if (multiEnable) { // 多选
                checkedCount++;

                if (multiEnable) {
                    allItemView[0].setChecked(false);
                }

            } else { // 单选
                checkedCount = 1;

                // Unchecks the previous pick so one cell stays checked; clicking the checked cell
                // again unchecks it in the else branch below.
                if (lastChecked != null && view != lastChecked) {
                    lastChecked.setChecked(false);
                }
                lastChecked = tv;
            }

        } else { // 取消选中

            if (multiEnable) { // 多选
                checkedCount--;

                // When the last item is unchecked, the reset cell is checked again, so the grid
                // always shows a choice.
                if (checkedCount == 0 && multiEnable) {
                    allItemView[0].setChecked(true);
                }

            } else { // 单选
                checkedCount = 0;
                lastChecked = null;
            }
        }

        // 点击回调
        if (null != mOnClickToggleListener) {
            // status is the state after toggling, so false means the item was just unchecked.
            mOnClickToggleListener.onClickToggle(view, tv.isChecked(), (FilterItem) item);
        }
    }

    @Override
    public void onReset() {
        // A zero count means no item cell is checked, and in multi-choice mode the reset cell is
        // already checked.
        if (checkedCount == 0) return;

        for (FilterCheckedTextView itemView : allItemView) {
            itemView.setChecked(false);
        }

        if (multiEnable) {
            allItemView[0].setChecked(true);
        }

        checkedCount = 0;
    }

    @Override
    public boolean checkFilter() {
        return true;
    }

    @Override
    public List<FilterItem> getSelect() {
        List<FilterItem> selectItems = new ArrayList<>(toggleCount);

        for (FilterCheckedTextView itemView : allItemView) {
            if (itemView.isChecked()) {
                Object item = itemView.getTag();
                if (item != null)
                    selectItems.add((FilterItem) item);
            }
        }

        // Gives null rather than an empty list when only the reset cell or nothing is checked.
        return selectItems.size() <= 0 ? null : selectItems;
    }

    @Override
    public String getFilterId() {
        return group.id;
    }


    // ------------------------------------------------- Listener Interface ----------------------------------------------
    private OnClickToggleListener mOnClickToggleListener;

    public interface OnClickToggleListener {
        void onClickToggle(View view, boolean status, FilterItem item);
    }

    public GridToggleView setOnCheckedChangeListener(OnClickToggleListener listener) {
        mOnClickToggleListener = listener;
        return this;
    }
}
