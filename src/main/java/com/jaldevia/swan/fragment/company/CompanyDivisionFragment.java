/*
 * Shows a company's departments read from the local database, lets the user add a department
 * through a popup, saves the change locally and sends the whole company profile to the server with
 * a PUT request. loadCompany reads the stored record by id and parses its JSON text fields into
 * lists, and renderDepartments then rebuilds the item views. Loading happens on start and again
 * each time the fragment is shown. After an add, the record is marked not uploaded and saved; a
 * successful response marks it uploaded and saves it again. A 403 response fetches a CSRF token in
 * the background and repeats the upload once, with tokenRetried shared by both paths.
 */
package com.jaldevia.swan.fragment.company;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.TriggerCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.json.company.CompanyProfileBean;
import com.jaldevia.swan.json.company.FullDepartmentBean;
import com.jaldevia.swan.json.company.LineNumberBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.DivisionEditPopup;
import com.jaldevia.swan.view.DivisionItemView;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation silences the lint check on the argument-taking constructor, so context and
 * companyId are only ever set by whoever builds the fragment with them.
 */
@SuppressLint("ValidFragment")
public class CompanyDivisionFragment extends Fragment {
    private final String TAG = "CompanyDivisionFragment";
    private LinearLayout divisionContainer;
    private ImageView addButton;
    private Context context;
    private DivisionEditPopup departmentDialog;
    private long companyId;
    private FullUserCompanyBean company;
    /**
     * Set to true between a 403 and the repeated upload's response, and reset to false on success
     * or on any other error, so each new upload chain may retry once.
     */
    private boolean tokenRetried;

