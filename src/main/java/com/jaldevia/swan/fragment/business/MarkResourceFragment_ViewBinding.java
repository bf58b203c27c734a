/*
 * Binds the RecyclerView and SwipeRefreshLayout of a MarkResourceFragment to its fields and clears
 * them again on unbind. Construction throws if either id is missing from the layout or has the
 * wrong type.
 */
package com.jaldevia.swan.fragment.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class MarkResourceFragment_ViewBinding implements Unbinder {
    private MarkResourceFragment target;

    @UiThread
    public MarkResourceFragment_ViewBinding(MarkResourceFragment target, View source) {
        this.target = target;

        target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
        target.mSflLayout = Utils.findRequiredViewAsType(source, R.id.sfl_layout, "field 'mSflLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MarkResourceFragment target = this.target;
        // target is cleared before the fields, so a second unbind call fails here instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRcvData = null;
        target.mSflLayout = null;
    }
}
