/*
 * Binds the views of AddressSelectActivity's layout into its fields and routes the clicks of four
 * of them to its onClick. The constructor looks up each view under the given root and fails at
 * once if one is missing or has the wrong type. unbind later nulls every field and detaches the
 * four listeners. The calls must come in that order, and unbind may run only once, since a second
 * call throws.
 */
package com.jaldevia.swan.activity.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;

/**
 * Binds the {@code @BindView} fields of {@link AddressSelectActivity} and its {@code @OnClick} handler.
 */
public class AddressSelectActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private AddressSelectActivity target;

  /**
   * The four clickable views are kept so unbind can remove their listeners after the activity's
   * own fields have been cleared.
   */
  private View ivLocationOffsetView;

  private View ivSwitchCityListView;

  private View ivTitleBackView;

  private View tvCurrentCityView;


  @UiThread
  public AddressSelectActivity_ViewBinding(AddressSelectActivity target) {
    // Uses the window's decor view as the root, so every id must be found somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressSelectActivity_ViewBinding(final AddressSelectActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent; the quoted text names the field in that error. The AsType form
    // also checks the view's class.
    target.mFlCityList = Utils.findRequiredViewAsType(source, R.id.fl_cityList, "field 'mFlCityList'", FrameLayout.class);
    target.mIncludeCityList = Utils.findRequiredViewAsType(source, R.id.include_cityList, "field 'mIncludeCityList'", LinearLayout.class);
    target.mIncludeMapview = Utils.findRequiredViewAsType(source, R.id.include_mapview, "field 'mIncludeMapview'", LinearLayout.class);
    target.mIncludeSearchResult = Utils.findRequiredViewAsType(source, R.id.include_searchResult, "field 'mIncludeSearchResult'", LinearLayout.class);
    target.mIvCenterTag = Utils.findRequiredViewAsType(source, R.id.iv_centerTag, "field 'mIvCenterTag'", ImageView.class);
    target.mIvLocationAccurate = Utils.findRequiredViewAsType(source, R.id.iv_locationAccurate, "field 'mIvLocationAccurate'", ImageView.class);
    // Clickable views are looked up first and cast in a separate step, so the error text can name
    // both the field and the onClick method that depends on it.
    view = Utils.findRequiredView(source, R.id.iv_locationOffset, "field 'mIvLocationOffset' and method 'onClick'");
    target.mIvLocationOffset = Utils.castView(view, R.id.iv_locationOffset, "field 'mIvLocationOffset'", ImageView.class);
    ivLocationOffsetView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so rapid taps reach onClick once. Each of the four handlers passes the clicked
    // view, and onClick branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switchCityList, "field 'mIvSwitchCityList' and method 'onClick'");
    target.mIvSwitchCityList = Utils.castView(view, R.id.iv_switchCityList, "field 'mIvSwitchCityList'", ImageView.class);
    ivSwitchCityListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_titleBack, "field 'mIvTitleBack' and method 'onClick'");
    target.mIvTitleBack = Utils.castView(view, R.id.iv_titleBack, "field 'mIvTitleBack'", ImageView.class);
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlLocationAddress = Utils.findRequiredViewAsType(source, R.id.ll_locationAddress, "field 'mLlLocationAddress'", LinearLayout.class);
    target.mLlLocationCity = Utils.findRequiredViewAsType(source, R.id.ll_locationCity, "field 'mLlLocationCity'", LinearLayout.class);
    // The map view is bound like the other fields; nothing here drives its lifecycle.
    target.mMapViewGd = Utils.findRequiredViewAsType(source, R.id.mapView_gd, "field 'mMapViewGd'", MapView.class);
    target.mRlvCity = Utils.findRequiredViewAsType(source, R.id.rlv_city, "field 'mRlvCity'", RecyclerView.class);
    target.mRlvSearchResult = Utils.findRequiredViewAsType(source, R.id.rlv_searchResult, "field 'mRlvSearchResult'", RecyclerView.class);
    target.mRlvSearchResultMapView = Utils.findRequiredViewAsType(source, R.id.rlv_searchResultMapView, "field 'mRlvSearchResultMapView'", RecyclerView.class);
    target.mSearchInput = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearchInput'", CustomEditText.class);
    target.mSidebarAddress = Utils.findRequiredViewAsType(source, R.id.sidebar_address, "field 'mSidebarAddress'", SideBar.class);
    view = Utils.findRequiredView(source, R.id.tv_currentCity, "field 'mTvCurrentCity' and method 'onClick'");
    target.mTvCurrentCity = Utils.castView(view, R.id.tv_currentCity, "field 'mTvCurrentCity'", TextView.class);
    tvCurrentCityView = view;
    // The current-city label is the only TextView among the four clickable views; the other three
    // are images.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCurrentLocationCity = Utils.findRequiredViewAsType(source, R.id.tv_currentLocationCity, "field 'mTvCurrentLocationCity'", TextView.class);
    target.mTvCurrentLocationName = Utils.findRequiredViewAsType(source, R.id.tv_currentLocationName, "field 'mTvCurrentLocationName'", TextView.class);
    target.mTvCurrentLocationStreet = Utils.findRequiredViewAsType(source, R.id.tv_currentLocationStreet, "field 'mTvCurrentLocationStreet'", TextView.class);
    target.mTvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the field can be cleared before the target's fields are reset.
    AddressSelectActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlCityList = null;
    target.mIncludeCityList = null;
    target.mIncludeMapview = null;
    target.mIncludeSearchResult = null;
    target.mIvCenterTag = null;
    target.mIvLocationAccurate = null;
    target.mIvLocationOffset = null;
    target.mIvSwitchCityList = null;
    target.mIvTitleBack = null;
    target.mLlLocationAddress = null;
    target.mLlLocationCity = null;
    target.mMapViewGd = null;
    target.mRlvCity = null;
    target.mRlvSearchResult = null;
    target.mRlvSearchResultMapView = null;
    target.mSearchInput = null;
    target.mSidebarAddress = null;
    target.mTvCurrentCity = null;
    target.mTvCurrentLocationCity = null;
    target.mTvCurrentLocationName = null;
    target.mTvCurrentLocationStreet = null;
    target.mTvSideBarHint = null;

    // Listeners are removed through the kept views, because the activity's fields were already
    // nulled above.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    ivLocationOffsetView.setOnClickListener(null);
    ivLocationOffsetView = null;
    ivSwitchCityListView.setOnClickListener(null);
    ivSwitchCityListView = null;
    tvCurrentCityView.setOnClickListener(null);
    tvCurrentCityView = null;
  }
}
