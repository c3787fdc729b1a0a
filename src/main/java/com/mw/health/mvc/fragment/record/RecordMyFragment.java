/*
 * Shows a paged list of the current user's own comments, filtered by a status number passed in the
 * fragment arguments, with pull-to-refresh and pull-up paging. initView wires the refresh layout,
 * list and click handlers and then asks for page 1. getCommentList posts the request with the
 * shared page and type fields, and dealWithPageData either replaces the rows (page 1) or appends
 * them. Row clicks open detail screens and image previews. A detail opened for result can report
 * back so that onActivityResult drops the remembered row at pos.
 */
package com.mw.health.mvc.fragment.record;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.mw.health.mvc.activity.common.PreviewActivity;
import com.mw.health.mvc.activity.common.PreviewVideoActivity;
import com.mw.health.mvc.activity.record.RecordDetailWebActivity;
import com.mw.health.mvc.adapter.RecordMyAdapter;
import com.mw.health.mvc.bean.ParentMessage;
import com.mw.health.mvc.bean.RecordImageBean;
import com.mw.health.mvc.bean.RecordMyBean;
import com.mw.health.util.JsonTraslation;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.ToastUtils;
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

public class RecordMyFragment extends BaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_record_my)
    RecyclerView rv_record_my;

    /**
     * page is 1-based and sent with every request. totalPages comes from the last response and
     * caps load-more. type is sent as the status filter. pos holds the row index last opened for
     * result 36.
     */
    int page = 1, totalPages = 1, type = 0, pos = 0;

    List<RecordMyBean> recordMyBeans;
    RecordMyAdapter recordMyAdapter;

    @Override
    public void initView() {
        setHasPage(true);
        // The arguments must be set before the view is built, since getArguments() is dereferenced
        // directly; a missing "page" key reads as 0 under Bundle rules.
        type = getArguments().getInt("page");
        recordMyBeans = new ArrayList<>();
        // The adapter is built on recordMyBeans, the same list that preview and onActivityResult
        // read and change by row index, so they stay aligned only while that list backs the
        // adapter.
        recordMyAdapter = new RecordMyAdapter(R.layout.item_my_record_layout, recordMyBeans, Objects.requireNonNull(getContext()));
        // Load-more runs only on an explicit pull, and the content ignores touches while a refresh
        // or load is running, so rows cannot be tapped while they are being replaced.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: with totalPages 3 and page 2, page becomes 3 and is fetched; on the
                // next pull 3 < 3 fails and the footer shows no more data. finishLoadMore(2000)
                // closes the footer after a fixed delay, whatever the response.
                if (page < totalPages) {
                    page++;
                    getCommentList();
                    refreshLayout.finishLoadMore(2000);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes dealWithPageData replace the list instead of appending to
                // it.
                page = 1;
                getCommentList();
                refreshLayout.finishRefresh(2000);
            }
        });

        LinearLayoutManager firstManager = new LinearLayoutManager(getContext());
        firstManager.setOrientation(RecyclerView.VERTICAL);
        rv_record_my.setLayoutManager(firstManager);
        rv_record_my.setHasFixedSize(true);
        rv_record_my.setItemAnimator(new DefaultItemAnimator());
        rv_record_my.setAdapter(recordMyAdapter);
        recordMyAdapter.setOnItemClickListener((adapter, view, i) -> {
            // Kind "1" opens the web detail and waits for no result. Every other kind opens
            // RecordDetailWebActivity for result 36 and records the row index.
            if (recordMyAdapter.getData().get(i).getKind().equals("1")) {
                Intent intent = new Intent(getContext(), RecordDetailWebActivity.class);
                intent.putExtra("comment_id", recordMyAdapter.getData().get(i).getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), RecordDetailWebActivity.class);
                // pos is saved before launching so the result handler knows which row to remove.
                pos = i;
                intent.putExtra("comment_id", recordMyAdapter.getData().get(i).getId());
                startActivityForResult(intent, 36);
            }
        });

        recordMyAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            switch (view.getId()) {
                // The three image slots map to indexes 0, 1 and 2 of that row's image list.
                case R.id.iv_eva_img_1:
                    preview(i, 0);
                    break;

                case R.id.iv_eva_img_2:
                    preview(i, 1);
                    break;

                case R.id.iv_eva_img_3:
                    preview(i, 2);
                    break;

                case R.id.ll_comment_main:

                    // A row without a parent message is ignored. The parent message is expected to
                    // have a non-null discard flag. A flag of "1" only shows a toast.
                    if (recordMyAdapter.getData().get(i).getMessage() == null) break;
                    if(recordMyAdapter.getData().get(i).getMessage().getDiscard().equals("1")){
                        ToastUtils.showToast("该评论主体已下架");
                    }else {
                        // An empty message id leaves the tap with no effect.
                        if (!TextUtils.isEmpty(recordMyAdapter.getData().get(i).getMessage().getId())) {
                            Intent detailIntent = new Intent(getContext(), DetailWebActivity.class);
                            detailIntent.putExtra("res_id", recordMyAdapter.getData().get(i).getMessage().getId());
                            detailIntent.putExtra("kind_id", recordMyAdapter.getData().get(i).getMessage().getType());
                            // Only type "003" adds the extra pid for the detail screen.
                            if (recordMyAdapter.getData().get(i).getMessage().getType().equals("003")) {
                                detailIntent.putExtra("pid", recordMyAdapter.getData().get(i).getMessage().getPid());
                            }
                            startActivity(detailIntent);
                        }
                    }


                    break;
            }
        });
        // The first load runs with page 1, and the empty view shows whenever the adapter has no
        // rows.
        getCommentList();
        initEmptyView();
    }

    /**
     * i is the row and pos is the image index within it; this parameter hides the pos field. Every
     * bad index or empty path returns quietly without opening anything.
     */
    private void preview(int i, int pos){
        if(recordMyBeans == null || i >= recordMyBeans.size()){
            return;
        }
        RecordMyBean bean = recordMyBeans.get(i);
        if(bean == null )   return;
        List<RecordImageBean> imageList = bean.getImageList();
        if(imageList != null && pos < imageList.size()){
            RecordImageBean currentBean = imageList.get(pos);
            if(currentBean == null) return;
            String currentPath = currentBean.getPaths();

            if(TextUtils.isEmpty(currentPath)){
                return;
            }

            // Kind "1" is a video and opens a non-deletable video preview with just that file.
            if("1".equals(currentBean.getKinds())){
                Intent videoIntent = new Intent(getActivity(), PreviewVideoActivity.class);
                videoIntent.putExtra("video_file", currentPath);
                videoIntent.putExtra("deletable", false);
                startActivity(videoIntent);
            } else{
                // Example: images [A, video V, B] and a tap on slot 2 (B) gives images [A, B] with
                // first_show B; a tap on slot 1 plays V instead. Entries with an empty path or
                // kind are left out.
                ArrayList<String> allImages = new ArrayList<>(imageList.size());
                int size = imageList.size();
                for(int j = 0; j < size; j++){
                    RecordImageBean bean2 = imageList.get(j);
                    if(bean2 == null) continue;
                    String path = bean2.getPaths();
                    String kind = bean2.getKinds();
                    if(TextUtils.isEmpty(path) || TextUtils.isEmpty(kind) ){
                        continue;
                    }
                    if("1".equals(kind)){
                        // 视频不加入图片预览
                        continue;
                    }
                    allImages.add(path);
                }
                if(allImages.size() == 0)   return;
                Intent photoIntent = new Intent(getActivity(), PreviewActivity.class);
                photoIntent.putExtra("deletable", false);
                photoIntent.putExtra("images", allImages);
                photoIntent.putExtra("first_show", currentPath);
                startActivity(photoIntent);
            }


        }
    }

    /**
     * 暂无评论内容
     */
    private void initEmptyView() {
        // Inflated without a parent, so the adapter decides its layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        recordMyAdapter.setEmptyView(view);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_record_my;
    }

    /**
     * Builds the POST body on top of getReqParams(): page as a string, 10 rows per page, and a
     * paramMap holding status and, only when a user is stored, userId. The 0 tags the request and
     * matches the i == 0 check in dealWithPageData. A JSONException drops the request without
     * sending it.
     */
    public void getCommentList() {
        try {
            StringRequest request = (StringRequest) NoHttp.createStringRequest("https://health-api.example/app/comment/myList.do", RequestMethod.POST);
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            jsonObject.put("pageList", "" + 10);
            JSONObject paramMap = new JSONObject();
            if (SharePreferenceUtils.getInstance().getUser() != null)
                paramMap.put("userId", SharePreferenceUtils.getInstance().getUser().getId());
            paramMap.put("status", "" + type);
            jsonObject.put("paramMap", paramMap);
            dealWithData(0, request, jsonObject);
        } catch (JSONException e) {
        }

    }

    @Override
    public void dealWithPageData(@NotNull JSONArray jsonArray, int i, int totalPages) {
        // totalPages is stored before parsing, so paging limits update even if parsing then fails.
        this.totalPages = totalPages;
        if (i == 0) {
            try {
                // The parsed beans are matched to the raw array by index j, which assumes both
                // have the same length and order.
                List<RecordMyBean> list = JsonTraslation.JsonToBean(RecordMyBean.class, jsonArray.toString());
                for (int j = 0; j < jsonArray.length(); j++) {
                    // parentMessage and imageList are parsed separately and attached to each row.
                    // A row without a parent message keeps no message, and a row without images
                    // gets an empty image list.
                    JSONObject parentJson = jsonArray.getJSONObject(j).optJSONObject("parentMessage");
                    if (parentJson != null) {
                        ParentMessage parentMessage = JsonTraslation.JsonToBean(ParentMessage.class, parentJson.toString());
                        list.get(j).setMessage(parentMessage);
                    }
                    JSONArray imageJson = jsonArray.getJSONObject(j).optJSONArray("imageList");
                    List<RecordImageBean> imageBeans = imageJson != null ? JsonTraslation.JsonToBean(RecordImageBean.class, imageJson.toString()) : new ArrayList<RecordImageBean>();
                    list.get(j).setImageList(imageBeans);
                }

                // Page 1 empties the backing list and replaces the adapter data; later pages
                // append. Any parse failure is swallowed and leaves the rows as they were.
                if (page == 1) {
                    recordMyBeans.clear();
                    recordMyAdapter.replaceData(list);
                } else {
                    recordMyAdapter.addData(list);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 36 removes the row. Example: row 4 opened and the detail
        // returns OK, so row 4 is removed and the adapter is reset from the list.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 36:
                    recordMyBeans.remove(pos);
                    recordMyAdapter.replaceData(recordMyBeans);
                    break;
            }
        }
    }
}
