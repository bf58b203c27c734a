/*
 * Renders one top-level department of a company, with a nested DivisionSubItemView for each of its
 * sub-departments, and lets the user delete the department or add a sub-department. Each edit goes
 * through the shared company object: the department list is changed, the company is marked not
 * uploaded and saved locally, the listener is notified, and the full profile is sent by PUT. A 403
 * response fetches a new CSRF token in the background and resends once; a success marks the
 * company uploaded and saves it again.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.TriggerCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.json.company.CompanyProfileBean;
import com.jaldevia.swan.json.company.FullDepartmentBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DivisionItemView extends LinearLayout {
    private final String tag = "CompanyDivisionItemView";

    private Context context;
    private View rootView;
    private FullDepartmentBean department;
    private FullUserCompanyBean company;
    /**
     * Position of this department in company.getDepartments(), fixed at construction; every edit
     * addresses the list through it, so it stays correct only while the list keeps the order it
     * had when this view was built.
     */
    private int index;

    private ImageView removeIv, addIv;
    private TextView nameTv, dutyTv;
    private LinearLayout subContainer;

    private TriggerCallback listener;

    /**
     * Guards the 403 retry: set on the first 403 so the resend happens once, and cleared on
     * success or on any later error so the next edit may retry again.
     */
    private boolean tokenRetried = false;

    public DivisionItemView(Context context, FullDepartmentBean department, FullUserCompanyBean company, int index) {
        super(context);
        this.department = department;
        this.context = context;
        this.company = company;
        this.index = index;
        initViews();
        populateData();
        bindClicks();
    }

    private void initViews() {
        rootView = View.inflate(context, R.layout.view_division_item, null);
        removeIv = rootView.findViewById(R.id.division_item_remove_iv);
        addIv = rootView.findViewById(R.id.division_item_add_iv);
        nameTv = rootView.findViewById(R.id.division_item_name_tv);
        dutyTv = rootView.findViewById(R.id.division_item_duty_tv);
        subContainer = rootView.findViewById(R.id.division_item_sub_company_ll);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        addView(rootView);
    }

    private void populateData() {
        if (department != null) {
            nameTv.setText(department.getName());
            dutyTv.setText(department.getDuty());
            ArrayList<FullDepartmentBean> subDepartments = department.getSubDepartments();
            if (subDepartments != null) {
                // Clears old rows first so populating again does not stack duplicate children.
                subContainer.removeAllViews();
                for (int i = 0; i < subDepartments.size(); i++) {
                    // Each child gets its own position i plus this department's index, which
                    // together locate it in the company tree; for example i = 1 under index 2
                    // means departments[2].subDepartments[1].
                    DivisionSubItemView subItemView = new DivisionSubItemView(context, subDepartments.get(i), company, i, index);
                    // Child edits bubble up through this view's listener, so the screen owner
                    // hears about changes at any depth through one callback.
                    subItemView.setOnCompanyDivisionCreateListener(new TriggerCallback() {
                        @Override
                        public void onTrigger() {
                            if (listener != null) {
                                listener.onTrigger();
                            }
                        }
                    });
                    subContainer.addView(subItemView);
                }
            }
        }
    }

    private void bindClicks() {
        removeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(context.getString(R.string.delete));
                dialog.setMessage(context.getString(R.string.delete_division));
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        List<FullDepartmentBean> departments = company.getDepartments();
                        // Takes the entry at index from the company's list into the field and
                        // removes it without reinserting, which is the delete.
                        department = departments.get(index);
                        departments.remove(index);

                        company.setDepartments(departments);
                        company.setUploader(false);
                        // Only when the local save reports a positive result are the listener and
                        // the upload run; a failed save leaves the company marked not uploaded and
                        // nothing is sent.
                        if (company.save() > 0) {
                            if (listener != null) {
                                listener.onTrigger();
                            }
                            updateToServer(company);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // ignore
                    }
                });
                dialog.show();
            }
        });
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm listener is attached after show; that works because it is read only
                // when the popup's confirm icon is clicked.
                DivisionEditPopup popup = new DivisionEditPopup(context);
                popup.show(v);
                popup.setConfirmListener(new DivisionEditPopup.DivisionConfirmListener() {
                    @Override
                    public void onConfirm(FullDepartmentBean bean) {
                        List<FullDepartmentBean> departments = company.getDepartments();
                        // Takes the department out, appends the new child to its sub list and
                        // reinserts it at the same index, so the list keeps its size and order;
                        // the sub list must be non-null or this throws NullPointerException.
                        department = departments.get(index);
                        departments.remove(index);

                        department.getSubDepartments().add(bean);
                        departments.add(index, department);

                        company.setDepartments(departments);
                        company.setUploader(false);
                        if (company.save() > 0) {
                            if (listener != null) {
                                listener.onTrigger();
                            }
                            updateToServer(company);
                        }
                    }
                });
            }
        });
    }

    private void updateToServer(final FullUserCompanyBean company) {
        CompanyProfileBean profileBean = toProfileBean(company);
        JSONObject updateJsonObj = JsonUtils.toJsonObject(profileBean, CompanyProfileBean.class);
        Log.i(tag, "updateToServer: dev------updateJsonObj:" + updateJsonObj);
        // Sends the whole company profile, including the full department tree, so an edit at any
        // depth uploads everything.
        ApiRequest request = new ApiRequest(0l, Request.Method.PUT, ApiUrls.userCompanysUrl, updateJsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(tag, "onResponse: dev-------response:" + response);
                tokenRetried = false;
                // Only a server success flips the uploaded flag back to true and persists it.
                company.setUploader(true);
                company.save();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = null;
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    errorMsg = new String(response.data);
                }
                // 403 重新获取token并上传
                if (response != null && response.statusCode == 403 && !tokenRetried) {
                    // Marking the retry before resending makes a second 403 take the else branch
                    // and clear the flag instead of looping; for example 403, token refresh,
                    // resend, 403, stop.
                    tokenRetried = true;
                    syncToServer(company);
                } else {
                    tokenRetried = false;
                }
                Log.i(tag, "onErrorResponse: dev--------error:" + errorMsg);
            }
        }) {};
        SessionManager.addToRequestQueue(request);
    }

    private CompanyProfileBean toProfileBean(FullUserCompanyBean company) {
        CompanyProfileBean bean = new CompanyProfileBean();
        bean.setTitle(company.getServerId() + "");

        // Profile fields are filled from differently named company values: the server id goes in
        // as the title string and the relation values go into the phone, fax and email slots.
        bean.setPhone(company.getImportanceToMe());
        bean.setFax(company.getFriendshipWithMe());
        bean.setEmail(company.getBusinessConnectionWithMe());
        // A parent company id of 0 or none is sent as null; otherwise it is sent as a string, for example
        // 42 gives "42".
        if (company.getParentCompanyId() == null || company.getParentCompanyId() == 0)
            bean.setWebsite(null);
        else
            bean.setWebsite(company.getParentCompanyId() + "");

        bean.setBaseInfo(company.getCompanyBaseInfo());
        bean.setLineNumbers(company.getLineNumbers());
        bean.setAddresses(company.getAddresss());

        bean.setDepartments(company.getDepartments());
        return bean;
    }

    // 首先获取csrf token并上传
    public void syncToServer(final FullUserCompanyBean company) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Fetches the token on a background thread; the result is always true, so
                // onPostExecute always resends.
                SessionManager.requestCsrfToken();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // 上传到服务器
                onSyncResult(result);
            }

            // Runs on the main thread after the token request returns, so the resend is queued
            // from the UI thread just as the first send was.
            protected void onSyncResult(Boolean success) {
                if (success) {
                    // 上传更新到服务器
                    updateToServer(company);
                }
            }
        }.execute();
    }

    /**
     * Registers the single callback fired after any successful local save in this view or its
     * descendants; a later call replaces it.
     */
    public void setOnCompanyDivisionCreate(TriggerCallback listener) {
        this.listener = listener;
    }
}
