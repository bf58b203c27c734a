/*
 * Shows a paged list of approval records with pull-to-refresh and load-more, choosing the query by
 * listType. Types 0 and 2 go through queryApprovals with the approve and copy flags set opposite
 * ways; type 1 goes through queryApprovalRecords. A refresh always asks for page 0 and replaces
 * the adapter's data; load-more asks for currentPage + 1 and appends. A page shorter than pageSize
 * ends load-more. Tapping an item opens ApprovalDetailActivity, and a RESULT_OK return triggers a
 * fresh refresh.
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
import com.jaldevia.swan.activity.ApprovalDetailActivity;
import com.jaldevia.swan.adapter.ApprovalListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.GeneralApproveRecord;
import com.jaldevia.swan.json.PageableList;
import com.jaldevia.swan.json.QueryApproval;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.Objects;

import org.json.JSONObject;

public class ManagedApprovalListFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ApprovalListAdapter approveAdapter;

    private View rootView;
    /**
     * -1 means no page loaded yet; it is set only on a successful response, so a failed load-more
     * retries the same page next time.
     */
    private int currentPage = -1;
    /**
     * Also the threshold for the end of data: a page with fewer items than this stops load-more.
     */
    private int pageSize = 30;
    /**
     * Only 0, 1 and 2 are handled; any other value makes both refresh and load-more do nothing.
     */
    private int listType;

    /**
     * listType is also kept in the arguments, so a fragment recreated by the system reads it back
     * in onCreateView.
     */
    public static ManagedApprovalListFragment newInstance(int listType){
        ManagedApprovalListFragment fragment = new ManagedApprovalListFragment();
        fragment.listType = listType;
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per instance; later calls return the cached view without
        // re-running setup or the automatic refresh.
        if (rootView == null) {
            if (getArguments() != null) {
                // Restores listType from the arguments, overriding the field, so a fragment
                // recreated by the system gets the value back.
                listType = getArguments().getInt("listType");
            }
            context = getContext();
            rootView = inflater.inflate(R.layout.fragment_i_managed_approval_list, null);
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
        approveAdapter = new ApprovalListAdapter(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_f8f8f8)
                .setSize(DensityUtils.dpToPx(10.0F))
                .setSkipLast(false).build());
        recyclerView.setAdapter(approveAdapter);

        // Further pages are loaded by the adapter's load-more listener, not by this footer.
        refreshLayout.setRefreshFooter(new FalsifyFooter(context));
        // Triggers the refresh listener set in bindListeners, which requests page 0.
        refreshLayout.autoRefresh();
    }

    private void bindListeners() {
        approveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                Intent intent = new Intent(context, ApprovalDetailActivity.class);
                // requireNonNull throws if the adapter has no item at the tapped position; the
                // record's id is passed under Consts.idKey.
                intent.putExtra(Consts.idKey, Objects.requireNonNull(approveAdapter.getItem(position)).getId());
                // Request code 1145 is the one onActivityResult checks to decide whether to
                // reload.
                startActivityForResult(intent, 1145);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                switch (listType){
                    case 0:
                        loadApprovals(0, false);
                        break;
                    case 1:
                        loadCopyList(0);
                        break;
                    case 2:
                        loadApprovals(0, true);
                        break;
                }
            }
        });

        approveAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                switch (listType){
                    case 0:
                        // After page 0 succeeds currentPage is 0, so this asks for page 1; after
                        // page 1, page 2, and so on.
                        loadApprovals(currentPage + 1, false);
                        break;
                    case 1:
                        loadCopyList(currentPage + 1);
                        break;
                    case 2:
                        loadApprovals(currentPage + 1, true);
                        break;
                }
            }
        }, recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads; a cancelled detail screen leaves the list as it was.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1145:
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    private void loadApprovals(final int page, final boolean copy) {
        final QueryApproval queryApproval = new QueryApproval();
        // Approve and copy are always opposite: copy false (type 0) asks for approve, copy true
        // (type 2) asks for copy.
        queryApproval.setApprove(!copy);
        queryApproval.setCopy(copy);
        // The status filter is fixed at 0 for both types handled here.
        queryApproval.setStatus(0);
        queryApproval.setPage(page);
        queryApproval.setSize(pageSize);
        queryApproval.setUserId(SessionManager.userId);
        queryApproval.setOrganizationId(SessionManager.organizationId);
        ApiRequests.queryApprovals(context, queryApproval, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                PageableList<GeneralApproveRecord> pageableList = JsonUtils.fromJsonType(((JSONObject) response).toString(), new TypeToken<PageableList<GeneralApproveRecord>>(){});

                // Recorded before the branch so the next load-more starts from the page just
                // received.
                currentPage = page;
                if (currentPage == 0){
                    // Page 0 replaces all data and ends the pull-to-refresh animation; later pages
                    // only append.
                    approveAdapter.setNewData(pageableList.getList());
                    refreshLayout.finishRefresh();
                }else {
                    approveAdapter.addData(pageableList.getList());
                }

                // With pageSize 30, a page of 12 ends load-more, while a full page of 30 leaves it
                // open, so a last full page costs one more request that returns fewer items.
                if (pageableList.getList().size() < pageSize){
                    approveAdapter.loadMoreEnd();
                }else {
                    approveAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The refresh animation is stopped only when page 0 failed, while loadMoreFail is
                // called for any page.
                if (page == 0){
                    refreshLayout.finishRefresh();
                }
                approveAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Sends only page, size and user id: no status, approve, copy or organization fields are set,
     * and the call goes to queryApprovalRecords.
     */
    private void loadCopyList(final int page){

        QueryApproval queryApproval = new QueryApproval();
        queryApproval.setPage(page);
        queryApproval.setSize(pageSize);
        queryApproval.setUserId(SessionManager.userId);
        ApiRequests.queryApprovalRecords(context, queryApproval, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                PageableList<GeneralApproveRecord> pageableList = JsonUtils.fromJsonType(((JSONObject) response).toString(), new TypeToken<PageableList<GeneralApproveRecord>>(){});

                // Same paging rules as loadApprovals: page 0 replaces data, later pages append,
                // and a short page ends load-more.
                currentPage = page;
                if (currentPage == 0){
                    approveAdapter.setNewData(pageableList.getList());
                    refreshLayout.finishRefresh();
                }else {
                    approveAdapter.addData(pageableList.getList());
                }

                if (pageableList.getList().size() < pageSize){
                    approveAdapter.loadMoreEnd();
                }else {
                    approveAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (page == 0){
                    refreshLayout.finishRefresh();
                }
                approveAdapter.loadMoreFail();
            }
        });
    }
}
