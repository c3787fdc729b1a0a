package com.mw.health.mvc.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainClassifyFragment_ViewBinding implements Unbinder {
  private MainClassifyFragment target;

  @UiThread
  public MainClassifyFragment_ViewBinding(MainClassifyFragment target, View source) {
    this.target = target;

    target.rv_main_classify = Utils.findRequiredViewAsType(source, R.id.rv_main_classify, "field 'rv_main_classify'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_main_classify = null;
    target.smartRefreshLayout = null;
  }
}
