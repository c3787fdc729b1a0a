package com.mw.health.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mw.health.Ui;
import com.mw.health.util.SharePreferenceUtils;

import org.junit.Before;

import java.time.Duration;

/** The social tests' part: nothing the app kept, and rows and pulls of lists. */
abstract class Net extends Ui {
    /** Clears what the app keeps between runs besides the user (city, history). */
    @Before
    public void fresh() {
        SharePreferenceUtils.getInstance().setCity(null);
        SharePreferenceUtils.getInstance().putHistoryString("");
    }

    /** The laid-out row view at an adapter position. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        View root = rv.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger pulling the list up at its end (load more). */
    static void pullUp(View layout) {
        pull(layout, -1);
    }

    /** A finger pulling the list down at its top (refresh). */
    static void pullDown(View layout) {
        pull(layout, 1);
    }

    private static void pull(View layout, int dir) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The list is the layout's last child (a SpringView puts its header and footer before it), or inside it.
        View child = ((android.view.ViewGroup) layout).getChildAt(((android.view.ViewGroup) layout).getChildCount() - 1);
        RecyclerView list = (RecyclerView) (child instanceof RecyclerView ? child : ((android.view.ViewGroup) child).getChildAt(0));
        row(list, dir < 0 ? list.getAdapter().getItemCount() - 1 : 0);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dir * i * 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dir * 600, 0));
    }
}
