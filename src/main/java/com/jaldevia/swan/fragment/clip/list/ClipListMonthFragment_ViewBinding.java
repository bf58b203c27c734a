/*
 * Binds the pager view with id vp_data to mVpData when constructed, and clears that field again on
 * unbind. A second unbind throws IllegalStateException because the target has already been
 * released.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipListMonthFragment_ViewBinding implements Unbinder {
  private ClipListMonthFragment target;

  @UiThread
  public ClipListMonthFragment_ViewBinding(ClipListMonthFragment target, View source) {
    this.target = target;

    target.mVpData = Utils.findRequiredViewAsType(source, R.id.vp_data, "field 'mVpData'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipListMonthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpData = null;
  }
}
