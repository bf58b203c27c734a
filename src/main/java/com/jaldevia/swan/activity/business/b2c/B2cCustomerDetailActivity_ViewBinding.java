/*
 * Binds the customer detail screen's views into the activity's fields by resource id and sends
 * clicks on five of them to the activity's one onClick method. The constructor finds each view
 * under the given root, casts it to the field's type and stores it on the target. Views that take
 * a click listener are also kept in this object's own fields, so unbind can detach their listeners
 * later. unbind may run only once: it clears the target reference first and throws on any later
 * call.
 */
package com.jaldevia.swan.activity.business.b2c;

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

public class B2cCustomerDetailActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: it is non-null from construction until unbind, and null afterwards.
   */
  private B2cCustomerDetailActivity target;

  /**
   * This field and the four like it below hold the clickable views only so unbind can remove their
   * listeners; the target's own fields are nulled before that happens.
   */
  private View titleBackView;

  private View titleSaveView;

  private View memberManagementView;

  private View titleRightDotView;

  private View createClueView;

  @UiThread
  public B2cCustomerDetailActivity_ViewBinding(B2cCustomerDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cCustomerDetailActivity_ViewBinding(final B2cCustomerDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    // castView throws if the found view is not an ImageView, so a layout and field type that
    // disagree fail here at bind time.
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    titleBackView = view;
    // All five clickable views forward to the same target.onClick, so that method must tell them
    // apart by the view it receives; the debouncing listener drops clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step, and nothing else keeps a
    // reference to them.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_titleRightDot, "field 'mIvTitleRightDot' and method 'onClick'");
    target.mIvTitleRightDot = Utils.castView(view, R.id.iv_titleRightDot, "field 'mIvTitleRightDot'", ImageView.class);
    titleRightDotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_titleSave, "field 'mTvTitleSave' and method 'onClick'");
    target.mTvTitleSave = Utils.castView(view, R.id.tv_titleSave, "field 'mTvTitleSave'", TextView.class);
    titleSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlCustomerType = Utils.findRequiredViewAsType(source, R.id.ll_customer_type, "field 'mLlCustomerType'", LinearLayout.class);
    target.mTvCustomerType = Utils.findRequiredViewAsType(source, R.id.tv_customer_type, "field 'mTvCustomerType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_create_clue, "field 'mLlCreateClue' and method 'onClick'");
    target.mLlCreateClue = Utils.castView(view, R.id.ll_create_clue, "field 'mLlCreateClue'", LinearLayout.class);
    createClueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlNewClue = Utils.findRequiredViewAsType(source, R.id.ll_new_clue, "field 'mLlNewClue'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvMobileNumber = Utils.findRequiredViewAsType(source, R.id.tv_mobile_number, "field 'mTvMobileNumber'", TextView.class);
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mTvSex'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
    target.mTvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'mTvSource'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_member_management, "field 'mTvMemberManagement' and method 'onClick'");
    target.mTvMemberManagement = Utils.castView(view, R.id.tv_member_management, "field 'mTvMemberManagement'", TextView.class);
    memberManagementView = view;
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
    B2cCustomerDetailActivity target = this.target;
    // A second unbind lands here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are, so the state reads as unbound from this point on.
    this.target = null;

    // Nulling every bound field lets the activity drop its references to views it no longer shows.
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mIvTitleRightDot = null;
    target.mTvTitleSave = null;
    target.mLlCustomerType = null;
    target.mTvCustomerType = null;
    target.mLlCreateClue = null;
    target.mLlNewClue = null;
    target.mTvName = null;
    target.mTvMobileNumber = null;
    target.mTvSex = null;
    target.mTvAddress = null;
    target.mTvEmail = null;
    target.mTvSource = null;
    target.mTvMemberManagement = null;

    // The listeners are anonymous classes that capture target, so removing them stops the views
    // from keeping the activity reachable.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleSaveView.setOnClickListener(null);
    titleSaveView = null;
    memberManagementView.setOnClickListener(null);
    memberManagementView = null;
    titleRightDotView.setOnClickListener(null);
    titleRightDotView = null;
    createClueView.setOnClickListener(null);
    createClueView = null;
  }
}
