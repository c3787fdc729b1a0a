/*
 * Lists the user's orders in a pull-to-refresh RecyclerView, pages through them from the server,
 * and turns taps on each row's action buttons into navigation or server requests. A button tap
 * posts a Message whose what comes from the button label and whose obj is the row position.
 * handleMessage stores that position in pos, and the confirm dialog, the reply handler and
 * payFinish read it later, so pos must still name the tapped row when they run. Requests go
 * through the inherited dealWithData(int, request, params), and replies come back to dealWithData
 * or dealWithPageData with the same request type number.
 */
package com.mw.health.mvc.fragment.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.order.ApplyRefundActivity;
import com.mw.health.mvc.activity.order.OrderDetailActivity;
import com.mw.health.mvc.activity.order.RefundStatusActivity;
import com.mw.health.mvc.activity.pay.ChoosePayWayActivity;
import com.mw.health.mvc.activity.pay.PayInformationConfirmActivity;
import com.mw.health.mvc.activity.pay.PayResultActivity;
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity;
import com.mw.health.mvc.adapter.UserOrderAdapter;
import com.mw.health.mvc.bean.order.OrderBean;
import com.mw.health.mvc.presenter.PayCallBack;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.util.AliPayUtils;
import com.mw.health.util.JsonTraslation;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.ToastUtils;
import com.mw.health.util.Tools;
import com.mw.health.view.DesignDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表页面
 */
public class OrderFragment extends BaseFragment implements PayCallBack, View.OnClickListener {

	@BindView(R.id.rv_order_list)
	RecyclerView rv_order_list;
	@BindView(R.id.refresh_layout)
	SmartRefreshLayout refreshLayout;
	DesignDialog designDialog;
	TextView tv_dialog_content;

	UserOrderAdapter orderAdapter;
	List<OrderBean> orderBeans;

	/**
	 * Page to request next. A value of 1 means a full reload that clears the list when the reply
	 * arrives.
	 */
	int page = 1;

	/**
	 * Set from each list reply. Load-more stops once page reaches this value.
	 */
	int totalPages = 1;

