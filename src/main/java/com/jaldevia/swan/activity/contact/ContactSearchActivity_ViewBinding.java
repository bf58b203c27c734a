/*
 * Binds ContactSearchActivity's back arrow, confirm text, search field and result list to its
 * fields, and sends taps on the first two to its onClick. The clickable views are also kept here
 * so that unbind can detach their listeners; unbind runs once and nulls the fields.
 */
package com.jaldevia.swan.activity.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class ContactSearchActivity_ViewBinding implements Unbinder {
  private ContactSearchActivity target;

  private View titleBackView;

  private View confirmView;

  @UiThread
  public ContactSearchActivity_ViewBinding(ContactSearchActivity target) {
    // The lookup starts from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSearchActivity_ViewBinding(final ContactSearchActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws IllegalStateException naming the quoted
    // field.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    titleBackView = view;
    // Both debounced listeners call the same onClick, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views take no clicks here, so they get no listener and are not kept.
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleBack = null;
    target.mTvConfirm = null;
    target.mSearchInput = null;
    target.mRcvData = null;

    // Detaching the listeners stops taps after teardown from reaching the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
