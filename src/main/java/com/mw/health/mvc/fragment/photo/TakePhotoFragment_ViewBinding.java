/*
 * Binds the eight view fields of TakePhotoFragment to views found by id under a root view, and
 * clears them again. The constructor fills every field with ButterKnife's findRequiredViewAsType,
 * which throws, naming the field, when a view is missing or of the wrong type. unbind sets each
 * field to null and drops the target, so the fields hold views only between these two calls.
 */
package com.mw.health.mvc.fragment.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mw.health.R;

public class TakePhotoFragment_ViewBinding implements Unbinder {
  private TakePhotoFragment target;

  @UiThread
  public TakePhotoFragment_ViewBinding(TakePhotoFragment target, View source) {
    this.target = target;

    // The layout id album_camera is bound to the field myTexture; this is the only field whose
    // name differs from its id.
    target.myTexture = Utils.findRequiredViewAsType(source, R.id.album_camera, "field 'myTexture'", TextureView.class);
    target.mFramelayout = Utils.findRequiredViewAsType(source, R.id.mFramelayout, "field 'mFramelayout'", FrameLayout.class);
    target.rv_take_photo = Utils.findRequiredViewAsType(source, R.id.rv_take_photo, "field 'rv_take_photo'", RecyclerView.class);
    target.rl_take_photo = Utils.findRequiredViewAsType(source, R.id.rl_take_photo, "field 'rl_take_photo'", RelativeLayout.class);
    target.tv_take_photo_num = Utils.findRequiredViewAsType(source, R.id.tv_take_photo_num, "field 'tv_take_photo_num'", TextView.class);
    target.vp_preview_photo = Utils.findRequiredViewAsType(source, R.id.vp_preview_photo, "field 'vp_preview_photo'", ViewPager.class);
    target.rl_album_delete = Utils.findRequiredViewAsType(source, R.id.rl_album_delete, "field 'rl_album_delete'", RelativeLayout.class);
    target.ll_take_photo_back = Utils.findRequiredViewAsType(source, R.id.ll_take_photo_back, "field 'll_take_photo_back'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakePhotoFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myTexture = null;
    target.mFramelayout = null;
    target.rv_take_photo = null;
    target.rl_take_photo = null;
    target.tv_take_photo_num = null;
    target.vp_preview_photo = null;
    target.rl_album_delete = null;
    target.ll_take_photo_back = null;
  }
}
