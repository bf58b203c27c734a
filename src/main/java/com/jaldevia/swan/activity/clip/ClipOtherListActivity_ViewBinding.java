/*
 * Binds ClipOtherListActivity's views to its fields, routes taps on seven of them to the
 * activity's onClick, and undoes both in unbind. The constructor looks up each id under a source
 * view and stores the typed view on the target. For each clickable view it also keeps the raw View
 * in a private field, so unbind can detach the listener later. Lookups fail fast: a missing id or
 * a view of the wrong type throws during construction, and the message names the field. unbind can
 * run only once, and afterwards the target's bound fields are null.
 */
package com.jaldevia.swan.activity.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.view.RoundImageView;

public class ClipOtherListActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released, which unbind uses to reject a second call.
   */
  private ClipOtherListActivity target;

  /**
   * Each of these View fields holds one clickable view only so unbind can remove its listener; the
   * target's typed field for the same view is nulled separately.
   */
  private View viewTitleMenuLeft;

  private View viewTitleDateChoiced;

  private View viewTitleExtendCalendar;

  private View viewTitleDateToday;

  private View viewTitleMenuRight;

  private View viewMonthDialog;

  private View viewAddClip;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity layout; the content view has to be set before this runs or the required-view lookups
   * throw.
   */
  @UiThread
  public ClipOtherListActivity_ViewBinding(ClipOtherListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClipOtherListActivity_ViewBinding(final ClipOtherListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException if the id is absent, and castView throws if
    // the view is not an ImageView; the quoted text only feeds those error messages.
    view = Utils.findRequiredView(source, R.id.iv_titleMenuLeft, "field 'mIvTitleMenuLeft' and method 'onClick'");
    target.mIvTitleMenuLeft = Utils.castView(view, R.id.iv_titleMenuLeft, "field 'mIvTitleMenuLeft'", ImageView.class);
    viewTitleMenuLeft = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been released on the main thread, so a fast double tap reaches target.onClick once. All
    // seven listeners forward the tapped View itself, leaving the activity to tell them apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_titleDateChoiced, "field 'mTvTitleDateChoiced' and method 'onClick'");
    target.mTvTitleDateChoiced = Utils.castView(view, R.id.tv_titleDateChoiced, "field 'mTvTitleDateChoiced'", TextView.class);
    viewTitleDateChoiced = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_titleExtendCalendar, "field 'mIvTitleExtendCalendar' and method 'onClick'");
    target.mIvTitleExtendCalendar = Utils.castView(view, R.id.iv_titleExtendCalendar, "field 'mIvTitleExtendCalendar'", ImageView.class);
    viewTitleExtendCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_titleDateToday, "field 'mTvTitleDateToday' and method 'onClick'");
    target.mTvTitleDateToday = Utils.castView(view, R.id.tv_titleDateToday, "field 'mTvTitleDateToday'", TextView.class);
    viewTitleDateToday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_titleMenuRight, "field 'mIvTitleMenuRight' and method 'onClick'");
    target.mIvTitleMenuRight = Utils.castView(view, R.id.iv_titleMenuRight, "field 'mIvTitleMenuRight'", ImageView.class);
    viewTitleMenuRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pager gets a field but no listener, so findRequiredViewAsType does the lookup and the
    // cast in one step.
    target.mVpMonthDialog = Utils.findRequiredViewAsType(source, R.id.vp_month_dialog, "field 'mVpMonthDialog'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.ll_month_dialog, "field 'mLlMonthDialog' and method 'onClick'");
    target.mLlMonthDialog = Utils.castView(view, R.id.ll_month_dialog, "field 'mLlMonthDialog'", LinearLayout.class);
    viewMonthDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRivHeadPortrait = Utils.findRequiredViewAsType(source, R.id.riv_head_portrait, "field 'mRivHeadPortrait'", RoundImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_clip, "field 'mIvAddClip' and method 'onClick'");
    target.mIvAddClip = Utils.castView(view, R.id.iv_add_clip, "field 'mIvAddClip'", ImageView.class);
    viewAddClip = view;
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
    // Copies target into a local before nulling the field, so the rest of the method can still
    // clear the view fields on it.
    ClipOtherListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleMenuLeft = null;
    target.mTvTitleDateChoiced = null;
    target.mIvTitleExtendCalendar = null;
    target.mTvTitleDateToday = null;
    target.mIvTitleMenuRight = null;
    target.mVpMonthDialog = null;
    target.mLlMonthDialog = null;
    target.mRivHeadPortrait = null;
    target.mTvName = null;
    target.mIvAddClip = null;

    // Removing each listener matters because the anonymous listeners capture target; left
    // attached, a view that outlives the activity would keep the activity reachable.
    viewTitleMenuLeft.setOnClickListener(null);
    viewTitleMenuLeft = null;
    viewTitleDateChoiced.setOnClickListener(null);
    viewTitleDateChoiced = null;
    viewTitleExtendCalendar.setOnClickListener(null);
    viewTitleExtendCalendar = null;
    viewTitleDateToday.setOnClickListener(null);
    viewTitleDateToday = null;
    viewTitleMenuRight.setOnClickListener(null);
    viewTitleMenuRight = null;
    viewMonthDialog.setOnClickListener(null);
    viewMonthDialog = null;
    viewAddClip.setOnClickListener(null);
    viewAddClip = null;
  }
}
