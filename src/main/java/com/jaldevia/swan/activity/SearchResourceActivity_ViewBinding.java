/*
 * Binds SearchResourceActivity's three view fields to views looked up by id, and sets them back to
 * null on unbind. The one-argument constructor searches the activity window's decor view, while
 * the two-argument one searches the root view it is given.
 */
package com.jaldevia.swan.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;

public class SearchResourceActivity_ViewBinding implements Unbinder {
  private SearchResourceActivity target;

  @UiThread
  public SearchResourceActivity_ViewBinding(SearchResourceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchResourceActivity_ViewBinding(SearchResourceActivity target, View source) {
    // The target is kept so that unbind can null the same fields later.
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted string names the
    // field in the error raised otherwise.
    target.mLlMainOrganizationList = Utils.findRequiredViewAsType(source, R.id.ll_main_organization_list, "field 'mLlMainOrganizationList'", LinearLayout.class);
    target.mIvTitleBack = Utils.findRequiredViewAsType(source, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResourceActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMainOrganizationList = null;
    target.mIvTitleBack = null;
    target.mTvTitleName = null;
  }
}
