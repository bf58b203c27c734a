/*
 * Assigns the RecyclerView rcv_scheduleMe and the SwipeRefreshLayout sfl_scheduleMe from the
 * inflated layout to ClipMeParticipateFragment's fields. unbind later sets both fields and the
 * held fragment reference to null. Both views must exist in the layout, and unbind is allowed
 * once.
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

public class ClipMeParticipateFragment_ViewBinding implements Unbinder {
  private ClipMeParticipateFragment fragment;

  @UiThread
  public ClipMeParticipateFragment_ViewBinding(ClipMeParticipateFragment fragment, View source) {
    this.fragment = fragment;

    fragment.mRcvScheduleMe = Utils.findRequiredViewAsType(source, R.id.rcv_scheduleMe, "field 'mRcvScheduleMe'", RecyclerView.class);
    fragment.mSflScheduleMe = Utils.findRequiredViewAsType(source, R.id.sfl_scheduleMe, "field 'mSflScheduleMe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipMeParticipateFragment fragment = this.fragment;
    // Calling unbind again throws, because the fragment reference was nulled on the first call.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mRcvScheduleMe = null;
    fragment.mSflScheduleMe = null;
  }
}
