/*
 * Edits the custom fields of an opportunity passed in the launching Intent and saves it through
 * ApiRequests.saveOpp. Views are tied to fields by custom field name: fillFields copies values
 * into the views, and the save handler writes the view text back into the same CustomFieldBean
 * objects before submit sends the whole opp. The business type name is looked up asynchronously
 * among all opp types by id. On success the server's copy of the opp is returned to the caller
 * with RESULT_OK, and the opp extra must be present because fillFields reads it immediately.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.CustomFieldBean;
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalFormActivity extends Activity {

    private Activity activity;

    private ImageView backButton;
    private TextView saveButton;
    private TextView codeView;
    private TextView dateView;
    private TextView businessTypeView;
    private EditText varietyEdit;
    private TextView tradeDirectionView;
    private EditText amountEdit;
    private EditText proposalEdit;
    private EditText strategyEdit;

    /**
     * Filled only by the loadOppTypes callback and used only to find the display name of the opp's
     * type.
     */
    private List<OppType> oppTypes;
    /**
     * The record being edited; after a successful save it is replaced by the object parsed from
     * the server response.
     */
    private OppBean opp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_form);

        activity = this;

        // Expects a Parcelable OppBean under Consts.dataKey.
        opp = getIntent().getParcelableExtra(Consts.dataKey);

        initViews();
        fillFields();
        initListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        saveButton = findViewById(R.id.tv_save);
        codeView = findViewById(R.id.tv_code);
        dateView = findViewById(R.id.tv_date);
        businessTypeView = findViewById(R.id.tv_business_type);
        varietyEdit = findViewById(R.id.et_variety);
        tradeDirectionView = findViewById(R.id.tv_trade_direction);
        amountEdit = findViewById(R.id.et_amount_quantity);
        proposalEdit = findViewById(R.id.et_proposal);
        strategyEdit = findViewById(R.id.et_strategy);
    }

    private void fillFields() {
        // leadTime is parsed as ISO 8601; the code view shows its epoch milliseconds and the date
        // view the formatted date, and if parsing gives null both views keep their layout text.
        Date date = CommonUtils.parseIso8601Date(opp.getLeadTime());
        if (date != null) {
            codeView.setText(date.getTime() + "");
            dateView.setText(DateFormats.formatter.format(date));
        }

        // The request is only started here; the business type appears whenever the response
        // arrives, and the remaining fields are filled without waiting for it.
        loadOppTypes();

        // Each of the five known field names maps to one view; fields with other names get no
        // view, but they stay in the list and are sent back unchanged on save. A null list leaves
        // all five views empty.
        if (opp.getCustomValueList() != null) {
            for (CustomFieldBean customField : opp.getCustomValueList()) {
                switch (customField.getCustomFieldName()) {
                    case "交易品种":
                        varietyEdit.setText(customField.getValue());
                        break;
                    case "交易方向":
                        tradeDirectionView.setText(customField.getValue());
                        break;
                    case "金额/数量":
                        amountEdit.setText(customField.getValue());
                        break;
                    case "投资价值与投资建议":
                        proposalEdit.setText(customField.getValue());
                        break;
                    case "操作策略":
                        strategyEdit.setText(customField.getValue());
                        break;
                }
            }
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(v -> finish());

        saveButton.setOnClickListener(v -> {
            // Only fields already present in the list are updated and none are added, so a form
            // whose opp lacks a field will not save that view's text.
            if (opp.getCustomValueList() != null) {
                for (CustomFieldBean customField : opp.getCustomValueList()) {
                    switch (customField.getCustomFieldName()) {
                        case "交易品种":
                            customField.setValue(varietyEdit.getText().toString());
                            break;
                        case "交易方向":
                            customField.setValue(tradeDirectionView.getText().toString());
                            break;
                        case "金额/数量":
                            customField.setValue(amountEdit.getText().toString());
                            break;
                        case "投资价值与投资建议":
                            customField.setValue(proposalEdit.getText().toString());
                            break;
                        case "操作策略":
                            customField.setValue(strategyEdit.getText().toString());
                            break;
                    }
                }
            }
            submit();
        });

        // The trade direction is never typed; it is chosen from a fixed dialog.
        tradeDirectionView.setOnClickListener(v -> showDirectionDialog(tradeDirectionView));
    }

    /**
     * Shows a two-item list, buy and sell, and writes the tapped item into the given view before
     * dismissing; the listener is attached after show(), but it works because the dialog holds
     * this same ListView.
     */
    private void showDirectionDialog(TextView tradeDirectionView) {
        List<String> items = new ArrayList<>();
        items.add("买入");
        items.add("卖出");
        StringListAdapter adapter = new StringListAdapter(this);
        adapter.setData(items);
        ListView lv = new ListView(this);
        lv.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(lv).show();
        lv.setOnItemClickListener((parent, view, position, id) -> {
            tradeDirectionView.setText(items.get(position));
            dialog.dismiss();
        });
    }

    /**
     * The first returned type whose id equals the opp's type id sets the business type text; no
     * match or a request error leaves the view empty.
     */
    private void loadOppTypes() {
        ApiRequests.getAllOppTypes(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                oppTypes = JsonUtils.fromJsonArray(jsonArray.toString(), OppType[].class);
                for (OppType oppType : oppTypes) {
                    if (oppType.getId().equals(opp.getOppTypeId())) {
                        businessTypeView.setText(oppType.getName());
                        break;
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Shows a loading dialog and sends the current opp; both callbacks dismiss the dialog.
     */
    public void submit() {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.saveOpp(activity, opp, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                // The response replaces opp, so the caller receives the state the server saved
                // rather than the locally edited object.
                opp = JsonUtils.fromJsonObject(jsonObject, OppBean.class);
                LoadingDialogUtil.dismissLoading();
                // The launching Intent is reused as the result, and its dataKey extra is
                // overwritten with the saved opp.
                Intent intent = getIntent();
                intent.putExtra(Consts.dataKey, (Parcelable) opp);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Only an HTTP 400 with a body shows feedback, a toast with the body's "message"
                // field; other failures just close the loading dialog, and a body without valid
                // JSON or a message only logs the exception.
                NetworkResponse response = error.networkResponse;
                if (response != null && (response.statusCode == 400 && response.data != null)) {
                    try {
                        String jsonStr = new String(response.data);
                        String message = new JSONObject(jsonStr).getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
