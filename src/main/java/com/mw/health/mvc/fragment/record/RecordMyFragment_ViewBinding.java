/*
 * Binds RecordMyFragment's refresh layout and list from the inflated view by id, and clears both
 * fields again on unbind.
 */
package com.mw.health.mvc.fragment.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecordMyFragment_ViewBinding implements Unbinder {
  private RecordMyFragment target;

  @UiThread
  public RecordMyFragment_ViewBinding(RecordMyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has the wrong type, so the layout must
    // contain both ids.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_record_my = Utils.findRequiredViewAsType(source, R.id.rv_record_my, "field 'rv_record_my'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordMyFragment target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rv_record_my = null;
  }
}
