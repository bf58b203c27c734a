/*
 * Binds ClipResultJoinerActivity's title bar, search box and list views to its fields, and routes
 * taps on the back icon and the save text to the activity's onClick. Only those two clickable
 * views are also kept here, so unbind can strip their listeners after nulling all six fields; a
 * second unbind throws.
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

import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;

public class ClipResultJoinerActivity_ViewBinding implements Unbinder {
  private ClipResultJoinerActivity target;

  private View viewTitleBack;

  private View viewTitleSave2;

  @UiThread
  public ClipResultJoinerActivity_ViewBinding(ClipResultJoinerActivity target) {
    // Searches from the window's decor view, so the layout must already be set; a missing id
    // throws during construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClipResultJoinerActivity_ViewBinding(final ClipResultJoinerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    viewTitleBack = view;
    // The debounced listener hands the tapped view to onClick, whose switch picks back or save by
    // its id; a second tap that arrives before the first is released is dropped.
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
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mRcvData = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'mRcvData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipResultJoinerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvTitleBack = null;
    target.mTvTitleName = null;
    target.mTvTitleSave2 = null;
    target.mTitleLayout = null;
    target.mSearchInput = null;
    target.mRcvData = null;

    // Detaching the listeners drops the reference to the activity that each listener captured.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleSave2.setOnClickListener(null);
    viewTitleSave2 = null;
  }
}
