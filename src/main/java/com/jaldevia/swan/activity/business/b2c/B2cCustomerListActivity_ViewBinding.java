/*
 * Binds the customer list screen's views into the activity's fields by resource id and sends
 * clicks on the back, create and search views to the activity's onClick. The constructor finds and
 * casts each view, storing it on the target; the three clickable views are also kept here so
 * unbind can detach their listeners. The recycler and refresh views get no listeners and are only
 * assigned. unbind clears the target reference first, so a second call throws.
 */
package com.jaldevia.swan.activity.business.b2c;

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

public class B2cCustomerListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its null value is what makes a repeated unbind throw.
   */
  private B2cCustomerListActivity target;

  /**
   * These three fields exist only so unbind can remove the click listeners from the same views.
   */
  private View titleRightView;

  private View titleLeftView;

  private View searchView;

  @UiThread
  public B2cCustomerListActivity_ViewBinding(B2cCustomerListActivity target) {
    // Searches the whole window's decor view, so every id must be somewhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cCustomerListActivity_ViewBinding(final B2cCustomerListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing, with the description naming the field and method that needed
    // it.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'mIvTitleLeft' and method 'onClick'");
    target.mIvTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'mIvTitleLeft'", ImageView.class);
    titleLeftView = view;
    // Each listener captures target and calls its onClick with the clicked view, which the
    // activity switches on by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitleMid = Utils.findRequiredViewAsType(source, R.id.tv_title_mid, "field 'mTvTitleMid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight' and method 'onClick'");
    target.mIvTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'", ImageView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onClick'");
    target.mTvSearch = Utils.castView(view, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one call and are not kept in this object.
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2cCustomerListActivity target = this.target;
    // A repeated unbind throws here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleLeft = null;
    target.mTvTitleMid = null;
    target.mIvTitleRight = null;
    target.mTvSearch = null;
    target.mRvData = null;
    target.mSrlData = null;

    // Removing the listeners drops their captured references to the activity, after its fields
    // have already been nulled.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
