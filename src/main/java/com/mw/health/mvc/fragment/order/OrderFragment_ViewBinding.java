/*
 * Connects OrderFragment to its layout. The constructor finds the order RecyclerView and the
 * SmartRefreshLayout in the given root view and assigns them to the fragment's fields. unbind
 * clears both fields and releases the fragment. Each lookup requires the view to exist with the
 * expected type, and unbind works once per binding.
 */
package com.mw.health.mvc.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Provides unbinding support for {@link OrderFragment} class.
 */
public class OrderFragment_ViewBinding implements Unbinder {

	/**
	 * Bound fragment.
	 */
	private OrderFragment target;


	/**
	 * Constructor for {@link OrderFragment} class.
	 * 
	 * @param target OrderFragment
	 * @param source View
	 */
	@UiThread
	public OrderFragment_ViewBinding(OrderFragment target, View source) {
		this.target = target;
		target.rv_order_list = Utils.findRequiredViewAsType(source, R.id.rv_order_list, "field 'rv_order_list'", RecyclerView.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
	}

	/** {@inheritDoc} */
	@Override
	@CallSuper
	public void unbind() {
		OrderFragment target = this.target;
		// Reached on a repeated unbind, because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		{
			target.rv_order_list = null;
			target.refreshLayout = null;
		}
		this.target = null;
	}

}
