/*
 * Picks one contact from a list loaded from the server for an id passed in the intent, with a text
 * filter, and returns the choice. The intent supplies the title, a contact value under
 * Consts.contactIdKey and a content string, and the last two go to the adapter when it is built. A
 * Volley GET loads the list with a CSRF header. Confirm stays disabled until the list arrives.
 * Confirm then returns the adapter's selected id and name with RESULT_OK, and the left title
 * cancels.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgContactAdapter3;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OrgContactSelectBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChooseManageAndChargeContactActivity extends Activity implements TextWatcher, View.OnClickListener {

    private Context context;
    private TextView titleLeftText;
    private TextView confirmText;
    private RecyclerView contentList;
    private LinearLayoutManager layoutManager;
    private OrgContactAdapter3 adapter;
    /**
     * Read from the Consts.oppIdKey extra and placed into the request URL.
     */
    private Long orgId;
    private CustomEditText searchInput;

    private String title;
    private Integer contactType;
    private String content;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_manage_and_charge_contact);
        context = this;

        title = getIntent().getStringExtra("title");
        // The contact id (Integer) and the opportunity id (Long) may be null when the caller leaves them out.
        contactType = (Integer) getIntent().getSerializableExtra(Consts.contactIdKey);
        content = getIntent().getStringExtra("content");

        orgId = (Long) getIntent().getSerializableExtra(Consts.oppIdKey);

        bindViews();
        setupList();
        bindListeners();
    }

    private void bindViews() {
        titleLeftText = (TextView) findViewById(R.id.tv_title_left);
        confirmText = (TextView) findViewById(R.id.tv_title_right);
        // Disabled here and enabled only in the success callback, so the result can't be returned
        // before the adapter has contacts.
        confirmText.setEnabled(false);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentList = (RecyclerView) findViewById(R.id.rv_content);
        searchInput = (CustomEditText) findViewById(R.id.search_input);
    }

    private void setupList() {
        titleText.setText(title);

        layoutManager = new LinearLayoutManager(context);
        contentList.setLayoutManager(layoutManager);

        // The adapter must exist before loadContacts, because the response handler calls
        // setContacts on it.
        adapter = new OrgContactAdapter3(this, contactType, content);
        contentList.setAdapter(adapter);

        loadContacts();
    }

    private void bindListeners() {
        titleLeftText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
    }

    private void loadContacts() {
        String url = String.format(ApiUrls.oppsClipResultSelectUrl, orgId);

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        List<OrgContactSelectBean> beans = JsonUtils.fromJsonArray(response.toString(), OrgContactSelectBean[].class);
                        adapter.setContacts(beans);
                        confirmText.setEnabled(true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If ErrorHandler reports a refreshed token, loadContacts builds a whole new
                // request, and its getHeaders reads SessionManager.csrfToken again.
                ErrorHandler.handleError(ChooseManageAndChargeContactActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadContacts();
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built on each call, so a retry uses the token current at that
                // moment.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Starts with a 50000 ms timeout and allows 2 retries with the default backoff multiplier
        // of 1. Volley adds timeout times multiplier after each failure, so the attempts wait 50
        // s, 100 s and 200 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Adding request to volley request queue
        SessionManager.addToRequestQueue(request);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The adapter gets the full current text on every change, not just the edited part.
        adapter.setFilter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                // The selected id goes out under the same key the contact value came in on, so the
                // caller reads the result as it wrote the input; the launching intent's other
                // extras go back unchanged.
                Intent intent = getIntent();
                intent.putExtra(Consts.contactIdKey, adapter.getSelectedId());
                intent.putExtra("content", adapter.getSelectedName());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }
}
