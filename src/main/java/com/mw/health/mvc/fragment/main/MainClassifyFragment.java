package com.mw.health.mvc.fragment.main;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.login.LoginActivity;
import com.mw.health.mvc.activity.record.RecordDetailWebActivity;
import com.mw.health.mvc.adapter.MainClassifyChildAdapter;
import com.mw.health.mvc.bean.MainClassifyChild;
import com.mw.health.util.JsonTraslation;
import com.mw.health.util.RecyclerViewItemDecoration;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.ToastUtils;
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

public class MainClassifyFragment extends BaseFragment {

    @BindView(R.id.rv_main_classify)
    RecyclerView rv_main_classify;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    MainClassifyChildAdapter adapter;
    ArrayList<MainClassifyChild> mDataList;
    int[] index = {0, 1, 2};
    int page = 1, totalPages = 1, pos=0;
    String kinds = "", type ="";

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_main_classify;
    }

    @Override
    public void initView() {
        setHasPage(true);//设置是否分页请求

        kinds = getArguments().getString("kind_id");
        type = getArguments().getString("type");
        page = getArguments().getInt("page");

        mDataList = new ArrayList<>();

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置瀑布流的间隔策略
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        rv_main_classify.setLayoutManager(staggeredGridLayoutManager);
        RecyclerViewItemDecoration itemDecoration = new RecyclerViewItemDecoration(6, 2);
        rv_main_classify.addItemDecoration(itemDecoration);

        adapter = new MainClassifyChildAdapter(Objects.requireNonNull(getContext()), R.layout.item_main_classify_child, mDataList);
        rv_main_classify.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    Glide.with(getContext()).resumeRequests();
                }else{
                    Glide.with(getContext()).pauseRequests();
                }
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MainClassifyChild item = (MainClassifyChild) adapter.getData().get(position);
            Intent intent = new Intent(getContext(), RecordDetailWebActivity.class);
            intent.putExtra("comment_id", item.getId());
            startActivity(intent);
        });
        adapter.setOnItemChildClickListener((adapter, view, pos) -> {
            if (view.getId() == R.id.ll_praise){
                this.pos = pos;
                if (SharePreferenceUtils.getInstance().getUser() != null){
                    MainClassifyChild item = (MainClassifyChild) adapter.getData().get(pos);
                    ImageView iv_praise_icon = view.findViewById(R.id.iv_main_classify_praise_img);
                    TextView tv_praise_cnt = view.findViewById(R.id.tv_main_classify_praise_num);
                    item.setPoint(!item.isPoint());
                    int cnt = item.getPointCount();
                    if (item.isPoint()){
                        cnt ++;
                        item.setPointCount(cnt);
                        iv_praise_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_praised));
                        iv_praise_icon.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.item_click_scale));
                    }else{
                        iv_praise_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_praise));
                        cnt --;
                        item.setPointCount(cnt);
                    }
                    tv_praise_cnt.setText(item.getPointCount() + "");
                    tpPraise(item.getId(), item.getKind());
                }else{
                    startActivityForResult(new Intent(getContext(), LoginActivity.class), 20);
                }
            }
        });
        rv_main_classify.setAdapter(adapter);
        initEmptyView();
        getRecommendComment();

        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setDisableContentWhenRefresh(true);
        smartRefreshLayout.setDisableContentWhenLoading(true);
        smartRefreshLayout.setEnableOverScrollDrag(false);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setEnableAutoLoadMore(false);
        smartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            if (page < totalPages){
                page ++;
                getRecommendComment();
                smartRefreshLayout.finishLoadMore(2000);
            }else{
                refreshlayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    private void initEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_home_fragment_view, null);
        adapter.setEmptyView(view);
    }

    private void getRecommendComment(){
        try {
            StringRequest mRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/comment/recommendList.do", RequestMethod.POST);
            JSONObject object = getReqParams();
            object.put("page", "" + page);
            object.put("pageList", "10");
            JSONObject pas = new JSONObject();
            if (SharePreferenceUtils.getInstance().getUser() != null){
                pas.put("userId", SharePreferenceUtils.getInstance().getUser().getId());
            }else{
                pas.put("userId",  "");
            }
            pas.put("kinds", kinds);
            pas.put("type", type);
            object.put("paramMap", pas);
            dealWithData(0, mRequest, object);
        } catch (JSONException e) {
        }
    }

    private void tpPraise(String commentId, String kind){
        StringRequest mRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/operation/point.do", RequestMethod.POST);
        JSONObject pas;
        try {
            pas = getReqParams();
            pas.put("operatKind", "1");
            pas.put("sourceId", commentId + "");
            pas.put("kind", kind + "");
            pas.put("creator", SharePreferenceUtils.getInstance().getUser().getId() + "");
            dealWithData(0, mRequest, pas);
        } catch (JSONException e) {
        }
    }

    @Override
    public void dealWithData(@NotNull JSONObject object, int what) {
        if (what == 0){
            if (adapter.getData().get(pos).isPoint()){
                ToastUtils.showToast("点赞成功");
            }else{
                ToastUtils.showToast("取消成功");
            }
        }
    }

    @Override
    public void dealWithPageData(@NotNull JSONArray array, int what, int totalPages) {
        if (what == 0){
            this.totalPages = totalPages;
            if (page == 1){
                mDataList = new ArrayList<>();
                adapter.replaceData(mDataList);
            }
            List<MainClassifyChild> list = (List<MainClassifyChild>) JsonTraslation.JsonToBean(MainClassifyChild.class, array.toString());
            for (MainClassifyChild mainClassifyChild : list){
                int num = (int)(Math.random()*2);
                mainClassifyChild.setTypeNum(index[num]);
                //改变index的值
                int temp=index[num];
                index[num]=index[2];
                index[2]=temp;
            }
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }
    }

}
