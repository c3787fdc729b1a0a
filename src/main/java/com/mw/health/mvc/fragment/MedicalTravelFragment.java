/*
 * Shows a paged list of medical-travel products filtered by one country id, and opens a detail
 * page when an item is tapped. initView reads the "res_id" argument, configures load-more, sets up
 * the RecyclerView and adapter, and then requests page 1. getTravelList posts the page, a page
 * size of 10, and a nested paramMap holding the country, using dealWithData with id 0.
 * dealWithPageData records the page count, clears the list on page 1, and appends the parsed
 * items.
 */
package com.mw.health.mvc.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.adapter.attention.AttentionProductAdapter;
import com.mw.health.mvc.bean.attention.AttentionProductBean;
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

public class MedicalTravelFragment extends BaseFragment {
    @BindView(R.id.rv_nutrition)
    RecyclerView rv_nutrition;

    AttentionProductAdapter productAdapter;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    List<AttentionProductBean> productBeans;
    int page = 1;
    int totalPages = 1;
    /**
     * The country id sent inside paramMap; it defaults to empty when the argument is absent.
     */
    String recommendId = "";

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_nutrition;
    }

    @Override
    public void initView() {
        setHasPage(true);
        recommendId = getArguments().getString("res_id", "");
        refreshLayout.setEnableRefresh(false);//关闭下拉刷新
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (page < totalPages) {
                // finishLoadMore runs before page is advanced and the request is sent, so the
                // two-second delay ends the spinner independently of the reply.
                refreshLayout.finishLoadMore(2000);
                page++;
                getTravelList();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        productBeans = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_nutrition.setLayoutManager(linearLayoutManager);
        rv_nutrition.setHasFixedSize(true);
        // requireNonNull throws if the fragment has no context yet.
        productAdapter = new AttentionProductAdapter(Objects.requireNonNull(getContext()), R.layout.item_product_trval, productBeans);
        rv_nutrition.setAdapter(productAdapter);
        // Tapping a row opens DetailWebActivity with the row's id and kind "007".
        productAdapter.setOnItemClickListener((adapter, view, position) -> {
            String id = productAdapter.getData().get(position).getId();
            Intent intent = new Intent(getContext(), DetailWebActivity.class);
            intent.putExtra("res_id", id);
            intent.putExtra("kind_id", "007");
            startActivity(intent);
        });
        initEmptyView();
        // Runs after the empty view is set, so an empty first page shows the placeholder.
        getTravelList();
    }

    private void initEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        productAdapter.setEmptyView(emptyView);
    }

    private void getTravelList() {
        StringRequest stringRequest = (StringRequest) NoHttp.createStringRequest("https://api.health.example/app/healthTourism/list.do", RequestMethod.POST);
        try {
            JSONObject params = getReqParams();
            params.put("page", page + "");
            // pageList is sent as a number, while page is sent as a string.
            params.put("pageList", 10);
            // The filter values are nested under paramMap rather than placed at the top level.
            JSONObject paramMap = new JSONObject();
            paramMap.put("country", recommendId);
            params.put("paramMap", paramMap);
            dealWithData(0, stringRequest, params);
        } catch (JSONException e) {
        }
    }

    @Override
    public void dealWithPageData(@NotNull JSONArray success, int what, int maxPages) {
        if (what == 0) {
            // Unlike in CosmetologyFragment, the page count is taken only for request id 0.
            totalPages = maxPages;
            // Page 1 swaps in an empty list first, so the first page starts from an empty adapter.
            if (page == 1) {
                List<AttentionProductBean> attentionNourishmentBeans = new ArrayList<>();
                productAdapter.replaceData(attentionNourishmentBeans);
            }
            // An unchecked cast of the list that JsonToBean returns for AttentionProductBean.
            List<AttentionProductBean> attentionNourishmentBeans = (List<AttentionProductBean>) JsonTraslation.JsonToBean(AttentionProductBean.class, success.toString());
            productAdapter.addData(attentionNourishmentBeans);
        }
    }
}
