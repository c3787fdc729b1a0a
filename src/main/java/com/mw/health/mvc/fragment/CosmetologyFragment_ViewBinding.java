/*
 * Binds CosmetologyFragment's list and refresh-layout fields to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor fails if either view is missing or has
 * the wrong type, and unbind may run only once.
 */
package com.mw.health.mvc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CosmetologyFragment_ViewBinding implements Unbinder {
  private CosmetologyFragment target;

  @UiThread
  public CosmetologyFragment_ViewBinding(CosmetologyFragment target, View source) {
    this.target = target;

    target.rv_cosmetology_list = Utils.findRequiredViewAsType(source, R.id.rv_cosmetology_list, "field 'rv_cosmetology_list'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CosmetologyFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_cosmetology_list = null;
    target.refreshLayout = null;
  }
}
