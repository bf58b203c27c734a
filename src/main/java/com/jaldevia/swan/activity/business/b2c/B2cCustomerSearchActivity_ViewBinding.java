/*
 * Binds the search screen's four views (cancel text, search input, recycler and refresh layout)
 * into the activity's fields by resource id, using the window's decor view when no root is given.
 * Lookups throw if an id is missing or a view has the wrong type. None of these views gets a click
 * listener here, so unbind only nulls the fields. It clears target first, so a second call throws.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class B2cCustomerSearchActivity_ViewBinding implements Unbinder {
  private B2cCustomerSearchActivity target;

  @UiThread
  public B2cCustomerSearchActivity_ViewBinding(B2cCustomerSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cCustomerSearchActivity_ViewBinding(B2cCustomerSearchActivity target, View source) {
    this.target = target;

    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2cCustomerSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind finds null and throws.
    this.target = null;

    target.mTvCancel = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;
  }
}
