/*
 * Shows a paged list of contracts filtered by a type picker and a status picker. A refresh first
 * fetches the subordinate employees into employeeIds and then requests page 0. Scrolling to the
 * end requests the next page, and changing either filter requests page 0 again with the ids
 * already cached. A generation counter drops replies from requests that a newer page-0 request has
 * replaced. An OK result from the detail or search screen starts a full refresh.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContractListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.json.EmployeeSelectTreeBean;
import com.jaldevia.swan.json.OppContractQueryContent;
import com.jaldevia.swan.json.PageableList;
import com.jaldevia.swan.json.QueryBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.FilterPopup;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContractListActivity extends Activity {

    private Context context;
    private Activity activity;

    private ImageView backButton, searchButton;
    private RelativeLayout typeLayout, statusLayout;
    private TextView typeText, statusText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private ContractListAdapter<OppContractQueryContent> adapter;

    private FilterPopup statusPicker, typePicker;
    /**
     * Both are set to 0 in initViews to match the preselected picker entry, then hold the code
     * last picked; loadContracts reads them for every page.
     */
    private Integer statusCode, typeCode;// 0-全部合同，1-我的合同，2-下属合同，3-待审批

    /**
     * Refilled in place by loadEmployees; sent to the search screen as an intent extra and added
     * to queries for type codes 0 and 2.
     */
    private List<Long> employeeIds;

    /**
     * Last page that loaded successfully, or -1 before any; load-more asks for pageIndex + 1.
     */
    private int pageIndex = -1;
    private int pageSize = 30;
    /**
     * Bumped by every page-0 request; responses carrying an older value are dropped.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        context = this;
        activity = this;
        // These three must run in this order because each uses fields the one before assigns;
        // setListeners, for example, attaches to the adapter and pickers that initViews creates.
        findViews();
        initViews();
        setListeners();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        statusLayout = (RelativeLayout) findViewById(R.id.rl_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
    }

    private void initViews() {
        employeeIds = new ArrayList<>();

        String[] types = getResources().getStringArray(R.array.array_contract_type);
        List<KeyValueBean> typeList = new ArrayList<>();
        // Each entry's code is its index in the string array and only index 0 starts selected, so
        // the code 0 set just below matches the shown selection.
        for (int i = 0; i < types.length; i++) {
            typeList.add(new KeyValueBean(i, types[i], i == 0));
        }
        typePicker = new FilterPopup(activity, typeText);
        typePicker.setItems(typeList);
        typeCode = 0;

        String[] statuses = getResources().getStringArray(R.array.array_approve_status);
        List<KeyValueBean> statusList = new ArrayList<>();
        for (int i = 0; i < statuses.length; i++) {
            statusList.add(new KeyValueBean(i, statuses[i], i == 0));
        }
        statusPicker = new FilterPopup(activity, statusText);
        statusPicker.setItems(statusList);
        statusCode = 0;

        adapter = new ContractListAdapter<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_f8f8f8).setSize(DensityUtils.dpToPx(10.0F)).setSkipLast(false).build());
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Starts the first load: the refresh listener calls loadEmployees, which then requests
        // page 0.
        refreshLayout.autoRefresh();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 进入搜索界面
                Intent intent = new Intent(context, ContractSearchActivity.class);
                // The cast holds because initViews creates the field as an ArrayList, which is
                // Serializable; the ids are sent as they stand at click time and may still be
                // empty if the first employee fetch has not finished.
                intent.putExtra(Consts.idListKey, (ArrayList<Long>) employeeIds);
                startActivityForResult(intent, 1149);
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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always refetches subordinates before contracts, so type codes 0 and 2
                // query with current ids; if that fetch fails, contracts are not reloaded.
                loadEmployees();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After page 0 succeeds pageIndex is 0, so this asks for page 1; it does not bump
                // the generation, so a later page-0 request makes its reply stale.
                loadContracts(pageIndex + 1);
            }
        }, recyclerView);
        statusPicker.setSelectionListener(new FilterPopup.FilterListener() {
            @Override
            public void onOptionSelected(KeyValueBean keyValueBean) {
                // Picking the entry already active does nothing. Otherwise the new code is stored
                // before loadContracts(0) reads it, and code 0 puts the picker's title back on the
                // label.
                if (keyValueBean.getCode() != statusCode) {
                    statusCode = keyValueBean.getCode();
                    statusText.setText(keyValueBean.getCode() != 0 ? keyValueBean.getName() : "合同状态");
                    loadContracts(0);
                }
            }
        });
        typePicker.setSelectionListener(new FilterPopup.FilterListener() {
            @Override
            public void onOptionSelected(KeyValueBean keyValueBean) {
                // Same rule as the status picker; the reload uses the employee ids already cached
                // and does not refetch them.
                if (keyValueBean.getCode() != typeCode) {
                    typeCode = keyValueBean.getCode();
                    typeText.setText(keyValueBean.getCode() != 0 ? keyValueBean.getName() : "合同类型");
                    loadContracts(0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result counts; 1148 (detail) and 1149 (search) both lead to a full refresh,
        // which refetches employees and then page 0.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1148:
            case 1149:
                // handle返回的结果
                refreshLayout.autoRefresh();
                break;
        }
    }

    public void loadEmployees() {
        ApiRequests.getSubEmployeeList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                List<EmployeeSelectTreeBean> beans = JsonUtils.fromJsonArray(
                        ((JSONArray) response).toString(),
                        EmployeeSelectTreeBean[].class);
                // Cleared and refilled in place, so the field keeps the same list object; an empty
                // response leaves it empty.
                employeeIds.clear();
                for (EmployeeSelectTreeBean bean : beans) {
                    employeeIds.add(bean.getUserId());
                }
                loadContracts(0);
            }

            @Override
            public void onError(VolleyError error) {
                // On failure only the spinner stops, and the shown rows and cached ids stay as
                // they were.
                refreshLayout.finishRefresh();
            }
        });
    }

    private void loadContracts(final int page) {
        if (page == 0) {
            // Only page-0 requests start a new generation. Example: a filter change while the
            // first page is in flight moves 1 to 2, so the older reply, tagged 1, is ignored when
            // it arrives.
            requestGeneration++;
        }
        final int generation = requestGeneration;
        QueryBean queryBean = new QueryBean();
        // Type 0 sends the user plus subordinates with approve null; 1 sends only the user and 2
        // only the subordinates, both with approve false; 3 sends no id list with approve true.
        // Any other code keeps the QueryBean's own defaults.
        switch (typeCode) {
            case 0:
                queryBean.getIdList().add(Long.valueOf(SessionManager.userId));
                queryBean.getIdList().addAll(employeeIds);
                queryBean.setApprove(null);
                break;
            case 1:
                queryBean.getIdList().add(Long.valueOf(SessionManager.userId));
                queryBean.setApprove(false);
                break;
            case 2:
                queryBean.setIdList(employeeIds);
                queryBean.setApprove(false);
                break;
            case 3:
                queryBean.setIdList(null);
                queryBean.setApprove(true);
                break;
        }
        queryBean.getPageable().setPage(page);
        queryBean.getPageable().setSize(pageSize);
        queryBean.setStatus(statusCode);
        queryBean.setId(SessionManager.organizationId);

        ApiRequests.queryContracts(context, queryBean, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Drops a reply whose request a newer page 0 has replaced, so rows for an old
                // filter never reach the list.
                if (generation != requestGeneration) {
                    return;
                }
                PageableList<OppContractQueryContent> pageableList = JsonUtils.fromJsonType(
                        ((JSONObject) response).toString(),
                        new TypeToken<PageableList<OppContractQueryContent>>() {
                        });
                // pageIndex moves forward only here, after a successful reply.
                pageIndex = page;
                if (page == 0) {
                    adapter.setNewData(pageableList.getList());
                    refreshLayout.finishRefresh();
                    // With pageSize 30, a reply of 12 rows ends paging while 30 rows leaves it
                    // open; if exactly 30 exist, the next page returns 0 rows and ends it then.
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
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                if (generation != requestGeneration) {
                    return;
                }
                // Only page 0 comes from a refresh, so only it stops the spinner; since pageIndex
                // was not advanced, a retry after loadMoreFail asks for the same page.
                if (page == 0) {
                    refreshLayout.finishRefresh();
                }
                adapter.loadMoreFail();
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
