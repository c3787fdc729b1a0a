/*
 * Fills AttentionFragment's four view fields with the views found by id under source, and unbind
 * clears them again. Binding happens once in the constructor; unbind may run only once, as its
 * guard makes a second call throw.
 */
package com.mw.health.mvc.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;

public class AttentionFragment_ViewBinding implements Unbinder {
  private AttentionFragment target;

  @UiThread
  public AttentionFragment_ViewBinding(AttentionFragment target, View source) {
    this.target = target;

    // Each lookup throws with the field's name if its view is missing or of another type, so the
    // layout must hold all four ids.
    target.vp_attention = Utils.findRequiredViewAsType(source, R.id.vp_attention, "field 'vp_attention'", ViewPager.class);
    target.rv_attention = Utils.findRequiredViewAsType(source, R.id.rv_attention, "field 'rv_attention'", RecyclerView.class);
    target.tv_attention_edit = Utils.findRequiredViewAsType(source, R.id.tv_attention_edit, "field 'tv_attention_edit'", TextView.class);
    target.search_header = Utils.findRequiredViewAsType(source, R.id.search_header, "field 'search_header'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttentionFragment target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its views without holding them.
    target.vp_attention = null;
    target.rv_attention = null;
    target.tv_attention_edit = null;
    target.search_header = null;
  }
}
