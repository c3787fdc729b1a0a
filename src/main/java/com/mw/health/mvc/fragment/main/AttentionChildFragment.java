/*
 * Shows one category of the signed-in user's followed items, chosen by the "attention_type"
 * argument "0" to "7", as a paged list with pull-to-refresh and load-more. Each category has its
 * own bean list, adapter, endpoint and request id, and every branching method switches on type in
 * the same order to pick them. Loads start in getFragmentData, go through a per-category request
 * builder to the inherited dealWithData, and replies are parsed in dealWithPageData. An edit mode,
 * toggled from the host through setStatus, shows a bottom bar where rows are ticked and then
 * unfollowed together through onClick, showCancelDialog and cancelAttention. A successful
 * cancellation reloads page 1 and notifies CallBackUtils, so the host can re-read getFragmentType.
 */
package com.mw.health.mvc.fragment.main;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.common.DetailWebActivity;
import com.mw.health.mvc.activity.login.LoginActivity;
import com.mw.health.mvc.activity.main.MainActivity;
import com.mw.health.mvc.activity.main.ill.IllAskActivity;
import com.mw.health.mvc.activity.record.RecordDetailWebActivity;
import com.mw.health.mvc.adapter.attention.AttentionCommentAdapter;
import com.mw.health.mvc.adapter.attention.AttentionDoctorAdapter;
import com.mw.health.mvc.adapter.attention.AttentionForumAdapter;
import com.mw.health.mvc.adapter.attention.AttentionIllAdapter;
import com.mw.health.mvc.adapter.attention.AttentionMedicalAdapter;
import com.mw.health.mvc.adapter.attention.AttentionNourishAdapter;
import com.mw.health.mvc.adapter.attention.AttentionOrgAdapter;
import com.mw.health.mvc.adapter.attention.AttentionProAdapter;
import com.mw.health.mvc.bean.UserCityBean;
import com.mw.health.mvc.bean.attention.AttentionCommentBean;
import com.mw.health.mvc.bean.attention.AttentionDoctorBean;
import com.mw.health.mvc.bean.attention.AttentionForumBean;
import com.mw.health.mvc.bean.attention.AttentionIllBean;
import com.mw.health.mvc.bean.attention.AttentionMedicalBean;
import com.mw.health.mvc.bean.attention.AttentionNourishmentBean;
import com.mw.health.mvc.bean.attention.AttentionOrganizationBean;
import com.mw.health.mvc.bean.attention.AttentionProBean;
import com.mw.health.mvc.presenter.CallBackUtils;
import com.mw.health.util.DialogUtils;
import com.mw.health.util.JsonTraslation;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.ToastUtils;
import com.mw.health.view.CustomDialog;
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
 * Serves as its own listener in three roles: onClick handles the select-all row, the cancel button
 * and the empty view's button; item-child clicks toggle a row's selection; item clicks open a
 * detail screen while not in edit mode.
 */
