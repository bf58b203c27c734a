/*
 * Connects an AddressCompletedActivity to its layout: the constructor finds each required view
 * under a root view and stores it, typed, in the activity's fields, and wires the title back arrow
 * to the activity's onClick. unbind nulls those fields and detaches the listener. The constructor
 * must run on the UI thread once the layout exists, and unbind may be called at most once.
 */
package com.jaldevia.swan.activity.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.view.CustomNetworkImageView;

public class AddressCompletedActivity_ViewBinding implements Unbinder {
  private AddressCompletedActivity target;

  private View viewTitleBack;

  @UiThread
  public AddressCompletedActivity_ViewBinding(AddressCompletedActivity target) {
    // Searches the whole window's decor view for the ids below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressCompletedActivity_ViewBinding(final AddressCompletedActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the error text.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    target.mTvCompleteStreet = Utils.findRequiredViewAsType(source, R.id.tv_completeStreet, "field 'mTvCompleteStreet'", TextView.class);
    target.mTvCompleteAddress = Utils.findRequiredViewAsType(source, R.id.tv_completeAddress, "field 'mTvCompleteAddress'", TextView.class);
    target.mMapviewComplete = Utils.findRequiredViewAsType(source, R.id.mapview_complete, "field 'mMapviewComplete'", MapView.class);
    target.mTvCompletedDate = Utils.findRequiredViewAsType(source, R.id.tv_completedDate, "field 'mTvCompletedDate'", TextView.class);
    target.mTvCompletedPerson = Utils.findRequiredViewAsType(source, R.id.tv_completedPerson, "field 'mTvCompletedPerson'", TextView.class);
    target.mLlPicture = Utils.findRequiredViewAsType(source, R.id.ll_picture, "field 'mLlPicture'", LinearLayout.class);
    target.mCivPicture = Utils.findRequiredViewAsType(source, R.id.civ_picture, "field 'mCivPicture'", CustomNetworkImageView.class);
    // Only the back arrow gets a listener; viewTitleBack holds it so unbind can remove it, and the
    // debouncing wrapper drops repeat taps that arrive before the first is handled.
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "method 'onClick'");
    viewTitleBack = view;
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
    AddressCompletedActivity target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleName = null;
    target.mTvCompleteStreet = null;
    target.mTvCompleteAddress = null;
    target.mMapviewComplete = null;
    target.mTvCompletedDate = null;
    target.mTvCompletedPerson = null;
    target.mLlPicture = null;
    target.mCivPicture = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
