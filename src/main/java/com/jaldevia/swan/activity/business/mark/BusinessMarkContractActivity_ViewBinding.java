/*
 * Binds BusinessMarkContractActivity's title, list, refresh layout and header fields from a root
 * view. It routes back-icon clicks to target.onClick through a debouncing listener. unbind nulls
 * those fields and detaches the listener, and it throws if called a second time.
 */
package com.jaldevia.swan.activity.business.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class BusinessMarkContractActivity_ViewBinding implements Unbinder {
  private BusinessMarkContractActivity target;

  private View viewTitleBack;

  @UiThread
  public BusinessMarkContractActivity_ViewBinding(BusinessMarkContractActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarkContractActivity_ViewBinding(final BusinessMarkContractActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, naming the
    // field in the message.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSflLayout = Utils.findRequiredViewAsType(source, R.id.sfl_layout, "field 'mSflLayout'", SwipeRefreshLayout.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    // The back icon is wired only for clicks and has no matching field.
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
    BusinessMarkContractActivity target = this.target;
    // Target is cleared on the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleName = null;
    target.mRcvData = null;
    target.mSflLayout = null;
    target.ll_top = null;

    // Detaching the listener drops the reference it holds to the activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
