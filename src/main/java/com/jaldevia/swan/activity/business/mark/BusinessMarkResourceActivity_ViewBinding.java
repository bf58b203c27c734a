/*
 * Binds the resource-approval activity's title text, tab indicator and pager to their layout
 * views, and sends clicks on the back icon to the activity's onClick. unbind may be called once.
 * It nulls those three fields and detaches the back-icon listener.
 */
package com.jaldevia.swan.activity.business.mark;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.jaldevia.swan.R;

public class BusinessMarkResourceActivity_ViewBinding implements Unbinder {
  private BusinessMarkResourceActivity target;

  private View titleBackView;

  @UiThread
  public BusinessMarkResourceActivity_ViewBinding(BusinessMarkResourceActivity target) {
    // The root is the decor view, so lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BusinessMarkResourceActivity_ViewBinding(final BusinessMarkResourceActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    target.mFivView = Utils.findRequiredViewAsType(source, R.id.fiv_view, "field 'mFivView'", FixedIndicatorView.class);
    target.mViewpagerView = Utils.findRequiredViewAsType(source, R.id.viewpager_view, "field 'mViewpagerView'", ViewPager.class);
    // The back icon needs only a click listener and has no field on the activity, so the view is
    // kept here only for unbind.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    titleBackView = view;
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
    BusinessMarkResourceActivity target = this.target;
    // A second unbind fails here rather than running on nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleName = null;
    target.mFivView = null;
    target.mViewpagerView = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
