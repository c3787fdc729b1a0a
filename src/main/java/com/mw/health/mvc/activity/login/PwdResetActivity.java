/*
 * Drives the password reset screen: the user enters a phone number, requests a verification code,
 * then types a new password twice and submits it. Text watchers keep the two buttons in step with
 * the fields. The code button is enabled only at exactly 11 phone digits, and the reset button
 * only when all four fields are non-empty. Clicks validate the input and post requests through the
 * inherited dealWithData(int, request, json). Results return in dealWithData(json, what), tagged 0
 * for the code request and 1 for the reset. A successful code request starts a 60-second countdown
 * that locks the code button, and onDestroy cancels it.
 */
package com.mw.health.mvc.activity.login;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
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
import com.mw.health.util.ToastUtils;
import com.mw.health.util.Tools;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the TextWatcher for the code, new-password and confirm fields; the phone
 * field gets its own watcher in initView.
 */
public class PwdResetActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.et_forget_phone_num)
    EditText et_forget_phone_num;
    @BindView(R.id.et_forget_very_code)
    EditText et_forget_very_code;
    @BindView(R.id.tv_forget_get_code)
    TextView tv_forget_get_code;
    @BindView(R.id.et_new_pwd)
    EditText et_new_pwd;
    @BindView(R.id.et_new_pwd_confirm)
    EditText et_new_pwd_confirm;
    @BindView(R.id.btn_reset_pwd)
    Button btn_reset_pwd;
    @BindView(R.id.ll_show_pwd_1)
    LinearLayout ll_show_pwd_1;
    @BindView(R.id.ll_show_pwd_2)
    LinearLayout ll_show_pwd_2;
    @BindView(R.id.iv_show_pwd_1)
    ImageView iv_show_pwd_1;
    @BindView(R.id.iv_show_pwd_2)
    ImageView iv_show_pwd_2;


    @Override
    public int getActivityId() {
        return R.layout.activity_pwd_reset;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_show_pwd_1:
                // 0x00000091 is 145, the same value tested here, so each click flips the field
                // between 145 and 129.
                if(145==et_new_pwd.getInputType()){
                    iv_show_pwd_1.setImageDrawable(getResources().getDrawable(R.mipmap.pwd_unshow_icon));
                    et_new_pwd.setInputType(129);
                }else {
                    // Any input type other than 145, including the field's starting type, is
                    // treated as hidden, so the first click shows the password.
                    iv_show_pwd_1.setImageDrawable(getResources().getDrawable(R.mipmap.pwd_show_icon));
                    et_new_pwd.setInputType(0x00000091);
                }
                break;
            case R.id.ll_show_pwd_2:
                if(145==et_new_pwd_confirm.getInputType()){
                    iv_show_pwd_2.setImageDrawable(getResources().getDrawable(R.mipmap.pwd_unshow_icon));
                    et_new_pwd_confirm.setInputType(129);
                }else {
                    iv_show_pwd_2.setImageDrawable(getResources().getDrawable(R.mipmap.pwd_show_icon));
                    et_new_pwd_confirm.setInputType(0x00000091);
                }
                break;
            case R.id.tv_forget_get_code:
                // Only a number accepted by Tools.isMobileNO sends a request; anything else just
                // shows a toast.
                if(!Tools.isMobileNO(et_forget_phone_num.getText().toString())){
                    ToastUtils.showToast("请输入正确的手机号");
                }else {
                    getVeryCode();
                }
                break;
            case R.id.btn_reset_pwd:
                // Checks run in order and stop at the first failure: empty new password, empty
                // confirm, mismatch, then length. For example, matching entries "abc12" (5
                // characters) reach the last check and get the 6-25 length toast.
                if("".equals(et_new_pwd.getText().toString()))
                    ToastUtils.showToast("请输入新密码");
                else if("".equals(et_new_pwd_confirm.getText().toString()))
                    ToastUtils.showToast("请确认密码");
                else if(!et_new_pwd_confirm.getText().toString().equals(et_new_pwd.getText().toString()))
                    ToastUtils.showToast("两次密码输入不一致");
                else if(et_new_pwd.getText().toString().length()<6||et_new_pwd.getText().toString().length()>25)
                    ToastUtils.showToast("密码长度6-25位");
                else
                    resetPwd();
                break;
        }
    }

    @Override
    public void initView() {
        showTitleText("重置密码");
        ll_show_pwd_1.setOnClickListener(this);
        ll_show_pwd_2.setOnClickListener(this);
        tv_forget_get_code.setOnClickListener(this);
        // The phone field has its own watcher because it also gates the code button; it still
        // calls initCheckInfo so the reset button tracks this field too.
        et_forget_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an exact length of 11 enables the button; 10 or 12 characters disable it
                // and grey it out.
                if(et_forget_phone_num.getText().length()==11){
                    tv_forget_get_code.setTextColor(ContextCompat.getColor(PwdResetActivity.this,R.color.new_red));
                    tv_forget_get_code.setEnabled(true);
                }else{
                    tv_forget_get_code.setTextColor(ContextCompat.getColor(PwdResetActivity.this,R.color.gray_gray));
                    tv_forget_get_code.setEnabled(false);
                }
                initCheckInfo();
            }
        });
        et_forget_very_code.addTextChangedListener(this);
        et_new_pwd.addTextChangedListener(this);
        et_new_pwd_confirm.addTextChangedListener(this);
    }

    /**
     * Checks only that each field is non-empty; format, match and length rules are left to the
     * reset click handler.
     */
    private void initCheckInfo(){
        if(TextUtils.isEmpty(et_forget_phone_num.getText())||TextUtils.isEmpty(et_forget_very_code.getText())||
                TextUtils.isEmpty(et_new_pwd.getText())|| TextUtils.isEmpty(et_new_pwd_confirm.getText())){
            btn_reset_pwd.setBackgroundDrawable(ContextCompat.getDrawable(PwdResetActivity.this,R.drawable.cc_radius46_solid_cc_shape));
            btn_reset_pwd.setEnabled(false);
        }else {
            btn_reset_pwd.setBackgroundDrawable(ContextCompat.getDrawable(PwdResetActivity.this,R.drawable.red_radius46_solid_red_shape));
            btn_reset_pwd.setEnabled(true);
        }
    }

    /**
     * Holds the running countdown so onDestroy can cancel it; each successful code request assigns
     * a new timer here.
     */
    TimeCount timer;
    /**
     * Sends the base parameters from getReqParms plus the phone and an mt of "2"; the what value 0
     * routes the response to case 0 of the callback. If building the JSON throws, no request is
     * sent and nothing is shown.
     */
    public void getVeryCode(){
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/mbcomm/getVerifyMessage.do", RequestMethod.POST);
        JSONObject jsonObject;
        try {
            jsonObject=getReqParms();
            jsonObject.put("phone",et_forget_phone_num.getText().toString());
            jsonObject.put("mt","2");
            dealWithData(0,request,jsonObject);
        } catch (JSONException e) {
            //ignore
        }
    }
    public void resetPwd(){
        StringRequest request = (StringRequest) NoHttp.createStringRequest("https://www.health-app.example/app/mbcomm/forgetPassword.do", RequestMethod.POST);
        JSONObject jsonObject;
        try {
            jsonObject=getReqParms();
            jsonObject.put("phone",et_forget_phone_num.getText().toString()+"");
            jsonObject.put("mcode",et_forget_very_code.getText().toString()+"");
            jsonObject.put("pw",et_new_pwd.getText().toString());
            // The what value 1 routes the response to the reset-success case.
            dealWithData(1,request,jsonObject);
        } catch (JSONException e) {
            //ignore
        }
    }

    @Override
    public void dealWithData(@NotNull JSONObject jsonObject, int what) {
        switch (what){
            case 0://获取验证码成功
                ToastUtils.showToast("短信发送成功,请耐心等候");
                // A total of 60000 ms with 1000 ms ticks. Each tick shows whole seconds left by
                // integer division, so 59500 ms remaining displays as 59.
                timer = new TimeCount(60000, 1000);
                timer.start();
                break;
            case 1://重置密码成功
                ToastUtils.showToast("重置成功");
                // Closes the screen after a successful reset, which also runs onDestroy and
                // cancels any running timer.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown keeps onTick and onFinish from updating views after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /*定义一个倒计时的内部类*/
    class TimeCount extends CountDownTimer {
        /**
         * As an inner class the timer reaches the activity's views directly, so it is tied to this
         * activity's lifetime.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
            // Re-applies the same 11-digit rule as the phone watcher, because the number may have
            // been edited while the countdown ran.
            if(et_forget_phone_num.getText().length()==11){
                tv_forget_get_code.setTextColor(ContextCompat.getColor(PwdResetActivity.this,R.color.new_red));
                tv_forget_get_code.setEnabled(true);
            }else{
                tv_forget_get_code.setTextColor(ContextCompat.getColor(PwdResetActivity.this,R.color.gray_gray));
                tv_forget_get_code.setEnabled(false);
            }
            tv_forget_get_code.setText("重新获取");
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on every tick keeps the button locked even if the phone watcher re-enables
            // it during the countdown; it turns off again within one tick.
            tv_forget_get_code.setEnabled(false);
            tv_forget_get_code.setText(millisUntilFinished / 1000+"秒后重发");
            tv_forget_get_code.setTextColor(getResources().getColor(R.color.gray_gray));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit to the code or either password field re-evaluates whether the reset button is
        // enabled.
        initCheckInfo();
    }
}
