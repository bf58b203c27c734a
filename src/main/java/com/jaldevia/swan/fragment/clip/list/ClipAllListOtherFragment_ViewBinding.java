/*
 * Connects ClipAllListOtherFragment to its three views: the constructor looks up rv_data, xrv_data
 * and rl_no_clip in the source view and assigns them to the fragment's fields, and unbind sets
 * those fields back to null.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;

public class ClipAllListOtherFragment_ViewBinding implements Unbinder {
  private ClipAllListOtherFragment target;

  @UiThread
  public ClipAllListOtherFragment_ViewBinding(ClipAllListOtherFragment target, View source) {
    this.target = target;

    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
    target.mXrvData = Utils.findRequiredViewAsType(source, R.id.xrv_data, "field 'mXrvData'", XRefreshView.class);
    target.mRlNoClip = Utils.findRequiredViewAsType(source, R.id.rl_no_clip, "field 'mRlNoClip'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipAllListOtherFragment target = this.target;
    // The target reference is cleared on the first unbind, so a second call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvData = null;
    target.mXrvData = null;
    target.mRlNoClip = null;
  }
}
