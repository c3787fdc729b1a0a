/*
 * Binds the login screen's views into the fields of a LoginActivity and clears them again on
 * unbind, in the ButterKnife Unbinder form. The constructor looks up each view by resource id
 * beneath a root view and assigns it to the matching field. unbind nulls the same eighteen fields
 * in the same order, and a second call throws.
 */
package com.mw.health.mvc.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's whole content
    // tree can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts the view to the given class; the quoted
    // field name is used in the error ButterKnife throws when the view is missing or has a
    // different type, so a layout change that drops one of these ids fails here rather than later.
    target.tv_login_type = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'tv_login_type'", TextView.class);
    target.tv_login_another_type = Utils.findRequiredViewAsType(source, R.id.tv_login_another_type, "field 'tv_login_another_type'", TextView.class);
    target.tv_get_very_code = Utils.findRequiredViewAsType(source, R.id.tv_get_very_code, "field 'tv_get_very_code'", TextView.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", Button.class);
    target.tv_login_forget_password = Utils.findRequiredViewAsType(source, R.id.tv_login_forget_password, "field 'tv_login_forget_password'", TextView.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);
    target.ll_normal_login = Utils.findRequiredViewAsType(source, R.id.ll_normal_login, "field 'll_normal_login'", LinearLayout.class);
    target.ll_very_code_login = Utils.findRequiredViewAsType(source, R.id.ll_very_code_login, "field 'll_very_code_login'", LinearLayout.class);
    target.et_login_password = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'et_login_password'", EditText.class);
    target.et_login_very_code = Utils.findRequiredViewAsType(source, R.id.et_login_very_code, "field 'et_login_very_code'", EditText.class);
    target.et_login_phone_num = Utils.findRequiredViewAsType(source, R.id.et_login_phone_num, "field 'et_login_phone_num'", EditText.class);
    target.ll_show_pwd = Utils.findRequiredViewAsType(source, R.id.ll_show_pwd, "field 'll_show_pwd'", LinearLayout.class);
    target.iv_show_pwd = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd, "field 'iv_show_pwd'", ImageView.class);
    target.tv_phone_text = Utils.findRequiredViewAsType(source, R.id.tv_phone_text, "field 'tv_phone_text'", TextView.class);
    target.tv_pwd_text = Utils.findRequiredViewAsType(source, R.id.tv_pwd_text, "field 'tv_pwd_text'", TextView.class);
    target.tv_phone_very_code = Utils.findRequiredViewAsType(source, R.id.tv_phone_very_code, "field 'tv_phone_very_code'", TextView.class);
    // The last two lookups follow the same pattern; any id added to or removed from the layout
    // needs a matching change both here and in unbind.
    target.iv_register_qq = Utils.findRequiredViewAsType(source, R.id.iv_register_qq, "field 'iv_register_qq'", ImageView.class);
    target.iv_register_wechat = Utils.findRequiredViewAsType(source, R.id.iv_register_wechat, "field 'iv_register_wechat'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local before clearing it, so the fields below can still be nulled
    // through the local after this.target is set to null.
    LoginActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, which exposes double-unbind calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views; any code that reads these
    // fields after unbind gets null.
    target.tv_login_type = null;
    target.tv_login_another_type = null;
    target.tv_get_very_code = null;
    target.btn_login = null;
    target.tv_login_forget_password = null;
    target.tv_register = null;
    target.ll_normal_login = null;
    target.ll_very_code_login = null;
    target.et_login_password = null;
    target.et_login_very_code = null;
    target.et_login_phone_num = null;
    target.ll_show_pwd = null;
    target.iv_show_pwd = null;
    target.tv_phone_text = null;
    target.tv_pwd_text = null;
    target.tv_phone_very_code = null;
    target.iv_register_qq = null;
    target.iv_register_wechat = null;
  }
}
