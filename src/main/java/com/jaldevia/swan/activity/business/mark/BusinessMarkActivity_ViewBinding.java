/*
 * Binds BusinessMarkActivity's three view fields from a root view, and routes clicks on the back
 * icon and the two entries to target.onClick through debouncing listeners. Each clickable view is
 * kept in a field so that unbind can detach its listener. unbind also nulls the activity's fields,
 * and it may run only once.
 */
package com.jaldevia.swan.activity.business.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class BusinessMarkActivity_ViewBinding implements Unbinder {
  private BusinessMarkActivity target;

  private View viewTitleBack;

  private View viewMarkResource;

  private View viewMarkContract;

  @UiThread
  public BusinessMarkActivity_ViewBinding(BusinessMarkActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarkActivity_ViewBinding(final BusinessMarkActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw when the id is absent or has the wrong type, naming
    // the field in the message.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_markResource, "field 'mLlMarkResource' and method 'onClick'");
    target.mLlMarkResource = Utils.castView(view, R.id.ll_markResource, "field 'mLlMarkResource'", LinearLayout.class);
    viewMarkResource = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding a click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_markContract, "field 'mLlMarkContract' and method 'onClick'");
    target.mLlMarkContract = Utils.castView(view, R.id.ll_markContract, "field 'mLlMarkContract'", LinearLayout.class);
    viewMarkContract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back icon has no field in the activity, so only its click listener is wired.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessMarkActivity target = this.target;
    // A second unbind throws here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleName = null;
    target.mLlMarkResource = null;
    target.mLlMarkContract = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity.
    viewMarkResource.setOnClickListener(null);
    viewMarkResource = null;
    viewMarkContract.setOnClickListener(null);
    viewMarkContract = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
