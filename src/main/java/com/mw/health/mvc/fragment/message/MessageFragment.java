/*
 * Shows one of three paged message lists for the logged-in user, chosen by the "type" argument (1,
 * 2 or 3), and lets the user open or delete a message. initView builds the adapter for that type,
 * wires pull-to-refresh and load-more, and requests the first page. Each request goes through
 * dealWithData with an action code, and dealWithPageData switches on the same codes: the list
 * request passes the type itself, deletion passes 0 and mark-as-read passes 4. The row index pos
 * and the bean deletingMessage are set by user actions and read later when a response arrives. The
 * cursor currentCusId decides whether a page replaces the list or extends it.
 */
package com.mw.health.mvc.fragment.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.app.App;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.common.IntroduceWebActivity;
import com.mw.health.mvc.activity.message.NotificationMessageActivity;
import com.mw.health.mvc.activity.order.OrderDetailActivity;
import com.mw.health.mvc.activity.order.RefundStatusActivity;
import com.mw.health.mvc.activity.record.RecordDetailWebActivity;
import com.mw.health.mvc.adapter.message.ActivityMessageAdapter;
import com.mw.health.mvc.adapter.message.InteractionMessageAdapter;
import com.mw.health.mvc.adapter.message.NotifyMessageAdapter;
import com.mw.health.mvc.bean.message.NotifyMessageBean;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.util.JsonTraslation;
import com.mw.health.util.SharePreferenceUtils;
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
 * Implements OnClickListener only for the two buttons of the delete confirmation dialog.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.rv_message_list)
    RecyclerView rv_message_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Only the list that matches type is created; the other two stay null for the fragment's life.
     */
    List<NotifyMessageBean> notifyMessages, activityMessages, interactions;
    NotifyMessageAdapter notifyMessageAdapter;
    InteractionMessageAdapter interactionMessageAdapter;
    ActivityMessageAdapter activityMessageAdapter;
    /**
     * type selects the list (1, 2 or 3). pos is the adapter index of the last clicked or
     * long-clicked row, read when the read or delete response arrives. page counts the pages
     * requested since the last refresh, and totalPages is the page count last reported with a list
     * response.
     */
    int type = 0, pos = 999, page = 1, totalPages = 1;
    /**
     * Paging cursor: empty means the first page, otherwise it holds the curseId of the last loaded
     * row. dealWithPageData also uses emptiness to decide whether to clear the list before adding
     * rows.
     */
    String currentCusId = "";
    DesignDialog designDialog;
    /**
     * Row the user confirmed for deletion, kept so that the delete response removes that object
     * rather than whatever pos points at by then.
     */
    NotifyMessageBean deletingMessage;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_message;
    }

    @Override
    public void initView() {
        setHasPage(true);
        // A missing argument falls back to 1. A value other than 1, 2 or 3 creates no adapter.
        type = getArguments().getInt("type", 1);
        // The dialog is built here, before any long-click can call designDialog.show().
        initDialog();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_message_list.setLayoutManager(linearLayoutManager);
        rv_message_list.setHasFixedSize(true);
        switch (type) {
            case 1:
                notifyMessages = new ArrayList<>();
                notifyMessageAdapter = new NotifyMessageAdapter(R.layout.item_notify_message_layout, notifyMessages);
                rv_message_list.setAdapter(notifyMessageAdapter);
                // The click stores the row index before sending mark-as-read, because the response
                // branch uses pos to find the row to update and open.
                notifyMessageAdapter.setOnItemClickListener((adapter, view, position) -> {
                    pos = position;
                    readMessage(notifyMessageAdapter.getData().get(position).getId());
                });
                // A long-click only records the row and opens the confirmation; deletion waits for
                // the confirm button in onClick. Returning true consumes the event, so a click is
                // not also fired.
                notifyMessageAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                    pos = position;
                    designDialog.show();
                    return true;
                });
                break;
            case 2:
                interactions = new ArrayList<>();
                interactionMessageAdapter = new InteractionMessageAdapter(R.layout.item_interaction_message_layout, interactions, getContext());
                rv_message_list.setAdapter(interactionMessageAdapter);
                interactionMessageAdapter.setOnItemClickListener((adapter, view, position) -> {
                    pos = position;
                    readMessage(interactionMessageAdapter.getData().get(position).getId());
                });
                interactionMessageAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                    pos = position;
                    designDialog.show();
                    return true;
                });
                break;
            case 3:
                activityMessages = new ArrayList<>();
                activityMessageAdapter = new ActivityMessageAdapter(R.layout.item_activity_message_layout, activityMessages, getContext());
                rv_message_list.setAdapter(activityMessageAdapter);
                activityMessageAdapter.setOnItemClickListener((adapter, view, position) -> {
                    pos = position;
                    readMessage(activityMessageAdapter.getData().get(position).getId());
                });
                activityMessageAdapter.setOnItemLongClickListener((adapter, view, position) -> {
                    pos = position;
                    designDialog.show();
                    return true;
                });
                break;
        }
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止对列表的操作
        refreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止对列表的操作
        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        // One listener handles both gestures: onRefresh runs on pull-down and onLoadMore on
        // pull-up.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after a first page reporting totalPages 3, page goes 1→2→3 over two
                // load-mores, and a third load-more shows no more data. page itself is not sent;
                // the request asks for rows after the cursor instead.
                if (page < totalPages) {
                    page++;
                    switch (type) {
                        case 1:
                            // The cursor becomes the curseId of the last shown row. With an empty
                            // list it keeps its previous value, which is empty after a refresh.
                            if (notifyMessageAdapter.getData().size() > 0) {
                                currentCusId = notifyMessageAdapter.getData().get(notifyMessageAdapter.getData().size() - 1).getCurseId();
                            }
                            break;
                        case 2:
                            if (interactionMessageAdapter.getData().size() > 0) {
                                currentCusId = interactionMessageAdapter.getData().get(interactionMessageAdapter.getData().size() - 1).getCurseId();
                            }
                            break;
                        case 3:
                            if (activityMessageAdapter.getData().size() > 0) {
                                currentCusId = activityMessageAdapter.getData().get(activityMessageAdapter.getData().size() - 1).getCurseId();
                            }
                            break;
                    }
                    getMessage();
                    // The argument is a delay in milliseconds before the footer closes. It is not
                    // tied to when the response arrives.
                    refreshLayout.finishLoadMore(2000);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor to empty leaves curseId out of the request and makes
                // dealWithPageData clear the list before adding the new first page.
                page = 1;
                currentCusId = "";
                getMessage();
                refreshLayout.finishRefresh(2000);
            }
        });
        // The placeholder is attached before the first request, so an empty result shows it.
        setEmptyView();
        getMessage();
    }

    private void setEmptyView() {
        // Inflated without a parent, so layout parameters declared on the root of empty_view are
        // not applied.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        switch (type) {
            case 1:
                notifyMessageAdapter.setEmptyView(emptyView);
                break;
            case 2:
                interactionMessageAdapter.setEmptyView(emptyView);
                break;
            case 3:
                activityMessageAdapter.setEmptyView(emptyView);
                break;
        }
    }

    /**
     * 获取信息
     */
    private void getMessage() {
        try {
            String url = "https://www.health-app.example/app/msg/getList.do";
            StringRequest request = (StringRequest) NoHttp.createStringRequest(url, RequestMethod.POST);
            // Fields are added to the object returned by getReqParams. curseId is added only when
            // a cursor exists, so the first page is requested without it.
            JSONObject data = getReqParams();
            if (!TextUtils.isEmpty(currentCusId)) {
                data.put("curseId", currentCusId);
            }
            data.put("type", type + "");
            data.put("userId", SharePreferenceUtils.getInstance().getUser().getId());
            // The action code passed is the type, so the response goes to the matching 1, 2 or 3
            // branch of dealWithPageData. A JSONException while building the parameters skips the
            // request without any message.
            dealWithData(type, request, data);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 删除消息
     */
    private void deleteMessage(String messageId) {
        try {
            String url = "https://www.health-app.example/app/msg/delete.do";
            StringRequest request = (StringRequest) NoHttp.createStringRequest(url, RequestMethod.POST);
            JSONObject data = getReqParams();
            data.put("messageId", messageId + "");
            data.put("userId", SharePreferenceUtils.getInstance().getUser().getId());
            // Action 0 goes to the delete branch of dealWithPageData, which removes
            // deletingMessage.
            dealWithData(0, request, data);
        } catch (JSONException ignored) {
        }
    }

    /**
     * 已读消息
     */
    private void readMessage(String messageId) {
        try {
            String url = "https://www.health-app.example/app/msg/updateRead.do";
            StringRequest request = (StringRequest) NoHttp.createStringRequest(url, RequestMethod.POST);
            JSONObject data = getReqParams();
            data.put("messageId", messageId + "");
            data.put("userId", SharePreferenceUtils.getInstance().getUser().getId());
            // Action 4 goes to the read branch of dealWithPageData, which relies on pos set by the
            // item click.
            dealWithData(4, request, data);
        } catch (JSONException ignored) {
        }
    }

    /**
     * No result is handled here; all of this fragment's responses are handled in dealWithPageData.
     */
    @Override
    public void dealWithData(@NotNull JSONObject jsonObject, int action) {

    }

    /** Removes the row confirmed for deletion from adapter, if it is still in the list. */
    private void removeDeleted(BaseQuickAdapter<NotifyMessageBean, ?> adapter) {
        // indexOf compares using NotifyMessageBean.equals, which is identity unless the bean
        // overrides it. If the list was reloaded after confirming, the row may be a new object,
        // the index is -1, and nothing is removed.
        int index = adapter.getData().indexOf(deletingMessage);
        if (index >= 0) {
            adapter.remove(index);
        }
    }

    @Override
    public void dealWithPageData(@NotNull JSONArray jsonArray, int action, int pageCount) {
        // action is the code passed with the request: 0 is a delete, 1 to 3 is a list page for
        // that type, and 4 is a mark-as-read.
        switch (action) {
            case 0:
                switch (type) {
                    case 1:
                        removeDeleted(notifyMessageAdapter);
                        break;
                    case 2:
                        removeDeleted(interactionMessageAdapter);
                        break;
                    case 3:
                        removeDeleted(activityMessageAdapter);
                        break;
                }
                // After the row is removed, the response array is handed to the host activity,
                // just as in the read branch.
                changeMessage(jsonArray.toString());
                break;
            case 1:
                // pageCount from the response becomes the limit that onLoadMore compares page
                // against.
                totalPages = pageCount;
                // An empty cursor means a refresh or the first load, so the shown rows are
                // replaced by a fresh empty list before the page is added. With a cursor set, the
                // page is appended to the rows already shown.
                if (currentCusId.equals("")) {
                    notifyMessages = new ArrayList<>();
                    notifyMessageAdapter.replaceData(notifyMessages);
                }
                getMessageData(jsonArray.toString());
                break;
            case 2:
                totalPages = pageCount;
                if (currentCusId.equals("")) {
                    interactions = new ArrayList<>();
                    interactionMessageAdapter.replaceData(interactions);
                }
                getMessageData(jsonArray.toString());
                break;
            case 3:
                totalPages = pageCount;
                if (currentCusId.equals("")) {
                    activityMessages = new ArrayList<>();
                    activityMessageAdapter.replaceData(activityMessages);
                }
                getMessageData(jsonArray.toString());
                break;
            // The row at pos is marked read locally and the list redrawn, then that row's fields
            // decide which screen, if any, to open.
            case 4:
                changeMessage(jsonArray.toString());
                switch (type) {
                    case 1:
                        notifyMessageAdapter.getData().get(pos).setIsRead("1");
                        notifyMessageAdapter.replaceData(notifyMessageAdapter.getData());
                        // interactType 5 or 6 opens RefundStatusActivity and 7 or 8 opens
                        // OrderDetailActivity, both passing sourceId as order_id. 9 or 10 opens a
                        // non-empty href in IntroduceWebActivity, and 99 hands a non-empty href to
                        // an external browsable activity. Any other value only marks the row read.
                        if (5 == notifyMessageAdapter.getData().get(pos).getInteractType() || 6 == notifyMessageAdapter.getData().get(pos).getInteractType()) {
                            Intent intent = new Intent(getContext(), RefundStatusActivity.class);
                            intent.putExtra("order_id", notifyMessageAdapter.getData().get(pos).getSourceId());
                            startActivity(intent);
                        } else if (7 == notifyMessageAdapter.getData().get(pos).getInteractType() || 8 == notifyMessageAdapter.getData().get(pos).getInteractType()) {
                            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                            intent.putExtra("order_id", notifyMessageAdapter.getData().get(pos).getSourceId());
                            startActivity(intent);
                        } else if (9 == notifyMessageAdapter.getData().get(pos).getInteractType() || 10 == notifyMessageAdapter.getData().get(pos).getInteractType()) {
                            if (!TextUtils.isEmpty(notifyMessageAdapter.getData().get(pos).getHref())) {
                                Intent intent = new Intent(getContext(), IntroduceWebActivity.class);
                                intent.putExtra("h_url", notifyMessageAdapter.getData().get(pos).getHref());
                                startActivity(intent);
                            }
                        } else if (99 == notifyMessageAdapter.getData().get(pos).getInteractType()) {
                            if (!TextUtils.isEmpty(notifyMessageAdapter.getData().get(pos).getHref())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(notifyMessageAdapter.getData().get(pos).getHref()));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                // The link is started only when some installed activity resolves
                                // it. The catch still covers a start that fails anyway.
                                if (App.app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException ignored) {
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        interactionMessageAdapter.getData().get(pos).setIsRead("1");
                        interactionMessageAdapter.replaceData(interactionMessageAdapter.getData());
                        // Interaction types 1 to 4 open RecordDetailWebActivity with sourceId as
                        // comment_id. Other types only mark the row read.
                        if (1 == interactionMessageAdapter.getData().get(pos).getInteractType() || 2 == interactionMessageAdapter.getData().get(pos).getInteractType() ||
                                3 == interactionMessageAdapter.getData().get(pos).getInteractType() || 4 == interactionMessageAdapter.getData().get(pos).getInteractType()) {
                            Intent intent = new Intent(getContext(), RecordDetailWebActivity.class);
                            intent.putExtra("comment_id", interactionMessageAdapter.getData().get(pos).getSourceId());
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        activityMessageAdapter.getData().get(pos).setIsRead("1");
                        activityMessageAdapter.replaceData(activityMessageAdapter.getData());
                        // Activity messages are not routed by interactType. Any non-empty href is
                        // opened externally under the same resolve check as type 99.
                        if (!TextUtils.isEmpty(activityMessageAdapter.getData().get(pos).getHref())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(activityMessageAdapter.getData().get(pos).getHref()));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            if (App.app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    private void changeMessage(String jsonArray) {
        // The cast requires the host to be NotificationMessageActivity; any other host throws
        // ClassCastException. getActivity is null while the fragment is detached, and then nothing
        // is forwarded.
        NotificationMessageActivity activity = (NotificationMessageActivity) getActivity();
        if (activity != null) {
            activity.changeMessage(jsonArray);
        }
    }

    private void getMessageData(String json) {
        try {
            // Rows become beans in array order. The type 2 loop relies on that order when it pairs
            // data.get(i) with the i-th JSON object.
            List<NotifyMessageBean> data = (List<NotifyMessageBean>) JsonTraslation.JsonToBean(NotifyMessageBean.class, new JSONArray(json).toString());
            if (type == 1) {
                notifyMessageAdapter.addData(data);
            } else if (type == 2) {
                // For interaction messages, each row's fromUser object is copied into a UserInfo
                // by hand. If any row lacks a fromUser object, getJSONObject throws, the catch
                // below swallows it, and none of that page is added.
                for (int i = 0; i < new JSONArray(json).length(); i++) {
                    UserInfo userInfo = new UserInfo();
                    JSONObject detailData = new JSONArray(json).getJSONObject(i).getJSONObject("fromUser");
                    userInfo.setId(detailData.optString("id"));
                    userInfo.setNickName(detailData.optString("nickName"));
                    userInfo.setHeadPortrait(detailData.optString("headPortrait"));
                    data.get(i).setFromUser(userInfo);
                }
                interactionMessageAdapter.addData(data);
            } else {
                activityMessageAdapter.addData(data);
            }
        } catch (JSONException ignored) {
        }
    }

    private void initDialog() {
        // One dialog serves every row. Which row it deletes is decided by pos when confirm is
        // tapped.
        designDialog = new DesignDialog(Objects.requireNonNull(this.getContext()), R.style.MyDialog, "");
        View dialog_view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_delete_recent, null);
        TextView tv_dialog_content = dialog_view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText("确认要删除该消息吗？");
        TextView tv_confirm = dialog_view.findViewById(R.id.tv_delete_confirm);
        TextView tv_cancel = dialog_view.findViewById(R.id.tv_delete_cancel);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        designDialog.setContentView(dialog_view);
    }

    @Override
    public void onClick(View v) {
        // Both ids are the buttons of the dialog built in initDialog.
        switch (v.getId()) {
            case R.id.tv_delete_confirm:
                switch (type) {
                    case 1:
                        // The bean is saved before sending, so the delete response can remove that
                        // exact row. The dialog closes at once, without waiting for the response.
                        deletingMessage = notifyMessageAdapter.getData().get(pos);
                        deleteMessage(deletingMessage.getId());
                        designDialog.dismiss();
                        break;
                    case 2:
                        deletingMessage = interactionMessageAdapter.getData().get(pos);
                        deleteMessage(deletingMessage.getId());
                        designDialog.dismiss();
                        break;
                    case 3:
                        deletingMessage = activityMessageAdapter.getData().get(pos);
                        deleteMessage(deletingMessage.getId());
                        designDialog.dismiss();
                        break;
                }
                break;
            case R.id.tv_delete_cancel:
                designDialog.dismiss();
                break;
        }
    }
}
