/*
 * Binds ClipMeNoTimeActivity's views and back-button click. The constructor looks up four required
 * views by id in the source view and assigns them to the activity's fields, then wires the back
 * button to the activity's onClick through a debouncing listener. unbind reverses this by nulling
 * the fields and the listener, and may be called only once.
 */
package com.jaldevia.swan.activity.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipMeNoTimeActivity_ViewBinding implements Unbinder {
    private ClipMeNoTimeActivity target;
    private View viewTitleBack;

    @UiThread
    public ClipMeNoTimeActivity_ViewBinding(ClipMeNoTimeActivity target) {
        // Using the window's decor view as the source lets every id in the activity's content
        // layout be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClipMeNoTimeActivity_ViewBinding(final ClipMeNoTimeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, with the field name in the message, if the id is missing
        // or the view has a different type.
        target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
        target.mIvTitleRightAdd = Utils.findRequiredViewAsType(source, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd'", ImageView.class);
        target.mRcvScheduleMe = Utils.findRequiredViewAsType(source, R.id.rcv_scheduleMe, "field 'mRcvScheduleMe'", RecyclerView.class);
        target.mSflScheduleMe = Utils.findRequiredViewAsType(source, R.id.sfl_scheduleMe, "field 'mSflScheduleMe'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
        viewTitleBack = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a
        // double tap calls finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClipMeNoTimeActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitleName = null;
        target.mIvTitleRightAdd = null;
        target.mRcvScheduleMe = null;
        target.mSflScheduleMe = null;

        // Clearing the listener drops the anonymous listener's reference to the activity.
        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
    }
}
