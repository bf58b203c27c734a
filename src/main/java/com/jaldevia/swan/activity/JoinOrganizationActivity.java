/*
 * Lists organisations that can be joined and lets the user open a search screen or a detail screen
 * for one of them. getLayoutId supplies the layout. initData binds the views, registers a local
 * receiver for side_bar_update and attaches the adapter, and onDestroy unregisters that receiver.
 * searchOrganization fills the adapter from a GET request that uses a fixed search word. Tapping a
 * row opens the detail screen with the item and its position, and a cancelled result that carries
 * data writes the returned organisation back into that position.
 */
package com.jaldevia.swan.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.adapter.OrganizationAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.JsonArrayRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Function:加入组织 Activity
 */
public class JoinOrganizationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in initData and used again by onDestroy to unregister the receiver.
     */
    private Context context;

    private ImageView backButton;
    private LinearLayout joinLayout;
    private ListView organizationList;
    private List<AppOrganizationBean> organizations;
    private OrganizationAdapter organizationAdapter;
    private Dialog progressDialog;
    private OrgUpdateReceiver updateReceiver;

    /**
     * Receiver registered in setupList for the side_bar_update local broadcast, which
     * JoinedOrgDetailActivity sends after leaving an organisation.
     */
    public class OrgUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;

        // The views must be bound before setupList attaches the adapter to the list view.
        bindViews();
        setupList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_organization;
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        joinLayout = (LinearLayout) findViewById(R.id.ll_join_organization);
        organizationList = (ListView) findViewById(R.id.lv_organization);
    }

    private void setupList() {
        updateReceiver = new OrgUpdateReceiver();
        IntentFilter filter = new IntentFilter("side_bar_update");
        // Local broadcasts only reach receivers inside this app; this registration is paired with
        // the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, filter);
        organizationAdapter = new OrganizationAdapter(this);
        organizationList.setAdapter(organizationAdapter);
    }

    @Override
    protected void initEvents() {
        backButton.setOnClickListener(this);
        joinLayout.setOnClickListener(this);
        organizationList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Back returns RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ll_join_organization:
                startActivity(new Intent(context, SearchOrganizationActivity.class));
                break;
        }
    }

    public void searchOrganization() {
        // The search term is fixed here rather than taken from user input; it fills the
        // placeholder in searchOrganizationNameUrl.
        String searchUrl = String.format(ApiUrls.searchOrganizationNameUrl, "公司");
        Log.d("TAG", "searchOrganization: url=" + searchUrl);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET,
                searchUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // The JSON array is turned back into a string and parsed into beans, and
                        // the whole list replaces the adapter's data.
                        organizations = JsonUtils.fromJsonArray(response.toString(), AppOrganizationBean[].class);
                        organizationAdapter.setData(organizations);
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ErrorHandler decides what happens next: after a token refresh the same search is
                // sent again, and once handling finishes the dialog is closed if one exists.
                ErrorHandler.handleError(JoinOrganizationActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        searchOrganization();
                    }

                    @Override
                    public void onFinished() {
                        if (progressDialog != null) progressDialog.dismiss();
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, OrganizationSearchedActivity.class);
        intent.putExtra(Consts.positionKey, position);
        // The position travels with the item so that the result can be written back to the same
        // row.
        intent.putExtra(Consts.organizationKey, organizationAdapter.getItem(position));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1 with RESULT_CANCELED and non-null data updates a row. The organisation
        // and its position are read from the returned extras, and the position is -1 if it is
        // missing.
        if (requestCode == 1 &&
                resultCode == RESULT_CANCELED && data != null) {
            int position = data.getIntExtra(Consts.positionKey, -1);
            AppOrganizationBean organization = (AppOrganizationBean) data.getSerializableExtra(Consts.organizationKey);

            organizationAdapter.updateItem(organization, position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setupList and uses the context stored in initData.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }
}
