/*
 * Connects a ClipGroupDetailActivity to its layout. Each annotated field is filled by looking up
 * its view id in a root view and checking its type, and four clickable views are wired to the
 * activity's single onClick. The clickable views are also kept here so that unbind can later
 * detach their listeners and clear every field it set. After unbind the binding cannot be used
 * again.
 */
package com.jaldevia.swan.activity.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.jaldevia.swan.R;

public class ClipGroupDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private ClipGroupDetailActivity target;

  /**
   * Views with click listeners are held separately because some, like the back button, have no
   * field on the activity to reach them through.
   */
  private View titleRightDotView;

  private View editView;

  private View invitationView;

  private View titleBackView;

  @UiThread
  public ClipGroupDetailActivity_ViewBinding(ClipGroupDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClipGroupDetailActivity_ViewBinding(final ClipGroupDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the source view or the view has the
    // wrong type, and the message names the field.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils
        .findRequiredView(source, R.id.iv_titleRightDot, "field 'mIvTitleRightDot' and method 'onClick'");
    target.mIvTitleRightDot = Utils
        .castView(view, R.id.iv_titleRightDot, "field 'mIvTitleRightDot'", ImageView.class);
    titleRightDotView = view;
    // The debouncing listener drops a click that arrives while the previous one is still pending.
    // It then hands the view to onClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'mTvEdit' and method 'onClick'");
    target.mTvEdit = Utils.castView(view, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mViewMessage = Utils.findRequiredView(source, R.id.view_message, "field 'mViewMessage'");
    target.mFivCliGroupDetail = Utils
        .findRequiredViewAsType(source, R.id.fiv_cliGroupDetail, "field 'mFivCliGroupDetail'", FixedIndicatorView.class);
    target.mViewpagerCliGroup = Utils
        .findRequiredViewAsType(source, R.id.viewpager_cliGroup, "field 'mViewpagerCliGroup'", ViewPager.class);
    target.mWvInvitation = Utils.findRequiredViewAsType(source, R.id.wv_invitation, "field 'mWvInvitation'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iv_invitation, "field 'mIvInvitation' and method 'onClick'");
    target.mIvInvitation = Utils
        .castView(view, R.id.iv_invitation, "field 'mIvInvitation'", ImageView.class);
    invitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The back button is only wired for clicks; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    titleBackView = view;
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
    // Read into a local before clearing, so the activity's fields can still be nulled afterwards.
    ClipGroupDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTitleName = null;
    target.mIvTitleRightDot = null;
    target.mTvEdit = null;
    target.mViewMessage = null;
    target.mFivCliGroupDetail = null;
    target.mViewpagerCliGroup = null;
    target.mWvInvitation = null;
    target.mIvInvitation = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity.
    titleRightDotView.setOnClickListener(null);
    titleRightDotView = null;
    editView.setOnClickListener(null);
    editView = null;
    invitationView.setOnClickListener(null);
    invitationView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
