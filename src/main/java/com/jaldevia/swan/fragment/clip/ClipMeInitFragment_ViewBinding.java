/*
 * Finds the RecyclerView rcv_scheduleMe and the SwipeRefreshLayout sfl_scheduleMe in the inflated
 * layout and assigns them to ClipMeInitFragment's fields. unbind nulls both fields and the stored
 * fragment. Both views are required, and unbind may run only once.
 */
package com.jaldevia.swan.fragment.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipMeInitFragment_ViewBinding implements Unbinder {
  private ClipMeInitFragment fragment;

  @UiThread
  public ClipMeInitFragment_ViewBinding(ClipMeInitFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mRcvScheduleMe = Utils.findRequiredViewAsType(source, R.id.rcv_scheduleMe, "field 'mRcvScheduleMe'", RecyclerView.class);
    fragment.mSflScheduleMe = Utils.findRequiredViewAsType(source, R.id.sfl_scheduleMe, "field 'mSflScheduleMe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipMeInitFragment fragment = this.fragment;
    // A second unbind throws, because the first call has already cleared this reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mRcvScheduleMe = null;
    fragment.mSflScheduleMe = null;
  }
}
