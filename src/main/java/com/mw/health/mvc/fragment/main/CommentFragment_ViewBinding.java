/*
 * Looks up the fragment's header, refresh layout and list by id, stores them in its fields, and
 * clears them again on unbind.
 */
package com.mw.health.mvc.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  @UiThread
  public CommentFragment_ViewBinding(CommentFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the message names the field.
    target.choose_header = Utils.findRequiredViewAsType(source, R.id.choose_header, "field 'choose_header'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.rc_comment_list = Utils.findRequiredViewAsType(source, R.id.rc_comment_list, "field 'rc_comment_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentFragment target = this.target;
    // A second unbind throws because target was already cleared. Nulling target and the fields
    // drops the references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choose_header = null;
    target.refreshLayout = null;
    target.rc_comment_list = null;
  }
}
