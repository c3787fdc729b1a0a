/*
 * Connects MessageFragment to its layout. The constructor finds the message RecyclerView and the
 * SmartRefreshLayout in the given root view and stores them in the fragment's fields. unbind
 * clears both fields and drops the fragment reference. Both lookups require the view to exist with
 * the expected type, and unbind may succeed only once per binding.
 */
package com.mw.health.mvc.fragment.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Provides unbinding support for {@link MessageFragment} class.
 */
public class MessageFragment_ViewBinding implements Unbinder {

	/**
	 * Bound fragment.
	 */
	private MessageFragment target;


	/**
	 * Constructor for {@link MessageFragment} class.
	 * 
	 * @param target MessageFragment
	 * @param source View
	 */
	@UiThread
	public MessageFragment_ViewBinding(MessageFragment target, View source) {
		this.target = target;
		target.rv_message_list = Utils.findRequiredViewAsType(source, R.id.rv_message_list, "field 'rv_message_list'", RecyclerView.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
	}

	/** {@inheritDoc} */
	@Override
	@CallSuper
	public void unbind() {
		MessageFragment target = this.target;
		// A second unbind reaches this throw because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		{
			target.rv_message_list = null;
			target.refreshLayout = null;
		}
		this.target = null;
	}

}
