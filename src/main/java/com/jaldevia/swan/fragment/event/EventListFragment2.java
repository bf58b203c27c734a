/*
 * Shows one paged list of events, ended or unended according to the ended flag, loaded from a GET
 * endpoint that returns one JSON array per page. newInstance sets the flag and stores it in the
 * arguments, and onCreate reads it back. onViewCreated binds the view, sets up the list, which
 * starts loading page 1, and then registers the pull listener. Pull-to-refresh asks for page 1
 * again and load-more asks for currentPage + 1. A page-1 response replaces the adapter's items,
 * and later pages are appended.
 */
package com.jaldevia.swan.fragment.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.EventListAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class EventListFragment2 extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Activity activity;
    private EventListAdapter2 adapter;

    private PullLoadMoreRecyclerView listView;
    private RecyclerView recyclerView;

    /**
     * Chooses the endpoint: true loads the closed-activity URL, false the confirmed-activity URL.
     */
    private boolean ended;

    /**
     * Number of the last page that loaded; 0 until page 1 first succeeds.
     */
    private int currentPage;

    public EventListFragment2() {

    }

    public static EventListFragment2 newInstance(boolean ended) {
        EventListFragment2 fragment = new EventListFragment2();
        // ended is also kept in arguments, so it survives if the system re-creates the fragment.
        fragment.ended = ended;
        Bundle args = new Bundle();
        args.putBoolean("ended", ended);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ended = getArguments().getBoolean("ended", ended);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the response callback, which passes it to SpUtil.
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_event_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("TAG", "onViewCreated: EventListFragment" + ended);
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initList();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume: NewEventListFragment");
    }

    private void bindViews(View view) {
        listView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
    }

    private void initList() {
        recyclerView = listView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator for the first load. Both the success path and the error
        // path's onFinished hide it through setPullLoadMoreCompleted.
        listView.setRefreshing(true);
        listView.setFooterViewText("loading");
        listView.setLinearLayout();
        // Made only once per fragment instance, so a re-created view reattaches the same adapter
        // and its items.
        if (adapter == null) {
            adapter = new EventListAdapter2(this);
        }
        listView.setAdapter(adapter);
        loadPage(1);
    }

    private void setListeners() {
        listView.setOnPullLoadMoreListener(this);
    }


    @Override
    public void onRefresh() {
        Log.d("TAG", "onRefresh: ");
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        Log.d("TAG", "onLoadMore: " + currentPage);
        loadPage(currentPage + 1);
    }

    /**
     * Public, so it can be called from outside the fragment. The page number is substituted into
     * whichever URL format the ended flag selects.
     */
    public void loadPage(final int page) {
        String url = String.format(ApiUrls.confirmActivityUrl, page);
        if (ended) {
            url = String.format(ApiUrls.closedActivityUrl, page);
        }
        Log.d("TAG", "url -> " + url);
        Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                List<CandidateUserBean> eventList = JsonUtils.fromJsonArrayToObjects(response, CandidateUserBean.class);
                // The first page replaces the list, later pages are appended
                if (page == 1) {
                    adapter.clearCandidates();
                }
                adapter.addCandidates(eventList);
                listView.setPullLoadMoreCompleted();
                // currentPage moves forward only on a non-empty page, and is reset on page 1.
                // Example: with currentPage 3, an empty page 4 leaves it at 3, so the next
                // load-more asks for page 4 again instead of skipping to 5.
                if (page == 1 || eventList.size() > 0) {
                    currentPage = page;
                }
                // Every successful load, on any page, sets the invitation tag stored by SpUtil to
                // 0.
                SpUtil.getInstance(activity).setInvitationTag(0);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the same page number is requested again.
                        loadPage(page);
                    }

                    @Override
                    public void onFinished() {
                        listView.setPullLoadMoreCompleted();
                    }
                });
            }
        };

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Gives 50000 ms for the first attempt and up to 2 retries. With a backoff multiplier of
        // 1.0, each retry adds the current timeout to itself: 50000, then 100000, then 200000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                2,
                1.0f
        ));
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: NewEventListFragment");
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only when a launched screen returns RESULT_OK under request code 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadPage(1);
        }
    }
}
