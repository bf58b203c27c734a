/*
 * Binds the detail fragment's layout views to its fields and routes taps on five of them to the
 * fragment's single onClick handler; unbind undoes all of it. The constructor looks each id up
 * under the given source view and checks its type. For each clickable view it also keeps the found
 * View in a field of its own, so unbind can later take the listener off again. unbind must follow
 * construction exactly once: it nulls every field it set, so the fragment must not use those
 * fields afterwards, and a second call finds target already null and throws.
 */
package com.jaldevia.swan.fragment.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipGroupDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled; set by the constructor and nulled by unbind, which treats null as
   * the sign that bindings were already cleared.
   */
  private ClipGroupDetailFragment target;

  /**
   * Kept only so unbind can remove the reject view's click listener; the four View fields below
   * serve the same purpose for their views.
   */
  private View viewTvReject;

  private View viewTvAccept;

  private View viewTvSendMessage;

  private View viewLlCompleteNew;

  private View viewLlSignIn;

  @UiThread
  public ClipGroupDetailFragment_ViewBinding(final ClipGroupDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mLlRejectAccept = Utils.findRequiredViewAsType(source, R.id.ll_reject_accept,
        "field 'mLlRejectAccept'", LinearLayout.class);
    // Clickable views are fetched untyped first, so the same View can both be cast into the
    // fragment field and receive the listener.
    view = Utils.findRequiredView(source, R.id.tv_reject, "field 'mTvReject' and method 'onClick'");
    target.mTvReject = Utils.castView(view, R.id.tv_reject, "field 'mTvReject'", TextView.class);
    viewTvReject = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views share this one handler; the fragment tells them apart by the
        // view passed in as p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_accept, "field 'mTvAccept' and method 'onClick'");
    target.mTvAccept = Utils.castView(view, R.id.tv_accept, "field 'mTvAccept'", TextView.class);
    viewTvAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlSendMessage = Utils.findRequiredViewAsType(source, R.id.ll_send_message, "field 'mLlSendMessage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_send_message, "field 'mTvSendMessage' and method 'onClick'");
    target.mTvSendMessage = Utils.castView(view, R.id.tv_send_message, "field 'mTvSendMessage'", TextView.class);
    viewTvSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlCompleteConfirm = Utils.findRequiredViewAsType(source, R.id.ll_complete_confirm, "field 'mLlCompleteConfirm'", LinearLayout.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_complete_new, "field 'mLlCompleteNew' and method 'onClick'");
    target.mLlCompleteNew = Utils.castView(view, R.id.ll_complete_new, "field 'mLlCompleteNew'", LinearLayout.class);
    viewLlCompleteNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'mTvComplete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_sign_in, "field 'mLlSignIn' and method 'onClick'");
    target.mLlSignIn = Utils.castView(view, R.id.ll_sign_in, "field 'mLlSignIn'", LinearLayout.class);
    viewLlSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSignIn = Utils.findRequiredViewAsType(source, R.id.tv_sign_in, "field 'mTvSignIn'", TextView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mIvClipComplete = Utils.findRequiredViewAsType(source, R.id.iv_clip_complete, "field 'mIvClipComplete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipGroupDetailFragment target = this.target;
    // Guards against a second unbind call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the clean-up means any later unbind throws, even if the steps below
    // stop partway.
    this.target = null;

    target.mLlRejectAccept = null;
    target.mTvReject = null;
    target.mTvAccept = null;
    target.mLlSendMessage = null;
    target.mTvSendMessage = null;
    target.mLlCompleteConfirm = null;
    target.mLlBottom = null;
    target.mLlCompleteNew = null;
    target.mTvComplete = null;
    target.mLlSignIn = null;
    target.mTvSignIn = null;
    target.mLlContent = null;
    target.mIvClipComplete = null;

    // Each listener captures the fragment, so removing it stops the view from keeping the fragment
    // reachable.
    viewTvReject.setOnClickListener(null);
    viewTvReject = null;
    viewTvAccept.setOnClickListener(null);
    viewTvAccept = null;
    viewTvSendMessage.setOnClickListener(null);
    viewTvSendMessage = null;
    viewLlCompleteNew.setOnClickListener(null);
    viewLlCompleteNew = null;
    viewLlSignIn.setOnClickListener(null);
    viewLlSignIn = null;
  }
}