    @SuppressLint("ValidFragment")
    public CompanyDivisionFragment(Context context, long companyId) {
        // The context is used for the popup, item views, dividers, colours and toasts; companyId
        // is the local database key that loadCompany reads.
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        return inflater.inflate(R.layout.fragment_company_division, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, after onCreateView, so getView() is non-null for initViews;
        // company is only read by the listener when a click happens.
        initViews();
        refresh();
        setListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading whenever the fragment becomes visible again shows changes saved to the stored
        // record while it was hidden.
        if(!hidden)
            loadCompany();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews(){
        divisionContainer = getView().findViewById(R.id.fragment_division_content_ll);
        addButton = getView().findViewById(R.id.fragment_division_add_iv);
    }

    private void refresh(){
        loadCompany();
    }

    private void setListeners(){
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new popup, and its confirm listener is attached after it is
                // shown.
                departmentDialog = new DivisionEditPopup(context);
                departmentDialog.show(v);
                departmentDialog.setConfirmListener(new DivisionEditPopup.DivisionConfirmListener() {
                    @Override
                    public void onConfirm(FullDepartmentBean departmentBean) {
                            // The department is appended to the list parsed in loadCompany, and
                            // the record is flagged not uploaded before saving, so it stays marked
                            // that way until the server accepts the PUT.
                            company.getDepartments().add(departmentBean);
                            company.setUploader(false);
                            // A save result above 0 counts as success, and only then is the list
                            // redrawn and the upload started.
                            if(company.save() > 0){
                                renderDepartments();
                                uploadToServer(company);
                            }else {
                                Toast.makeText(context, R.string.data_error_one, Toast.LENGTH_SHORT).show();
                            }
                    }
                });
            }
        });
    }

    private void loadCompany(){
        // When no row has this id, company becomes null and the current views are left unchanged.
        company = FullUserCompanyBean.findById(FullUserCompanyBean.class, companyId);
        if (company != null) {
            try {
                // Each stored string holds a JSON array; if one fails to parse, the setters after
                // it are skipped but rendering still runs.
                company.setAddresss(JsonUtils.fromJsonArrayToObjects(new JSONArray(company.getAddressStr()), AddressBean.class));
                company.setLineNumbers(JsonUtils.fromJsonArrayToObjects(new JSONArray(company.getLineNumbersStr()), LineNumberBean.class));
                company.setDepartments(JsonUtils.fromJsonArrayToObjects(new JSONArray(company.getDepartmentsStr()), FullDepartmentBean.class));
                company.setSubCompanys(JsonUtils.fromJsonArrayToObjects(new JSONArray(company.getSubCompanysStr()), FullUserCompanyBean.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            renderDepartments();
        }
    }

    public void renderDepartments(){
        List<FullDepartmentBean> departments = company.getDepartments();
        // The container is cleared and rebuilt in list order, and each item gets its index i, so a
        // full rebuild keeps those positions in step with the list.
        divisionContainer.removeAllViews();
        for (int i = 0; i < departments.size(); i++) {
            final FullDepartmentBean departmentBean = departments.get(i);
            final DivisionItemView divisionView = new DivisionItemView(context, departmentBean, company, i);
            // Any item firing its callback rebuilds every item view, not just that one.
            divisionView.setOnCompanyDivisionCreate(new TriggerCallback() {
                @Override
                public void onTrigger() {
                    renderDepartments();
                }
            });
            View dividerView = new View(context);
            // Each item view ends with a 1-pixel, full-width grey line, added last so it sits
            // below the item's content.
            dividerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            dividerView.setBackgroundColor(context.getResources().getColor(R.color.grey));
            divisionView.addView(dividerView);
            divisionContainer.addView(divisionView);
        }
    }

    private void uploadToServer(final FullUserCompanyBean userCompany) {
        CompanyProfileBean updateBody = buildUpdateBody(userCompany);
        JSONObject updateJsonObj = JsonUtils.toJsonObject(updateBody, CompanyProfileBean.class);
        // The body is built from the company's current in-memory lists, including any department
        // just added.
        Log.i(TAG, "updateToServer: jdoe------updateJsonObj:" + updateJsonObj);
        Response.Listener listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "onResponse: jdoe-------response:" + response);
                tokenRetried = false;
                userCompany.setUploader(true);
                userCompany.save();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String detailError = null;
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    // The error body is decoded with the platform default charset and used only
                    // for the log line.
                    detailError = new String(networkResponse.data);
                }
                // A 403 triggers a CSRF token request and then repeats this upload once; a
                // further 403 is not retried.
                if (networkResponse != null && networkResponse.statusCode == 403 && !tokenRetried) {
                    tokenRetried = true;
                    syncInBackground(userCompany);
                } else {
                    // Resetting here lets a later upload started by the user retry after its own
                    // 403.
                    tokenRetried = false;
                }
                Log.i(TAG, "onErrorResponse: jdoe--------error:" + detailError);
            }
        };
        // request method 2 (PUT in Volley's numbering)
        SessionManager.addToRequestQueue(new ApiRequest(0L, 2, ApiUrls.userCompanysUrl, updateJsonObj,
                listener, errorListener) {
        });
    }

    private CompanyProfileBean buildUpdateBody(FullUserCompanyBean userCompany) {
        CompanyProfileBean companyProfileBean = new CompanyProfileBean();
        // Profile fields carry the company's values under other names: title holds the server id
        // as text (17 becomes "17"), while phone, fax and email hold the three relationship
        // values.
        companyProfileBean.setTitle(userCompany.getServerId() + "");
        companyProfileBean.setPhone(userCompany.getImportanceToMe());
        companyProfileBean.setFax(userCompany.getFriendshipWithMe());
        companyProfileBean.setEmail(userCompany.getBusinessConnectionWithMe());
        // A parent id of 0 or none means no parent and is sent as null; any other value is sent as
        // its decimal text, for example 42 becomes "42".
        if (userCompany.getParentCompanyId() == null || userCompany.getParentCompanyId().intValue() == 0) {
            companyProfileBean.setWebsite(null);
        } else {
            companyProfileBean.setWebsite(userCompany.getParentCompanyId() + "");
        }
        companyProfileBean.setBaseInfo(userCompany.getCompanyBaseInfo());
        companyProfileBean.setLineNumbers(userCompany.getLineNumbers());
        companyProfileBean.setAddresses(userCompany.getAddresss());
        companyProfileBean.setDepartments(userCompany.getDepartments());
        return companyProfileBean;
    }

    public void syncInBackground(FullUserCompanyBean userCompany) {
        // This is a final copy so the anonymous task can hand the same record back to
        // uploadToServer.
        final FullUserCompanyBean fullUserCompanyBean = userCompany;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return syncToServer(params);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                onSyncResult(success);
            }

            protected Boolean syncToServer(Void... params) {
                // The token request runs off the main thread and its outcome is not checked,
                // because true is always returned.
                SessionManager.requestCsrfToken();
                return true;
            }

            protected void onSyncResult(Boolean success) {
                // onPostExecute runs on the main thread, so the repeated upload is queued from
                // there; tokenRetried is still true, so a second 403 ends the chain.
                if (success) {
                    uploadToServer(fullUserCompanyBean);
                }
            }
        }.execute();
    }
}
