/*
 * Binds the contact-list screen's views to the activity's fields, and sends clicks on back, add
 * and the search box to the activity's onClick. Each view is looked up by id under a root view.
 * The three clickable views are also kept here so that unbind can detach their listeners. unbind
 * clears the target's six view fields and those listeners, and throws if it is called twice.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class B2bOpportunityContactListActivity_ViewBinding implements Unbinder {
  private B2bOpportunityContactListActivity target;

  private View viewTitleBack;

  private View viewTitleRightAdd;

  private View viewSearchInput;

  @UiThread
  public B2bOpportunityContactListActivity_ViewBinding(B2bOpportunityContactListActivity target) {
    // Binds against the window's decor view, so all ids in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2bOpportunityContactListActivity_ViewBinding(final B2bOpportunityContactListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd' and method 'onClick'");
    target.mIvTitleRightAdd = Utils.castView(view, R.id.iv_titleRightAdd, "field 'mIvTitleRightAdd'", ImageView.class);
    viewTitleRightAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The view under this id must be a CustomEditText; any other type fails the cast here with an
    // exception that names the field.
    view = Utils.findRequiredView(source, R.id.search_input, "field 'mSearchInput' and method 'onClick'");
    target.mSearchInput = Utils.castView(view, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    viewSearchInput = view;
    // The activity makes this view non-focusable, so a tap reaches this listener and opens the
    // search screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The list and the refresh layout get no listeners, so unbind only sets their fields to null.
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2bOpportunityContactListActivity target = this.target;
    // The target is set to null just below, so a repeated call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mIvTitleRightAdd = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleRightAdd.setOnClickListener(null);
    viewTitleRightAdd = null;
    viewSearchInput.setOnClickListener(null);
    viewSearchInput = null;
  }
}
