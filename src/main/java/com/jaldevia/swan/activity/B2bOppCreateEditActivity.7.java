/*
 * Lets the user create or edit a B2B opportunity and send it to the server. A three-level region
 * list is read from a bundled JSON asset into three aligned lists, and the region picker uses
 * those lists to build the address text. A popup fetched from the server picks the business-origin
 * content, and each new choice clears any origin company and contact. submitOpportunity saves
 * oppBean; on success it returns the server's copy to the caller with RESULT_OK, and on failure it
 * re-enables the save button.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.JsonReader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.BusinessOriginContentBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.KeyValueListPopup;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B2bOppCreateEditActivity extends Activity implements View.OnClickListener {
    /**
     * The opportunity being saved; after a successful save it is replaced by the object parsed
     * from the server response.
     */
    private OppBean oppBean;
    private LinearLayout businessOriginSection;
    private TextView businessOriginExtra;
    private TextView businessOriginHint;
    /**
     * The content bean whose id matched the last popup selection; it keeps its earlier value if no
     * bean matched.
     */
    private BusinessOriginContentBean businessOriginContent;
    private Long originCompanyId;
    private String originCompanyName;
    private Long originContactId;
    private String originContactName;
    private BusinessOriginBean businessOrigin;
    private ImageView backButton;
    private TextView saveButton;
    private TextView titleView;
    private Activity activity;
    private ImageView addCompanyIcon;
    private ImageView addContactIcon;
    private ImageView addProductIcon;
    private TextView codeView2;
    private TextView stageText,winTimeText;
    private TextView contactText;
    /**
     * The three lists stay aligned: entry i of firstLevelOptions is a province, cityList.get(i)
     * holds its cities, and districtList.get(i).get(j) holds the districts of city j in that
     * province.
     */
    private ArrayList<String> firstLevelOptions = new ArrayList();
    private ArrayList<ArrayList<String>> cityList = new ArrayList();
    private ArrayList<ArrayList<ArrayList<String>>> districtList = new ArrayList();
    private TextView addressText;
    private TextView loseTimeLabelView;
    private String province;
    private String city;
    private String district;
    /**
     * The last indices chosen in the picker, reused to preselect the picker when it opens again;
     * all three start at 0.
     */
    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;
    public void submitOpportunity() {
        LoadingDialogUtil.showLoading(activity, "");

        // The request sends oppBean as it is. The activity finishes only on success.
        ApiRequests.saveOpp(activity, oppBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {


                JSONObject res = (JSONObject) response;
                // The check runs before oppBean is replaced below; after the replacement it would
                // test the server's copy, not the object the user started with.
                if (oppBean.getId() != null) {
                    Toast.makeText(activity, "信息更新成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(activity, "机会创建成功", Toast.LENGTH_SHORT).show();

                }

                // Returns the server's version to the caller, so fields set by the server are
                // included in the result.
                oppBean = JsonUtils.fromJsonObject(res, OppBean.class);
                LoadingDialogUtil.dismissLoading();
                Intent intent = getIntent();
                // The launching intent itself carries the result back under the key "b2bOppBean".
                intent.putExtra("b2bOppBean", (Parcelable) oppBean);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Success finishes the activity, so the button is re-enabled only here, which lets
                // the user try again.
                saveButton.setEnabled(true);
                NetworkResponse response = error.networkResponse;
                // A toast appears only for a 400 response with a body; the message comes from its
                // "message" field. Other failures, and bodies that fail to parse, show nothing.
                if (response != null && response.statusCode == 400 && response.data != null) {
                    try {
                        String jsonString = new String(response.data);
                        JSONObject json = new JSONObject(jsonString);
                        String message = json.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }


    /**
     * Reads the asset as an object of province → object of city → object of district → array of
     * strings. The strings are read and thrown away, so only the names are kept.
     */
    private void loadAddressData () {
        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("new_address_data.json");
            JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String province = jsonReader.nextName();
                firstLevelOptions.add(province);
                ArrayList<String> cities = new ArrayList();
                ArrayList districtz = new ArrayList();
                // Provinces other than these four get a leading "全部" city, paired with a
                // one-element district list [""], so index 0 can select the whole province. For
                // the four, index 0 is a real city.
                if (!(province.equals("北京") || province.equals("上海") || province.equals("天津") || province.equals("重庆"))) {
                    cities.add("全部");
                    ArrayList<String> districtList = new ArrayList();
                    districtList.add("");
                    districtz.add(districtList);
                }
                // Example: a province with cities A and B ends up as cities ["全部","A","B"] and
                // districts [[""],["全部",…A's],["全部",…B's]].
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String city = jsonReader.nextName();
                    cities.add(city);
                    ArrayList<String> districts = new ArrayList<>();
                    // Each real city's district list starts with "全部", so district index 0 selects
                    // the whole city.
                    districts.add("全部");
                    jsonReader.beginObject();

                    while (jsonReader.hasNext()) {
                        String district = jsonReader.nextName();
                        districts.add(district);
                        // The array must be consumed for the reader to move on to the next
                        // district name.
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            jsonReader.nextString();
                        }
                        jsonReader.endArray();
                    }
                    jsonReader.endObject();
                    districtz.add(districts);
                }
                jsonReader.endObject();
                // Both lists are appended only after the province's object has been fully read,
                // which keeps them aligned with firstLevelOptions.
                cityList.add(cities);
                districtList.add(districtz);

            }
            jsonReader.endObject();

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        messageHandler.sendEmptyMessage(291);
    }
    /**
     * Needs businessOrigin to be set, because its id is read straight away. Fetches that origin's
     * contents and shows them as a popup of id and name pairs.
     */
    private void loadOriginOptions () {
        LoadingDialogUtil.showLoading(activity,"");
        ApiRequests.getOriginContentList(activity, businessOrigin.getId().intValue(), new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray res = (JSONArray) response;
                List<BusinessOriginContentBean> contents = JsonUtils.fromJsonArray(res.toString(), BusinessOriginContentBean[].class);
                LoadingDialogUtil.dismissLoading();
                // names and codes are parallel arrays built from the same index; ids are narrowed
                // to int.
                final String[] names = new String[contents.size()];
                final int[] codes = new int[contents.size()];
                for (int i = 0; i < contents.size(); i++) {
                    names[i] = contents.get(i).getName();
                    codes[i] = contents.get(i).getId().intValue();
                }
                KeyValueListPopup popup = new KeyValueListPopup(activity, 0);
                List<KeyValueBean> bs = new ArrayList<>();

                for (int i = 0; i < names.length; i++) {
                    // An item is shown as selected when its name equals the current extra text, so
                    // several items with the same name would all show as selected.
                    bs.add(new KeyValueBean(codes[i], names[i],
                            names[i].equals(businessOriginExtra.getText().toString())));
                }
                popup.setItems(bs);
                popup.setSelectListener(new KeyValueListPopup.KeyValueSelectListener() {
                    @Override
                    public void onItemSelected(KeyValueBean item) {
                        for (BusinessOriginContentBean bean : contents) {
                            if(bean.getId().equals(item.getCode())){
                                businessOriginContent = bean;
                                break;
                            }
                        }
                        businessOriginExtra.setText(item.getName());
                        // A new content choice hides the origin section and clears the hint and
                        // any origin company or contact picked before.
                        businessOriginSection.setVisibility(View.GONE);
                        businessOriginHint.setText(null);
                        originCompanyId = null;
                        originCompanyName = null;
                        originContactId = null;
                        originContactName = null;
                    }
                });
                popup.showAtBottom(titleView);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
    /**
     * Needs loadAddressData to have filled the three lists first, because the picker and the index
     * lookups read them.
     */
    private void showAddressPicker() {

        OptionsPickerView<String> pvOptions = new OptionsPickerView (this);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect (int options1, int options2, int options3) {
                provinceIndex = options1;
                cityIndex = options2;
                districtIndex = options3;

                // Each lookup falls back to "" when its list is empty, for example when the asset
                // did not load.
                province =  firstLevelOptions.size() > 0 ? firstLevelOptions.get(options1) : "";
                city =  cityList.size() > 0&&cityList.get(options1).size() > 0 ? cityList.get(options1).get(options2) : "";
                district =  districtList.size() > 0&&districtList.get(options1).size() > 0 &&  districtList.get(options1).get(options2).size() > 0      ? districtList.get(options1).get(options2).get(options3) : "";
                // The city check comes first, so the [""] district list paired with a "全部" city is
                // never used. Examples with province P, city C and district D: city "全部" gives
                // "P"; district "全部" gives "PC", or "P" if P equals C; otherwise "PCD", or "CD" if
                // P equals C.
                String myAddress = city.equals("全部") ? province : (district.equals("全部") ? (province.equals(city) ? province : province + city) : (province.equals(city) ? city + district : province + city + district));

                addressText.setText(myAddress);


            }
        });
        pvOptions.setPicker(firstLevelOptions, cityList, districtList, true);
        // Reopens the picker at the last selection; on the first open it starts at index 0 of each
        // level.
        pvOptions.setSelectOptions(provinceIndex, cityIndex, districtIndex);
        pvOptions.a(false);
        pvOptions.b(true);
        pvOptions.b("选择地区");
        pvOptions.c();
    }
}
