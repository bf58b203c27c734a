/*
 * Lets the user create a company record, or edit or delete one passed in through the launching
 * intent, and returns the outcome as an activity result. On start, a background thread parses a
 * province, city, district and street tree from a bundled JSON asset. It then posts a message to
 * the handler, which fills the form from the bean on the UI thread. Address rows share four
 * parallel index lists that record each row's chosen position in that tree, so each cascade picker
 * offers only the children of the level above. Saving copies the form into the bean, sends it to
 * the server and returns the server's reply to the caller; choosing a parent company walks the
 * parent chain and refuses a choice that would form a loop.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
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

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick switch on the view id handles the title
 * buttons, the add buttons, the list pickers, parent selection and delete.
 */
public class UserCompanyCreateEditActivity extends Activity implements OnClickListener {

    private Context                        context;
    /**
     * Null when creating a company; otherwise the company being edited. Whether it is null decides
     * if the delete button shows and if fillForm does anything. Its server id decides whether
     * saving uses POST or PUT.
     */
    private FullUserCompanyBean            companyBean;
    //title
    private TextView                       titleLeftView;
    private TextView                       titleRightView;
    //base info
    private EditText                       nameEdit;
    /**
     * Found date as an ISO 8601 string; this is the value that gets saved, while foundDateView
     * only shows a formatted copy of it.
     */
    private String                         foundDate;
    /**
     * Server id of the chosen parent company, kept apart from the name shown in parentCompanyView;
     * null when none is chosen or when a choice was refused as a loop.
     */
    private Integer parentCompanyId;
    /**
     * Positions into the string-array resources for unit and the relationship pickers. Null means
     * nothing was picked, and collectForm then leaves the bean's stored value untouched.
     */
    private Integer unitIndex;
    private Integer businessConnectionIndex;
    private Integer friendshipIndex;

    /**
     * Same position-or-null scheme as the indexes above, for the importance picker.
     */
    private Integer                        importanceIndex;
    private EditText                       englishNameEdit;
    private EditText                       aliasEdit;
    private EditText                       websiteEdit;
    //location
    private ImageView addLineNumberView;
    private LinearLayout lineNumberLayout;
    private LinearLayout addressListLayout;
    private ImageView addAddressView;
    //other
    private TextView foundDateView;
    private EditText registerCapitalEdit;
    private TextView unitView;
    private TextView businessConnectionView;
    private TextView friendshipView;
    private TextView importanceView;
    private TextView parentCompanyView;
    private EditText overviewEdit;

