/*
 * Binds the search screen's back and search views, list, refresh container and empty panel from a
 * root view, and routes both clickable views to the activity's onClick. unbind reverses this once.
 */
package com.jaldevia.swan.activity.clip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;

public class ClipListSearchSecondActivity_ViewBinding implements Unbinder {
  private ClipListSearchSecondActivity target;

  /**
   * Kept so that unbind can remove the click listeners it attached.
   */
  private View backView;

  private View searchView;

  @UiThread
  public ClipListSearchSecondActivity_ViewBinding(ClipListSearchSecondActivity target) {
    // Uses the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClipListSearchSecondActivity_ViewBinding(final ClipListSearchSecondActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if iv_back is absent from the source or is not an ImageView, naming the field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onClick'");
    target.mTvSearch = Utils.castView(view, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    searchView = view;
    // Clicks reach the same onClick as the back button, which handles both ids the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    target.mXrvContent = Utils.findRequiredViewAsType(source, R.id.xrv_content, "field 'mXrvContent'", XRefreshView.class);
    target.mRlNoContent = Utils
        .findRequiredViewAsType(source, R.id.rl_no_content, "field 'mRlNoContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipListSearchSecondActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mIvBack = null;
    target.mTvSearch = null;
    target.mRvContent = null;
    target.mXrvContent = null;
    target.mRlNoContent = null;

    // Removing the listeners drops the anonymous classes' reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
