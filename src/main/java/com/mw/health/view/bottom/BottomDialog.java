/*
 * Turns a menu resource into a vertical column of text rows inside a BottomSheetDialog. The
 * listener is read at tap time, so it may be set before or after inflateMenu. A tap does not
 * dismiss the sheet here.
 */
package com.mw.health.view.bottom;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Bottom sheet listing the items of a menu resource; a tap tells the listener the item's id.
 */
public class BottomDialog extends BottomSheetDialog {
    public interface OnItemSelectedListener {
        boolean onItemSelected(int itemId);
    }

    private final LinearLayout list;
    private OnItemSelectedListener listener;

    public BottomDialog(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        setContentView(list);
    }

    public void inflateMenu(int menuRes) {
        // PopupMenu serves only to inflate the resource into a Menu; its anchor view is never
        // shown.
        PopupMenu popup = new PopupMenu(getContext(), new View(getContext()));
        popup.inflate(menuRes);
        Menu menu = popup.getMenu();
        // 16dp in pixels, for example 32px at density 2. setTextSize below takes sp.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        // Rows are appended, so a second call adds another set below the first.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(16);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                if (listener != null) listener.onItemSelected(item.getItemId());
            });
            list.addView(row);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
