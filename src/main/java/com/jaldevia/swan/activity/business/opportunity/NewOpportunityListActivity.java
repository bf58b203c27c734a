/*
 * Shows the signed-in user's opportunities as cards, reading them from the local database through
 * the current filter and then refreshing them from the server. In applyServerList the server data
 * replaces the user's stored rows, and the list is then re-read through the same filter, so after
 * a fetch the screen shows database contents rather than raw server data. The search box narrows
 * the shown list in memory. A long press offers deletion, first on the server and then locally,
 * and the action sheet leads to the create and filter screens. In select mode a tapped opportunity
 * is handed back to the caller instead of opening its detail screen.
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
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OpportunityCardAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.OpportunityFilterBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.view.ActionSheet;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * New UI for user opportunity list display
 */
public class NewOpportunityListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ActionSheet.ActionSheetListener {

    // Model associated
    private Context context;
    /**
     * Filter applied to every database read of the list; it is created empty on the first load,
     * kept across reloads and replaced only by a filter screen result.
     */
    private OpportunityFilterBean filter;
    /**
     * Latest list read through the filter; search filtering and deletion start from this list
     * rather than from what the adapter currently shows.
     */
    private List<OpportunityBean> opportunities;
    // Instance variables
    private boolean selectMode;

    // View components associated
    private TitleLayout titleLayout;
    private VerticalSwipeRefreshLayout swipeRefresh;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private CustomEditText searchInput;
    private ListView listView;

