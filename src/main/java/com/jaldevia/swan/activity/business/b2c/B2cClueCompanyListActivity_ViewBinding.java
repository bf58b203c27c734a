/*
 * Connects B2cClueCompanyListActivity's annotated fields to views in its layout and sends taps on
 * the back icon, add icon and search field to its onClick. Each required view is looked up in
 * source and cast to the field's type, and the three clickable ones are also kept here so unbind
 * can remove their listeners. unbind works once: it nulls the target's six view fields and
 * detaches the three listeners, and a second call throws IllegalStateException.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class B2cClueCompanyListActivity_ViewBinding implements Unbinder {
  private B2cClueCompanyListActivity target;

  private View viewTitleBack;

  private View viewTitleRightAdd;

  private View viewSearchInput;

  @UiThread
  public B2cClueCompanyListActivity_ViewBinding(B2cClueCompanyListActivity target) {
    // The one-argument form binds against the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cClueCompanyListActivity_ViewBinding(final B2cClueCompanyListActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing view fails with a message
    // that points at them.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd' and method 'onClick'");
    target.mIvTitleRightAdd = Utils.castView(view, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd'", ImageView.class);
    viewTitleRightAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The search field is bound as a plain TextView and only clicked here; the click opens the
    // search screen rather than taking typed text.
    view = Utils.findRequiredView(source, R.id.search_input, "field 'mSearchInput' and method 'onClick'");
    target.mSearchInput = Utils.castView(view, R.id.search_input, "field 'mSearchInput'", TextView.class);
    viewSearchInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The recycler and the refresh layout get no click handling, so only their fields are set.
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2cClueCompanyListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing makes a repeated unbind hit the check above.
    this.target = null;

    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mIvTitleRightAdd = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleRightAdd.setOnClickListener(null);
    viewTitleRightAdd = null;
    viewSearchInput.setOnClickListener(null);
    viewSearchInput = null;
  }
}
