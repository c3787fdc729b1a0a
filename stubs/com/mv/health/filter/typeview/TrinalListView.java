// Stand-in for the dropdown filter-menu library com.mv.health.filter (not served by any registry).
package com.mv.health.filter.typeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mv.health.filter.adapter.SimpleTextAdapter;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Three linked single-choice lists. A left pick fills the middle list, a middle pick the right
 * one; each listener gets the picks so far as [left, middle, right] (null where not reached), in
 * an array of the items' own class.
 */
public class TrinalListView<T> extends LinearLayout implements AdapterView.OnItemClickListener {
    private final ListView[] lists = new ListView[3];
    private final SimpleTextAdapter<T>[] adapters = new SimpleTextAdapter[3];
    private T left, middle;
    private OnLeftItemClickListener<T> onLeftItemClickListener;
    private OnMiddleItemClickListener<T> onMiddleItemClickListener;
    private OnRightItemClickListener<T> onRightItemClickListener;

    public TrinalListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < 3; i++) {
            lists[i] = new ListView(context);
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[i].setOnItemClickListener(this);
            addView(lists[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public TrinalListView<T> leftAdapter(SimpleTextAdapter<T> adapter) {
        return adapter(0, adapter);
    }

    public TrinalListView<T> middleAdapter(SimpleTextAdapter<T> adapter) {
        return adapter(1, adapter);
    }

    public TrinalListView<T> rightAdapter(SimpleTextAdapter<T> adapter) {
        return adapter(2, adapter);
    }

    private TrinalListView<T> adapter(int level, SimpleTextAdapter<T> adapter) {
        adapters[level] = adapter;
        lists[level].setAdapter(adapter);
        return this;
    }

    public TrinalListView<T> onLeftItemClickListener(OnLeftItemClickListener<T> listener) {
        onLeftItemClickListener = listener;
        return this;
    }

    public TrinalListView<T> onMiddleItemClickListener(OnMiddleItemClickListener<T> listener) {
        onMiddleItemClickListener = listener;
        return this;
    }

    public TrinalListView<T> onRightItemClickListener(OnRightItemClickListener<T> listener) {
        onRightItemClickListener = listener;
        return this;
    }

    public void setLeftList(List<T> list, int checkedPosition) {
        setList(0, list);
        if (checkedPosition >= 0) lists[0].setItemChecked(checkedPosition, true);
    }

    public View getLeftListView() {
        return lists[0];
    }

    /** Clears every check and empties the middle and right lists. */
    public void reset() {
        left = middle = null;
        lists[0].clearChoices();
        adapters[0].notifyDataSetChanged();
        setList(1, null);
        setList(2, null);
    }

    private void setList(int level, List<T> list) {
        lists[level].clearChoices();
        adapters[level].setList(list);
    }

    @SuppressWarnings("unchecked")
    private T[] picks(T item, T a, T b, T c) {
        T[] picks = (T[]) Array.newInstance(item.getClass(), 3);
        picks[0] = a;
        picks[1] = b;
        picks[2] = c;
        return picks;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int level = parent == lists[0] ? 0 : parent == lists[1] ? 1 : 2;
        T item = adapters[level].getItem(position);
        if (level == 0) {
            left = item;
            middle = null;
            setList(2, null);
            List<T> next = onLeftItemClickListener == null ? null : onLeftItemClickListener.provideMiddleList(picks(item, item, null, null), item);
            setList(1, next);
        } else if (level == 1) {
            middle = item;
            List<T> next = onMiddleItemClickListener == null ? null : onMiddleItemClickListener.provideRightList(picks(item, left, item, null), item);
            setList(2, next);
        } else if (onRightItemClickListener != null) {
            onRightItemClickListener.onRightItemClick(picks(item, left, middle, item), item);
        }
    }

    public interface OnLeftItemClickListener<T> {
        List<T> provideMiddleList(T[] selected, T left);
    }

    public interface OnMiddleItemClickListener<T> {
        List<T> provideRightList(T[] selected, T middle);
    }

    public interface OnRightItemClickListener<T> {
        void onRightItemClick(T[] selected, T right);
    }
}
