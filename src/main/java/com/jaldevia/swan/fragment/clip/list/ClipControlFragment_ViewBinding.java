/*
 * Connects the fragment's annotated fields to views found in the inflated source view and routes
 * seven of them to the fragment's onClick. Each clickable view is also kept in a field of its own
 * so unbind can detach its listener. unbind must run at most once: it clears the fragment's view
 * fields and the listeners, then drops its own references.
 */
package com.jaldevia.swan.fragment.clip.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipControlFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a second unbind finds it null and throws.
   */
  private ClipControlFragment target;

  /**
   * Each clickable view is kept here solely so unbind can remove its listener and release it.
   */
  private View titleMenuLeftView;

  private View titleDateChoicedView;

  private View titleExtendCalendarView;

  private View titleDateTodayView;

  private View titleMenuRightView;

  private View monthLayoutView;

  private View addClipView;

  /**
   * Clickable views get a DebouncingOnClickListener forwarding to target.onClick, which ignores
   * repeat taps arriving in quick succession; the other views are only assigned to their fields.
   */
  @UiThread
  public ClipControlFragment_ViewBinding(final ClipControlFragment target, View source) {
    this.target = target;

    View view;
    // The descriptive text names the field and method, so a lookup failure can report which
    // binding it belongs to.
    view = Utils.findRequiredView(source, R.id.iv_titleMenuLeft, "field 'mIvTitleMenuLeft' and method 'onClick'");
    target.mIvTitleMenuLeft = Utils.castView(view, R.id.iv_titleMenuLeft, "field 'mIvTitleMenuLeft'", ImageView.class);
    titleMenuLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_titleDateChoiced, "field 'mTvTitleDateChoiced' and method 'onClick'");
    target.mTvTitleDateChoiced = Utils.castView(view, R.id.tv_titleDateChoiced, "field 'mTvTitleDateChoiced'", TextView.class);
    titleDateChoicedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_titleExtendCalendar, "field 'mIvTitleExtendCalendar' and method 'onClick'");
    target.mIvTitleExtendCalendar = Utils.castView(view, R.id.iv_titleExtendCalendar, "field 'mIvTitleExtendCalendar'", ImageView.class);
    titleExtendCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_titleDateToday, "field 'mTvTitleDateToday' and method 'onClick'");
    target.mTvTitleDateToday = Utils.castView(view, R.id.tv_titleDateToday, "field 'mTvTitleDateToday'", TextView.class);
    titleDateTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_titleMenuRight, "field 'mIvTitleMenuRight' and method 'onClick'");
    target.mIvTitleMenuRight = Utils.castView(view, R.id.iv_titleMenuRight, "field 'mIvTitleMenuRight'", ImageView.class);
    titleMenuRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These four views take no clicks, so the fragment keeps only the field and no listener
    // reference is stored.
    target.mRlTitleClipList = Utils.findRequiredViewAsType(source, R.id.rl_titleClipList, "field 'mRlTitleClipList'", RelativeLayout.class);
    target.mFlCalendar = Utils.findRequiredViewAsType(source, R.id.fl_calendar, "field 'mFlCalendar'", FrameLayout.class);
    target.mVpMonth = Utils.findRequiredViewAsType(source, R.id.vp_month, "field 'mVpMonth'", ViewPager.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.ll_month, "field 'mLlMonth' and method 'onClick'");
    target.mLlMonth = Utils.castView(view, R.id.ll_month, "field 'mLlMonth'", LinearLayout.class);
    monthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_addClip, "field 'mIvAddClip' and method 'onClick'");
    target.mIvAddClip = Utils.castView(view, R.id.iv_addClip, "field 'mIvAddClip'", ImageView.class);
    addClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The draft icon is bound without a listener here; the fragment attaches its own click handler
    // in afterInitData.
    target.mCountDraft = Utils.findRequiredViewAsType(source, R.id.iv_count_draft, "field 'mCountDraft'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipControlFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields keeps it from holding the destroyed view hierarchy.
    target.mIvTitleMenuLeft = null;
    target.mTvTitleDateChoiced = null;
    target.mIvTitleExtendCalendar = null;
    target.mTvTitleDateToday = null;
    target.mIvTitleMenuRight = null;
    target.mRlTitleClipList = null;
    target.mFlCalendar = null;
    target.mVpMonth = null;
    target.mCardView = null;
    target.mLlMonth = null;
    target.mIvAddClip = null;
    target.mCountDraft = null;

    // Removing each listener drops the listener's reference to the fragment, so a retained view
    // cannot keep the fragment alive.
    titleMenuLeftView.setOnClickListener(null);
    titleMenuLeftView = null;
    titleDateChoicedView.setOnClickListener(null);
    titleDateChoicedView = null;
    titleExtendCalendarView.setOnClickListener(null);
    titleExtendCalendarView = null;
    titleDateTodayView.setOnClickListener(null);
    titleDateTodayView = null;
    titleMenuRightView.setOnClickListener(null);
    titleMenuRightView = null;
    monthLayoutView.setOnClickListener(null);
    monthLayoutView = null;
    addClipView.setOnClickListener(null);
    addClipView = null;
  }
}
