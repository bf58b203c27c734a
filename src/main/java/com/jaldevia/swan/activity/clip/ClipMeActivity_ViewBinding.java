/*
 * Binds ClipMeActivity's title views, tab indicator and pager from a root view, and routes the add
 * and back buttons to the activity's onClick. unbind clears all of it once.
 */
package com.jaldevia.swan.activity.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.jaldevia.swan.R;

public class ClipMeActivity_ViewBinding implements Unbinder {
  private ClipMeActivity target;

  /**
   * Kept so that unbind can remove the add button's listener.
   */
  private View titleRightAddView;

  /**
   * The back view has no activity field, so this is the only reference used to detach its
   * listener.
   */
  private View titleBackView;

  @UiThread
  public ClipMeActivity_ViewBinding(ClipMeActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClipMeActivity_ViewBinding(final ClipMeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is missing from the source or has another type, and the
    // message names the field.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    target.mTvTitleSave = Utils.findRequiredViewAsType(source, R.id.tv_titleSave, "field 'mTvTitleSave'", TextView.class);
    target.mIvTitleRightDot = Utils
        .findRequiredViewAsType(source, R.id.iv_titleRightDot, "field 'mIvTitleRightDot'", ImageView.class);
    view = Utils
        .findRequiredView(source, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd' and method 'onClick'");
    target.mIvTitleRightAdd = Utils
        .castView(view, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd'", ImageView.class);
    titleRightAddView = view;
    // Debounced: a click arriving while the previous one is still pending is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mFivScheduleMe = Utils
        .findRequiredViewAsType(source, R.id.fiv_scheduleMe, "field 'mFivScheduleMe'", FixedIndicatorView.class);
    target.mViewpagerScheduleMe = Utils
        .findRequiredViewAsType(source, R.id.viewpager_scheduleMe, "field 'mViewpagerScheduleMe'", ViewPager.class);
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
    ClipMeActivity target = this.target;
    // A second call throws because the first one cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTitleName = null;
    target.mTvTitleSave = null;
    target.mIvTitleRightDot = null;
    target.mIvTitleRightAdd = null;
    target.mFivScheduleMe = null;
    target.mViewpagerScheduleMe = null;

    // Detaching the listeners releases the anonymous classes' hold on the activity.
    titleRightAddView.setOnClickListener(null);
    titleRightAddView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
