/*
 * Connects an AddressCompleteActivity to its layout: the constructor looks up each required view
 * under a root view, stores typed references in the activity's fields, and routes clicks on six of
 * them to the activity's single onClick, while unbind reverses all of it. Every view that gets a
 * listener is also kept in this object's own fields, so unbind can detach its listener even when,
 * as with the title back arrow, the activity has no field for it. The constructor must run on the
 * UI thread after the layout exists, and unbind may be called at most once.
 */
package com.jaldevia.swan.activity.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.view.CustomNetworkImageView;

public class AddressCompleteActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which also marks this binding as already
   * cleared.
   */
  private AddressCompleteActivity target;

  private View viewConfirmComplete;

  private View viewLocationOffset;

  private View viewEmptyPicture;

  private View viewDelete;

  private View viewPicture;

  private View viewTitleBack;

  @UiThread
  public AddressCompleteActivity_ViewBinding(AddressCompleteActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressCompleteActivity_ViewBinding(final AddressCompleteActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given type, and
    // the quoted text names the field or method in that error.
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'mTvTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirmComplete, "field 'mBtnConfirmComplete' and method 'onClick'");
    target.mBtnConfirmComplete = Utils.castView(view, R.id.btn_confirmComplete, "field 'mBtnConfirmComplete'", Button.class);
    viewConfirmComplete = view;
    // The debouncing listener drops repeat taps that arrive before the first one has been handled,
    // so a quick double tap on confirm reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCompleteStreet = Utils.findRequiredViewAsType(source, R.id.tv_completeStreet, "field 'mTvCompleteStreet'", TextView.class);
    target.mTvCompleteAddress = Utils.findRequiredViewAsType(source, R.id.tv_completeAddress, "field 'mTvCompleteAddress'", TextView.class);
    target.mMapviewComplete = Utils.findRequiredViewAsType(source, R.id.mapview_complete, "field 'mMapviewComplete'", MapView.class);
    view = Utils.findRequiredView(source, R.id.iv_locationOffset, "field 'mIvLocationOffset' and method 'onClick'");
    target.mIvLocationOffset = Utils.castView(view, R.id.iv_locationOffset, "field 'mIvLocationOffset'", ImageView.class);
    viewLocationOffset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvLocationAccurate = Utils.findRequiredViewAsType(source, R.id.iv_locationAccurate, "field 'mIvLocationAccurate'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_empty_picture, "field 'mIvEmptyPicture' and method 'onClick'");
    target.mIvEmptyPicture = Utils.castView(view, R.id.iv_empty_picture, "field 'mIvEmptyPicture'", ImageView.class);
    viewEmptyPicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_picture, "field 'mCivPicture' and method 'onClick'");
    target.mCivPicture = Utils.castView(view, R.id.civ_picture, "field 'mCivPicture'", CustomNetworkImageView.class);
    viewPicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete' and method 'onClick'");
    target.mIvDelete = Utils.castView(view, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back arrow is only wired to onClick and fills no activity field, yet viewTitleBack still
    // keeps it so unbind can clear its listener.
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
    AddressCompleteActivity target = this.target;
    // A second unbind fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields drops its references to the view tree, so those fields
    // read null after unbind.
    target.mTvTitleName = null;
    target.mBtnConfirmComplete = null;
    target.mTvCompleteStreet = null;
    target.mTvCompleteAddress = null;
    target.mMapviewComplete = null;
    target.mIvLocationOffset = null;
    target.mIvLocationAccurate = null;
    target.mIvEmptyPicture = null;
    target.mCivPicture = null;
    target.mIvDelete = null;

    // Removing the listeners means the stored views no longer reach the activity through the
    // anonymous listener classes.
    viewConfirmComplete.setOnClickListener(null);
    viewConfirmComplete = null;
    viewLocationOffset.setOnClickListener(null);
    viewLocationOffset = null;
    viewEmptyPicture.setOnClickListener(null);
    viewEmptyPicture = null;
    viewPicture.setOnClickListener(null);
    viewPicture = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
