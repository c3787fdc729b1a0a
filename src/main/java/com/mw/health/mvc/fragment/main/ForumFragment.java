/*
 * Shows a paged forum list filtered by values from the fragment arguments and by an optional
 * search title. initView reads the filters and sets up load-more, with pull-to-refresh turned off.
 * It also sets up the adapter and item clicks, then fetches page one unless the "need" argument is
 * false. getForumList builds a filter map from only the non-empty values and posts it under
 * request code 0. dealWithPageData replaces the rows on page 1 and appends them on later pages,
 * and setSearchTitle lets the host restart the list from page 1 with a new title.
 */
package com.mw.health.mvc.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.adapter.ForumAdapter;
import com.mw.health.mvc.bean.ForumBean;
import com.mw.health.util.JsonTraslation;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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

public class ForumFragment extends BaseFragment {

    @BindView(R.id.rv_forum_list)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private java.lang.String type = "";
    java.lang.String title = "";
    int page = 1;
    int totalPages = 1;
    java.lang.String kind = "";
    java.lang.String listType = "";
    java.lang.String docId = "";
    java.lang.String labels = "";
    /**
     * Defaults to true when the "need" argument is absent. False leaves the list empty until
     * setSearchTitle is called.
     */
    boolean needLoad = false;
    private List<ForumBean> forumBeans;
    private ForumAdapter forumAdapter;

    @Override
    public void initView() {
        setHasPage(true);
        Bundle arg = getArguments();
        kind = arg.getString("kind_id");
        labels = arg.getString("label_id");
        type = arg.getString("type");
        listType = arg.getString("forum_type");
        docId = arg.getString("doctor_id");
        needLoad = arg.getBoolean("need", true);

        forumBeans = new ArrayList<>();

        // Only load-more is enabled, so a new first page comes only from setSearchTitle.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // page is raised before the request so that it asks for the next page. Once page has
            // reached totalPages, the footer shows that no more data exists.
            if (page<totalPages) {
                page++;
                getForumList();
                refreshLayout.finishLoadMore(2000);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        forumAdapter = new ForumAdapter(Objects.requireNonNull(getActivity()), R.layout.item_forum_view, forumBeans);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(forumAdapter);
        forumAdapter.setOnItemClickListener((adapter, view, position) -> {
            ForumBean data = (ForumBean) adapter.getData().get(position);
            Intent intent = new Intent(getContext(), DetailWebActivity.class);
            // Opens the detail page with the fixed kind "008", the item's kinds value and its id.
            intent.putExtra("kind_id", "008");
            intent.putExtra("type", forumAdapter.getData().get(position).getKinds());
            intent.putExtra("res_id", data.getId());
            startActivity(intent);
        });
        if (needLoad) {
            getForumList();
        }
        initEmptyView();
    }

    private void initEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        // The adapter shows this view while it holds no rows.
        forumAdapter.setEmptyView(emptyView);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_forum;
    }

    /**
     * Must run after initView, because it uses refreshLayout. Clearing the no-more-data state lets
     * load-more work again after an earlier search reached its last page.
     */
    public void setSearchTitle(java.lang.String title) {
        page = 1;
        this.title = title;
        refreshLayout.setNoMoreData(false);
        getForumList();
    }

    private void getForumList() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/doctorClass/list.do", RequestMethod.POST);
        JSONObject reqParams;
        try {
            reqParams = getReqParams();
            reqParams.put("page", page + "");
            JSONObject paramMap = new JSONObject();
            // Empty or null filters are left out rather than sent as empty strings.
            if (!TextUtils.isEmpty(kind))
                paramMap.put("kind", kind + "");
            if (!TextUtils.isEmpty(type)) {
                paramMap.put("kinds", type + "");
            }
            if (!TextUtils.isEmpty(labels)) {
                paramMap.put("labels", labels + "");
            }
            if (!TextUtils.isEmpty(listType)) {
                // Example: forum_type "1" sorts by count, descending. "2", or any other non-empty
                // value, sorts by creation date, descending. An empty value sends neither key.
                if (listType.equals("1")) {
                    paramMap.put("countSort", "desc");
                } else {
                    paramMap.put("creationDateSort", "desc");
                }
            }
            if (!TextUtils.isEmpty(docId))
                paramMap.put("doctorId", docId + "");
            if (!TextUtils.isEmpty(title))
                paramMap.put("title", title + "");
            reqParams.put("paramMap", paramMap);
            dealWithData(0, request, reqParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealWithPageData(@NotNull JSONArray array, int requestCode, int totalPages) {
        if (requestCode==0) {
            this.totalPages = totalPages;
            // A fresh empty list drops the previous rows, so a new search or first load does not
            // keep old results ahead of page 1.
            if (page == 1) {
                List<ForumBean> list = new ArrayList<>();
                forumAdapter.replaceData(list);
            }
            List<ForumBean> list = (List<ForumBean>) JsonTraslation.JsonToBean(ForumBean.class, array.toString());
            forumAdapter.addData(list);
        }
    }
}
