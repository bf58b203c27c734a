/*
 * Builds a filter screen for organization contacts and turns the user's choices into an
 * OrgContactQueryParameterBean for OrgContactFilterResultActivity. onCreate finds the views,
 * starts two server requests for the predefine flags and the tag groups, and parses the bundled
 * address JSON on a worker thread, which dismisses the loading dialog when it ends. Most filter
 * state is just each toggle view's selected flag, plus four indices for the province, city,
 * district and street picker. onClick flips the flags and opens the picker dialogs, collectFilters
 * reads all of this state on confirm, and resetFilters clears it. The server-loaded groups are
 * laid out as rows of four slots, and both collectFilters and resetFilters depend on that fixed
 * width.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.JsonReader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PlaceItemAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.OrgContactQueryParameterBean;
import com.jaldevia.swan.json.OrganizationPredefine;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.json.SetBean;
import com.jaldevia.swan.json.contact.TagBean;
import com.jaldevia.swan.json.contact.TagSetBean;
import com.jaldevia.swan.placedialog.model.City;
import com.jaldevia.swan.placedialog.model.District;
import com.jaldevia.swan.placedialog.model.PlaceItem;
import com.jaldevia.swan.placedialog.model.Province;
import com.jaldevia.swan.placedialog.model.Street;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick handles every statically declared toggle, the address pickers and the buttons,
 * switching on the view id. Toggles inflated at runtime get their own listeners instead.
 */
public class OrgContactFilterActivity extends Activity implements View.OnClickListener {
    /**
     * Holds this instance so the anonymous network and click callbacks can pass it as a Context.
     */
    private Activity activity;
    private TitleLayout titleLayout;
    private ImageView titleLeftIcon;
    private Button confirmButton;
    private Button resetButton;

    /**
     * Its text is set in initData from the session's business type and function. Otherwise it
     * keeps the text from the layout.
     */
    private TextView typeText;
    /**
     * collectFilters sends these toggles as set values 1, 2, 4, 5 and 6, all under the session's
     * businessSetId. No view here sends value 3.
     */
    private TextView statusOne;
    private TextView statusTwo;
    private TextView statusFour;
    private TextView statusFive;
    private TextView statusSix;
    /**
     * collectFilters sends male as gender 1 and female as gender 0.
     */
    private TextView sexMale;
    private TextView sexFemale;

    /**
     * collectFilters sends these as importance values 0 to 4, in field order.
     */
    private TextView importanceOne;
    private TextView importanceTwo;
    private TextView importanceThree;
    private TextView importanceFour;
    private TextView importanceFive;

    /**
     * collectFilters sends these as friendship values 0 to 4, in field order.
     */
    private TextView likeOne;
    private TextView likeTwo;
    private TextView likeThree;
    private TextView likeFour;
    private TextView likeFive;

    /**
     * Hidden until loadIndustries adds at least one row. The container holds rows of four toggles,
     * and the text of each selected toggle is sent as a user type.
     */
    private TextView personnelTypeLabel;
    private LinearLayout personnelTypeContainer;

    /**
     * Hidden until loadConnections adds at least one enabled entry. The text of each selected
     * toggle is sent as a business connection.
     */
    private TextView businessRelationLabel;
    private LinearLayout businessRelationContainer;

    /**
     * collectFilters sends these as level values 0 to 4, in field order.
     */
    private TextView gradeOne;
    private TextView gradeTwo;
    private TextView gradeThree;
    private TextView gradeFour;
    private TextView gradeFive;

    /**
     * collectFilters sends these twenty-one toggles as profession type values 0 to 20, in field
     * order.
     */
    private TextView majorOne;
    private TextView majorTwo;
    private TextView majorThree;
    private TextView majorFour;
    private TextView majorFive;
    private TextView majorSix;
    private TextView majorSeven;
    private TextView majorEight;
    private TextView majorNine;
    private TextView majorTen;
    private TextView majorEleven;
    private TextView majorTwelve;
    private TextView majorThirteen;
    private TextView majorFourteen;
    private TextView majorFifteen;
    private TextView majorSixteen;
    private TextView majorSeventeen;
    private TextView majorEighteen;
    private TextView majorNineteen;
    private TextView majorTwenty;
    private TextView majorTwentyOne;

    /**
     * Each shows either the chosen place name or the placeholder that resetFilters and
     * showSelectDialog write. collectFilters sends the text only when it is not that placeholder.
     */
    private TextView provinceText;
    private TextView cityText;
    private TextView districtText;
    private TextView streetText;

    /**
     * tagLabel becomes visible once any non-empty tag group is added. tagContainer gets one
     * inflated group view for each TagSetBean that has tags.
     */
    private TextView tagLabel;
    private LinearLayout tagContainer;

