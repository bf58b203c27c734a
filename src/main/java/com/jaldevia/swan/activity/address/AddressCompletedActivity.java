/*
 * Shows a finished check-in: who signed and when, an optional photo, and a map with the target
 * position and the point where the check-in was closed, whose address is found by reverse
 * geocoding. onCreate hands the saved state to the MapView and asks for fine-location permission.
 * On a grant, setupMap builds the map, adds markers, starts the asynchronous address query
 * answered in onRegeocodeSearched, and zooms to fit the markers; on a refusal, a dialog ends the
 * screen with RESULT_CANCELED. The NewClip read from the intent in initViews feeds both loadData's
 * text fields and setupMap's markers, and the activity's lifecycle calls are forwarded to the
 * MapView.
 */
package com.jaldevia.swan.activity.address;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.CustomNetworkImageView;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.BitmapCache;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AddressCompletedActivity extends BaseMvpActivity implements View.OnClickListener, AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Kept as the Context passed to SpUtil and the dialogs.
     */
    private Activity activity = this;

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_completeStreet)
    TextView mTvCompleteStreet;
    @BindView(R.id.tv_completeAddress)
    TextView mTvCompleteAddress;
    @BindView(R.id.mapview_complete)
    MapView mMapviewComplete;

    @BindView(R.id.tv_completedDate)
    TextView mTvCompletedDate;
    @BindView(R.id.tv_completedPerson)
    TextView mTvCompletedPerson;
    @BindView(R.id.ll_picture)
    LinearLayout mLlPicture;
    @BindView(R.id.civ_picture)
    CustomNetworkImageView mCivPicture;

    private AMap aMap;
    private Marker completeMarker;
    private GeocodeSearch geocodeSearch;
    /**
     * Completion point copied from the clip in setupMap; a zero in either coordinate counts as
     * missing.
     */
    private double closeLatitude, closeLongitude;

    /**
     * Positions that fitMarkersInView bounds: the target marker when its coordinates are valid,
     * and the completion marker when the completion point is known.
     */
    private List<Marker> markers = new ArrayList<>();
    private NewClip clip;
    private String userName;
    private String closeUserName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_completed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 此方法必须重写（地图）
        mMapviewComplete.onCreate(savedInstanceState);
        // The map is set up only from the permission callback, so without a grant no markers are
        // drawn and no address lookup happens.
        requestLocationPermission();
    }


    @Override
    protected void initViews() {
        super.initViews();
        if (getIntent() != null) {
            // Precondition: the starting intent carries a NewClip under the "params" key; clip is
            // dereferenced here, in loadData and in setupMap.
            clip = (NewClip) getIntent().getSerializableExtra("params");
            closeUserName = clip.getCloseUserName();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because this screen uses no presenter; it is filled from the intent extra,
        // the session and the geocoder.
        return null;
    }

    @Override
    protected void initView() {
        mTvTitleName.setText("已完成签到");
    }

    @Override
    protected void loadData() {
        Logger.logDebug("completed completeName: " + closeUserName + " ,isMyClip: " + clip.isMyClip() + " ,managerUser: " + SessionManager.currentUser);
        // Signer label priority: closeUserName when set; otherwise, for the user's own clip, the
        // current user's first name, then the stored login, then "我"; for anyone else's clip,
        // "未知". For example, an empty closeUserName on a clip whose isMyClip is false shows "签到人:
        // 未知".
        if (TextUtils.isEmpty(closeUserName)) {
            if (clip.isMyClip()) {
                if (SessionManager.currentUser != null && !TextUtils.isEmpty(SessionManager.currentUser.getFirstName())) {
                    setViewText(mTvCompletedPerson, "签到人: " + SessionManager.currentUser.getFirstName());
                } else {
                    if (SpUtil.getInstance(activity).getLogin() != null) {
                        setViewText(mTvCompletedPerson, "签到人: " + SpUtil.getInstance(activity).getLogin());
                    } else {
                        setViewText(mTvCompletedPerson, "签到人: 我");
                    }
                }
            } else {
                setViewText(mTvCompletedPerson, "签到人: 未知");
            }
        } else {
            setViewText(mTvCompletedPerson, "签到人: " + closeUserName);
        }
        // Sign time is shown cut to the day by CommonUtils.normalizeDateToDay.
        setViewText(mTvCompletedDate, "签到时间: " + CommonUtils.normalizeDateToDay(clip.getSignTime()));
        // The photo row appears whenever the URL is non-null, and the URL is treated as a path
        // appended to ApiUrls.baseUrl; a null URL hides the row with GONE so it takes no space.
        if (clip.getSignPhotoUrl() != null) {
            mLlPicture.setVisibility(View.VISIBLE);
            RequestQueue mQueue = SessionManager.getInstance().getRequestQueue();
            //使用requestQueue初使化imageLoader
            ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
            mCivPicture.setImageUrl(ApiUrls.baseUrl + clip.getSignPhotoUrl(), imageLoader);
        } else {
            mLlPicture.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.iv_titleBack)
    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the title back arrow is acted on here,
        // closing the screen as cancelled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }


    /**
     * 初始化AMap对象
     */
    private void setupMap() {
        // The null check makes setup run once per activity, so markers and the geocoder are not
        // created twice.
        if (aMap == null) {
            aMap = mMapviewComplete.getMap();
            //隐藏地图定位按钮
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(false);
            //隐藏地图自带缩放按钮
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setOnMarkerClickListener(this);

            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);

            // The target marker is added before the completion check, so it still appears when the
            // completion point is missing.
            addTargetMarker();

            closeLatitude = clip.getCloseLatitude();
            closeLongitude = clip.getCloseLongitude();

            // Both completion coordinates must be non-zero: latitude 39.9 with longitude 0 takes
            // the else branch, which shows the warning dialog and the 未知 text and leaves the
            // camera where it is.
            if (closeLongitude != 0 && closeLatitude != 0){
                addCompletedMarker();
                searchAddress();
                fitMarkersInView();
            }else {
                DialogUtils.showConfirmDialogWithFlag(activity, "目标位置经纬度获取失败, 无法显示原目标位置", null, false);
                showUnknownAddress();
            }
        }
    }

    public void searchAddress(){
        LatLonPoint latLonPoint = new LatLonPoint(closeLatitude, closeLongitude);
        showLoadingDialog("获取地址信息中");
        // Asks for the address within 200 metres of the point, with coordinates in the AMap
        // system; the answer arrives asynchronously in onRegeocodeSearched, which also closes the
        // loading dialog opened above.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void addTargetMarker() {
        // The target is drawn only when both coordinates are non-null and non-zero; otherwise
        // markers holds just the completion marker.
        if (clip.getLatitude() != null && clip.getLatitude() != 0.0 && clip.getLongitude() != null && clip.getLongitude() != 0.0) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(clip.getLatitude(), clip.getLongitude()))
                    .title("目标位置: " + clip.getAddress())
                    .draggable(true)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_target_position)));
            marker.showInfoWindow();

            markers.add(marker);
        }
    }

    private void addCompletedMarker() {
        completeMarker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(closeLatitude, closeLongitude))
                .title("完成位置")
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_location_position))
                .draggable(true));
        completeMarker.showInfoWindow();

        markers.add(completeMarker);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        dismissLoadingDialog();
        // 1000 is the AMap search services' success code; any other code, or a result without a
        // formatted address, falls back to 未知 after a toast.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // The formatted address fills the address_completed_position format string, and
                // the street line comes from the street-number part of the same result.
                setViewText(mTvCompleteAddress, String.format(getString(R.string.address_completed_position), regeocodeResult.getRegeocodeAddress().getFormatAddress()));
                setViewText(mTvCompleteStreet, regeocodeResult.getRegeocodeAddress().getStreetNumber().getStreet() + "");

            } else {
                showToast("地址搜索失败");
                showUnknownAddress();
            }
        } else {
            showToast("地址搜索失败");
            showUnknownAddress();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        showToast(marker.getTitle());
        // Returning false keeps the map's default marker-click handling after the toast of the
        // marker title.
        return false;
    }


    /**
     * marker到达屏幕可视区域的最佳比例尺
     */
    private void fitMarkersInView() {
        // The bounds grow to include every collected marker, and there is always at least the
        // completion marker here; with one marker the bounds shrink to a point. The 15 below is
        // the padding in pixels around the bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            builder.include(markers.get(i).getPosition());
        }
        aMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(builder.build(), 15));
    }

    private void showUnknownAddress() {
        // Shared fallback for a missing completion point and for a failed lookup.
        setViewText(mTvCompleteAddress, String.format(getString(R.string.address_completed_position), "未知"));
        setViewText(mTvCompleteStreet, "未知");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 此方法必须重写（地图）
        mMapviewComplete.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 此方法必须重写（地图）
        mMapviewComplete.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 此方法必须重写（地图）
        mMapviewComplete.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // 此方法必须重写（地图）
        mMapviewComplete.onDestroy();
        // The MapView is destroyed before the base class's onDestroy, the reverse of onCreate,
        // where super runs first.
        super.onDestroy();
    }

    /**
     * Only fine location is requested, so the callback receives true only when that permission is
     * granted.
     */
    private String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    private void requestLocationPermission() {
        new RxPermissions(this).request(locationPermissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // On refusal, both dialog choices finish with RESULT_CANCELED, and confirming
                // first opens the app's system settings page.
                if (aBoolean) {
                    setupMap();
                } else {
                    DialogUtils.showTitledConfirmDialog(
                            AddressCompletedActivity.this.mContext, "请在“设置-应用-钻时日历-权限”选项中，允许钻时日历使用您的定位权限。", "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }

                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.getAppSettingsIntent(AddressCompletedActivity.this.mContext));
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }
                            });
                }
            }
        });
    }
}
