/*
 * Lists the training courses the signed-in user was invited to and lets the user open or leave
 * one. A refresh fetches the invitation array and keeps only candidates of activity type "EVENT".
 * It then sends one detail request per candidate and keeps the responses whose event type is
 * "TRAINING". The shared state is events, eventCandidates and finishedCount. Each detail response,
 * success or error, increments finishedCount, and the list is sorted and redrawn once that count
 * reaches the number of candidates. Swiping a row and confirming sends a DELETE for its candidate
 * record and drops the row on success.
 */
package com.jaldevia.swan.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.EventCandidateAdapter;
import com.jaldevia.swan.activity.EventDetailActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.Event;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    private SwipeMenuListView listView;
    private TitleLayout titleLayout;
    private ImageView leftButton;
    private VerticalSwipeRefreshLayout refreshLayout;
    private EventCandidateAdapter adapter;
    /**
     * Rebuilt on each load round and holds only TRAINING entries. The adapter is redrawn from it
     * on each publish.
     */
    private List<EventBean> events;
    private List<CandidateUserBean> candidates;
    /**
     * Its size is the number of detail responses a round waits for before publishing.
     */
    private List<CandidateUserBean> eventCandidates;
    /**
     * Counts the detail responses of the current round. It is reset to 0 when a round starts and
     * again after each publish.
     */
    private int finishedCount = 0;
    /**
     * Kept as a field so the cancel button and a successful deleteCourse can dismiss the same
     * dialog.
     */
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        // The order matters. initViews creates listView before setupAdapter calls setAdapter on
        // it, and setListeners needs the views found by initViews.
        initViews();
        setupAdapter();
        setListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.course_title_layout);
        leftButton = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);// 转圈需要下拉的距离
        refreshLayout.setSize(0);
        listView = (SwipeMenuListView) findViewById(R.id.lv_content);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one red delete item, 200 px wide. onMenuItemClick does not read
                // index, because this is the only item.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        CourseActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                deleteItem.setWidth(200);
                deleteItem.setIcon(R.drawable.ic_delete_white);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setSwipeDirection(1);
    }

    private void setupAdapter() {
        // Starts with an empty, sorted list on a reused or new adapter, then fires the first load.
        // Rows appear only once the detail responses arrive.
        if (events == null) {
            events = new ArrayList<>();
        }
        events.clear();
        if (adapter == null) {
            adapter = new EventCandidateAdapter(this, false);
        }
        Collections.sort(events);
        adapter.setItems(events);
        listView.setAdapter(adapter);
        loadCourseList();
    }

    private void setListeners() {
        leftButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnMenuItemClickListener(this);
    }

    public void loadCourseList() {
        // The response is the raw invitation array.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                ApiUrls.invitationsUrl,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        parseCandidates(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, the spinner stops and the error is only logged, so the
                        // previous list stays on screen.
                        refreshLayout.setRefreshing(false);
                        Log.e("TAG", error.getMessage(), error);
                        NetworkResponse networkResponse = error.networkResponse;
                        Log.d("TAG", "onErrorResponse: " + (networkResponse == null));
                        if (networkResponse != null && networkResponse.data != null) {
                            String errStr = new String(networkResponse.data);
                            Log.d("TAG", networkResponse.statusCode + ":" + errStr);
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The CSRF token comes from the session. It is sent with a fixed user agent and a
                // JSON content type.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.getInstance().getRequestQueue().add(request);
    }

    public void parseCandidates(JSONArray array) {
        // Example: 5 invitations, 3 of them "EVENT". The method clears the list, resets the
        // counter, sends 3 detail requests and publishes once all 3 responses are in.
        candidates = JsonUtils.fromJsonArrayToObjects(array, CandidateUserBean.class);
        eventCandidates = new ArrayList<>();
        for (CandidateUserBean candidate : candidates) {
            if (candidate.getActivityType().equals("EVENT")) {
                eventCandidates.add(candidate);
            }
        }
        events.clear();
        finishedCount = 0;
        // With no EVENT candidates the loop below sends nothing, so the now-empty list is
        // published here.
        if (eventCandidates.isEmpty()) {
            adapter.setItems(events);
        }
        for (CandidateUserBean candidate : eventCandidates) {
            loadEventDetail(candidate);
        }
        // The spinner stops as soon as the detail requests are queued, before any of them answers.
        refreshLayout.setRefreshing(false);
    }

    public void loadEventDetail(final CandidateUserBean candidate) {
        String url = String.format(ApiUrls.eventUrl, candidate.getActivityId());
        ApiRequest request = new ApiRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        Event event = JsonUtils.fromJsonObject(response, Event.class);
                        // Only TRAINING events become rows, but events of other types still count
                        // toward finishedCount.
                        if ("TRAINING".equals(event.getType())) {
                            // Merges the event's fields with the user's candidate data.
                            // getCandidateUserId is what deleteCourse later uses to build its URL.
                            EventBean eventBean = new EventBean();
                            eventBean.setActivityType(event.getActivityType());
                            eventBean.setId(event.getEventId());
                            eventBean.setAddress(event.getAddress());
                            eventBean.setName(event.getName());
                            eventBean.setStartTime(event.getStartTime());
                            eventBean.setEndTime(event.getEndTime());
                            eventBean.setStatus(event.getStatus());
                            eventBean.setEnrollType(event.getEnrollType());
                            eventBean.setRemark(event.getRemark());
                            eventBean.setEnrollStatus(candidate.getEnrollStatus());
                            eventBean.setInviter(candidate.getInviter());
                            eventBean.setStationeryUrl(event.getStationeryUrl());
                            eventBean.setCandidateUserId(candidate.getCandidateUserId());
                            eventBean.setCreatedDate(candidate.getCreatedDate());
                            eventBean.setApproveStatus(candidate.getApproveStatus());
                            eventBean.setUpdate(candidate.isHasUpdate());
                            events.add(eventBean);
                        }
                        finishedCount++;
                        // A failed detail request also increments finishedCount, so one error
                        // does not leave that round's list undrawn. With zero EVENT candidates the
                        // list is redrawn in parseCandidates.
                        if (finishedCount == eventCandidates.size()) {
                            Collections.sort(events);
                            adapter.setItems(events);
                            finishedCount = 0;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error adds no row but still counts, so the round can still finish and publish
                // the rows gathered so far.
                Toast.makeText(CourseActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
                finishedCount++;
                if (finishedCount == eventCandidates.size()) {
                    Collections.sort(events);
                    adapter.setItems(events);
                    finishedCount = 0;
                }
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String errStr = new String(networkResponse.data);
                    Log.d("TAG", networkResponse.statusCode + ":" + errStr);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> view, View view1, int position, long id) {
        // Opens EventDetailActivity for the tapped EventBean, with event type 1 and the course
        // flag set, under request code 1.
        Intent intent = new Intent();
        intent.setClass(this, EventDetailActivity.class);
        intent.putExtra(Consts.eventTypeKey, 1);
        intent.putExtra(Consts.courseEventKey, true);
        intent.putExtra(Consts.eventKey, adapter.getItem(position));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on explicitly before a full reload.
        refreshLayout.setRefreshing(true);
        loadCourseList();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The row is captured when the menu is used, so the confirm button deletes that bean even
        // if the list is redrawn in the meantime.
        final EventBean selected = adapter.getItem(position);
        dialog = new MaterialDialog(this).setMessage("删除该课程")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCourse(selected);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        return true;
    }

    private void deleteCourse(final EventBean bean) {
        String url = String.format(ApiUrls.candidateUserUrl, bean.getCandidateUserId());
        // The DELETE goes to the candidate record, which removes the user from the course
        // without deleting the event itself.
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // The bean is the same object the list holds, so remove finds and drops
                        // that row before the redraw.
                        events.remove(bean);
                        adapter.setItems(events);
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged. The dialog stays open and the list is
                // unchanged.
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String errStr = new String(networkResponse.data);
                    Log.d("TAG", networkResponse.statusCode + ":" + errStr);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }
}
