/*
 * Butter Knife binding for the completed-clue list: it finds the title-left icon,
 * SwipeRefreshLayout and RecyclerView by ID and assigns them to the activity's fields. Clicks on
 * the icon go through a DebouncingOnClickListener to the activity's onClick, which drops rapid
 * repeat clicks. unbind nulls the fields and detaches the listener.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class B2cCompleteClueListActivity_ViewBinding implements Unbinder {
  private B2cCompleteClueListActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's field is nulled.
   */
  private View titleLeftView;

  @UiThread
  public B2cCompleteClueListActivity_ViewBinding(B2cCompleteClueListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cCompleteClueListActivity_ViewBinding(final B2cCompleteClueListActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the view is missing; the message names both the field and the onClick method that
    // depend on it.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'mIvTitleLeft' and method 'onClick'");
    target.mIvTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'mIvTitleLeft'", ImageView.class);
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
    target.mRvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'mRvData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2cCompleteClueListActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleLeft = null;
    target.mSrlData = null;
    target.mRvData = null;

    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
  }
}
