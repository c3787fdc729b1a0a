/*
 * Connects a UserFragment to the views of its inflated layout, and later disconnects it. The
 * constructor looks up each view by resource id under the given root and stores it in the matching
 * field of the fragment, so those fields can only be used after construction. unbind is the
 * reverse step: it drops the stored fragment reference and sets each of the same fields back to
 * null. One instance binds once and can be unbound once; a second unbind call throws.
 */
package com.mw.health.mvc.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;

/**
 * Implements Butter Knife's Unbinder, so the fragment can keep this object and release all its
 * views through one unbind call when its view goes away.
 */
public class UserFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment while the bindings are live. It becomes null in unbind, and that null is
     * the sign that unbind has already run.
     */
    private UserFragment target;

    /**
     * Must run on the main thread because it reads the view tree. source is the root that every
     * lookup below searches under, normally the fragment's inflated view.
     */
    @UiThread
    public UserFragment_ViewBinding(UserFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or the view is not of the given
        // class. The quoted text names the field in that exception's message. A layout missing any
        // one of these ids stops binding at that line and leaves the later fields unset.
        target.ll_setting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'll_setting'", LinearLayout.class);
        target.iv_header_img = Utils.findRequiredViewAsType(source, R.id.iv_header_img, "field 'iv_header_img'", ImageView.class);
        target.ll_user = Utils.findRequiredViewAsType(source, R.id.ll_user, "field 'll_user'", LinearLayout.class);
        target.ll_no_login = Utils.findRequiredViewAsType(source, R.id.ll_no_login, "field 'll_no_login'", LinearLayout.class);
        target.rl_message = Utils.findRequiredViewAsType(source, R.id.rl_message, "field 'rl_message'", RelativeLayout.class);
        target.ll_order = Utils.findRequiredViewAsType(source, R.id.ll_order, "field 'll_order'", LinearLayout.class);
        target.ll_cooperation = Utils.findRequiredViewAsType(source, R.id.ll_cooperation, "field 'll_cooperation'", LinearLayout.class);
        target.ll_recent = Utils.findRequiredViewAsType(source, R.id.ll_recent, "field 'll_recent'", LinearLayout.class);
        target.tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tv_user_nickname'", TextView.class);
        target.tv_user_type = Utils.findRequiredViewAsType(source, R.id.tv_user_city, "field 'tv_user_type'", TextView.class);
        target.ll_wait_record = Utils.findRequiredViewAsType(source, R.id.ll_wait_record, "field 'll_wait_record'", LinearLayout.class);
        target.ll_record_my = Utils.findRequiredViewAsType(source, R.id.ll_record_my, "field 'll_record_my'", LinearLayout.class);
        target.tv_no_message = Utils.findRequiredViewAsType(source, R.id.tv_no_message, "field 'tv_no_message'", TextView.class);
        target.ll_user_information = Utils.findRequiredViewAsType(source, R.id.ll_user_information, "field 'll_user_information'", LinearLayout.class);
        target.ll_vip = Utils.findRequiredViewAsType(source, R.id.ll_vip, "field 'll_vip'", LinearLayout.class);
        target.ll_client_server = Utils.findRequiredViewAsType(source, R.id.ll_client_server, "field 'll_client_server'", LinearLayout.class);
        target.rl_not_read_order_cnt = Utils.findRequiredViewAsType(source, R.id.rl_not_read_order_cnt, "field 'rl_not_read_order_cnt'", RelativeLayout.class);
        target.tv_not_read_order = Utils.findRequiredViewAsType(source, R.id.tv_not_read_order, "field 'tv_not_read_order'", TextView.class);
        target.tv_msg_cnt = Utils.findRequiredViewAsType(source, R.id.tv_msg_cnt, "field 'tv_msg_cnt'", TextView.class);
        target.rl_not_read_msg = Utils.findRequiredViewAsType(source, R.id.rl_not_read_msg, "field 'rl_not_read_msg'", RelativeLayout.class);
        target.iv_user_sex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'iv_user_sex'", ImageView.class);
        target.ll_login = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'll_login'", LinearLayout.class);
        target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
        target.iv_check_userinfo = Utils.findRequiredViewAsType(source, R.id.iv_check_userinfo, "field 'iv_check_userinfo'", ImageView.class);
        target.tv_no_login_welcome = Utils.findRequiredViewAsType(source, R.id.tv_no_login_welcome, "field 'tv_no_login_welcome'", TextView.class);
        target.iv_user_bg = Utils.findRequiredViewAsType(source, R.id.iv_user_bg, "field 'iv_user_bg'", ImageView.class);
        target.iv_user_letter = Utils.findRequiredViewAsType(source, R.id.iv_user_letter, "field 'iv_user_letter'", ImageView.class);
        target.ll_gov_rule = Utils.findRequiredViewAsType(source, R.id.ll_gov_rule, "field 'll_gov_rule'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be cleared first while the local is still used to
        // null the views.
        UserFragment target = this.target;
        // Guards against a double unbind: after the first call target is null, so a second call
        // throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the detached views and their context be collected while the
        // fragment object itself lives on. Code that reads these fields after unbind sees null.
        target.ll_setting = null;
        target.iv_header_img = null;
        target.ll_user = null;
        target.ll_no_login = null;
        target.rl_message = null;
        target.ll_order = null;
        target.ll_cooperation = null;
        target.ll_recent = null;
        target.tv_user_nickname = null;
        target.tv_user_type = null;
        target.ll_wait_record = null;
        target.ll_record_my = null;
        target.tv_no_message = null;
        target.ll_user_information = null;
        target.ll_vip = null;
        target.ll_client_server = null;
        target.rl_not_read_order_cnt = null;
        target.tv_not_read_order = null;
        target.tv_msg_cnt = null;
        target.rl_not_read_msg = null;
        target.iv_user_sex = null;
        target.ll_login = null;
        target.tv_login = null;
        target.iv_check_userinfo = null;
        target.tv_no_login_welcome = null;
        target.iv_user_bg = null;
        target.iv_user_letter = null;
        target.ll_gov_rule = null;
    }
}
