/*
 * Shows the sessions of one event in a pull-to-refresh list, first from rows stored on the device
 * and then from the server. onCreate reads the event and a show-all flag from the intent and
 * builds the views. It then calls loadData, which fills the list from local Session rows where the
 * current user has a candidate row, and requests the event's sessions. The server answer goes to
 * saveSessions. That method removes the rows behind the shown beans, then either lists every
 * session directly or saves each session and asks for its candidates. In the second case the list
 * is published only after all candidate answers arrive. The eventList field is shared by all these
 * steps, and its identity marks the current round, so it is replaced rather than cleared.
 */
package com.jaldevia.swan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.jaldevia.swan.adapter.EventBeanAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.Session;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SessionListActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener {

    private VerticalSwipeRefreshLayout refreshLayout;
    private SwipeMenuListView listView;
    private EventBeanAdapter adapter;
    /**
     * Beans backing the adapter. Each call to loadData or saveSessions replaces it with a new list
     * instead of clearing it. loadCandidateStatus compares list identity to tell the current round
     * from an earlier one, so clearing in place would let stale answers through.
     */
    private List<EventBean> eventList;

    private TitleLayout titleLayout;
    private TextView titleText;
    private ImageView leftIcon;

    /**
     * Parent event taken from the intent. Its id selects the local Session rows and fills the
     * sessions URL, and its name feeds the title and the detail screen.
     */
    private EventBean event;
    /**
     * When true, server sessions are listed as they come, without saving them or fetching the
     * user's candidate status. It is read from the intent and is false if the extra is absent.
     */
    private boolean showAllSessions;
    /**
     * Number of candidate answers of the current round that have arrived. It is compared with the
     * round's session count to decide when to publish the list.
     */
    private int pendingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_session_list);

        // loadData uses event without a null check, so the intent that starts this screen must
        // carry it.
        event = (EventBean) getIntent().getSerializableExtra(Consts.eventKey);
        showAllSessions = getIntent().getBooleanExtra(Consts.courseEventKey, false);
        // The views must exist before loadData, which sets the title and the adapter on them.
        // Listeners are bound last.
        initViews();
        loadData();
        bindListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.session_title_layout);
        leftIcon = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        titleText = (TextView) titleLayout.findViewById(R.id.tv_title_mid);

        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setSize(0);

        listView = (SwipeMenuListView) findViewById(R.id.lv_session_list);
        // Every row gets the same swipe menu holding a single red delete item with an icon and
        // width 200. A tap on it goes to onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        SessionListActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                deleteItem.setWidth(200);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_white);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        listView.setMenuCreator(creator);
        listView.setSwipeDirection(1);
    }

    /**
     * Builds a fresh adapter and list on each call, so a reload from onActivityResult starts from
     * an empty view. Local rows are shown first, and the network answer replaces them later.
     */
    private void loadData() {
        titleText.setText(event.getName() + "的片段");
        adapter = new EventBeanAdapter(this,true);
        listView.setAdapter(adapter);
        eventList = new ArrayList<>();
        // The adapter starts with the new empty list. loadLocalSessions hands it the list again
        // only when at least one local session exists.
        adapter.setItems((ArrayList) eventList);

        loadLocalSessions();
        requestSessions();
    }

    private void bindListeners() {
        leftIcon.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnMenuItemClickListener(this);
    }

    /**
     * Rebuilds beans from stored rows. A Session row of this event is shown only if the current
     * user has a candidate row of type SESSION for it, and the first such candidate supplies the
     * enrollment, inviter, candidate id and approval fields. Example: with three stored sessions
     * where the user is a candidate in the first and third, the list gets two items.
     */
    public void loadLocalSessions() {
        List<Session> sessions = Session.find(Session.class, "EVENT_ID = ?", String.valueOf(event.getId()));
        for (int i = 0; i < sessions.size(); i++) {
            List<CandidateUserBean> candidates = CandidateUserBean.find(CandidateUserBean.class,
                    "ACTIVITY_ID = ? AND ACTIVITY_TYPE = 'SESSION' AND USER_ID = ?",
                    String.valueOf(sessions.get(i).getSessionId()),
                    String.valueOf(SessionManager.userId));

            if (candidates.size() > 0) {
                EventBean bean = new EventBean();
                bean.setActivityType(sessions.get(i).getActivityType());
                bean.setId(sessions.get(i).getSessionId());
                bean.setAddress(sessions.get(i).getAddress());
                bean.setName(sessions.get(i).getName());
                bean.setStartTime(sessions.get(i).getStartTime());
                bean.setEndTime(sessions.get(i).getEndTime());
                bean.setStatus(sessions.get(i).getStatus());
                bean.setType(sessions.get(i).getType());
                bean.setPrerequisite(sessions.get(i).getPrerequisite());
                bean.setRemark(sessions.get(i).getRemark());
                bean.setAgenda(sessions.get(i).getAgenda());
                // load status from corresponding candidate bean
                bean.setEnrollStatus(candidates.get(0).getEnrollStatus());
                bean.setInviter(candidates.get(0).getInviter());
                bean.setCandidateUserId(candidates.get(0).getCandidateUserId());
                bean.setApproveStatus(candidates.get(0).getApproveStatus());

                eventList.add(bean);
            }
            // Publishes once, after the last session has been checked. With no stored sessions the
            // loop never runs, and the adapter keeps the empty list set by loadData.
            if (i == sessions.size() - 1) {
                adapter.setItems((ArrayList) eventList);
            }
        }
    }

    /**
     * Fetches the event's sessions. Success goes to saveSessions, which also stops the refresh
     * spinner. Failure stops the spinner and logs the status code and body when the server sent a
     * response.
     */
    public void requestSessions() {
        final String url = String.format(ApiUrls.eventSessionsUrl, event.getId());
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("TAG", "response -> " + jsonArray.toString());
                        saveSessions(jsonArray);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String json = new String(networkResponse.data);
                    Log.d("TAG", networkResponse.statusCode + ":" + json);
                }
            }
        }){
            // Each request sends the CSRF token held by SessionManager, a fixed user agent and a
            // JSON content type.
            @Override
            public Map<String,String> getHeaders() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                params.put("User-agent","Android-Swan");
                params.put("Content-Type","application/json");
                return params;
            };
        };
        SessionManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * The ordering matters here. Stale rows are deleted using the beans currently shown, and only
     * then is a new list started. Starting it first would leave the old database rows behind,
     * which would reappear as duplicates on the next local load.
     */
    public void saveSessions(JSONArray jsonArray) {
        // Remove old events, avoid duplicates
        for (EventBean bean : eventList) {
            // For each shown bean, at most the first matching Session row and the first matching
            // candidate row are deleted. Beans built in the show-all case carry candidate id 0, so
            // that lookup uses 0.
            List<Session> toDelete = Session.find(Session.class, "SESSION_ID = ?", String.valueOf(bean.getId()));
            List<CandidateUserBean> deleteCandidate = CandidateUserBean.find(CandidateUserBean.class,
                    "CANDIDATE_USER_ID = ?", String.valueOf(bean.getCandidateUserId()));
            if (toDelete.size() > 0) {
                toDelete.get(0).delete();
            }
            if (deleteCandidate.size() > 0) {
                deleteCandidate.get(0).delete();
            }
        }
        eventList = new ArrayList<>();
        // Resets the count for the new round. Because eventList is now a different object, answers
        // still in flight from the previous round are rejected in loadCandidateStatus.
        pendingCount = 0;

        List<Session> sessions = JsonUtils.fromJsonArrayToObjects(jsonArray, Session.class);
        // if showAllSessions, don't try to load candidates
        if (showAllSessions) {
            for (Session session : sessions) {
                EventBean bean = new EventBean();
                bean.setActivityType(session.getActivityType());
                bean.setId(session.getSessionId());
                bean.setAddress(session.getAddress());
                bean.setName(session.getName());
                bean.setStartTime(session.getStartTime());
                bean.setEndTime(session.getEndTime());
                bean.setStatus(session.getStatus());
                bean.setType(session.getType());
                bean.setPrerequisite(session.getPrerequisite());
                bean.setRemark(session.getRemark());
                bean.setAgenda(session.getAgenda());
                bean.setCandidateUserId(0); // default set to 0
                eventList.add(bean);
            }
            // Published at once, since no further request follows in this branch. The sessions
            // here are not written to the database.
            adapter.setItems((ArrayList) eventList);
            refreshLayout.setRefreshing(false);
        } else {
            for (int i = 0; i < sessions.size(); i++) {
                // Reusing the stored row's id makes save update that row instead of inserting a
                // second row for the same session id.
                List<Session> res = Session.find(Session.class, "SESSION_ID = ?", String.valueOf(sessions.get(i).getSessionId()));
                if (res.size() > 0) {
                    sessions.get(i).setId(res.get(0).getId());
                }
                sessions.get(i).save();
                // Each session fires its own candidate request, and beans are added to eventList
                // only from those responses.
                loadCandidateStatus(sessions.get(i), sessions.size());
            }
            // If the server returns an empty array, no request is made, so the empty list is
            // handed to the adapter here instead of leaving the old items shown.
            if (sessions.isEmpty()) {
                adapter.setItems((ArrayList) eventList);
            }
            // The spinner stops here, before the candidate answers return, so the list can still
            // change after it stops.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches one session's candidates and adds a bean for each entry that belongs to the current
     * user. totalSize is the round's session count. Example: three sessions answer in the order
     * second, first, third. pendingCount goes 1, 2, 3, the list is published on the third answer,
     * and the count returns to 0.
     */
    public void loadCandidateStatus(final Session session, final int totalSize) {
        final String url = String.format(ApiUrls.sessionCandidatesUrl, session.getSessionId());
        // The list of the round that asks; a later refresh or reload starts another one.
        final List<EventBean> round = eventList;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        Log.d("TAG", "response -> " + jsonArray.toString());
                        // An answer of an earlier round neither adds rows nor counts toward this one.
                        if (round != eventList) {
                            return;
                        }
                        List<CandidateUserBean> candidates = JsonUtils.fromJsonArrayToObjects(jsonArray, CandidateUserBean.class);
                        for (CandidateUserBean candidate : candidates) {
                            // keep only the current user's entry
                            if (candidate.getUserId() == null) {
                                // Entries with no user id are skipped before intValue is called,
                                // which would otherwise fail on null.
                                continue;
                            }
                            if (candidate.getUserId().intValue() == SessionManager.userId) {
                                // Same id reuse as for sessions, so a repeated fetch updates the
                                // stored candidate row rather than adding another.
                                List<CandidateUserBean> res = CandidateUserBean.find(CandidateUserBean.class, "CANDIDATE_USER_ID = ?", String.valueOf(candidate.getCandidateUserId()));
                                if (res.size() > 0) {
                                    candidate.setId(res.get(0).getId());
                                }
                                candidate.save();

                                EventBean bean = new EventBean();
                                bean.setActivityType(session.getActivityType());
                                bean.setId(session.getSessionId());
                                bean.setAddress(session.getAddress());
                                bean.setName(session.getName());
                                bean.setStartTime(session.getStartTime());
                                bean.setEndTime(session.getEndTime());
                                bean.setStatus(session.getStatus());
                                bean.setType(session.getType());
                                bean.setPrerequisite(session.getPrerequisite());
                                bean.setRemark(session.getRemark());
                                bean.setAgenda(session.getAgenda());
                                // Unlike the local path, the server path also copies the session's
                                // enroll type into the bean.
                                bean.setEnrollType(session.getEnrollType());
                                // load status from CandidateUserBean
                                bean.setEnrollStatus(candidate.getEnrollStatus());
                                bean.setInviter(candidate.getInviter());
                                bean.setCandidateUserId(candidate.getCandidateUserId());
                                bean.setApproveStatus(candidate.getApproveStatus());

                                // A user with several entries for one session gets one bean per
                                // entry. A session with no entry for the user adds nothing, but
                                // its answer still counts toward the round.
                                eventList.add(bean);
                            }
                        }
                        // Responses can arrive in any order, so the list is handed to the adapter
                        // once when every session's request has answered. A failed request never
                        // increments the count, so that round's list stays unpublished; each round
                        // starts its count at 0 in saveSessions.
                        pendingCount++;
                        if (pendingCount == totalSize) {
                            adapter.setItems((ArrayList) eventList);
                            pendingCount = 0;
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Handled like a failed sessions request: the spinner stops and the error is
                // logged. Nothing is added to the list for this session.
                refreshLayout.setRefreshing(false);
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String json = new String(networkResponse.data);
                    Log.d("TAG", networkResponse.statusCode + ":" + json);
                }
            }
        }){
            @Override
            public Map<String,String> getHeaders() {
                Map<String,String> params = new HashMap<String, String>();
                params.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                params.put("User-agent","Android-Swan");
                params.put("Content-Type","application/json");
                return params;
            };
        };
        SessionManager.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the event name and the tapped bean. The request code 1 is
        // not checked when the result comes back.
        Intent intent = new Intent();
        intent.setClass(this, SessionDetailActivity.class);
        intent.putExtra(Consts.eventNameKey, event.getName());
        Log.d("TAG", "onItemClick: " + adapter.getItem(position).getType());
        intent.putExtra(Consts.eventKey, adapter.getItem(position));
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The swipe menu's delete item has no action here. The method returns false and removes no
        // row or record.
        return false;
    }

    @Override
    public void onRefresh() {
        // The spinner is cleared by saveSessions or by a failed sessions request. Only the server
        // request is repeated here, not the local load.
        refreshLayout.setRefreshing(true);
        requestSessions();
    }

    @Override
    public void onClick(View v) {
        // Only the title's left icon registers this listener, so any click here ends the screen
        // with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs on every return from the detail screen, whatever the codes. It rebuilds the adapter
        // and list from local rows and then from the server.
        loadData();
    }
}
