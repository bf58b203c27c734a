/*
 * Binds views from the customer-list layout into the fields of B2bCustomerListActivity and sends
 * clicks on three title-bar views to its onClick. The constructor finds each view by id under a
 * root view, assigns the typed fields and attaches click listeners. unbind reverses this: it nulls
 * the activity's fields and detaches the listeners, and it may be called once only.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class B2bCustomerListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats null as the sign that bindings were already released.
   */
  private B2bCustomerListActivity target;

  /**
   * Clickable views are also held here so unbind can detach their listeners; the back icon has no
   * field on the activity, so this is its only reference.
   */
  private View viewTitleRightDot;

  private View viewTitleRightAdd2;

  private View viewTitleBack;

  @UiThread
  public B2bCustomerListActivity_ViewBinding(B2bCustomerListActivity target) {
    // The window's decor view is the search root, so any id in the activity's whole view tree can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bCustomerListActivity_ViewBinding(final B2bCustomerListActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    // This view is both a field and a click source, so it is looked up once and then cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_titleRightDot, "field 'mIvTitleRightDot' and method 'onClick'");
    target.mIvTitleRightDot = Utils.castView(view, R.id.iv_titleRightDot, "field 'mIvTitleRightDot'", ImageView.class);
    viewTitleRightDot = view;
    // Every click goes to the activity's single onClick, which tells views apart by id; the
    // debouncing listener filters rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_titleRightAdd2, "field 'mIvTitleRightAdd2' and method 'onClick'");
    target.mIvTitleRightAdd2 = Utils.castView(view, R.id.iv_titleRightAdd2, "field 'mIvTitleRightAdd2'", ImageView.class);
    viewTitleRightAdd2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
    // Only a click handler is bound here; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    B2bCustomerListActivity target = this.target;
    // A second call throws, because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleName = null;
    target.mIvTitleRightDot = null;
    target.mIvTitleRightAdd2 = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;

    // Detaching the listeners drops the references to the activity that the anonymous listeners
    // hold.
    viewTitleRightDot.setOnClickListener(null);
    viewTitleRightDot = null;
    viewTitleRightAdd2.setOnClickListener(null);
    viewTitleRightAdd2 = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
