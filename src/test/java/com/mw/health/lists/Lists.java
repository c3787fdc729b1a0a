/*
 * Gives the list tests user-level actions on list screens. They build an activity from string
 * extras and wait for a RecyclerView to show a given id sequence. They also read row ids by
 * reflection, tap rows, open dropdown panels, pick list rows or grid cells, confirm panels and
 * pull up to load more. After driving views through clicks or touch events, the helpers idle the
 * main looper so handlers run before the next check. Before each test, the region tree is parsed
 * into DropdownMenuConfig unless it is already there, so region panels have data.
 */
package com.mw.health.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mv.health.dropdownmenu.entity.DropdownMenuConfig;
import com.mv.health.dropdownmenu.entity.FilterParser;
import com.mv.health.filter.DropDownMenu;
import com.mw.health.R;
import com.mw.health.Ui;
import com.mw.health.mvc.activity.common.DetailWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the list tests do as the user: open a list screen, work its dropdown menu, page, tap a row. */
abstract class Lists extends Ui {

    static List<String> ids(String path, JSONObject body) throws Exception {
        // Ids in the order of the datas array, the form the expected and shown row lists are
        // compared in.
        JSONArray a = post(path, body).getJSONArray("datas");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) ids.add(a.getJSONObject(i).getString("id"));
        return ids;
    }

    /** The region tree MainActivity loads at start for every region menu. */
    @Before
    public void regions() throws Exception {
        // The city data lives in static config, so the request and parse are skipped once it is
        // already set.
        if (DropdownMenuConfig.getCityData() != null) return;
        FilterParser.parseCityData(post("/app/filter/getShowArea.do", new JSONObject()).getJSONObject("datas").getJSONArray("showPros"));
        // The wait polls the looper until the parsed region tree is in place.
        assertTrue(until(() -> DropdownMenuConfig.getCityData() != null));
    }

    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent intent = new Intent();
        // Extras are read as key, value pairs; an odd count would make extras[i + 1] throw.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup runs create, start and resume, and visible attaches the window so views get laid
        // out and clicks reach them.
        return Robolectric.buildActivity(c, intent).setup().visible().get();
    }

    /** Waits until the list shows the rows the backend serves, in that order. */
    static RecyclerView shows(Activity a, int listId, List<String> ids) throws Exception {
        RecyclerView rv = a.findViewById(listId);
        // List equality is order-sensitive, so the same rows in another order fail; this is how
        // the sort checks see a reorder.
        assertTrue("rows " + ids, until(() -> ids.equals(rowIds(rv))));
        return rv;
    }

    static List<String> rowIds(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        try {
            // Each screen's rows are beans of its own class, so getId is looked up by reflection.
            // String.valueOf lets non-string ids compare with the backend's strings.
            for (Object bean : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData())
                ids.add(String.valueOf(bean.getClass().getMethod("getId").invoke(bean)));
        } catch (ReflectiveOperationException e) {
            // A bean without getId fails the test instead of being skipped.
            throw new AssertionError(e);
        }
        return ids;
    }

    /** Taps the first row and returns what it started. */
    static Intent tapFirst(Activity a, RecyclerView rv) {
        // A holder exists only once rows are laid out. The wait's result is ignored because
        // assertNotNull below reports a timeout.
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        assertNotNull(holder);
        holder.itemView.performClick();
        // Returns null if the click started nothing, and the callers then fail on getComponent.
        return shadowOf(a).getNextStartedActivity();
    }

    static void opensDetail(Intent next, String id, String kind) {
        assertEquals(DetailWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("res_id"));
        assertEquals(kind, next.getStringExtra("kind_id"));
    }

    static DropDownMenu menu(Activity a) {
        DropDownMenu m = a.findViewById(R.id.dropDownMenu);
        // Child 0 holds the tab titles; an empty strip means the screen has not built its menu
        // yet.
        assertTrue("menu built", until(() -> ((ViewGroup) m.getChildAt(0)).getChildCount() > 0));
        return m;
    }

    static TextView tab(DropDownMenu m, int i) {
        return (TextView) ((ViewGroup) m.getChildAt(0)).getChildAt(i);
    }

    /** Opens the tab's panel and returns it. */
    static View panel(DropDownMenu m, int i) {
        tab(m, i).performClick();
        FrameLayout frame = (FrameLayout) m.getChildAt(2);
        // Taken from child 2's last child, which holds one panel per tab in tab order, so panel i
        // belongs to tab i.
        View panel = ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(i);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    /** Picks the row with this text in the level-th list of the panel (sort: 0; region: 0..2). */
    static void pickRow(View panel, int level, String text) {
        // ListViews are gathered depth-first in view order, so level 0 is the panel's first list.
        ListView list = lists(panel, new ArrayList<>()).get(level);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter and must itself be a TextView, or the cast
            // throws.
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row).getText().toString())) {
                // Position and id are both i, so the item click listener gets the same call a real
                // tap on that row would make.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<ListView> lists(View v, List<ListView> found) {
        if (v instanceof ListView) found.add((ListView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    /** Taps the cell with this text in a grid panel (filter, price, hot cities). */
    static void tapText(View v, String text) {
        // tap clicks the first TextView with this exact text in depth-first order and stops there.
        assertTrue("no cell " + text, tap(v, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        // ListViews are not searched; their rows are picked through pickRow.
        if (v instanceof ViewGroup && !(v instanceof ListView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void confirm(View panel) {
        panel.findViewById(R.id.bt_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end and pulls it up, as the user does to load more; lets the footer settle. */
    static void pullUp(Activity a, int refreshId, RecyclerView rv) {
        // The list must sit at its last row for a pull-up to count as loading more.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = a.findViewById(refreshId);
        // The drag starts 10 px above the layout's bottom and rises 60 px every 10 ms for ten
        // steps, 600 px in all. It then lifts there 120 ms after the press.
        float x = layout.getWidth() / 2f, y = layout.getHeight() - 10;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        // idleFor advances the looper clock three seconds, so delayed steps of the load and its
        // footer run before the caller checks the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