public class AttentionChildFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * ButterKnife-bound views are null until binding. That is why onResume and setUserVisibleHint
     * test rv_attention_child for null before touching any view or loading data.
     */
    @BindView(R.id.rv_attention_child)
    RecyclerView rv_attention_child;
    @BindView(R.id.ll_cancel_attention)
    LinearLayout ll_cancel_attention;
    @BindView(R.id.ll_attention)
    LinearLayout ll_attention;
    @BindView(R.id.ll_all_choose)
    LinearLayout ll_all_choose;
    @BindView(R.id.iv_all_choose)
    ImageView iv_all_choose;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Category key, expected to be "0" to "7". The default is replaced in initView by the fragment
     * argument, and every later branch compares against this string.
     */
    String type = "0";

    /**
     * One bean list per category. initData allocates all eight, but only the one matching type is
     * handed to an adapter and filled; the rest stay empty. onItemChildClick and chooseState index
     * and mutate these lists directly.
     */
    List<AttentionOrganizationBean> organizationBeans;
    List<AttentionDoctorBean> doctorBeans;
    List<AttentionMedicalBean> medicalBeans;
    List<AttentionNourishmentBean> nourishmentBeans;
    List<AttentionProBean> productBeans;
    List<AttentionForumBean> forumBeans;
    List<AttentionIllBean> illBeans;
    List<AttentionCommentBean> commentBeans;
    /**
     * initData creates only the adapter for the type it is given, so the others stay null.
     * getDataSize checks for null, but most other methods dereference the adapter for the current
     * type directly.
     */
    AttentionOrgAdapter orgAdapter;
    AttentionDoctorAdapter doctorAdapter;
    AttentionMedicalAdapter medicaltAdapter;
    AttentionNourishAdapter nourishAdapter;
    AttentionProAdapter productAdapter;
    AttentionForumAdapter forumAdapter;
    AttentionIllAdapter illAdapter;
    AttentionCommentAdapter commentAdapter;

    /**
     * Changes through the select-all toggle and is cleared when a cancellation is confirmed.
     * Per-row taps update the select-all icon but
     * leave this flag as it was.
     */
    boolean isAllChoosen = false;

    /**
     * Category code sent as "kind" in the cancellation request. initData sets it from type, for
     * example type "1" gives "002" and type "7" gives "000".
     */
    String kindId = "";

    /**
     * Coordinates from the saved city, where 0 means no city was stored. getAttentionOrgList
     * re-reads them before each request and leaves them out while lan is 0.
     */
    double lng = 0, lan = 0;

    /**
     * page is the 1-based page to request next, and totalPages is the count last reported in
     * dealWithPageData. Load-more advances page only while it is below totalPages, and a refresh
     * resets it to 1.
     */
    int page = 1, totalPages = 1;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_attention_child;
    }

    /**
     * Configures the refresh layout, reads the category and saved city, prepares the list and
     * builds the adapter through initData. It loads no data; the first request comes from onResume
     * or setUserVisibleHint once the views are bound.
     */
    @Override
    public void initView() {
        setHasPage(true);

        refreshLayout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
        refreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止列表的操作
        refreshLayout.setEnableOverScrollDrag(false);//是否启用越界拖动（仿苹果效果）
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadMore(false);//是否开启自动加载
        // Refresh and load-more both go through getFragmentData with the shared page counter.
        // dealWithPageData uses page == 1 to decide whether to clear the old rows before
        // appending.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Worked case: with page 2 and totalPages 3, page becomes 3 and that page is
                // requested. With page 3 and totalPages 3, no request is made and the footer
                // switches to its no-more-data state.
                if (page < totalPages) {
                    page++;
                    getFragmentData();
                    // The 1000 ms is a delay before the load-more animation ends. It is not tied
                    // to when the reply actually arrives.
                    refreshLayout.finishLoadMore(1000);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // page must be reset before the request so the reply for page 1 clears the current
                // rows instead of appending to them.
                page = 1;
                getFragmentData();
                refreshLayout.finishRefresh(1000);
            }
        });

        ll_cancel_attention.setOnClickListener(this);
        ll_all_choose.setOnClickListener(this);

        // The fragment must be created with an "attention_type" argument. The many type.equals
        // calls that follow call a method on this value, so it cannot be null.
        type = getArguments().getString("attention_type");
        // If no city is stored, lan and lng keep their defaults of 0, and the organisation request
        // then goes out without coordinates.
        UserCityBean cityBean = SharePreferenceUtils.getInstance().getCity();
        if (cityBean != null) {
            lan = cityBean.getLan();
            lng = cityBean.getLon();
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_attention_child.setLayoutManager(manager);
        // The list's size does not depend on its contents, so the RecyclerView skips re-measuring
        // itself when items change.
        rv_attention_child.setHasFixedSize(true);
        rv_attention_child.setItemAnimator(new DefaultItemAnimator());
        initData(type);
    }

    /**
     * Allocates fresh, empty lists for all categories, then builds, attaches and wires the adapter
     * for the given type. It also records that type's kindId. A type outside "0" to "7" leaves
     * every adapter null and kindId unchanged.
     */
    public void initData(String type) {
        organizationBeans = new ArrayList<>();
        doctorBeans = new ArrayList<>();
        medicalBeans = new ArrayList<>();
        nourishmentBeans = new ArrayList<>();
        productBeans = new ArrayList<>();
        forumBeans = new ArrayList<>();
        illBeans = new ArrayList<>();
        commentBeans = new ArrayList<>();
        // The category keys map to server kind codes as follows: "0" gives "003", "1" gives "002",
        // "2" gives "004", "3" gives "006", "4" gives "009", "5" gives "008", "6" gives "001" and
        // "7" gives "000".
        if (type.equals("0")) {
            kindId = "003";
            orgAdapter = new AttentionOrgAdapter(Objects.requireNonNull(getContext()), R.layout.item_attention_child_org, organizationBeans);
            rv_attention_child.setAdapter(orgAdapter);
            orgAdapter.notifyDataSetChanged();
            // A fresh empty view is inflated for the adapter. It is shown while the list has no
            // rows, and its button leads back to the host's first page.
            orgAdapter.setEmptyView(initEmptyView());
            orgAdapter.setOnItemClickListener(this);
            orgAdapter.setOnItemChildClickListener(this);
        } else if (type.equals("1")) {
            kindId = "002";
            doctorAdapter = new AttentionDoctorAdapter(Objects.requireNonNull(getContext()), R.layout.item_attention_child_doctor, doctorBeans);
            rv_attention_child.setAdapter(doctorAdapter);
            doctorAdapter.notifyDataSetChanged();
            doctorAdapter.setEmptyView(initEmptyView());
            doctorAdapter.setOnItemClickListener(this);
            doctorAdapter.setOnItemChildClickListener(this);
        } else if (type.equals("2")) {
            kindId = "004";
            medicaltAdapter = new AttentionMedicalAdapter(Objects.requireNonNull(getContext()), R.layout.item_attention_child_medical, medicalBeans);
            rv_attention_child.setAdapter(medicaltAdapter);
            medicaltAdapter.notifyDataSetChanged();
            medicaltAdapter.setEmptyView(initEmptyView());
            medicaltAdapter.setOnItemClickListener(this);
            medicaltAdapter.setOnItemChildClickListener(this);
        } else if (type.equals("3")) {
            kindId = "006";
            nourishAdapter = new AttentionNourishAdapter(Objects.requireNonNull(getContext()), R.layout.item_attention_child_nus, nourishmentBeans);
            rv_attention_child.setAdapter(nourishAdapter);
            nourishAdapter.notifyDataSetChanged();
            nourishAdapter.setEmptyView(initEmptyView());
            nourishAdapter.setOnItemClickListener(this);
            nourishAdapter.setOnItemChildClickListener(this);
        } else if (type.equals("4")) {
            kindId = "009";
            productAdapter = new AttentionProAdapter(Objects.requireNonNull(getContext()), R.layout.item_attention_child_product, productBeans);
            rv_attention_child.setAdapter(productAdapter);
            productAdapter.notifyDataSetChanged();
            productAdapter.setEmptyView(initEmptyView());
            productAdapter.setOnItemClickListener(this);
            productAdapter.setOnItemChildClickListener(this);
        } else if (type.equals("5")) {
            kindId = "008";
            forumAdapter = new AttentionForumAdapter(Objects.requireNonNull(getContext()), R.layout.item_attention_child_forum, forumBeans);
            rv_attention_child.setAdapter(forumAdapter);
            forumAdapter.notifyDataSetChanged();
            forumAdapter.setEmptyView(initEmptyView());
            forumAdapter.setOnItemClickListener(this);
            forumAdapter.setOnItemChildClickListener(this);
        } else if (type.equals("6")) {
            kindId = "001";
            illAdapter = new AttentionIllAdapter(Objects.requireNonNull(getContext()), R.layout.item_attention_child_ill, illBeans);
            rv_attention_child.setAdapter(illAdapter);
            illAdapter.notifyDataSetChanged();
            illAdapter.setEmptyView(initEmptyView());
            illAdapter.setOnItemClickListener(this);
            illAdapter.setOnItemChildClickListener(this);
        } else if (type.equals("7")) {
            kindId = "000";
            commentAdapter = new AttentionCommentAdapter(Objects.requireNonNull(getContext()), R.layout.item_attention_child_comment, commentBeans);
            rv_attention_child.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();
            commentAdapter.setEmptyView(initEmptyView());
            commentAdapter.setOnItemClickListener(this);
            commentAdapter.setOnItemChildClickListener(this);
        }
    }

    /**
     * Inflates the empty-state layout with no parent and routes its tv_to_look button to this
     * fragment's onClick. Each call returns a new view, so every adapter gets its own instance.
     */
    private View initEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_attention_view, null);
        TextView tv_to_look = view.findViewById(R.id.tv_to_look);
        tv_to_look.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The cases cover three different views: the select-all row in the bottom bar, the cancel
        // button, and the button inside the empty view.
        switch (view.getId()) {
            case R.id.ll_all_choose:
                // The flag is flipped first, because both the icon choice below and chooseState
                // read the new value.
                isAllChoosen = !isAllChoosen;
                if (isAllChoosen) {
                    iv_all_choose.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.mipmap.icon_choosen));
                } else {
                    iv_all_choose.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.mipmap.icon_choose));
                }
                chooseState();
                break;
            case R.id.ll_cancel_attention:
                // collect only the current selection
                cancelRsID = "";
                // Worked case: if rows with ids 7 and 12 are ticked, cancelRsID becomes ",7,12".
                // cancelAttention later drops the leading comma and sends "7,12".
                if (type.equals("0")) {
                    for (AttentionOrganizationBean attentionOrganizationBean : organizationBeans) {
                        if (attentionOrganizationBean.isChoose) {
                            cancelRsID += "," + attentionOrganizationBean.getId();
                        }
                    }
                } else if (type.equals("1")) {
                    for (AttentionDoctorBean doctorBean : doctorBeans) {
                        if (doctorBean.isChoose) {
                            cancelRsID += "," + doctorBean.getId();
                        }
                    }
                } else if (type.equals("2")) {
                    for (AttentionMedicalBean medicalBean : medicalBeans) {
                        if (medicalBean.isChoose) {
                            cancelRsID += "," + medicalBean.getId();
                        }
                    }
                } else if (type.equals("3")) {
                    for (AttentionNourishmentBean nourishmentBean : nourishmentBeans) {
                        if (nourishmentBean.isChoose) {
                            cancelRsID += "," + nourishmentBean.getId();
                        }
                    }
                } else if (type.equals("4")) {
                    for (AttentionProBean proBean : productBeans) {
                        if (proBean.isChoose) {
                            cancelRsID += "," + proBean.getId();
                        }
                    }
                } else if (type.equals("5")) {
                    for (AttentionForumBean forumBean : forumBeans) {
                        if (forumBean.isChoose) {
                            cancelRsID += "," + forumBean.getId();
                        }
                    }
                } else if (type.equals("6")) {
                    for (AttentionIllBean ill : illBeans) {
                        if (ill.isChoose) {
                            cancelRsID += "," + ill.getId();
                        }
                    }
                } else if (type.equals("7")) {
                    for (AttentionCommentBean attentionCommentBean : commentBeans) {
                        if (attentionCommentBean.isChoose) {
                            cancelRsID += "," + attentionCommentBean.getId();
                        }
                    }
                }
                // An empty string means no row is ticked. In that case a toast appears instead of
                // the confirmation dialog, so no request is made.
                if (!TextUtils.isEmpty(cancelRsID)) {
                    showCancelDialog();
                } else {
                    ToastUtils.showToast("您还没选择取消关注内容哦~");
                }
                break;
            case R.id.tv_to_look:
                ((MainActivity) getActivity()).setVpCurrentChange(0);
                break;
        }
    }

    /**
     * Asks for confirmation before unfollowing. On confirm it checks the login again: without a
     * stored user it opens LoginActivity with request code 12; otherwise it shows the DialogUtils
     * dialog, resets the select-all state and calls cancelAttention. The negative button has no
     * listener, so it only closes the dialog.
     */
    private void showCancelDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("确认取消关注吗");
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                ToastUtils.showToast("请先登录");
                startActivityForResult(new Intent(getContext(), LoginActivity.class), 12);
            } else {
                DialogUtils.newShow(getContext());
                // Resets the select-all icon and flag before the request goes out.
                iv_all_choose.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.mipmap.icon_choose));
                isAllChoosen = false;
                cancelAttention();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Edit mode flag. While it is true, the bottom bar is visible, adapters draw their edit layout
     * and onItemClick does nothing.
     */
    boolean isEdit = false;

    /**
     * Toggles edit mode, but turning it on over an empty list is undone at once. Worked case:
     * isEdit false with 0 rows becomes true, then back to false, and nothing is shown. With 5 rows
     * it stays true and setEdit shows the bar. Turning it off always goes to setHide.
     */
    public void setStatus() {
        isEdit = !isEdit;
        if (isEdit) {
            if (getDataSize() == 0) {
                isEdit = !isEdit;
            } else {
                setEdit();
            }
        } else {
            setHide();
        }
    }

    /**
     * Reports the state as a code: "2" while editing, "3" when not editing and the list is empty,
     * otherwise "1". Editing is checked first, so an empty list in edit mode still reports "2".
     */
    public String getFragmentType() {
        if (isEdit) {
            return "2";
        } else if (getDataSize() == 0) {
            return "3";
        } else {
            return "1";
        }
    }

    /**
     * Raises the list's bottom margin from 45 to 90 pixels while the bottom bar is visible, then
     * pushes the edit flag into the active adapter.
     */
    private void setEdit() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rv_attention_child.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 90);
        rv_attention_child.setLayoutParams(layoutParams);
        ll_attention.setVisibility(View.VISIBLE);
        initTypeChange();
    }

    //编辑情况下 分类型处理底层
    public void initTypeChange() {
        if (type.equals("0")) {
            orgAdapter.setEditType(isEdit);
            orgAdapter.notifyDataSetChanged();
        } else if (type.equals("1")) {
            doctorAdapter.setEditType(isEdit);
            doctorAdapter.notifyDataSetChanged();
        } else if (type.equals("2")) {
            medicaltAdapter.setEditType(isEdit);
            medicaltAdapter.notifyDataSetChanged();
        } else if (type.equals("3")) {
            nourishAdapter.setEditType(isEdit);
            nourishAdapter.notifyDataSetChanged();
        } else if (type.equals("4")) {
            productAdapter.setEditType(isEdit);
            productAdapter.notifyDataSetChanged();
        } else if (type.equals("5")) {
            forumAdapter.setEditType(isEdit);
            forumAdapter.notifyDataSetChanged();
        } else if (type.equals("6")) {
            illAdapter.setEditType(isEdit);
            illAdapter.notifyDataSetChanged();
        } else if (type.equals("7")) {
            commentAdapter.setEditType(isEdit);
            commentAdapter.notifyDataSetChanged();
        }
    }

    //隐藏
    private void setHide() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rv_attention_child.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 45);
        rv_attention_child.setLayoutParams(layoutParams);
        ll_attention.setVisibility(View.GONE);
        if (type.equals("0")) {
            orgAdapter.setEditType(isEdit);
            orgAdapter.notifyDataSetChanged();
        } else if (type.equals("1")) {
            doctorAdapter.setEditType(isEdit);
            doctorAdapter.notifyDataSetChanged();
        } else if (type.equals("2")) {
            medicaltAdapter.setEditType(isEdit);
            medicaltAdapter.notifyDataSetChanged();
        } else if (type.equals("3")) {
            nourishAdapter.setEditType(isEdit);
            nourishAdapter.notifyDataSetChanged();
        } else if (type.equals("4")) {
            productAdapter.setEditType(isEdit);
            productAdapter.notifyDataSetChanged();
        } else if (type.equals("5")) {
            forumAdapter.setEditType(isEdit);
            forumAdapter.notifyDataSetChanged();
        } else if (type.equals("6")) {
            illAdapter.setEditType(isEdit);
            illAdapter.notifyDataSetChanged();
        } else {
            commentAdapter.setEditType(isEdit);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies isAllChoosen onto every row's flag for the active category, then hands the list back
     * to its adapter and redraws it. As in setHide, the final else catches every type not in "0"
     * to "6".
     */
    public void chooseState() {
        if (type.equals("0")) {
            for (int i = 0; i < organizationBeans.size(); i++) {
                organizationBeans.get(i).setChoose(isAllChoosen);
            }
            orgAdapter.replaceData(organizationBeans);
            orgAdapter.notifyDataSetChanged();
        } else if (type.equals("1")) {
            for (int i = 0; i < doctorBeans.size(); i++) {
                doctorBeans.get(i).setChoose(isAllChoosen);
            }
            doctorAdapter.replaceData(doctorBeans);
            doctorAdapter.notifyDataSetChanged();
        } else if (type.equals("2")) {
            for (int i = 0; i < medicalBeans.size(); i++) {
                medicalBeans.get(i).setChoose(isAllChoosen);
            }
            medicaltAdapter.replaceData(medicalBeans);
            medicaltAdapter.notifyDataSetChanged();
        } else if (type.equals("3")) {
            for (int i = 0; i < nourishmentBeans.size(); i++) {
                nourishmentBeans.get(i).setChoose(isAllChoosen);
            }
            nourishAdapter.replaceData(nourishmentBeans);
            nourishAdapter.notifyDataSetChanged();
        } else if (type.equals("4")) {
            for (int i = 0; i < productBeans.size(); i++) {
                productBeans.get(i).setChoose(isAllChoosen);
            }
            productAdapter.replaceData(productBeans);
            productAdapter.notifyDataSetChanged();
        } else if (type.equals("5")) {
            for (int i = 0; i < forumBeans.size(); i++) {
                forumBeans.get(i).setChoose(isAllChoosen);
            }
            forumAdapter.replaceData(forumBeans);
            forumAdapter.notifyDataSetChanged();
        } else if (type.equals("6")) {
            for (int i = 0; i < illBeans.size(); i++) {
                illBeans.get(i).setChoose(isAllChoosen);
            }
            illAdapter.replaceData(illBeans);
            illAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < commentBeans.size(); i++) {
                commentBeans.get(i).setChoose(isAllChoosen);
            }
            commentAdapter.replaceData(commentBeans);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position indexes the category's bean list, which is the list the adapter was built over. The
     * row's flag is inverted, the tapped row's check icon is redrawn in place without notifying
     * the adapter, and then the select-all icon is recomputed from all rows.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        boolean isChoose;
        // Looks up the check image under the view that received the click, so the icon can change
        // without rebinding the row.
        ImageView iv_check_img = view.findViewById(R.id.iv_check_img);
        if (type.equals("0")) {
            organizationBeans.get(position).setChoose(!organizationBeans.get(position).isChoose);
            isChoose = organizationBeans.get(position).isChoose();
        } else if (type.equals("1")) {
            doctorBeans.get(position).setChoose(!doctorBeans.get(position).isChoose);
            isChoose = doctorBeans.get(position).isChoose();
        } else if (type.equals("2")) {
            medicalBeans.get(position).setChoose(!medicalBeans.get(position).isChoose);
            isChoose = medicalBeans.get(position).isChoose();
        } else if (type.equals("3")) {
            nourishmentBeans.get(position).setChoose(!nourishmentBeans.get(position).isChoose);
            isChoose = nourishmentBeans.get(position).isChoose();
        } else if (type.equals("4")) {
            productBeans.get(position).setChoose(!productBeans.get(position).isChoose);
            isChoose = productBeans.get(position).isChoose();
        } else if (type.equals("5")) {
            forumBeans.get(position).setChoose(!forumBeans.get(position).isChoose);
            isChoose = forumBeans.get(position).isChoose();
        } else if (type.equals("6")) {
            illBeans.get(position).setChoose(!illBeans.get(position).isChoose);
            isChoose = illBeans.get(position).isChoose();
        } else {
            commentBeans.get(position).setChoose(!commentBeans.get(position).isChoose);
            isChoose = commentBeans.get(position).isChoose();
        }
        if (isChoose) {
            iv_check_img.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.mipmap.icon_choosen));
        } else {
            iv_check_img.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.mipmap.icon_choose));
        }
        // Worked case: with 3 rows, 2 already ticked, ticking the third gives a count of 3 out of
        // 3, so the select-all icon becomes chosen. Unticking any row turns it back.
        if (checkIsAllChoose()) {
            iv_all_choose.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.mipmap.icon_choosen));
        } else {
            iv_all_choose.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.mipmap.icon_choose));
        }
    }

    /**
     * Runs when a pager shows or hides this page. Hiding leaves edit mode and resets the
     * select-all icon; showing reloads page 1. Both branches are skipped before the views are
     * bound.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            if (rv_attention_child != null) {
                // isEdit is set directly rather than through setStatus, so leaving the page ends
                // edit mode whatever the current state. setHide then pushes false to the adapter.
                isEdit = false;
                iv_all_choose.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.mipmap.icon_choose));
                setHide();
            }
        } else {
            if (rv_attention_child != null) {
                page = 1;
                getFragmentData();
            }
        }
    }

    /**
     * Sends the request for the current category using the current page. A type outside "0" to "7"
     * sends nothing.
     */
    private void getFragmentData() {
        if (type.equals("0")) {
            //机构
            getAttentionOrgList();
        } else if (type.equals("1")) {
            //医生
            getDCList();
        } else if (type.equals("2")) {
            //医药
            getAttentionMedical();
        } else if (type.equals("3")) {
            //营养
            getNusList();
        } else if (type.equals("4")) {
            //产品
            getProList();
        } else if (type.equals("5")) {
            //论坛
            getForumList();
        } else if (type.equals("6")) {
            //疾病
            getIllList();
        } else if (type.equals("7")) {
            //记录
            getCommentList();
        }
    }

    /**
     * Reloads page 1 each time the fragment resumes, so the list reflects cancellations made
     * elsewhere. The null check skips the load if the views are not bound yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rv_attention_child != null) {
            page = 1;
            getFragmentData();
        }
    }

    /**
     * Outside edit mode, opens a screen for the tapped row, choosing the activity and extras by
     * category. Only the organisation branch can leave the intent null, when the row's kind is
     * empty, and then nothing opens.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!isEdit) {
            Intent intent = null;
            if (type.equals("0")) {
                if (!TextUtils.isEmpty(orgAdapter.getData().get(position).getKind())) {
                    intent = new Intent(getContext(), DetailWebActivity.class);
                    intent.putExtra("res_id", orgAdapter.getData().get(position).getId());
                    intent.putExtra("kind_id", orgAdapter.getData().get(position).getKind());
                    // getpId() must be non-null here. A parent id other than "003" is passed as
                    // "pid"; otherwise an empty "bid" extra is added instead.
                    if (!orgAdapter.getData().get(position).getpId().equals("003")) {
                        intent.putExtra("pid", orgAdapter.getData().get(position).getpId());
                    } else {
                        intent.putExtra("bid", "");
                    }
                }
            } else if (type.equals("1")) {
                intent = new Intent(getContext(), DetailWebActivity.class);
                intent.putExtra("res_id", doctorAdapter.getData().get(position).getId());
                intent.putExtra("kind_id", "002");
            } else if (type.equals("2")) {
                intent = new Intent(getContext(), DetailWebActivity.class);
                intent.putExtra("res_id", medicaltAdapter.getData().get(position).getId());
                intent.putExtra("kind_id", "004");
            } else if (type.equals("3")) {
                intent = new Intent(getContext(), DetailWebActivity.class);
                intent.putExtra("res_id", nourishAdapter.getData().get(position).getId());
                intent.putExtra("kind_id", "006");
            } else if (type.equals("4")) {
                intent = new Intent(getContext(), DetailWebActivity.class);
                intent.putExtra("res_id", productAdapter.getData().get(position).getId());
                // Worked case: product type "0" gives kind_id "007", and any other non-empty type
                // gives "009". An empty type adds no kind_id at all.
                if (!TextUtils.isEmpty(productAdapter.getData().get(position).getType())) {
                    if ("0".equals(productAdapter.getData().get(position).getType())) {
                        intent.putExtra("kind_id", "007");
                    } else {
                        intent.putExtra("kind_id", "009");
                    }
                }
            } else if (type.equals("5")) {
                intent = new Intent(getContext(), DetailWebActivity.class);
                intent.putExtra("kind_id", "008");
                intent.putExtra("type", forumAdapter.getData().get(position).getKinds());
                intent.putExtra("res_id", forumAdapter.getData().get(position).getId());
            } else if (type.equals("6")) {
                // Illness rows open IllAskActivity instead of the web detail screen, passing the
                // row's id and name.
                intent = new Intent(getContext(), IllAskActivity.class);
                intent.putExtra("ill_id", illAdapter.getData().get(position).getId());
                intent.putExtra("ill_name", illAdapter.getData().get(position).getName());
            } else {
                intent = new Intent(getContext(), RecordDetailWebActivity.class);
                intent.putExtra("comment_id", commentAdapter.getData().get(position).getId());
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Builds the organisation list request on top of getReqParams. The user check comes after the
     * request object is made, so a signed-out user gets a silent return and nothing is sent. Id 0
     * matches case 0 in dealWithPageData, and a JSONException drops the request silently.
     */
    private void getAttentionOrgList() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/org/listOfAttention.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            jsonObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
            jsonObject.put("operatKind", "2");
            // The city is re-read on every call, so a city chosen after initView is used in the
            // next request.
            UserCityBean cityBean = SharePreferenceUtils.getInstance().getCity();
            if (cityBean != null) {
                lan = cityBean.getLan();
                lng = cityBean.getLon();
            }
            // Both coordinates are sent whenever lan is non-zero; lng alone is not checked.
            if (lan != 0) {
                jsonObject.put("lng", lng);
                jsonObject.put("lan", lan);
            }
            dealWithData(0, request, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Unlike the organisation and doctor requests, userId and operatKind are nested in a
     * "paramMap" object here; only page stays at the top level. Id 2 matches the medicine case in
     * dealWithPageData.
     */
    private void getAttentionMedical() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/medicinal/list.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            JSONObject paramObject = new JSONObject();
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            paramObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
            paramObject.put("operatKind", "2");
            jsonObject.put("paramMap", paramObject);
            dealWithData(2, request, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Selected ids, each preceded by a comma. onClick builds it, and cancelAttention sends it and
     * then clears it.
     */
    String cancelRsID = "";

    //取消关注
    private void cancelAttention() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/operation/point.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("kind", "" + kindId);
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            jsonObject.put("creator", "" + SharePreferenceUtils.getInstance().getUser().getId());
            jsonObject.put("operatKind", "2");
            // replaceFirst removes only the first comma, so ",7,12" becomes "7,12". The inner
            // separators are kept.
            jsonObject.put("sourceId", "" + cancelRsID.replaceFirst(",", ""));
            dealWithData(0, request, jsonObject);
            // Cleared right after the request is handed off, so a later tap on cancel starts from
            // a fresh selection.
            cancelRsID = "";
        } catch (JSONException e) {
        }
    }

    /**
     * Same shape as the organisation request but without coordinates: userId and operatKind sit at
     * the top level. Id 1 selects the doctor case.
     */
    private void getDCList() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/doc/listOfAttention.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            jsonObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
            jsonObject.put("operatKind", "2");
            dealWithData(1, request, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * The nutrition request nests the user fields in "paramMap", and id 3 selects the nutrition
     * case.
     */
    private void getNusList() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/nutrition/list.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            JSONObject paramObject = new JSONObject();
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            paramObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
            paramObject.put("operatKind", "2");
            jsonObject.put("paramMap", paramObject);
            dealWithData(3, request, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * The product request uses the "paramMap" layout, and id 4 selects the product case.
     */
    private void getProList() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/followProduce/list.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            JSONObject paramObject = new JSONObject();
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            paramObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
            paramObject.put("operatKind", "2");
            jsonObject.put("paramMap", paramObject);
            dealWithData(4, request, jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * The forum request uses the "paramMap" layout, and id 5 selects the forum case. This builder
     * prints a JSONException's stack trace instead of dropping it silently.
     */
    private void getForumList() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/doctorClass/list.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            JSONObject paramObject = new JSONObject();
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            paramObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
            paramObject.put("operatKind", "2");
            jsonObject.put("paramMap", paramObject);
            dealWithData(5, request, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The illness request puts its user fields at the top level, like the doctor request. Id 6
     * selects the illness case.
     */
    private void getIllList() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/illness/listOfAttention.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            jsonObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
            jsonObject.put("operatKind", "2");
            dealWithData(6, request, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * userId goes inside "paramMap", while operatKind is placed on the outer object next to it. Id
     * 7 selects the record case.
     */
    private void getCommentList() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.healthapp.example/app/comment/followList.do", RequestMethod.POST);
        try {
            JSONObject jsonObject = getReqParams();
            jsonObject.put("page", "" + page);
            JSONObject paramObject = new JSONObject();
            if (SharePreferenceUtils.getInstance().getUser() == null) {
                return;
            }
            paramObject.put("userId", "" + SharePreferenceUtils.getInstance().getUser().getId());
            jsonObject.put("operatKind", "2");
            jsonObject.put("paramMap", paramObject);
            dealWithData(7, request, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a list reply: the request id i picks the category, and totalPages is updated for
     * load-more. On page 1 the bean list is emptied and handed to the adapter first, so the new
     * rows replace the old. Later pages append: with 10 rows shown, page 2's 10 rows make 20.
     */
    @Override
    public void dealWithPageData(@NotNull JSONArray jsonArray, int i, int totalPage) {
        totalPages = totalPage;
        switch (i) {
            case 0:
                if (page == 1) {
                    organizationBeans.clear();
                    orgAdapter.replaceData(organizationBeans);
                }
                // JsonToBean parses the whole array into beans of the given class. The result is
                // cast without a type check, so the class argument must match the list's element
                // type.
                List<AttentionOrganizationBean> attentionOrgs = (List<AttentionOrganizationBean>) JsonTraslation.JsonToBean(AttentionOrganizationBean.class, jsonArray.toString());
                orgAdapter.addData(attentionOrgs);
                break;
            case 1:
                if (page == 1) {
                    doctorBeans.clear();
                    doctorAdapter.replaceData(doctorBeans);
                }
                List<AttentionDoctorBean> attentionDoctors = (List<AttentionDoctorBean>) JsonTraslation.JsonToBean(AttentionDoctorBean.class, jsonArray.toString());
                doctorAdapter.addData(attentionDoctors);
                break;
            case 2:
                if (page == 1) {
                    medicalBeans.clear();
                    medicaltAdapter.replaceData(medicalBeans);
                }
                List<AttentionMedicalBean> attentionMedicals = (List<AttentionMedicalBean>) JsonTraslation.JsonToBean(AttentionMedicalBean.class, jsonArray.toString());
                medicaltAdapter.addData(attentionMedicals);
                break;
            case 3:
                if (page == 1) {
                    nourishmentBeans.clear();
                    nourishAdapter.replaceData(nourishmentBeans);
                }
                List<AttentionNourishmentBean> attentionNourishments = (List<AttentionNourishmentBean>) JsonTraslation.JsonToBean(AttentionNourishmentBean.class, jsonArray.toString());
                nourishAdapter.addData(attentionNourishments);
                break;
            case 4:
                if (page == 1) {
                    productBeans.clear();
                    productAdapter.replaceData(productBeans);
                }
                List<AttentionProBean> attentionProducts = (List<AttentionProBean>) JsonTraslation.JsonToBean(AttentionProBean.class, jsonArray.toString());
                productAdapter.addData(attentionProducts);
                break;
            case 5:
                if (page == 1) {
                    forumBeans.clear();
                    forumAdapter.replaceData(forumBeans);
                }
                List<AttentionForumBean> attentionForums = (List<AttentionForumBean>) JsonTraslation.JsonToBean(AttentionForumBean.class, jsonArray.toString());
                forumAdapter.addData(attentionForums);
                break;
            case 6:
                if (page == 1) {
                    illBeans.clear();
                    illAdapter.replaceData(illBeans);
                }
                List<AttentionIllBean> attentionIlls = (List<AttentionIllBean>) JsonTraslation.JsonToBean(AttentionIllBean.class, jsonArray.toString());
                illAdapter.addData(attentionIlls);
                break;
            case 7:
                if (page == 1) {
                    commentBeans.clear();
                    commentAdapter.replaceData(commentBeans);
                }
                List<AttentionCommentBean> attentionComments = (List<AttentionCommentBean>) JsonTraslation.JsonToBean(AttentionCommentBean.class, jsonArray.toString());
                commentAdapter.addData(attentionComments);
                break;
        }
        // An empty result goes through setStatus rather than a plain hide. When not editing, it
        // flips isEdit on and straight back because the list is empty, so nothing changes. When
        // editing, it flips isEdit off and hides the bottom bar. CallBackUtils is notified either
        // way, so the host's edit button follows.
        if (getDataSize() == 0) {
            setStatus();
        }
        CallBackUtils.doCallBackMethod();
    }

    /**
     * Handles a non-list reply. Only id 0, the cancellation sent by cancelAttention, is acted on:
     * a success toast, a page-1 reload, the empty-list check and a host notification. Any other id
     * is ignored.
     */
    @Override
    public void dealWithData(@NotNull JSONObject jsonObject, int i) {
        switch (i) {
            case 0:
                ToastUtils.showToast("取消关注成功");
                page = 1;
                getFragmentData();
                if (getDataSize() == 0) {
                    setStatus();
                }
                CallBackUtils.doCallBackMethod();
                break;
        }
    }

    /**
     * Returns the active adapter's row count. It returns 0 when that adapter has not been built or
     * type is not in "0" to "7", so callers such as setStatus and getFragmentType can run before
     * initData without failing.
     */
    private int getDataSize() {
        if (type.equals("0")) {
            if (orgAdapter != null) {
                return orgAdapter.getData().size();
            } else {
                return 0;
            }
        } else if (type.equals("1")) {
            if (doctorAdapter != null) {
                return doctorAdapter.getData().size();
            } else {
                return 0;
            }
        } else if (type.equals("2")) {
            if (medicaltAdapter != null) {
                return medicaltAdapter.getData().size();
            } else {
                return 0;
            }
        } else if (type.equals("3")) {
            if (nourishAdapter != null) {
                return nourishAdapter.getData().size();
            } else {
                return 0;
            }
        } else if (type.equals("4")) {
            if (productAdapter != null) {
                return productAdapter.getData().size();
            } else {
                return 0;
            }
        } else if (type.equals("5")) {
            if (forumAdapter != null) {
                return forumAdapter.getData().size();
            } else {
                return 0;
            }
        } else if (type.equals("6")) {
            if (illAdapter != null) {
                return illAdapter.getData().size();
            } else {
                return 0;
            }
        } else if (type.equals("7")) {
            if (commentAdapter != null) {
                return commentAdapter.getData().size();
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Counts the ticked rows and compares the count with the row total. An empty list returns
     * true, because 0 equals 0. A type outside "0" to "7" returns false.
     */
    private boolean checkIsAllChoose() {
        if (type.equals("0")) {
            int chooseCount = 0;
            for (AttentionOrganizationBean bean : orgAdapter.getData()) {
                if (bean.isChoose()) {
                    chooseCount++;
                }
            }
            if (chooseCount == orgAdapter.getData().size()) {
                return true;
            }
        } else if (type.equals("1")) {
            int chooseCount = 0;
            for (AttentionDoctorBean bean : doctorAdapter.getData()) {
                if (bean.isChoose()) {
                    chooseCount++;
                }
            }
            if (chooseCount == doctorAdapter.getData().size()) {
                return true;
            }
        } else if (type.equals("2")) {
            int chooseCount = 0;
            for (AttentionMedicalBean bean : medicaltAdapter.getData()) {
                if (bean.isChoose()) {
                    chooseCount++;
                }
            }
            if (chooseCount == medicaltAdapter.getData().size()) {
                return true;
            }
        } else if (type.equals("3")) {
            int chooseCount = 0;
            for (AttentionNourishmentBean bean : nourishAdapter.getData()) {
                if (bean.isChoose()) {
                    chooseCount++;
                }
            }
            if (chooseCount == nourishAdapter.getData().size()) {
                return true;
            }
        } else if (type.equals("4")) {
            int chooseCount = 0;
            for (AttentionProBean bean : productAdapter.getData()) {
                if (bean.isChoose()) {
                    chooseCount++;
                }
            }
            if (chooseCount == productAdapter.getData().size()) {
                return true;
            }
        } else if (type.equals("5")) {
            int chooseCount = 0;
            for (AttentionForumBean bean : forumAdapter.getData()) {
                if (bean.isChoose()) {
                    chooseCount++;
                }
            }
            if (chooseCount == forumAdapter.getData().size()) {
                return true;
            }
        } else if (type.equals("6")) {
            int chooseCount = 0;
            for (AttentionIllBean bean : illAdapter.getData()) {
                if (bean.isChoose()) {
                    chooseCount++;
                }
            }
            if (chooseCount == illAdapter.getData().size()) {
                return true;
            }
        } else if (type.equals("7")) {
            int chooseCount = 0;
            for (AttentionCommentBean bean : commentAdapter.getData()) {
                if (bean.isChoose()) {
                    chooseCount++;
                }
            }
            if (chooseCount == commentAdapter.getData().size()) {
                return true;
            }
        }
        return false;
    }

}
