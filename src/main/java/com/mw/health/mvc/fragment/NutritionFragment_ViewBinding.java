/*
 * Fills NutritionFragment's two view fields with the views found by id under source, and unbind
 * clears them again. Binding happens once in the constructor; unbind may run only once.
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

public class NutritionFragment_ViewBinding implements Unbinder {
  private NutritionFragment target;

  @UiThread
  public NutritionFragment_ViewBinding(NutritionFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.rv_nutrition = Utils.findRequiredViewAsType(source, R.id.rv_nutrition, "field 'rv_nutrition'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NutritionFragment target = this.target;
    // A second unbind throws, and target is nulled before the fields so the clearing runs once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_nutrition = null;
    target.refreshLayout = null;
  }
}
