/*
 * Shows a paged list of repair records filtered by status, with pull-to-refresh and load-more. A
 * refresh asks for page 0 and replaces the adapter's data; load-more asks for currentPage + 1 and
 * appends; a page shorter than pageSize ends load-more. The status, which may be null, travels
 * through the arguments and goes into the query with the organization id. Tapping an item opens
 * RepairDetailActivity, and a RESULT_OK return from it refreshes the list.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.RepairAdapter;
import com.jaldevia.swan.activity.RepairDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.PageableData;
import com.jaldevia.swan.json.QueryApproval;
import com.jaldevia.swan.json.RepairBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.Objects;

import org.json.JSONObject;

public class RepairListFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RepairAdapter repairAdapter;

    private View rootView;
    /**
     * -1 until the first successful load; changed only on success, so a failed load-more asks for
     * the same page again.
     */
    private int currentPage = -1;
    /**
     * Both the request size and the end-of-data threshold: fewer items than this stops load-more.
     */
    private int pageSize = 30;
    /**
     * Boxed so it can be null; a null is passed through to the query as it is.
     */
    private Integer status;

    public static RepairListFragment newInstance(Integer status){
        RepairListFragment fragment = new RepairListFragment();
        // Kept in arguments as well, so a recreated fragment gets the same status back.
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        fragment.setArguments(args);
        fragment.status = status;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and listeners bound only once per instance; later calls reuse the cached
        // view.
        if (rootView == null) {
            context = getContext();
            if (getArguments() != null) {
                // getSerializable returns the boxed value, so a null status passed to newInstance
                // comes back as null.
                status = (Integer) getArguments().getSerializable("status");
            }
            rootView = inflater.inflate(R.layout.fragment_manage_repair_list, container, false);
            initViews(rootView);
            setupViews();
            bindListeners();
        }
        return rootView;
    }

    private void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.srl_data);
        recyclerView = rootView.findViewById(R.id.rv_data);
    }

    private void setupViews() {
        repairAdapter = new RepairAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_f8f8f8)
                .setSize(DensityUtils.dpToPx(10.0F))
                .setSkipLast(false).build());
        recyclerView.setAdapter(repairAdapter);

        refreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Starts the pull-to-refresh, whose listener from bindListeners requests page 0.
        refreshLayout.autoRefresh();
    }

    private void bindListeners() {
        repairAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                Intent intent = new Intent(context, RepairDetailActivity.class);
                // requireNonNull throws if there is no item at the tapped position; the repair id
                // goes under Consts.idKey.
                intent.putExtra(Consts.idKey, Objects.requireNonNull(repairAdapter.getItem(position)).getId());
                // Request code 1152 is matched in onActivityResult to trigger a reload.
                startActivityForResult(intent, 1152);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRepairs(0);
            }
        });

        repairAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After page 0 succeeds currentPage is 0, so this requests page 1, then 2 after
                // that succeeds.
                loadRepairs(currentPage + 1);
            }
        }, recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; any other result keeps the current list.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1152:
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    private void loadRepairs(final int page) {
        final QueryApproval queryApproval = new QueryApproval();
        // Unlike the paging fields, status can be null here and is passed to the query unchanged.
        queryApproval.setStatus(status);
        queryApproval.setPage(page);
        queryApproval.setSize(pageSize);
        queryApproval.setOrganizationId(SessionManager.organizationId);
        ApiRequests.getRepairManageList(context, queryApproval, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is wrapped in PageableData, whose items come from getData.
                PageableData<RepairBean> pageableList = JsonUtils.fromJsonType(((JSONObject) response).toString(), new TypeToken<PageableData<RepairBean>>(){});

                currentPage = page;
                // Page 0 replaces the whole list and ends the refresh animation; later pages are
                // appended.
                if (currentPage == 0){
                    repairAdapter.setNewData(pageableList.getData());
                    refreshLayout.finishRefresh();
                }else {
                    repairAdapter.addData(pageableList.getData());
                }

                // With pageSize 30, a page of 30 keeps load-more open and a page of 29 or fewer
                // ends it.
                if (pageableList.getData().size() < pageSize){
                    repairAdapter.loadMoreEnd();
                }else {
                    repairAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only a failed page 0 stops the refresh animation; loadMoreFail runs for every
                // failure.
                if (page == 0){
                    refreshLayout.finishRefresh();
                }
                repairAdapter.loadMoreFail();
            }
        });
    }

}
