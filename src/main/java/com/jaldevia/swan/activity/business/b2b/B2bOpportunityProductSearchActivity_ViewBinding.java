/*
 * Looks up the search activity's cancel text, search field, result list and refresh layout by id
 * in the given root view and assigns them to its fields. unbind, allowed only once, clears them
 * again. No click listeners are attached here; the activity sets its own in initEvents.
 */
package com.jaldevia.swan.activity.business.b2b;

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

public class B2bOpportunityProductSearchActivity_ViewBinding implements Unbinder {
  private B2bOpportunityProductSearchActivity target;

  @UiThread
  public B2bOpportunityProductSearchActivity_ViewBinding(B2bOpportunityProductSearchActivity target) {
    // The activity's decor view serves as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bOpportunityProductSearchActivity_ViewBinding(B2bOpportunityProductSearchActivity target, View source) {
    this.target = target;

    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2bOpportunityProductSearchActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCancel = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;
  }
}
