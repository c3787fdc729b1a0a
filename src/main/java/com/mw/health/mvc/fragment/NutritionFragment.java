/*
 * Shows a two-column grid of nutrition items for the label passed in as "res_id", loaded one page
 * at a time by POST request. initView sets up the grid, the item tap that opens DetailWebActivity
 * and a manual load-more handler, then asks for page 1. getNutList builds each request from page
 * and id, and dealWithPageData takes each reply, stores the page count and appends the rows. page
 * and totalPages are shared by the load-more handler and the reply handler, so page is raised
 * before getNutList reads it.
 */
package com.mw.health.mvc.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.adapter.NutritionAdapter;
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean;
import com.mw.health.util.JsonTraslation;
import com.mw.health.view.GridSpacesItemDecoration;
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

public class NutritionFragment extends BaseFragment {
    @BindView(R.id.rv_nutrition)
    RecyclerView rv_nutrition;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Label sent as "labels" in every request; it stays an empty string until initView reads the
     * arguments.
     */
    String id = "";
    NutritionAdapter nourishAdapter;
    List<AttentionNourishmentBean> nourishmentBeans;
    /**
     * page is the next 1-based page to request; totalPages starts at 1 and is replaced by each
     * reply, so a load-more before the first reply reports no more data.
     */
    int page = 1;
    int totalPages = 1;
    @Override
    public int getLayoutResID() {
        return R.layout.fragment_nutrition;
    }

    @Override
    public void initView() {
        setHasPage(true);
        // The fragment must be created with an arguments bundle, or this call throws
        // NullPointerException.
        id = getArguments().getString("res_id");
        nourishmentBeans = new ArrayList<>();
        rv_nutrition.addItemDecoration(new GridSpacesItemDecoration(10, true));
        rv_nutrition.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rv_nutrition.setLayoutManager(manager);
        // The adapter is built on nourishmentBeans, and requireNonNull fails at once if the
        // fragment has no context.
        nourishAdapter = new NutritionAdapter(Objects.requireNonNull(getContext()), R.layout.item_nutrition, nourishmentBeans);
        rv_nutrition.setAdapter(nourishAdapter);
        nourishAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getContext(), DetailWebActivity.class);
            // position indexes the adapter's current data, so the id sent is that of the tapped
            // cell.
            intent.putExtra("res_id", nourishAdapter.getData().get(position).getId());
            intent.putExtra("kind_id", "006");
            startActivity(intent);
        });
        // Pull-to-refresh and auto load-more are off, so new pages come only from the user's
        // load-more drag, and the content is disabled while loading.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Example: a reply with totalPages 3 lets two drags fetch pages 2 and 3; on the next
            // drag 3 < 3 fails and the footer shows no more data. finishLoadMore(2000) ends the
            // loading state 2000 ms later, whether or not the reply has come.
            if(page < totalPages){
                page++;
                getNutList();
                refreshlayout.finishLoadMore(2000);
            }else{
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });
        initEmptyView();
        getNutList();
    }

    /** 设置空布局 */
    private void initEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        nourishAdapter.setEmptyView(view);
    }

    private void getNutList(){
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/nutrition/list.do", RequestMethod.POST);
        JSONObject object;
        try {
            object = getReqParams();
            // The page number and the label are both sent as strings, the label nested under
            // paramMap.
            object.put("page", ""+page);
            JSONObject object2 = new JSONObject();
            object2.put("labels", ""+id);
            object.put("paramMap", object2);
            // 0 tags this request; dealWithPageData only acts on whichRequest 0.
            dealWithData(0, request, object);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void dealWithPageData(@NotNull JSONArray jsonArray, int whichRequest, int totalPages) {
        if (whichRequest == 0) {
            this.totalPages = totalPages;
            // Page 1 clears the old rows first so a reload does not repeat them; later pages only
            // append.
            if(page == 1){
                nourishmentBeans.clear();
                nourishAdapter.replaceData(nourishmentBeans);
            }
            // JsonToBean parses the array's text into beans; the cast to a bean list is unchecked.
            List<AttentionNourishmentBean> list = (List<AttentionNourishmentBean>) JsonTraslation.JsonToBean(AttentionNourishmentBean.class, jsonArray.toString());
            nourishAdapter.addData(list);
        }
    }
}
