/*
 * Connects three views of a MainActivity to its onClick handler when constructed and detaches them
 * on unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches the given root. For each id it stores the found view in a field so
 * unbind can reach it later. It then installs a debouncing listener that passes the clicked view
 * to target.onClick. unbind works once; a second call throws.
 */
package com.jaldevia.swan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View scheduleNoDecisionView;
    private View scheduleMeView;
    private View scheduleParticipateInView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // The whole window is the search root, so the activity's content view must already be set
        // before this binding is created.
        this(target, target.getWindow().getDecorView());
    }
    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source; the description string only
        // names the bound method in that error message.
        view = Utils.findRequiredView(source, R.id.ll_scheduleNoDecesion, "method 'onClick'");
        scheduleNoDecisionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_scheduleMe, "method 'onClick'");
        scheduleMeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_scheduleParticipateIn, "method 'onClick'");
        scheduleParticipateInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the "still bound" flag: it is non-null from construction until the
        // first unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Listeners are cleared before the references are dropped, so the views stop calling back
        // into the released activity.
        scheduleNoDecisionView.setOnClickListener(null);
        scheduleNoDecisionView = null;
        scheduleMeView.setOnClickListener(null);
        scheduleMeView = null;
        scheduleParticipateInView.setOnClickListener(null);
        scheduleParticipateInView = null;
    }
}
