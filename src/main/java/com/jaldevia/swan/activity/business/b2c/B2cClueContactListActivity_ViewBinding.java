/*
 * Wires B2cClueContactListActivity to its layout: it finds the six annotated view fields in the
 * given root and sends clicks on back, add and the search box to the activity's onClick. The list
 * and swipe layout get no listener here; the activity configures them itself. The three clickable
 * views are kept so unbind can remove their listeners, and unbind may run only once.
 */
package com.jaldevia.swan.activity.business.b2c;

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

public class B2cClueContactListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; cleared in unbind and checked there to reject a second call.
   */
  private B2cClueContactListActivity target;

  private View viewTitleBack;

  private View viewTitleRightAdd;

  private View viewSearchInput;

  @UiThread
  public B2cClueContactListActivity_ViewBinding(B2cClueContactListActivity target) {
    // Searches the window's decor view, which exists only after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public B2cClueContactListActivity_ViewBinding(final B2cClueContactListActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws with this description if the id is missing; the cast that follows checks the type.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    // The debouncing listener drops rapid repeat taps, so one tap on add opens a single create
    // screen.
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
    view = Utils.findRequiredView(source, R.id.search_input, "field 'mSearchInput' and method 'onClick'");
    // The search box is bound as a plain TextView and used only as a button that opens the search
    // screen.
    target.mSearchInput = Utils.castView(view, R.id.search_input, "field 'mSearchInput'", TextView.class);
    viewSearchInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
    target.mSrlData = Utils.findRequiredViewAsType(source, R.id.srl_data, "field 'mSrlData'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    B2cClueContactListActivity target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mIvTitleRightAdd = null;
    target.mSearchInput = null;
    target.mRcvData = null;
    target.mSrlData = null;

    // Removing the listeners stops stale clicks reaching a finished activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleRightAdd.setOnClickListener(null);
    viewTitleRightAdd = null;
    viewSearchInput.setOnClickListener(null);
    viewSearchInput = null;
  }
}
