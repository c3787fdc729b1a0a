/*
 * Assigns MedicalTravelFragment's list and refresh-layout fields from views looked up by id,
 * failing if either is missing or has the wrong type, and nulls them again on unbind.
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

public class MedicalTravelFragment_ViewBinding implements Unbinder {
  private MedicalTravelFragment target;

  @UiThread
  public MedicalTravelFragment_ViewBinding(MedicalTravelFragment target, View source) {
    this.target = target;

    // rv_nutrition is matched to the view that has the same id name.
    target.rv_nutrition = Utils.findRequiredViewAsType(source, R.id.rv_nutrition, "field 'rv_nutrition'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedicalTravelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw IllegalStateException rather than run
    // twice.
    this.target = null;

    target.rv_nutrition = null;
    target.refreshLayout = null;
  }
}
