/*
 * Edits the list of charge items on a clip passed in under "clipBean" and returns the result to
 * the caller. Each item is an inflated row holding a hidden type id, a type name chosen from a
 * dialog, an amount and a remark. The dialog's charge types are fetched from the server into a
 * shared adapter while a loading dialog is shown. Saving validates every row, rebuilds the clip's
 * charge list and total, then either posts the list for a group clip or returns the clip directly.
 * When the clip is marked friend-see, saving and adding are hidden and the existing rows are
 * disabled.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ChargeTypeAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.ChargeBean;
import com.jaldevia.swan.json.ChargeListBean;
import com.jaldevia.swan.json.ChargeTypeBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClipChargeEditActivity extends Activity implements View.OnClickListener {

    private Context context;

    private TextView titleLeft, titleRight;

    private LinearLayout chargeItemsContainer, addChargeLayout;

    private NewClip clip;

    private ChargeTypeAdapter typeAdapter;

    /**
     * One field is reused for two dialogs: the one created in initView for loading types, and a
     * new one created before submitting. The success and error paths of each request dismiss
     * whichever dialog is current.
     */
    private Dialog loadingDialog;

    /**
     * This list is rebuilt from the rows on every save.
     */
    private List<ChargeBean> chargeList;

    /**
     * This flag decides whether saving posts the charges to the server or only hands the edited
     * clip back.
     */
    private boolean groupClip; // whether it's in group clip list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_charge_edit);

        context = this;

        clip = (NewClip) getIntent().getSerializableExtra("clipBean");

        groupClip = getIntent().getBooleanExtra("isGroupClip", false);

        bindViews();
        // bindViews must run before this call, because initView hides views and fills the
        // container.
        initView();

        setListeners();

    }

    private void bindViews() {

        titleLeft = (TextView) findViewById(R.id.tv_title_left);
        titleRight = (TextView) findViewById(R.id.tv_title_right);

        chargeItemsContainer = (LinearLayout) findViewById(R.id.ll_charge_item);

        addChargeLayout = (LinearLayout) findViewById(R.id.ll_add_charge);
    }

    private void initView() {

        // Friend-see mode hides the save and add controls here; fillChargeItems disables the
        // individual rows.
        if(clip.isFriendSee()){

            titleRight.setVisibility(View.GONE);
            addChargeLayout.setVisibility(View.GONE);

        }

        fillChargeItems();

        // The adapter starts empty and is filled when loadChargeTypes gets a response, so opening
        // the picker before then shows an empty list.
        typeAdapter = new ChargeTypeAdapter(context);

        // The dialog stays up until the type request succeeds or ErrorHandler reports that it has
        // finished.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();

        loadChargeTypes();

    }

    private void setListeners() {

        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);

        addChargeLayout.setOnClickListener(this);

    }

    /**
     * Rebuilds one editable row per existing charge. Each row's listeners capture that row's own
     * views, so deleting or retyping affects only that row.
     */
    private void fillChargeItems(){

        chargeItemsContainer.removeAllViews();

        List<ChargeBean> chargeBeans = clip.getChargeDTOList();

        if(chargeBeans != null && chargeBeans.size() > 0){

            for(final ChargeBean chargeBean : chargeBeans){

                final View view = View.inflate(this, R.layout.view_charge_edit_item, null);

                // The type id is kept as text in a view and read back with Integer.valueOf when
                // saving.
                final TextView typeIdText = (TextView) view.findViewById(R.id.tv_type_id);
                final TextView typeNameText = (TextView) view.findViewById(R.id.tv_type_name);
                final EditText amountEdit = (EditText) view.findViewById(R.id.et_amount);
                final EditText remarkEdit = (EditText) view.findViewById(R.id.et_remark);
                final TextView deleteButton = (TextView) view.findViewById(R.id.tv_delete);

                // The watcher is attached before the amount text is set, so the initial amount
                // also passes through its rules.
                addAmountWatcher(amountEdit);

                typeIdText.setText(chargeBean.getTypeId() + "");
                typeNameText.setText(chargeBean.getTypeName());

                amountEdit.setText(chargeBean.getAmount() + "");
                remarkEdit.setText(chargeBean.getRemark());

                typeNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showTypePicker(typeIdText, typeNameText);

                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Deleting removes only the row view; the clip's list stays unchanged
                        // until the next save rebuilds it from the remaining rows.
                        chargeItemsContainer.removeView(view);

                    }
                });

                // In friend-see mode the row still shows its values but cannot be edited or
                // deleted.
                if(clip.isFriendSee()){

                    amountEdit.setEnabled(false);
                    remarkEdit.setEnabled(false);
                    typeNameText.setEnabled(false);
                    deleteButton.setVisibility(View.GONE);

                }


                chargeItemsContainer.addView(view);

            }

        }

    }

    /**
     * GETs the charge types as a JSON array, converts it to ChargeTypeBean objects and gives them
     * to the adapter. On error, ErrorHandler either refreshes the token, which makes this method
     * resend the request, or finishes, which dismisses the dialog.
     */
    private void loadChargeTypes(){

        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(
                Request.Method.GET,
                ApiUrls.chargeTypesUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());

                        List<ChargeTypeBean> chargeTypeBeans = JsonUtils.fromJsonArray(response.toString(), ChargeTypeBean[].class);

                        typeAdapter.setItems((ArrayList)chargeTypeBeans);

                        loadingDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ClipChargeEditActivity.this, error, new ErrorHandler.ErrorCallback() {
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
                }
        ) {
            //重写getHeaders() 方法，用于设置一些参数
            @Override
            public Map<String,  String> getHeaders() {
                // The CSRF token is read from SessionManager each time headers are built, so a
                // resent request after a token refresh picks up the new value.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Timeout of 50000 ms, at most 2 retries, default backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        SessionManager.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Each call builds a new ListView on the shared adapter. Picking an item writes its id and
     * name into the two views of the row that opened the picker, then closes the dialog.
     */
    private void showTypePicker(final TextView typeIdText, final TextView typeNameText){

        ListView listView = new ListView(this);
        listView.setAdapter(typeAdapter);

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(listView)
                .show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeIdText.setText(((ChargeTypeBean) typeAdapter.getItem(position)).getId() + "");
                typeNameText.setText(((ChargeTypeBean) typeAdapter.getItem(position)).getName());

                dialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_title_left:

                // Cancelling returns RESULT_CANCELED without extras, so the caller keeps its own
                // copy of the clip.
                setResult(RESULT_CANCELED);

                finish();
                break;

            case R.id.tv_title_right:

                // every item needs an amount and a type

                int count = chargeItemsContainer.getChildCount();

                // All rows are checked before anything is built, so one incomplete row stops the
                // save with a toast and changes nothing. The type check reads the name label, not
                // the hidden id.
                for(int i = 0; i < count; i++){


                    View cView = chargeItemsContainer.getChildAt(i);

                    String amount = ((EditText)cView.findViewById(R.id.et_amount)).getText().toString().trim();

                    if(amount.length() == 0){

                        Toast.makeText(context, "必填项不能为空", Toast.LENGTH_SHORT).show();

                        return;

                    }

                    String typeId = ((TextView)cView.findViewById(R.id.tv_type_name)).getText().toString().trim();

                    if(typeId.length() == 0){

                        Toast.makeText(context, "必填项不能为空", Toast.LENGTH_SHORT).show();

                        return;

                    }

                }

                // The second pass converts each row into a ChargeBean and sums the amounts. For
                // example, rows of 12.5 and 3 give a total of 15.5.
                chargeList = new ArrayList<>();

                Double totalAmount = 0.0;

                for(int i = 0; i < chargeItemsContainer.getChildCount(); i++){

                    ChargeBean chargeBean = new ChargeBean();

                    View cView = chargeItemsContainer.getChildAt(i);

                    String amountStr = ((EditText)cView.findViewById(R.id.et_amount)).getText().toString().trim();

                    chargeBean.setAmount(Double.valueOf(amountStr));

                    totalAmount += chargeBean.getAmount();

                    chargeBean.setClipId(clip.getId());

                    String remark = ((EditText)cView.findViewById(R.id.et_remark)).getText().toString().trim();

                    chargeBean.setRemark(remark);

                    String typeId = ((TextView)cView.findViewById(R.id.tv_type_id)).getText().toString().trim();

                    chargeBean.setTypeId(Integer.valueOf(typeId));

                    String typeName = ((TextView)cView.findViewById(R.id.tv_type_name)).getText().toString().trim();

                    chargeBean.setTypeName(typeName);

                    chargeList.add(chargeBean);


                }

                // With no rows left, the amount and the list become null and needPush is false.
                // Otherwise the total and new list are stored and needPush is true.
                if(chargeList.size() > 0){

                    clip.setChargeAmount(totalAmount);

                    clip.setChargeDTOList(chargeList);

                    clip.setNeedPush(true);

                } else{

                    clip.setChargeAmount(null);

                    clip.setChargeDTOList(null);

                    clip.setNeedPush(false);

                }

                // A group clip sends a ChargeListBean of clip id and charges and waits for the
                // server; submitCharge returns the result later.
                if(groupClip){ // send out the request to change cost

                    ChargeListBean listBean = new ChargeListBean();
                    listBean.setClipId(clip.getId());
                    listBean.setChargeList(chargeList);

                    JSONObject jsonObject = JsonUtils.toJsonObject(listBean, ChargeListBean.class);

                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();

                    submitCharge(jsonObject);

                } else{

                    // The launching intent is reused as the result, carrying the edited clip back
                    // under the same key.
                    Intent edit = getIntent();
                    edit.putExtra("clipBean", clip);
                    setResult(RESULT_OK, edit);

                    finish();

                }


                break;

            case R.id.ll_add_charge:

                // A new row is wired like those in fillChargeItems but starts blank. It is never
                // disabled, since the add control is hidden in friend-see mode.
                final View view = View.inflate(this, R.layout.view_charge_edit_item, null);

                final TextView typeIdText = (TextView) view.findViewById(R.id.tv_type_id);
                final TextView typeNameText = (TextView) view.findViewById(R.id.tv_type_name);
                TextView deleteButton = (TextView) view.findViewById(R.id.tv_delete);

                addAmountWatcher((EditText)view.findViewById(R.id.et_amount));

                typeNameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showTypePicker(typeIdText, typeNameText);

                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        chargeItemsContainer.removeView(view);

                    }
                });

                chargeItemsContainer.addView(view);

                break;

        }

    }

    // limits the amount to two decimals and drops leading zeros
    public static void addAmountWatcher(final EditText editText){

        // Only onTextChanged acts. Its setText calls re-enter the watcher, but the corrected text
        // already satisfies every rule, so the second pass changes nothing.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This cuts everything past two decimals. For example, "3.456" has its dot at
                // index 1 and 5 - 1 - 1 = 3 > 2, so it becomes "3.45" with the cursor at the end.
                if (s.toString().contains(".")) {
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

                // A leading zero followed by anything but a dot is cut back to "0", so "05"
                // becomes "0" while "0.5" is kept.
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

    /**
     * POSTs the charge list through ApiRequest. On success it copies the server's charge fields
     * into the clip and returns RESULT_OK. On a token refresh the same JSON object is resent.
     */
    private void submitCharge(final JSONObject jsonObject){

        Log.d("TAG", "jsonObject -> " + jsonObject.toString());

        ApiRequest apiRequest = new ApiRequest(
                Request.Method.POST,
                ApiUrls.chargeUrl,
                jsonObject,
                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("TAG", "response -> " + response.toString());
                        loadingDialog.dismiss();

                        // The response's "body" object is parsed as a NewClip; only the five
                        // charge fields below are taken from it, and the rest of the local clip is
                        // kept.
                        NewClip newClip = JsonUtils.fromJsonObject(response.optJSONObject("body"), NewClip.class);

                        clip.setChargeAmount(newClip.getChargeAmount());
                        clip.setChargeComment(newClip.getChargeComment());
                        clip.setChargeDTOList(newClip.getChargeDTOList());
                        clip.setChargeStatus(newClip.getChargeStatus());
                        clip.setChargeTypeNames(newClip.getChargeTypeNames());

                        Intent intent = getIntent();

                        intent.putExtra("clipBean", clip);

                        setResult(RESULT_OK, intent);
                        finish();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        ErrorHandler.handleError(ClipChargeEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {

                                submitCharge(jsonObject);

                            }

                            @Override
                            public void onFinished() {
                                loadingDialog.dismiss();
                            }
                        });

                    }
                }
        );

        SessionManager.addToRequestQueue(apiRequest);

    }
}
