/*
 * Searches pay records by keyword, using the list screen's query shape and paging with a fixed
 * filter: the current user plus the subordinate ids passed in the intent, and status 0. Nothing
 * loads until the user presses the keyboard search action with non-blank text. That stores keyword
 * and loads page 0, and scrolling then loads further pages. requestGeneration discards replies
 * from searches overtaken by a newer page-0 request. If a record opened from the results returns
 * RESULT_OK, this screen returns RESULT_OK and closes.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContractListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.InvestPayBean;
import com.jaldevia.swan.json.PageableList;
import com.jaldevia.swan.json.QueryBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PaySearchActivity extends Activity {
    private CustomEditText searchInput;
    private TextView cancelView;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ContractListAdapter<InvestPayBean> adapter;

    /**
     * Trimmed text of the last submitted search, null until then; every load-more page reuses it.
     */
    private String keyword;
    private int pageIndex = -1;
    private int pageSize = 30;
    /**
     * Bumped by every page-0 request; responses carrying an older value are dropped.
     */
    private int requestGeneration = 0;
    private List<Long> userIds;

    private Activity activity;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_search);

        // Subordinate ids supplied by the list screen under KEY_USER_ID_LIST; loadPage adds them
        // to every query.
        userIds = (ArrayList<Long>)getIntent().getSerializableExtra(Consts.KEY_USER_ID_LIST);
        activity = this;
        context = this;
        findViews();
        setupViews();
        setListeners();
    }

    private void findViews() {
        searchInput = findViewById(R.id.cet_search);
        cancelView = findViewById(R.id.tv_cancel);
        refreshLayout = findViewById(R.id.srl_data);
        recyclerView = findViewById(R.id.rv_data);
    }

    private void setupViews() {
        adapter = new ContractListAdapter<>();
        View emptyView = View.inflate(context, R.layout.view_search_empty, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("未找到相关支出");
        adapter.setEmptyView(emptyView);
        // The empty view stays hidden until a search reply arrives, so the untouched screen does
        // not show the no-results message.
        adapter.isUseEmpty(false);


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(
                new DividerDecoration.Builder(context)
                        .setColor(R.color.color_f8f8f8)
                        .setSize(DensityUtils.dpToPx(5.0F))
                        .setSkipLast(false)
                        .build()
        );
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Pull-to-refresh is off; only submitting a search loads page 0.
        refreshLayout.setEnableRefresh(false);

        searchInput.requestFocus();
        // Shows the keyboard once, 500 ms after setup; run cancels the timer so its thread ends
        // after the single task.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                AppUtils.showKeyboard(activity, searchInput);
            }
        }, 500);
    }

    private void setListeners() {
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            Intent intent = new Intent(context,PayDetailActivity.class);
            intent.putExtra(Consts.KEY_ID, Objects.requireNonNull(
                    adapter.getItem(position)).getId());
            startActivityForResult(intent, 1151);
        });

        adapter.setOnLoadMoreListener(() -> loadPage(pageIndex+1), recyclerView);

        // Handles only the search IME action. Blank or whitespace-only input shows a toast and
        // returns false. Valid input stores the trimmed keyword and starts a new search at page 0.
        searchInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            boolean ret = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索按键
                AppUtils.hideKeyboard(activity);
                if (searchInput.getText() != null
                        && searchInput.getText().toString().trim().length() != 0) {
                    keyword = searchInput.getText().toString().trim();
                    loadPage(0);
                    ret = true;
                }

                else {
                    Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
            }
            return ret;
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(activity);
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // A RESULT_OK from the detail screen is passed up, and the list screen refreshes on
            // its request code 1150.
            case 1151: {
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
    }

    /**
     * Same paging and generation rules as the list screen: page 0 bumps requestGeneration, and
     * replies with an older captured generation are dropped. Load-more calls pass pageIndex+1.
     */
    private void loadPage(int page) {
        if (page == 0) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        QueryBean queryBean = new QueryBean();

            queryBean.getIdList().add(Long.valueOf(SessionManager.userId));
            queryBean.getIdList().addAll(userIds);
            queryBean.setApprove(null);

        queryBean.getPageable().setPage(page);
        queryBean.getPageable().setSize(pageSize);
        // Status 0 plus the current user and the passed ids matches the list screen with type code
        // 0 and the first status entry, narrowed by the search name.
        queryBean.setStatus(0);
        queryBean.setId(SessionManager.organizationId);
        queryBean.setSearchName(keyword);

        ApiRequests.queryRecords(context, queryBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (generation != requestGeneration) {
                    return;
                }

                JSONObject object = (JSONObject) response;
                PageableList<InvestPayBean> result = JsonUtils.fromJsonType(object.toString(),
                        new TypeToken<PageableList<InvestPayBean>>() {
                        }
                );
                // Advanced only by an applied reply, so a failed load-more retries the same page.
                pageIndex = page;
                if (page == 0) {
                    adapter.setNewData(result.getList());
                    refreshLayout.finishRefresh();
                    // A first page shorter than pageSize, e.g. 4 of 30, ends load-more straight
                    // away.
                    if (result.getList().size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    else {
                        adapter.loadMoreComplete();
                    }
                }
                else {
                    adapter.addData(result.getList());
                    if (result.getList().size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    else {
                        adapter.loadMoreComplete();
                    }
                }
                // Turns on the empty view after the first reply, so a search with no hits shows
                // the no-results message.
                adapter.isUseEmpty(true);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                if (generation != requestGeneration) {
                    return;
                }
                // Stopping the refresh state only matters for page 0; load-more is marked failed
                // for every error so it can be retried.
                if (page == 0) {
                    refreshLayout.finishRefresh();
                }

                adapter.loadMoreFail();
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
