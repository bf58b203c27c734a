/*
 * Butter Knife binder that finds SearchFragment's three views by id in the inflated layout,
 * assigns them to its fields, and clears those fields on unbind.
 */
package com.jaldevia.swan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has another class, so the
    // layout must keep these ids and types.
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSflLayout = Utils.findRequiredViewAsType(source, R.id.sfl_layout, "field 'mSflLayout'", SwipeRefreshLayout.class);
    target.mTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'mTitleRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // unbind may run only once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcvData = null;
    target.mSflLayout = null;
    target.mTitleRight = null;
  }
}
