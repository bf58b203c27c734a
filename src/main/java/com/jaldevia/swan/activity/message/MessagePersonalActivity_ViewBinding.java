/*
 * Connects MessagePersonalActivity's layout to its fields and click handler. The constructor looks
 * up the five annotated views and stores them in the target's fields. It also routes clicks on the
 * back and send icons to target.onClick through debouncing listeners. unbind reverses all of this
 * and may run only once.
 */
package com.jaldevia.swan.activity.message;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class MessagePersonalActivity_ViewBinding implements Unbinder {
    private MessagePersonalActivity target;

    private View titleBackView;
    private View sendMsgView;

    @UiThread
    public MessagePersonalActivity_ViewBinding(MessagePersonalActivity target) {
        // Uses the window's decor view as the root, so the lookups search the activity's whole
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessagePersonalActivity_ViewBinding(final MessagePersonalActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type. The description string names the field in that error.
        target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
        target.mRcvMessagePersonal = Utils.findRequiredViewAsType(source, R.id.rcv_messagePersonal, "field 'mRcvMessagePersonal'", RecyclerView.class);
        target.mSrlMessagePersonal = Utils.findRequiredViewAsType(source, R.id.srl_messagePersonal, "field 'mSrlMessagePersonal'", SwipeRefreshLayout.class);
        target.mEtMsg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'mEtMsg'", EditText.class);
        target.mTvClipName = Utils.findRequiredViewAsType(source, R.id.tv_clipName, "field 'mTvClipName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
        titleBackView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_sendMsg, "method 'onClick'");
        sendMsgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessagePersonalActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitleName = null;
        target.mRcvMessagePersonal = null;
        target.mSrlMessagePersonal = null;
        target.mEtMsg = null;
        target.mTvClipName = null;

        // Removing the listeners drops the anonymous classes that hold target, so the views no
        // longer reach the activity.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
        sendMsgView.setOnClickListener(null);
        sendMsgView = null;
    }
}