    private TextView deleteView;
    /**
     * Province tree parsed from the asset on the background thread; fillForm and the place pickers
     * read it only after the handler message has arrived.
     */
    private List<Province> provinceList;
    /**
     * Four parallel lists with one entry per address row ever added, in order of creation. Each
     * entry is the chosen position among the children of the level above, or -1 when unset or not
     * found. Rows deleted from the layout keep their entries, so the slot number each row captured
     * stays valid.
     */
    private List<Integer>                  provinceIndexes      = new ArrayList<>();
    private List<Integer>                  cityIndexes          = new ArrayList<>();
    private List<Integer>                  districtIndexes      = new ArrayList<>();
    private List<Integer>                  streetIndexes        = new ArrayList<>();
    /**
     * Items shown by the place dialog opened most recently; that dialog's item-click handler reads
     * the picked name from here by position.
     */
    private List<PlaceItem>                currentList;
    private Dialog                         loadingDialog;
    private MaterialDialog                            confirmDialog;
    /**
     * Created while the activity is built on the UI thread, so the default Handler constructor
     * binds it to that thread's looper, and fillForm can touch views after the background parse
     * posts to it.
     */
    private Handler                        handler              = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            // Only the code posted at the end of loadAddressData fills the form and closes the
            // loading dialog opened in initData.
            if (msg.what == 0x123) {
                fillForm();
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * The bean is read before initViews, which uses it to show or hide the delete button, and the
     * views exist before initData starts the parse whose completion fills them.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_create_edit);
        context = this;
        companyBean = (FullUserCompanyBean) getIntent().getSerializableExtra(Consts.userCompanyKey);
        initViews();
        initData();
        bindClickListeners();
    }

    /**
     * Looks up every form view; the delete button is shown only when an existing company was
     * passed in.
     */
    private void initViews () {
        titleLeftView = (TextView) findViewById(R.id.tv_title_left);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);

        nameEdit = (EditText) findViewById(R.id.et_name);
        englishNameEdit = (EditText) findViewById(R.id.et_english_name);
        aliasEdit = (EditText) findViewById(R.id.et_alias);
        websiteEdit = (EditText) findViewById(R.id.et_website);

        lineNumberLayout = (LinearLayout) findViewById(R.id.ll_line_number);
        addLineNumberView = (ImageView) findViewById(R.id.iv_add_line_number);
        addressListLayout = (LinearLayout) findViewById(R.id.ll_address_list);
        addAddressView = (ImageView) findViewById(R.id.iv_add_address);

        foundDateView = (TextView) findViewById(R.id.tv_found_date);
        registerCapitalEdit = (EditText) findViewById(R.id.et_register_capital);
        unitView = (TextView) findViewById(R.id.tv_unit);
        businessConnectionView = (TextView) findViewById(R.id.tv_business_connection_with_me);
        friendshipView = (TextView) findViewById(R.id.tv_friendship_with_me);
        importanceView = (TextView) findViewById(R.id.tv_importance_to_me);
        parentCompanyView = (TextView) findViewById(R.id.tv_parent_company);
        overviewEdit = (EditText) findViewById(R.id.et_overview);

        deleteView = (TextView) findViewById(R.id.tv_delete);

        if (companyBean != null) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog and parses the address asset off the UI thread. The handler closes
     * the dialog after fillForm has run, so the form is filled only once the province tree exists.
     */
    private void initData () {
        Log.d("TAG", "initData: ");
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        new Thread() {
            @Override
            public void run () {
                super.run();
                loadAddressData();
            }
        }
                .start();

    }

    /**
     * Copies the edited bean into the views and rebuilds the line-number and address rows; it does
     * nothing for a new company. Each saved address name is looked up in the province tree to seed
     * the index lists, so that row's cascade pickers start from the saved choice.
     */
    private void fillForm () {
        if (companyBean != null) {
            //lineNumbers
            lineNumberLayout.removeAllViews();
            List<LineNumberBean> lineNumberList = companyBean.getLineNumbers();
            Log.d("TAG", "initData: " + (lineNumberList == null ? 0 : lineNumberList.size()));
            // Only a list that is not null and not empty enters the loop.
            if (lineNumberList != null && lineNumberList.size() > 0) {
                for (final LineNumberBean lineNumber : lineNumberList) {
                    // Each row's delete icon removes only that row; collectForm later reads
                    // whichever rows remain.
                    final View itemView = View.inflate(this, R.layout.view_contact_add_item, null);
                    ImageView deleteView = (ImageView) itemView.findViewById(R.id.iv_delete_item);
                    EditText contentView = (EditText) itemView.findViewById(R.id.et_item_content);
                    contentView.setText(lineNumber.getLineNumber());

                    deleteView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick (View v) {
                            lineNumberLayout.removeView(itemView);
                        }
                    });

                    lineNumberLayout.addView(itemView);
                }
            }

            //address
            addressListLayout.removeAllViews();
            List<AddressBean> addressList = companyBean.getAddresss();
            if (addressList != null && addressList.size() > 0) {
                for (AddressBean address : addressList) {
                    // Searches one level at a time by exact name, adding the matched position at
                    // each level and stopping at the first match. A level with no match gets -1,
                    // and the levels below it get no entry from this search.
                    boolean provinceFound = false;

                    for (int i = 0; i < provinceList.size(); i++) {
                        if (provinceList.get(i).getName().equals(address.getProvince())) {
                            provinceIndexes.add(i);
                            provinceFound = true;
                            boolean cityFound = false;
                            for (int j = 0; j < provinceList.get(i).getCities().size(); j++) {
                                if (provinceList.get(i).getCities().get(j).getName().equals(address.getCity())) {
                                    cityIndexes.add(j);
                                    cityFound = true;
                                    boolean districtFound = false;
                                    for (int k = 0; k < provinceList.get(i).getCities()
                                            .get(j).getDistricts().size(); k++) {
                                        if (provinceList.get(i).getCities()
                                                .get(j).getDistricts().get(k).getName().equals(address.getDistrict())) {
                                            districtIndexes.add(k);
                                            districtFound = true;
                                            boolean streetFound = false;
                                            for (int m = 0; m < provinceList.get(i).getCities()
                                                    .get(j).getDistricts().get(k).getStreets().size(); m ++) {
                                                if (provinceList.get(i).getCities()
                                                        .get(j).getDistricts().get(k).getStreets().get(m).getName().equals(address.getStreet())) {
                                                    streetIndexes.add(m);
                                                    streetFound = true;
                                                    break;
                                                }
                                            }

                                            if (!streetFound) {
                                                streetIndexes.add(-1);
                                            }
                                            break;
                                        }
                                    }

                                    if (!districtFound) {
                                        districtIndexes.add(-1);
                                    }
                                    break;
                                }
                            }

                            if (!cityFound) {
                                cityIndexes.add(-1);
                            }
                            break;
                        }
                    }

                    if (!provinceFound) {
                        provinceIndexes.add(-1);
                    }
                    // every address item needs one entry in each index list
                    while (cityIndexes.size() < provinceIndexes.size()) {
                        // For example, a province found at 3 with no matching city leaves the
                        // province list at 3, the city list at -1 and no district or street entry,
                        // so these loops add -1 to each.
                        cityIndexes.add(-1);
                    }
                    while (districtIndexes.size() < provinceIndexes.size()) {
                        districtIndexes.add(-1);
                    }
                    while (streetIndexes.size() < provinceIndexes.size()) {
                        streetIndexes.add(-1);
                    }
                    // The row uses the last slot, which was just filled. With a province set but a
                    // city of -1, only the city picker of that row responds, because the district
                    // and street pickers need the level above them to be set.
                    addAddressItem(provinceIndexes.size() - 1, address);
                }
            }

            //base info
            if (companyBean.getCompanyBaseInfo() != null) {
                nameEdit.setText(companyBean.getCompanyBaseInfo().getName());
                englishNameEdit.setText(companyBean.getCompanyBaseInfo().getEnglishName());
                aliasEdit.setText(companyBean.getCompanyBaseInfo().getAlias());
                websiteEdit.setText(companyBean.getCompanyBaseInfo().getWebSite());

                foundDate = companyBean.getCompanyBaseInfo().getFoundDate();
                if (foundDate != null) {
                    try {
                        // Saved dates are ISO 8601. A value that fails to parse leaves the date
                        // label empty, while foundDate keeps the raw string, which a later save
                        // writes back unchanged.
                        Date date = ISO8601Utils.parse(foundDate, new ParsePosition(0));
                        foundDateView.setText(DateFormats.displayDateFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                registerCapitalEdit.setText(companyBean.getCompanyBaseInfo().getRegisterCapital());

                if (companyBean.getCompanyBaseInfo().getUnit() != null && companyBean.getCompanyBaseInfo().getUnit().length() > 0) {
                    String[] arr = getResources().getStringArray(R.array.unit);
                    // Stored as a decimal string holding the array position; for example "2" shows
                    // the third entry of the unit array and sets unitIndex to 2.
                    unitIndex = Integer.valueOf(companyBean.getCompanyBaseInfo().getUnit());
                    unitView.setText(arr[unitIndex]);
                }

                overviewEdit.setText(companyBean.getCompanyBaseInfo().getOverview());
            }

            if (companyBean.getBusinessConnectionWithMe() != null && companyBean.getBusinessConnectionWithMe().length() > 0) {
                String[] arr = getResources().getStringArray(R.array.business_connection_with_me);
                // Same digit-string scheme as unit, read against the business-connection array.
                businessConnectionIndex = Integer.valueOf(companyBean.getBusinessConnectionWithMe());
                businessConnectionView.setText(arr[businessConnectionIndex]);
            }

            if (companyBean.getFriendshipWithMe() != null && companyBean.getFriendshipWithMe().length() > 0) {
                String[] arr = getResources().getStringArray(R.array.friendship_with_me);
                friendshipIndex = Integer.valueOf(companyBean.getFriendshipWithMe());
                friendshipView.setText(arr[friendshipIndex]);
            }

            if (companyBean.getImportanceToMe() != null && companyBean.getImportanceToMe().length() > 0) {
                String[] arr = getResources().getStringArray(R.array.importance_to_me);
                importanceIndex = Integer.valueOf(companyBean.getImportanceToMe());
                importanceView.setText(arr[importanceIndex]);
            }

            parentCompanyView.setText(companyBean.getParentName());
            // The id is copied so that saving without touching the parent keeps the existing
            // parent.
            parentCompanyId = companyBean.getParentCompanyId();
        }

    }

    private void bindClickListeners () {
        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        addLineNumberView.setOnClickListener(this);
        addAddressView.setOnClickListener(this);
        foundDateView.setOnClickListener(this);
        unitView.setOnClickListener(this);
        businessConnectionView.setOnClickListener(this);
        friendshipView.setOnClickListener(this);
        importanceView.setOnClickListener(this);
        parentCompanyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    /**
     * Builds provinceList from the asset. The reader expects an object of province names, each
     * mapping to an object of city names, each mapping to an object of district names, each
     * mapping to an array of street strings. Called from the background thread started in
     * initData.
     */
    private void loadAddressData () {
        AssetManager manager = getAssets();
        provinceList = new ArrayList<>();
        InputStream is = null;
        try {
            is = manager.open("new_address_data.json");
            JsonReader reader = new JsonReader(new InputStreamReader(is));
            // Every field name is a place name and its value is the next level down, so nextName
            // must be read before the nested object is entered.
            reader.beginObject();
            while (reader.hasNext()) {
                Province p = new Province();
                // 获取省份名称
                p.setName(reader.nextName());
                p.setCities(new ArrayList<City>());
                // 获取省份 cities
                reader.beginObject();
                while (reader.hasNext()) {
                    City c = new City();
                    // 获取地市名称
                    c.setName(reader.nextName());
                    c.setDistricts(new ArrayList<District>());

                    // 获取地市 districts
                    reader.beginObject();
                    while (reader.hasNext()) {
                        District d = new District();
                        // 获取区县名称
                        d.setName(reader.nextName());
                        d.setStreets(new ArrayList<Street>());
                        // 获取区县 streets
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Street s = new Street();
                            s.setName(reader.nextString());
                            d.getStreets().add(s);
                        }
                        reader.endArray();
                        c.getDistricts().add(d);
                    }
                    reader.endObject();
                    p.getCities().add(c);
                }
                reader.endObject();
                provinceList.add(p);

            }
            reader.endObject();
        } catch (Throwable e) {
            // A parse failure is only logged. Provinces completed before the failure remain in the
            // list, because each is added only after its closing endObject.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Posted once the finally block completes, handing control back to the UI thread to fill
        // the form.
        handler.sendEmptyMessage(0x123);
    }

    /**
     * Inflates one address row bound to slot index of the four index lists and wires its four
     * cascade pickers. Each picker lists the children of the level above and does nothing while
     * that level's index is -1. Choosing a different entry resets every lower level to -1 and
     * clears its label. The caller must already have added the slot to all four lists.
     */
    private void addAddressItem (final int index, final AddressBean address) {
        final View addressView = View.inflate(this, R.layout.view_contact_add_address_item, null);
        ImageView deleteView = (ImageView) addressView.findViewById(R.id.iv_delete_address_item);
        final TextView provinceView = (TextView) addressView.findViewById(R.id.tv_province);
        final TextView cityView = (TextView) addressView.findViewById(R.id.tv_city);
        final TextView districtView = (TextView) addressView.findViewById(R.id.tv_district);
        final TextView streetView = (TextView) addressView.findViewById(R.id.tv_street);
        EditText addressDetailEdit = (EditText) addressView.findViewById(R.id.et_detail_address);

        // A null address gives an empty row, as when the add button is pressed.
        if (address != null) {
            provinceView.setText(address.getProvince());
            cityView.setText(address.getCity());
            districtView.setText(address.getDistrict());
            streetView.setText(address.getStreet());
            addressDetailEdit.setText(address.getDetailAddress());
        }

        provinceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                // The list is copied into currentList so that the click handler below reads names
                // from the same list the adapter shows.
                currentList = new ArrayList<PlaceItem>(provinceList);
                PlaceItemAdapter adapter = new PlaceItemAdapter(context);
                adapter.setItems(currentList);

                View dialogView = View.inflate(context, R.layout.view_list_dialog, null);
                ListView listView = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
                listView.setAdapter(adapter);
                final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView)
                        .show();
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick (AdapterView<?> parent, View view, final int position, long id) {
                        provinceView.setText(currentList.get(position).getName());
                        // Example: a row set to province 2 and city 5. Picking province 2 again
                        // keeps city 5. Picking province 4 sets city, district and street to -1
                        // and blanks their labels.
                        if (provinceIndexes.get(index) != position) {
                            provinceIndexes.set(index, position);
                            cityIndexes.set(index, -1);
                            districtIndexes.set(index, -1);
                            streetIndexes.set(index, -1);

                            cityView.setText(null);
                            districtView.setText(null);
                            streetView.setText(null);
                        }

                        dialog.dismiss();
                    }
                });
            }
        });
        cityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                // A city list exists only for a known province; -1 comes from a new row or from a
                // saved name that was not found in the tree.
                if (provinceIndexes.get(index) != -1) {
                    currentList = new ArrayList<PlaceItem>(provinceList.get(provinceIndexes.get(index)).getCities());
                    PlaceItemAdapter adapter = new PlaceItemAdapter(context);
                    adapter.setItems(currentList);

                    View dialogView = View.inflate(context, R.layout.view_list_dialog, null);
                    ListView listView = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
                    listView.setAdapter(adapter);
                    final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView)
                            .show();
                    listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick (AdapterView<?> parent, View view, final int position, long id) {
                            cityView.setText(currentList.get(position).getName());
                            if (cityIndexes.get(index) != position) {
                                cityIndexes.set(index, position);
                                districtIndexes.set(index, -1);
                                streetIndexes.set(index, -1);

                                districtView.setText(null);
                                streetView.setText(null);
                            }

                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        districtView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                if (cityIndexes.get(index) != -1) {
                    // Walks down the tree using this row's stored province and city positions to
                    // reach the district list.
                    currentList = new ArrayList<PlaceItem>(provinceList.get(provinceIndexes.get(index)).getCities().get(cityIndexes.get(index)).getDistricts());
                    PlaceItemAdapter adapter = new PlaceItemAdapter(context);
                    adapter.setItems(currentList);

                    View dialogView = View.inflate(context, R.layout.view_list_dialog, null);
                    ListView listView = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
                    listView.setAdapter(adapter);
                    final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView)
                            .show();
                    listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick (AdapterView<?> parent, View view, final int position, long id) {
                            districtView.setText(currentList.get(position).getName());
                            if (districtIndexes.get(index) != position) {
                                districtIndexes.set(index, position);
                                streetIndexes.set(index, -1);

                                streetView.setText(null);
                            }

                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        streetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick (View v) {
                if (districtIndexes.get(index) != -1) {
                    currentList = new ArrayList<PlaceItem>(provinceList.get(provinceIndexes.get(index)).getCities().get(cityIndexes.get(index)).getDistricts().get(districtIndexes.get(index)).getStreets());
                    PlaceItemAdapter adapter = new PlaceItemAdapter(context);
                    adapter.setItems(currentList);

                    View dialogView = View.inflate(context, R.layout.view_list_dialog, null);
                    ListView listView = (ListView) dialogView.findViewById(R.id.list_dialog_lv);
                    listView.setAdapter(adapter);
                    final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView)
                            .show();
                    listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick (AdapterView<?> parent, View view, final int position, long id) {
                            streetView.setText(currentList.get(position).getName());
                            // Street is the last level, so nothing below it needs resetting.
                            if (streetIndexes.get(index) != position) {
                                streetIndexes.set(index, position);
                            }

                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Removing the row leaves its index slots in place; only the view goes, and collectForm
        // reads addresses from the views that remain.
        deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick (View v) {
                    addressListLayout.removeView(addressView);
                }
            }

        );

        addressListLayout.addView(addressView);
    }

    /**
     * Dispatches on the id of the clicked view. Each case either finishes the activity, starts the
     * save, opens a picker, adds an empty row or asks to delete.
     */
    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                // The name is the only required field; when it is blank after trimming, a toast is
                // shown and nothing is saved.
                String name = nameEdit.getText().toString().trim();
                if (name == null || name.length() == 0) {
                    Toast.makeText(UserCompanyCreateEditActivity.this, "请填写公司名称", Toast.LENGTH_SHORT).show();
                    return;
                }

                // This dialog is closed by onSaveResponse on success, or by the error callback's
                // onFinished.
                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                loadingDialog.show();

                collectForm();
                break;
            case R.id.tv_found_date:
                showDatePicker(foundDateView);
                break;
            case R.id.iv_add_line_number:
                // Adds an empty line-number row; its delete icon removes only that row.
                final View lineView = View.inflate(this, R.layout.view_contact_add_item, null);
                ImageView lineDeleteView = (ImageView) lineView.findViewById(R.id.iv_delete_item);
                lineDeleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        lineNumberLayout.removeView(lineView);
                    }
                });
                lineNumberLayout.addView(lineView);
                break;
            case R.id.iv_add_address:
                // A new row gets a fresh -1 slot in all four lists before it is built, and its
                // slot number is the new last position.
                provinceIndexes.add(-1);
                cityIndexes.add(-1);
                districtIndexes.add(-1);
                streetIndexes.add(-1);

                addAddressItem(provinceIndexes.size() - 1, null);
                break;
            case R.id.tv_unit:
                showListDialog(getResources().getStringArray(R.array.unit), unitView);
                break;
            case R.id.tv_business_connection_with_me:
                showListDialog(getResources().getStringArray(R.array.business_connection_with_me), businessConnectionView);
                break;
            case R.id.tv_friendship_with_me:
                showListDialog(getResources().getStringArray(R.array.friendship_with_me), friendshipView);
                break;
            case R.id.tv_importance_to_me:
                showListDialog(getResources().getStringArray(R.array.importance_to_me), importanceView);
                break;
            case R.id.tv_parent_company:
                //选择公司
                Intent intent = new Intent();
                // Opens the company list in choosing mode; the pick comes back to onActivityResult
                // under request code 1044.
                intent.setClass(context, UserCompanyListActivity.class);
                intent.putExtra(Consts.chooseCompanyKey, true);
                startActivityForResult(intent, 1044);
                break;
            case R.id.tv_delete:
                showDeleteConfirm();
                break;
        }
    }

    /**
     * The picker is limited to the range from a hundred years before the current year up to the
     * current year, and it opens on today. A pick updates the label with the picker format, and
     * sets foundDate to an ISO 8601 string in the device's time zone without milliseconds.
     */
    private void showDatePicker (final TextView dateView) {
        Calendar calendar = Calendar.getInstance();
        final TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
        timePickerView.setTime(new Date());
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView .setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect (Date date) {
                dateView.setText(DateFormats.pickerDateFormat.format(date));
                foundDate = ISO8601Utils.format(date, false, TimeZone.getDefault());
            }
        });
        timePickerView.show();
    }

    /**
     * Shows the given resource strings as a tap-to-choose list. The tapped position is stored in
     * the index field that matches the target view's id; a view id missing from the switch updates
     * only its label.
     */
    private void showListDialog (final String[] items, final TextView textView) {
        List<String> itemList = new ArrayList<>();
        for (String s : items) {
            itemList.add(s);
        }

        StringListAdapter adapter = new StringListAdapter(this);
        adapter.setData(itemList);

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(listView)
                .show();
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, final int position, long id) {
                // The list position equals the array index, which collectForm later saves as a
                // decimal string.
                textView.setText(items[position]);
                switch (textView.getId()) {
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
                }

                dialog.dismiss();
            }
        });
    }

    /**
     * Copies the views back into the bean, creating a new bean when adding, then calls
     * saveCompany. Text fields are stored as typed, while the optional pickers overwrite the bean
     * only when a choice exists. The bean's base-info object and line-number list are used
     * directly, so the bean must supply them non-null.
     */
    private void collectForm () {
        if (companyBean == null) {
            companyBean = new FullUserCompanyBean();
        }
        companyBean.getCompanyBaseInfo().setName(String.valueOf(nameEdit.getText()));
        companyBean.getCompanyBaseInfo().setEnglishName(String.valueOf(englishNameEdit.getText()));
        companyBean.getCompanyBaseInfo().setAlias(String.valueOf(aliasEdit.getText()));
        companyBean.getCompanyBaseInfo().setWebSite(String.valueOf(websiteEdit.getText()));

        companyBean.getCompanyBaseInfo().setFoundDate(foundDate);
        // A register capital made only of spaces is saved as null; otherwise the untrimmed text is
        // kept.
        if (String.valueOf(registerCapitalEdit.getText()).trim().length() > 0) {
            companyBean.getCompanyBaseInfo().setRegisterCapital(String.valueOf(registerCapitalEdit.getText()));
        } else {
            companyBean.getCompanyBaseInfo().setRegisterCapital(null);
        }
        companyBean.getCompanyBaseInfo().setOverview(String.valueOf(overviewEdit.getText()));

        if (unitIndex != null) {
            companyBean.getCompanyBaseInfo().setUnit(String.valueOf(unitIndex));
        }
        if (businessConnectionIndex != null) {
            companyBean.setBusinessConnectionWithMe(String.valueOf(businessConnectionIndex));
        }
        if (friendshipIndex != null) {
            companyBean.setFriendshipWithMe(String.valueOf(friendshipIndex));
        }
        if (importanceIndex != null) {
            companyBean.setImportanceToMe(String.valueOf(importanceIndex));
        }

        companyBean.setParentName(String.valueOf(parentCompanyView.getText()));
        companyBean.setParentCompanyId(parentCompanyId);

        // Addresses are rebuilt from the row views that remain, not from the index lists. A row
        // whose fields are all empty is dropped, and the empty fields of a kept row stay unset.
        List<AddressBean> addressList = new ArrayList<>();
        for (int i = 0; i < addressListLayout.getChildCount(); i++) {
            AddressBean address = new AddressBean();
            View addressView = addressListLayout.getChildAt(i);
            TextView provinceView = (TextView) addressView.findViewById(R.id.tv_province);
            TextView cityView = (TextView) addressView.findViewById(R.id.tv_city);
            TextView districtView = (TextView) addressView.findViewById(R.id.tv_district);
            TextView streetView = (TextView) addressView.findViewById(R.id.tv_street);
            EditText addressDetailEdit = (EditText) addressView.findViewById(R.id.et_detail_address);

            if (provinceView.getText().length() != 0 || cityView.getText().length() != 0 || districtView.getText().length() != 0 || streetView.getText().length() != 0 || addressDetailEdit.getText().toString().trim().length() != 0) {
                if (provinceView.getText().length() > 0) {
                    address.setProvince(provinceView.getText().toString());
                }
                if (cityView.getText().length() > 0) {
                    address.setCity(cityView.getText().toString());
                }
                if (districtView.getText().length() > 0) {
                    address.setDistrict(districtView.getText().toString());
                }
                if (streetView.getText().length() > 0) {
                    address.setStreet(streetView.getText().toString());
                }
                if (addressDetailEdit.getText().toString().trim().length() > 0) {
                    address.setDetailAddress(addressDetailEdit.getText().toString().trim());
                }

                addressList.add(address);
            }
        }

        companyBean.setAddresss(addressList);

        // The bean's own list is cleared and refilled, so rows removed in the form drop out. Only
        // non-blank entries are kept, each under the same fixed line name and with its untrimmed
        // text.
        List<LineNumberBean> lineNumberList = companyBean.getLineNumbers();
        lineNumberList.clear();
        for (int i = 0; i < lineNumberLayout.getChildCount(); i++) {
            View lineView = lineNumberLayout.getChildAt(i);
            EditText lineEdit = (EditText) lineView.findViewById(R.id.et_item_content);
            if (lineEdit.getText() != null && lineEdit.getText()
                    .toString().trim().length() != 0) {
                LineNumberBean lineNumber = new LineNumberBean();
                lineNumber.setLineName("联系方式");
                lineNumber.setLineNumber(String.valueOf(lineEdit.getText()));
                lineNumberList.add(lineNumber);
            }
        }

        companyBean.getDepartments();

        saveCompany();
    }

    /**
     * 添加公司到服务器和本地数据库
     */
    public void saveCompany () {
        // Serialises the bean and sends it to the user-companies URL, using POST for a bean
        // without a server id and PUT for one that has it. On an error, the shared handler may
        // refresh the token; the whole save is then rebuilt from the current bean and resent. Its
        // onFinished callback closes the loading dialog.
        final JSONObject jsonObject = JsonUtils.toJsonObject(companyBean, FullUserCompanyBean.class);

        int method = Request.Method.POST;
        if (companyBean.getServerId() != null) {
            method = Request.Method.PUT;
        }

        Log.d("TAG", "jsonObject -> " + jsonObject.toString() + "   method = " + method);

        ApiRequest myRequest = new ApiRequest(method, ApiUrls.userCompanysUrl,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse (final JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                onSaveResponse(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (final VolleyError error) {
                ErrorHandler.handleError(UserCompanyCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed () {
                        saveCompany();
                    }

                    @Override
                    public void onFinished () {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });

        SessionManager.addToRequestQueue(myRequest);
    }

    /**
     * Replaces the local bean with the server's reply, so the server's version is what update()
     * stores and what is handed back. The launching intent is reused as the result and carries the
     * bean under the same key it was passed in with.
     */
    public void onSaveResponse (JSONObject response) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        companyBean = JsonUtils.fromJsonObject(response, FullUserCompanyBean.class);
        companyBean.update();
        Intent intent = getIntent();
        intent.putExtra(Consts.userCompanyKey, companyBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Asks for confirmation and names the company; only the positive button calls deleteCompany,
     * whose callbacks close this dialog.
     */
    private void showDeleteConfirm () {
        confirmDialog = new MaterialDialog(this).
                setMessage("确认删除公司: " + companyBean.getCompanyBaseInfo().getName()).
                setPositiveButton("确认", new OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        deleteCompany();
                    }
                }).setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick (View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Sends a DELETE to the single-company URL formatted with the server id. On success, the local
     * record is deleted and the result is RESULT_OK with a null bean under the company key, which
     * is how this result differs from a save. A token refresh retries the delete; otherwise the
     * error path only closes the confirm dialog.
     */
    public void deleteCompany () {
        String url = String.format(ApiUrls.userCompanyUrl, companyBean.getServerId());
        Request request = new ApiRequest(Request.Method.DELETE, url, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse (JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                // The local copy is removed while the bean is still held, before the reference is
                // cleared for the result.
                companyBean.delete();
                confirmDialog.dismiss();
                Intent intent = getIntent();
                companyBean = null;
                intent.putExtra(Consts.userCompanyKey, companyBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                ErrorHandler.handleError(UserCompanyCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed () {
                        deleteCompany();
                    }

                    @Override
                    public void onFinished () {
                        confirmDialog.dismiss();
                    }
                });
            }
        });

        SessionManager.addToRequestQueue(request);
    }

    /**
     * Handles only a parent-company pick (request 1044 with RESULT_OK). A new or unsaved company
     * has no server id that another company could point to, so the pick is taken directly;
     * otherwise updateParentCompany checks for a loop first.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1044 && resultCode == RESULT_OK) {
            //选择公司返回
            FullUserCompanyBean chooseCompany = (FullUserCompanyBean) data.getSerializableExtra(Consts.userCompanyKey);
            List<FullUserCompanyBean> correctCompanies = UserCompanyListActivity.getCompanyList();
            if (companyBean == null || companyBean.getServerId() == null) {
                parentCompanyId = chooseCompany.getServerId();
                parentCompanyView.setText(chooseCompany.getCompanyBaseInfo().getName());
            } else {
                updateParentCompany(chooseCompany, correctCompanies, chooseCompany);
            }
        }
    }

    /**
     * Walks from the chosen company up its parent chain through correctCompanies. Reaching the
     * company being edited means the choice would make it its own ancestor, so the parent is
     * cleared and a toast is shown. Reaching a company with no parent accepts the choice. Example:
     * editing A (id 5) and choosing C (id 7, parent 6), where B has id 6 and parent 5; C leads to
     * B, B leads to A, A matches, so the pick is refused. If no listed company has the next parent
     * id, neither branch assigns and the previous parent stays.
     */
    private void updateParentCompany (FullUserCompanyBean chooseCompany, List<FullUserCompanyBean> correctCompanies, FullUserCompanyBean currentCompany) {
        if (currentCompany.getParentCompanyId() != null || currentCompany.getServerId().equals(companyBean.getServerId())) {
            if (currentCompany.getServerId().equals(companyBean.getServerId())) {
                parentCompanyId = null;
                parentCompanyView.setText(null);

                Toast.makeText(context, "公司父子关系形成环", Toast.LENGTH_SHORT).show();
            } else {
                for (FullUserCompanyBean company : correctCompanies) {
                    if (company.getServerId().equals(currentCompany.getParentCompanyId())) {
                        updateParentCompany(chooseCompany, correctCompanies, company);
                        break;
                    }
                }
            }
        } else {
            parentCompanyId = chooseCompany.getServerId();
            parentCompanyView.setText(chooseCompany.getCompanyBaseInfo().getName());
        }
    }
}
