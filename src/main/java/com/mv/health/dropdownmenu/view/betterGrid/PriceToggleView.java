/*
 * Shows a group of price ranges as single-choice checkable cells above two fields for a typed
 * minimum and maximum. Choosing a cell empties the fields, and focusing either field unchecks
 * every cell. This way a picked range and a typed range do not stand side by side. Callers set the
 * group and columns and then call build, which sizes the grid in calcRows and inflates cells in
 * layoutGrid; onReset and getSelect read allItemView from that step. checkFilter validates the
 * typed range. getSelect prefers a checked cell and otherwise builds a FilterItemPrice from the
 * two fields.
 */
package com.mv.health.dropdownmenu.view.betterGrid;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mv.health.R;
import com.mv.health.dropdownmenu.entity.FilterGroup;
import com.mv.health.dropdownmenu.entity.FilterItem;
import com.mv.health.dropdownmenu.entity.FilterItemPrice;
import com.mv.health.filter.util.UIUtil;
import com.mv.health.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class PriceToggleView extends LinearLayout implements BetterFilterView.IFilterListener, View.OnClickListener {

    private int columns = 4; // 列数

    private int rows = 0; // 行数

    private int toggleCount = 0; // 总个数

    private GridLayout rootGridLayout;

    private FilterGroup group;
    private FilterItem[] list;
    private FilterCheckedTextView[] allItemView;

    private FilterCheckedTextView lastChecked; // 保存上次选中控件(用来单选)

    private EditText etMin;
    private EditText etMax;

    public PriceToggleView(Context context) {
        super(context);
        init(context);
    }

    public PriceToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PriceToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        inflate(context, R.layout.layout_price_toggle, this);

        etMin = (EditText) findViewById(R.id.price_min);
        etMax = (EditText) findViewById(R.id.price_max);

        // Shared by both fields: gaining focus unchecks all cells so a typed range replaces a
        // picked one, and losing focus hides the soft keyboard.
        View.OnFocusChangeListener listener = new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // resetToggle walks allItemView, which exists only after build has run.
                    resetToggle();

                } else {
                    hideSoftKeyBoard(context);
                }
            }
        };

        etMin.setOnFocusChangeListener(listener);
        etMax.setOnFocusChangeListener(listener);
    }

    // ------------------------------------------------- 外部调用Api ------------------------------------------------------

    public PriceToggleView setFilterGroup(@NonNull FilterGroup group) {
        // No multi-choice flag is read: this grid is always single-choice and has no reset cell.
        this.group = group;
        this.list = group.items;

        TextView tvTitle = (TextView) findViewById(R.id.toggle_grid_title);
        tvTitle.setText(group.title);

        return this;
    }

    public PriceToggleView setNumColumns(int count) {
        if (count > 1) {
            columns = count;
        }
        return this;
    }

    public PriceToggleView build(Context context) {
        calcRows();
        layoutGrid(context);
        return this;
    }


    // ------------------------------------------------- 内部几何计算 ------------------------------------------------------

    private void calcRows() {
        toggleCount = list == null ? 0 : list.length;

        // With no items, rows is 1 to hold the filler cells, because there is no extra reset cell here.
        if (toggleCount > 0) {
            // Rounds up: 5 items in 4 columns give 5 / 4 = 1, and since 5 > 4, 2 rows.
            rows = toggleCount / columns;
            if (toggleCount > rows * columns) {
                rows += 1;
            }
        } else {
            rows = 1;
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

        // With 0 items and 4 columns this adds 4 invisible fillers, which is why calcRows sets
        // rows to 1 in that case.
        int minCapacity = toggleCount < columns ? columns : toggleCount; // 余item一般不够列数的情况下，需要填充

        allItemView = new FilterCheckedTextView[toggleCount];

        for (int i = 0, row = 0; i < minCapacity; i++) {
            FilterCheckedTextView tvItem = (FilterCheckedTextView) inflater.inflate(R.layout.item_toggle_tv2, rootGridLayout, false);

            tvItem.setPadding(0, UIUtil.dp(context, 3), 0, UIUtil.dp(context, 3));
            tvItem.setOnClickListener(this);
            rootGridLayout.addView(tvItem, getItemLayoutParams(context, i, row));

            if (i >= toggleCount) {
                tvItem.setChecked(false);
                tvItem.setVisibility(View.INVISIBLE);
                continue;
            }

            allItemView[i] = tvItem;

            final FilterItem item = list[i];
            tvItem.setText(item.desc);
            tvItem.setTag(item);

            // With 4 columns, cells 0-3 go in row 0 and cell 4 starts row 1.
            if ((i + 1) % columns == 0) {
                row++;
            }
        }
    }

    private GridLayout.LayoutParams getItemLayoutParams(Context context, int i, int row) {
        GridLayout.Spec rowSpec = GridLayout.spec(row, 1.0F);
        GridLayout.Spec colSpec = GridLayout.spec(i % columns, 1.0F);

        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(rowSpec, colSpec);
        // Zero width with weight 1.0 splits each row equally among columns; cells here are 30dp
        // tall.
        lp.width = 0;
        lp.height = UIUtil.dp(context, 30);
        lp.bottomMargin = UIUtil.dp(context, 10);
        if (i % columns != 0) {
            lp.leftMargin = UIUtil.dp(context, 10);
        }

        return lp;
    }


    // ------------------------------------------------- 回调接口实现 ----------------------------------------------------

    @Override
    public void onClick(View view) {
        Object item = view.getTag();

        // 无 tag 的控件: 重置
        if (item == null) {
            onReset();
            return;
        }

        FilterCheckedTextView tv = (FilterCheckedTextView) view;

        tv.toggle(); // 改变选中状态

        // Choosing a cell unchecks the previous one and empties both fields, so getSelect finds a
        // single source.
        if (tv.isChecked()) {
            // 取消之前选中的一项
            if (lastChecked != null && view != lastChecked) {
                lastChecked.setChecked(false);
            }
            lastChecked = tv;

            // 清空 EditText
            clearEditText();

        } else {
            // Clicking the checked cell again unchecks it and leaves no cell checked.
            lastChecked = null;
        }
    }

    private void resetToggle() { // 重置用户操作
        for (FilterCheckedTextView itemView : allItemView) {
            itemView.setChecked(false);
        }
    }

    private void clearEditText() {
        etMin.setText("");
        etMax.setText("");
        // When a field has focus, clearing it fires the focus listener with hasFocus false, which
        // hides the keyboard.
        etMin.clearFocus();
        etMax.clearFocus();
    }

    /**
     * 控制键盘隐藏
     */
    public void hideSoftKeyBoard(Context context) {
        try {
            InputMethodManager service = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when the input method reports an active view; any exception
            // is ignored so a focus change never throws.
            boolean isOpen = service != null && service.isActive();
            if (isOpen) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses this view's window token, so it acts on the window that holds the grid.
                imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onReset() {
        // Unchecks every cell and empties both fields; clearing focus also hides the keyboard.
        resetToggle();
        clearEditText();
    }

    @Override
    public boolean checkFilter() {
        String strMin = etMin.getEditableText().toString();
        String strMax = etMax.getEditableText().toString();

        // Two empty fields pass. Once either field has text, both must parse as integers with min
        // below max: "100" and "" fail on parsing, "200" and "100" fail on order, and "100" and
        // "200" pass.
        if (!TextUtils.isEmpty(strMin) || !TextUtils.isEmpty(strMax)) {
            try {
                int min = Integer.parseInt(strMin);
                int max = Integer.parseInt(strMax);
                if (min >= max) {
                    Log.e("boogle", "illegal input! min~max");
                    return false;
                }
            } catch (NumberFormatException e) {
                Log.e("boogle", "illegal input! NumberFormatException");
                return false;
            }
        }

        return true;
    }

    @Override
    public List<FilterItem> getSelect() {
        List<FilterItem> selectItems = new ArrayList<>(toggleCount);

        for (FilterCheckedTextView itemView : allItemView) {
            if (itemView.isChecked()) {
                Object item = itemView.getTag();
                // Tagged items are cast to FilterItemPrice, so the group's items must be of that
                // type.
                if (item != null)
                    selectItems.add((FilterItemPrice) item);
            }
        }

        // A checked cell takes precedence over the fields.
        if (selectItems.size() > 0) {
            return selectItems;
        }

        String strMin = etMin.getEditableText().toString();
        String strMax = etMax.getEditableText().toString();

        // Both fields must hold text; Integer.valueOf throws NumberFormatException on text that is
        // not an integer, the same text checkFilter rejects.
        if (strMin.length() != 0 && strMax.length() != 0) {
            FilterItemPrice item = toItem(Integer.valueOf(strMin), Integer.valueOf(strMax));
            selectItems.add(item);
            return selectItems;
        }

        // Gives null, not an empty list, when neither a cell nor a full typed range is given.
        return null;
    }

    private FilterItemPrice toItem(int min, int max) {
        // A typed range gets the fixed id "-1" along with the typed bounds.
        return new FilterItemPrice("-1", min, max);
    }

    @Override
    public String getFilterId() {
        // Reads group, so setFilterGroup must have been called first.
        return group.id;
    }
}
