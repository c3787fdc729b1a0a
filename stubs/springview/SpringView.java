// Stand-in for SpringView 1.x (com.liaoinstan.springview.widget.SpringView): the pull-to-refresh / pull-to-load
// layout of the SmartRefreshLayout stand-in, with a header and footer view that slide in with the content.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SpringView extends SmartRefreshLayout {
    private DragHander header, footer;
    private View headerView, footerView;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragHander getHeader() {
        return header;
    }

    public void setHeader(DragHander header) {
        removeView(headerView);
        this.header = header;
        headerView = place(header, Gravity.TOP);
    }

    public DragHander getFooter() {
        return footer;
    }

    public void setFooter(DragHander footer) {
        removeView(footerView);
        this.footer = footer;
        footerView = place(footer, Gravity.BOTTOM);
    }

    private View place(DragHander hander, int gravity) {
        View v = hander.getView(LayoutInflater.from(getContext()), this);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL);
        addView(v, 0, lp);
        v.setVisibility(INVISIBLE);
        return v;
    }

    @Override
    protected void onMoved(float y) {
        if (headerView != null) {
            headerView.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
            headerView.setTranslationY(y - headerView.getHeight());
        }
        if (footerView != null) {
            footerView.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
            footerView.setTranslationY(y + footerView.getHeight());
        }
    }

    public void setListener(final OnFreshListener listener) {
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                listener.onLoadmore();
            }
        });
    }

    public void onFinishFreshAndLoad() {
        finishRefresh(0);
        finishLoadMore(0);
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: the view shown while the content is pulled. */
    public interface DragHander {
        /**
         * The library's DragHander also has drag-limit and animation callbacks; this stub asks for
         * the view alone.
         */
        View getView(LayoutInflater inflater, ViewGroup viewGroup);
    }
}
