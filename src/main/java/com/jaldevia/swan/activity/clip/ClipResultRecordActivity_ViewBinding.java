/*
 * Binds ClipResultRecordActivity's views to its fields, from the title bar through the
 * opportunity, joiner, manager, charge, problem and follow-up sections, and routes taps on ten of
 * them to the activity's onClick. Views that need a listener are looked up once, stored both on
 * the target and in a private View field here, and given a debounced listener. Plain fields are
 * looked up and cast in one call. unbind nulls all target fields, then detaches and forgets each
 * listener view, and refuses a second call. Every lookup is required, so a layout lacking any of
 * these ids fails at construction.
 */
package com.jaldevia.swan.activity.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class ClipResultRecordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  private ClipResultRecordActivity target;

  /**
   * One field per clickable view, ten in all, each kept only so unbind can reach the view and
   * remove its listener.
   */
  private View viewTitleBack;

  private View viewTitleSave2;

  private View viewOpportunity;

  private View viewAddJoiner;

  private View viewManagerRight;

  private View viewChargeRight;

  private View viewProblem;

  private View viewNextSee;

  private View viewNextEvent;

  private View viewMoreJoiner;

  @UiThread
  public ClipResultRecordActivity_ViewBinding(ClipResultRecordActivity target) {
    // Using the decor view as the root means ids are searched across the whole window, so
    // setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClipResultRecordActivity_ViewBinding(final ClipResultRecordActivity target, View source) {
    this.target = target;

    View view;
    // The title layout gets no listener, so the one-step findRequiredViewAsType is enough; a view
    // of another type makes the cast throw with the quoted field name.
    target.mRlTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mRlTitleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    // Each debounced listener forwards the tapped View to target.onClick, and a repeat tap before
    // the previous one is released is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_titleSave2, "field 'mTvTitleSave2' and method 'onClick'");
    target.mTvTitleSave2 = Utils.castView(view, R.id.tv_titleSave2, "field 'mTvTitleSave2'", TextView.class);
    viewTitleSave2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the ll_opportunity container is given a listener; the text, the icon and the delete
    // icon bound just above it get none of their own here.
    target.mTvOpportunity = Utils.findRequiredViewAsType(source, R.id.tv_opportunity, "field 'mTvOpportunity'", TextView.class);
    target.mIvOpportunity = Utils.findRequiredViewAsType(source, R.id.iv_opportunity, "field 'mIvOpportunity'", ImageView.class);
    target.mIvDelOpportunity = Utils.findRequiredViewAsType(source, R.id.iv_delOpportunity, "field 'mIvDelOpportunity'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_opportunity, "field 'mLlOpportunity' and method 'onClick'");
    target.mLlOpportunity = Utils.castView(view, R.id.ll_opportunity, "field 'mLlOpportunity'", LinearLayout.class);
    viewOpportunity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_addJoiner, "field 'mIvAddJoiner' and method 'onClick'");
    target.mIvAddJoiner = Utils.castView(view, R.id.iv_addJoiner, "field 'mIvAddJoiner'", ImageView.class);
    viewAddJoiner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlJoiner = Utils.findRequiredViewAsType(source, R.id.ll_joiner, "field 'mLlJoiner'", LinearLayout.class);
    target.mTvManagerLeft = Utils.findRequiredViewAsType(source, R.id.tv_managerLeft, "field 'mTvManagerLeft'", TextView.class);
    // In the manager and charge rows only the right-hand text is clickable; the left text, the
    // value text and the enclosing row are bound without listeners.
    view = Utils.findRequiredView(source, R.id.tv_managerRight, "field 'mTvManagerRight' and method 'onClick'");
    target.mTvManagerRight = Utils.castView(view, R.id.tv_managerRight, "field 'mTvManagerRight'", TextView.class);
    viewManagerRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvManage = Utils.findRequiredViewAsType(source, R.id.tv_manage, "field 'mTvManage'", TextView.class);
    target.mRlManager = Utils.findRequiredViewAsType(source, R.id.rl_manager, "field 'mRlManager'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.mSplitLineOne = Utils.findRequiredView(source, R.id.split_line_one, "field 'mSplitLineOne'");
    target.mTvChargeLeft = Utils.findRequiredViewAsType(source, R.id.tv_chargeLeft, "field 'mTvChargeLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_chargeRight, "field 'mTvChargeRight' and method 'onClick'");
    target.mTvChargeRight = Utils.castView(view, R.id.tv_chargeRight, "field 'mTvChargeRight'", TextView.class);
    viewChargeRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvCharge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'mTvCharge'", TextView.class);
    target.mRlCharge = Utils.findRequiredViewAsType(source, R.id.rl_charge, "field 'mRlCharge'", RelativeLayout.class);
    // The settlement, follow-action and achievement containers are bound as plain fields only.
    target.mLlActivitySettlement = Utils.findRequiredViewAsType(source, R.id.ll_activitySettlement, "field 'mLlActivitySettlement'", LinearLayout.class);
    target.mTvProblem = Utils.findRequiredViewAsType(source, R.id.tv_problem, "field 'mTvProblem'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_problem, "field 'mLlProblem' and method 'onClick'");
    target.mLlProblem = Utils.castView(view, R.id.ll_problem, "field 'mLlProblem'", LinearLayout.class);
    viewProblem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvNextSee = Utils.findRequiredViewAsType(source, R.id.tv_next_see, "field 'mTvNextSee'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_next_see, "field 'mLlNextSee' and method 'onClick'");
    target.mLlNextSee = Utils.castView(view, R.id.ll_next_see, "field 'mLlNextSee'", LinearLayout.class);
    viewNextSee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvNextEvent = Utils.findRequiredViewAsType(source, R.id.tv_next_event, "field 'mTvNextEvent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_next_event, "field 'mLlNextEvent' and method 'onClick'");
    target.mLlNextEvent = Utils.castView(view, R.id.ll_next_event, "field 'mLlNextEvent'", LinearLayout.class);
    viewNextEvent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlFollowAction = Utils.findRequiredViewAsType(source, R.id.ll_follow_action, "field 'mLlFollowAction'", LinearLayout.class);
    target.mLlAchievement = Utils.findRequiredViewAsType(source, R.id.ll_achievement, "field 'mLlAchievement'", LinearLayout.class);
    // The more-joiner container is bound separately from ll_joiner above, and only this one
    // receives clicks.
    view = Utils.findRequiredView(source, R.id.ll_moreJoiner, "field 'mLlMoreJoiner' and method 'onClick'");
    target.mLlMoreJoiner = Utils.castView(view, R.id.ll_moreJoiner, "field 'mLlMoreJoiner'", LinearLayout.class);
    viewMoreJoiner = view;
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
    // Holds the target in a local before nulling the field, so the nulling below still has the
    // instance while any later call sees null and throws.
    ClipResultRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 29 target fields are nulled, including the ones without listeners, so the activity keeps
    // no stale view references after unbind.
    target.mRlTitleLayout = null;
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mTvOpportunity = null;
    target.mIvOpportunity = null;
    target.mIvDelOpportunity = null;
    target.mLlOpportunity = null;
    target.mIvAddJoiner = null;
    target.mLlJoiner = null;
    target.mTvManagerLeft = null;
    target.mTvManagerRight = null;
    target.mTvManage = null;
    target.mRlManager = null;
    target.mSplitLineOne = null;
    target.mTvChargeLeft = null;
    target.mTvChargeRight = null;
    target.mTvCharge = null;
    target.mRlCharge = null;
    target.mLlActivitySettlement = null;
    target.mTvProblem = null;
    target.mLlProblem = null;
    target.mTvNextSee = null;
    target.mLlNextSee = null;
    target.mTvNextEvent = null;
    target.mLlNextEvent = null;
    target.mLlFollowAction = null;
    target.mLlAchievement = null;
    target.mLlMoreJoiner = null;

    // Listeners are removed before each stored view is dropped, because the anonymous listener
    // captures target, which would otherwise stay reachable from any view that outlives the
    // activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
    viewOpportunity.setOnClickListener(null);
    viewOpportunity = null;
    viewAddJoiner.setOnClickListener(null);
    viewAddJoiner = null;
    viewManagerRight.setOnClickListener(null);
    viewManagerRight = null;
    viewChargeRight.setOnClickListener(null);
    viewChargeRight = null;
    viewProblem.setOnClickListener(null);
    viewProblem = null;
    viewNextSee.setOnClickListener(null);
    viewNextSee = null;
    viewNextEvent.setOnClickListener(null);
    viewNextEvent = null;
    viewMoreJoiner.setOnClickListener(null);
    viewMoreJoiner = null;
  }
}
