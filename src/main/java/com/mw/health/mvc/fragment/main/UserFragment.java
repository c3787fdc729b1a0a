package com.mw.health.mvc.fragment.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.activity.common.AgreementActivity;
import com.mw.health.mvc.activity.login.LoginActivity;
import com.mw.health.mvc.activity.main.MainActivity;
import com.mw.health.mvc.activity.message.NotificationMessageActivity;
import com.mw.health.mvc.activity.order.MyOrderActivity;
import com.mw.health.mvc.activity.order.WantCooperationActivity;
import com.mw.health.mvc.activity.recent.RecentActivity;
import com.mw.health.mvc.activity.record.RecordMyActivity;
import com.mw.health.mvc.activity.record.WaitRecordActivity;
import com.mw.health.mvc.activity.set.SettingActivity;
import com.mw.health.mvc.activity.user.CustomerServiceCenterActivity;
import com.mw.health.mvc.activity.user.UserInfoActivity;
import com.mw.health.mvc.activity.vip.VipCardActivity;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.util.DialogUtils;
import com.mw.health.util.GlideUtils;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.Tools;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_user_bg)
    ImageView iv_user_bg;
    @BindView(R.id.iv_header_img)
    ImageView iv_header_img;
    @BindView(R.id.iv_user_sex)
    ImageView iv_user_sex;
    @BindView(R.id.iv_user_letter)
    ImageView iv_user_letter;
    @BindView(R.id.iv_check_userinfo)
    ImageView iv_check_userinfo;

    @BindView(R.id.tv_user_nickname)
    TextView tv_user_nickname;
    @BindView(R.id.tv_user_city)
    TextView tv_user_type;
    @BindView(R.id.tv_no_login_welcome)
    TextView tv_no_login_welcome;

    @BindView(R.id.rl_not_read_msg)
    RelativeLayout rl_not_read_msg;
    @BindView(R.id.rl_not_read_order_cnt)
    RelativeLayout rl_not_read_order_cnt;
    @BindView(R.id.tv_msg_cnt)
    TextView tv_msg_cnt;
    @BindView(R.id.tv_not_read_order)
    TextView tv_not_read_order;
    @BindView(R.id.tv_no_message)
    TextView tv_no_message;

    @BindView(R.id.ll_user)
    LinearLayout ll_user;
    @BindView(R.id.ll_no_login)
    LinearLayout ll_no_login;
    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;
    @BindView(R.id.ll_user_information)
    LinearLayout ll_user_information;
    @BindView(R.id.ll_order)
    LinearLayout ll_order;
    @BindView(R.id.ll_record_my)
    LinearLayout ll_record_my;
    @BindView(R.id.ll_wait_record)
    LinearLayout ll_wait_record;
    @BindView(R.id.tv_login)
    TextView tv_login;
    @BindView(R.id.ll_login)
    LinearLayout ll_login;
    @BindView(R.id.ll_recent)
    LinearLayout ll_recent;
    @BindView(R.id.ll_cooperation)
    LinearLayout ll_cooperation;
    @BindView(R.id.ll_vip)
    LinearLayout ll_vip;
    @BindView(R.id.rl_message)
    RelativeLayout rl_message;
    @BindView(R.id.ll_client_server)
    LinearLayout ll_client_server;
    @BindView(R.id.ll_gov_rule)
    LinearLayout ll_gov_rule;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_user;
    }

    @Override
    public void initView() {
        ll_setting.setOnClickListener(this);
        ll_user.setOnClickListener(this);
        ll_wait_record.setOnClickListener(this);
        ll_record_my.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        ll_cooperation.setOnClickListener(this);
        ll_recent.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        ll_client_server.setOnClickListener(this);
        ll_gov_rule.setOnClickListener(this);

        initUser();
    }

    @Override
    public void onClick(View view) {
          switch (view.getId()){
              case R.id.ll_client_server:
                  startActivity(new Intent(getActivity(), CustomerServiceCenterActivity.class));
                  break;
              case R.id.ll_cooperation:
                  if (Tools.haveNoUser()){
                      toLogin();
                      return;
                  }
                  startActivity(new Intent(getActivity(), WantCooperationActivity.class));
                  break;
              case R.id.ll_gov_rule:
                  Intent mIntent = new Intent(getActivity(), AgreementActivity.class);
                  mIntent.putExtra("type", 3);
                  startActivity(mIntent);
                  break;
              case R.id.ll_login:
                  startActivityForResult(new Intent(getContext(), LoginActivity.class), 20);
                  break;
              case R.id.ll_order:
                  if (Tools.haveNoUser()){
                      toLogin();
                      return;
                  }
                  startActivity(new Intent(getContext(), MyOrderActivity.class));
                  break;
              case R.id.ll_recent:
                  if (Tools.haveNoUser()){
                      toLogin();
                      return;
                  }
                  startActivity(new Intent(getActivity(), RecentActivity.class));
                  break;
              case R.id.ll_record_my:
                  if (Tools.haveNoUser()){
                      toLogin();
                      return;
                  }
                  startActivity(new Intent(getContext(), RecordMyActivity.class));
                  break;
              case R.id.ll_setting:
                  startActivityForResult(new Intent(getActivity(), SettingActivity.class), 21);
                  break;
              case R.id.ll_user:
                  if (Tools.haveNoUser()){
                      toLogin();
                      return;
                  }
                  startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 14);
                  break;
              case R.id.ll_vip:
                  if (Tools.haveNoUser()){
                      toLogin();
                      return;
                  }
                  startActivity(new Intent(getActivity(), VipCardActivity.class));
                  break;
              case R.id.ll_wait_record:
                  if (Tools.haveNoUser()){
                        toLogin();
                        return;
                  }
                  startActivityForResult(new Intent(getContext(), WaitRecordActivity.class), 12);
                  break;
              case R.id.rl_message:
                  if (Tools.haveNoUser()){
                      toLogin();
                      return;
                  }
                  startActivityForResult(new Intent(getContext(), NotificationMessageActivity.class), 12);
                  break;
              default:
                  break;
          }
    }

    private void toLogin() {
        Intent intent2 = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent2, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case 12:
                    if (Tools.haveNoUser()){
                        break;
                    }
                    getMSGCnt();
                    break;
                case 14:
                    if (Tools.haveNoUser()){
                        break;
                    }
                    getUser();
                    break;
                case 20:////登录
                    ll_no_login.setVisibility(View.INVISIBLE);
                    getUser();
                    getMSGCnt();
                    break;
                case 21:
                    ll_no_login.setVisibility(View.VISIBLE);
                    ll_user.setVisibility(View.INVISIBLE);
                    initUser();
                    break;
            }
        }else{
            initUser();
        }
    }

    @SuppressLint("SetTextI18n")
    private void changeUserInfo(){
        UserInfo userInfo = SharePreferenceUtils.getInstance().getUser();
        if (TextUtils.isEmpty(userInfo.getNickName())){
            tv_user_nickname.setText("");
        }else{
            tv_user_nickname.setText(SharePreferenceUtils.getInstance().getUser().getNickName());
        }

        String sex = "男";
        if (!TextUtils.isEmpty(userInfo.getSex())){
            sex = "0".equals(userInfo.getSex()) ? "男" : "女";
        }
        if ("男".equals(sex)){
            iv_user_sex.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.icon_male));
        }else{
            iv_user_sex.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.icon_female));
        }

        if (TextUtils.isEmpty(userInfo.getSex()) || TextUtils.isEmpty(userInfo.getCityName()) || TextUtils.isEmpty(userInfo.getHeadPortrait())){
            ll_user_information.setVisibility(View.INVISIBLE);
            tv_no_message.setVisibility(View.VISIBLE);
        }else{
            ll_user_information.setVisibility(View.VISIBLE);
            tv_no_message.setVisibility(View.INVISIBLE);
        }
        tv_user_type.setText(userInfo.getCityName());
        if (TextUtils.isEmpty(userInfo.getHeadPortrait())){
            Glide.with(getContext()).asDrawable().load(R.drawable.ic_user_default).into(iv_header_img);
        }else{
            GlideUtils.loadHeaderView(getContext(), userInfo.getHeadPortrait(), iv_header_img);
        }
    }

    public void initUser(){
        if (SharePreferenceUtils.getInstance().getUser() != null){
            ll_user.setVisibility(View.VISIBLE);
            ll_no_login.setVisibility(View.INVISIBLE);
            rl_message.setVisibility(View.VISIBLE);
            iv_check_userinfo.setVisibility(View.VISIBLE);
            iv_user_bg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.user_bg));

            changeUserInfo();
            getMSGCnt();
        }else{
            ll_user.setVisibility(View.INVISIBLE);
            ll_no_login.setVisibility(View.VISIBLE);
            rl_message.setVisibility(View.INVISIBLE);
            iv_check_userinfo.setVisibility(View.INVISIBLE);
            iv_user_bg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_login_bg));

            setMsgCnt(0, 0);
            rl_not_read_order_cnt.setVisibility(View.INVISIBLE);
            rl_not_read_msg.setVisibility(View.INVISIBLE);
        }
    }

    public void getUser() {
        DialogUtils.newShow(getContext());
        JSONObject object = getReqParams();
        try {
            StringRequest mRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/user/usercomm/getUser.do", RequestMethod.POST);
            object.put("token", SharePreferenceUtils.getInstance().getUser().getToken());
            dealWithData(0, mRequest, object);
        } catch (JSONException e) {
        }
    }

    public void getUserToken(){
        StringRequest mRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/huanxin/getUserToken.do", RequestMethod.POST);
        try {
            JSONObject object = getReqParams();
            UserInfo userInfo = SharePreferenceUtils.getInstance().getUser();
            object.put("username", "" + userInfo.getId());
            dealWithData(3, mRequest, object);
        } catch (JSONException e) {
        }
    }

    public void getMSGCnt(){
        StringRequest mRequest = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/mbcomm/redPointCount.do", RequestMethod.POST);
        try {
            JSONObject object = getReqParams();
            object.put("userId", SharePreferenceUtils.getInstance().getUser().getId() + "");
            object.put("status", "3");
            dealWithData(1, mRequest, object);
        } catch (JSONException e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //界面可见
            if (SharePreferenceUtils.getInstance().getUser() != null) {
                getUser();
                getMSGCnt();
            }else{
                initUser();
                rl_not_read_order_cnt.setVisibility(View.INVISIBLE);
                rl_not_read_msg.setVisibility(View.INVISIBLE);
                setMsgCnt(0, 0);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void dealWithData(@NotNull JSONObject object, int what) {
        switch (what) {
            case 0:
                UserInfo userInfo = SharePreferenceUtils.getInstance().getUser();
                userInfo.setId(object.optString("id"));
                userInfo.setNickName(object.optString("nickName"));
                userInfo.setName(object.optString("name"));
                userInfo.setPhone(object.optString("phone"));
                userInfo.setBindQ(object.optBoolean("bindQ", false));//是否绑定Q
                userInfo.setResidence(object.optString("residence"));
                userInfo.setRemarks(object.optString("remarks"));
                userInfo.setToken(object.optString("token"));
                userInfo.setSex(object.optString("sex"));
                userInfo.setBirthDate(object.optString("birthDate"));
                userInfo.setBindW(object.optBoolean("bindW", false));//是否绑定W

                userInfo.setProvinceId(object.optString("provinceId"));
                userInfo.setProvinceName(object.optString("provinceName"));
                userInfo.setCityId(object.optString("cityId"));
                userInfo.setCityName(object.optString("cityName"));
                userInfo.setTownId(object.optString("townId"));
                userInfo.setTownName(object.optString("townName"));

                userInfo.setFull(object.optString("full"));
                String headImage = object.optString("headPortrait");
                if (!TextUtils.isEmpty(headImage) && !headImage.contains("://")){
                    headImage = headImage.replaceFirst(":/", "://");
                }
                userInfo.setHeadPortrait(headImage);

                SharePreferenceUtils.getInstance().setUser(userInfo);

                initUser();
                break;
            case 1:
                int msgCnt = object.optInt("message", 0);///未读消息
                if (msgCnt > 99){
                    rl_not_read_msg.setVisibility(View.VISIBLE);
                    tv_msg_cnt.setText("99+");
                }else{
                    if (msgCnt == 0){
                        rl_not_read_msg.setVisibility(View.INVISIBLE);
                    }else{
                        rl_not_read_msg.setVisibility(View.VISIBLE);
                        tv_msg_cnt.setText(msgCnt + "");
                    }
                }

                int orderCnt = object.optInt("appraise", 0);///待定评
                if (orderCnt > 0){
                    rl_not_read_order_cnt.setVisibility(View.VISIBLE);
                    tv_not_read_order.setText(orderCnt + "");
                }else{
                    rl_not_read_order_cnt.setVisibility(View.INVISIBLE);
                }
                setMsgCnt(msgCnt, orderCnt);
                break;
        }
    }

    public void setMsgCnt(int msgCnt, int orderCnt) {
            ((MainActivity) getActivity()).setMsgCnt(msgCnt + orderCnt);
    }


    @Override
    public void onResume() {
        super.onResume();
        initUser();
    }
}
