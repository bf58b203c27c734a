/*
 * Binds ContactListFragment's annotated fields to views found in the inflated layout. The
 * constructor looks up each id, casts it and stores it on the fragment. For the three clickable
 * views it also adds a DebouncingOnClickListener that forwards to the fragment's onClick. unbind
 * nulls those fields, detaches the listeners and may run only once.
 */
package com.jaldevia.swan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View titleLeftView;

  private View titleRightView;

  private View searchContactView;

  @UiThread
  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_title_left, "field 'mIvTitleLeft' and method 'onClick'");
    target.mIvTitleLeft = Utils.castView(view, R.id.iv_title_left, "field 'mIvTitleLeft'", ImageView.class);
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitleMid = Utils.findRequiredViewAsType(source, R.id.tv_title_mid, "field 'mTvTitleMid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_right, "field 'mIvTitleRight' and method 'onClick'");
    target.mIvTitleRight = Utils.castView(view, R.id.iv_title_right, "field 'mIvTitleRight'", ImageView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search_contact, "field 'mLlSearchContact' and method 'onClick'");
    target.mLlSearchContact = Utils.castView(view, R.id.ll_search_contact, "field 'mLlSearchContact'", LinearLayout.class);
    searchContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLvContact = Utils.findRequiredViewAsType(source, R.id.lv_contact, "field 'mLvContact'", ListView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeLayout'", VerticalSwipeRefreshLayout.class);
    target.mTvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
    target.contactSideBar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'contactSideBar'", SideBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleLeft = null;
    target.mTvTitleMid = null;
    target.mIvTitleRight = null;
    target.mLlSearchContact = null;
    target.mLvContact = null;
    target.mSwipeLayout = null;
    target.mTvContact = null;
    target.contactSideBar = null;

    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    searchContactView.setOnClickListener(null);
    searchContactView = null;
  }
}
