/*
 * Lets the user edit the list of charges attached to one clip, which arrives in the launching
 * intent under "clipBean", and posts the whole list back to the server. onCreate shows the clip's
 * name, times and existing charges as editable rows in a container. It also fetches the charge
 * types into one adapter that every type-picker dialog shares. Each row keeps its chosen type id
 * and name in its own text views. Saving reads every row back out of the container, so those views
 * are the only copy of unsaved edits.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ChargeTypeAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.ChargeBean;
import com.jaldevia.swan.json.ChargeListBean;
import com.jaldevia.swan.json.ChargeTypeBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeEditActivity extends Activity implements View.OnClickListener {
    private Context context;

    private ImageView titleLeftIcon;
    private TextView rightTitleView;
    private TextView nameView;
    private TextView startTimeView;
    private TextView endTimeView;
    private LinearLayout chargeContainer;
    private LinearLayout addChargeLayout;

    /**
     * Read from the intent in onCreate and replaced by the server's copy after a successful save
     * with at least one row; its id is put on every submitted charge and on the wrapping list.
     */
    private NewClip clip;

    /**
     * Starts empty and is filled only when loadChargeTypes succeeds, so a picker opened before
     * then lists nothing.
     */
    private ChargeTypeAdapter typeAdapter;
    /**
     * Reassigned when a save starts, so the dismiss calls in the callbacks act on whichever dialog
     * was created last.
     */
    private Dialog loadingDialog;
    /**
     * Rebuilt on each save; the submit response handler reads its size to choose between returning
     * the "noCharge" flag and returning the updated clip.
     */
    private List<ChargeBean> chargeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_edit);
        context = this;
        // The clip must be read before fillClipInfo runs, because fillClipInfo reads it without a
        // null check.
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");
        // Views are bound before loadInitialData writes the clip into them, and listeners are set
        // last, once every view exists.
        bindViews();
        loadInitialData();
        setListeners();
    }

    private void bindViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        nameView = (TextView) findViewById(R.id.tv_name);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        chargeContainer = (LinearLayout) findViewById(R.id.ll_charge_item);
        addChargeLayout = (LinearLayout) findViewById(R.id.ll_add_charge);
    }

    private void loadInitialData() {
        fillClipInfo();
        typeAdapter = new ChargeTypeAdapter(context);
        // The dialog shown here is dismissed only by loadChargeTypes, either when the response
        // arrives or when the error handler finishes.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        loadChargeTypes();
    }

    private void setListeners() {
        titleLeftIcon.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        addChargeLayout.setOnClickListener(this);
    }

    private void fillClipInfo() {
        nameView.setText(clip.getName());

        try {
            // ISO8601Utils.parse throws on text it cannot parse; the catch only prints the stack
            // trace, so the view keeps the text it got from the layout.
            Date startDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
            startTimeView.setText(DateFormats.dateTimeFormat.format(startDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Date endDate = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
            endTimeView.setText(DateFormats.dateTimeFormat.format(endDate));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing first means a repeat call replaces the rows instead of appending a second copy.
        chargeContainer.removeAllViews();

        List<ChargeBean> chargeList = clip.getChargeDTOList();
        if (null != chargeList && chargeList.size() > 0) {
            for (ChargeBean bean : chargeList) {
                // Each charge becomes one inflated row. Remove and save both work on the
                // container's children, so a row and its charge exist only while the row is
                // attached.
                final View itemView = View.inflate(this, R.layout.view_charge_edit_item, null);

                final TextView typeIdView = (TextView) itemView.findViewById(R.id.tv_type_id);
                final TextView typeNameView = (TextView) itemView.findViewById(R.id.tv_type_name);
                final EditText amountView = (EditText) itemView.findViewById(R.id.et_amount);
                final EditText remarkView = (EditText) itemView.findViewById(R.id.et_remark);
                TextView deleteView = (TextView) itemView.findViewById(R.id.tv_delete);

                // Attached before the amount is set, so the stored amount also passes through the
                // filter, e.g. 12.5 stays "12.5".
                restrictAmountInput(amountView);

                // The numeric type id is stored as text; saving turns it back into a number with
                // Integer.valueOf.
                typeIdView.setText(bean.getTypeId() + "");
                typeNameView.setText(bean.getTypeName());
                amountView.setText(bean.getAmount() + "");
                remarkView.setText(bean.getRemark());

                typeNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTypePicker(typeIdView, typeNameView);
                    }
                });

                // Removing the row is enough to drop the charge, because the save step walks only
                // the container's current children.
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargeContainer.removeView(itemView);
                    }
                });
                chargeContainer.addView(itemView);
            }
        }

    }


    /**
     * Fetches the charge types, fills the shared adapter and closes the loading dialog. On failure
     * ErrorHandler decides what happens: after a token refresh the method calls itself again, and
     * when handling finishes the dialog is dismissed.
     */
    private void loadChargeTypes() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, ApiUrls.chargeTypesUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());

                        List<ChargeTypeBean> beanList = JsonUtils.fromJsonArray(response.toString(), ChargeTypeBean[].class);
                        typeAdapter.setItems((ArrayList) beanList);
                        loadingDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ChargeEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadChargeTypes();
                            }

                            @Override
                            public void onFinished() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The header map is built each time Volley asks for it, so the token comes from
                // SessionManager when the request goes out.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Volley's DefaultRetryPolicy with a 50,000 ms timeout, at most 2 retries and a backoff
        // multiplier of 1.0, so each retry keeps the same timeout.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0f));
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }


    /**
     * Builds a new ListView over the shared adapter each time and shows it in a dialog. Tapping an
     * item writes that type's id and name into the calling row's two views, then closes the
     * dialog.
     */
    private void showTypePicker(final TextView typeIdView, final TextView typeNameView) {
        ListView listView = new ListView(this);
        listView.setAdapter(typeAdapter);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(listView)
                .show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns an Object, so it is cast to ChargeTypeBean; the id is turned
                // into text the same way fillClipInfo does it.
                typeIdView.setText(((ChargeTypeBean) typeAdapter.getItem(position)).getId() + "");
                typeNameView.setText(((ChargeTypeBean) typeAdapter.getItem(position)).getName());
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Going back returns RESULT_CANCELED with no data, and nothing is posted.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ll_add_charge:
                // A blank row wired like the rows in fillClipInfo; its remark field is never
                // pre-filled but is still read on save.
                final View itemView = View.inflate(this, R.layout.view_charge_edit_item, null);

                final TextView typeIdView = (TextView) itemView.findViewById(R.id.tv_type_id);
                final TextView typeNameView = (TextView) itemView.findViewById(R.id.tv_type_name);
                final EditText amountView = (EditText) itemView.findViewById(R.id.et_amount);
                TextView deleteView = (TextView) itemView.findViewById(R.id.tv_delete);

                restrictAmountInput(amountView);

                typeNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTypePicker(typeIdView, typeNameView);
                    }
                });

                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chargeContainer.removeView(itemView);
                    }
                });
                chargeContainer.addView(itemView);
                break;
            case R.id.tv_title_right:
                // This pass checks every row before any charge is built, so a blank amount or type
                // name in any row shows a toast and returns without sending a request.
                for (int i = 0; i < chargeContainer.getChildCount(); i++) {
                    View rowView = chargeContainer.getChildAt(i);
                    EditText editText = (EditText) rowView.findViewById(R.id.et_amount);
                    if (editText.getText().toString().trim().length() == 0) {
                        Toast.makeText(context, "必填项不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    TextView textView = (TextView) rowView.findViewById(R.id.tv_type_name);
                    if (textView.getText().toString().trim().length() == 0) {
                        Toast.makeText(context, "必填项不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                loadingDialog.show();
                // With zero rows the list stays empty and is still posted; the response handler
                // then returns "noCharge" instead of a clip.
                chargeList = new ArrayList<>();
                for (int i = 0; i < chargeContainer.getChildCount(); i++) {
                    ChargeBean bean = new ChargeBean();
                    View rowView = chargeContainer.getChildAt(i);
                    // The amount text passed restrictAmountInput, so it has at most two decimals,
                    // e.g. "12.34" becomes 12.34.
                    bean.setAmount(Double.valueOf(((EditText) rowView.
                            findViewById(R.id.et_amount)).getText().toString().trim()));
                    bean.setClipId(clip.getId());
                    bean.setRemark(((EditText) rowView.
                            findViewById(R.id.et_remark)).getText().toString().trim());
                    // Reads back the id text that fillClipInfo or showTypePicker put in the row.
                    bean.setTypeId(Integer.valueOf(((TextView) rowView.
                            findViewById(R.id.tv_type_id)).getText().toString().trim()));
                    bean.setTypeName(((TextView) rowView.
                            findViewById(R.id.tv_type_name)).getText().toString().trim());
                    chargeList.add(bean);
                }

                ChargeListBean chargeListBean = new ChargeListBean();
                chargeListBean.setClipId(clip.getId());
                chargeListBean.setChargeList(chargeList);
                // The list is wrapped with the clip id and turned into a JSONObject by Gson before
                // posting.
                submitCharges(JsonUtils.toJsonObject(chargeListBean, ChargeListBean.class));
                break;
            default:
                break;
        }
    }

    /**
     * Posts the charge list and finishes with the outcome. After a token refresh the same
     * JSONObject is sent again; when error handling finishes, only the dialog is dismissed and the
     * screen stays open for another try.
     */
    private void submitCharges(final JSONObject jsonObject) {
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest chargeListRequest = new ApiRequest(Request.Method.POST, ApiUrls.chargeUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());

                        // Reusing the launch intent as result data sends its extras back too;
                        // "clipBean" is overwritten only when rows were submitted.
                        Intent data = getIntent();

                        if (chargeList.size() == 0) {
                            data.putExtra("noCharge", true);
                        } else {
                            JSONObject bodyJson = response.optJSONObject("body");
                            // The server's "body" object becomes the new clip, replacing the one
                            // received at launch.
                            clip = JsonUtils.fromJsonObject(bodyJson, NewClip.class);
                            Log.d("TAG", "onResponse11111111111111111: " + JsonUtils.toJson(clip, NewClip.class));
                            data.putExtra("clipBean", clip);
                        }
                        setResult(RESULT_OK, data);
                        finish();

                        loadingDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ChargeEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                submitCharges(jsonObject);
                            }

                            @Override
                            public void onFinished() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });

        SessionManager.addToRequestQueue(chargeListRequest);
    }

    /**
     * Keeps the amount text in a money-like shape by rewriting it inside onTextChanged. The
     * setText calls fire the watcher again, and that pass finds the text already in shape.
     */
    public static void restrictAmountInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // More than two digits after the dot are cut off: "12.345" has 3 digits after
                    // the dot at index 2, so it becomes "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero must be followed by a dot: "05" collapses to "0", while "0.5" is
                // left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
