/*
 * Runs a login screen that offers four ways to sign in: phone plus password, phone plus SMS code,
 * QQ and WeChat. Phone logins and third-party quick login each send a numbered request (0 to 4)
 * through dealWithData(number, request, params), and the response handler dealWithData(response,
 * requestWhat) branches on the same numbers. Every successful path ends by fetching the profile
 * (number 2), saving it through SharePreferenceUtils and finishing with RESULT_OK. The QQ and
 * WeChat paths pass through SDK callbacks, OkHttp calls and mHandler messages before thirdLogin.
 * Between those steps the shared fields openId, headimg and gender carry the third-party data.
 */
package com.mw.health.mvc.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mw.health.R;
import com.mw.health.base.BaseActivity;
import com.mw.health.mvc.activity.main.MainActivity;
import com.mw.health.mvc.presenter.CallBack;
import com.mw.health.mvc.presenter.CallBackUtils;
import com.mw.health.util.BaseUiListener;
import com.mw.health.util.JpushUtils;
import com.mw.health.util.LogUtil;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.ToastUtils;
import com.mw.health.util.Tools;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CallBack so the WeChat authorization code can reach doSomeThing, and also serves as
 * the click listener for every view wired in initView.
 */
public class LoginActivity extends BaseActivity implements CallBack {

