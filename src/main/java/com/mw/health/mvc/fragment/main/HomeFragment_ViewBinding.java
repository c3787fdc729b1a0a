/*
 * Binds fourteen views of the HomeFragment layout to same-named fields of the fragment and clears
 * all of them on unbind. The constructor finds each id within the given source view and casts it
 * to the field's type. unbind nulls target and every field so the views can be released, and it
 * may run only once.
 */
package com.mw.health.mvc.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;
import com.mw.health.view.MyGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * All fourteen lookups must succeed. A missing id or a view of the wrong type throws at once,
   * with the field name in the message, before the fragment can use any of them.
   */
  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.ll_main_address = Utils.findRequiredViewAsType(source, R.id.ll_main_address, "field 'll_main_address'", LinearLayout.class);
    target.tv_loc_city = Utils.findRequiredViewAsType(source, R.id.tv_loc_city, "field 'tv_loc_city'", TextView.class);
    target.ll_main_search = Utils.findRequiredViewAsType(source, R.id.ll_main_search, "field 'll_main_search'", RelativeLayout.class);
    target.main_banner = Utils.findRequiredViewAsType(source, R.id.main_banner, "field 'main_banner'", Banner.class);
    target.gv_classify_router = Utils.findRequiredViewAsType(source, R.id.gv_classify_router, "field 'gv_classify_router'", MyGridView.class);
    target.rv_classify_hot = Utils.findRequiredViewAsType(source, R.id.rv_classify_hot, "field 'rv_classify_hot'", RecyclerView.class);
    // The fields range from layout containers such as the app bar and the coordinator to two
    // banners, a grid, a pager and two recycler views. Each is bound by its resource id alone.
    target.barlayout = Utils.findRequiredViewAsType(source, R.id.barlayout, "field 'barlayout'", AppBarLayout.class);
    target.vp_main_classify = Utils.findRequiredViewAsType(source, R.id.vp_main_classify, "field 'vp_main_classify'", ViewPager.class);
    target.main_banner_hot = Utils.findRequiredViewAsType(source, R.id.main_banner_hot, "field 'main_banner_hot'", Banner.class);
    target.rv_tab = Utils.findRequiredViewAsType(source, R.id.rv_tab, "field 'rv_tab'", RecyclerView.class);
    target.iv_to_top = Utils.findRequiredViewAsType(source, R.id.iv_to_top, "field 'iv_to_top'", ImageView.class);
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  /**
   * Every field set in the constructor is reset here, so a field added to one list has to be added
   * to the other.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Throws on a second call because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_main_address = null;
    target.tv_loc_city = null;
    target.ll_main_search = null;
    target.main_banner = null;
    target.gv_classify_router = null;
    target.rv_classify_hot = null;
    target.barlayout = null;
    target.vp_main_classify = null;
    target.main_banner_hot = null;
    target.rv_tab = null;
    target.iv_to_top = null;
    target.coordinator = null;
    target.header = null;
    target.refreshLayout = null;
  }
}
