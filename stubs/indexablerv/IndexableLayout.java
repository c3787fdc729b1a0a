// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv.IndexableLayout): a list of the adapter's rows
// grouped under the first letter of their pinyin (pinyin4j), header adapters first, with an index bar on the right
// that jumps to a letter and, after setOverlayStyle_Center(), shows that letter in the middle while touched.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class IndexableLayout extends FrameLayout {
    private static final int TITLE = Integer.MAX_VALUE - 1, CONTENT = Integer.MAX_VALUE - 2;
    private final RecyclerView list;
    private final IndexBar bar;
    private final float density;
    private TextView overlay;
    private IndexableAdapter adapter;
    private final List<IndexableHeaderAdapter> headers = new ArrayList<>();
    private final SparseArray<IndexableHeaderAdapter> headerTypes = new SparseArray<>();
    private int compareMode;
    private final List<Row> rows = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> sectionStarts = new ArrayList<>();

    private static class Row {
        final int type, original;
        final Object item;
        final IndexableHeaderAdapter header;

        Row(int type, Object item, int original, IndexableHeaderAdapter header) {
            this.type = type;
            this.item = item;
            this.original = original;
            this.header = header;
        }
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        list = new RecyclerView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new IndexBar(context);
        addView(bar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.END));
        list.setAdapter(new RowAdapter());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        list.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.observer = this::rebuild;
        rebuild();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> header) {
        headers.add(header);
        headerTypes.put(header.getItemViewType(), header);
        rebuild();
    }

    /** 0: rows keep their order within a letter; otherwise they are sorted by their whole pinyin. */
    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    public void setOverlayStyle_Center() {
        if (overlay != null) return;
        overlay = new TextView(getContext());
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(32);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(GONE);
        int size = (int) (72 * density);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    static String pinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : (text == null ? "" : text).toCharArray()) {
            String[] p = c >= 0x3400 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
            sb.append(p != null && p.length > 0 ? p[0].replaceAll("[^a-z]", "") : String.valueOf(c));
        }
        return sb.toString().toUpperCase();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        rows.clear();
        letters.clear();
        sectionStarts.clear();
        for (IndexableHeaderAdapter h : headers) {
            letters.add(h.index);
            sectionStarts.add(rows.size());
            if (h.indexTitle != null && adapter != null) rows.add(new Row(TITLE, h.indexTitle, -1, null));
            if (h.datas != null) for (Object d : h.datas) rows.add(new Row(h.getItemViewType(), d, -1, h));
        }
        if (adapter != null) {
            TreeMap<String, List<Row>> groups = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
            List<IndexableEntity> datas = adapter.datas;
            final List<String> keys = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                IndexableEntity e = datas.get(i);
                String p = pinyin(e.getFieldIndexBy());
                e.setFieldPinyinIndexBy(p);
                keys.add(p);
                String letter = p.isEmpty() || p.charAt(0) < 'A' || p.charAt(0) > 'Z' ? "#" : p.substring(0, 1);
                if (!groups.containsKey(letter)) groups.put(letter, new ArrayList<Row>());
                groups.get(letter).add(new Row(CONTENT, e, i, null));
            }
            for (String letter : groups.keySet()) {
                List<Row> group = groups.get(letter);
                if (compareMode != 0) Collections.sort(group, (a, b) -> keys.get(a.original).compareTo(keys.get(b.original)));
                letters.add(letter);
                sectionStarts.add(rows.size());
                rows.add(new Row(TITLE, letter, -1, null));
                rows.addAll(group);
            }
        }
        list.getAdapter().notifyDataSetChanged();
        bar.invalidate();
    }

    private void jumpTo(int section) {
        int position = sectionStarts.get(section);
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        if (lm instanceof LinearLayoutManager) ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        else list.scrollToPosition(position);
        if (overlay != null) {
            overlay.setText(letters.get(section));
            overlay.setVisibility(VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TITLE) return adapter.onCreateTitleViewHolder(parent);
            if (viewType != CONTENT) return headerTypes.get(viewType).onCreateContentViewHolder(parent);
            final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position < 0 || adapter.listener == null) return;
                Row row = rows.get(position);
                adapter.listener.onItemClick(v, row.original, position, row.item);
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.type == TITLE) adapter.onBindTitleViewHolder(holder, (String) row.item);
            else if (row.type == CONTENT) adapter.onBindContentViewHolder(holder, (IndexableEntity) row.item);
            else row.header.onBindContentViewHolder(holder, row.item);
        }
    }

    /** The letters down the right edge; touching one jumps to its group. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        private float step() {
            return letters.isEmpty() ? 1 : Math.min(16 * density, (float) getHeight() / letters.size());
        }

        private float top() {
            return (getHeight() - step() * letters.size()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float step = step(), y = top();
            for (String letter : letters) {
                canvas.drawText(letter == null ? "" : letter, getWidth() / 2f, y + step * 0.8f, paint);
                y += step;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (letters.isEmpty()) return false;
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (overlay != null) overlay.setVisibility(GONE);
                return true;
            }
            int section = (int) ((e.getY() - top()) / step());
            jumpTo(Math.max(0, Math.min(letters.size() - 1, section)));
            return true;
        }
    }
}
