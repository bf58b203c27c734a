/*
 * Creates or edits one organization company record and returns it to the calling screen. On start
 * it reads an optional company from the intent and shows a loading dialog. A worker thread then
 * parses a bundled province, city, district and street tree, and a main-thread Handler fills the
 * form once that tree exists. Each address row keeps its place choice in four parallel index lists
 * shared by all rows, and choosing a level clears the levels below it. Saving copies the form into
 * the bean, sends it with POST or PUT, and hands it back as the result; picking a parent for an
 * existing company first walks the parent chain to reject cycles.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PlaceItemAdapter;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.placedialog.model.City;
import com.jaldevia.swan.placedialog.model.District;
import com.jaldevia.swan.placedialog.model.PlaceItem;
import com.jaldevia.swan.placedialog.model.Province;
import com.jaldevia.swan.placedialog.model.Street;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.library.core.ContactsHelper;

import org.json.JSONObject;

/**
 * Choice fields hold positions in resource string arrays and stay null until loaded or picked.
 * foundDate holds the ISO 8601 text that is sent, not the displayed text.
 */
public class OrgCompanyCreateEditActivity extends Activity implements View.OnClickListener {
    private TextView titleLeftView;
    private TextView titleRightView;
    private EditText nameEdit;
    private EditText englishNameEdit;
    private EditText aliasEdit;
    private EditText websiteEdit;
    private LinearLayout lineNumberContainer;
    private ImageView addLineNumberButton;
    private LinearLayout addressContainer;
    private ImageView addAddressButton;
    private TextView foundDateView;
    private EditText registerCapitalEdit;
    private TextView unitView;
    /**
     * Position in the unit array shown in unitView; null means nothing chosen, and saveForm then
     * sends null for the unit.
     */
    private Integer unitIndex;
    private TextView businessConnectionView;
    /**
     * Position in the business connection array; it follows the same null and index rules as
     * unitIndex.
     */
    private Integer businessConnectionIndex;
    private TextView friendshipView;
    /**
     * Position in the friendship array; it follows the same null and index rules as unitIndex.
     */
    private Integer friendshipIndex;
    private TextView importanceView;
    /**
     * Position in the importance array; it follows the same null and index rules as unitIndex.
     */
    private Integer importanceIndex;
    private TextView parentCompanyView;
    private EditText overviewEdit;
    private TextView deleteView;

    /**
     * Reused for both loading phases: first the place parse, then the save request. Whichever
     * callback ends a phase dismisses it.
     */
    private Dialog loadingDialog;

    private Context context;
    private ContactsHelper dialogHelper;
    /**
     * The bean being edited; null when the screen opens to create a company, until saveForm makes
     * a new one.
     */
    private FullOrgCompanyBean company;
    /**
     * ISO 8601 text of the found date, taken from the bean in fillForm or written by the date
     * picker, and saved without change.
     */
    private String foundDate;
    /**
     * Id of the chosen parent, sent together with the name shown in parentCompanyView; it is
     * cleared when a chosen parent would form a cycle.
     */
    private Long parentCompanyId;

    /**
     * Place tree parsed from the asset. It is filled on the worker thread and read only after the
     * handler message, so every address lookup and picker relies on it being complete.
     */
    private List<Province> provinces;

    /**
     * Options of the place dialog opened last. Each item click reads the name from it by the
     * clicked position, so it has to match the list the open dialog shows.
     */
    private List<PlaceItem> currentOptions;

    /**
     * Each of the four lists has one entry per address row ever added, at that row's position. -1
     * means the level is not chosen or was not found in the tree, and a level's picker opens only
     * when the level above is not -1.
     */
    private List<Integer> provinceIndexes = new ArrayList<>();
    private List<Integer> cityIndexes = new ArrayList<>();
    private List<Integer> districtIndexes = new ArrayList<>();
    private List<Integer> streetIndexes = new ArrayList<>();

