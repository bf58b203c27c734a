/*
 * Shows one page-by-page list of RepairBean records for a given status, fetched from the server
 * and shown in a RecyclerView inside a SmartRefreshLayout. The refresh listener always asks for
 * page 0, and the adapter's load-more listener asks for currentPage + 1. Both requests go through
 * loadPage, which sends the query and passes the results to the adapter. currentPage is shared
 * state that loadPage updates only after a successful response. Tapping a row opens
 * RepairDetailActivity, and an OK result from it calls refreshLayout.autoRefresh() again.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.RepairDetailActivity;
import com.jaldevia.swan.adapter.RepairListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.PageableData;
import com.jaldevia.swan.json.QueryApproval;
import com.jaldevia.swan.json.RepairBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.Collection;
import java.util.Objects;

import org.json.JSONObject;

public class RepairListFragment2 extends Fragment {
    private Context context;
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set only through newInstance and copied into every query body. A null here is passed on
     * unchanged as the query's status.
     */
    private Integer status;
    /**
     * Starts at -1 so that a load-more before any successful load asks for page -1 + 1 = 0.
     */
    private int currentPage = -1;
    private int pageSize = 30;
    private RepairListAdapter adapter;

    public static RepairListFragment2 newInstance(Integer status){
        RepairListFragment2 fragment = new RepairListFragment2();
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        fragment.setArguments(args);
        fragment.status = status;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused. When the view is created again, the listeners are
        // not bound twice and no reload starts.
        if (rootView == null) {
            context = getContext();
            if (getArguments() != null) {
                status = (Integer) getArguments().getSerializable("status");
            }
            rootView = inflater.inflate(R.layout.fragment_my_repair_list, container, false);
            bindViews(rootView);
            setupList();
            // Must run after setupList, because it registers listeners on the adapter that
            // setupList creates.
            bindListeners();
        }
        return rootView;
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.srl_data);
        recyclerView = view.findViewById(R.id.rv_data);
    }

    private void setupList() {
        adapter = new RepairListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_ebebeb)
                .setSize(DensityUtils.dp2px(0.5f))
                .setSkipLast(false)
                .build());
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshFooter(new FalsifyFooter(context));
        refreshLayout.autoRefresh();
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(context, RepairDetailActivity.class);
                // requireNonNull throws if the adapter has no item at the tapped position, instead
                // of passing a null id on.
                intent.putExtra(Consts.idKey, Objects.requireNonNull(adapter.getItem(position)).getId());
                // Request code 1152 is the one onActivityResult checks for.
                startActivityForResult(intent, 1152);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadPage(0);
            }
        });
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage(currentPage+1);
            }
        }, recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled detail screens trigger nothing.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1152:
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    public void refresh(){
        refreshLayout.autoRefresh();
    }

    /**
     * Builds a query for the requested page with the fixed pageSize of 30 and the session's user
     * id, then posts it. Page 0 and later pages take different paths in the callback.
     */
    private void loadPage(int page){
        QueryApproval body = new QueryApproval();
        body.setStatus(status);
        body.setPage(page);
        body.setSize(pageSize);
        body.setUserId(SessionManager.userId);
        ApiRequests.getMyRepairList(context, body, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                PageableData pageableData = JsonUtils.fromJsonType(((JSONObject)response).toString(),
                        new TypeToken<PageableData<RepairBean>>(){});
                // Updated only on success. A failed load-more therefore leaves currentPage alone,
                // and the next attempt asks for the same page again.
                currentPage = page;
                // Page 0 is what the refresh listener asks for, so only that path makes the
                // refreshLayout.finishRefresh() call. The two adapter calls are different overloads: one takes
                // the list directly, the other takes it as a Collection.
                if (page==0) {
                    adapter.setNewData(pageableData.getData());
                    refreshLayout.finishRefresh();
                } else {
                    adapter.addData((Collection) pageableData.getData());
                }
                // A short page means the data has run out. With pageSize 30, a reply of 12 rows
                // takes the q() branch, and a full reply of 30 takes r().
                if (pageableData.getData().size() < pageSize)
                    adapter.loadMoreEnd();
                else adapter.loadMoreComplete();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure, only a page-0 request makes the refresh-layout call. Every failure
                // makes the adapter's s() call.
                if (page == 0) refreshLayout.finishRefresh();
                adapter.loadMoreFail();
            }
        });
    }
}