    // Adapter/helper associated
    private OpportunityCardAdapter adapter;
    private MaterialDialog dialog;
    private ActionSheet actionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opportunity_list_new);

        // If true, the chosen opportunity is returned to the caller
        selectMode = getIntent().getBooleanExtra(Consts.chooseOpportunityKey, false);
        // Kept as the context for database queries and for building intents.
        context = this;

        // Initialize views
        this.initViews();
        // Must run after initViews, since it sets the adapter on listView. It must also run before
        // bindListeners, which attaches this activity to the actionSheet created inside it.
        this.loadFilteredList();
        this.bindListeners();
    }

    /**
     * Initializer for user interface views
     */
    private void initViews() {
        // Initialize view components
        titleLayout = (TitleLayout) findViewById(R.id.opportunity_list_title_layout);
        leftIcon = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        rightIcon = (ImageView) titleLayout.findViewById(R.id.iv_title_right);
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

        // Hide some buttons when in select mode
        if (selectMode) {
            // The right icon opens the action sheet, so hiding it in select mode keeps creating
            // and filtering out of reach while picking.
            rightIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Load the user opportunities stored in database by filter
     */
    private void loadFilteredList() {
        // Initialize the filter
        if (filter == null) {
            // Only the first load creates an empty filter; later calls keep the one that came back
            // from the filter screen.
            filter = new OpportunityFilterBean();
        }

        // Initialize action sheet for opportunity
        actionSheet = new ActionSheet(this, "新建机会", "筛选", null, null);

        // Load opportunities
        opportunities = OpportunityBean.filterOpportunity(filter, context);

        // Initialize the adapter for opportunities
        adapter = new OpportunityCardAdapter(this);
        // The stored rows are shown at once so the list is not empty while the server request
        // started below is in flight.
        adapter.setData(opportunities);
        listView.setAdapter(adapter);

        // Refresh user opportunities from internet
        this.fetchOpportunities();
    }

    private void bindListeners() {
        // Bind the listeners for view components
        searchInput.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);
        // actionSheet is rebuilt on every loadFilteredList, so this must run again after each
        // reload for the new sheet's clicks to reach this activity.
        actionSheet.setListener(this);
    }

    /**
     * Pull the opportunities from server
     */
    private void fetchOpportunities() {
        // A GET; the header map below is supplied by overriding getHeaders().
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.userOpportunitysAllUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("TAG", "response -> " + jsonArray.toString());
                        // Stores the server list locally and re-reads it through the filter, then
                        // stops the pull-to-refresh spinner whether or not a pull started it.
                        NewOpportunityListActivity.this.applyServerList(jsonArray);
                        NewOpportunityListActivity.this.swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // ErrorHandler reports the failure. onTokenRefreshed repeats the whole fetch once
                // the token has been renewed, and onFinished only stops the spinner.
                ErrorHandler.handleError(NewOpportunityListActivity.this,
                        volleyError, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                NewOpportunityListActivity.this.fetchOpportunities();
                            }

                            @Override
                            public void onFinished() {
                                NewOpportunityListActivity.this.swipeRefresh.setRefreshing(false);
                            }
                        });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Read each time Volley builds the headers, so a retry made from onTokenRefreshed
                // carries the current SessionManager token.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they may touch views directly.
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Replaces every stored opportunity of SessionManager.userId with the server's list: each
     * local row for that user is deleted, then each parsed bean is saved. The final read goes
     * through filter, so if the server sends 5 beans and the filter matches 2, all 5 are stored
     * but the adapter shows 2.
     */
    public void applyServerList(JSONArray jsonArray) {
        // Build and save opportunities into database locally
        opportunities = OpportunityBean.find(OpportunityBean.class, "USER_ID = ?",
                String.valueOf(SessionManager.userId));
        for (OpportunityBean opportunityBean : opportunities) {
            opportunityBean.delete();
        }

        // The parsed list is only used for saving; it is replaced by the filtered database read
        // before anything is displayed.
        opportunities = JsonUtils.fromJsonArray(jsonArray.toString(), OpportunityBean[].class);
        for (OpportunityBean opportunityBean : opportunities) {
            opportunityBean.saveToDB();
        }

        // Update adapter after database has changed
        opportunities = OpportunityBean.filterOpportunity(filter, context);
        adapter.setData(opportunities);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // The back icon returns RESULT_OK with no data, whereas a pick in select mode
                // returns 1313 with the bean attached.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_title_right:
                // The sheet's entries are handled through the ActionSheetListener methods of this
                // activity further down.
                actionSheet.show(v);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filter the list dynamically with search content
        List<OpportunityBean> rtOpportunities = new ArrayList<>(opportunities);
        // Remove opportunities whose name doesn't contain the search text
        for (OpportunityBean opportunityBean : opportunities) {
            if (!opportunityBean.getOppName().contains(s))
                rtOpportunities.remove(opportunityBean);
        }

        if (adapter != null) adapter.setData(rtOpportunities);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside select mode the tapped bean goes to the detail screen under request code 1, so
        // its return passes through onActivityResult and reloads the list.
        if (!selectMode) {
            Intent intent = new Intent(context, NewOpportunityDetailActivity.class);
            intent.putExtra(Consts.userOpportunityKey, adapter.getItem(position));
            startActivityForResult(intent, 1);
        } else {
            // Select mode returns the chosen opportunity to the caller
            Intent returnIntent = this.getIntent();
            // The position indexes the adapter's data, so under an active search the bean comes
            // from the narrowed list.
            OpportunityBean opportunityBean = adapter.getItem(position);
            returnIntent.putExtra(Consts.userOpportunityKey, opportunityBean);
            // Reuses the launching intent as the result, adding the bean; the caller receives
            // result code 1313.
            setResult(1313, returnIntent);
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // In select mode a long press does nothing beyond being consumed by the return below.
        if (!selectMode) {
            final OpportunityBean opportunityBean = adapter.getItem(position);
            dialog = new MaterialDialog(this)
                    .setMessage("确认删除机会: " + opportunityBean.getOppName())
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog stays open until the server answers; deleteOpportunity
                            // dismisses it on success or when error handling finishes.
                            deleteOpportunity(opportunityBean);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        return true;
    }

    /**
     * Deletes on the server first and removes the local row and the list entry only once the
     * server confirms. A bean without an id is ignored, since the URL is formatted from that id.
     * After a token refresh the method calls itself with the same bean, repeating the server
     * DELETE.
     */
    public void deleteOpportunity(final OpportunityBean s_opportunity) {
        if (s_opportunity == null || s_opportunity.getOppId() == null) return;
        final int oppId = s_opportunity.getOppId();
        String url = String.format(ApiUrls.userOpportunityUrl, oppId);
        // A DELETE on the URL built from the opportunity id.
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.d("TAG", "response -> " + jsonObject.toString());
                        s_opportunity.delete();
                        opportunities.remove(s_opportunity);
                        // Collections.sort relies on OpportunityBean's natural ordering, so the
                        // bean type has to be Comparable.
                        Collections.sort(opportunities);
                        adapter.setData(opportunities);
                        // dialog is the field set by the long press that started this delete, so
                        // this closes that confirmation.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorHandler.handleError(NewOpportunityListActivity.this,
                        volleyError, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                NewOpportunityListActivity.this.deleteOpportunity(s_opportunity);
                            }

                            @Override
                            public void onFinished() {
                                dialog.dismiss();
                            }
                        });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onRefresh() {
        // A pull runs the same fetch as on launch; the spinner stops in either the response or
        // onFinished.
        this.fetchOpportunities();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every screen launched from here uses request code 1. Only a 1018 result that carries a
        // filter extra replaces filter; any other result keeps the old one.
        if (requestCode == 1 && resultCode == 1018 &&
                data != null && data.getSerializableExtra(Consts.opportunityFilterKey) != null) {
            filter = (OpportunityFilterBean)
                    data.getSerializableExtra(Consts.opportunityFilterKey);
        }

        // Runs for any result, so returning from the detail, create or filter screen always
        // re-reads the database and re-fetches from the server.
        loadFilteredList();
        // Needed because loadFilteredList has just built a new actionSheet that has no listener
        // yet.
        bindListeners();
    }

    @Override
    public void onFirstClick() {
        Intent intent = new Intent(this, NewOpportunityCreateEditActivity.class);
        // Request code 1 routes the return through onActivityResult, which reloads the list after
        // creating.
        startActivityForResult(intent, 1);
        actionSheet.dismiss();
    }

    @Override
    public void onSecondClick() {
        Intent intent = new Intent(this, NewOpportunityFilterActivity.class);
        // The current filter is passed along so the filter screen can start from it; the edited
        // one comes back through onActivityResult.
        intent.putExtra(Consts.opportunityFilterKey, filter);
        startActivityForResult(intent, 1);
        actionSheet.dismiss();
    }

    @Override
    public void onThirdClick() {
    }

    @Override
    public void onCancelClick() {
        // Left blank
    }

    public void onSheetDismiss() {
        // Left blank
    }
}
