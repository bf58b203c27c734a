/*
 * Renders a second-level department inside a top-level one, with a DivisionLeafItemView for each
 * of its children, and lets the user delete it or add a child under it. Each edit changes the
 * company's department tree, saves the company locally marked not uploaded, notifies the listener
 * and sends the full profile by PUT. The 403 retry is tracked per request: csrfRetry is set only
 * by syncToServer just before its resend, and updateToServer copies and clears it so each request
 * knows whether it is already a retry.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.os.AsyncTask;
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

public class DivisionSubItemView extends LinearLayout {
    private final String tag = "CompanyDivisionItemViewB";

    private Context context;
    private View rootView;
    private FullDepartmentBean department;
    private FullUserCompanyBean company;
    /**
     * subIndex is this entry's position in its parent's sub list and departmentIndex the parent's
     * position in company.getDepartments(); both are fixed at construction.
     */
    private int subIndex, departmentIndex;

    private ImageView removeIv, addIv;
    private TextView nameTv, dutyTv;
    private LinearLayout subContainer;

    private TriggerCallback listener;
    /**
     * Handoff from syncToServer to the next updateToServer call only; it is read and cleared at
     * the start of every send, so it is not left set between requests.
     */
    private boolean csrfRetry;

    public DivisionSubItemView(Context context, FullDepartmentBean department, FullUserCompanyBean company, int subIndex, int departmentIndex) {
        super(context);
        this.department = department;
        this.context = context;
        this.company = company;
        this.subIndex = subIndex;
        this.departmentIndex = departmentIndex;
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
        addView(rootView);
    }

    private void populateData() {
        if (department != null) {
            nameTv.setText(department.getName());
            dutyTv.setText(department.getDuty());
            ArrayList<FullDepartmentBean> subDepartments = department.getSubDepartments();
            if (subDepartments != null) {
                // Removes earlier rows first so populating again does not duplicate leaves.
                subContainer.removeAllViews();
                for (int i = 0; i < subDepartments.size(); i++) {
                    // Passes its own two positions plus the leaf's position i so the leaf can find
                    // itself; for example i = 0 with subIndex 1 and departmentIndex 2 is
                    // departments[2].subDepartments[1].subDepartments[0].
                    DivisionLeafItemView subItemView = new DivisionLeafItemView(context, subDepartments.get(i), company, departmentIndex, subIndex, i);
                    // Leaf changes are forwarded through this view's listener, which the top-level
                    // item forwards in turn.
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

                        // Takes the parent department out, drops the sub-department at subIndex
                        // and reinserts the parent at the same index, leaving the outer list's
                        // size and order unchanged.
                        department = departments.get(departmentIndex);
                        departments.remove(departmentIndex);

                        department.getSubDepartments().remove(subIndex);
                        departments.add(departmentIndex, department);

                        company.setDepartments(departments);
                        company.setUploader(false);
                        // The listener and the upload run only after a positive local save.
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
                DivisionEditPopup popup = new DivisionEditPopup(context);
                // The listener is attached after show; it is read only when the popup's confirm
                // icon is clicked.
                popup.show(v);
                popup.setConfirmListener(new DivisionEditPopup.DivisionConfirmListener() {
                    @Override
                    public void onConfirm(FullDepartmentBean bean) {
                        List<FullDepartmentBean> departments = company.getDepartments();

                        department = departments.get(departmentIndex);
                        departments.remove(departmentIndex);

                        // The new child goes to the end of this sub-department's own list, reached
                        // through the company's tree rather than the bean passed at construction;
                        // that list must be non-null.
                        department.getSubDepartments().get(subIndex).getSubDepartments().add(bean);
                        departments.add(departmentIndex, department);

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
        // Captured into a final local so the error handler sees this request's retry state even if
        // a later send changes the field; clearing the field makes a user-initiated edit count as
        // a first try.
        final boolean isRetry = csrfRetry;
        csrfRetry = false;
        CompanyProfileBean profileBean = toProfileBean(company);
        JSONObject updateJsonObj = JsonUtils.toJsonObject(profileBean, CompanyProfileBean.class);
        ApiRequest request = new ApiRequest(0l, Request.Method.PUT, ApiUrls.userCompanysUrl, updateJsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Only a server success marks the company uploaded and saves it again.
                company.setUploader(true);
                company.save();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    new String(response.data);
                }
                // 403 重新获取token并上传
                if (response != null && response.statusCode == 403 && !isRetry) {
                    // Example: a user edit sends with isRetry false; a 403 calls syncToServer,
                    // which sets csrfRetry true and calls back into updateToServer, so the resend
                    // carries isRetry true and a second 403 is not resent.
                    syncToServer(company);
                }
            }
        }) {};
        SessionManager.addToRequestQueue(request);
    }

    private CompanyProfileBean toProfileBean(FullUserCompanyBean company) {
        CompanyProfileBean bean = new CompanyProfileBean();
        bean.setTitle(company.getServerId() + "");

        bean.setPhone(company.getImportanceToMe());
        bean.setFax(company.getFriendshipWithMe());
        bean.setEmail(company.getBusinessConnectionWithMe());
        // A parent company id of 0 or none is sent as null; any other id as its string, for example 42
        // gives "42".
        if (company.getParentCompanyId() == null || company.getParentCompanyId() == 0)
            bean.setWebsite(null);
        else
            bean.setWebsite(company.getParentCompanyId() + "");

        bean.setBaseInfo(company.getCompanyBaseInfo());
        bean.setLineNumbers(company.getLineNumbers());
        bean.setAddresses(company.getAddresss());

        // The full department tree is sent, so the server gets the whole company after every edit.
        bean.setDepartments(company.getDepartments());
        return bean;
    }

    // 首先获取csrf token并上传
    public void syncToServer(final FullUserCompanyBean company) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Always returns true, so the resend always follows once the token request
                // returns.
                SessionManager.requestCsrfToken();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // 上传到服务器
                onSyncResult(result);
            }

            protected void onSyncResult(Boolean success) {
                if (success) {
                    // 上传更新到服务器
                    csrfRetry = true;
                    updateToServer(company);
                }
            }
        }.execute();
    }

    /**
     * Set by the top-level item view so edits here and in the leaves reach its own listener.
     */
    public void setOnCompanyDivisionCreateListener(TriggerCallback listener) {
        this.listener = listener;
    }
}
