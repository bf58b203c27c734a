/*
 * Presents a three-wheel province, city and district picker in an AlertDialog and reports the
 * chosen names through OnDistrictSelectedListener. loadData parses the province_data.xml asset
 * with ProvinceXmlHandler and flattens it into lookup tables keyed by name: provinces to city
 * names, cities to district names, and district names to zip codes. show builds the wheels,
 * registers this object as their change listener and fills them. Each wheel change cascades
 * downward: a province change refreshes cities and then districts, and a city change refreshes
 * districts. The selected fields carry the current choice between these steps and are read when
 * the user confirms.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jaldevia.swan.R;
import com.jaldevia.swan.placedialog.WheelChangeListener;
import com.jaldevia.swan.placedialog.WheelView;
import com.jaldevia.swan.placedialog.adapter.ArrayWheelAdapter;
import com.jaldevia.swan.placedialog.model.City;
import com.jaldevia.swan.placedialog.model.District;
import com.jaldevia.swan.placedialog.model.Province;
import com.jaldevia.swan.placedialog.handler.ProvinceXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class DistrictSelectDialog implements WheelChangeListener {
    private final String tag = "DistrictSelectDialog";
    private Context context;

    /***** controller *****/
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    /***** model *****/
    protected String[] provinces;
    /**
     * Key is the province name; the value holds that province's city names in the asset's order,
     * which is also the city wheel's item order.
     */
    protected Map<String, String[]> cityMap = new HashMap<>();
    /**
     * Keyed only by city name, so two cities with the same name in different provinces share one
     * entry, and the one parsed last wins.
     */
    protected Map<String, String[]> districtMap = new HashMap<>();
    /**
     * Keyed only by district name; a repeated name keeps the zip code of the last district parsed
     * with it.
     */
    protected Map<String, String> districtCodeMap = new HashMap<>();
    protected String selectedProvince;
    protected String selectedCity;
    /**
     * Start empty and are replaced by the first district of the first city once loadData gets that
     * far.
     */
    protected String selectedDistrict = "", selectedDistrictCode = "";
    private AlertDialog alertDialog;
    private OnDistrictSelectedListener listener;

    /**
     * 构造器
     *
     * @param context 当前上下文
     */
    public DistrictSelectDialog(Context context) {
        this.context = context;
        loadData();
    }

    /**
     * Any failure, from opening the asset to parsing, is caught as Throwable and only printed.
     * Fields filled before the failure keep their values and later ones stay at their defaults, so
     * provinces can remain null.
     */
    private void loadData() {
        AssetManager asset = context.getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler handler = new ProvinceXmlHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<Province> provinceList = handler.getDataList();
            // Preselects the first province, its first city and that city's first district,
            // matching the wheels' initial position 0.
            if (provinceList != null && !provinceList.isEmpty()) {
                selectedProvince = provinceList.get(0).getName();
                List<City> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).getName();
                    List<District> districtList = cityList.get(0).getDistrictList();
                    selectedDistrict = districtList.get(0).getName();
                    selectedDistrictCode = districtList.get(0).getZipcode();
                }
            }
            // Sized from provinceList directly, so a null list ends in the catch block.
            provinces = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                provinces[i] = provinceList.get(i).getName();
                List<City> cityList = provinceList.get(i).getCityList();
                String cityNames[] = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    //遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<District> districtList = cityList.get(j).getDistrictList();
                    String distrinctNameArray[] = new String[districtList.size()];
                    District distrinctArray[] = new District[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        District districtModel = new District(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // 区/县对于的邮编，保存到districtCodeMap
                        districtCodeMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到districtMap
                    districtMap.put(cityNames[j], distrinctNameArray);
                }
                // 省-市的数据，保存到cityMap
                cityMap.put(provinceList.get(i).getName(), cityNames);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 显示
     */
    public void show() {
        View view = View.inflate(context, R.layout.dialog_district_select, null);
        provinceWheel = view.findViewById(R.id.dialog_province);
        cityWheel = view.findViewById(R.id.dialog_city);
        districtWheel = view.findViewById(R.id.dialog_district);
        bindWheels();
        setupWheels();
        // Cancel does nothing beyond closing the dialog, and confirm calls notifySelected.
        alertDialog = new AlertDialog.Builder(context).setView(view).setTitle("选择地点")
                .setNegativeButton("取消", (DialogInterface dialog, int which) -> {
                }).setPositiveButton("确认", (DialogInterface dialog, int which) -> notifySelected())
                .show();

    }

    /*
     * 绑定滚轮
     */
    private void bindWheels() {
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
    }

    /**
     * 设置滚轮
     */
    private void setupWheels() {
        // Reloads the asset, rebuilding provinces and putting the same keys into the maps again,
        // before the province adapter reads provinces.
        loadData();
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(context, provinces));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        // updateCities sets selectedProvince and already calls updateDistricts, so the district
        // wheel is filled twice here.
        updateCities();
        updateDistricts();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // Wheels are matched by identity. Only the district wheel reads newValue; the other two
        // read their current item inside the update methods.
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        } else if (wheel == districtWheel) {
            // Indexes the current city's district array by the new position, so newValue 2 picks
            // its third district name, then looks up that name's zip code.
            selectedDistrict = districtMap.get(selectedCity)[newValue];
            selectedDistrictCode = districtCodeMap.get(selectedDistrict);
        }
    }

    /**
     * 滚轮改变, 刷新城市
     */
    private void updateCities() {
        int pCurrent = provinceWheel.getCurrentItem();
        // Must run before updateDistricts, which reads cityMap by selectedProvince.
        selectedProvince = provinces[pCurrent];
        String[] citiesArray = cityMap.get(selectedProvince);
        // A province missing from cityMap shows one empty entry instead of an empty wheel.
        if (citiesArray == null) {
            citiesArray = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, citiesArray));
        // Every province change resets the city wheel to its first item, so the city and district
        // choices restart at index 0.
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    /**
     * 刷新区县
     */
    private void updateDistricts() {
        int pCurrent = cityWheel.getCurrentItem();
        selectedCity = cityMap.get(selectedProvince)[pCurrent];
        String[] districtArray = districtMap.get(selectedCity);
        if (districtArray == null) {
            districtArray = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<>(context, districtArray));
        districtWheel.setCurrentItem(0);
        // Resets the district choice to the first name of the new city, matching the wheel reset
        // above.
        selectedDistrict = districtMap.get(selectedCity)[0];


    }

    /**
     * 通知被点击
     */
    private void notifySelected() {
        // Reports names only; the zip code in selectedDistrictCode is not passed on.
        if (listener != null) {
            listener.onSelected(selectedProvince, selectedCity, selectedDistrict);
        }
    }


    public void setListener(OnDistrictSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDistrictSelectedListener {
        void onSelected(String province, String city, String district);
    }
}
