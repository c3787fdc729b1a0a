package com.mw.health.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.Ui;

import org.json.JSONArray;
import org.robolectric.Robolectric;

/** Shared steps of the module tests: starting screens, lists, banners. */
public abstract class M extends Ui {
    /** A field of the screen that the user sees through its views only (adapters kept in private fields). */
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        throw new NoSuchFieldException(name);
    }

    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static BaseQuickAdapter adapter(View root, int id) {
        return (BaseQuickAdapter) ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    /** The tag grid (rv_tag) spans the screen width, as its span count assumes, and shows each tag's whole name. */
    static void tagsShownWhole(Activity a) {
        RecyclerView tags = a.findViewById(R.id.rv_tag);
        assertTrue(until(() -> tags.getChildCount() > 0 && tags.getChildCount() == tags.getAdapter().getItemCount()));
        assertEquals(a.getWindowManager().getDefaultDisplay().getWidth(), tags.getWidth());
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = tags.getChildAt(i).findViewById(R.id.tv_tag_title);
            assertTrue(tag.getText() + " is cut", tag.getPaint().measureText(tag.getText().toString()) <= tag.getWidth() - tag.getTotalPaddingLeft() - tag.getTotalPaddingRight());
        }
    }

    /** Pulls a list up at its end, as the user asks for the next page. */
    static void loadMore(View layout) throws Exception {
        ((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) field(layout, "loadMoreListener"))
                .onLoadMore((com.scwang.smartrefresh.layout.api.RefreshLayout) layout);
    }

    static boolean noMoreData(View layout) throws Exception {
        return (Boolean) field(layout, "noMoreData");
    }

    /** The images a banner turns through, to compare with the logos the backend gave. */
    static String images(View banner) throws Exception {
        return String.valueOf(field(banner, "images"));
    }

    static String logos(String location) throws Exception {
        JSONArray a = datas("/app/mbmodule/getCarousels.do", body("location", location));
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("logo"));
        return l.toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String cls(Intent i) {
        return i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /** The ids of a list's beans, in order, as "a,b,". */
    static String ids(java.util.List<?> beans) throws Exception {
        return ids(new JSONArray(new com.google.gson.Gson().toJson(beans)), "id");
    }

    static String ids(JSONArray a, String key) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.length(); i++) s.append(a.getJSONObject(i).optString(key)).append(',');
        return s.toString();
    }
}