    /**
     * These are indices into the provinces tree, where -1 means nothing is chosen. Choosing a new
     * value at one level resets every lower level to -1, so a lower index that is not -1 always
     * belongs to the current parent's list.
     */
    private int selectedProvinceIndex = -1;
    private int selectedCityIndex = -1;
    private int selectedDistrictIndex = -1;
    private int selectedStreetIndex = -1;
    /**
     * Filled by loadAddressData on the worker thread and read by the picker cases in onClick.
     */
    private List<Province> provinces;
    /**
     * A copy of the list most recently shown in a picker dialog. It is always built as an
     * ArrayList, so the casts in onClick succeed.
     */
    private List<PlaceItem> currentItems;
    /**
     * Keeps the tag groups in server order, including empty ones. collectFilters uses it to map
     * selected tag views back to tag ids.
     */
    private List<TagSetBean> tagSets;
    /**
     * Replaced with a new bean on every confirm, so choices from earlier confirms never carry
     * over.
     */
    private OrgContactQueryParameterBean queryParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_contact_filter);
        activity = this;
        // Views must be found before initData runs, because initData and the callbacks it starts
        // write into them.
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Looks up every fixed view from the layout. The back icon is searched inside the title layout
     * rather than the whole content view.
     */
    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.contact_filter_title_layout);
        titleLeftIcon = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        typeText = (TextView) findViewById(R.id.tv_type);
        statusOne = (TextView) findViewById(R.id.tv_status_one);
        statusTwo = (TextView) findViewById(R.id.tv_status_two);
        statusFour = (TextView) findViewById(R.id.tv_status_four);
        statusFive = (TextView) findViewById(R.id.tv_status_five);
        statusSix = (TextView) findViewById(R.id.tv_status_six);
        sexMale = (TextView) findViewById(R.id.tv_sex_male);
        sexFemale = (TextView) findViewById(R.id.tv_sex_female);
        importanceOne = (TextView) findViewById(R.id.tv_importance_one);
        importanceTwo = (TextView) findViewById(R.id.tv_importance_two);
        importanceThree = (TextView) findViewById(R.id.tv_importance_three);
        importanceFour = (TextView) findViewById(R.id.tv_importance_four);
        importanceFive = (TextView) findViewById(R.id.tv_importance_five);
        likeOne = (TextView) findViewById(R.id.tv_like_one);
        likeTwo = (TextView) findViewById(R.id.tv_like_two);
        likeThree = (TextView) findViewById(R.id.tv_like_three);
        likeFour = (TextView) findViewById(R.id.tv_like_four);
        likeFive = (TextView) findViewById(R.id.tv_like_five);
        personnelTypeLabel = (TextView) findViewById(R.id.tv_personnel_type);
        personnelTypeContainer = (LinearLayout) findViewById(R.id.ll_personnel_type);
        businessRelationLabel = (TextView) findViewById(R.id.tv_business_relation);
        businessRelationContainer = (LinearLayout) findViewById(R.id.ll_business_relation);
        gradeOne = (TextView) findViewById(R.id.tv_grade_one);
        gradeTwo = (TextView) findViewById(R.id.tv_grade_two);
        gradeThree = (TextView) findViewById(R.id.tv_grade_three);
        gradeFour = (TextView) findViewById(R.id.tv_grade_four);
        gradeFive = (TextView) findViewById(R.id.tv_grade_five);
        majorOne = (TextView) findViewById(R.id.tv_major_one);
        majorTwo = (TextView) findViewById(R.id.tv_major_two);
        majorThree = (TextView) findViewById(R.id.tv_major_three);
        majorFour = (TextView) findViewById(R.id.tv_major_four);
        majorFive = (TextView) findViewById(R.id.tv_major_five);
        majorSix = (TextView) findViewById(R.id.tv_major_six);
        majorSeven = (TextView) findViewById(R.id.tv_major_seven);
        majorEight = (TextView) findViewById(R.id.tv_major_eight);
        majorNine = (TextView) findViewById(R.id.tv_major_nine);
        majorTen = (TextView) findViewById(R.id.tv_major_ten);
        majorEleven = (TextView) findViewById(R.id.tv_major_eleven);
        majorTwelve = (TextView) findViewById(R.id.tv_major_twelve);
        majorThirteen = (TextView) findViewById(R.id.tv_major_thirteen);
        majorFourteen = (TextView) findViewById(R.id.tv_major_fourteen);
        majorFifteen = (TextView) findViewById(R.id.tv_major_fifteen);
        majorSixteen = (TextView) findViewById(R.id.tv_major_sixteen);
        majorSeventeen = (TextView) findViewById(R.id.tv_major_seventeen);
        majorEighteen = (TextView) findViewById(R.id.tv_major_eighteen);
        majorNineteen = (TextView) findViewById(R.id.tv_major_nineteen);
        majorTwenty = (TextView) findViewById(R.id.tv_major_twenty);
        majorTwentyOne = (TextView) findViewById(R.id.tv_major_twenty_one);
        provinceText = (TextView) findViewById(R.id.tv_province);
        cityText = (TextView) findViewById(R.id.tv_city);
        districtText = (TextView) findViewById(R.id.tv_district);
        streetText = (TextView) findViewById(R.id.tv_street);
        tagLabel = (TextView) findViewById(R.id.tv_tag);
        tagContainer = (LinearLayout) findViewById(R.id.ll_tag);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        resetButton = (Button) findViewById(R.id.btn_reset);
    }

    /**
     * Sets the type label from the session. businessType 1 with businessFunction 1 gets the first
     * text, and businessType 1 with any other function gets the second. It then shows the loading
     * dialog and starts all three loads. Only the address parse dismisses the dialog, so the
     * network callbacks may finish before or after it closes.
     */
    private void initData() {
        if (SessionManager.businessType == 1
                && SessionManager.businessFunction == 1) {
            typeText.setText("招商");
        } else if (SessionManager.businessType == 1) {
            typeText.setText("竞标");
        }
        LoadingDialogUtil.showLoading(activity, "");
        loadPredefine();
        loadTags();
        // Reading and parsing the whole asset file happens off the UI thread. The loading dialog
        // stays up until it finishes.
        new Thread() {
            @Override
            public void run() {
                loadAddressData();
            }
        }.start();
    }

    /**
     * Registers this activity as the listener for the fixed views. Toggles that loadTags,
     * loadIndustries and loadConnections inflate set their own listeners.
     */
    private void bindListeners() {
        titleLeftIcon.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        sexMale.setOnClickListener(this);
        sexFemale.setOnClickListener(this);
        importanceOne.setOnClickListener(this);
        importanceTwo.setOnClickListener(this);
        importanceThree.setOnClickListener(this);
        importanceFour.setOnClickListener(this);
        importanceFive.setOnClickListener(this);
        likeOne.setOnClickListener(this);
        likeTwo.setOnClickListener(this);
        likeThree.setOnClickListener(this);
        likeFour.setOnClickListener(this);
        likeFive.setOnClickListener(this);
        gradeOne.setOnClickListener(this);
        gradeTwo.setOnClickListener(this);
        gradeThree.setOnClickListener(this);
        gradeFour.setOnClickListener(this);
        gradeFive.setOnClickListener(this);
        majorOne.setOnClickListener(this);
        majorTwo.setOnClickListener(this);
        majorThree.setOnClickListener(this);
        majorFour.setOnClickListener(this);
        majorFive.setOnClickListener(this);
        majorSix.setOnClickListener(this);
        majorSeven.setOnClickListener(this);
        majorEight.setOnClickListener(this);
        majorNine.setOnClickListener(this);
        majorTen.setOnClickListener(this);
        majorEleven.setOnClickListener(this);
        majorTwelve.setOnClickListener(this);
        majorThirteen.setOnClickListener(this);
        majorFourteen.setOnClickListener(this);
        majorFifteen.setOnClickListener(this);
        majorSixteen.setOnClickListener(this);
        majorSeventeen.setOnClickListener(this);
        majorEighteen.setOnClickListener(this);
        majorNineteen.setOnClickListener(this);
        majorTwenty.setOnClickListener(this);
        majorTwentyOne.setOnClickListener(this);
        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        districtText.setOnClickListener(this);
        streetText.setOnClickListener(this);
        statusOne.setOnClickListener(this);
        statusTwo.setOnClickListener(this);
        statusFour.setOnClickListener(this);
        statusFive.setOnClickListener(this);
        statusSix.setOnClickListener(this);
    }

    /**
     * Streams the asset JSON into Province, City, District and Street objects without loading the
     * whole file into memory. For example, {"P":{"C":{"D":["S1","S2"]}}} yields one province P
     * with one city C, one district D and two streets.
     */
    private void loadAddressData() {
        AssetManager assetManager = getAssets();
        // The list is assigned before parsing starts, so the picker always sees a list, even if it
        // is empty or only partly filled.
        provinces = new ArrayList<>();
        InputStream is = null;
        try {
            is = assetManager.open("new_address_data.json");
            // Nested objects: province -> city -> district -> array of street names
            JsonReader reader = new JsonReader(new InputStreamReader(is));
            reader.beginObject();
            // Each key of the top-level object is a province name, and its value is an object
            // keyed by city name.
            while (reader.hasNext()) {
                Province province = new Province();
                province.setName(reader.nextName());
                province.setCities(new ArrayList<City>());
                reader.beginObject();
                while (reader.hasNext()) {
                    City city = new City();
                    city.setName(reader.nextName());
                    city.setDistricts(new ArrayList<District>());
                    reader.beginObject();
                    // Each district key maps to an array of plain strings, which become Street
                    // objects in array order.
                    while (reader.hasNext()) {
                        District district = new District();
                        district.setName(reader.nextName());
                        district.setStreets(new ArrayList<Street>());
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Street street = new Street();
                            street.setName(reader.nextString());
                            district.getStreets().add(street);
                        }
                        reader.endArray();
                        city.getDistricts().add(district);
                    }
                    reader.endObject();
                    province.getCities().add(city);
                }
                reader.endObject();
                provinces.add(province);
            }
            reader.endObject();
        } catch (Throwable e) {
            // Parsing stops at the first error of any kind. Entries already added to provinces
            // stay, and the dialog is still dismissed below.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Posted to the UI thread because the loading dialog must be dismissed from the thread
        // that owns it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Toggle cases only flip the view's selected flag. That flag is the whole state for those
        // filters, and collectFilters reads it later.
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Backing out reports a cancelled result and closes the screen without building
                // any query.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_reset:
                resetFilters();
                break;
            case R.id.btn_confirm:
                // Builds a fresh bean from the current view state and sends it as an extra to the
                // result screen. This activity is not finished, so returning from the result
                // screen shows the same choices.
                collectFilters();
                Intent intent = new Intent(activity, OrgContactFilterResultActivity.class);
                intent.putExtra(Consts.contactFilterKey, queryParams);
                startActivity(intent);
                break;
            case R.id.tv_sex_male:
                sexMale.setSelected(!sexMale.isSelected());
                break;
            case R.id.tv_sex_female:
                sexFemale.setSelected(!sexFemale.isSelected());
                break;
            case R.id.tv_importance_one:
                importanceOne.setSelected(!importanceOne.isSelected());
                break;
            case R.id.tv_importance_two:
                importanceTwo.setSelected(!importanceTwo.isSelected());
                break;
            case R.id.tv_importance_three:
                importanceThree.setSelected(!importanceThree.isSelected());
                break;
            case R.id.tv_importance_four:
                importanceFour.setSelected(!importanceFour.isSelected());
                break;
            case R.id.tv_importance_five:
                importanceFive.setSelected(!importanceFive.isSelected());
                break;
            case R.id.tv_like_one:
                likeOne.setSelected(!likeOne.isSelected());
                break;
            case R.id.tv_like_two:
                likeTwo.setSelected(!likeTwo.isSelected());
                break;
            case R.id.tv_like_three:
                likeThree.setSelected(!likeThree.isSelected());
                break;
            case R.id.tv_like_four:
                likeFour.setSelected(!likeFour.isSelected());
                break;
            case R.id.tv_like_five:
                likeFive.setSelected(!likeFive.isSelected());
                break;
            case R.id.tv_grade_one:
                gradeOne.setSelected(!gradeOne.isSelected());
                break;
            case R.id.tv_grade_two:
                gradeTwo.setSelected(!gradeTwo.isSelected());
                break;
            case R.id.tv_grade_three:
                gradeThree.setSelected(!gradeThree.isSelected());
                break;
            case R.id.tv_grade_four:
                gradeFour.setSelected(!gradeFour.isSelected());
                break;
            case R.id.tv_grade_five:
                gradeFive.setSelected(!gradeFive.isSelected());
                break;
            case R.id.tv_major_one:
                majorOne.setSelected(!majorOne.isSelected());
                break;
            case R.id.tv_major_two:
                majorTwo.setSelected(!majorTwo.isSelected());
                break;
            case R.id.tv_major_three:
                majorThree.setSelected(!majorThree.isSelected());
                break;
            case R.id.tv_major_four:
                majorFour.setSelected(!majorFour.isSelected());
                break;
            case R.id.tv_major_five:
                majorFive.setSelected(!majorFive.isSelected());
                break;
            case R.id.tv_major_six:
                majorSix.setSelected(!majorSix.isSelected());
                break;
            case R.id.tv_major_seven:
                majorSeven.setSelected(!majorSeven.isSelected());
                break;
            case R.id.tv_major_eight:
                majorEight.setSelected(!majorEight.isSelected());
                break;
            case R.id.tv_major_nine:
                majorNine.setSelected(!majorNine.isSelected());
                break;
            case R.id.tv_major_ten:
                majorTen.setSelected(!majorTen.isSelected());
                break;
            case R.id.tv_major_eleven:
                majorEleven.setSelected(!majorEleven.isSelected());
                break;
            case R.id.tv_major_twelve:
                majorTwelve.setSelected(!majorTwelve.isSelected());
                break;
            case R.id.tv_major_thirteen:
                majorThirteen.setSelected(!majorThirteen.isSelected());
                break;
            case R.id.tv_major_fourteen:
                majorFourteen.setSelected(!majorFourteen.isSelected());
                break;
            case R.id.tv_major_fifteen:
                majorFifteen.setSelected(!majorFifteen.isSelected());
                break;
            case R.id.tv_major_sixteen:
                majorSixteen.setSelected(!majorSixteen.isSelected());
                break;
            case R.id.tv_major_seventeen:
                majorSeventeen.setSelected(!majorSeventeen.isSelected());
                break;
            case R.id.tv_major_eighteen:
                majorEighteen.setSelected(!majorEighteen.isSelected());
                break;
            case R.id.tv_major_nineteen:
                majorNineteen.setSelected(!majorNineteen.isSelected());
                break;
            case R.id.tv_major_twenty:
                majorTwenty.setSelected(!majorTwenty.isSelected());
                break;
            case R.id.tv_major_twenty_one:
                majorTwentyOne.setSelected(!majorTwentyOne.isSelected());
                break;
            case R.id.tv_province:
                // The province list is copied on every tap, so the picker always reflects whatever
                // loadAddressData has added so far.
                currentItems = new ArrayList<>(provinces);
                showSelectDialog((ArrayList<PlaceItem>) currentItems, provinceText);
                break;
            case R.id.tv_city:
                // The city picker opens only after a province is chosen. Until then a tap does
                // nothing.
                if (selectedProvinceIndex != -1) {
                    currentItems = new ArrayList<>(provinces.get(selectedProvinceIndex).getCities());
                    showSelectDialog((ArrayList<PlaceItem>) currentItems, cityText);
                }
                break;
            case R.id.tv_district:
                // A city index other than -1 implies a province index other than -1, because
                // choosing a province resets the city to -1.
                if (selectedCityIndex != -1) {
                    currentItems =
                            new ArrayList<>(((City) provinces.get(selectedProvinceIndex).getCities().get(selectedCityIndex)).getDistricts());
                    showSelectDialog((ArrayList<PlaceItem>) currentItems, districtText);
                }
                break;
            case R.id.tv_street:
                // The street list is reached through all three parent indices, and each of them is
                // set whenever the district index is set.
                if (selectedDistrictIndex != -1) {
                    currentItems =
                            new ArrayList<>(((District) ((City) provinces.get(selectedProvinceIndex).getCities().get(selectedCityIndex)).getDistricts().get(selectedDistrictIndex)).getStreets());
                    showSelectDialog((ArrayList<PlaceItem>) currentItems, streetText);
                }
                break;
            case R.id.tv_status_one:
                // These cases toggle the status filters that collectFilters turns into SetBeans.
                statusOne.setSelected(!statusOne.isSelected());
                break;
            case R.id.tv_status_two:
                statusTwo.setSelected(!statusTwo.isSelected());
                break;
            case R.id.tv_status_four:
                statusFour.setSelected(!statusFour.isSelected());
                break;
            case R.id.tv_status_five:
                statusFive.setSelected(!statusFive.isSelected());
                break;
            case R.id.tv_status_six:
                statusSix.setSelected(!statusSix.isSelected());
                break;
            default:
                break;
        }
    }

    /**
     * Shows a list dialog of place names. On a tap it writes the name into textView, records the
     * position as the index for the level that textView represents, and closes the dialog. Lower
     * levels are cleared only when the position changes. For example, moving a province choice
     * from 3 to 5 resets city, district and street to -1 and their placeholders. Tapping 3 again
     * while 3 is chosen keeps them.
     */
    private void showSelectDialog(final ArrayList<PlaceItem> items, final TextView textView) {
        PlaceItemAdapter itemAdapter = new PlaceItemAdapter(this);
        itemAdapter.setItems(items);
        View contentView = View.inflate(this, R.layout.view_list_dialog, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_dialog_lv);
        listView.setAdapter(itemAdapter);
        final AlertDialog dialog =
                new AlertDialog.Builder(OrgContactFilterActivity.this).setView(contentView).show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is written even when the same item is tapped again. The index checks
                // below decide whether lower levels are cleared.
                textView.setText(items.get(position).getName());
                switch (textView.getId()) {
                    case R.id.tv_province:
                        // The city, district and street placeholders written here are the exact
                        // strings that collectFilters treats as "not chosen".
                        if (selectedProvinceIndex != position) {
                            selectedProvinceIndex = position;
                            selectedCityIndex = -1;
                            selectedDistrictIndex = -1;
                            selectedStreetIndex = -1;
                            cityText.setText("市");
                            districtText.setText("区/县");
                            streetText.setText("区域");
                        }
                        break;
                    case R.id.tv_city:
                        // A new city clears only the district and street, and the province stays
                        // as it is.
                        if (selectedCityIndex != position) {
                            selectedCityIndex = position;
                            selectedDistrictIndex = -1;
                            selectedStreetIndex = -1;
                            districtText.setText("区/县");
                            streetText.setText("区域");
                        }
                        break;
                    case R.id.tv_district:
                        if (selectedDistrictIndex != position) {
                            selectedDistrictIndex = position;
                            selectedStreetIndex = -1;
                            streetText.setText("区域");
                        }
                        break;
                    case R.id.tv_street:
                        // Street is the lowest level, so nothing below it needs clearing.
                        if (selectedStreetIndex != position) {
                            selectedStreetIndex = position;
                        }
                        break;
                    default:
                        break;
                }
                // Dismissing happens after the state update, whichever level was picked.
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns every filter to its unselected state, including the dynamic groups. queryParams is
     * left alone, because the next confirm rebuilds it anyway.
     */
    private void resetFilters() {
        sexMale.setSelected(false);
        sexFemale.setSelected(false);

        importanceOne.setSelected(false);
        importanceTwo.setSelected(false);
        importanceThree.setSelected(false);
        importanceFour.setSelected(false);
        importanceFive.setSelected(false);

        likeOne.setSelected(false);
        likeTwo.setSelected(false);
        likeThree.setSelected(false);
        likeFour.setSelected(false);
        likeFive.setSelected(false);

        gradeOne.setSelected(false);
        gradeTwo.setSelected(false);
        gradeThree.setSelected(false);
        gradeFour.setSelected(false);
        gradeFive.setSelected(false);

        majorOne.setSelected(false);
        majorTwo.setSelected(false);
        majorThree.setSelected(false);
        majorFour.setSelected(false);
        majorFive.setSelected(false);
        majorSix.setSelected(false);
        majorSeven.setSelected(false);
        majorEight.setSelected(false);
        majorNine.setSelected(false);
        majorTen.setSelected(false);
        majorEleven.setSelected(false);
        majorTwelve.setSelected(false);
        majorThirteen.setSelected(false);
        majorFourteen.setSelected(false);
        majorFifteen.setSelected(false);
        majorSixteen.setSelected(false);
        majorSeventeen.setSelected(false);
        majorEighteen.setSelected(false);
        majorNineteen.setSelected(false);
        majorTwenty.setSelected(false);
        majorTwentyOne.setSelected(false);

        // The placeholders must stay identical to the strings compared in collectFilters and
        // written in showSelectDialog, or a reset field would be sent as a place name.
        provinceText.setText("省");
        cityText.setText("市");
        districtText.setText("区/县");
        streetText.setText("区域");
        selectedProvinceIndex = -1;
        selectedCityIndex = -1;
        selectedDistrictIndex = -1;
        selectedStreetIndex = -1;

        statusOne.setSelected(false);
        statusTwo.setSelected(false);
        statusFour.setSelected(false);
        statusFive.setSelected(false);
        statusSix.setSelected(false);

        // Walks group view, then ll_tag_item, then rows, then four slots per row. Unused slots in
        // a last row are cleared too, which has no effect because they never become selected.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            LinearLayout tagItemContainer =
                    (LinearLayout) tagContainer.getChildAt(i).findViewById(R.id.ll_tag_item);
            for (int j = 0; j < tagItemContainer.getChildCount(); j++) {
                LinearLayout tagLineContainer = (LinearLayout) tagItemContainer.getChildAt(j);
                // The fixed count of 4 matches the four slots that loadTags fills from each
                // view_tag_line_item row.
                for (int k = 0; k < 4; k++) {
                    TextView tagText = (TextView) tagLineContainer.getChildAt(k);
                    tagText.setSelected(false);
                }
            }
        }

        // Industry rows sit directly in the container, with no group wrapper, so there are two
        // loop levels here instead of three.
        for (int i = 0; i < personnelTypeContainer.getChildCount(); i++) {
            LinearLayout itemContainer = (LinearLayout) personnelTypeContainer.getChildAt(i);
            for (int j = 0; j < 4; j++) {
                TextView itemText = (TextView) itemContainer.getChildAt(j);
                itemText.setSelected(false);
            }
        }

        // Connection rows have the same layout as industry rows.
        for (int i = 0; i < businessRelationContainer.getChildCount(); i++) {
            LinearLayout itemContainer = (LinearLayout) businessRelationContainer.getChildAt(i);
            for (int j = 0; j < 4; j++) {
                TextView itemText = (TextView) itemContainer.getChildAt(j);
                itemText.setSelected(false);
            }
        }
    }

    /**
     * Copies the current view state into a new query bean. Each category adds one value per
     * selected toggle, so a category with nothing selected leaves its list empty.
     */
    private void collectFilters() {
        queryParams = new OrgContactQueryParameterBean();
        queryParams.setId((int) SessionManager.userId);
        // Requests the first page of up to 5000 results.
        queryParams.getPageable().setPage(0);
        queryParams.getPageable().setSize(5000);

        // Each selected status adds its own SetBean with the same session set id. For example,
        // statusOne and statusFive give two beans with values 1 and 5.
        if (statusOne.isSelected()) {
            SetBean setBean = new SetBean();
            setBean.setId(SessionManager.businessSetId);
            setBean.setValue(1);
            queryParams.getSetList().add(setBean);
        }

        if (statusTwo.isSelected()) {
            SetBean setBean = new SetBean();
            setBean.setId(SessionManager.businessSetId);
            setBean.setValue(2);
            queryParams.getSetList().add(setBean);
        }

        if (statusFour.isSelected()) {
            SetBean setBean = new SetBean();
            setBean.setId(SessionManager.businessSetId);
            setBean.setValue(4);
            queryParams.getSetList().add(setBean);
        }

        if (statusFive.isSelected()) {
            SetBean setBean = new SetBean();
            setBean.setId(SessionManager.businessSetId);
            setBean.setValue(5);
            queryParams.getSetList().add(setBean);
        }

        if (statusSix.isSelected()) {
            SetBean setBean = new SetBean();
            setBean.setId(SessionManager.businessSetId);
            setBean.setValue(6);
            queryParams.getSetList().add(setBean);
        }

        // Selecting both genders sends [1, 0], and selecting neither sends an empty list.
        if (sexMale.isSelected()) {
            queryParams.getGenderList().add(1);
        }

        if (sexFemale.isSelected()) {
            queryParams.getGenderList().add(0);
        }

        // Toggle position maps to a zero-based value, so importanceOne sends 0 and importanceFive
        // sends 4.
        if (importanceOne.isSelected()) {
            queryParams.getImportanceList().add(0);
        }

        if (importanceTwo.isSelected()) {
            queryParams.getImportanceList().add(1);
        }

        if (importanceThree.isSelected()) {
            queryParams.getImportanceList().add(2);
        }

        if (importanceFour.isSelected()) {
            queryParams.getImportanceList().add(3);
        }

        if (importanceFive.isSelected()) {
            queryParams.getImportanceList().add(4);
        }

        // Uses the same zero-based mapping for friendship values.
        if (likeOne.isSelected()) {
            queryParams.getFriendshipList().add(0);
        }

        if (likeTwo.isSelected()) {
            queryParams.getFriendshipList().add(1);
        }

        if (likeThree.isSelected()) {
            queryParams.getFriendshipList().add(2);
        }

        if (likeFour.isSelected()) {
            queryParams.getFriendshipList().add(3);
        }

        if (likeFive.isSelected()) {
            queryParams.getFriendshipList().add(4);
        }

        // Uses the same zero-based mapping for level values.
        if (gradeOne.isSelected()) {
            queryParams.getLevelList().add(0);
        }

        if (gradeTwo.isSelected()) {
            queryParams.getLevelList().add(1);
        }

        if (gradeThree.isSelected()) {
            queryParams.getLevelList().add(2);
        }

        if (gradeFour.isSelected()) {
            queryParams.getLevelList().add(3);
        }

        if (gradeFive.isSelected()) {
            queryParams.getLevelList().add(4);
        }

        // Professions are sent as 0 for majorOne up to 20 for majorTwentyOne.
        if (majorOne.isSelected()) {
            queryParams.getProfessonsTypeList().add(0);
        }

        if (majorTwo.isSelected()) {
            queryParams.getProfessonsTypeList().add(1);
        }

        if (majorThree.isSelected()) {
            queryParams.getProfessonsTypeList().add(2);
        }

        if (majorFour.isSelected()) {
            queryParams.getProfessonsTypeList().add(3);
        }

        if (majorFive.isSelected()) {
            queryParams.getProfessonsTypeList().add(4);
        }

        if (majorSix.isSelected()) {
            queryParams.getProfessonsTypeList().add(5);
        }

        if (majorSeven.isSelected()) {
            queryParams.getProfessonsTypeList().add(6);
        }

        if (majorEight.isSelected()) {
            queryParams.getProfessonsTypeList().add(7);
        }

        if (majorNine.isSelected()) {
            queryParams.getProfessonsTypeList().add(8);
        }

        if (majorTen.isSelected()) {
            queryParams.getProfessonsTypeList().add(9);
        }

        if (majorEleven.isSelected()) {
            queryParams.getProfessonsTypeList().add(10);
        }

        if (majorTwelve.isSelected()) {
            queryParams.getProfessonsTypeList().add(11);
        }

        if (majorThirteen.isSelected()) {
            queryParams.getProfessonsTypeList().add(12);
        }

        if (majorFourteen.isSelected()) {
            queryParams.getProfessonsTypeList().add(13);
        }

        if (majorFifteen.isSelected()) {
            queryParams.getProfessonsTypeList().add(14);
        }

        if (majorSixteen.isSelected()) {
            queryParams.getProfessonsTypeList().add(15);
        }

        if (majorSeventeen.isSelected()) {
            queryParams.getProfessonsTypeList().add(16);
        }

        if (majorEighteen.isSelected()) {
            queryParams.getProfessonsTypeList().add(17);
        }

        if (majorNineteen.isSelected()) {
            queryParams.getProfessonsTypeList().add(18);
        }

        if (majorTwenty.isSelected()) {
            queryParams.getProfessonsTypeList().add(19);
        }

        if (majorTwentyOne.isSelected()) {
            queryParams.getProfessonsTypeList().add(20);
        }

        // Places are sent by their trimmed display name, not by index. A field showing empty text
        // or its placeholder leaves that bean field unset.
        if (provinceText.getText().toString().trim().length() > 0 && !provinceText.getText().toString().trim().equals("省")) {
            queryParams.setProvince(provinceText.getText().toString().trim());
        }

        if (cityText.getText().toString().trim().length() > 0 && !cityText.getText().toString().trim().equals("市")) {
            queryParams.setCity(cityText.getText().toString().trim());
        }

        if (districtText.getText().toString().trim().length() > 0 && !districtText.getText().toString().trim().equals("区/县")) {
            queryParams.setDistrict(districtText.getText().toString().trim());
        }

        if (streetText.getText().toString().trim().length() > 0 && !streetText.getText().toString().trim().equals("区域")) {
            queryParams.setStreet(streetText.getText().toString().trim());
        }

        // tagSetIndex walks tagSets in step with the group views. loadTags attaches views only for
        // non-empty sets, so the do-while skips empty ones. For example, with set sizes [3, 0, 5]
        // there are two views: i=0 uses index 0, and i=1 moves past the empty index 1 to index 2.
        int tagSetIndex = -1;
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            // Tag groups without tags are not shown, so skip them to find this group's tags
            do {
                tagSetIndex++;
            } while (tagSets.get(tagSetIndex).getTagList().size() == 0);
            LinearLayout tagItemContainer =
                    (LinearLayout) tagContainer.getChildAt(i).findViewById(R.id.ll_tag_item);
            // Row j, slot k maps to tag j*4+k of the matching set. For example, row 1, slot 2 is
            // tag 6.
            for (int j = 0; j < tagItemContainer.getChildCount(); j++) {
                LinearLayout tagLineContainer = (LinearLayout) tagItemContainer.getChildAt(j);
                for (int k = 0; k < 4; k++) {
                    TextView tagText = (TextView) tagLineContainer.getChildAt(k);
                    // Only slots that loadTags filled get a click listener, and resetFilters only
                    // clears flags. So a selected slot always has a tag at j*4+k.
                    if (tagText.isSelected()) {
                        queryParams.getTagList().add(((TagBean) tagSets.get(tagSetIndex).getTagList().get(j * 4 + k)).getId());
                    }
                }
            }
        }

        // Industries are sent by their display text rather than an id.
        for (int i = 0; i < personnelTypeContainer.getChildCount(); i++) {
            LinearLayout itemContainer = (LinearLayout) personnelTypeContainer.getChildAt(i);
            for (int j = 0; j < 4; j++) {
                TextView itemText = (TextView) itemContainer.getChildAt(j);
                if (itemText.isSelected()) {
                    queryParams.getUserTypeList().add(itemText.getText().toString());
                }
            }
        }

        // Business connections are also sent by their display text.
        for (int i = 0; i < businessRelationContainer.getChildCount(); i++) {
            LinearLayout itemContainer = (LinearLayout) businessRelationContainer.getChildAt(i);
            for (int j = 0; j < 4; j++) {
                TextView itemText = (TextView) itemContainer.getChildAt(j);
                if (itemText.isSelected()) {
                    queryParams.getBusinessConnectionList().add(itemText.getText().toString());
                }
            }
        }
    }

    /**
     * Requests the organization tag sets, passing 2 to ApiRequests, and stores them in tagSets for
     * collectFilters. It then builds one group view per set, with rows of four toggle slots. On
     * error nothing is added and the tag section stays hidden.
     */
    private void loadTags() {
        ApiRequests.getOrgContactTagList(activity, 2, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                JSONArray tagSetArray = (JSONArray) jsonObject;
                // tagSets keeps empty sets too. The skipping logic in collectFilters relies on
                // this list matching server order.
                tagSets = JsonUtils.fromJsonArray(tagSetArray.toString(), TagSetBean[].class);
                for (TagSetBean tagSetBean : tagSets) {
                    View view = View.inflate(activity, R.layout.view_tag_group_item, null);
                    TextView tagGroupNameText =
                            (TextView) view.findViewById(R.id.tv_tag_group_name);
                    tagGroupNameText.setText(tagSetBean.getName());
                    LinearLayout tagItemContainer = (LinearLayout) view.findViewById(R.id.ll_tag_item);
                    // The row count is ceil(n/4) written as (n-1)/4+1. With 9 tags that is 8/4+1 =
                    // 3 rows. With 0 tags integer division gives 0+1 = 1 row, but that group is
                    // never attached below.
                    for (int i = 0; i < (tagSetBean.getTagList().size() - 1) / 4 + 1; i++) {
                        // This local tagContainer shadows the field of the same name. Rows go into
                        // this group's tagItemContainer, and the field is used only where the
                        // whole group is attached.
                        LinearLayout tagContainer =
                                (LinearLayout) View.inflate(activity, R.layout.view_tag_line_item, null);
                        for (int j = 0; j < 4; j++) {
                            // Slots past the end of the list get no text, no listener and no
                            // visibility change. Only filled slots are made visible here.
                            if (i * 4 + j < tagSetBean.getTagList().size()) {
                                final TextView tagView = (TextView) tagContainer.getChildAt(j);
                                tagView.setText(((TagBean) tagSetBean.getTagList().get(i * 4 + j)).getName());
                                tagView.setVisibility(View.VISIBLE);
                                tagView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tagView.setSelected(!tagView.isSelected());
                                    }
                                });
                            }
                        }
                        tagItemContainer.addView(tagContainer);
                    }
                    // Only groups with at least one tag are attached. collectFilters relies on
                    // this when it skips empty sets.
                    if (tagSetBean.getTagList().size() > 0) {
                        tagContainer.addView(view);
                        tagLabel.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Failures are ignored, so the tag section simply stays empty.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Fetches the organization predefine flags. businessInfo set to true loads industries, and
     * businessConnection set to true loads connections. A null flag counts as false. The two
     * follow-up requests are independent, and either may finish first.
     */
    public void loadPredefine() {
        ApiRequests.getOrgPreDefine(activity, new ApiRequests.ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                OrganizationPredefine predefine =
                        JsonUtils.fromJsonObject(jsonObject, OrganizationPredefine.class);
                if ((predefine.getBusinessInfo() != null) && predefine.getBusinessInfo()) {
                    loadIndustries();
                }
                if (predefine.getBusinessConnection() != null
                        && predefine.getBusinessConnection()) {
                    loadConnections();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Fills the user-type section with one toggle per company industry, using the same row-of-four
     * layout and row-count formula as loadTags.
     */
    public void loadIndustries() {
        ApiRequests.getAllCompanyIndustries(activity, new ApiRequests.ResponseCallback() {

            @Override
            public void onSuccess(Object jsonArray) {
                JSONArray industryArray = (JSONArray) jsonArray;
                List<CompanyIndustryBean> industryBeans =
                        JsonUtils.fromJsonArray(industryArray.toString(), CompanyIndustryBean[].class);
                for (int i = 0; i < (industryBeans.size() - 1) / 4 + 1; i++) {
                    LinearLayout tagContainer =
                            (LinearLayout) View.inflate(activity, R.layout.view_tag_line_item, null);
                    for (int j = 0; j < 4; j++) {
                        if (i * 4 + j < industryBeans.size()) {
                            final TextView tagView = (TextView) tagContainer.getChildAt(j);
                            tagView.setText(industryBeans.get(i * 4 + j).getName());
                            tagView.setVisibility(View.VISIBLE);
                            tagView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tagView.setSelected(!tagView.isSelected());
                                }
                            });
                        }
                    }
                    // Rows are added to the field container even when the list is empty. In that
                    // case the single added row has no filled slots and the section stays hidden.
                    personnelTypeContainer.addView(tagContainer);
                }
                // Both the label and the container are shown only when at least one industry
                // exists.
                if (industryBeans.size() > 0) {
                    personnelTypeLabel.setVisibility(View.VISIBLE);
                    personnelTypeContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Requests field definitions, passing 6 to ApiRequests, and keeps only those whose enable flag
     * is true. It lays them out as rows of four toggles in the business-relation section.
     */
    public void loadConnections() {
        ApiRequests.getPreFieldDefines(activity, 6,
                new ApiRequests.ResponseCallback() {

                    @Override
                    public void onSuccess(Object jsonArray) {
                        JSONArray defineArray = (JSONArray) jsonArray;
                        List<PreFieldDefine> fieldDefines =
                                JsonUtils.fromJsonArray(defineArray.toString(), PreFieldDefine[].class);
                        List<PreFieldDefine> definesInFilter = new ArrayList<>();
                        for (PreFieldDefine preFieldDefine : fieldDefines) {
                            // Entries with a null enable flag are left out, the same as entries
                            // marked false.
                            if ((preFieldDefine.getEnable() != null) && preFieldDefine.getEnable()) {
                                definesInFilter.add(preFieldDefine);
                            }
                        }
                        // Rows are built from the filtered list, so slot positions count only
                        // enabled entries. With 5 enabled entries there are 2 rows, and the second
                        // row has one filled slot.
                        for (int i = 0; i < (definesInFilter.size() - 1) / 4 + 1; i++) {
                            LinearLayout tagContainer =
                                    (LinearLayout) View.inflate(activity, R.layout.view_tag_line_item, null);
                            for (int j = 0; j < 4; j++) {
                                if (i * 4 + j < definesInFilter.size()) {
                                    final TextView tagView = (TextView) tagContainer.getChildAt(j);
                                    tagView.setText(definesInFilter.get(i * 4 + j).getName());
                                    tagView.setVisibility(View.VISIBLE);
                                    tagView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tagView.setSelected(!tagView.isSelected());
                                        }
                                    });
                                }
                            }
                            businessRelationContainer.addView(tagContainer);
                        }
                        // The section is shown only when at least one enabled definition exists.
                        if (definesInFilter.size() > 0) {
                            businessRelationLabel.setVisibility(View.VISIBLE);
                            businessRelationContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    // Failures are ignored, so the business-relation section stays hidden.
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }
}
