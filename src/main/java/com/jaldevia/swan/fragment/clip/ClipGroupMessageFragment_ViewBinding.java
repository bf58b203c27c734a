/*
 * Binds the message fragment's input field, list and refresh layout, and sends taps on the send
 * icon to the fragment's onClick. Only the send icon's View is kept, since it alone has a listener
 * to detach. unbind clears the three fields and that listener, and throws if called twice.
 */
package com.jaldevia.swan.fragment.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipGroupMessageFragment_ViewBinding implements Unbinder {
  private ClipGroupMessageFragment target;

  /**
   * Kept so unbind can remove the send icon's listener.
   */
  private View viewIvSendMsg;

  @UiThread
  public ClipGroupMessageFragment_ViewBinding(final ClipGroupMessageFragment target,
      View source) {
    this.target = target;

    View view;
    target.mEtMsg = Utils.findRequiredViewAsType(source, R.id.et_msg, "field 'mEtMsg'", EditText.class);
    target.mRcvMessageGroup = Utils.findRequiredViewAsType(source, R.id.rcv_messageGroup, "field 'mRcvMessageGroup'", RecyclerView.class);
    target.mSrlMessageGroup = Utils.findRequiredViewAsType(source, R.id.srl_messageGroup, "field 'mSrlMessageGroup'", SwipeRefreshLayout.class);
    // The send icon has no field on the fragment; it is looked up only to attach the click
    // handler, so the lookup message names just the method.
    view = Utils.findRequiredView(source, R.id.iv_sendMsg, "method 'onClick'");
    viewIvSendMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes on the tapped view so onClick's switch can match its id.
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipGroupMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMsg = null;
    target.mRcvMessageGroup = null;
    target.mSrlMessageGroup = null;

    viewIvSendMsg.setOnClickListener(null);
    viewIvSendMsg = null;
  }
}
