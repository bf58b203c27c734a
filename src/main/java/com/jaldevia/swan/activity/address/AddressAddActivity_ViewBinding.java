/*
 * Connects AddressAddActivity's view fields to the views in its layout and routes clicks from four
 * of them to the activity's onClick. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type. It keeps the clickable views so that unbind can detach their
 * listeners. unbind must run only once, because a second call throws.
 */
package com.jaldevia.swan.activity.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class AddressAddActivity_ViewBinding implements Unbinder {
  @UiThread
  public AddressAddActivity_ViewBinding(AddressAddActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressAddActivity_ViewBinding(final AddressAddActivity target, View source) {
    this.target = target;

    View view;
    // Each view that also takes clicks is kept in a field here as well as in the activity's field,
    // so unbind can clear its listener later.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    titleBackView = view;
    // DebouncingOnClickListener skips rapid repeat clicks, then forwards the click to
    // target.onClick, where a switch on the view id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'mTvAddress' and method 'onClick'");
    target.mTvAddress = Utils.castView(view, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mTvDatailAddress = Utils.findRequiredViewAsType(source, R.id.tv_detail_address, "field 'mTvDatailAddress'", TextView.class);
    target.mTvDoorTag = Utils.findRequiredViewAsType(source, R.id.tv_doorTag, "field 'mTvDoorTag'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delDoor, "field 'mIvDelDoor' and method 'onClick'");
    target.mIvDelDoor = Utils.castView(view, R.id.iv_delDoor, "field 'mIvDelDoor'", ImageView.class);
    delDoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mEtDoor = Utils.findRequiredViewAsType(source, R.id.et_door, "field 'mEtDoor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressAddActivity target = this.target;
    // A null target marks an instance that has already been unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvAddress = null;
    target.mTvDatailAddress = null;
    target.mTvDoorTag = null;
    target.mIvDelDoor = null;
    target.mEtDoor = null;
    target.mBtnConfirm = null;

    // Removing the listeners stops these views from calling back into the activity after
    // unbinding.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    delDoorView.setOnClickListener(null);
    delDoorView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
  /**
   * Cleared by unbind at the same time as all of the activity's bound view fields.
   */
  private AddressAddActivity target;
  private View titleBackView;
  private View addressView;
  private View delDoorView;
  private View confirmView;
}
