/*
 * Binds the password reset screen's views into the fields of a PwdResetActivity and clears them on
 * unbind, in the ButterKnife Unbinder form. The constructor looks up each view by id under a root
 * view, and unbind nulls the same ten fields in the same order. A second unbind throws.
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

public class PwdResetActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards means the bindings are cleared.
   */
  private PwdResetActivity target;

  @UiThread
  public PwdResetActivity_ViewBinding(PwdResetActivity target) {
    // Searches from the window's decor view so ids anywhere in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PwdResetActivity_ViewBinding(PwdResetActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class. The quoted name appears in
    // the error thrown when the view is missing or has the wrong type. These fields must be set
    // before initView attaches listeners to them.
    target.et_forget_phone_num = Utils.findRequiredViewAsType(source, R.id.et_forget_phone_num, "field 'et_forget_phone_num'", EditText.class);
    target.et_forget_very_code = Utils.findRequiredViewAsType(source, R.id.et_forget_very_code, "field 'et_forget_very_code'", EditText.class);
    target.tv_forget_get_code = Utils.findRequiredViewAsType(source, R.id.tv_forget_get_code, "field 'tv_forget_get_code'", TextView.class);
    target.et_new_pwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'et_new_pwd'", EditText.class);
    target.et_new_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.et_new_pwd_confirm, "field 'et_new_pwd_confirm'", EditText.class);
    target.btn_reset_pwd = Utils.findRequiredViewAsType(source, R.id.btn_reset_pwd, "field 'btn_reset_pwd'", Button.class);
    target.ll_show_pwd_1 = Utils.findRequiredViewAsType(source, R.id.ll_show_pwd_1, "field 'll_show_pwd_1'", LinearLayout.class);
    target.ll_show_pwd_2 = Utils.findRequiredViewAsType(source, R.id.ll_show_pwd_2, "field 'll_show_pwd_2'", LinearLayout.class);
    target.iv_show_pwd_1 = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd_1, "field 'iv_show_pwd_1'", ImageView.class);
    target.iv_show_pwd_2 = Utils.findRequiredViewAsType(source, R.id.iv_show_pwd_2, "field 'iv_show_pwd_2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PwdResetActivity target = this.target;
    // Rejects a second unbind instead of ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields read as null, so code that uses them
    // after unbind gets null.
    target.et_forget_phone_num = null;
    target.et_forget_very_code = null;
    target.tv_forget_get_code = null;
    target.et_new_pwd = null;
    target.et_new_pwd_confirm = null;
    target.btn_reset_pwd = null;
    target.ll_show_pwd_1 = null;
    target.ll_show_pwd_2 = null;
    target.iv_show_pwd_1 = null;
    target.iv_show_pwd_2 = null;
  }
}
