/*
 * Runs phone-number sign-up: three text fields gate the send-code link and the submit button,
 * clicks check the input and post either a code request or a registration, and the JSON replies
 * are handled in dealWithData by request type. A successful registration saves the token and id
 * through SharePreferenceUtils. If no id came back, a profile lookup by token fills in the saved
 * user first. Both routes end in registeEaseMob, which sets RESULT_OK, posts the id as a username
 * and closes the screen. A TimeCount countdown locks the send-code link for 60 seconds after a
 * code is sent and is cancelled in onDestroy.
 */
package com.mw.health.mvc.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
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
import com.mw.health.mvc.activity.common.AgreementActivity;
import com.mw.health.mvp.model.bean.UserInfo;
import com.mw.health.util.JpushUtils;
import com.mw.health.util.SharePreferenceUtils;
import com.mw.health.util.ToastUtils;
import com.mw.health.util.Tools;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_register_phone_num)
    EditText et_register_phone_num;
    @BindView(R.id.et_register_very_code)
    EditText et_register_very_code;
    @BindView(R.id.et_register_pwd)
    EditText et_register_pwd;
    @BindView(R.id.tv_register_get_code)
    TextView tv_register_get_code;
    @BindView(R.id.ll_show_pwd)
    LinearLayout ll_show_pwd;
    @BindView(R.id.iv_show_pwd)
    ImageView iv_show_pwd;
    @BindView(R.id.btn_register_next)
    Button btn_register_next;
    @BindView(R.id.tv_user_agree)
    TextView tv_user_agree;
    @BindView(R.id.tv_login)
    TextView tv_login;

    /**
     * Created only when a code request succeeds, so it stays null until then; onDestroy checks for
     * that before cancelling.
     */
    private TimeCount timer;
    /**
     * Filled from the registration reply (and id again from the profile reply); registeEaseMob
     * builds its username from id, so id must be set before that call.
     */
    String token = "";
    String id = "";

    @Override
    public int getActivityId() {
        return R.layout.activity_register;
    }

    @Override
    public boolean initTitleBar() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();

        showTitleText("手机号注册");

        tv_login.setOnClickListener(this);
        tv_user_agree.setOnClickListener(this);
        ll_show_pwd.setOnClickListener(this);
        tv_register_get_code.setOnClickListener(this);

        // The phone field has its own watcher because, besides refreshing the submit button, it
        // enables the send-code link only at exactly 11 characters; with 10 characters the link is
        // grey and disabled. The number's format is checked later, on click, by Tools.isMobileNO.
        et_register_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_register_phone_num.getText().length() == 11) {
                    tv_register_get_code.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.new_red));
                    tv_register_get_code.setEnabled(true);
                }else {
                    tv_register_get_code.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.gray_gray));
                    tv_register_get_code.setEnabled(false);
                }
                initCheckInfo();
            }
        });
        // The code and password fields share the activity's own watcher, whose only work is to
        // rerun initCheckInfo.
        et_register_pwd.addTextChangedListener(this);
        et_register_very_code.addTextChangedListener(this);
    }

    /**
     * Enables the submit button with the red background only when all three fields are non-empty;
     * any empty field greys and disables it. Length and format rules are left to the click
     * handler.
     */
    private void initCheckInfo() {

        if ((!TextUtils.isEmpty(et_register_phone_num.getText())
                && !TextUtils.isEmpty(et_register_pwd.getText())
                && !TextUtils.isEmpty(et_register_very_code.getText()))) {

                btn_register_next.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.red_radius46_solid_red_shape));
                btn_register_next.setEnabled(true);
        } else {
            btn_register_next.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.cc_radius46_solid_cc_shape));
            btn_register_next.setEnabled(false);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        initCheckInfo();
    }

    /**
     * Starts false, so the first tap on the toggle reveals the password and each later tap
     * alternates.
     */
    boolean showPwd = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                finish();
                break;
            case R.id.tv_user_agree:
                Intent intent = new Intent(this, AgreementActivity.class);
                // Opens the agreement screen with type 0 as an extra; what 0 selects is decided by
                // AgreementActivity.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.tv_register_get_code:
                // The link becomes enabled for any 11 characters, so the format is checked here
                // before a code is requested.
                if (!Tools.isMobileNO(et_register_phone_num.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                getVeryCode();
                break;
            case R.id.ll_show_pwd:
                if (!showPwd) {
                    iv_show_pwd.setImageDrawable(getResources().getDrawable(R.mipmap.pwd_show_icon));
                    et_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    iv_show_pwd.setImageDrawable(getResources().getDrawable(R.mipmap.pwd_unshow_icon));
                    et_register_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                showPwd = !showPwd;
                break;
            case R.id.btn_register_next:
                // Checks run in order and stop at the first failure with a toast: empty phone,
                // empty code, empty password, then phone format, then password length.
                if ("".equals(et_register_phone_num.getText().toString())) {
                    ToastUtils.showToast("用户名不能为空");
                    return;
                }
                if ("".equals(et_register_very_code.getText().toString())) {
                    ToastUtils.showToast("验证码不能为空");
                    return;
                }
                if ("".equals(et_register_pwd.getText().toString())) {
                    ToastUtils.showToast("密码不能为空");
                    return;
                }
                if (!Tools.isMobileNO(et_register_phone_num.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }
                // Length must be 6 to 25 inclusive, so 5 or 26 characters are rejected.
                if (et_register_pwd.getText().toString().length() < 6 || et_register_pwd.getText().toString().length() > 25) {
                    ToastUtils.showToast("密码长度6-25位");
                    return;
                }
                register();
                break;
        }
    }

    @Override
    public void dealWithData(JSONObject object, int requestType) {

        // requestType is the same number passed as the first argument of the dealWithData calls
        // below: 0 for the code request, 1 for registration, 3 for the profile lookup.
        switch (requestType) {
            case 0:
                ToastUtils.showToast("短信发送成功,请耐心等候");
                // 60 * 1000 ms total with a tick every 1000 ms, so the link label counts down from
                // about 60 seconds.
                timer= new TimeCount(60 * 1000, 1000);
                timer.start();
                break;
            case 1:
                ToastUtils.showToast("注册成功");

                UserInfo user1 = new UserInfo();
                token = object.optString("token");
                id = object.optString("id");
                user1.setToken(token);
                user1.setId(id);
                // Case 3 reads this saved user back and adds the profile to it, so the token and
                // id must be stored before getUser is called.
                SharePreferenceUtils.getInstance().setUser(user1);
                // An empty id means the reply did not include one; the profile is then fetched by
                // token, and case 3 calls registeEaseMob afterwards.
                if(TextUtils.isEmpty(id)){
                    getUser(token);
                }else {
                    registeEaseMob();
                }

                break;
            case 3:
                // The field is updated as well as the saved user because registeEaseMob reads the
                // field.
                id = object.optString("id");
                UserInfo user = SharePreferenceUtils.getInstance().getUser();
                user.setId(object.optString("id"));
                user.setNickName(object.optString("nickName"));
                user.setName(object.optString("name"));
                user.setPhone(object.optString("phone"));
                user.setBindQ(object.optBoolean("bindQ", false));
                user.setResidence(object.optString("residence"));
                user.setRemarks(object.optString("remarks"));
                user.setToken(object.optString("token"));
                user.setSex(object.optString("sex"));
                user.setBirthDate(object.optString("birthDate"));
                user.setBindW(object.optBoolean("bindW", false));
                user.setProvinceId(object.optString("provinceId"));
                user.setProvinceName(object.optString("provinceName"));
                user.setCityId(object.optString("cityId"));
                user.setCityName(object.optString("cityName"));
                user.setTownId(object.optString("townId"));
                user.setTownName(object.optString("townName"));
                user.setFull(object.optString("full"));

                //headPortrait不含"://"时把第一个":/"补全为"://"
                String headPortrait = object.optString("headPortrait");
                if (!TextUtils.isEmpty(headPortrait) && !headPortrait.contains("://")) {
                    headPortrait = headPortrait.replaceFirst(":/", "://");
                }
                user.setHeadPortrait(headPortrait);
                SharePreferenceUtils.getInstance().setUser(user);

                // Runs only after the full profile, including id, has been saved.
                JpushUtils.getInstance().setAlias();

                registeEaseMob();
                break;
        }
    }

    /**
     * Adds the phone and mt set to 1 to the common parameters from getReqParms and posts them as
     * request type 0; the countdown starts only in the case 0 reply handler.
     */
    public void getVeryCode() {

        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-service.example/app/mbcomm/getVerifyMessage.do", RequestMethod.POST);
        JSONObject object = getReqParms();
        try {
            object.put("phone", et_register_phone_num.getText().toString());
            object.put("mt", "1");
            dealWithData(0, request, object);
        } catch (JSONException e) {

        }
    }

    /**
     * Posts the phone, the typed code as mcode and the password as pw as request type 1; onClick
     * has already checked these values.
     */
    public void register() {

        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-service.example/app/mbcomm/register.do", RequestMethod.POST);
        JSONObject object = getReqParms();
        try {
            object.put("phone", et_register_phone_num.getText().toString());
            object.put("mcode", et_register_very_code.getText().toString());
            object.put("pw", et_register_pwd.getText().toString());
            dealWithData(1, request, object);
        } catch (JSONException e) {
        }
    }

    /**
     * Sets RESULT_OK before posting so the calling screen receives success, then sends the id with
     * hyphens removed as the username (for example a-b-c becomes abc) and finishes right after
     * handing off the request.
     */
    public void registeEaseMob() {
        setResult(RESULT_OK);
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-service.example/app/huanxin/register.do", RequestMethod.POST);
        JSONObject object = getReqParms();
        try {
            object.put("username", id.replace("-",""));
            dealWithData(2, request, object);
            finish();
        } catch (JSONException e) {
        }
    }

    /**
     * Fetches the profile for the given token as request type 3; called only when the registration
     * reply had no id.
     */
    public void getUser(String token) {
        JSONObject jsonObject = getReqParms();

        try {
            StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-service.example/user/usercomm/getUser.do", RequestMethod.POST);
            jsonObject.put("token", token);
            dealWithData(3, request, jsonObject);

        } catch (JSONException e) {
        }
    }




    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from updating the views once the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Updates the send-code link's label and state during the 60-second resend lock.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {

            // The link is re-enabled only if the phone field still holds 11 characters, the same
            // rule as the phone watcher, and its label changes to a retry prompt.
            if (et_register_phone_num.getText().length() == 11) {
                tv_register_get_code.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.new_red));
                tv_register_get_code.setEnabled(true);
            }else {
                tv_register_get_code.setTextColor(ContextCompat.getColor(RegisterActivity.this,R.color.gray_gray));
                tv_register_get_code.setEnabled(false);
            }
            tv_register_get_code.setText("重新获取");//重新设置文字
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {//参数是距离完成还有多少毫秒
            tv_register_get_code.setEnabled(false);
            // Integer division floors the remaining time, so 59500 ms left shows 59.
            tv_register_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
            tv_register_get_code.setTextColor(getResources().getColor(R.color.gray_gray));
        }
    }


}
