/*
 * Finds six views by id under source and stores them in AttentionChildFragment's fields, and
 * unbind drops all six references again. The constructor is marked to run on the UI thread, and
 * unbind may be called only once, as the guard makes a second call throw.
 */
package com.mw.health.mvc.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AttentionChildFragment_ViewBinding implements Unbinder {
  private AttentionChildFragment target;

  @UiThread
  public AttentionChildFragment_ViewBinding(AttentionChildFragment target, View source) {
    this.target = target;

    // Each lookup throws with the field's name if its view is missing or of another type, so the
    // layout must hold all six ids.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rv_attention_child = Utils.findRequiredViewAsType(source, R.id.rv_attention_child, "field 'rv_attention_child'", RecyclerView.class);
    target.ll_attention = Utils.findRequiredViewAsType(source, R.id.ll_attention, "field 'll_attention'", LinearLayout.class);
    target.iv_all_choose = Utils.findRequiredViewAsType(source, R.id.iv_all_choose, "field 'iv_all_choose'", ImageView.class);
    target.ll_cancel_attention = Utils.findRequiredViewAsType(source, R.id.ll_cancel_attention, "field 'll_cancel_attention'", LinearLayout.class);
    target.ll_all_choose = Utils.findRequiredViewAsType(source, R.id.ll_all_choose, "field 'll_all_choose'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttentionChildFragment target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its views without holding them.
    target.refreshLayout = null;
    target.rv_attention_child = null;
    target.ll_attention = null;
    target.iv_all_choose = null;
    target.ll_cancel_attention = null;
    target.ll_all_choose = null;
  }
}
