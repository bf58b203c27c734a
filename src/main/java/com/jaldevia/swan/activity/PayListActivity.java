/*
 * Shows a paged, filterable list of pay records fetched from the server, with pull-to-refresh and
 * load-more. A refresh first fetches the subordinate employee list into userIds. Then loadPage(0)
 * builds a QueryBean from the current type and status filters and that id list, and load-more asks
 * loadPage for the next page index. requestGeneration is shared by every request, so only replies
 * belonging to the newest page-0 query reach the adapter. The search and detail screens are opened
 * for result, and a RESULT_OK from either starts a fresh refresh.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContractListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.EmployeeSelectTreeBean;
import com.jaldevia.swan.json.InvestPayBean;
import com.jaldevia.swan.json.PageableList;
import com.jaldevia.swan.json.QueryBean;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.FilterPopup;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayListActivity extends Activity {
    private Activity activity;
    private Context context;

    private ImageView backView;
    private ImageView searchView;

    private TextView typeText;
    private TextView statusText;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ContractListAdapter<InvestPayBean> adapter;

    /**
     * Index of the last page that loaded successfully, -1 before any reply; load-more asks for
     * pageIndex+1, so after page 2 arrives the next request is page 3.
     */
    private int pageIndex = -1;
    /**
     * Rows requested per page; a reply with fewer rows than this marks the end of the list.
     */
    private int pageSize = 30;
    /**
     * Bumped by every page-0 request; responses carrying an older value are dropped.
     */
    private int requestGeneration = 0;

    private RelativeLayout typeLayout;
    private RelativeLayout statusLayout;
    private FilterPopup statusPicker;
    private FilterPopup typePicker;

    /**
     * Filter codes are the position of the chosen entry in its string array; 0 is the first entry,
     * which is selected at start and shown with the placeholder label.
     */
    private Integer statusCode;
    private Integer typeCode;

    /**
     * Subordinate user ids from the last successful loadApprovers call; refilled on each refresh
     * and handed to the search screen.
     */
    private List<Long> userIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list);

        context = this;
        activity = this;

        findViews();
        setupViews();
        setListeners();
    }

    private void findViews() {
        backView = findViewById(R.id.iv_back);
        searchView = findViewById(R.id.iv_search);
        typeLayout = findViewById(R.id.rl_type);
        typeText = findViewById(R.id.tv_type);
        statusLayout = findViewById(R.id.rl_status);
        statusText = findViewById(R.id.tv_status);
        refreshLayout = findViewById(R.id.srl_data);
        recyclerView = findViewById(R.id.rv_data);
    }

    private void setupViews() {

        userIds = new ArrayList<>();

        {
            // Each type option uses its array index as its code, and index 0 is pre-selected so
            // the picker agrees with typeCode = 0 below.
            String[] names = getResources().getStringArray(R.array.array_pay_type);
            List<KeyValueBean> items = new ArrayList<>();
            for (int i = 0;i<names.length;i++) {
                items.add(new KeyValueBean(i,names[i],i==0));
            }

            typePicker = new FilterPopup(activity,typeText);
            typePicker.setItems(items);
            typeCode = 0;
        }

        {
            // Status options are built the same way, with index 0 pre-selected to match statusCode
            // = 0.
            String[] names = getResources().getStringArray(R.array.array_approve_status);
            List<KeyValueBean> items = new ArrayList<>();

            for (int i=0;i<names.length;i++) {
                items.add(new KeyValueBean(i,names[i],i==0));
            }
            statusPicker = new FilterPopup(activity, statusText);
            statusPicker.setItems(items);
            statusCode = 0;
        }

        adapter = new ContractListAdapter<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(
                new DividerDecoration.Builder(context)
                        .setColor(R.color.color_f8f8f8)
                        .setSize(DensityUtils.dpToPx(10.0F))
                        .setSkipLast(false)
                        .build()
        );
        recyclerView.setAdapter(adapter);
        // The refresh layout only handles pull-to-refresh; paging is driven by the adapter's
        // load-more listener set in setListeners.
        refreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Starting a refresh fires the refresh listener, so the first screen load runs
        // loadApprovers and then page 0.
        refreshLayout.autoRefresh();
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PaySearchActivity.class);
                // The cast lets the list travel as a Serializable extra; setupViews creates it as
                // an ArrayList, so the cast holds.
                intent.putExtra(Consts.KEY_USER_ID_LIST, (ArrayList<Long>)userIds);
                startActivityForResult(intent,1150);
            }
        });

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusPicker.show(view);
            }
        });

        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typePicker.show(view);
            }
        });

        // Opens the detail screen for the tapped record's id; requireNonNull throws at once if the
        // adapter has no item at that position.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            Intent intent = new Intent(context,PayDetailActivity.class);
            intent.putExtra(Consts.KEY_ID, Objects.requireNonNull(
                    adapter.getItem(position)).getId());
            startActivityForResult(intent, 1151);
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Every refresh reloads the subordinate ids before fetching page 0, so the id
                // filter follows the current employee list.
                loadApprovers();
            }
        });

        // pageIndex only advances when a reply is applied, so a failed load-more asks for the same
        // page again.
        adapter.setOnLoadMoreListener(() -> loadPage(pageIndex+1), recyclerView);

        statusPicker.setSelectionListener(new FilterPopup.FilterListener() {
            @Override
            public void onOptionSelected(KeyValueBean bean) {
                // Re-queries only when the code changes; choosing the current option again does
                // nothing. Code 0 puts back the placeholder label instead of the option name.
                if (bean.getCode() != statusCode) {
                    statusCode = bean.getCode();
                    statusText.setText(bean.getCode() != 0 ? bean.getName() : "支付状态");
                    loadPage(0);
                }
            }
        });

        typePicker.setSelectionListener(new FilterPopup.FilterListener() {
            @Override
            public void onOptionSelected(KeyValueBean bean) {
                if (bean.getCode() != typeCode) {
                    typeCode = bean.getCode();
                    typeText.setText(bean.getCode() != 0 ? bean.getName() : "支付类型");
                    loadPage(0);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from search (1150) or detail (1151) triggers a refresh; any other
        // result leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode){
            case 1150:
            case 1151:{
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Fetches the subordinate employee list, replaces userIds with their user ids and then loads
     * page 0. On failure only the refresh spinner is stopped, so the list keeps its previous rows
     * and ids.
     */
    public void loadApprovers() {
        ApiRequests.getSubEmployeeList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray array = (JSONArray) response;
                List<EmployeeSelectTreeBean> list = JsonUtils.fromJsonArray(array.toString(),
                        EmployeeSelectTreeBean[].class);
                userIds.clear();
                for (EmployeeSelectTreeBean bean : list) {
                    userIds.add(bean.getUserId());
                }
                loadPage(0);
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Builds a query for the given zero-based page from the current filters and fetches it. Each
     * callback compares the generation it captured with the current one. If a filter changes while
     * an older request is in flight, say generation 3 followed by 4, the reply tagged 3 is
     * discarded.
     */
    private void loadPage(int page) {
        if (page == 0) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        QueryBean queryBean = new QueryBean();
        // The type code decides whose records are asked for. 0 is the current user plus
        // subordinates with no approve flag, 1 is the current user with approve false, 2 is only
        // subordinates with approve false, and 3 is no id list with approve true. Any other code
        // leaves the QueryBean defaults.
        switch(typeCode){
            case 0: {
                queryBean.getIdList().add(Long.valueOf(SessionManager.userId));
                queryBean.getIdList().addAll(userIds);
                queryBean.setApprove(null);
                break;
            }
            case 1:
            {
                queryBean.getIdList().add(Long.valueOf(SessionManager.userId));
                queryBean.setApprove(false);
                break;
            }
            case 2: {
                queryBean.setIdList(userIds);
                queryBean.setApprove(false);
                break;
            }
            case 3: {
                queryBean.setIdList(null);
                queryBean.setApprove(true);
                break;
            }
        }
        queryBean.getPageable().setPage(page);
        queryBean.getPageable().setSize(pageSize);
        // The status code goes to the server unchanged; 0 is the first status entry.
        queryBean.setStatus(statusCode);
        queryBean.setId(SessionManager.organizationId);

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
                // Set only for a current, successful reply, which keeps load-more in step with
                // what the adapter actually shows.
                pageIndex = page;
                if (page == 0) {
                    // Page 0 replaces every row and ends the refresh spinner; fewer rows than
                    // pageSize, e.g. 12 of 30, means there is no next page, so load-more is
                    // switched off.
                    adapter.setNewData(result.getList());
                    refreshLayout.finishRefresh();
                    if (result.getList().size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    else {
                        adapter.loadMoreComplete();
                    }
                }
                else {
                    // Later pages are appended; a short page such as 7 rows after several full
                    // pages of 30 ends load-more.
                    adapter.addData(result.getList());
                    if (result.getList().size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    else {
                        adapter.loadMoreComplete();
                    }
                }

                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                if (generation != requestGeneration) {
                    return;
                }
                // Only page-0 requests come from a refresh or filter change, so only they stop the
                // spinner; every failure marks load-more as failed so the user can retry it.
                if (page == 0) {
                    refreshLayout.finishRefresh();
                }

                adapter.loadMoreFail();
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
