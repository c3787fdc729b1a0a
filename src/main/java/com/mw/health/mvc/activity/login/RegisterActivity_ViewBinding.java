/*
 * Connects RegisterActivity's annotated view fields to the views in a layout and clears them
 * again. The one-argument constructor uses the activity's window decor view as the root to search.
 * The two-argument constructor looks up each id and casts it to the field's type, failing if a
 * required view is missing. unbind works only once: it drops the target first and throws
 * IllegalStateException on a second call.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the description string, which the error for a missing or
    // wrongly typed view reports.
    target.et_register_phone_num = Utils.findRequiredViewAsType(source, R.id.et_register_phone_num, "field 'et_register_phone_num'", EditText.class);
    target.et_register_very_code = Utils.findRequiredViewAsType(source, R.id.et_register_very_code, "field 'et_register_very_code'", EditText.class);
    target.et_register_pwd = Utils.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'et_register_pwd'", EditText.class);
    target.tv_register_get_code = Utils.findRequiredViewAsType(source, R.id.tv_register_get_code, "field 'tv_register_get_code'", TextView.class);
    target.ll_show_pwd = Utils.findRequiredViewAsType(source, R.id.ll_show_pwd, "field 'll_show_pwd'", LinearLayout.class);
    target.iv_show_pwd = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd, "field 'iv_show_pwd'", ImageView.class);
    target.btn_register_next = Utils.findRequiredViewAsType(source, R.id.btn_register_next, "field 'btn_register_next'", Button.class);
    target.tv_user_agree = Utils.findRequiredViewAsType(source, R.id.tv_user_agree, "field 'tv_user_agree'", TextView.class);
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any repeated unbind call fails at the check
    // above.
    this.target = null;

    target.et_register_phone_num = null;
    target.et_register_very_code = null;
    target.et_register_pwd = null;
    target.tv_register_get_code = null;
    target.ll_show_pwd = null;
    target.iv_show_pwd = null;
    target.btn_register_next = null;
    target.tv_user_agree = null;
    target.tv_login = null;
  }
}
