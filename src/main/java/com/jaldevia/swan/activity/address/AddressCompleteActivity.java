/*
 * Completes a sign-in for the schedule entry (NewClip) passed in the "params" extra. After fine
 * location permission is granted it sets up a 2D map, takes one location fix, and shows target and
 * current-position markers; the user may also attach a photo from the camera or gallery. On
 * confirm the clip gets the fix coordinates, sign time, addresses and an optional uploaded photo
 * path. If "fromEdit" is set, the updated clip goes straight back to the caller with RESULT_OK.
 * Otherwise it is flagged as signed and posted with ApiRequests.createClip, and the server's copy
 * is returned.
 */
package com.jaldevia.swan.activity.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.ClipExportContract;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ClipPresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.FileUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.CustomNetworkImageView;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*签到界面*/
public class AddressCompleteActivity extends BaseMvpActivity implements  View.OnClickListener,
        AMapLocationListener, AMap.OnCameraChangeListener,
        LocationSource, ClipExportContract.View2 {

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.civ_picture)
    CustomNetworkImageView mCivPicture;
    @BindView(R.id.tv_completeAddress)
    TextView mTvCompleteAddress;
    @BindView(R.id.tv_completeStreet)
    TextView mTvCompleteStreet;
    @BindView(R.id.mapview_complete)
    MapView mMapviewComplete;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.iv_empty_picture)
    ImageView mIvEmptyPicture;
    @BindView(R.id.btn_confirmComplete)
    Button mBtnConfirmComplete;
    @BindView(R.id.iv_locationOffset)
    ImageView mIvLocationOffset;
    @BindView(R.id.iv_locationAccurate)
    ImageView mIvLocationAccurate;

    /**
     * Read from the intent in initViews, filled in on confirm, and replaced by the server's or
     * presenter's copy before it is returned in the result intent.
     */
    private NewClip clip;
    private AMap aMap;
    /**
     * Last fix that arrived with error code 0; stays null until then, and the confirm button
     * checks it before any clip field is written.
     */
    private AMapLocation currentLocation;
    /**
     * Listener the map passes to activate; deactivate clears it.
     */
    private OnLocationChangedListener onLocationChangedListener;
    /**
     * Created lazily in activate and torn down and nulled after the first successful fix or in
     * deactivate; onDestroy stops it only if it is still live.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private LatLonPoint currentPoint;
    private Marker currentMarker;
    /**
     * Coordinates of the last successful fix, used by the recenter control and the camera-accuracy
     * check; both are 0.0 before any fix.
     */
    private double locationLatitude, locationLongitude;
    /**
     * JPEG copy of the picked or captured picture; when non-null, confirm uploads it before
     * filling the clip, and the delete control sets it back to null.
     */
    private File photoFile;
    /**
     * Same object as this, kept so anonymous listeners can refer to the activity.
     */
    private Activity thisActivity = this;
    /**
     * Holds the target marker and the current-position marker so zoomToMarkers can frame whichever
     * of them exist.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * From the "fromEdit" extra, default false; chooses between returning the clip locally and
     * submitting it to the server.
     */
    private boolean fromEdit;
    private String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so the presenter type can be changed in one place.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete;
    }

    /**
     * Protected, so a subclass can supply a different ClipPresenter bound to this activity as its
     * view.
     */
    protected ClipPresenter newPresenter() {
        return new ClipPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MapView needs its lifecycle forwarded, and onCreate with the saved state has to run
        // before the map is obtained in setupMap.
        mMapviewComplete.onCreate(savedInstanceState);
        // Map setup waits for this permission result, so the map and the location client start
        // only after a grant.
        requestLocationPermission();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The clip and flag come only from the launching intent; fromEdit defaults to false when
        // the extra is absent.
        clip = (NewClip) getIntent().getSerializableExtra("params");
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);
    }

    @Override
    protected void initView() {
        mTvTitleName.setText("完成签到");
    }

    /**
     * Nothing to load here: the clip arrives in the intent and the location arrives through the
     * map's location source.
     */
    @Override
    protected void loadData() {

    }

    @OnClick({R.id.btn_confirmComplete, R.id.iv_titleBack, R.id.iv_empty_picture, R.id.iv_delete, 2131296537, R.id.iv_locationOffset})
    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch below then handles the ids this
        // screen owns.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_confirmComplete: {
                // Without a fix nothing is saved. Choosing settings opens the app settings page
                // and finishes with RESULT_CANCELED; cancel leaves the screen open.
                if (currentLocation == null) {
                    DialogUtils.showConfirmDialog(activity,
                            "请在“设置-应用-钻时日历-权限”选项中，允许钻时日历使用您的定位权限",
                            "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.getAppSettingsIntent(activity));
                                    AppUtils.hideKeyboard(thisActivity);
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            });
                } else {
                    Logger.logDebug("准备完成的地址信息: " + currentLocation.toString());
                    Calendar nowCalendar = Calendar.getInstance();
                    nowCalendar.set(Calendar.SECOND, 0);
                    nowCalendar.set(Calendar.MINUTE, 0);
                    // With a photo, every clip field is written only in the upload's success
                    // callback, so a failed upload leaves the clip unchanged.
                    if (photoFile != null) {
                        uploadPhoto();
                    } else {
                        clip.setCloseLatitude(currentLocation.getLatitude());
                        clip.setCloseLongitude(currentLocation.getLongitude());
                        // Sign time is the current moment formatted by Gson's ISO8601Utils, which
                        // by default writes UTC without milliseconds.
                        clip.setSignTime(ISO8601Utils.format(Calendar.getInstance().getTime()));
                        // An explicit null clears any photo path left on the clip from an earlier
                        // sign-in.
                        clip.setSignPhotoUrl(null);
                        // Both addresses are copied from the label text, so they carry whatever
                        // the last successful fix displayed.
                        clip.setSignBusinessAddress(mTvCompleteStreet.getText().toString());
                        clip.setSignPhysicalAddress(mTvCompleteAddress.getText().toString());
                        // In edit mode nothing is sent; the caller receives the updated clip and
                        // decides when to save it.
                        if (fromEdit) {
                            Intent intent = getIntent();
                            intent.putExtra("params", clip);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // The signed flag is set only on the submit path, not when returning
                            // to an editing caller.
                            clip.setSignFlag(true);
                            submitClip();
                        }
                    }
                }
                break;
            }
            // The camera path needs CAMERA plus storage permission, and the gallery path needs
            // storage only. Their results come back in onActivityResult under request codes 2002
            // and 2001.
            case R.id.iv_empty_picture: {
                DialogUtils.showPermissionDialog(activity, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // RxPermissions emits one Boolean here, true only when every requested
                        // permission is granted.
                        new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onPermissionResult((Boolean) o);
                                    }

                                    public void onPermissionResult(Boolean granted) {
                                        if (granted) {
                                            Intent intent = IntentUtils.getCameraIntent(activity);
                                            // The camera intent can be null, in which case nothing
                                            // is launched and the screen stays as it was.
                                            if (intent != null) {
                                                startActivityForResult(intent, 2002);
                                            }
                                        } else {
                                            // On denial the user is offered the settings page; the
                                            // screen stays open either way.
                                            DialogUtils.showConfirmDialog(activity,
                                                    "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                                                    "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        new RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onPermissionResult((Boolean) o);
                                    }

                                    public void onPermissionResult(Boolean granted) {
                                        if (granted) {
                                            startActivityForResult(IntentUtils.getGalleryIntent(),
                                                    2001);
                                        } else {
                                            DialogUtils.showConfirmDialog(activity,
                                                    "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能",
                                                    "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            }
            case R.id.iv_delete: {
                // Clearing photoFile makes the next confirm take the no-photo path and write a
                // null photo URL.
                mCivPicture.setImageBitmap(null);
                photoFile = null;
                mIvEmptyPicture.setVisibility(View.VISIBLE);
                mCivPicture.setVisibility(View.GONE);
                mIvDelete.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_locationOffset: {
                // Recenters on the last fix at zoom 15 with no tilt and no bearing; before any fix
                // it points at latitude 0, longitude 0.
                CameraUpdate cameraUpdate = CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(new LatLng(locationLatitude, locationLongitude),
                                15, 0, 0));
                aMap.moveCamera(cameraUpdate);
                break;
            }
            case R.id.iv_titleBack: {
                // Back leaves with RESULT_CANCELED, so the caller receives no clip.
                setResult(RESULT_CANCELED);
                finish();
            }
            default:
                break;
        }
    }

    private void setupMap() {
        // The null check makes setup run once even if the permission result arrives again.
        if (aMap == null) {
            aMap = mMapviewComplete.getMap();
            // Registering this activity as the location source, then enabling my-location, makes
            // the map call activate, which starts the location client.
            aMap.setLocationSource(this);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_location_position));
            // Fully transparent stroke and fill hide the accuracy circle, so only the position
            // icon is drawn.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setOnCameraChangeListener(this);
            // Starts with the offset control showing, because the camera is not yet on a fix.
            updateLocationControls(false);
            addTargetMarker();
            // At this point only the target marker can exist, so the camera frames the target
            // alone, or stays put when the clip has no target.
            zoomToMarkers();
        }
    }

    /**
     * 开始定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // A client is created only when none exists, so a repeated activate does not start a
        // second one. It uses high-accuracy mode with a 60000 ms (60 s) interval, but the client
        // is destroyed after the first successful fix.
        this.onLocationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setOnceLocationLatest(true);
            locationOption.setInterval(60000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is stopped, destroyed and nulled, so the next activate builds a fresh one.
        onLocationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            Logger.logDebug("aMapLocation.getErrorCode() "
                    + aMapLocation.getErrorCode() );
            // Error code 0 is the only success case. Any other code, or a null location, shows a
            // warning and disables confirm while the client keeps running for later callbacks.
            if (aMapLocation.getErrorCode() == 0) {
                currentLocation = aMapLocation;//地点信息类中即可获取经纬度和地址
                Logger.logDebug("AMapLocation: " + aMapLocation.getPoiName());
                // The address label is the formatted string resource filled with the POI name; the
                // street label shows the street alone.
                setTextOrEmpty(mTvCompleteAddress, String.format(
                        getString(R.string.address_current_position2), aMapLocation.getPoiName()));
                setTextOrEmpty(mTvCompleteStreet, aMapLocation.getStreet());
                locationLatitude = aMapLocation.getLatitude();
                locationLongitude = aMapLocation.getLongitude();
                Logger.logDebug("mLocationLatitude: " + locationLatitude + " ,mLocationLongitude: " + locationLongitude);
                // Stored as a point for addCurrentMarker, which appends the current marker so
                // zoomToMarkers can frame it together with the target.
                currentPoint = new LatLonPoint(locationLatitude, locationLongitude);
                addCurrentMarker();
                zoomToMarkers();
                mBtnConfirmComplete.setEnabled(true);
                // After the first good fix the client is torn down and nulled, so onDestroy and
                // deactivate find nothing left to stop.
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
                hideLoading();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                hideLoading();
                showWarning("定位失败,请检测手机位置服务是否开启或在应用授权设置中授权应用定位权限");
                Logger.logWarning("定位失败," + aMapLocation.getErrorCode()
                        + ": " + aMapLocation.getErrorInfo());
                mBtnConfirmComplete.setEnabled(false);
            }
        } else {
            hideLoading();
            showWarning("定位失败,请检测手机位置服务是否开启或在应用授权设置中授权应用定位权限");
            Logger.logWarning("aMapLocation is null");
            mBtnConfirmComplete.setEnabled(false);
        }
    }

    /**
     * 添加目标点marker
     */
    private void addTargetMarker() {
        // A target exists only if both coordinates are non-null and non-zero; a clip at latitude 0
        // or longitude 0 gets no target marker and is not framed.
        if (clip.getLatitude() != null && clip.getLatitude() != 0
                && clip.getLongitude() != null && clip.getLongitude() != 0) {
            Marker marker = aMap.addMarker(new MarkerOptions().
                    position(new LatLng(clip.getLatitude(), clip.getLongitude()))
                    .title("目标位置: " + clip.getAddress())
                    .draggable(true)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_target_position)));
            // The info window opens right away, so the target title is visible without a tap.
            marker.showInfoWindow();
            markers.add(marker);
        }
    }

    /**
     * 添加当前定位点marker
     */
    private void addCurrentMarker() {
        // Built from currentPoint, which onLocationChanged sets just before calling this, and
        // added to markers for framing.
        currentMarker = aMap.addMarker(new MarkerOptions().
                position(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()))
                .title("当前位置").icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_location_position))
                .draggable(true));
        currentMarker.showInfoWindow();
        markers.add(currentMarker);
    }

    /**
     * 点都在屏幕中央显示
     */
    private void zoomToMarkers() {
        // Returns early when there is nothing to frame, for example before a fix when the clip has
        // no target.
        if (markers.isEmpty()) {
            return;
        }
        // The bounds cover every marker position. With one marker they collapse to that point and
        // the camera centres on it; the 15 is padding around the bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            builder.include(markers.get(i).getPosition());
        }
        aMap.animateCamera(CameraUpdateFactory
                .newLatLngBounds(builder.build(), 15));
    }

    @Override
    public void showExportedClip(NewClip clip) {
        // Presenter callback: the returned clip replaces the local one and is sent back with
        // RESULT_OK.
        this.clip = clip;
        Logger.logDebug("saveClipSuccess: " + this.clip.toString());
        Intent intent = getIntent();
        intent.putExtra("params", this.clip);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showExportedClipDetail(NewClip clip) {
        // Same return path as showExportedClip, with a completion notice shown first.
        this.clip = clip;
        showWarning("日程已完成");

        Logger.logDebug("completeSuccess: " + this.clip.toString());
        Intent intent = getIntent();
        intent.putExtra("params", this.clip);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showClipWarning(String message) {
        // Shows the presenter's message in a dialog and leaves the screen open.
        DialogUtils.showMessageDialog(thisActivity, message, null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the MapView resumes and pauses together with the activity.
        mMapviewComplete.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapviewComplete.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView keep its own state, which it restores in its onCreate.
        mMapviewComplete.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed and any client that is still running is stopped before the base
        // class finishes destruction.
        mMapviewComplete.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // While the camera is moving the view is treated as off the fix, so the recenter control
        // shows.
        updateLocationControls(false);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Logger.logDebug("onCompleteActivity onCameraChangeFinish:" + cameraPosition.toString());
        // The accurate icon shows only when the camera target is within 0.000005 degrees of the
        // fix on both axes. For example, a fix at 30.000000 and a target at 30.000003 differ by
        // 0.000003, so they count as accurate.
        if (cameraPosition.target != null) {
            double targetLatitude = cameraPosition.target.latitude;
            double targetLongitude = cameraPosition.target.longitude;
            if (Math.abs(locationLatitude - targetLatitude) < 0.000005
                    && Math.abs(locationLongitude - targetLongitude) < 0.000005) {
                updateLocationControls(true);
            } else {
                updateLocationControls(false);
            }
        }
    }

    private void updateLocationControls(boolean isAccurate) {
        Logger.logDebug("showLocationControlView isAccurate: " + isAccurate);
        // Exactly one of the two icons is visible at a time.
        setViewVisible(mIvLocationAccurate, isAccurate);
        setViewVisible(mIvLocationOffset, !isAccurate);
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Called from onCreate. A grant shows a loading message and sets up the map; a denial
        // offers settings, and both dialog buttons finish the screen with RESULT_CANCELED.
        new RxPermissions(this).request(locationPermissions)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) {
                        if (granted) {
                            showMessage("获取定位信息中");
                            setupMap();
                        } else {
                            DialogUtils.showConfirmDialog(activity,
                                    "请在“设置-应用-钻时日历-权限”选项中，允许钻时日历使用您的定位权限。",
                                    "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }

                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so an earlier photo stays selected.
        if (RESULT_OK == resultCode) {
            Bitmap bitmap;
            switch (requestCode) {
                case 2002: {
                    //相机获取照片时Uri为空，必须指定图片存储的Uri，否则返回的Data没有数据
                    bitmap = BitmapUtils2.decodeSampledFile(IntentUtils.cameraImageFile.getAbsolutePath());
                    // If decoding fails, photoFile and the preview keep their previous state.
                    if (bitmap != null) {
                        photoFile = BitmapUtils2.saveAsJpeg(activity, bitmap,
                                IntentUtils.cameraImageFile.getName());
                        mCivPicture.setLocalImageBitmap(bitmap);
                        mIvEmptyPicture.setVisibility(View.GONE);
                        mCivPicture.setVisibility(View.VISIBLE);
                        mIvDelete.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 2001: {
                    // The gallery result's URI is decoded, and the saved JPEG is named after the
                    // source file's name.
                    bitmap = BitmapUtils2.decodeSampledUri(activity, data.getData());
                    if (bitmap != null) {
                        photoFile = BitmapUtils2.saveAsJpeg(activity, bitmap,
                                FileUtils.getFileName(activity, data.getData()));
                        mCivPicture.setLocalImageBitmap(bitmap);
                        mIvEmptyPicture.setVisibility(View.GONE);
                        mCivPicture.setVisibility(View.VISIBLE);
                        mIvDelete.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 上传照片
     */
    private void uploadPhoto() {
        // Sends photoFile as the multipart field "file" behind a loading dialog. On error the
        // dialog closes, a toast appears and the clip is unchanged, so confirming again retries
        // the upload.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("file", photoFile);
        LoadingDialogUtil.showLoading(activity);
        NetworkHelper.postMultipart(activity, ApiUrls.uploadFileUrl, params,
                photoFile.getName(), new NetworkHelper.TransferCallback() {
                    @Override
                    public void onProgress(long transferredBytes, long totalSize) {

                    }

                    @Override
                    public void onError(String error) {
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast(activity, "图片上传失败");
                    }

                    @Override
                    public void onSuccess(String data) {
                        com.orhanobut.logger.Logger.d("data : " + data);
                        LoadingDialogUtil.dismissLoading();
                        // The upload response is cut from its first "/" up to, but not including,
                        // the next double quote. For a body like {"url":"/files/a.jpg"} this
                        // yields /files/a.jpg. If the body has no "/" or no quote, indexOf
                        // returns -1 and substring throws.
                        String photoUrl = data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/")));
                        // currentLocation was non-null when confirm started the upload, and the
                        // shown code never sets it back to null.
                        clip.setCloseLatitude(currentLocation.getLatitude());
                        clip.setCloseLongitude(currentLocation.getLongitude());
                        clip.setSignTime(ISO8601Utils.format(Calendar.getInstance().getTime()));
                        // The extracted server path is stored in place of the local file, and the
                        // rest mirrors the no-photo branch in onClick.
                        clip.setSignPhotoUrl(photoUrl);
                        clip.setSignBusinessAddress(mTvCompleteStreet.getText().toString());
                        clip.setSignPhysicalAddress(mTvCompleteAddress.getText().toString());
                        if (fromEdit) {
                            Intent intent = getIntent();
                            intent.putExtra("params", clip);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            clip.setSignFlag(true);
                            submitClip();
                        }
                    }
                });
    }

    /**
     * 提交日程到服务器
     */
    private void submitClip() {
        // On success the response is read as a JSONObject and parsed into a new NewClip, which
        // replaces the local clip and is returned with RESULT_OK. On error only the loading
        // indicator is hidden: the screen stays, and the clip keeps its sign fields and flag, so
        // confirming again resubmits it.
        ApiRequests.createClip(activity, clip, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject data = (JSONObject) response;
                clip = JsonUtils.fromJsonObject(data, NewClip.class);
                Logger.logDebug("saveClipSuccess: " + clip.toString());
                Intent intent = getIntent();
                intent.putExtra("params", clip);
                setResult(RESULT_OK, intent);
                finish();
                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
            }
        });
    }
}
