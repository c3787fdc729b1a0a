/*
 * Shows a paged list of cosmetology cases for the user's saved city and opens detail screens from
 * it. initView reads the "005" argument and the stored city, then wires the RecyclerView, adapter,
 * click handlers and load-more behaviour, and fetches page 1. getExampleList posts the current
 * page to the case-list endpoint through dealWithData with request id 0. dealWithPageData receives
 * the parsed page: it records the page count, clears the list on page 1, and appends the new rows.
 * The fields page and totalPages are shared between the load-more listener and that callback.
 */
package com.mw.health.mvc.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.activity.main.cosmetology.CaseDetailActivity;
import com.mw.health.mvc.adapter.cosmetology.CosmetologyAdapter;
import com.mw.health.mvc.bean.UserCityBean;
import com.mw.health.mvc.bean.costology.CosmetologyBean;
import com.mw.health.util.JsonTraslation;
import com.mw.health.util.SharePreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美容
 */

public class CosmetologyFragment extends BaseFragment {
    @BindView(R.id.rv_cosmetology_list)
    RecyclerView rv_cosmetology_list;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    CosmetologyAdapter cosmetologyAdapter;

    List<CosmetologyBean> cosmetologyBeanList;
    /**
     * The 1-based page to fetch next. Only the load-more listener advances it, and nothing here
     * resets it.
     */
    int page = 1;
    /**
     * Starts at 1, so a load-more before the first reply ends with no more data.
     */
    int totalPages = 1;//总页数
    String bid = "";
    /**
     * Coordinates of the saved city; an lng of 0 means both are left out of the request.
     */
    double lng = 0;
    double lan = 0;
    String cityId = "";

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_cosmetology;
    }

    @Override
    public void initView() {
        setHasPage(true);//有分页
        // Argument key "005" supplies the id that is later sent as bId.
        bid = getArguments().getString("005");
        cosmetologyBeanList = new ArrayList<>();
        UserCityBean city = SharePreferenceUtils.getInstance().getCity();
        lng = city.getLon();
        lan = city.getLan();
        // cityId stays empty unless the saved city has a non-empty id.
        if (!TextUtils.isEmpty(city.getCityId())) {
            cityId = city.getCityId();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cosmetologyAdapter = new CosmetologyAdapter(R.layout.item_cosmetology_layout, cosmetologyBeanList, getContext(), true);
        rv_cosmetology_list.setLayoutManager(linearLayoutManager);
        rv_cosmetology_list.setAdapter(cosmetologyAdapter);
        // A whole-row click opens the case detail with the row's kinds and id. position indexes
        // the adapter's current data.
        cosmetologyAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent detailIntent = new Intent(getContext(), CaseDetailActivity.class);
            detailIntent.putExtra("009", cosmetologyAdapter.getData().get(position).getKinds());
            detailIntent.putExtra("res_id", cosmetologyAdapter.getData().get(position).getId());
            startActivity(detailIntent);
        });
        // A child-view click opens the linked product with kind "005", the row's cosmeticId and an
        // empty bid.
        cosmetologyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            //产品点击 跳转到产品详情
            Intent intent = new Intent(getContext(), DetailWebActivity.class);
            intent.putExtra("kind_id", "005");
            intent.putExtra("res_id", cosmetologyAdapter.getData().get(position).getCosmeticId());
            intent.putExtra("bid", "");
            startActivity(intent);
        });
        initEmptyView();
        getExampleList();
        refreshLayout.setEnableRefresh(false);//关闭下拉刷新
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        // Example: with totalPages 3, the first two pulls fetch pages 2 and 3, and the third ends
        // with no more data. finishLoadMore(2000) stops the spinner after two seconds, whether or
        // not the reply has arrived.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (page < totalPages) {
                page++;
                getExampleList();
                refreshLayout.finishLoadMore(2000);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    private void initEmptyView() {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        cosmetologyAdapter.setEmptyView(emptyView);
    }

    private void getExampleList() {
        StringRequest stringRequest = (StringRequest) NoHttp.createStringRequest("https://api.health.example/app/beauty/caseList.do", RequestMethod.POST);
        // A JSONException from any put skips dealWithData, so that page is not requested.
        try {
            JSONObject reqParams = getReqParams();
            reqParams.put("page", page + "");
            // rc is always sent as "1", and every value here is sent as a string.
            reqParams.put("rc", 1 + "");
            reqParams.put("bId", bid + "");
            reqParams.put("city", cityId + "");
            // Only lng is tested, so both coordinates are sent whenever lng is non-zero.
            if (lng != 0) {
                reqParams.put("lan", lan+"");
                reqParams.put("lng", lng+"");
            }
            // Request id 0 is what dealWithPageData matches on.
            dealWithData(0, stringRequest, reqParams);
        } catch (JSONException e) {
        }
    }

    @Override
    public void dealWithPageData(@NotNull JSONArray success, int what, int maxPages) {
        // Set on every reply, before the what check is made.
        totalPages = maxPages;
        if (what == 0) {
            // On page 1 the adapter data is replaced with an empty list, so older rows are dropped
            // before the new page is appended.
            if (page == 1) {
                List<CosmetologyBean> cosmetologyBeanList = new ArrayList<>();
                cosmetologyAdapter.replaceData(cosmetologyBeanList);
            }
            List<CosmetologyBean> list = (List<CosmetologyBean>) JsonTraslation.JsonToBean(CosmetologyBean.class, success.toString());
            cosmetologyAdapter.addData(list);
        }
    }
}
