/*
 * Shows a paged list of items the user can open or comment on, loaded by a POST to the comment
 * home-page endpoint. initView sets up the pull-to-refresh and load-more callbacks, the list
 * adapter and the click handlers, then fetches page one. getComment sends the current page under
 * request code 0, and dealWithPageData clears or appends the adapter's data. For items of type
 * "007", a second request under code 1 checks whether commenting is allowed, and dealWithData then
 * either opens the comment screen or shows a dialog. The fields page, totalPages and pos are
 * shared by the click handlers, the requests and the response callbacks.
 */
package com.mw.health.mvc.fragment.main;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mw.health.R;
import com.mw.health.base.BaseActivity;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.activity.record.SubmissionCommentsActivity;
import com.mw.health.mvc.activity.search.SearchNormalActivity;
import com.mw.health.mvc.adapter.search.ChooseSearchAdapter;
import com.mw.health.mvc.bean.ChooseSearchBean;
import com.mw.health.util.JsonTraslation;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.Tools;
import com.mw.health.view.DesignDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.choose_header)
    LinearLayout choose_header;
    @BindView(R.id.rc_comment_list)
    RecyclerView rc_comment_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter when it is created; dealWithPageData clears it when page
     * 1 arrives.
     */
    List<ChooseSearchBean> csBeans = new ArrayList<>();
    ChooseSearchAdapter cAdapter;
    /**
     * One-based page to request next; totalPages is replaced by every code-0 response and caps
     * load-more.
     */
    int page = 1;
    int totalPages = 1;
    DesignDialog designDialog;
    /**
     * Index of the last tapped "007" item. It is set before checkTravel and read again when that
     * request's response arrives, so it must not change between the two.
     */
    int pos = 999;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_comment;
    }

    @Override
    public void initView() {
        setHasPage(true);
        initDialog();

        choose_header.setOnClickListener(this);

        // Load-more fires only on an explicit pull. The content is blocked while a refresh or a
        // load is running, so taps cannot reach rows that are about to be replaced.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with totalPages 3, two pulls request pages 2 and 3. A third pull finds
                // page == totalPages and marks the footer as having no more data. The footer
                // closes after 2000 ms whatever the response is.
                if (page < totalPages) {
                    page++;
                    getComment();
                    refreshLayout.finishLoadMore(2000);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes dealWithPageData clear the old rows before it adds the new
                // first page.
                page = 1;
                getComment();
                refreshLayout.finishRefresh(2000);
            }
        });

        cAdapter = new ChooseSearchAdapter(Objects.requireNonNull(getActivity()), R.layout.item_choose_search_summit, csBeans);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        rc_comment_list.setLayoutManager(manager);
        rc_comment_list.setHasFixedSize(true);
        rc_comment_list.setItemAnimator(new DefaultItemAnimator());
        rc_comment_list.setAdapter(cAdapter);
        cAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getContext(), DetailWebActivity.class);
            intent.putExtra("kind_id", cAdapter.getData().get(position).getType());
            intent.putExtra("res_id", cAdapter.getData().get(position).getId());
            // Only type "005" gets a "bid" extra, holding the pid or an empty string. Every item
            // gets "pid" the same way, because TextUtils.isEmpty also treats null as empty.
            if (cAdapter.getData().get(position).getType().equals("005")) {
                if (TextUtils.isEmpty(cAdapter.getData().get(position).getPid())) {
                    intent.putExtra("bid", "");
                } else {
                    intent.putExtra("bid", cAdapter.getData().get(position).getPid());
                }
            }
            if (TextUtils.isEmpty(cAdapter.getData().get(position).getPid())) {
                intent.putExtra("pid","");
            }else {
                intent.putExtra("pid",cAdapter.getData().get(position).getPid());
            }
            startActivity(intent);
        });
        cAdapter.setOnItemChildClickListener((adapter, view, pos) -> {
            // Commenting needs a signed-in user; without one, the host activity's login flow is
            // started.
            if (Tools.haveNoUser()) {
                ((BaseActivity) getActivity()).toLogin();
            } else {
                // Type "007" must first ask the server whether the user may comment. Other types
                // go straight to the comment screen with their type, id and name.
                if ("007".equals(cAdapter.getData().get(pos).getType())) {
                    this.pos = pos;
                    checkTravel();
                }else {
                    Intent intent = new Intent(getContext(), SubmissionCommentsActivity.class);
                    intent.putExtra("moudle_id", cAdapter.getData().get(pos).getType());
                    intent.putExtra("parent_id", cAdapter.getData().get(pos).getId());
                    intent.putExtra("comment_name", cAdapter.getData().get(pos).getName());
                    startActivity(intent);
                }
            }
        });

        getComment();
    }

    private void getComment() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/comment/homePage.do", RequestMethod.POST);
        // NoHttp tries the network first and falls back to its cached response only when the
        // request fails.
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        JSONObject reqParams = null;
        try {
            reqParams = getReqParams();
            reqParams.put("page", page + "");
            JSONObject paramMap = new JSONObject();
            // userId is added only when a user is stored, so signed-out users still get the list.
            if (SharePreferenceUtils.getInstance().getUser() != null) {
                paramMap.put("userId", SharePreferenceUtils.getInstance().getUser().getId() + "");
            }
            reqParams.put("paramMap", paramMap);
            // Code 0 is the request code that dealWithPageData acts on.
            dealWithData(0, request, reqParams);
        } catch (JSONException e) {
        }

    }

    /**
     * Sends the stored user's id and the id of the item at pos under code 1. It is reached only
     * after Tools.haveNoUser() has returned false.
     */
    private void checkTravel() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/healthTourism/getIsComment.do", RequestMethod.POST);
        try {
            JSONObject reqParams = getReqParams();
            reqParams.put("userId", SharePreferenceUtils.getInstance().getUser().getId() + "");
            reqParams.put("id", cAdapter.getData().get(pos).getId());
            dealWithData(1, request, reqParams);
        } catch (JSONException e) {
        }

    }

    /**
     * Serves both the search header and the dialog's cancel button, because initDialog registers
     * this fragment on that button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_header:
                if (Tools.haveNoUser()) {
                    ((BaseActivity) getActivity()).toLogin();
                } else {
                    Intent intent = new Intent(getContext(), SearchNormalActivity.class);
                    intent.putExtra("search_title", "comment");
                    startActivity(intent);
                }
                break;
            case R.id.tv_delete_cancel:
                designDialog.dismiss();
                break;
        }
    }


    @Override
    public void dealWithPageData(@NotNull JSONArray array, int requestCode, int totalPages) {
        // Page 1 empties the list before the parsed rows are appended; later pages only append.
        // totalPages is stored first, so the next load-more sees the new limit.
        if (requestCode == 0) {
            this.totalPages = totalPages;
            if (page == 1) {
                csBeans.clear();
                cAdapter.replaceData(csBeans);
            }
            List<ChooseSearchBean> list = (List<ChooseSearchBean>) JsonTraslation.JsonToBean(ChooseSearchBean.class, array.toString());
            cAdapter.addData(list);
        }
    }

    @Override
    public void dealWithData(@NotNull JSONObject object, int requestCode) {
        // isComment "0" shows the dialog. Any other value, including the empty string optString
        // returns for a missing key, opens the comment screen with the returned orderId added.
        if (requestCode == 1) {
            java.lang.String isComment = object.optString("isComment");
            java.lang.String orderId = object.optString("orderId");
            if (!"0".equals(isComment)) {
                Intent intent = new Intent(getContext(), SubmissionCommentsActivity.class);
                intent.putExtra("moudle_id", cAdapter.getData().get(pos).getType());
                intent.putExtra("parent_id", cAdapter.getData().get(pos).getId());
                intent.putExtra("comment_name", cAdapter.getData().get(pos).getName());
                intent.putExtra("order_id", orderId);
                startActivity(intent);
            } else {
                designDialog.show();
            }

        }
    }

    /**
     * Builds the dialog once per initView. It needs an attached context, and it is only shown from
     * dealWithData.
     */
    private void initDialog() {
        designDialog = new DesignDialog(Objects.requireNonNull(getContext()), R.style.MyDialog, "");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cannot_comment, null);
        TextView cancel_tv = view.findViewById(R.id.tv_delete_cancel);
        cancel_tv.setOnClickListener(this);
        designDialog.setContentView(view);
    }

}
