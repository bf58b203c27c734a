/*
 * Shows the signed-in user's event invitations as a swipeable list, filtered by one of four
 * statuses. Each start binds the views and fills the list from the local database. It then fetches
 * the invitation list from the server; that response deletes the cached rows, saves the new
 * invitations and sends one detail request for each. Each detail response saves its event and adds
 * a bean to the in-memory lists. allEvents holds every bean of the current load, and
 * filteredEvents holds the subset matching statusFilter, which the adapter receives after each
 * change. Status icons, search, pull-to-refresh and a swipe-to-delete action all work on these two
 * lists. A load generation counter and a pending counter keep late responses out and decide when
 * the list is re-sorted and redrawn.
 */
package com.jaldevia.swan.fragment.event;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaldevia.swan.adapter.EventBeanAdapter;
import com.jaldevia.swan.activity.EventDetailActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.Event;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.entity.SmallEvent;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for refresh, search text, icon clicks, row clicks and swipe-menu
 * clicks, so every callback shares the fields below on one instance.
 */
public class EventListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * The four status icons act as a single-choice tab bar: refreshList and onClick select exactly
     * one of them and deselect the other three.
     */
    private android.widget.ImageView draftIcon;
    private android.widget.ImageView confirmedIcon;
    private android.widget.ImageView closedIcon;
    private android.widget.ImageView cancelledIcon;
    /**
     * Hidden in initViews, and no listener is ever bound to it.
     */
    private ImageView createIcon;
    private VerticalSwipeRefreshLayout refreshLayout;
    private SwipeMenuListView listView;
    /**
     * Created once by refreshList on the first start and reused on later starts, so it keeps its
     * context and settings across reloads.
     */
    private EventBeanAdapter adapter;
    private SearchView searchView;



    /**
     * Only logs and calls super; views are looked up later in onStart, because getView() returns a
     * view only after onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("TAG", "onCreate: ");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_short_message, null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();
        refreshList();
        bindListeners();
    }

    /**
     * Looks every view up again from the current fragment view, so the fields never point at views
     * of an earlier view hierarchy.
     */
    private void initViews() {
        draftIcon = (ImageView) getView().findViewById(R.id.iv_draft_event);
        confirmedIcon = (ImageView) getView().findViewById(R.id.iv_confirmed_event);
        closedIcon = (ImageView) getView().findViewById(R.id.iv_closed_event);
        cancelledIcon = (ImageView) getView().findViewById(R.id.iv_cancelled_event);
        createIcon = (ImageView) getView().findViewById(R.id.iv_create_event);
        createIcon.setVisibility(View.GONE);
        searchView = (SearchView) getView().findViewById(R.id.searchView);
        // The support SearchView's inner text field is reached through its own id to give the
        // query text white 16sp text, since the widget has no direct setter for this.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.WHITE);
        searchAutoComplete.setTextSize(16);

        refreshLayout = (VerticalSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);

        listView = (SwipeMenuListView) getView().findViewById(R.id.lv_content);
        // Gives each row one red delete item 200 wide with a white icon. As the only item it has
        // index 0, which onMenuItemClick matches; the left swipe direction reveals it.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setBackground(new ColorDrawable(Color.RED));
                deleteItem.setWidth(200);
                deleteItem.setIcon(R.drawable.ic_delete_white);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);


    }

    /**
     * Local codes held in statusFilter. They map to the server status strings DRAFT, CONFIRM,
     * CLOSED and CANCEL, and that mapping is repeated in loadLocalEvents, syncEventDetail and
     * onClick, so all four places must change together.
     */
    private static final int STATUS_DRAFT = 0;
    private static final int STATUS_CONFIRMED = 1;
    private static final int STATUS_CLOSED = 2;
    private static final int STATUS_CANCELLED = 3;
    /**
     * Kept across restarts of the same fragment instance, so the tab chosen last stays selected
     * after onStart reloads.
     */
    private int statusFilter = STATUS_DRAFT;
    /**
     * Every bean of the current load, whatever its status; onClick rebuilds the visible list from
     * it without a network call.
     */
    private List<EventBean> allEvents;
    /**
     * The beans of allEvents whose status matches statusFilter; it is handed to the adapter after
     * each change.
     */
    private List<EventBean> filteredEvents;

    /**
     * Marks the icon for statusFilter and bumps loadGeneration, so detail responses still in
     * flight from an earlier load are dropped. It then empties both lists and attaches the adapter
     * to the freshly looked-up listView. Finally it fills the lists from the database
     * synchronously and starts the asynchronous server fetch.
     */
    private void refreshList() {
        switch (statusFilter) {
            case STATUS_DRAFT:
                this.draftIcon.setSelected(true);
                this.confirmedIcon.setSelected(false);
                this.closedIcon.setSelected(false);
                this.cancelledIcon.setSelected(false);
                break;
            case STATUS_CONFIRMED:
                this.draftIcon.setSelected(false);
                this.confirmedIcon.setSelected(true);
                this.closedIcon.setSelected(false);
                this.cancelledIcon.setSelected(false);
                break;
            case STATUS_CLOSED:
                this.draftIcon.setSelected(false);
                this.confirmedIcon.setSelected(false);
                this.closedIcon.setSelected(true);
                this.cancelledIcon.setSelected(false);
                break;
            case STATUS_CANCELLED:
                this.draftIcon.setSelected(false);
                this.confirmedIcon.setSelected(false);
                this.closedIcon.setSelected(false);
                this.cancelledIcon.setSelected(true);
                break;
        }
        loadGeneration++;
        // The lists are created lazily on the first start and cleared on later ones, so the same
        // list objects live for the whole fragment instance.
        if (allEvents == null) allEvents = new ArrayList<>();
        allEvents.clear();
        if (filteredEvents == null) filteredEvents = new ArrayList<>();
        filteredEvents.clear();
        if (adapter == null) adapter = new EventBeanAdapter(getContext(), false);
        Collections.sort(filteredEvents);
        adapter.setItems(filteredEvents);
        // Set on every call, because initViews has just looked listView up again and the new view
        // has no adapter yet.
        listView.setAdapter(adapter);

        loadLocalEvents();
        fetchRemoteEvents();
    }

    /**
     * Bound after refreshList, so no click or search callback can fire while the lists are still
     * being rebuilt.
     */
    private void bindListeners() {
        this.draftIcon.setOnClickListener(this);
        this.confirmedIcon.setOnClickListener(this);
        this.closedIcon.setOnClickListener(this);
        this.cancelledIcon.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        searchView.setOnQueryTextListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnMenuItemClickListener(this);
    }

    /**
     * Reads the cached invitation rows for SessionManager.userId. For each one it looks up the
     * cached event row in the table chosen by activityType, using the activity id as event id, and
     * builds one EventBean. The event's own fields are merged with the invitation's enrolment,
     * inviter, creation and approval fields. An invitation with an unrecognised type or no cached
     * event row adds nothing, and only the first matching event row is used.
     */
    public void loadLocalEvents() {
        List<CandidateUserBean> candidateUserBeans = CandidateUserBean.find(CandidateUserBean.class, "USER_ID = ?", String.valueOf(SessionManager.userId));
        for (int i = 0; i < candidateUserBeans.size(); i++) {
            EventBean eventBean = null;
            if (candidateUserBeans.get(i).getActivityType().equals("SMALLEVENT")) {
                List<SmallEvent> smallEvents = SmallEvent.find(SmallEvent.class, "EVENT_ID = ?", String.valueOf(candidateUserBeans.get(i).getActivityId()));
                if (smallEvents.size() > 0) {
                    eventBean = new EventBean();
                    eventBean.setActivityType(smallEvents.get(0).getActivityType());
                    eventBean.setId(smallEvents.get(0).getEventId());
                    eventBean.setAddress(smallEvents.get(0).getAddress());
                    eventBean.setName(smallEvents.get(0).getName());
                    eventBean.setStartTime(smallEvents.get(0).getStartTime());
                    eventBean.setEndTime(smallEvents.get(0).getEndTime());
                    eventBean.setStatus(smallEvents.get(0).getStatus());
                    eventBean.setStationeryUrl(smallEvents.get(0).getStationeryUrl());
                    eventBean.setEnrollType(smallEvents.get(0).getEnrollType());
                    eventBean.setEnrollStatus(candidateUserBeans.get(i).getEnrollStatus());
                    eventBean.setInviter(candidateUserBeans.get(i).getInviter());
                    eventBean.setCandidateUserId(candidateUserBeans.get(i).getCandidateUserId());
                    eventBean.setCreatedDate(candidateUserBeans.get(i).getCreatedDate());
                    eventBean.setApproveStatus(candidateUserBeans.get(i).getApproveStatus());
                    eventBean.setUpdate(candidateUserBeans.get(i).isHasUpdate());
                }
            } else if (candidateUserBeans.get(i).getActivityType().equals("EVENT")) {
                List<Event> events = Event.find(Event.class, "EVENT_ID = ?", String.valueOf(candidateUserBeans.get(i).getActivityId()));
                if (events.size() > 0) {
                    eventBean = new EventBean();
                    eventBean.setActivityType(events.get(0).getActivityType());
                    eventBean.setId(events.get(0).getEventId());
                    eventBean.setAddress(events.get(0).getAddress());
                    eventBean.setName(events.get(0).getName());
                    eventBean.setStartTime(events.get(0).getStartTime());
                    eventBean.setEndTime(events.get(0).getEndTime());
                    eventBean.setStatus(events.get(0).getStatus());
                    eventBean.setStationeryUrl(events.get(0).getStationeryUrl());
                    eventBean.setEnrollType(events.get(0).getEnrollType());
                    eventBean.setEnrollStatus(candidateUserBeans.get(i).getEnrollStatus());
                    eventBean.setInviter(candidateUserBeans.get(i).getInviter());
                    eventBean.setCandidateUserId(candidateUserBeans.get(i).getCandidateUserId());
                    eventBean.setCreatedDate(candidateUserBeans.get(i).getCreatedDate());
                    eventBean.setApproveStatus(candidateUserBeans.get(i).getApproveStatus());
                    eventBean.setUpdate(candidateUserBeans.get(i).isHasUpdate());
                }
            } else if (candidateUserBeans.get(i).getActivityType().equals("INDIVIDUALEVENT")) {
                List<IndividualEvent> individualEvents = IndividualEvent.find(IndividualEvent.class, "EVENT_ID = ?", String.valueOf(candidateUserBeans.get(i).getActivityId()));
                if (individualEvents.size() > 0) {
                    eventBean = new EventBean();
                    eventBean.setActivityType(individualEvents.get(0).getActivityType());
                    eventBean.setId(individualEvents.get(0).getEventId());
                    eventBean.setAddress(individualEvents.get(0).getAddress());
                    eventBean.setName(individualEvents.get(0).getName());
                    eventBean.setStartTime(individualEvents.get(0).getStartTime());
                    eventBean.setEndTime(individualEvents.get(0).getEndTime());
                    eventBean.setStatus(individualEvents.get(0).getStatus());
                    eventBean.setStationeryUrl(individualEvents.get(0).getStationeryUrl());
                    eventBean.setEnrollType(individualEvents.get(0).getEnrollType());
                    eventBean.setEnrollStatus(candidateUserBeans.get(i).getEnrollStatus());
                    eventBean.setInviter(candidateUserBeans.get(i).getInviter());
                    eventBean.setCandidateUserId(candidateUserBeans.get(i).getCandidateUserId());
                    eventBean.setCreatedDate(candidateUserBeans.get(i).getCreatedDate());
                    eventBean.setApproveStatus(candidateUserBeans.get(i).getApproveStatus());
                    eventBean.setUpdate(candidateUserBeans.get(i).isHasUpdate());
                }
            }
            if (eventBean != null) {
                allEvents.add(eventBean);
                // Applies the status filter inline. For example, with statusFilter CONFIRMED a
                // bean with status "CONFIRM" goes into both lists, while one with "DRAFT" goes
                // only into allEvents.
                if ((statusFilter == STATUS_DRAFT && "DRAFT".equals(eventBean.getStatus())) ||
                        (statusFilter == STATUS_CONFIRMED && "CONFIRM".equals(eventBean.getStatus())) ||
                        (statusFilter == STATUS_CLOSED && "CLOSED".equals(eventBean.getStatus())) ||
                        (statusFilter == STATUS_CANCELLED && "CANCEL".equals(eventBean.getStatus()))) {
                    filteredEvents.add(eventBean);
                }
            }
        }
        // Sorted by EventBean's own ordering and pushed once, after the whole loop, instead of
        // once for each row.
        Collections.sort(filteredEvents);
        adapter.setItems(filteredEvents);
    }

    /**
     * Sends a GET for the user's invitation list; a successful array goes to handleEventsResponse.
     * On error the spinner is stopped and the failure logged, and the list keeps whatever
     * loadLocalEvents put in it.
     */
    public void fetchRemoteEvents() {
        String url = ApiUrls.invitationsUrl;
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                handleEventsResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                Log.d("TAG", "onErrorResponse: " + (response == null));
                if (response != null && response.data != null) {
                    // The error response body is decoded with the platform default charset and
                    // logged together with the HTTP status code.
                    String headers = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + headers);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Built on each call, so the request carries whatever CSRF token SessionManager
                // holds when the request is sent, plus a fixed user agent and a JSON content type.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * The invitation list of the latest server response; its size is the number of detail
     * responses a load waits for before redrawing.
     */
    private List<CandidateUserBean> candidateUsers;

    /**
     * Replaces the local cache with the server's view. First, for each bean in allEvents, it
     * deletes the cached event row of that type and its invitation row. It then clears both lists,
     * bumps loadGeneration so any older detail responses are ignored, and resets pendingCount.
     * Each invitation in the array is saved and its detail requested. On an empty array no detail
     * request is made, and the list stays empty.
     */
    public void handleEventsResponse(JSONArray response) {
        Iterator<EventBean> iter = allEvents.iterator();
        while (iter.hasNext()) {
            EventBean bean = iter.next();
            if ("SMALLEVENT".equals(bean.getActivityType())) {
                SmallEvent.deleteAll(SmallEvent.class, "EVENT_ID = ?", String.valueOf(bean.getId()));
            } else if ("EVENT".equals(bean.getActivityType())) {
                Event.deleteAll(Event.class, "EVENT_ID = ?", String.valueOf(bean.getId()));
            } else if ("INDIVIDUALEVENT".equals(bean.getActivityType())) {
                IndividualEvent.deleteAll(IndividualEvent.class, "EVENT_ID = ?", String.valueOf(bean.getId()));
            }
            CandidateUserBean.deleteAll(CandidateUserBean.class, "CANDIDATE_USER_ID = ?", String.valueOf(bean.getCandidateUserId()));
        }
        allEvents.clear();
        filteredEvents.clear();
        adapter.setItems(filteredEvents);
        loadGeneration++;
        pendingCount = 0;

        // Saved in a field, because the detail callbacks compare pendingCount with this list's
        // size.
        candidateUsers = JsonUtils.fromJsonArrayToObjects(response, CandidateUserBean.class);
        for (int i = 0; i < candidateUsers.size(); i++) {
            List<CandidateUserBean> existList = CandidateUserBean.find(CandidateUserBean.class, "CANDIDATE_USER_ID = ?", String.valueOf(candidateUsers.get(i).getCandidateUserId()));
            // Carries over the local id of an existing row with the same candidate user id before
            // saving, so the saved invitation keeps that row's id.
            if (existList.size() > 0) {
                candidateUsers.get(i).setId(existList.get(0).getId());
            }
            candidateUsers.get(i).save();
            syncEventDetail(candidateUsers.get(i));
        }
        // Called as soon as the detail requests are queued, so the spinner stops before the
        // details, and the rows they fill in, arrive.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Captures loadGeneration when the request is made, so its callbacks can tell whether a newer
     * load has started since. It picks the detail URL template by activityType and formats it with
     * the activity id. If the type is none of the three known ones, no request is sent.
     */
    public void syncEventDetail(final CandidateUserBean candidate) {
        final int generation = loadGeneration;
        String eventUrl = null;
        if (candidate.getActivityType().equals("SMALLEVENT")) {
            eventUrl = String.format(ApiUrls.smallEventUrl, candidate.getActivityId());
        } else if (candidate.getActivityType().equals("EVENT")) {
            eventUrl = String.format(ApiUrls.eventUrl, candidate.getActivityId());
        } else if (candidate.getActivityType().equals("INDIVIDUALEVENT")) {
            eventUrl = String.format(ApiUrls.individualEventUrl, candidate.getActivityId());
        }
        if (eventUrl != null) {
            SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, eventUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("TAG", "response -> " + response.toString());
                    // Parses the detail into the entity class matching the invitation's type,
                    // keeps the local id of any cached row with the same event id, and saves it.
                    // It then builds a bean from the event fields plus the invitation's enrolment,
                    // inviter, creation and approval fields. The save happens before the
                    // generation check below, so even a stale response updates the cache.
                    EventBean eventBean = new EventBean();
                    if (candidate.getActivityType().equals("SMALLEVENT")) {
                        SmallEvent smallEvent = JsonUtils.fromJsonObject(response, SmallEvent.class);
                        List<SmallEvent> findList = SmallEvent.find(SmallEvent.class, "EVENT_ID = ?", String.valueOf(smallEvent.getEventId()));
                        if (findList.size() > 0) {
                            smallEvent.setId(findList.get(0).getId());
                        }
                        smallEvent.save();
                        eventBean.setActivityType(smallEvent.getActivityType());
                        eventBean.setId(smallEvent.getEventId());
                        eventBean.setAddress(smallEvent.getAddress());
                        eventBean.setName(smallEvent.getName());
                        eventBean.setStartTime(smallEvent.getStartTime());
                        eventBean.setEndTime(smallEvent.getEndTime());
                        eventBean.setStatus(smallEvent.getStatus());
                        eventBean.setEnrollType(smallEvent.getEnrollType());
                        eventBean.setEnrollStatus(candidate.getEnrollStatus());
                        eventBean.setInviter(candidate.getInviter());
                        eventBean.setStationeryUrl(smallEvent.getStationeryUrl());
                        eventBean.setCandidateUserId(candidate.getCandidateUserId());
                        eventBean.setCreatedDate(candidate.getCreatedDate());
                        eventBean.setApproveStatus(candidate.getApproveStatus());
                        eventBean.setUpdate(candidate.isHasUpdate());
                    } else if (candidate.getActivityType().equals("EVENT")) {
                        Event event = JsonUtils.fromJsonObject(response, Event.class);
                        List<Event> findList = Event.find(Event.class, "EVENT_ID = ?", String.valueOf(event.getEventId()));
                        if (findList.size() > 0) {
                            event.setId(findList.get(0).getId());
                        }
                        event.save();
                        eventBean.setActivityType(event.getActivityType());
                        eventBean.setId(event.getEventId());
                        eventBean.setAddress(event.getAddress());
                        eventBean.setName(event.getName());
                        eventBean.setStartTime(event.getStartTime());
                        eventBean.setEndTime(event.getEndTime());
                        eventBean.setStatus(event.getStatus());
                        eventBean.setEnrollType(event.getEnrollType());
                        eventBean.setEnrollStatus(candidate.getEnrollStatus());
                        eventBean.setInviter(candidate.getInviter());
                        eventBean.setStationeryUrl(event.getStationeryUrl());
                        eventBean.setCandidateUserId(candidate.getCandidateUserId());
                        eventBean.setCreatedDate(candidate.getCreatedDate());
                        eventBean.setApproveStatus(candidate.getApproveStatus());
                        eventBean.setUpdate(candidate.isHasUpdate());
                    } else if (candidate.getActivityType().equals("INDIVIDUALEVENT")) {
                        IndividualEvent individualEvent = JsonUtils.fromJsonObject(response, IndividualEvent.class);
                        List<IndividualEvent> findList = IndividualEvent.find(IndividualEvent.class, "EVENT_ID = ?", String.valueOf(individualEvent.getEventId()));
                        if (findList.size() > 0) {
                            individualEvent.setId(findList.get(0).getId());
                        }
                        individualEvent.save();
                        eventBean.setActivityType(individualEvent.getActivityType());
                        eventBean.setId(individualEvent.getEventId());
                        eventBean.setAddress(individualEvent.getAddress());
                        eventBean.setName(individualEvent.getName());
                        eventBean.setStartTime(individualEvent.getStartTime());
                        eventBean.setEndTime(individualEvent.getEndTime());
                        eventBean.setStatus(individualEvent.getStatus());
                        eventBean.setEnrollType(individualEvent.getEnrollType());
                        eventBean.setEnrollStatus(candidate.getEnrollStatus());
                        eventBean.setInviter(candidate.getInviter());
                        eventBean.setStationeryUrl(individualEvent.getStationeryUrl());
                        eventBean.setCandidateUserId(candidate.getCandidateUserId());
                        eventBean.setCreatedDate(candidate.getCreatedDate());
                        eventBean.setApproveStatus(candidate.getApproveStatus());
                        eventBean.setUpdate(candidate.isHasUpdate());
                    }
                    // The bean is added to allEvents unless a newer load has started, but it is
                    // shown only if it matches the filter that is active when the response arrives.
                    if (generation != loadGeneration) return;
                    allEvents.add(eventBean);
                    if ((statusFilter == STATUS_DRAFT && "DRAFT".equals(eventBean.getStatus())) ||
                            (statusFilter == STATUS_CONFIRMED && "CONFIRM".equals(eventBean.getStatus())) ||
                            (statusFilter == STATUS_CLOSED && "CLOSED".equals(eventBean.getStatus())) ||
                            (statusFilter == STATUS_CANCELLED && "CANCEL".equals(eventBean.getStatus()))) {
                        filteredEvents.add(eventBean);
                    }
                    // Refresh the list once every candidate's event detail has arrived
                    pendingCount++;
                    // Successful and failed detail responses of the current load both advance
                    // pendingCount. The list is re-sorted
                    // and pushed to the adapter only once the count equals the number of
                    // candidates. With 3 candidates, the third response triggers the refresh and
                    // resets the count to 0 for the next load.
                    if (pendingCount == candidateUsers.size()) {
                        Collections.sort(filteredEvents);
                        adapter.setItems(filteredEvents);
                        pendingCount = 0;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The response may arrive after the fragment is detached, so the short failure
                    // toast is shown only while a context exists.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "同步失败", Toast.LENGTH_SHORT).show();
                    }
                    // Because of short-circuit evaluation, a failure from an older load never
                    // touches pendingCount. A failure from the current load counts as finished, so
                    // the last response of the load still re-sorts and shows the list.
                    if (generation == loadGeneration && ++pendingCount == candidateUsers.size()) {
                        Collections.sort(filteredEvents);
                        adapter.setItems(filteredEvents);
                        pendingCount = 0;
                    }
                    Log.e("TAG", error.getMessage(), error);
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.data != null) {
                        String headers = new String(response.data);
                        Log.d("TAG", response.statusCode + ":" + headers);
                    }
                }
            }));
        }
    }

    /**
     * Counts finished detail responses for the current load. It is compared with
     * candidateUsers.size() and reset to 0 after each full refresh.
     */
    private int pendingCount;

    /**
     * Identifies the current load, so that detail responses from an earlier load are ignored.
     */
    private int loadGeneration;


    /**
     * Switches the status tab locally: it sets statusFilter, selects only the clicked icon,
     * rebuilds filteredEvents from allEvents by status string, sorts it and pushes it to the
     * adapter. For example, if allEvents holds statuses DRAFT, CLOSED and CLOSED, clicking the
     * closed icon shows two rows. No request is sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_draft_event:
                statusFilter = STATUS_DRAFT;
                this.draftIcon.setSelected(true);
                this.confirmedIcon.setSelected(false);
                this.closedIcon.setSelected(false);
                this.cancelledIcon.setSelected(false);
                filteredEvents.clear();
                for (EventBean bean : allEvents) {
                    // Uses the same status strings as the inline filters in loadLocalEvents and
                    // syncEventDetail, so a bean lands on the same tab whichever path built the
                    // list.
                    if (bean.getStatus().equals("DRAFT")) {
                        filteredEvents.add(bean);
                    }
                }
                Collections.sort(filteredEvents);
                adapter.setItems(filteredEvents);
                break;
            case R.id.iv_confirmed_event:
                statusFilter = STATUS_CONFIRMED;
                this.draftIcon.setSelected(false);
                this.confirmedIcon.setSelected(true);
                this.closedIcon.setSelected(false);
                this.cancelledIcon.setSelected(false);
                filteredEvents.clear();
                for (EventBean bean : allEvents) {
                    if (bean.getStatus().equals("CONFIRM")) {
                        filteredEvents.add(bean);
                    }
                }
                Collections.sort(filteredEvents);
                adapter.setItems(filteredEvents);
                break;
            case R.id.iv_closed_event:
                statusFilter = STATUS_CLOSED;
                this.draftIcon.setSelected(false);
                this.confirmedIcon.setSelected(false);
                this.closedIcon.setSelected(true);
                this.cancelledIcon.setSelected(false);
                filteredEvents.clear();
                for (EventBean bean : allEvents) {
                    if (bean.getStatus().equals("CLOSED")) {
                        filteredEvents.add(bean);
                    }
                }
                Collections.sort(filteredEvents);
                adapter.setItems(filteredEvents);
                break;
            case R.id.iv_cancelled_event:
                statusFilter = STATUS_CANCELLED;
                this.draftIcon.setSelected(false);
                this.confirmedIcon.setSelected(false);
                this.closedIcon.setSelected(false);
                this.cancelledIcon.setSelected(true);
                filteredEvents.clear();
                for (EventBean bean : allEvents) {
                    if (bean.getStatus().equals("CANCEL")) {
                        filteredEvents.add(bean);
                    }
                }
                Collections.sort(filteredEvents);
                adapter.setItems(filteredEvents);
                break;
        }

    }

    /**
     * Opens the detail activity for the clicked row. It passes type flag 1 and the bean the
     * adapter holds at that position, which is a search result when a query is active. Because
     * putExtra accepts only Serializable or Parcelable objects here, the item's type must be one
     * of them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getContext(), EventDetailActivity.class);
        intent.putExtra(Consts.eventTypeKey, 1);
        intent.putExtra(Consts.eventKey, adapter.getItem(position));
        // When the detail activity finishes, this fragment's onStart runs again and reloads the
        // whole list.
        startActivityForResult(intent, 1);
    }

    /**
     * Filters only the current tab's filteredEvents by case-sensitive substring match on name,
     * address or remark; a null remark is skipped, while name and address are read directly. The
     * result is a new list given to the adapter, and filteredEvents is unchanged, so a tab switch
     * or reload drops the search. An empty query matches every bean, which restores the full tab.
     * Returning true marks the submit as handled, so SearchView performs no default action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        List<EventBean> searchResults = new ArrayList<>();
        for (EventBean bean : filteredEvents) {
            if (bean.getName().contains(query) || bean.getAddress().contains(query) || (bean.getRemark() != null && bean.getRemark().contains(query))) {
                searchResults.add(bean);
            }
        }
        Collections.sort(searchResults);
        adapter.setItems(searchResults);
        return true;
    }

    /**
     * Runs the same filter as onQueryTextSubmit on every keystroke, so clearing the box brings
     * back all of the current tab.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        List<EventBean> searchResults = new ArrayList<>();
        for (EventBean bean : filteredEvents) {
            if (bean.getName().contains(newText) || bean.getAddress().contains(newText) || (bean.getRemark() != null && bean.getRemark().contains(newText))) {
                searchResults.add(bean);
            }
        }
        Collections.sort(searchResults);
        adapter.setItems(searchResults);
        return true;
    }

    /**
     * Only refetches from the server; loadGeneration is bumped later by handleEventsResponse.
     * Until then the current rows stay visible, and on failure the fetch's error listener stops
     * the spinner.
     */
    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        fetchRemoteEvents();
    }

    /**
     * Kept in a field so that both the cancel button and a successful delete can dismiss it; only
     * the most recently opened dialog is tracked.
     */
    private MaterialDialog dialog;

    /**
     * Index 0 is the delete item added by the menu creator in initViews. It opens a confirmation
     * dialog, and the position captured here is the row that is deleted on confirm.
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, final int index) {
        switch (index) {
            case 0:
                dialog = new MaterialDialog(getContext()).setMessage("删除该活动").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteEvent(position);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
        return true;
    }

    /**
     * Reads the bean from the adapter at the confirmed position and sends a DELETE to the
     * invitation URL built from its candidate user id. On success it deletes the cached invitation
     * row, drops the bean from allEvents, removes the row from the adapter at that same position
     * and closes the dialog. On failure it only logs, and the dialog stays open.
     */
    private void deleteEvent(final int position) {
        final EventBean item = adapter.getItem(position);
        // The URL is built from the candidate user id, not the event id, so only this user's
        // invitation to the event is targeted.
        String deleteEventUrl = String.format(ApiUrls.candidateUserUrl, item.getCandidateUserId());
        ApiRequest request = new ApiRequest(Request.Method.DELETE, deleteEventUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                CandidateUserBean.deleteAll(CandidateUserBean.class, "CANDIDATE_USER_ID = ?", String.valueOf(item.getCandidateUserId()));
                allEvents.remove(item);
                adapter.removeItem(position);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String headers = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + headers);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }
}
