// Stand-in for the dropdown filter-menu library com.mv.health.filter (not served by any registry).
package com.mv.health.filter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mv.health.R;
import com.mv.health.filter.adapter.MenuAdapter;
import com.mv.health.filter.interfaces.IFilterCloseListener;
import com.mv.health.filter.interfaces.IFilterShowListener;
import com.mv.health.filter.util.UIUtil;

/**
 * A tab strip with one title per MenuAdapter column above the content, which is the view(s) the
 * layout nests inside this one. A tab opens its column's panel over a dimmed mask on the content;
 * the same tab, the mask or close() hides it.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabs;
    private final FrameLayout frame;
    private final View mask;
    private final FrameLayout container;
    private View[] panels = new View[0];
    private int current = -1;
    private IFilterShowListener filterShowListener;
    private IFilterCloseListener filterCloseListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dp(context, 44)));
        View line = new View(context);
        line.setBackgroundResource(R.drawable.normal_divider);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        frame = new FrameLayout(context);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mask = new View(context);
        mask.setBackgroundColor(0x88000000);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        frame.addView(mask, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container = new FrameLayout(context);
        container.setVisibility(GONE);
        frame.addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The children the layout gave this view become the content, under the mask and panels. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 3) {
            View content = getChildAt(3);
            removeViewAt(3);
            frame.addView(content, frame.getChildCount() - 2);
        }
    }

    /** Builds every column's panel now, in column order, so panel i is the container's child i. */
    public void setMenuAdapter(MenuAdapter adapter) {
        close();
        tabs.removeAllViews();
        container.removeAllViews();
        int count = adapter.getMenuCount();
        panels = new View[count];
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.filter_text));
            tab.setText(adapter.getMenuTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (current == position) close();
                    else open(position);
                }
            });
            tabs.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            View panel = adapter.getView(i, container);
            panels[i] = panel;
            if (panel == null) panel = new View(getContext());
            FrameLayout.LayoutParams lp = panel.getLayoutParams() == null
                    ? new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    : new FrameLayout.LayoutParams(panel.getLayoutParams());
            lp.bottomMargin = adapter.getBottomMargin(i);
            panel.setVisibility(GONE);
            container.addView(panel, lp);
        }
    }

    /** Shows text (the chosen value) as the title of the tab at position. */
    public void setPositionIndicatorText(int position, String text) {
        ((TextView) tabs.getChildAt(position)).setText(text);
    }

    private void open(int position) {
        if (panels[position] == null) return;
        if (current >= 0) {
            panels[current].setVisibility(GONE);
            tabs.getChildAt(current).setSelected(false);
        }
        current = position;
        panels[position].setVisibility(VISIBLE);
        tabs.getChildAt(position).setSelected(true);
        mask.setVisibility(VISIBLE);
        container.setVisibility(VISIBLE);
        if (filterShowListener != null) filterShowListener.onShowFilter();
    }

    /** Hides the open panel, if any, and then tells the close listener. */
    public void close() {
        if (current < 0) return;
        panels[current].setVisibility(GONE);
        tabs.getChildAt(current).setSelected(false);
        current = -1;
        mask.setVisibility(GONE);
        container.setVisibility(GONE);
        if (filterCloseListener != null) filterCloseListener.onCloseFilter();
    }

    public IFilterShowListener getFilterShowListener() {
        return filterShowListener;
    }

    public void setFilterShowListener(IFilterShowListener filterShowListener) {
        this.filterShowListener = filterShowListener;
    }

    public IFilterCloseListener getFilterCloseListener() {
        return filterCloseListener;
    }

    public void setFilterCloseListener(IFilterCloseListener filterCloseListener) {
        this.filterCloseListener = filterCloseListener;
    }
}