    @BindView(R.id.tv_login_type)
    TextView tv_login_type;
    @BindView(R.id.tv_login_another_type)
    TextView tv_login_another_type;
    @BindView(R.id.et_login_phone_num)
    EditText et_login_phone_num;
    @BindView(R.id.et_login_password)
    EditText et_login_password;
    @BindView(R.id.tv_login_forget_password)
    TextView tv_login_forget_password;
    @BindView(R.id.tv_register)
    TextView tv_register;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.ll_normal_login)
    LinearLayout ll_normal_login;
    @BindView(R.id.ll_very_code_login)
    LinearLayout ll_very_code_login;
    @BindView(R.id.et_login_very_code)
    EditText et_login_very_code;
    @BindView(R.id.tv_get_very_code)
    TextView tv_get_very_code;
    @BindView(R.id.tv_phone_very_code)
    TextView tv_phone_very_code;
    @BindView(R.id.tv_phone_text)
    TextView tv_phone_text;
    @BindView(R.id.tv_pwd_text)
    TextView tv_pwd_text;
    @BindView(R.id.iv_show_pwd)
    ImageView iv_show_pwd;
    @BindView(R.id.ll_show_pwd)
    LinearLayout ll_show_pwd;
    @BindView(R.id.iv_register_wechat)
    ImageView iv_register_wechat;

    /**
     * True while the SMS-code panel is showing. It decides which second field (code or password)
     * must be filled to enable the login button, and which request the login button sends.
     */
    boolean IsVeryCode = false;
    /**
     * Tracks whether the password is shown in plain text. The ll_show_pwd case flips it after each
     * tap.
     */
    boolean showPwd = false;
    @BindView(R.id.iv_register_qq)
    ImageView iv_register_qq;
    /**
     * A new 60-second countdown is created each time a code is sent successfully (response case
     * 0).
     */
    private TimeCount timer = null;

    //region  微信登录
    String loginType = "";
    /**
     * Filled by initOpenidAndToken for QQ or by the token exchange for WeChat. thirdLogin sends it
     * under qOpenId or wOpenId.
     */
    private String openId = "";
    /**
     * Used only by WeChat, to build the userinfo URL in mHandler case 1.
     */
    private String accessToken = "";
    /**
     * headimg, gender and nickname are written by the QQ or WeChat profile step and read later by
     * thirdLogin, so that step must finish first.
     */
    String headimg;
    String gender;
    String nickname;
    /**
     * Null until the first WeChat tap, when regToWx creates it. It is replaced on every later tap.
     */
    public static IWXAPI api;
    //endregion

    //region qq登录
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Created in initView. After a QQ login it holds the session token and openId, which
     * updateUserInfo needs.
     */
    private static Tencent mTencent;
    /**
     * When true, onClickLogin logs out and logs in again instead of reusing the session. Each
     * login path sets it back to false.
     */
    private static boolean isServerSideLogin = false;

    private UserInfo mInfo;
    //endregion

    @Override
    public void onClick(View v) {
        // Branches on the id of the tapped view. The two title-bar cases are for views not wired
        // in initView.
        switch (v.getId()) {
            case R.id.iv_register_wechat:    //微信登录
                loginType = "wechat";
                // regToWx has to run before the install check because api is null until it does.
                regToWx();
                if (api.isWXAppInstalled()) {         //判断是否安装微信
                    getCode();
                } else {
                    ToastUtils.showToast("请先安装微信");
                }
                break;
            case R.id.iv_register_qq:    //QQ登录
                loginType = "qq";
                onClickLogin();     //qq登录
                break;
            // Switching panels does not fire the text watchers, so the button state is recomputed
            // here from the fields that matter in the new mode.
            case R.id.tv_login_another_type:         //切换到验证码登录
                tv_login_type.setTextColor(ContextCompat.getColor(this, R.color.text_gray_gray));
                tv_login_another_type.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                ll_very_code_login.setVisibility(View.VISIBLE);
                ll_normal_login.setVisibility(View.GONE);
                IsVeryCode = true;
                // The button is red and enabled only when both phone and code are non-empty, and
                // grey and disabled otherwise. The watchers in initView repeat this rule.
                if (TextUtils.isEmpty(et_login_phone_num.getText()) || TextUtils.isEmpty(et_login_very_code.getText())) {
                    btn_login.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.cc_radius46_solid_cc_shape));
                    btn_login.setEnabled(false);
                } else {
                    btn_login.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.red_radius46_solid_red_shape));
                    btn_login.setEnabled(true);
                }
                // INVISIBLE rather than GONE keeps the layout space, so the panel does not shift
                // when switching modes.
                tv_login_forget_password.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_login_type:         //切换到密码登录
                tv_login_type.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                tv_login_another_type.setTextColor(ContextCompat.getColor(this, R.color.text_gray_gray));
                ll_very_code_login.setVisibility(View.GONE);
                ll_normal_login.setVisibility(View.VISIBLE);
                IsVeryCode = false;
                if (TextUtils.isEmpty(et_login_phone_num.getText()) || TextUtils.isEmpty(et_login_password.getText())) {
                    btn_login.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.cc_radius46_solid_cc_shape));
                    btn_login.setEnabled(false);
                } else {
                    btn_login.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.red_radius46_solid_red_shape));
                    btn_login.setEnabled(true);
                }
                tv_login_forget_password.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_login:   //登录
                // The phone number must pass Tools.isMobileNO before either login request is sent.
                // The mode flag then decides which second field is checked.
                if (Tools.isMobileNO(et_login_phone_num.getText().toString())) {
                    if (IsVeryCode) {               //是验证码登录
                        if (TextUtils.isEmpty(et_login_very_code.getText().toString())) {
                            ToastUtils.showToast("请填写验证码");
                        } else {
                            // Sends request 1 to the same login endpoint as the password path,
                            // with an mcode field instead of pw.
                            getVeryCodeLogin();
                        }

                    } else { //密码登录
                        if (TextUtils.isEmpty(et_login_password.getText().toString())) {
                            ToastUtils.showToast("请填写密码");
                        } else {
                            login();
                        }
                    }
                } else {
                    ToastUtils.showToast("请输入正确的手机号");
                }
                break;
            case R.id.tv_login_forget_password:  //忘记密码
                startActivity(new Intent(this, PwdResetActivity.class));
                break;
            case R.id.tv_register: //注册
                // Registration opens with request code 12. If it returns RESULT_OK,
                // onActivityResult closes this screen with OK too.
                startActivityForResult(new Intent(this, RegisterActivity.class), 12);
                break;
            case R.id.tv_get_very_code:  //获取验证码
                // The code is only requested for a valid number. A successful response starts the
                // countdown in response case 0.
                if (Tools.isMobileNO(et_login_phone_num.getText().toString())) {
                    getVeryCode();
                } else {
                    ToastUtils.showToast("请输入正确的手机号");
                }
                break;
            case R.id.title_right:  //客服
                Tools.chatWithCustomerServer(this);
                break;
            case R.id.ll_show_pwd:    //显示密码
                if (!showPwd) {
                    iv_show_pwd.setImageDrawable(getResources().getDrawable(R.mipmap.pwd_show_icon));
                    // The first tap (showPwd false) shows the characters and the next tap masks
                    // them again, because showPwd is flipped only after the branch.
                    et_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_show_pwd.setImageDrawable(getResources().getDrawable(R.mipmap.pwd_unshow_icon));
                    et_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                showPwd = !showPwd;
                break;
            case R.id.title_back_icon:  //去首页
                // Opens the main screen without finishing this one.
                startActivity(new Intent(this, MainActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    /**
     * Wires the click listeners and text watchers, creates the QQ SDK instance and registers this
     * activity with CallBackUtils. onClickLogin depends on mTencent, so this must run before any
     * QQ tap.
     */
    @Override
    public void initView() {
        showRightText("帮助");
        tv_login_type.setOnClickListener(this);
        tv_login_another_type.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_login_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_get_very_code.setOnClickListener(this);
        ll_show_pwd.setOnClickListener(this);
        iv_register_wechat.setOnClickListener(this);
        iv_register_qq.setOnClickListener(this);

        //region  qq登录
        // 通过APP_ID初始化
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        CallBackUtils.setCallBack(this);
        //endregion

        et_login_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone field is shared by both modes, so its watcher checks the flag to
                // decide whether the code or the password is the second required field.
                if (IsVeryCode) {
                    if (TextUtils.isEmpty(et_login_phone_num.getText()) || TextUtils.isEmpty(et_login_very_code.getText())) {
                        btn_login.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.cc_radius46_solid_cc_shape));
                        btn_login.setEnabled(false);
                    } else {
                        btn_login.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.red_radius46_solid_red_shape));
                        btn_login.setEnabled(true);
                    }
                } else {
                    if (TextUtils.isEmpty(et_login_phone_num.getText()) || TextUtils.isEmpty(et_login_password.getText())) {
                        btn_login.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.cc_radius46_solid_cc_shape));
                        btn_login.setEnabled(false);
                    } else {
                        btn_login.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.red_radius46_solid_red_shape));
                        btn_login.setEnabled(true);
                    }
                }
                // The label above the field is visible only while the field has text.
                if (et_login_phone_num.getText().length() > 0) {
                    tv_phone_text.setVisibility(View.VISIBLE);
                } else {
                    tv_phone_text.setVisibility(View.INVISIBLE);
                }
                // The code button is enabled at exactly 11 characters. For example, 10 typed
                // digits leave it grey and disabled, and the 11th digit turns it red.
                if (et_login_phone_num.getText().length() == 11) {              //输入完手机号码
                    tv_get_very_code.setEnabled(true);
                    tv_get_very_code.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.new_red));
                } else {
                    tv_get_very_code.setEnabled(false);
                    tv_get_very_code.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.text_gray));
                }
            }
        });
        et_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher does not consult IsVeryCode. It always pairs the phone with the
                // password.
                if (TextUtils.isEmpty(et_login_phone_num.getText()) || TextUtils.isEmpty(et_login_password.getText())) {
                    btn_login.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.cc_radius46_solid_cc_shape));
                    btn_login.setEnabled(false);
                } else {
                    btn_login.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.red_radius46_solid_red_shape));
                    btn_login.setEnabled(true);
                }
                // Same label rule as the phone field: shown only while the password is non-empty.
                if (et_login_password.getText().length() > 0) {
                    tv_pwd_text.setVisibility(View.VISIBLE);
                } else {
                    tv_pwd_text.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_login_very_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pairing as the code-mode branch of the phone watcher: phone and code must
                // both be non-empty.
                if (TextUtils.isEmpty(et_login_phone_num.getText()) || TextUtils.isEmpty(et_login_very_code.getText())) {
                    btn_login.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.cc_radius46_solid_cc_shape));
                    btn_login.setEnabled(false);
                } else {
                    btn_login.setBackgroundDrawable(ContextCompat.getDrawable(LoginActivity.this, R.drawable.red_radius46_solid_red_shape));
                    btn_login.setEnabled(true);
                }
                if (et_login_very_code.getText().length() > 0) {
                    tv_phone_very_code.setVisibility(View.VISIBLE);
                } else {
                    tv_phone_very_code.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    //获取验证码
    public void getVeryCode() {
        // Sends request 0 with the phone number. The countdown starts only when the response
        // handler receives case 0, not when this is sent.
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/mbcomm/getVerifyMessage.do", RequestMethod.POST);
        try {
            // Base parameters come from getReqParms and the phone fields are added to them. A
            // JSONException drops the request without any message.
            JSONObject object = getReqParms();
            object.put("phone", et_login_phone_num.getText().toString());
            object.put("mt", "0");
            dealWithData(0, request, object);
        } catch (JSONException e) {
        }
    }

    //验证码登录
    public void getVeryCodeLogin() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/user/usercomm/login.do", RequestMethod.POST);
        try {
            JSONObject object = getReqParms();
            object.put("phone", et_login_phone_num.getText().toString());
            object.put("mcode", et_login_very_code.getText().toString());
            dealWithData(1, request, object);
        } catch (JSONException e) {
        }
    }

    //普通用户登录
    public void login() {
        // Request 1 with phone and pw. Its response stores the token and chains into getUser.
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/user/usercomm/login.do", RequestMethod.POST);
        try {
            JSONObject object = getReqParms();
            object.put("phone", et_login_phone_num.getText().toString());
            object.put("pw", et_login_password.getText().toString());
            dealWithData(1, request, object);
        } catch (JSONException e) {
        }
    }

    //获取用户信息
    public void getUser(String token) {
        // Called with the token from response case 1 or 4. Its response, case 2, completes the
        // login and finishes the screen.
        JSONObject object = getReqParms();
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/user/usercomm/getUser.do", RequestMethod.POST);
        try {
            object.put("token", token);
            dealWithData(2, request, object);
        } catch (JSONException e) {
        }
    }

    //获取环信token
    public void getUserToken() {
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/huanxin/getUserToken.do", RequestMethod.POST);
        try {
            JSONObject object = getReqParms();
            // Needs a saved user with a non-null id. Hyphens are removed, so an id of "ab-12-cd"
            // becomes "ab12cd".
            object.put("username", "" + SharePreferenceUtils.getInstance().getUser().getId().replace("-", ""));
            dealWithData(3, request, object);
        } catch (JSONException e) {
        }
    }

    //region  第三方快速登录

    /**
     * @param type     登录方式，"qq" 或 "wechat"
     * @param nickname 第三方账号昵称
     */
    private void thirdLogin(String type, String nickname) {
        // Unlike the other requests, this one starts from a new JSONObject and not from
        // getReqParms. For "qq" the openId goes under qOpenId, and any other type sends it as
        // wOpenId. headimg and gender come from the profile step that ran first.
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/user/usercomm/quickLogin.do", RequestMethod.POST);
        try {
            JSONObject object = new JSONObject();
            if ("qq".equals(type)) {
                object.put("qOpenId", openId);
            } else {
                object.put("wOpenId", openId);
            }
            object.put("nickname", nickname);
            object.put("headerImage", headimg);
            object.put("sex", gender);
            dealWithData(4, request, object);
        } catch (JSONException e) {
        }
    }
    //endregion

    //region 请求回调
    @Override
    public void dealWithData(@NotNull JSONObject response, int requestWhat) {
        // Called with each successful response, keyed by the number the request was sent with.
        switch (requestWhat) {
            case 0: //获取验证码
                ToastUtils.showToast("短信发送成功,请耐心等候");
                // 60000 ms with 1000 ms ticks gives about 60 calls to onTick before onFinish
                // re-enables the button.
                timer = new TimeCount(60000, 1000);
                timer.start();

                break;
            case 1:
                // Saves a user that holds only the token, so the token is on record before getUser
                // runs. The result is already set to OK at this point.
                com.mw.health.mvp.model.bean.UserInfo userInfo = new com.mw.health.mvp.model.bean.UserInfo();             //临时获取token用
                userInfo.setToken(response.optString("token"));
                SharePreferenceUtils.getInstance().setUser(userInfo);
                setResult(Activity.RESULT_OK);
                getUser(userInfo.getToken());
                break;
            case 2:
                ToastUtils.showToast("登录成功");
                // Reads back the user saved in case 1 or case 4 and overlays the profile. Missing
                // string keys become "" through optString, and missing bind flags default to
                // false.
                com.mw.health.mvp.model.bean.UserInfo user = SharePreferenceUtils.getInstance().getUser();
                user.setId(response.optString("id"));
                user.setNickName(response.optString("nickName"));
                user.setName(response.optString("name"));
                user.setPhone(response.optString("phone"));
                user.setBindQ(response.optBoolean("bindQ", false));
                user.setResidence(response.optString("residence"));
                user.setRemarks(response.optString("remarks"));
                user.setToken(response.optString("token"));
                user.setSex(response.optString("sex"));
                user.setBirthDate(response.optString("birthDate"));
                user.setBindW(response.optBoolean("bindW", false));

                user.setProvinceId(response.optString("provinceId"));
                user.setProvinceName(response.optString("provinceName"));
                user.setCityId(response.optString("cityId"));
                user.setCityName(response.optString("cityName"));
                user.setTownId(response.optString("townId"));
                user.setTownName(response.optString("townName"));
                user.setFull(response.optString("full"));

                String headIcon = response.optString("headPortrait");
                if (!TextUtils.isEmpty(headIcon) && !headIcon.contains("://")) {//如果路径错误 加上//
                    headIcon = headIcon.replaceFirst(":/", "://");
                }
                user.setHeadPortrait(headIcon);
                SharePreferenceUtils.getInstance().setUser(user);
                // Runs only after the completed user has been saved.
                JpushUtils.getInstance().setAlias();
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case 3:
                // Adds the token from this response as the access token of the saved user and
                // closes the screen.
                com.mw.health.mvp.model.bean.UserInfo user2 = SharePreferenceUtils.getInstance().getUser();
                //存Accesstoken临时用
                user2.setAccessToken(response.optString("token"));
                SharePreferenceUtils.getInstance().setUser(user2);
                finish();
                break;
            case 4:                     //第三方登录成功
                // The quick login succeeded. A user holding only id and token is saved, then case
                // 2 fills in the rest of the profile.
                String token = response.optString("token");
                String id = response.optString("id");
                com.mw.health.mvp.model.bean.UserInfo info = new com.mw.health.mvp.model.bean.UserInfo();
                info.setId(id);
                info.setToken(token);
                SharePreferenceUtils.getInstance().setUser(info);
                getUser(token);
                break;
        }
    }
    //endregion

    @Override
    public void dealExceptionCode(@NotNull String response, int requestWhat) {
        // Only the quick-login request (4) is handled here. Its failure body supplies the id that
        // BindPhoneNumActivity receives as res_id, together with the type taken from loginType.
        // The login screen then closes.
        switch (requestWhat) {
            case 4:                     //第三方登录失败（未绑定账号）
                String id = null;
                try {
                    id = new JSONObject(response).optString("id");
                    Intent intent = new Intent(this, BindPhoneNumActivity.class);
                    intent.putExtra("res_id", id);
                    if (loginType.equals("qq")) {
                        intent.putExtra("type", "qq");
                    } else if (loginType.equals("wechat")) {
                        intent.putExtra("type", "wechat");
                    }
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //region 微信第三方登录获取授权码后的回调
    @Override
    public void doSomeThing(String code) {
        getWeiXinInfo(code);
    }
    //endregion


    //region QQ登录

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes are handed to the Tencent SDK together with loginListener, so a
        // finished QQ login reaches doComplete.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else if (requestCode == 12 && RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Without a valid session it starts a QQ login with scope "all" and waits for loginListener.
     * With a valid session it skips login and fetches the profile directly.
     */
    private void onClickLogin() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
            isServerSideLogin = false;
        } else {
            if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                mTencent.logout(this);
                mTencent.login(this, "all", loginListener);
                isServerSideLogin = false;
                return;
            }
            updateUserInfo();
        }
    }

    /**
     * The token and openId must be set on mTencent before updateUserInfo, because that method does
     * nothing unless the session is valid.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
            updateUserInfo();
            isServerSideLogin = false;

        }
    };


    /**
     * 从QQ登录返回的json中取出access_token、有效时间和openid，并设置给Tencent实例以便后续调用。
     *
     * @param jsonObject QQ登录返回的数据
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        // getString throws when a key is missing, and the catch leaves the session unchanged.
        // openId is assigned before the emptiness check, so it can be set even when the token is
        // empty.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JSONObject response = (JSONObject) msg.obj;
                    // A profile without a nickname stops the QQ flow here, and thirdLogin is not
                    // called.
                    if (response.has("nickname")) {
                        try {
                            nickname = response.getString("nickname");
                            // The second avatar size is preferred, and the first is used only when
                            // that one is empty.
                            headimg = response.getString("figureurl_qq_2");
                            if (TextUtils.isEmpty(headimg)) {
                                headimg = response.getString("figureurl_qq_1");
                            }
                            gender = response.optString("gender");
                            // An empty gender is sent as "". The value 男 maps to "1" and any other
                            // value maps to "0".
                            if (TextUtils.isEmpty(gender)) {
                                gender = "";
                            } else {
                                if ("男".equals(gender)) {
                                    gender = "1";
                                } else {
                                    gender = "0";
                                }
                            }
                            thirdLogin("qq", response.getString("nickname"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    getUserinfomation("https://api.weixin.qq.com/sns/userinfo?openid=" + openId +
                            "&access_token=" + accessToken);
                    break;
                case 2:
                    // This local variable hides the field of the same name, so the WeChat path
                    // leaves the nickname field unchanged.
                    String nickname = (String) msg.obj;
                    thirdLogin("wechat", nickname);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取QQ用户信息
     */
    private void updateUserInfo() {

        // Only runs with a valid session. The profile is posted to mHandler as message 0, and
        // error and cancel callbacks do nothing.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {
                    LogUtil.e("" + response);
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);

                }

                @Override
                public void onCancel() {

                }
            };
            // Built from the session token that initOpenidAndToken set on mTencent.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }
    //endregion

    //region 微信登录
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void getCode() {
        // Asks the WeChat app for an authorization code with the snsapi_userinfo scope. The code
        // comes back later through doSomeThing.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        api.sendReq(req);
    }

    //获取access_token的URL：
    public void getWeiXinInfo(String code) {
        // Exchanges the authorization code for openid and access_token through the
        // authorization_code grant.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID"
                + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + code +
                "&grant_type=authorization_code";
        getAccessToken(url);
    }

    public void getAccessToken(String url) {
        // OkHttp delivers onResponse on a background thread. The body is read there and parsed on
        // the UI thread through runOnUiThread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be consumed only once, so it is read into a string before switching
                // threads.
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(res);
                            // Both values must be set before message 1, which builds the userinfo
                            // URL from them.
                            openId = object.getString("openid");
                            accessToken = object.getString("access_token");

                            mHandler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    public void getUserinfomation(String url) {
        // 只记录不含参数的地址，避免把access_token写进日志
        int queryStart = url.indexOf('?');
        // When there is no '?', indexOf returns -1 and the whole URL is logged.
        LogUtil.e("url      " + (queryStart < 0 ? url : url.substring(0, queryStart)));
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String res = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(res);
                            LogUtil.e("2      " + res.toString());
                            // WeChat's avatar and sex values are stored as they are, with no
                            // mapping like the QQ gender. The nickname travels to thirdLogin
                            // through message 2.
                            headimg = object.optString("headimgurl");
                            gender = object.optString("sex");
                            Message msg = Message.obtain();
                            msg.obj = object.optString("nickname");
                            msg.what = 2;
                            mHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //endregion
    @Override
    public int getActivityId() {
        return R.layout.activity_login;
    }

    /**
     * Drives the label of the code button during the resend wait, keeping it disabled until the
     * countdown ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Both branches re-enable the button. Only the colour depends on whether the phone
            // field holds 11 characters.
            if (et_login_phone_num.getText().length() == 11) {
                tv_get_very_code.setEnabled(true);
                tv_get_very_code.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.new_red));
            } else {
                tv_get_very_code.setEnabled(true);
                tv_get_very_code.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.gray_gray));
            }
            tv_get_very_code.setText("重新获取");
            tv_get_very_code.setClickable(true);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_get_very_code.setEnabled(false);
            // Integer division rounds down, so 59999 ms shows as "59秒后重发".
            tv_get_very_code.setText((millisUntilFinished / 1000) + "秒后重发");
            tv_get_very_code.setTextColor(getResources().getColor(R.color.gray_gray));
        }
    }
}
