/*
 * Lets the user pick one opportunity from a list fetched from the server and hands it back to the
 * caller. The intent flag read into selectMode, together with SessionManager.businessScope,
 * chooses which server list is requested. Each successful response replaces the list with the
 * parsed OppSelectItemBean array. The search box filters that list in memory by opportunity or
 * customer name. A tap returns the item with RESULT_OK and the back icon returns RESULT_CANCELED,
 * while a pull-to-refresh repeats the request.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OpportunitySelectAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.OppSelectItemBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Opportunity selection activity
 */
public class OpportunitySelectListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    // Model associated
    private Context context;
    /**
     * Null until the first response arrives; each response replaces it with a new list.
     */
    private List<OppSelectItemBean> opportunities;
    /**
     * Read from the intent under Consts.userOpportunityKey, and true when that extra is absent.
     */
    private boolean selectMode;

    // View components associated
    private VerticalSwipeRefreshLayout swipeRefresh;
    private TitleLayout titleLayout;
    private ImageView backButton;
    private CustomEditText searchInput;
    private ListView listView;

    // Adapter for actions
    private OpportunitySelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_opportunity_list);
        context = this;
        selectMode = getIntent().getBooleanExtra(Consts.userOpportunityKey, true);

        initViews();
        // Builds the adapter and starts the first fetch, so it must follow initViews, which finds
        // listView.
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.opportunity_list_title_layout);
        backButton = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        searchInput = (CustomEditText) findViewById(R.id.search_input);
        swipeRefresh = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
                );
        swipeRefresh.setDistanceToTriggerSync(100);
        swipeRefresh.setSize(1);
        listView = (ListView) findViewById(R.id.lv_opportunity);
    }

    private void initAdapter() {
        adapter = new OpportunitySelectAdapter(this);
        listView.setAdapter(adapter);

        // The adapter is already set on listView when the request is sent, so the response can be
        // shown straight away.
        fetchOpportunities();
    }

    private void bindListeners() {
        searchInput.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Fetch opportunities from Server
     */
    private void fetchOpportunities() {
        String url = null;
        // With selectMode true the personal list is used. Otherwise businessScope 1 and 2 each
        // pick their own list, and no other scope value sets a URL.
        if (selectMode) {
            url = ApiUrls.oppsPersonalSelectUrl;
        } else {
            if (SessionManager.businessScope == 1) {
                url = ApiUrls.investmentOppsSelectUrl;
            } else if (SessionManager.businessScope == 2) {
                url = ApiUrls.oppsOrgSelectUrl;
            }
        }

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("TAG", "response -> " + jsonArray.toString());
                        // Parse the data into opportunities
                        opportunities = JsonUtils.fromJsonArray(jsonArray.toString(),
                                OppSelectItemBean[].class);
                        adapter.setData(opportunities);
                        // Stops the spinner after the adapter has the new data, whether or not a
                        // pull started it.
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorHandler.handleError(OpportunitySelectListActivity.this,
                        volleyError, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // After ErrorHandler reports a renewed token, the whole method
                                // runs again, URL choice included.
                                OpportunitySelectListActivity.this.fetchOpportunities();
                            }

                            @Override
                            public void onFinished() {
                                OpportunitySelectListActivity.this
                                        .swipeRefresh.setRefreshing(false);
                            }
                        });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                // A fixed user agent string is sent here instead of one read from SessionManager.
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };
        // DefaultRetryPolicy takes a 50000 ms first timeout, 2 retries and a backoff multiplier of
        // 1.0. Each retry adds timeout times multiplier, so the three attempts wait 50, 100 and
        // 200 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0f));
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Backing out returns RESULT_CANCELED with no data, so no opportunity reaches the
                // caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to filter before the list has been loaded
        if (opportunities == null) return;
        // Filter the list dynamically with search content
        List<OppSelectItemBean> rtOpportunities = new ArrayList<>(opportunities);
        // Remove opportunities whose name and customer name don't contain the search text
        for (OppSelectItemBean opportunitySelectBean : opportunities) {
            if (!opportunitySelectBean.getName().contains(s)
                    && !opportunitySelectBean.getCustomName().contains(s))
                rtOpportunities.remove(opportunitySelectBean);
        }

        if (adapter != null) adapter.setData(rtOpportunities);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Return the selected opportunity to the caller
        Intent returnIntent = this.getIntent();
        // The position indexes the adapter's data, so under an active search the item comes from
        // the narrowed list; it is attached under Consts.opportunityKey to the launching intent,
        // which becomes the result.
        returnIntent.putExtra(Consts.opportunityKey, adapter.getItem(position));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onRefresh() {
        // Repeats the same URL choice and request as on launch.
        fetchOpportunities();
    }
}
