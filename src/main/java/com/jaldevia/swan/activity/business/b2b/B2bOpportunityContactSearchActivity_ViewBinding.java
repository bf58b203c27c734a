/*
 * Binds the search screen's cancel button, search box, list and refresh layout to the activity's
 * fields by id. No listeners are attached here, because the activity sets its own in initEvents.
 * unbind therefore only sets the four fields to null, and it throws if it is called a second time.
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

public class B2bOpportunityContactSearchActivity_ViewBinding implements Unbinder {
  private B2bOpportunityContactSearchActivity target;

  @UiThread
  public B2bOpportunityContactSearchActivity_ViewBinding(B2bOpportunityContactSearchActivity target) {
    // Searches the whole window's decor view, so the content layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bOpportunityContactSearchActivity_ViewBinding(B2bOpportunityContactSearchActivity target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not a TextView.
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2bOpportunityContactSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCancel = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;
  }
}
