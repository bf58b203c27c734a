/*
 * Assigns the fragment's three view fields from a root view by their ids, and clears them again on
 * unbind.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;

public class ClipAllListFragment_ViewBinding implements Unbinder {
    private ClipAllListFragment target;

    /**
     * Each lookup names its field in the message string, and the class argument fixes the type
     * assigned to mRvData, mXrvData and mRlNoClip.
     */
    @UiThread
    public ClipAllListFragment_ViewBinding(ClipAllListFragment target, View source) {
        this.target = target;

        target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
        target.mXrvData = Utils.findRequiredViewAsType(source, R.id.xrv_data, "field 'mXrvData'", XRefreshView.class);
        target.mRlNoClip = Utils.findRequiredViewAsType(source, R.id.rl_no_clip, "field 'mRlNoClip'", RelativeLayout.class);
    }

    /**
     * Single-use: the first call nulls the stored target and its view fields; any later call
     * throws IllegalStateException because target is already null.
     */
    @Override
    @CallSuper
    public void unbind() {
        ClipAllListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvData = null;
        target.mXrvData = null;
        target.mRlNoClip = null;
    }
}
