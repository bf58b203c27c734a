/*
 * Runs a place picker screen on top of the AMap map and search SDKs. Nothing is built until
 * RxPermissions grants storage and fine location, after which the map, city list and two POI
 * result lists are set up. The first good location fix fills the city labels, centres the camera
 * and starts a nearby POI search; each later camera stop searches around the new centre, while the
 * keyboard search key starts a paged keyword search that grows through load-more. viewState picks
 * which of three panels is visible, and picking a POI row returns that PoiItem to the caller as
 * "params" with RESULT_OK.
 */
package com.jaldevia.swan.activity.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.address.CityListAdapter;
import com.jaldevia.swan.adapter.address.PoiAppendAdapter;
import com.jaldevia.swan.adapter.address.PoiResultAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.contract.CityContract;
import com.jaldevia.swan.entity.address.CityBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.CityPresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.weekpager.util.DimenUtils;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置
 */
public class AddressSelectActivity extends BaseMvpActivity implements View.OnClickListener, TextView.OnEditorActionListener, AMapLocationListener, AMap.OnCameraChangeListener, LocationSource, PoiSearch.OnPoiSearchListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, CityContract.View2, SideBar.OnTouchingLetterChangedListener {

    /**
     * onPoiSearched treats only this result code as success; any other code is shown to the user
     * in a warning together with the code.
     */
    private static final int SEARCH_SUCCESS_CODE = 1000;
    private static final int MAX_SEARCH_RADIUS = 5 * 100000;
    /**
     * Alias of this, used where helpers and anonymous listeners need the Activity as a Context.
     */
    private Activity activity2 = this;
    /**
     * Written by the switch button, the city label, the text watcher and the keyboard search
     * action, and read only by updateViewVisibility.
     */
    private int viewState = 0;
    // view state 0 显示mapview;1 显示cityList;2显示searchResult
    @BindView(R.id.fl_cityList)
    FrameLayout mFlCityList;
    @BindView(R.id.include_cityList)
    LinearLayout mIncludeCityList;
    @BindView(R.id.include_mapview)
    LinearLayout mIncludeMapview;
    @BindView(R.id.include_searchResult)
    LinearLayout mIncludeSearchResult;
    @BindView(R.id.iv_centerTag)
    ImageView mIvCenterTag;
    @BindView(R.id.iv_locationAccurate)
    ImageView mIvLocationAccurate;
    @BindView(R.id.iv_locationOffset)
    ImageView mIvLocationOffset;
    @BindView(R.id.iv_switchCityList)
    ImageView mIvSwitchCityList;
    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.ll_locationAddress)
    LinearLayout mLlLocationAddress;
    @BindView(R.id.ll_locationCity)
    LinearLayout mLlLocationCity;
    @BindView(R.id.mapView_gd)
    MapView mMapViewGd;
    @BindView(R.id.rlv_city)
    RecyclerView mRlvCity;
    @BindView(R.id.rlv_searchResult)
    RecyclerView mRlvSearchResult;
    @BindView(R.id.rlv_searchResultMapView)
    RecyclerView mRlvSearchResultMapView;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.sidebar_address)
    SideBar mSidebarAddress;
    @BindView(R.id.tv_currentCity)
    TextView mTvCurrentCity;
    @BindView(R.id.tv_currentLocationCity)
    TextView mTvCurrentLocationCity;
    @BindView(R.id.tv_currentLocationName)
    TextView mTvCurrentLocationName;
    @BindView(R.id.tv_currentLocationStreet)
    TextView mTvCurrentLocationStreet;
    @BindView(R.id.tvSideBarHint)
    TextView mTvSideBarHint;
    private AMap map;// 地图对象
    private OnLocationChangedListener locationListener;// 定位监听
    private AMapLocationClientOption locationOption;// 定位配置
    private AMapLocationClient locationClient;// 定位客户端
    /**
     * Replaced by a new instance on every nearby, keyword or next-page search, so it always holds
     * the most recent request.
     */
    private PoiSearch poiSearch;
    /**
     * onPoiSearched compares each result's query with this object to tell keyword results from
     * nearby results; loadNextPage reuses it, so a keyword search must have run first.
     */
    private PoiSearch.Query keywordQuery;
    private PoiAppendAdapter searchResultAdapter;
    private PoiResultAdapter mapPoiAdapter;
    private LatLonPoint locationPoint;
    private Marker centerMarker;
    /**
     * Together with pageCount it gates load-more: more pages are asked for only while currentPage
     * < pageCount - 1, so with pageCount 3 the pages fetched are 0, 1 and 2.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private int pageCount = 1;// 总页数
    private int pageSize = 10;// 搜索分页查询
    private PoiSearch.Query nearbyQuery;
    private CityListAdapter cityAdapter;
    /**
     * Last good fix; both stay 0.0 until the first fix, so the offset button pressed before then
     * moves the camera to 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * Each successful fix adds a marker here; earlier markers are not removed from the map.
     */
    private List<Marker> locationMarkers = new ArrayList<>();
    /**
     * Both colours have alpha 0, so the accuracy circle around the location dot is drawn fully
     * transparent.
     */
    private static final int STROKE_COLOR = Color.argb(0, 0, 0, 0);
    private static final int FILL_COLOR = Color.argb(0, 0, 0, 0);

    /**
     * Both permissions are requested together and answered with a single Boolean in
     * requestPermissions.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected BasePresenter createPresenter() {
        // initViewsAfterPermission casts presenter to CityPresenter, so this must keep returning
        // one.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapViewGd is dereferenced straight after super.onCreate, so the view must already be
        // bound by then; the MapView needs onCreate before it can draw.
        mMapViewGd.onCreate(savedInstanceState);
        // The map and all lists are created only in the grant callback, so before a grant the
        // adapters and map stay null.
        requestPermissions();
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (getIntent() != null) {
            // The incoming "params" extra is the city name; the label matters beyond display
            // because every POI search reads its city from mTvCurrentCity.
            String city = getIntent().getStringExtra("params");
            setTextOrEmpty(mTvCurrentCity, city);
        }
    }

    protected CityPresenter newPresenter() {
        return new CityPresenter(this);
    }


    @Override
    protected void initView() {
    }


    @Override
    protected void loadData() {
    }

    /**
     * cityAdapter is created before loadCities so showCities has an adapter to fill, and all
     * adapters exist before bindListeners dereferences them.
     */
    private void initViewsAfterPermission() {
        updateViewVisibility();
        // city list
        cityAdapter = new CityListAdapter();
        CommonUtils.setupRecyclerWithSpacing(activity2, mRlvCity, cityAdapter, 14, 14);
        ((CityPresenter) presenter).loadCities(activity2);
        // Shows the offset button and centre pin until a location fix switches to the accurate
        // icon.
        updateLocationControls(false);
        // search result
        mapPoiAdapter = new PoiResultAdapter();
        CommonUtils.setupRecyclerWithSpacing(activity2, mRlvSearchResultMapView, mapPoiAdapter, 45, 0);
        searchResultAdapter = new PoiAppendAdapter();
        CommonUtils.setupRecyclerWithSpacing(activity2, mRlvSearchResult, searchResultAdapter, 0, 0);
        // The sidebar shows the touched letter in this hint view.
        mSidebarAddress.setTextView(mTvSideBarHint);
        bindListeners();
    }

    private void bindListeners() {
        cityAdapter.setOnItemChildClickListener(this);
        mapPoiAdapter.setOnItemChildClickListener(this);
        searchResultAdapter.setOnItemChildClickListener(this);
        searchResultAdapter.setOnLoadMoreListener(this, mRlvSearchResult);
        mSidebarAddress.setOnTouchingLetterChangedListener(this);
        mSearchInput.setOnEditorActionListener(this);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the shown results on every edit so pages of an older keyword are not
                // mixed with a new search.
                searchResultAdapter.clearData();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only switches panels: non-empty text shows the search panel and clearing it
                // returns to the map; no search starts until the keyboard search key is pressed.
                if (s.length() > 0) {
                    viewState = 2;
                } else {
                    viewState = 0;
                }
                updateViewVisibility();
            }
        });
    }


    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.iv_locationOffset, R.id.iv_switchCityList
            , R.id.tv_currentCity})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Recentres on the last fix at zoom 15 with tilt and bearing 0, the same camera
            // onLocationChanged sets.
            case R.id.iv_locationOffset:
                CameraPosition locationCameraPosition = new CameraPosition(new LatLng(latitude, longitude), 15, 0, 0);
                CameraUpdate locationCameraUpdate = CameraUpdateFactory
                        .newCameraPosition(locationCameraPosition);
                map.moveCamera(locationCameraUpdate);
                break;
            case R.id.iv_titleBack:
                // Leaving by the back arrow returns RESULT_CANCELED with no place.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_switchCityList:
                // Toggles map and city list; from the search panel (state 2) it goes to the map,
                // not the city list.
                if (viewState == 0) {
                    viewState = 1;
                } else {
                    viewState = 0;
                }
                updateViewVisibility();
                break;
            case R.id.tv_currentCity:
                // The city label always opens the city list; the check skips a redundant refresh
                // when it is already open.
                if (viewState != 1) {
                    viewState = 1;
                    updateViewVisibility();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showCities(List<CityBean> cities) {
        cityAdapter.setData(cities);
    }

    private void updateViewVisibility() {
        // States 0, 1 and 2 each show exactly one of the three panels; any other value leaves
        // visibility unchanged.
        switch (viewState) {
            case 0:
                setViewVisible(mIncludeMapview, true);
                setViewVisible(mIncludeCityList, false);
                setViewVisible(mIncludeSearchResult, false);
                break;

            case 1:
                setViewVisible(mIncludeMapview, false);
                setViewVisible(mIncludeCityList, true);
                setViewVisible(mIncludeSearchResult, false);
                break;

            case 2:
                setViewVisible(mIncludeMapview, false);
                setViewVisible(mIncludeCityList, false);
                setViewVisible(mIncludeSearchResult, true);
                break;
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The null check makes repeat calls do nothing, so listeners and style are set once per
        // map.
        if (map == null) {
            map = mMapViewGd.getMap();
            // 设置定位监听
            map.setLocationSource(this);
            // 设置是否显示定位按钮
            UiSettings uiSettings = map.getUiSettings();
            // The built-in button is off; the screen uses its own offset and accurate icons
            // instead.
            uiSettings.setMyLocationButtonEnabled(false);
            // 是否可触发定位并显示定位层
            map.setMyLocationEnabled(true);
            // 隐藏缩放按钮
            uiSettings.setZoomControlsEnabled(false);
            // 相机状态改变回调函数
            map.setOnCameraChangeListener(this);
            // Must run after map is assigned, since setLocationStyle writes to it.
            setLocationStyle();
        }
    }

    /**
     * 设置自定义定位样式
     */
    private void setLocationStyle() {
        // 自定义系统定位圆点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location_position));// 设置小蓝点的图标
        myLocationStyle.strokeColor(STROKE_COLOR);// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(FILL_COLOR);// 设置圆形的填充颜色
        map.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 开始定位，定位到自己现在的位置
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is created only when none exists, so repeated activation while a client runs
        // does not start a second one; onLocationChanged destroys it after the first good fix, so
        // a later activation builds a fresh client.
        locationListener = listener;
        if (locationClient == null) {
            // 初始化定位
            locationClient = new AMapLocationClient(this);
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置发送定位请求的时间间隔
            locationOption.setInterval(60000);
            // With a 60000 ms interval the client would repeat fixes, but onLocationChanged stops
            // it after the first success.
            locationOption.setOnceLocationLatest(true);
            // 给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and drops the listener; setting locationClient to null
        // lets activate build a new one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 根据定位返回的位置信息在屏幕上显示当前位置，并搜索周边
     *
     * @param aMapLocation {@link AMapLocation}
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            Logger.logDebug("aMapLocation.getErrorCode() " + aMapLocation.getErrorCode());
            // Error code 0 is the SDK's success code; any other code keeps the client running and
            // shows a warning.
            if (aMapLocation.getErrorCode() == 0) {
                Logger.logDebug("AMapLocation: " + aMapLocation.getPoiName());
                // The city label is set before searchNearbyPois below, because that search reads
                // its city from this label.
                mTvCurrentCity.setText(aMapLocation.getCity());
                mTvCurrentLocationCity.setText(aMapLocation.getCity());
                setTextOrEmpty(mTvCurrentLocationName, String.format(getString(R.string.address_current_position), aMapLocation.getPoiName()));
                setTextOrEmpty(mTvCurrentLocationStreet, aMapLocation.getStreet());
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                Logger.logDebug("mLocationLatitude: " + latitude + " ,mLocationLongitude: "
                        + longitude);
                addLocationMarker();
                // The camera is about to sit on the fix, so the accurate icon is shown and the
                // centre pin hidden.
                updateLocationControls(true);
                CameraPosition locationCameraPosition = new CameraPosition(new LatLng(latitude, longitude), 15, 0, 0);
                Logger.logDebug("locationCameraPosition latitude: " + locationCameraPosition.target.latitude + " ,longitude: " + locationCameraPosition.target.longitude);
                CameraUpdate locationCameraUpdate = CameraUpdateFactory
                        .newCameraPosition(locationCameraPosition);
                map.moveCamera(locationCameraUpdate);
                // Kept as the fix point and used as the centre of the first nearby search, bounded
                // to 1000 m.
                locationPoint = new LatLonPoint(latitude, longitude);
                searchNearbyPois(locationPoint);
                // Stopping and destroying the client after the first good fix prevents repeated
                // fixes and repeated nearby searches; nulling it lets activate start over.
                locationClient.stopLocation();
                locationClient.onDestroy();
                locationClient = null;
            } else {
                // The client is not stopped on failure, so a later fix can still arrive through
                // this method.
                showWarning("定位失败,请检测手机位置服务是否开启或在应用授权设置中授权应用定位权限");
                Logger.logWarning("定位失败," + aMapLocation.getErrorCode() + ": "
                        + aMapLocation.getErrorInfo());
            }
        } else {
            showWarning("定位失败,请检测手机位置服务是否开启或在应用授权设置中授权应用定位权限");
            Logger.logWarning("aMapLocation is null");
        }
    }

    /**
     * 当用户拖动地图时，会调用此方法
     *
     * @param cameraPosition 位置信息（经度纬度）
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera movement shows the offset button and centre pin until onCameraChangeFinish
        // decides otherwise.
        updateLocationControls(false);
    }

    /**
     * 拖动地图结束后
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Logger.logDebug("onCameraChangeFinish:" + cameraPosition.toString());
        // Each finished camera move runs a nearby search around the new centre, replacing the map
        // panel list.
        if (cameraPosition.target != null) {
            double currentLatitude = cameraPosition.target.latitude;
            double currentLongitude = cameraPosition.target.longitude;
            searchNearbyPois(new LatLonPoint(currentLatitude, currentLongitude));
            // 0.000005 degrees is about half a metre of latitude; a fix at 30.000000 and a centre
            // at 30.000003 differ by 0.000003, so the accurate icon is shown.
            if ((Math.abs(this.latitude - currentLatitude) < 0.000005) && (Math.abs(this.longitude - currentLongitude) < 0.000005)) {
                updateLocationControls(true);
            } else {
                updateLocationControls(false);
            }
        }
    }

    /**
     * 添加标志到地图中心
     */
    private void addCenterOverlay(CameraPosition cameraPosition) {
        // Anchor 0,0 puts the image's top-left corner on the target, and the width is 20 dp
        // converted to pixels.
        GroundOverlayOptions center = new GroundOverlayOptions();
        center.anchor(0, 0);
        center.position(new LatLng(cameraPosition.target.latitude,
                cameraPosition.target.longitude), DimenUtils.dpToPx(activity2, 20));
        center.image(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_position_normal));
        map.addGroundOverlay(center);
    }

    /**
     * 开始进行poi搜,周边
     */
    protected void searchNearbyPois(LatLonPoint lp) {
        // Empty keyword and type mean no keyword filter; the city comes from the label and
        // setCityLimit keeps results inside it.
        nearbyQuery = new PoiSearch.Query("", "", mTvCurrentCity.getText().toString());
        // Only page 0 of up to 50 items is fetched; nearby results have no load-more.
        nearbyQuery.setPageSize(50);
        nearbyQuery.setPageNum(0);// 设置查询页码
        nearbyQuery.setCityLimit(true);
        poiSearch = new PoiSearch(this, nearbyQuery);
        poiSearch.setOnPoiSearchListener(this);
        // With lp null no bound is set, so only the city limit restricts the search.
        if (lp != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));// 设置搜索区域为以lp点为圆心，其周围1000米范围
        }
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * 开始进行poi搜索
     */
    private void searchKeyword() {
        // Reads the current input text and city label; currentPage is reset to 0 by onEditorAction
        // before this runs.
        keywordQuery = new PoiSearch.Query(mSearchInput.getText().toString(), "", mTvCurrentCity.getText().toString());
        // pageSize 10 means page n covers items 10n to 10n+9 of the keyword result.
        keywordQuery.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
        keywordQuery.setPageNum(currentPage);// 设置查询页码
        keywordQuery.setCityLimit(true);
        poiSearch = new PoiSearch(this, keywordQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }


    /**
     * 搜索下一页数据
     */
    protected void loadNextPage() {
        Logger.logDebug("doNextHandlerSearchQuery currentPage: " + currentPage);
        // Searches the last keyword query with only the page number changed, so the query text
        // and city stay those of the last keyword search.
        keywordQuery.setPageNum(currentPage);// 设置后一页
        // A new PoiSearch is built each time so the page change in keywordQuery takes effect; its
        // result again matches keywordQuery in onPoiSearched.
        poiSearch = new PoiSearch(this, keywordQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Shared by all three adapters and dispatched on the clicked child view id.
        switch (view.getId()) {
            case R.id.ll_poiSearchResult:
                Intent intent = getIntent();
                PoiItem poiItem = (PoiItem) adapter.getData().get(position);
                // The chosen PoiItem goes back under the same "params" key that carried the city
                // in, on the launching intent, with RESULT_OK.
                intent.putExtra("params", poiItem);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_cityName:
                CityBean cityBean = (CityBean) adapter.getData().get(position);
                // Only updates the label and leaves the city list showing; later nearby and
                // keyword searches use this city.
                setTextOrEmpty(mTvCurrentCity, cityBean.getCityName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Stays 0 when the adapter is null, so the list scrolls to the top.
        int position = 0;
        if (cityAdapter != null) {
            /* 该字母首次出现的位置 */
            position = cityAdapter.getPositionForSection(s.charAt(0));
        }
        // -1 means no city starts with that letter; the list then stays put unless the letter is
        // "A", which scrolls to the top.
        if (position != -1) {
            mRlvCity.scrollToPosition(position);
        } else if (s.contains("A")) {
            mRlvCity.scrollToPosition(0);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == SEARCH_SUCCESS_CODE) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                List<PoiItem> poiItems = result.getPois();
                // Keyword searches and next pages reuse the keywordQuery object, so their results
                // match here; nearby results go to the else branch.
                if (result.getQuery().equals(keywordQuery)) {// 是否是同一条
                    pageCount = result.getPageCount();// 返回总页数
                    Logger.logDebug("--->手动搜索结果: " + poiItems);
                    Logger.logDebug("--->手动搜索结果总页数: " + pageCount + " ,currentPage: " + currentPage);
                    // && binds before ||, so the branch runs for any non-empty page, or for an
                    // empty page after the first; only an empty first page shows the no-data view.
                    if (poiItems != null && poiItems.size() != 0
                            || pageCount != 0 && currentPage != 0) {
                        searchResultAdapter.appendData(poiItems);
                        // On the last page load-more ends: with pageCount 3 and currentPage 2, 2
                        // >= 2 holds and the end-of-data message is shown.
                        if (currentPage >= pageCount - 1) {
                            Logger.logDebug("--->执行loadMoreEnd");
                            searchResultAdapter.loadMoreEnd(false);
                            showErrorRes(R.string.common_data_load_over);
                        } else {
                            Logger.logDebug("--->继续执行上拉加载更多");
                            // More pages remain, so load-more is re-armed;
                            // disableLoadMoreIfNotFullPage turns it off when the rows do not fill
                            // the list.
                            searchResultAdapter.loadMoreComplete();
                            searchResultAdapter.setEnableLoadMore(true);
                            searchResultAdapter.disableLoadMoreIfNotFullPage(mRlvSearchResult);
                        }
                    } else {
                        mRlvSearchResult.removeAllViews();
                        searchResultAdapter.setEmptyView(R.layout.view_no_data);
                    }
                } else {
                    Logger.logDebug("===>自动搜索结果: " + poiItems);
                    // Nearby results replace the map panel list rather than appending to it.
                    mapPoiAdapter.setData(poiItems);
                }
            } else {
                showWarning("未搜索到周边信息");
            }
        } else {
            showWarning("搜索周边出错: " + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onLoadMoreRequested() {
        // With pageCount 1 the check is 0 < 0 and nothing is fetched; otherwise the page advances
        // before loadNextPage reads it.
        if (currentPage < pageCount - 1) {
            currentPage++;
            loadNextPage();
        }
    }

    /**
     * 同步地图生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded to the MapView, which needs them to draw, pause and
        // keep its state.
        mMapViewGd.onResume();
    }

    /**
     * 同步地图生命周期
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapViewGd.onPause();
    }

    /**
     * 同步地图生命周期
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapViewGd.onSaveInstanceState(outState);
    }

    /**
     * 同步地图生命周期
     */
    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy tears down the activity.
        mMapViewGd.onDestroy();
        super.onDestroy();
    }


    /**
     * 软键盘搜索键触发关键字搜索
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets the default editor handling go on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Order matters: the search panel is shown, the page reset to 0 and old rows cleared
            // before searchKeyword reads currentPage.
            AppUtils.hideKeyboard(activity2);
            viewState = 2;
            updateViewVisibility();
            currentPage = 0;
            searchResultAdapter.clearData();
            searchKeyword();
        }
        return false;
    }

    /**
     * 在定位位置添加标记
     */
    private void addLocationMarker() {
        // Draggable marker at the fix, with the same icon as the location dot; it is kept in
        // locationMarkers.
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_position)));
        marker.showInfoWindow();
        locationMarkers.add(marker);
    }

    /**
     * 显示定位相关控件,如果是定位状态显示准确定位图标，如果已经点击偏移量按钮显示位置偏移图标
     *
     * @param isAccurate 是否处于自己所在坐标
     */
    private void updateLocationControls(boolean isAccurate) {
        Logger.logDebug("showLocationControlView isAccurate: " + isAccurate);
        // true shows only the accurate icon; false shows the offset button and the centre pin that
        // marks the camera target.
        if (isAccurate) {
            setViewVisible(mIvLocationAccurate, true);
            setViewVisible(mIvLocationOffset, false);
            setViewVisible(mIvCenterTag, false);
        } else {
            setViewVisible(mIvLocationAccurate, false);
            setViewVisible(mIvLocationOffset, true);
            setViewVisible(mIvCenterTag, true);
        }
    }


    private void requestPermissions() {
        // request emits one Boolean that is true only when both permissions are granted; the raw
        // Consumer receives it as Object, hence the cast.
        new RxPermissions(this)
                .request(permissions)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((Boolean) o);
                    }

                    public void onPermissionResult(Boolean granted) {
                        // The map is set up before initViewsAfterPermission, which relies on
                        // adapters and state built in that order.
                        if (granted) {
                            initMap();
                            initViewsAfterPermission();
                        } else {//用户拒绝权限
                            // Both dialog buttons finish with RESULT_CANCELED; confirm first opens
                            // the app settings screen so the user can grant the permissions.
                            DialogUtils.showDialogWithButtons(activity,
                                    "请在“设置-应用-星桥日程-权限”选项中，允许星桥日程使用您的定位权限和存储权限。",
                                    "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }

                                        @Override
                                        public void onConfirm() {
                                            // 前去设置界面打开应用拥有的定位权限
                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }
                                    });
                        }
                    }
                });
    }

}
