/*
 * Shows a paged list of clips matching a search keyword passed in by the caller, and reports back
 * whether anything changed. onCreate binds the views, then initData sets up the list and the
 * pull-to-load view and requests page 1, then setListeners wires the back/search buttons and
 * load-more. loadClips sends the GET request. Its response handler replaces or appends clips,
 * advances pageIndex and toggles the empty-state layout. The changed flag, set when a 1054 result
 * comes back OK, is returned to the caller on exit.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ClipAdapter;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 搜索
 */

public class ClipSearchSecondActivity extends Activity implements View.OnClickListener {

    private Context context;
    private TextView searchButton;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private XRefreshView refreshView;
    private ClipAdapter clipAdapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout emptyLayout;
    private Dialog loadingDialog;
    /**
     * Search text from the launching intent, used as the search button's label and, URI-encoded,
     * in every request URL.
     */
    private String keyword;
    /**
     * Number of clips asked for per page; a response with fewer items than this is taken as the
     * last page.
     */
    private int pageSize = 30;

    /**
     * Next page to request: reset to 1 before a full reload and set to page + 1 after each
     * successful response.
     */
    private int pageIndex = 1;
    /**
     * Becomes true when a result with request code 1054 and RESULT_OK arrives; it is returned to
     * the caller under Consts.isChangedKey.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_search_second);
        context = this;
        keyword = getIntent().getStringExtra(Consts.searchContentKey);
        // bindViews must run first, because initData and setListeners use the views it looks up.
        bindViews();
        initData();
        setListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (TextView) findViewById(R.id.tv_search);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_content);
        refreshView = (XRefreshView) findViewById(R.id.xrv_content);
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        recyclerView.setHasFixedSize(true);
    }

    private void initData() {
        Log.d("TAG", "initData: qqqqqqqqqqqwwwwwwwwwwwwwwwww");
        searchButton.setText(keyword);

        // The adapter starts with no data; the first page replaces it through setClips(clips) in the
        // response handler.
        clipAdapter = new ClipAdapter(null, this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(clipAdapter);

        // Only pull-up loading is switched on; pull-down and auto refresh are off, so page 1 is
        // requested from initData and onActivityResult.
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setAutoRefresh(false);
        refreshView.setPullRefreshEnable(false);

        clipAdapter.setCustomLoadMoreView(new CustomFooterView(context));
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setCustomHeaderView(new CustomHeader(context, 1000));

        // The dialog covers the first load; the response or error handler dismisses it.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();

        loadClips(pageIndex);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // refresh: reload from the first page
            @Override
            public void onRefresh(boolean isPullDown) {
                pageIndex = 1;
                loadClips(pageIndex);
            }

            // load more: fetch the next page
            @Override
            public void onLoadMore(boolean isSilence) {
                loadClips(pageIndex);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon and the search text both close the screen the same way, reusing the
        // launching intent to carry the changed flag back.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_search:
                Intent intent = getIntent();
                intent.putExtra(Consts.isChangedKey, changed);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void loadClips(final int page) {
        // Example: page 2 with pageSize 30 fills ApiUrls.searchClipInfoUrl with the encoded
        // keyword, 2 and 30.
        String url = String.format(ApiUrls.searchClipInfoUrl, Uri.encode(keyword), page, pageSize);
        Log.d("TAG", "response -> " + url);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        refreshView.setPullLoadEnable(true);
                        Log.d("TAG", "response -> " + response.toString());
                        List<NewClip> clips = JsonUtils.fromJsonArray(response.toString(), NewClip[].class);
                        // Page 1 replaces the adapter data and ends any refresh, while later pages
                        // append. Example: page 1 returns 30 clips, so loading stays open and
                        // pageIndex becomes 2. Page 2 then returns 12, so they are appended,
                        // loading is marked complete and pageIndex becomes 3.
                        if (page == 1) {
                            clipAdapter.setClips(clips);
                            refreshView.stopRefresh();
                            if (clips.size() < pageSize) {
                                refreshView.setLoadComplete(true);
                            } else {
                                refreshView.setLoadComplete(false);
                            }
                        } else {
                            clipAdapter.addClips(clips);
                            if (clips.size() < pageSize) {
                                refreshView.setLoadComplete(true);
                            } else {
                                refreshView.stopLoadMore(true);
                            }
                        }
                        // onLoadMore reads this to request the following page.
                        pageIndex = page + 1;
                        // Checked against the adapter's total rather than this response, so an
                        // empty later page keeps the existing list visible.
                        if (clipAdapter.getAdapterItemCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ErrorHandler chooses between a token refresh, after which the same page is
                // requested again, and a final failure.
                ErrorHandler.handleError(ClipSearchSecondActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadClips(page);
                    }

                    @Override
                    public void onFinished() {
                        refreshView.stopRefresh();
                        // Marks loading complete so the footer stops asking for more; a later full
                        // page-1 response resets it with setLoadComplete(false).
                        refreshView.setLoadComplete(true);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request sends the session's CSRF token from SessionManager, a fixed user
                // agent and a JSON content type.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // 50000 ms timeout and up to 2 retries; a backoff multiplier of 1.0 keeps the same timeout
        // on each retry.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                2,
                1.0F));
        // The request runs on the shared queue, and the listeners above run later when Volley
        // delivers the result.
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 1054 reloads the list from page 1 under a new loading dialog
        // and marks the search as changed.
        if (requestCode == 1054 && resultCode == RESULT_OK) {
            NewClip clip = (NewClip) data.getSerializableExtra("clipBean");
            int position = data.getIntExtra(Consts.positionKey, -1);

            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
            loadingDialog.show();
            pageIndex = 1;
            loadClips(pageIndex);

            changed = true;
        }
    }
}
