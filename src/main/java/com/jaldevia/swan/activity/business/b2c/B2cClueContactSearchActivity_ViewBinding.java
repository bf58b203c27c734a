/*
 * Wires B2cClueContactSearchActivity to its layout by finding and type-checking its four view
 * fields. No click listeners are attached here; the activity sets its editor, item and cancel
 * listeners itself in initEvents. unbind only nulls the fields and refuses a second call.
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

public class B2cClueContactSearchActivity_ViewBinding implements Unbinder {
  private B2cClueContactSearchActivity target;

  @UiThread
  public B2cClueContactSearchActivity_ViewBinding(B2cClueContactSearchActivity target) {
    // Searches the activity window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cClueContactSearchActivity_ViewBinding(B2cClueContactSearchActivity target,
      View source) {
    this.target = target;

    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2cClueContactSearchActivity target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCancel = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;
  }
}
