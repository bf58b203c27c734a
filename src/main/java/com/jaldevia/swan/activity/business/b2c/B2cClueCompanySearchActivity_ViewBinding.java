/*
 * Connects B2cClueCompanySearchActivity's four annotated view fields to views in its layout; no
 * click listeners are set here, since the activity registers its own in initEvents. unbind works
 * once, nulling the fields and throwing IllegalStateException on a second call.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class B2cClueCompanySearchActivity_ViewBinding implements Unbinder {
  private B2cClueCompanySearchActivity target;

  @UiThread
  public B2cClueCompanySearchActivity_ViewBinding(B2cClueCompanySearchActivity target) {
    // Without a source view, the lookups run on the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cClueCompanySearchActivity_ViewBinding(B2cClueCompanySearchActivity target,
      View source) {
    this.target = target;

    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    // The search field's view must be a CustomEditText, or the cast fails when binding.
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2cClueCompanySearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCancel = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;
  }
}
