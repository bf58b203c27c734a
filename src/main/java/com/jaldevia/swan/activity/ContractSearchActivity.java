/*
 * Searches contracts by keyword for the current user and the subordinate ids that the list screen
 * passes in. The keyboard's search action stores the trimmed keyword and requests page 0.
 * Scrolling to the end fetches further pages with the same keyword. A generation counter drops
 * replies from searches that a newer one has replaced. An OK result from the detail screen is
 * passed back and this screen closes, so the list screen refreshes.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContractListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OppContractQueryContent;
import com.jaldevia.swan.json.PageableList;
import com.jaldevia.swan.json.QueryBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ContractSearchActivity extends Activity {

    private Activity activity;
    private Context context;

    private CustomEditText searchInput;
    private TextView cancelText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ContractListAdapter<OppContractQueryContent> adapter;

    /**
     * Read from the intent in onCreate and added in full to every query, so this screen must be
     * started with the Consts.idListKey extra.
     */
    private List<Long> employeeIds;

    /**
     * Trimmed, non-empty text of the last search; load-more pages reuse it even if the input has
     * changed since.
     */
    private String keyword;

    /**
     * Last page that loaded successfully, or -1 before any search.
     */
    private int pageIndex = -1;
    private int pageSize = 30;
    /**
     * Bumped by every page-0 request; responses carrying an older value are dropped.
     */
    private int requestGeneration = 0;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_search);
        employeeIds = (ArrayList<Long>) getIntent().getSerializableExtra(Consts.idListKey);
        activity = this;
        context = this;
        findViews();
        initViews();
        setListeners();
    }

    private void findViews() {
        searchInput = (CustomEditText) findViewById(R.id.cet_search);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
    }

    private void initViews() {
        adapter = new ContractListAdapter<>();
        View emptyView = View.inflate(context, R.layout.view_search_empty, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        emptyText.setText("未找到相关合同");
        adapter.setEmptyView(emptyView);
        // The empty view stays off until the first reply, so a screen that has not searched yet
        // does not show the not-found message.
        adapter.isUseEmpty(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_f8f8f8).setSize(DensityUtils.dpToPx(5.0F)).setSkipLast(false).build());
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Pull-to-refresh is off, so only a search action requests page 0.
        refreshLayout.setEnableRefresh(false);

        searchInput.requestFocus();
        // After 500 ms the task shows the keyboard from the Timer's own thread, then cancels the
        // timer so that thread ends after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.showKeyboard(activity, searchInput);
                timer.cancel();
            }
        }, 500);
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // 进入合同详情界面
                Intent intent = new Intent(context, ContractDetailActivity.class);
                // requireNonNull turns a missing item at this position into an immediate
                // NullPointerException instead of sending a null id.
                intent.putExtra(Consts.idKey, Objects.requireNonNull(adapter.getItem(position)).getId());
                startActivityForResult(intent, 1148);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadContracts(pageIndex + 1);
            }
        }, recyclerView);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key acts. Blank or all-space input shows a prompt and returns
                // false, leaving the event unhandled, while a valid keyword returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    if (searchInput.getText() != null && searchInput.getText().toString().trim().length() != 0) {
                        keyword = searchInput.getText().toString().trim();
                        loadContracts(0);
                        return true;
                    } else {
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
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
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // An OK from the detail screen is passed back as this screen's result and the screen
            // closes; the list screen answers with a full refresh.
            case 1148:
                // handle返回的结果
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void loadContracts(final int page) {
        if (page == 0) {
            // Each new search bumps the generation and load-more pages keep the current one, so a
            // search started while a page is in flight makes that page's reply stale.
            requestGeneration++;
        }
        final int generation = requestGeneration;
        QueryBean queryBean = new QueryBean();
        // The query is fixed apart from the keyword: the user plus subordinates, approve null and
        // status 0.
        queryBean.getIdList().add(Long.valueOf(SessionManager.userId));
        queryBean.getIdList().addAll(employeeIds);
        queryBean.setApprove(null);
        queryBean.getPageable().setPage(page);
        queryBean.getPageable().setSize(pageSize);
        queryBean.setStatus(0);
        queryBean.setId(SessionManager.organizationId);
        queryBean.setSearchName(keyword);

        ApiRequests.queryContracts(context, queryBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                if (generation != requestGeneration) {
                    return;
                }
                PageableList<OppContractQueryContent> pageableList = JsonUtils.fromJsonType(
                        ((JSONObject) response).toString(),
                        new TypeToken<PageableList<OppContractQueryContent>>() {
                        });
                pageIndex = page;
                if (page == 0) {
                    adapter.setNewData(pageableList.getList());
                    refreshLayout.finishRefresh();
                    // Fewer than 30 rows ends paging, and a full page leaves load-more open.
                    if (pageableList.getList().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.addData((Collection<OppContractQueryContent>) pageableList.getList());
                    if (pageableList.getList().size() < pageSize) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
                // From the first reply on, an empty result shows the not-found view.
                adapter.isUseEmpty(true);
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                if (generation != requestGeneration) {
                    return;
                }
                // Replies from replaced searches are ignored; pageIndex is not advanced on
                // failure, so a retry after loadMoreFail asks for the same page again.
                if (page == 0) {
                    refreshLayout.finishRefresh();
                }
                adapter.loadMoreFail();
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
