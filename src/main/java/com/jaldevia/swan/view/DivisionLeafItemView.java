/*
 * Renders a third-level department, one that sits inside a sub-department, with only a delete
 * action: the add icon and child container are hidden. Deleting removes it from the company's tree
 * through its three positions, saves the company locally marked as not uploaded, notifies the
 * listener and sends the full profile by PUT. A 403 triggers one CSRF token refresh and resend,
 * tracked by a flag reset at the start of each delete.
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

import java.util.List;

import org.json.JSONObject;

public class DivisionLeafItemView extends LinearLayout {
    private final String tag = "CompanyDivisionViewC";

    private Context context;
    private View rootView;
    private FullDepartmentBean department;
    private FullUserCompanyBean company;
    /**
     * Path of this entry in the company tree,
     * departments[departmentIndex].subDepartments[subIndex].subDepartments[leafIndex]; all three
     * are fixed at construction and match only while those lists keep their order.
     */
    private int departmentIndex, subIndex, leafIndex;

    private ImageView removeIv, addIv;
    private TextView nameTv, dutyTv;
    private LinearLayout subContainer;

    private TriggerCallback listener;

    private boolean tokenRetried;

    public DivisionLeafItemView(Context context, FullDepartmentBean department, FullUserCompanyBean company, int departmentIndex, int subIndex, int leafIndex) {
        super(context);
        this.department = department;
        this.context = context;
        this.company = company;
        this.departmentIndex = departmentIndex;
        this.subIndex = subIndex;
        this.leafIndex = leafIndex;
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
        // Leaves have no add action and no children, so the add icon and the nested container are
        // hidden; populateData never fills that container.
        addIv.setVisibility(GONE);
        subContainer.setVisibility(GONE);
        addView(rootView);
    }

    private void populateData() {
        if (department != null) {
            nameTv.setText(department.getName());
            dutyTv.setText(department.getDuty());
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

                        // The top-level department is removed and reinserted at the same index
                        // around the change, so the outer list ends with the same size and order.
                        department = departments.get(departmentIndex);
                        departments.remove(departmentIndex);

                        // Example: with departmentIndex 0, subIndex 1 and leafIndex 2, this
                        // removes the third leaf under the second sub-department of the first
                        // department; remove(int) shifts any later leaves down by one.
                        department.getSubDepartments().get(subIndex).getSubDepartments().remove(leafIndex);

                        departments.add(departmentIndex, department);

                        company.setDepartments(departments);
                        company.setUploader(false);

                        // A failed local save skips both the listener and the upload.
                        if (company.save() > 0) {
                            if (listener != null) {
                                listener.onTrigger();
                            }
                            // Clearing the flag here gives each delete its own single 403 retry,
                            // whatever happened to an earlier upload.
                            tokenRetried = false;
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
    }

    private void updateToServer(final FullUserCompanyBean company) {
        CompanyProfileBean profileBean = toProfileBean(company);
        JSONObject updateJsonObj = JsonUtils.toJsonObject(profileBean, CompanyProfileBean.class);
        Log.i(tag, "updateToServer: dev------updateJsonObj:" + updateJsonObj);
        ApiRequest request = new ApiRequest(0l, Request.Method.PUT, ApiUrls.userCompanysUrl, updateJsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(tag, "onResponse: dev-------response:" + response);
                // Success marks the company uploaded and saves again; it leaves tokenRetried as it
                // is.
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
                    // The flag is set before resending, so a 403 on the resend falls through and
                    // is only logged.
                    tokenRetried = true;
                    syncToServer(company);
                }
                Log.i(tag, "onErrorResponse: dev--------error:" + errorMsg);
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
        // A parent company id of 0 or none maps to null; otherwise it is sent as a string, for example 42
        // gives "42".
        if (company.getParentCompanyId() == null || company.getParentCompanyId() == 0)
            bean.setWebsite(null);
        else
            bean.setWebsite(company.getParentCompanyId() + "");

        bean.setBaseInfo(company.getCompanyBaseInfo());
        bean.setLineNumbers(company.getLineNumbers());
        bean.setAddresses(company.getAddresss());

        // The whole department tree goes into the profile, so the server receives the full company
        // after the leaf is gone.
        bean.setDepartments(company.getDepartments());
        return bean;
    }

    // 首先获取csrf token并上传
    public void syncToServer(final FullUserCompanyBean company) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The background task always returns true, so onSyncResult always resends once the
                // token request returns.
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
                    updateToServer(company);
                }
            }
        }.execute();
    }

    /**
     * Set by the parent sub-department view to forward the change upward.
     */
    public void setOnCompanyDivisionCreateListener(TriggerCallback listener) {
        this.listener = listener;
    }
}
