// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.BaseQuickAdapter): a list adapter
// over a data list, with header and footer rows, an empty view shown while there is no data, and item, child and
// long click listeners that get the data position (headers not counted).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This stub sets no span size lookup, so in a grid the header, footer and empty rows fill one cell
 * each, unlike BaseRecyclerViewAdapterHelper, which makes them span the whole row. It also has no
 * load-more row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER = 0x10000111, FOOTER = 0x10000333, EMPTY = 0x10000555;
    private final int layoutResId;
    private final List<T> data;
    private LinearLayout header, footer;
    private FrameLayout empty;
    private View emptyView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void replaceData(Collection<? extends T> items) {
        if (items != data) {
            data.clear();
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> items) {
        data.addAll(items);
        // This stub redraws the whole list, where BaseRecyclerViewAdapterHelper notifies only the
        // inserted range, so no insert animation plays here.
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        // This stub redraws the whole list, where BaseRecyclerViewAdapterHelper notifies only the
        // removed row, offset by the header, so no remove animation plays here.
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View view) {
        if (empty == null) {
            empty = new FrameLayout(view.getContext());
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        empty.removeAllViews();
        detach(view);
        empty.addView(view);
        emptyView = view;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (header == null) header = box(view);
        header.addView(detach(view));
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (footer == null) footer = box(view);
        footer.addView(detach(view));
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    int headerCount() {
        return header != null && header.getChildCount() > 0 ? 1 : 0;
    }

    private int footerCount() {
        return footer != null && footer.getChildCount() > 0 ? 1 : 0;
    }

    private boolean showEmpty() {
        return emptyView != null && data.isEmpty();
    }

    int getDataItemType(int position) {
        return 0;
    }

    int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public int getItemCount() {
        return showEmpty() ? 1 : headerCount() + data.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) return EMPTY;
        position -= headerCount();
        if (position < 0) return HEADER;
        return position < data.size() ? getDataItemType(position) : FOOTER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean item = viewType != HEADER && viewType != FOOTER && viewType != EMPTY;
        View view = viewType == HEADER ? detach(header) : viewType == FOOTER ? detach(footer) : viewType == EMPTY ? detach(empty)
                : LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        // This stub sets the click and long click handlers on every data row and checks for a
        // listener only at tap time. BaseRecyclerViewAdapterHelper sets them only if a listener is
        // already set when the holder is created.
        if (item) {
            view.setOnClickListener(v -> {
                int p = holder.getLayoutPosition() - headerCount();
                if (onItemClickListener != null && p >= 0) onItemClickListener.onItemClick(this, v, p);
            });
            view.setOnLongClickListener(v -> {
                int p = holder.getLayoutPosition() - headerCount();
                return onItemLongClickListener != null && p >= 0 && onItemLongClickListener.onItemLongClick(this, v, p);
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType != HEADER && viewType != FOOTER && viewType != EMPTY) convert(holder, data.get(position - headerCount()));
    }

    private static LinearLayout box(View view) {
        LinearLayout box = new LinearLayout(view.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