	/**
	 * Tab value read from the arguments. 0 leaves orderStatus empty, and any other value n sends
	 * status n-1.
	 */
	int fragmentType = 0;
	String orderStatus = "";
	/**
	 * "1" makes the confirm dialog delete the order. An empty value makes it cancel the order.
	 */
	String type = "";
	/**
	 * Adapter position of the row whose button was tapped last. The dialog, payFinish and the
	 * reply handling all read it.
	 */
	int pos = 0;
	/**
	 * Id of the row being cancelled or deleted. The reply uses it to remove that row by id.
	 */
	String pendingOrderId;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj always holds the adapter position set by the child-click listener, so pos
			// changes even when what matches no case.
			OrderFragment.this.pos = (int) msg.obj;
			switch (msg.what) {
				case 0x1b://取消订单
					type = "";
					tv_dialog_content.setText("确认要取消该订单？");
					designDialog.show();
					break;
				case 0x1c://去支付
					Intent intent = new Intent(OrderFragment.this.getContext(), ChoosePayWayActivity.class);
					intent.putExtra("order_id", orderAdapter.getData().get(pos).getId());
					intent.putExtra("prize", "" + orderAdapter.getData().get(pos).getProductDeposit());
					// Request code 12 makes onActivityResult reload page one when this screen
					// returns RESULT_OK.
					startActivityForResult(intent, 12);
					break;
				case 0x1d://申请退款
					Intent refundIntent = new Intent(OrderFragment.this.getContext(), ApplyRefundActivity.class);
					refundIntent.putExtra("order_id", orderAdapter.getData().get(pos).getId());
					startActivityForResult(refundIntent, 12);
					break;
				case 0x1e://立即使用
					Intent toUseIntent = new Intent(OrderFragment.this.getContext(), OrderDetailActivity.class);
					toUseIntent.putExtra("order_id", orderAdapter.getData().get(pos).getId());
					startActivityForResult(toUseIntent, 12);
					break;
				case 0x1f://删除订单
					type = "1";
					tv_dialog_content.setText("确认要删除该订单？");
					designDialog.show();

					break;
				case 0x20://退款进度
					Intent refundProgress = new Intent(OrderFragment.this.getContext(), RefundStatusActivity.class);
					refundProgress.putExtra("order_id", orderAdapter.getData().get(pos).getId());
					// Started without a request code, so coming back from this screen does not
					// reload the list.
					startActivity(refundProgress);
					break;
				case 0x21://去评价
					Intent toComment = new Intent(OrderFragment.this.getContext(), SubmissionCommentsActivity.class);
					toComment.putExtra("order_id", orderAdapter.getData().get(pos).getId());
					toComment.putExtra("parent_id", orderAdapter.getData().get(pos).getSourceId());
					toComment.putExtra("moudle_id", orderAdapter.getData().get(pos).getKinds());
					toComment.putExtra("comment_name", orderAdapter.getData().get(pos).getProductName());
					startActivityForResult(toComment, 12);
					break;
				case 0x22://再次购买
					Intent again = new Intent(OrderFragment.this.getContext(), PayInformationConfirmActivity.class);
					again.putExtra("kind_id", orderAdapter.getData().get(pos).getKinds());
					again.putExtra("res_id", orderAdapter.getData().get(pos).getSourceId());
					startActivity(again);
					break;
				case 0x23://联系客服
					// The chat opens only after the token reply reaches dealWithData case 3.
					getHtoken();
					break;
				default:
					break;
			}
		}
	};


	@Override
	public int getLayoutResID() {
		return R.layout.fragment_order;
	}

	/**
	 * 初始化
	 */
	@Override
	public void initView() {
		setHasPage(true);
		// Needs an arguments bundle with an int order_status. Without a bundle, getArguments()
		// returns null and this line throws.
		fragmentType = getArguments().getInt("order_status");
		orderBeans = new ArrayList<>();
		initDialog();
		refreshLayout.setEnableAutoLoadMore(false);
		// Content is blocked during refresh and load, so rows cannot be tapped while the list is
		// being replaced.
		refreshLayout.setDisableContentWhenRefresh(true);
		refreshLayout.setDisableContentWhenLoading(true);
		refreshLayout.setEnableOverScrollDrag(false);
		refreshLayout.setEnableOverScrollBounce(false);
		refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// Example: at page 2 of 3 the next call requests page 3. At page 3 of 3 the footer
				// shows no more data and no request is sent.
				if (page < totalPages) {
					page++;
					getOrderList();
					// The footer closes after a fixed 2000 ms, not when the reply arrives.
					refreshLayout.finishLoadMore(2000);
				} else {
					refreshLayout.finishLoadMoreWithNoMoreData();
				}
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// Resetting page to 1 makes dealWithPageData clear the old rows before it adds the
				// new ones.
				page = 1;
				getOrderList();
				refreshLayout.finishRefresh(2000);
			}
		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		orderAdapter = new UserOrderAdapter(R.layout.item_order_layout, orderBeans, getContext());

		rv_order_list.setHasFixedSize(true);
		rv_order_list.setLayoutManager(layoutManager);
		rv_order_list.setAdapter(orderAdapter);
		// Must run before the first getOrderList so that the request carries this tab's status.
		initStatusData();
		initEmptyView();
		orderAdapter.setOnItemClickListener((adapter, view, position) -> {
			Intent intent = new Intent(getContext(), OrderDetailActivity.class);
			intent.putExtra("order_status", orderAdapter.getData().get(position).getOrderStatus());
			intent.putExtra("order_id", orderAdapter.getData().get(position).getId());
			startActivityForResult(intent, 12);
		});
		orderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			Message message = Message.obtain();
			message.obj = position;
			// The action is chosen by the button's visible label, so the labels the adapter sets
			// must match these strings exactly. A label that matches none leaves what at 0.
			switch (view.getId()) {
				case R.id.tv_item_order_status_btn_2:
					String text_2 = ((TextView) view).getText().toString();
					if (text_2.equals("去支付")) {
						message.what = 0x1c;
					} else if (text_2.equals("立即使用")) {
						message.what = 0x1e;
					}else if (text_2.equals("退款进度")) {
						message.what = 0x20;
					}else if (text_2.equals("去评价")) {
						message.what = 0x21;
					}else if (text_2.equals("再次购买")) {
						message.what = 0x22;
					}else if (text_2.equals("删除订单")) {
						message.what = 0x1f;
					}else if (text_2.equals("联系客服")) {
						message.what = 0x23;
					}else if (text_2.equals("申请退款")) {
						message.what = 0x1d;
					}else if (text_2.equals("取消订单")) {
						message.what = 0x1b;
					}
					handler.sendMessage(message);
					break;
				case R.id.tv_item_order_status_btn_1:
					// The first button only leads to cancel, refund or delete.
					String text_1 = ((TextView) view).getText().toString();
					if (text_1.equals("取消订单")) {
						message.what = 0x1b;
					} else if (text_1.equals("申请退款")) {
						message.what = 0x1d;
					}else if (text_1.equals("删除订单")) {
						message.what = 0x1f;
					}
					handler.sendMessage(message);
					break;
				default:
					// Other child views send what 0, and handleMessage only uses that message to
					// update pos.
					handler.sendMessage(message);
					break;
			}
		});
		getOrderList();
	}

	private void initEmptyView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_order_view, null);
		orderAdapter.setEmptyView(view);
	}

	//根据页面类型换算请求所需的订单状态
	private void initStatusData() {

		if (fragmentType != 0) {

			// Example: fragmentType 3 gives orderStatus "2", while fragmentType 0 keeps "".
			orderStatus = (fragmentType - 1) + "";
		}


	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList() {
		StringRequest stringRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/order/list.do", RequestMethod.POST);
		try {
			JSONObject jsonObject = getReqParams();
			jsonObject.put("page", "" + page);
			JSONObject reqParam = new JSONObject();
			// The user id comes from the stored login, so getUser() must return a user here.
			reqParam.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
			reqParam.put("status", orderStatus + "");
			jsonObject.put("paramMap", reqParam);
			// Request type 0 sends the paged reply to dealWithPageData.
			dealWithData(0, stringRequest, jsonObject);
		} catch (JSONException e) {
		}
	}

	/**
	 * 获取支付信息
	 *
	 * @param id      订单id
	 * @param payKind 支付方式
	 */
	private void getOrderInfo(String id, final String payKind) {
		StringRequest stringRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/order/getOrderStr.do", RequestMethod.POST);
		try {
			JSONObject jsonObject = getReqParams();

			jsonObject.put("orderId", id);
			jsonObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());

			jsonObject.put("paykind", payKind);
			// Uses request type 0, the same as the list request. Its single-object reply is
			// handled in dealWithData case 0.
			dealWithData(0, stringRequest, jsonObject);
		} catch (JSONException e) {
		}
	}


	/**
	 * 取消订单
	 *
	 * @param id 订单ID
	 */
	private void orderCancel(String id) {
		StringRequest stringRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/order/remove.do", RequestMethod.POST);
		try {
			JSONObject jsonObject = getReqParams();
			jsonObject.put("orderId", id);
			jsonObject.put("userId", SharePreferenceUtils.getInstance().getUser().getId());
			// Type 1 sends the reply to the cancel branch of dealWithData.
			dealWithData(1, stringRequest, jsonObject);
		} catch (JSONException e) {
		}
	}

	/**
	 * 删除订单
	 *
	 * @param id 订单ID
	 */
	private void deleteOrder(String id) {
		StringRequest stringRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/order/delete.do", RequestMethod.POST);
		try {
			JSONObject jsonObject = getReqParams();
			jsonObject.put("orderId", id);
			jsonObject.put("userId", SharePreferenceUtils.getInstance().getUser().getId());
			dealWithData(2, stringRequest, jsonObject);
		} catch (JSONException e) {
		}
	}

	/**
	 * 获取huanxinToken
	 */
	private void getHtoken() {
		StringRequest stringRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/huanxin/getUserToken.do", RequestMethod.POST);
		try {
			JSONObject jsonObject = getReqParams();
			// The username is the user id with every dash removed. The chat call in dealWithData
			// case 3 passes the same id.
			jsonObject.put("username", SharePreferenceUtils.getInstance().getUser().getId().replace("-", "") + "");
			dealWithData(3, stringRequest, jsonObject);
		} catch (JSONException e) {
		}
	}

	/**
	 * 处理返回单条数据
	 *
	 * @param resObj      数据
	 * @param requestType 请求类型
	 */
	@Override
	public void dealWithData(@NotNull JSONObject resObj, int requestType) {
		switch (requestType) {
			case 0:
				String signedOrderStr = resObj.optString("orderInfo");
				// Payment starts only when the tapped row's paykind is "0" and the reply holds a
				// non-empty signed string. Otherwise nothing happens.
				if (orderAdapter.getData().get(pos).getPaykind().equals("0") && !TextUtils.isEmpty(signedOrderStr)) {
					AliPayUtils.INSTANCE.alipay(signedOrderStr, Objects.requireNonNull(getContext()));
				}
				break;
			case 1:
				ToastUtils.showToast("取消订单");
				// The row is looked up by the order id sent with the request, so a refresh in
				// between does not remove a different row.
				removeOrderById(pendingOrderId);
				break;
			case 2:
				ToastUtils.showToast("删除成功");
				removeOrderById(pendingOrderId);
				break;
			case 3:
				String token = resObj.optString("token");
				UserInfo userInfo = SharePreferenceUtils.getInstance().getUser();
				// The chat card is built from the row at pos, so pos must still point to the row
				// whose button was tapped.
				Tools.chatWithCustomerServerOnProduct(getActivity(), userInfo.getId().replace("-", ""), token, userInfo.getHeadPortrait(), orderAdapter.getData().get(pos).getProductName(), "有效期至 : " + Tools.date2TimeStamp(orderAdapter.getData().get(pos).getLoseDate(), "yyyy-MM-dd "), "¥ " + orderAdapter.getData().get(pos).getProductPrice(), orderAdapter.getData().get(pos).getProductImage(), "", orderAdapter.getData().get(pos).getId());
				break;
			default:
				break;
		}
	}

	/**
	 * 处理返回列表数据
	 *
	 * @param resArr      数据
	 * @param requestType 请求类型
	 */
	@Override
	public void dealWithPageData(@NotNull JSONArray resArr, int requestType, int totalPages) {
		// Stored before the switch, so load-more sees the latest total for every request type.
		this.totalPages = totalPages;
		switch (requestType) {
			case 0:

				// On page 1 the list is emptied first, so a refresh replaces the rows instead of
				// appending to them.
				if (page == 1) {
					orderBeans.clear();
					orderAdapter.replaceData(orderBeans);
				}
				List<OrderBean> newData = (List<OrderBean>) JsonTraslation
						.JsonToBean(OrderBean.class, resArr.toString());
				// Later pages are added after the existing rows.
				orderAdapter.addData(newData);
				break;
			default:
				break;
		}
	}

	private void removeOrderById(String id) {
		List<OrderBean> data = orderAdapter.getData();
		// Only the first row with a matching id is removed. If no row matches, the list stays
		// unchanged.
		for (int i = 0; i < data.size(); i++) {
			if (TextUtils.equals(data.get(i).getId(), id)) {
				orderAdapter.remove(i);
				return;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match, so a screen closed without RESULT_OK leaves the list as it is.
		if (resultCode == Activity.RESULT_OK && requestCode == 12){
			page = 1;
			getOrderList();
		}
	}


	/**
	 * 初始化确认对话框
	 */
	private void initDialog() {
		designDialog = new DesignDialog(Objects.requireNonNull(getContext()), R.style.MyDialog, "");
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete_recent, null);

		tv_dialog_content = view.findViewById(R.id.tv_dialog_content);

		TextView tv_delete_confirm = view.findViewById(R.id.tv_delete_confirm);
		TextView tv_delete_cancel = view.findViewById(R.id.tv_delete_cancel);
		// Both buttons go to onClick, which tells them apart by view id.
		tv_delete_confirm.setOnClickListener(this);
		tv_delete_cancel.setOnClickListener(this);
		designDialog.setContentView(view);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_delete_confirm:
				designDialog.dismiss();
				// Read before the request is sent, while pos still names the row shown in the
				// dialog.
				pendingOrderId = orderAdapter.getData().get(pos).getId();
				// type was set by handleMessage when it opened the dialog.
				if ("1".equals(type)) {
					deleteOrder(orderAdapter.getData().get(pos).getId());
				} else {
					orderCancel(orderAdapter.getData().get(pos).getId());
				}
				break;
			case R.id.tv_delete_cancel:
				designDialog.dismiss();
				break;
		}
	}

	/**
	 * 支付回调
	 *
	 * @param payResult 支付结果
	 */
	@Override
	public void payFinish(String payResult) {

		Intent payResultIntent = new Intent(getContext(), PayResultActivity.class);
		// Uses the row at pos, which was set when the pay button was tapped.
		payResultIntent.putExtra("order_id", orderAdapter.getData().get(pos).getId());
		payResultIntent.putExtra("pay_status", payResult);
		payResultIntent.putExtra("pay_way","ay");
		startActivityForResult(payResultIntent, 12);
	}


}
