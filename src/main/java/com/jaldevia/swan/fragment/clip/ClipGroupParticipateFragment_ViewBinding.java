/*
 * Finds the RecyclerView with id rcv_clipGroupParticipate in the inflated layout and assigns it to
 * the fragment's field. unbind clears that field and the back reference.
 */
package com.jaldevia.swan.fragment.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipGroupParticipateFragment_ViewBinding implements Unbinder {
  private ClipGroupParticipateFragment fragment;

  @UiThread
  public ClipGroupParticipateFragment_ViewBinding(ClipGroupParticipateFragment fragment,
      View source) {
    this.fragment = fragment;

    fragment.mRcvClipGroupParticipate = Utils.findRequiredViewAsType(source, R.id.rcv_clipGroupParticipate, "field 'mRcvClipGroupParticipate'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipGroupParticipateFragment fragment = this.fragment;
    // A second unbind call throws, because the first one nulls the fragment reference.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mRcvClipGroupParticipate = null;
  }
}