    /**
     * Created with the activity, so it runs on the main thread. Message 291 is the one
     * loadAddressData sends when parsing ends; it lets fillForm use provinces and touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 291) {
                // loading complete
                fillForm();
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_create_edit);
        context = this;
        // Null when creating. In that case fillForm returns at once and the form starts empty.
        company = (FullOrgCompanyBean) getIntent().getSerializableExtra(Consts.orgCompanyKey);
        // Views must be found before initData starts, because the form fill that the worker
        // triggers writes into them.
        initViews();
        initData();
        bindClickListeners();
    }

    private void initViews() {
        titleLeftView = (TextView) findViewById(R.id.tv_title_left);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);
        nameEdit = (EditText) findViewById(R.id.et_name);
        englishNameEdit = (EditText) findViewById(R.id.et_english_name);
        aliasEdit = (EditText) findViewById(R.id.et_alias);
        websiteEdit = (EditText) findViewById(R.id.et_website);
        lineNumberContainer = (LinearLayout) findViewById(R.id.ll_line_number);
        addLineNumberButton = (ImageView) findViewById(R.id.iv_add_line_number);
        addressContainer = (LinearLayout) findViewById(R.id.ll_address_list);
        addAddressButton = (ImageView) findViewById(R.id.iv_add_address);
        foundDateView = (TextView) findViewById(R.id.tv_found_date);
        registerCapitalEdit = (EditText) findViewById(R.id.et_register_capital);
        unitView = (TextView) findViewById(R.id.tv_unit);
        businessConnectionView = (TextView) findViewById(R.id.tv_business_connection_with_me);
        friendshipView = (TextView) findViewById(R.id.tv_friendship_with_me);
        importanceView = (TextView) findViewById(R.id.tv_importance_to_me);
        parentCompanyView = (TextView) findViewById(R.id.tv_parent_company);
        overviewEdit = (EditText) findViewById(R.id.et_overview);
        deleteView = (TextView) findViewById(R.id.tv_delete);

        // The delete action stays hidden on this screen in both create and edit mode.
        deleteView.setVisibility(View.GONE);
    }

    /**
     * Shows the loading dialog, then parses the place asset off the main thread. The handler
     * dismisses the dialog after fillForm has run.
     */
    private void initData() {
        Log.d("TAG", "initData: ");
        // Kept in the field so the handler can dismiss it; the save path later replaces it with a
        // new dialog.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        Thread mThread = new Thread(){
            @Override
            public void run() {
                super.run();
                loadAddressData();
            }
        };
        mThread.start();
    }

    /**
     * Copies the bean into the form. It must run after provinces is loaded, because each saved
     * address is matched by name down the place tree to find the row's indexes.
     */
    private void fillForm() {
        if(company == null) {
            return;
        }
        // Starts from an empty container, then adds one editable row per saved number. Each row's
        // delete button removes only its own view.
        lineNumberContainer.removeAllViews();
        List<LineNumberBean> lineNumbers= company.getLineNumbers();
        Log.d("TAG", "initData: "+ (lineNumbers == null ? 0 : lineNumbers.size()));
        if(lineNumbers != null && lineNumbers.size()>0 ) {
            for(LineNumberBean LineNumberBean : lineNumbers) {
                final View lineView = View.inflate(this, R.layout.view_contact_add_item, null);
                ImageView deleteButton = (ImageView) lineView.findViewById(R.id.iv_delete_item);
                EditText lineEdit = (EditText) lineView.findViewById(R.id.et_item_content);
                lineEdit.setText(LineNumberBean.getLineNumber());
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lineNumberContainer.removeView(lineView);
                    }
                });
                lineNumberContainer.addView(lineView);
            }
        }

        addressContainer.removeAllViews();
        // Each saved address becomes one row, and its names are looked up level by level in the
        // tree.
        List<AddressBean> addresss= company.getAddresss();
        if(addresss != null && addresss.size()>0){
            for (final AddressBean addressBean : addresss){
                // the four index lists stay aligned: one entry per address row
                boolean isProvinceExist = false;
                // Matches on exact name equality. The first match at a level records its index,
                // and the search continues in the next level inside that match. A level with no
                // match adds -1 for itself and every level below it, so each address adds exactly
                // one entry to each list. Example: province found at 3 and city not found gives 3,
                // -1, -1, -1.
                for(int i=0;i<provinces.size();i++) {
                    if (provinces.get(i).getName().equals(addressBean.getProvince())) {
                        this.provinceIndexes.add(i);
                        isProvinceExist = true;
                        boolean isCityExist = false;
                        for (int j = 0; j < provinces.get(i).getCities().size(); j++) {
                            if (provinces.get(i).getCities().get(j).getName().equals(addressBean.getCity())) {
                                this.cityIndexes.add(j);
                                isCityExist = true;
                                boolean isDistrictExist = false;
                                for (int k = 0; k < provinces.get(i).getCities().get(j).getDistricts().size(); k++) {
                                    if (provinces.get(i).getCities().get(j).getDistricts().get(k).getName().equals(addressBean.getDistrict())) {
                                        this.districtIndexes.add(k);
                                        isDistrictExist = true;
                                        boolean isStreetExist = false;
                                        // Streets are the last level, so a match here only records
                                        // its index and the search stops.
                                        for (int s = 0; s < provinces.get(i).getCities().get(j).getDistricts().get(k).getStreets().size(); s++) {
                                            if (provinces.get(i).getCities().get(j).getDistricts().get(k).getStreets().get(s).getName().equals(addressBean.getStreet())) {
                                                this.streetIndexes.add(s);
                                                isStreetExist = true;
                                                break;
                                            }
                                        }
                                        if (!isStreetExist) {
                                            this.streetIndexes.add(-1);
                                        }
                                        break;
                                    }
                                }
                                if (!isDistrictExist) {
                                    this.districtIndexes.add(-1);
                                    this.streetIndexes.add(-1);
                                }
                                break;
                            }
                        }
                        if (!isCityExist) {
                            this.cityIndexes.add(-1);
                            this.districtIndexes.add(-1);
                            this.streetIndexes.add(-1);
                        }
                        break;
                    }
                }
                if(!isProvinceExist){
                    this.provinceIndexes.add(-1);
                    this.cityIndexes.add(-1);
                    this.districtIndexes.add(-1);
                    this.streetIndexes.add(-1);
                }
                // The row's position is the last slot just added, which ties its four pickers to
                // these entries.
                addAddressRow(provinceIndexes.size()-1, addressBean);
            }
        }

        if(company.getCompanyBaseInfo() != null){
            nameEdit.setText(company.getCompanyBaseInfo().getName());
            englishNameEdit.setText(company.getCompanyBaseInfo().getEnglishName());
            aliasEdit.setText(company.getCompanyBaseInfo().getAlias());
            websiteEdit.setText(company.getCompanyBaseInfo().getWebSite());
            // Kept in ISO form so an untouched date is saved exactly as it came.
            foundDate = company.getCompanyBaseInfo().getFoundDate();
            if(foundDate != null) {
                try {
                    // Parses the stored text for display only. On a parse error the view stays
                    // empty, but foundDate keeps the raw text, and saveForm sends that back.
                    Date date = ISO8601Utils.parse(foundDate, new ParsePosition(0));
                    foundDateView.setText(DateFormats.DateFormatter.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            registerCapitalEdit.setText(company.getCompanyBaseInfo().getRegisterCapital());

            // The unit is stored as decimal text of its index in the unit array. For example "2"
            // shows unitArray[2] and sets unitIndex to 2, so saving without a change writes "2"
            // back.
            if (company.getCompanyBaseInfo().getUnit() != null && company.getCompanyBaseInfo().getUnit().length() > 0) {
                String[] unitArray = getResources().getStringArray(R.array.unit);
                unitIndex = Integer.valueOf(company.getCompanyBaseInfo().getUnit());
                unitView.setText(unitArray[unitIndex]);
            }
            overviewEdit.setText(company.getCompanyBaseInfo().getOverview());
        }
        // Uses the same index encoding as the unit. The index field is set so that a choice left
        // untouched is saved again.
        if (company.getCompanyBaseInfo().getBusinessConnection()!= null && company.getCompanyBaseInfo().getBusinessConnection().length()>0) {
            String[] businessConnectionArray = getResources().getStringArray(R.array.business_connection_with_me);
            businessConnectionIndex = Integer.valueOf(company.getCompanyBaseInfo().getBusinessConnection());
            businessConnectionView.setText(businessConnectionArray[businessConnectionIndex]);
        }

        if (company.getCompanyBaseInfo().getFriendship() != null && company.getCompanyBaseInfo().getFriendship().length() > 0) {
            String[] friendshipArray = getResources().getStringArray(R.array.friendship_with_me);
            friendshipIndex = Integer.valueOf(company.getCompanyBaseInfo().getFriendship());
            friendshipView.setText(friendshipArray[friendshipIndex]);
        }

        if (company.getCompanyBaseInfo().getImportance() != null && company.getCompanyBaseInfo().getImportance().length()>0) {
            String[] importanceArray = getResources().getStringArray(R.array.importance_to_me);
            importanceIndex = Integer.valueOf(company.getCompanyBaseInfo().getImportance());
            importanceView.setText(importanceArray[importanceIndex]);
        }

        // The parent id is kept apart from the displayed name, and saveForm sends both.
        parentCompanyView.setText(company.getParentName());
        parentCompanyId = company.getParentCompanyId();
    }

    /**
     * Every bound click goes to onClick, which switches on the view id.
     */
    private void bindClickListeners() {
        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        addLineNumberButton.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        foundDateView.setOnClickListener(this);
        unitView.setOnClickListener(this);
        businessConnectionView.setOnClickListener(this);
        friendshipView.setOnClickListener(this);
        importanceView.setOnClickListener(this);
        parentCompanyView.setOnClickListener(this);
    }

    /**
     * Runs on the worker thread. The asset is nested JSON: province names map to objects of city
     * names, city names map to objects of district names, and each district name holds an array of
     * street strings. Tree order follows the file, and the index lists store those positions.
     */
    private void loadAddressData() {
        // Use AssetManager to get the data
        AssetManager assetManager = getAssets();
        provinces = new ArrayList<Province>();
        InputStream inputStream = null;
        try {
            // The whole file is read as a stream, one token at a time, instead of being loaded
            // into memory first.
            inputStream = assetManager.open("new_address_data.json");
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
            reader.beginObject();
            while (reader.hasNext()) {
                Province province = new Province();
                String provinceName = reader.nextName();
                province.setName(provinceName);
                province.setCities(new ArrayList<City>());
                reader.beginObject();
                while (reader.hasNext()) {
                    City city = new City();
                    String cityName = reader.nextName();
                    city.setName(cityName);
                    city.setDistricts(new ArrayList<District>());
                    reader.beginObject();
                    while (reader.hasNext()) {
                        District district = new District();
                        String districtName = reader.nextName();
                        district.setName(districtName);
                        district.setStreets(new ArrayList<Street>());
                        // Streets come as a JSON array of plain strings, unlike the named objects
                        // at the three levels above.
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Street street = new Street();
                            String streetName = reader.nextString();
                            street.setName(streetName);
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
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Posts to the main-thread handler, because views must not be touched from this thread.
        handler.sendEmptyMessage(291);
    }

    /**
     * Inflates one address row and wires its four cascading place pickers. The four index lists
     * must already hold an entry at position for this row. addressBean is null for a new blank
     * row, and the row then shows empty fields.
     */
    private void addAddressRow(final int position, AddressBean addressBean) {
        final View addressView = View.inflate(this, R.layout.view_contact_add_address_item, null);
        ImageView deleteButton = (ImageView) addressView.findViewById(R.id.iv_delete_address_item);
        final TextView provinceView = (TextView) addressView.findViewById(R.id.tv_province);
        final TextView cityView = (TextView) addressView.findViewById(R.id.tv_city);
        final TextView districtView = (TextView) addressView.findViewById(R.id.tv_district);
        final TextView streetView = (TextView) addressView.findViewById(R.id.tv_street);
        EditText detailAddressEdit = (EditText) addressView.findViewById(R.id.et_detail_address);
        if(addressBean != null) {
            provinceView.setText(addressBean.getProvince());
            cityView.setText(addressBean.getCity());
            districtView.setText(addressBean.getDistrict());
            streetView.setText(addressBean.getStreet());
            detailAddressEdit.setText(addressBean.getDetailAddress());
        }

        provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top level offered is the whole list of provinces.
                currentOptions = new ArrayList<>(provinces);
                PlaceItemAdapter placeItemAdapter = new PlaceItemAdapter(context);
                placeItemAdapter.setItems(currentOptions);
                View view = View.inflate(context, R.layout.view_list_dialog, null);
                ListView listView = (ListView) view.findViewById(R.id.list_dialog_lv);
                listView.setAdapter(placeItemAdapter);
                final AlertDialog provinceDialog = new AlertDialog.Builder(context).setView(view).show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        provinceView.setText(currentOptions.get(i).getName());
                        // Only a changed choice clears the lower levels, so picking the same
                        // province again keeps city, district and street. Example: a row at 4, 2,
                        // 0, 5 that picks province 7 becomes 7, -1, -1, -1, and its three lower
                        // texts are emptied.
                        if (provinceIndexes.get(position) != i) {
                            provinceIndexes.set(position, i);
                            cityIndexes.set(position, -1);
                            districtIndexes.set(position, -1);
                            streetIndexes.set(position, -1);
                            cityView.setText(null);
                            districtView.setText(null);
                            streetView.setText(null);
                        }
                        provinceDialog.dismiss();
                    }
                });
            }
        });

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities can be offered only once a province is known. With -1 the click does
                // nothing.
                if (provinceIndexes.get(position) != -1) {
                    currentOptions = new ArrayList<PlaceItem>(provinces.get(provinceIndexes.get(position)).getCities());
                    PlaceItemAdapter placeItemAdapter = new PlaceItemAdapter(context);
                    placeItemAdapter.setItems(currentOptions);
                    View view = View.inflate(context, R.layout.view_list_dialog, null);
                    ListView listView = (ListView) view.findViewById(R.id.list_dialog_lv);
                    listView.setAdapter(placeItemAdapter);
                    final AlertDialog cityDialog = new AlertDialog.Builder(context).setView(view).show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            cityView.setText(currentOptions.get(i).getName());
                            // A new city resets the district and street indexes and texts; picking
                            // the same city again keeps them.
                            if (cityIndexes.get(position) != i) {
                                cityIndexes.set(position, i);
                                districtIndexes.set(position, -1);
                                streetIndexes.set(position, -1);
                                districtView.setText(null);
                                streetView.setText(null);
                            }
                            cityDialog.dismiss();
                        }
                    });
                }
            }
        });

        districtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When cityIndexes is not -1 the province index is set too, because choosing a
                // province resets the city to -1. So both lookups below are within range.
                if (cityIndexes.get(position) != -1) {
                    currentOptions = new ArrayList<>(provinces.get(provinceIndexes.get(position)).getCities().get(cityIndexes.get(position)).getDistricts());
                    PlaceItemAdapter placeItemAdapter = new PlaceItemAdapter(context);
                    placeItemAdapter.setItems(currentOptions);
                    View view = View.inflate(context, R.layout.view_list_dialog, null);
                    ListView listView = (ListView) view.findViewById(R.id.list_dialog_lv);
                    listView.setAdapter(placeItemAdapter);
                    final AlertDialog districtDialog = new AlertDialog.Builder(context).setView(view).show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            districtView.setText(currentOptions.get(i).getName());
                            // A new district clears only the street. The district list comes from
                            // the row's current province and city.
                            if (districtIndexes.get(position) != i) {
                                districtIndexes.set(position, i);
                                streetIndexes.set(position, -1);
                                streetView.setText(null);
                            }
                            districtDialog.dismiss();
                        }
                    });
                }
            }
        });

        streetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only once a district is known, and then indexes all three levels above it.
                if (districtIndexes.get(position) != -1) {
                    currentOptions = new ArrayList<>(provinces.get(provinceIndexes.get(position)).getCities().get(cityIndexes.get(position)).getDistricts().get(districtIndexes.get(position)).getStreets());
                    PlaceItemAdapter placeItemAdapter = new PlaceItemAdapter(context);
                    placeItemAdapter.setItems(currentOptions);
                    View view = View.inflate(context, R.layout.view_list_dialog, null);
                    ListView listView = (ListView) view.findViewById(R.id.list_dialog_lv);
                    listView.setAdapter(placeItemAdapter);
                    final AlertDialog streetDialog = new AlertDialog.Builder(context).setView(view).show();
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            streetView.setText(currentOptions.get(i).getName());
                            // The street is the lowest level, so nothing below it needs resetting.
                            if (streetIndexes.get(position) != i) {
                                streetIndexes.set(position, i);
                            }
                            streetDialog.dismiss();
                        }
                    });
                }
            }
        });
        // Removes only the view. The row's index entries stay in the lists, so every other row
        // keeps its position.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressContainer.removeView(addressView);

            }
        });

        addressContainer.addView(addressView);
    }

    /**
     * Handles every click bound in bindClickListeners by its view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_address:
                // Appends one -1 to each list before creating the row. The new row's position is
                // then the last slot, and every list has an entry there.
                provinceIndexes.add(-1);
                cityIndexes.add(-1);
                districtIndexes.add(-1);
                streetIndexes.add(-1);
                addAddressRow(provinceIndexes.size()-1, null);
                break;
            case R.id.iv_add_line_number:
                // Adds an empty number row whose delete button removes only that row.
                final View lineView = View.inflate(this, R.layout.view_contact_add_item, null);
                ImageView deleteButton = (ImageView) lineView.findViewById(R.id.iv_delete_item);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lineNumberContainer.removeView(lineView);

                    }
                });
                lineNumberContainer.addView(lineView);
                break;
            case R.id.tv_found_date:
                showDatePicker(foundDateView);
                break;
            case R.id.tv_unit:
                showOptionDialog(getResources().getStringArray(R.array.unit), unitView);
                break;
            case R.id.tv_business_connection_with_me:
                showOptionDialog(getResources().getStringArray(R.array.business_connection_with_me), businessConnectionView);
                break;
            case R.id.tv_friendship_with_me:
                showOptionDialog(getResources().getStringArray(R.array.friendship_with_me), friendshipView);
                break;
            case R.id.tv_importance_to_me:
                showOptionDialog(getResources().getStringArray(R.array.importance_to_me), importanceView);
                break;
            case R.id.tv_parent_company:
                Intent intent = new Intent();
                intent.setClass(context, OrgCompanyListActivity.class);
                intent.putExtra(Consts.chooseCompanyKey, true);
                // Opens the company list in choose mode. The chosen company comes back in
                // onActivityResult under this request code.
                startActivityForResult(intent, 1032);
                break;
            case R.id.tv_title_left:
                // Leaves without saving and without changing the caller's data.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                String nameStr = nameEdit.getText().toString().trim();
                // The name is required. When it is blank after trimming, a toast is shown and
                // nothing is sent.
                if (nameStr == null || nameStr.length() == 0) {
                    Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog stays up until onSaveSuccess or the error handler's onFinished
                // dismisses it.
                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                loadingDialog.show();
                saveForm();
                break;
            default:
                break;
        }
    }

    /**
     * The picker covers the years from 100 years ago to the current year and starts at today. A
     * picked date sets the displayed text and stores the same date in foundDate as ISO 8601 in the
     * default time zone without milliseconds; saveForm sends that value.
     */
    private void showDatePicker(final TextView textView) {
        Calendar calendar = Calendar.getInstance();
        final TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        timePickerView.setRange(calendar.get(Calendar.YEAR)-100, calendar.get(Calendar.YEAR));
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                textView.setText(DateFormats.DateFormatHolder.format(date));
                foundDate = ISO8601Utils.format(date, false, TimeZone.getDefault());
            }
        });
        timePickerView.show();
    }

    /**
     * Lists the options in a dialog. The chosen position is written as text into targetView and
     * into the index field that matches the view's id, and saveForm sends that index. A view id
     * not listed in the switch only gets the text.
     */
    private void showOptionDialog(final String[] options, final TextView targetView) {
        List<String> items = new ArrayList<>();
        for (String option : options) {
            items.add(option);
        }
        StringListAdapter adapter = new StringListAdapter(this);
        adapter.setData(items);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(listView).show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                targetView.setText(options[position]);
                switch (targetView.getId()) {
                    case R.id.tv_unit:
                        unitIndex = position;
                        break;
                    case R.id.tv_business_connection_with_me:
                        businessConnectionIndex = position;
                        break;
                    case R.id.tv_friendship_with_me:
                        friendshipIndex = position;
                        break;
                    case R.id.tv_importance_to_me:
                        importanceIndex = position;
                        break;
                    default:
                        break;
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Copies the form into the bean, creating a new bean when a company is being created. Each
     * text field is trimmed, and blank becomes null, so clearing a field removes its value on
     * save. Example: a website of "  " is saved as null.
     */
    private void saveForm() {
        if(company == null){
            company = new FullOrgCompanyBean();
        }

        if(String.valueOf(nameEdit.getText()).trim().length()>0){
            company.getCompanyBaseInfo().setName(String.valueOf(nameEdit.getText()).trim());
        }else{
            company.getCompanyBaseInfo().setName(null);
        }

        if(String.valueOf(englishNameEdit.getText()).trim().length()>0){
            company.getCompanyBaseInfo().setEnglishName(String.valueOf(englishNameEdit.getText()).trim());
        }else{
            company.getCompanyBaseInfo().setEnglishName(null);
        }

        if(String.valueOf(aliasEdit.getText()).trim().length()>0){
            company.getCompanyBaseInfo().setAlias(String.valueOf(aliasEdit.getText()).trim());
        }else{
            company.getCompanyBaseInfo().setAlias(null);
        }

        if(String.valueOf(websiteEdit.getText()).trim().length()>0){
            company.getCompanyBaseInfo().setWebSite(String.valueOf(websiteEdit.getText()).trim());
        }else{
            company.getCompanyBaseInfo().setWebSite(null);
        }

        // Sent as held: ISO text from the bean or the picker, or null if it was never set.
        company.getCompanyBaseInfo().setFoundDate(foundDate);

        if(String.valueOf(registerCapitalEdit.getText()).trim().length()>0){
            company.getCompanyBaseInfo().setRegisterCapital(String.valueOf(registerCapitalEdit.getText()).trim());
        }else{
            company.getCompanyBaseInfo().setRegisterCapital(null);
        }

        if(String.valueOf(overviewEdit.getText()).trim().length()>0){
            company.getCompanyBaseInfo().setOverview(String.valueOf(overviewEdit.getText()).trim());
        }else{
            company.getCompanyBaseInfo().setOverview(null);
        }

        // Each choice is sent as its array index in decimal text, so the third option becomes "2";
        // a choice never made is sent as null.
        if(unitIndex != null){
            company.getCompanyBaseInfo().setUnit(String.valueOf(unitIndex));
        }else{
            company.getCompanyBaseInfo().setUnit(null);
        }

        if(businessConnectionIndex != null){
            company.getCompanyBaseInfo().setBusinessConnection(String.valueOf(businessConnectionIndex));
        }else{
            company.getCompanyBaseInfo().setBusinessConnection(null);
        }

        if(friendshipIndex != null){
            company.getCompanyBaseInfo().setFriendship(String.valueOf(friendshipIndex));
        }else{
            company.getCompanyBaseInfo().setFriendship(null);
        }

        if(importanceIndex != null){
            company.getCompanyBaseInfo().setImportance(String.valueOf(importanceIndex));
        }else{
            company.getCompanyBaseInfo().setImportance(null);
        }

        // The parent name is taken from the view's text, so it matches the last accepted choice,
        // or is null after a rejected cycle.
        if(String.valueOf(parentCompanyView.getText()).trim().length()>0) {
            company.setParentName(String.valueOf(parentCompanyView.getText()).trim());
        }else{
            company.setParentName(null);
        }
        company.setParentCompanyId(parentCompanyId);

        // Rebuilds the addresses from the rows now in the container, so rows removed with their
        // delete button are dropped. A row with every part empty is skipped, and empty parts are
        // left unset in the bean.
        List<AddressBean> addressList = new ArrayList<>();
        for(int i = 0; i< addressContainer.getChildCount(); i++){
            AddressBean addressBean = new AddressBean();
            View view = addressContainer.getChildAt(i);
            TextView provinceView = (TextView) view.findViewById(R.id.tv_province);
            TextView cityView = (TextView) view.findViewById(R.id.tv_city);
            TextView districtView = (TextView) view.findViewById(R.id.tv_district);
            TextView streetView = (TextView) view.findViewById(R.id.tv_street);
            EditText detailEdit = (EditText) view.findViewById(R.id.et_detail_address);

            if(provinceView.getText().length() == 0 && cityView.getText().length() == 0 && districtView.getText().length() == 0
                    && streetView.getText().length() == 0 && detailEdit.getText().toString().trim().length() == 0){
                continue;
            }

            if(provinceView.getText().length() > 0){
                addressBean.setProvince(provinceView.getText().toString());
            }
            if(cityView.getText().length() > 0){
                addressBean.setCity(cityView.getText().toString());
            }

            if(districtView.getText().length() > 0){
                addressBean.setDistrict(districtView.getText().toString());
            }

            if(streetView.getText().length() > 0){
                addressBean.setStreet(streetView.getText().toString());
            }

            if(detailEdit.getText().toString().trim().length() > 0){
                addressBean.setDetailAddress(detailEdit.getText().toString().trim());
            }
            addressList.add(addressBean);

        }

        company.setAddresss(addressList);

        // Reuses the bean's existing list and clears it. It then adds one entry per non-blank
        // number row, each with the same fixed line name, and saves the number text without
        // trimming.
        List<LineNumberBean> lineNumbers = company.getLineNumbers();
        lineNumbers.clear();
        for (int i = 0; i< lineNumberContainer.getChildCount(); i++){
            View view = lineNumberContainer.getChildAt(i);
            EditText lineEdit = (EditText) view.findViewById(R.id.et_item_content);
            if(lineEdit.getText() == null || lineEdit.getText().toString().trim().length() == 0){
                continue;
            }
            LineNumberBean LineNumberBean = new LineNumberBean();
            LineNumberBean.setLineName("联系方式");
            LineNumberBean.setLineNumber(String.valueOf(lineEdit.getText()));
            lineNumbers.add(LineNumberBean);
        }
        // The organization id comes from the session and is cast to int for the bean.
        company.setOrganizationId((int)SessionManager.organizationId);
        // Origin is set only on a bean without an id, one the server has not yet stored;
        // onSaveSuccess clears it again.
        if(company.getId() == null) {
            company.setOrigin(1);
        }
        submitCompany();
    }

    /**
     * Serializes the whole bean and sends it to the companies URL, with POST when the bean has no
     * id and PUT when it has one. On success control passes to onSaveSuccess. On error,
     * ErrorHandler either calls onTokenRefreshed to resend or onFinished to drop the loading
     * dialog.
     */
    public void submitCompany() {
        JSONObject jsonObject = JsonUtils.toJsonObject(company, FullOrgCompanyBean.class);
        int method = Request.Method.POST;
        if (company.getId() != null) { // if company has id
            method = Request.Method.PUT;
        }
        Log.d("TAG", "jsonObject -> " + jsonObject.toString() + "   method = "+ method);
        SessionManager.addToRequestQueue(new ApiRequest(method, ApiUrls.orgCompaniesUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TAG", "response -> " + jsonObject.toString());
                onSaveSuccess(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorHandler.handleError(OrgCompanyCreateEditActivity.this, volleyError, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // The resend rebuilds the JSON from the current bean, so it carries the
                        // same data as the first attempt.
                        submitCompany();
                    }

                    @Override
                    public void onFinished() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }));
    }

    /**
     * Takes the id from the response; optLong gives 0 when the field is missing. It then clears
     * origin, computes pinyin from the saved name, and returns the bean to the caller in the
     * original intent with RESULT_OK.
     */
    public void onSaveSuccess(JSONObject jsonObject) {
        company.setId(jsonObject.optLong("id"));
        company.setOrigin(null);
        company.setPinyin(PinyinUtils.toPinyin(company.getCompanyBaseInfo().getName()));

        Intent intent = getIntent();
        intent.putExtra(Consts.orgCompanyKey, company);
        setResult(RESULT_OK, intent);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        finish();
    }

    /**
     * Handles the parent choice. For a new company any choice is accepted. For an existing one,
     * the chain above the choice is checked first, because this company may already be one of its
     * ancestors.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1032:
                if(resultCode == RESULT_OK){
                    FullOrgCompanyBean baseOrgCompany = (FullOrgCompanyBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    // The list screen's static company list is used to follow parent ids upward.
                    List<FullOrgCompanyBean> orgCompanies = OrgCompanyListActivity.getCompanies();
                    if(company != null && company.getId() != null){ // existing company: check the parent chain for a cycle
                        updateParentCompany(baseOrgCompany, orgCompanies, baseOrgCompany);
                    }else{ // new company: take the chosen parent directly
                        parentCompanyId = baseOrgCompany.getId();
                        parentCompanyView.setText(baseOrgCompany.getCompanyBaseInfo().getName());
                    }

                }
                break;
            default:break;
        }
    }

    /**
     * Walks up from searchedCompany through parent ids, one recursive call per level. The choice
     * is accepted on reaching a parentless company that is not this one, and rejected and cleared
     * if any company on the way has this company's id. Choosing the company itself is rejected on
     * the first call. If a parent id is missing from companies, nothing changes. Example: editing
     * A, choosing C with parent B, whose parent is A, visits C, then B, then A, which matches and
     * clears the parent.
     */
    private void updateParentCompany(FullOrgCompanyBean newParentCompany, List<FullOrgCompanyBean> companies, FullOrgCompanyBean searchedCompany) {
        if(searchedCompany.getParentCompanyId() == null && !searchedCompany.getId().equals(company.getId())){ // reached the top without a cycle
            parentCompanyId = newParentCompany.getId();
            parentCompanyView.setText(newParentCompany.getCompanyBaseInfo().getName());
        }else{
            if(!searchedCompany.getId().equals(company.getId())){
                for (FullOrgCompanyBean grandParentCompany : companies){ // walk up to the next parent
                    if(grandParentCompany.getId().equals(searchedCompany.getParentCompanyId())){
                        updateParentCompany(newParentCompany, companies, grandParentCompany);
                        return;
                    }

                }
            }else{ // operation is invalid
                parentCompanyId = null;
                parentCompanyView.setText(null);
                // Shows a short toast so the user sees why the parent field became empty.
                Toast.makeText(context, "公司父子关系形成环", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
