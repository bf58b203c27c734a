/*
 * Shows the paged message list of one organization and counts how many of its messages get marked
 * read while it is open. Pages are fetched from the server as a JSON array into the adapter.
 * Pull-down refresh requests page 0, and pull-up requests the page after pageNo. Results returned
 * for request code 1 replace a row and can add to readCount. onBackPressed subtracts readCount
 * from the organization's unread number, returns the result to the caller and sends a local
 * broadcast.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgMessageAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgMessageDetailActivity extends Activity {

    private Activity activity = this;
    /**
     * Organization id used in the messages URL; 0 means no id extra was passed.
     */
    private long orgId;
    private String title;
    private AppOrganizationBean organization;

    private OrgMessageAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private XRefreshView refreshView;

    private TitleLayout titleLayout;

    /**
     * pageNo is the 0-based index of the last page loaded successfully. pageSize of 20 is both the
     * request size and the threshold for deciding whether page 0 was the last page.
     */
    private int pageNo, pageSize = 20;
    /**
     * Set to true once the count-reset request succeeds.
     */
    private boolean countReset;

    private TextView noDataText;
    private Bitmap icon;

    /**
     * Number of messages reported as newly marked read by returned screens during this activity's
     * lifetime.
     */
    private int readCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_message_detail);
        // The explicit id extra wins, and the bean's id is used only when that extra is absent or
        // 0. A present bean, however, always overrides the title extra.
        orgId = getIntent().getLongExtra(Consts.ID, 0);
        title = getIntent().getStringExtra(Consts.TITLE);
        organization = (AppOrganizationBean) getIntent().getSerializableExtra(Consts.BEAN);
        icon = getIntent().getParcelableExtra("bitmap");
        if (orgId == 0 && organization != null) {
            orgId = organization.getId();
        }
        if (organization != null) {
            title = organization.getName();
        }
        initViews();
        setupList();
        setListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        refreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_test_rv);
        recyclerView.setHasFixedSize(true);
    }

    private void setupList() {
        // Falls back to the session's organization name when neither the title extra nor a bean
        // supplied one.
        if (title != null) {
            titleLayout.setTitleText(title);
        } else {
            titleLayout.setTitleText(SessionManager.organizationName);
        }
        // The adapter starts with no list; rows arrive only through replaceMessages and
        // addMessages in loadMessages. The icon bitmap from the launching intent may be null.
        adapter = new OrgMessageAdapter(null, this, icon);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        // No load is started directly in onCreate; in this file loadMessages runs only from the
        // refresh listener callbacks set in setListeners.
        refreshView.setAutoRefresh(true);

        adapter.setCustomLoadMoreView(new CustomFooterView(this));

        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);

        refreshView.setCustomHeaderView(new CustomHeader(activity, 1000));
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result, so the caller gets back its own extras plus
        // READ_COUNT.
        Intent intent = getIntent();
        intent.putExtra(Consts.READ_COUNT, readCount);
        // Example: msgNumber 5 and readCount 2 return a bean with msgNumber 3 and RESULT_OK. With
        // nothing read, or without a bean, the result is RESULT_CANCELED, though READ_COUNT is
        // still attached.
        if (readCount > 0 && organization != null) {
            if (organization.getMsgNumber() != null) {
                organization.setMsgNumber(organization.getMsgNumber() - readCount);
            }
            intent.putExtra(Consts.BEAN, organization);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        // The broadcast goes out whenever something was read, even when there is no organization
        // bean to update.
        if (readCount > 0) {
            //发送广播
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("message_tag_update"));
        }
        finish();
    }

    private void setListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back button takes the same path as the system back key, so the
                // result is set before finishing.
                onBackPressed();
            }
        });
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {


            @Override
            public void onRefresh(boolean isPullDown) {
                loadMessages(0);
            }

            @Override
            public void onLoadMore(boolean isPullDown) {
                // Asks for the page after the last successful one. pageNo only advances in
                // onResponse, so a failed or empty page is requested again next time.
                loadMessages(pageNo + 1);
            }
        });
    }

    /**
     * Fetches one page of messages for orgId; page 0 replaces the list and any other page appends
     * to it. The URL format string is filled with orgId, page and pageSize, in that order.
     */
    public void loadMessages(final int page) {
        String url = String.format(ApiUrls.organizationMessagesUrl, orgId, page, pageSize);
        Log.d("TAG", "url -> " + url);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                refreshView.setPullLoadEnable(true);
                Log.d("TAG", "response -> " + response.toString());
                List<MessageBean> list = JsonUtils.fromJsonArray(response.toString(), MessageBean[].class);
                if (page == 0) {
                    adapter.replaceMessages(list);
                    refreshView.stopRefresh();
                    // A short first page means nothing more exists: 20 items leave load-more open,
                    // while 15 mark loading complete.
                    if (list.size() < pageSize) {
                        refreshView.setLoadComplete(true);
                    } else {
                        refreshView.setLoadComplete(false);
                    }
                    // Resets paging so the next pull-up requests page 1.
                    pageNo = 0;
                } else {
                    adapter.addMessages(list);
                    // An empty later page ends loading and leaves pageNo unchanged. A non-empty
                    // page, even a short one, only stops the load indicator and records the page.
                    // Example: with pageNo 2, page 3 returns 7 items, pageNo becomes 3 and the
                    // next pull-up asks for page 4.
                    if (list.size() == 0) {
                        refreshView.setLoadComplete(true);
                    } else {
                        refreshView.stopLoadMore(true);
                        pageNo = page;
                    }
                }
                // Checked after either branch, so the empty-state text follows the adapter's total
                // rather than just this page.
                if (adapter.getAdapterItemCount() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(OrgMessageDetailActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After ErrorHandler refreshes the token, the same page is requested again
                        // as a new request.
                        loadMessages(page);
                    }

                    @Override
                    public void onFinished() {
                        // Stops whichever indicator this page started; stopLoadMore gets false
                        // here, versus true on a successful load.
                        if (page == 0) {
                            refreshView.stopRefresh();
                        } else {
                            refreshView.stopLoadMore(false);
                        }
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // 50-second timeout, up to 2 retries, and a backoff multiplier of 1.0, so each retry keeps
        // the same timeout.
        DefaultRetryPolicy mRetryPolicy =
                new DefaultRetryPolicy(50000, 2, 1.0f);
        jsonArrayRequest.setRetryPolicy(mRetryPolicy);
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Sends a GET to the organization count-reset URL and sets countReset on success. On an
     * expired token it resubmits itself after refresh; onFinished is empty, so nothing else
     * changes on failure.
     */
    public void resetMainOrgMessageCount() {
        ApiRequest organizationsRequest = new ApiRequest(
                Request.Method.GET, ApiUrls.minusUsersByOrgUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "resetMainOrgMessageCount response -> " + response.toString());
                        countReset = true;
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(OrgMessageDetailActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                resetMainOrgMessageCount();
                            }

                            @Override
                            public void onFinished() {
                            }
                        });
                    }
                }
        );
        SessionManager.addToRequestQueue(organizationsRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and the returned intent must carry the
        // updated bean. POSITION defaults to 0 when missing, which would replace the first row.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            int pos = data.getIntExtra(Consts.POSITION, 0);
            boolean markedRead = data.getBooleanExtra(Consts.MARKED_READ, false);
            MessageBean bean = (MessageBean) data.getSerializableExtra(Consts.BEAN);
            adapter.replaceMessageAt(pos, bean);
            // When the returning screen is OrgMessageItemDetailActivity, MARKED_READ is true only
            // after its own read request succeeded. Reopening an already read message therefore
            // does not count again.
            if (markedRead) {
                readCount++;
            }
        }
    }
}
