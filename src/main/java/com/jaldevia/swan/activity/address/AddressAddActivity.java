/*
 * Lets the user set an address from the device's current location or from a place picked on a
 * search screen, then returns it to the caller. Loading asks for fine-location permission, and
 * once it is granted an AMap location client runs until the first successful fix. That fix fills
 * the address fields, stores the city and enables confirm. Tapping the address opens
 * AddressSelectActivity with that city, and its result replaces the shown address and the chosen
 * PoiItem. Confirm packs the door text, the address texts and a converted point into a PoiItem and
 * returns it as the "params" extra with RESULT_OK.
 */
package com.jaldevia.swan.activity.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.CoordinateTransform;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ClearTextWatcher;

import io.reactivex.functions.Consumer;

/**
 * 编辑地址Activity
 */
public class AddressAddActivity extends BaseMvpActivity implements View.OnClickListener, AMapLocationListener {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_address)
    TextView mTvAddress;
    @BindView(R.id.tv_detail_address)
    TextView mTvDatailAddress;
    @BindView(R.id.tv_doorTag)
    TextView mTvDoorTag;
    @BindView(R.id.iv_delDoor)
    ImageView mIvDelDoor;
    @BindView(R.id.et_door)
    EditText mEtDoor;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;


    /**
     * Last successful fix. It stays null until onLocationChanged sees error code 0, and both the
     * address tap and confirm branch on whether it is null.
     */
    private AMapLocation location;
    /**
     * Place chosen on the selection screen. It is null until onActivityResult receives one, and
     * confirm rebuilds it before returning.
     */
    private PoiItem poiItem;
    /**
     * City of the last successful fix, passed to the selection screen as its "params" extra.
     */
    private String city;

    private AMapLocationClientOption locationOption;
    private Activity activity = this;
    /**
     * Non-null only while locating; it is released and cleared after the first successful fix or
     * in onDestroy.
     */
    public AMapLocationClient locationClient = null;   //声明AMapLocationClient类对象

    private String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_add;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mTvTitleName.setText(R.string.title_address_add);
    }

    @Override
    protected void loadData() {

        // 对位置的权限获取
        requestLocationPermission();

    }

    /**
     * Called only after permission is granted. The loading indicator shown here is hidden by the
     * first callback, whatever that callback's outcome.
     */
    private void startLocation() {

        showLoading("获取定位信息中");

        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);   //设置定位监听

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式

        locationOption.setHttpTimeOut(20000); //请求超时时间为20秒

        locationOption.setLocationCacheEnable(false); //不使用定位缓存

        locationOption.setOnceLocationLatest(true); //设置单次定位返回最近的定位结果

        locationOption.setInterval(60000);  //设置发起定位请求的间隔

        locationClient.setLocationOption(locationOption);  //为定位客户端设置定位参数

        // A failed fix leaves the client running; only a successful fix in onLocationChanged or
        // onDestroy stops it.
        locationClient.startLocation();  //开始定位

        locationClient.setLocationListener(this);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // Pairs the door field with its delete icon; that icon's click is handled in onClick by
        // clearing the field.
        mEtDoor.addTextChangedListener(new ClearTextWatcher(mEtDoor, mIvDelDoor));
    }

    @OnClick({R.id.iv_titleBack, R.id.tv_address, R.id.iv_delDoor, R.id.btn_confirm})
    @Override
    public void onClick(View v) {

        // The base class sees every click before the switch below picks an action by view id.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_titleBack:
                AppUtils.hideKeyboard(activity);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_address:
                AppUtils.hideKeyboard(activity);
                // A null location means no fix has succeeded yet, so there is no city to pass on.
                // The permission dialog is shown instead, and either choice closes the screen with
                // RESULT_CANCELED.
                if (location == null) {
                    DialogUtils.showTitledConfirmDialog(mContext, "请在“设置-应用-示例助手-权限”选项中，允许示例助手使用您的定位权限。", "取消", "设置", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            startActivity(IntentUtils.openAppSettingsIntent(mContext));
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                } else {
                    Intent intent = new Intent(activity, AddressSelectActivity.class);
                    intent.putExtra("params", city);
                    // Request code 1061 is the one matched in onActivityResult.
                    startActivityForResult(intent, 1061);
                }
                break;
            case R.id.iv_delDoor:
                clearText(mEtDoor);
                break;
            case R.id.btn_confirm:
                AppUtils.hideKeyboard(activity);
                // The result travels back on the intent that started this activity, so any extras
                // the caller put there come back with it.
                Intent intent = getIntent();

                // Empty address text blocks confirm with a toast and keeps the screen open.
                if (TextUtils.isEmpty(mTvAddress.getText())) {
                    showToast("地址不能为空");
                    break;
                }
                //将地址转换为84坐标
                if (poiItem == null) {
                    // With no picked place the point comes from the current fix; with neither a
                    // place nor a fix it is latitude 0, longitude 0.
                    if (location == null) {
                        poiItem = new PoiItem(getTextValue(mEtDoor), new LatLonPoint(0, 0), getTextValue(mTvAddress), getTextValue(mTvDatailAddress));
                    } else {
                        // Elements 0 and 1 of the converted pair are used as latitude and
                        // longitude, in that order.
                        double[] doubles = CoordinateTransform.gcj02ToWgs84(location.getLatitude(), location.getLongitude());
                        poiItem = new PoiItem(getTextValue(mEtDoor), new LatLonPoint(doubles[0], doubles[1]), getTextValue(mTvAddress), getTextValue(mTvDatailAddress));
                    }
                } else {

                    // A picked place has its own coordinates converted the same way. The door and
                    // address texts are read from the fields, so edits made after picking are
                    // kept.
                    double[] doubles = CoordinateTransform.gcj02ToWgs84(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());

                    poiItem = new PoiItem(getTextValue(mEtDoor), new LatLonPoint(doubles[0], doubles[1]), getTextValue(mTvAddress), getTextValue(mTvDatailAddress));

                }

                intent.putExtra("params", poiItem);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 实现定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Hiding the indicator before any check clears it for null and error callbacks as well.
        hideLoading();

        if (aMapLocation != null) {
            Logger.logDebug("aMapLocation.getErrorCode() " + aMapLocation.getErrorCode());

            // Error code 0 marks a usable fix. Only then is location stored, the city kept and the
            // client stopped and released, so later address taps open the selection screen.
            if (aMapLocation.getErrorCode() == 0) {

                location = aMapLocation;

                Logger.logDebug("AMapLocation: " + aMapLocation.toString());
                mTvAddress.setText(aMapLocation.getPoiName());
                mTvDatailAddress.setText(aMapLocation.getAddress());
                city = aMapLocation.getCity();
                mBtnConfirm.setEnabled(true);
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;

            } else {

                // On failure confirm is disabled, and location keeps its earlier value, which is
                // null if no fix ever succeeded.
                mBtnConfirm.setEnabled(false);

                showToast("定位失败,请检测手机位置服务是否开启或在应用授权设置中授权应用定位权限");
                Logger.logWarning("定位失败,请检测手机定位权限是否开启" + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        } else {
            mBtnConfirm.setEnabled(false);
            showToast("定位失败,请检测手机位置服务是否开启或在应用授权设置中授权应用定位权限");
            Logger.logWarning("AMapLocation is null");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves poiItem and the shown texts
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1061:
                    // Assumes a non-null intent whose extras hold a PoiItem under "params".
                    poiItem = (PoiItem) data.getExtras().get("params");
                    Logger.logDebug("onActivityResult poiItem: " + poiItem);
                    // The place title becomes the address and its snippet the detail address.
                    setTextOrEmpty(mTvAddress, poiItem.getTitle());
                    CommonUtils.setTextOrEmpty(mTvDatailAddress, poiItem.getSnippet());
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases a client that is still running, for example when the screen closes before any
        // successful fix.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    private void requestLocationPermission() {

        // RxPermissions emits a Boolean that is true only if the requested permission is granted;
        // accept casts it.
        new RxPermissions(this).request(permissions).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handlePermissionResult((Boolean) o);
            }

            public void handlePermissionResult(Boolean isGranted) {

                if (isGranted) {
                    // 执行相关操作
                    startLocation();
                } else {
                    // Denial offers no way to continue here. Cancel closes with RESULT_CANCELED,
                    // while Settings opens the app settings and also closes.
                    DialogUtils.showTitledConfirmDialog(mContext, "请在“设置-应用-示例助手-权限”选项中，允许示例助手使用您的定位权限。", "取消", "设置", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        @Override
                        public void onConfirm() {
                            startActivity(IntentUtils.openAppSettingsIntent(mContext));
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                }
            }
        });
    }
}
