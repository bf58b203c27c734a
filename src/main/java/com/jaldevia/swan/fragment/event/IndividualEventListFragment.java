/*
 * Lists the signed-in user's individual events in four status tabs (draft, confirmed, closed,
 * cancelled) and keeps them in step with the server. When the fragment starts, it finds its views,
 * shows the current tab from the local record store, and fires a GET for the user's events.
 * saveEvents replaces the stored events with the response, redraws the tab, and only then fetches
 * candidates for each event and the comment list, because both steps read the freshly saved events
 * to decide which ids belong to the user. selectedTab picks the status queried each time the list
 * is rebuilt, and events holds that tab's rows for the search filter. Swiping a row opens a
 * confirm dialog that sends a DELETE and removes the local rows only after the server succeeds.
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
import com.jaldevia.swan.adapter.EventListAdapter;
import com.jaldevia.swan.activity.CreateEventActivity;
import com.jaldevia.swan.activity.EventDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.Comment;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.utils.JsonUtils;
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

/**
 * One object serves as the refresh, click, search, row-click and swipe-menu listener;
 * bindListeners registers it on every view, so each callback below arrives here.
 */
public class IndividualEventListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Confirm dialog built in onMenuItemClick; the delete success callbacks dismiss it through
     * this field, so it must be set before any delete request is sent.
     */
    private MaterialDialog dialog;

    private SwipeMenuListView listView;
    private VerticalSwipeRefreshLayout refreshLayout;
    private EventListAdapter adapter;
    /**
     * Full row list of the current tab as last read from the local store; search filters this list
     * rather than what the adapter shows, so each query runs over the whole tab.
     */
    private List<IndividualEvent> events;
    private SearchView searchView;

    private ImageView draftIcon;
    private ImageView confirmedIcon;
    private ImageView closedIcon;
    private ImageView cancelledIcon;
    private ImageView createIcon;

    /**
     * The sizes of these lists are the targets the deletion counters are compared against in
     * deleteCandidateUser and deleteComment.
     */
    private List<CandidateUserBean> candidateUsers;
    private List<Comment> comments;
    /**
     * Counts local deletes that succeeded after a server DELETE; when a count reaches its list
     * size, the matching done flag is set.
     */
    private int deletedCandidateCount;
    private int deletedCommentCount;

    /**
     * 0..3 stand for DRAFT, CONFIRM, CLOSED and CANCEL in every status switch here; any other
     * value matches no case, so events keeps its previous contents.
     */
    private int selectedTab = 0;
    /**
     * Joins the two delete batches: whichever batch finishes second sees the other flag set,
     * rebuilds the list, and resets both flags and both counters.
     */
    private boolean candidatesDone = false;
    private boolean commentsDone = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the child views are looked up later in initView through
        // getView(), which returns this view once onCreateView has returned.
        return inflater.inflate(R.layout.fragment_short_message, null);
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment becomes visible, so views are looked up again, the
        // adapter is reattached, a fetch is sent and listeners are bound each time. The order
        // matters: initView fills the fields that initData and bindListeners use.
        super.onStart();
        initView();
        initData();
        bindListeners();
    }

    private void initView() {
        Log.d("TAG", "initView: InviteOthersFragment");
        draftIcon = (ImageView) getView().findViewById(R.id.iv_draft_event);
        confirmedIcon = (ImageView) getView().findViewById(R.id.iv_confirmed_event);
        closedIcon = (ImageView) getView().findViewById(R.id.iv_closed_event);
        cancelledIcon = (ImageView) getView().findViewById(R.id.iv_cancelled_event);
        createIcon = (ImageView) getView().findViewById(R.id.iv_create_event);

        searchView = (SearchView) getView().findViewById(R.id.searchView);
        // The inner text field of the SearchView is looked up by the support library id so its
        // text can be drawn white at 16 (TextView.setTextSize(float) takes sp).
        SearchView.SearchAutoComplete mEdit = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        mEdit.setTextColor(Color.WHITE);
        mEdit.setTextSize(16);

        refreshLayout = (VerticalSwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The pull distance is given in pixels; size 0 is SwipeRefreshLayout.LARGE.
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setSize(0);

        listView = (SwipeMenuListView) getView().findViewById(R.id.lv_content);
// step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row's menu holds exactly one item, so onMenuItemClick only ever receives index
            // 0, which is delete. The width of 200 is in pixels.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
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
        // set swipe direction
        listView.setSwipeDirection(1);
        // Restores the highlight from selectedTab, because onStart can run again after a tab
        // change and the icons are looked up afresh; this keeps the highlighted icon matched to
        // the status refreshEventList queries.
        switch (selectedTab){
            case 0:
                draftIcon.setSelected(true);
                confirmedIcon.setSelected(false);
                closedIcon.setSelected(false);
                cancelledIcon.setSelected(false);
                break;
            case 1:
                draftIcon.setSelected(false);
                confirmedIcon.setSelected(true);
                closedIcon.setSelected(false);
                cancelledIcon.setSelected(false);
                break;
            case 2:
                draftIcon.setSelected(false);
                confirmedIcon.setSelected(false);
                closedIcon.setSelected(true);
                cancelledIcon.setSelected(false);
                break;
            case 3:
                draftIcon.setSelected(false);
                confirmedIcon.setSelected(false);
                closedIcon.setSelected(false);
                cancelledIcon.setSelected(true);
                break;
        }

    }

    private void initData(){
        Log.d("TAG", "initData: InviteOthersFragment");
        // The adapter is created once and kept across onStart calls, so it outlives the views; it
        // is set on listView again because that view may have been replaced.
        if(adapter == null){
            adapter = new EventListAdapter(this);
        }
        listView.setAdapter(adapter);

        // Stored rows are shown at once, so the list is not empty while the network fetch in
        // loadEvents is pending.
        refreshEventList();

        loadEvents();
    }

    private void bindListeners(){
        draftIcon.setOnClickListener(this);
        confirmedIcon.setOnClickListener(this);
        closedIcon.setOnClickListener(this);
        cancelledIcon.setOnClickListener(this);
        createIcon.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        searchView.setOnQueryTextListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnMenuItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The create icon opens CreateEventActivity with request code 1. Each tab icon sets
        // selectedTab, highlights only its own icon and redraws the list from the local store
        // without any network call.
        switch (v.getId()){
            case R.id.iv_create_event:
                Intent intent = new Intent();
                intent.setClass(getContext(), CreateEventActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_draft_event:
                selectedTab = 0;
                draftIcon.setSelected(true);
                confirmedIcon.setSelected(false);
                closedIcon.setSelected(false);
                cancelledIcon.setSelected(false);
                refreshEventList();
                break;
            case R.id.iv_confirmed_event:
                selectedTab = 1;
                draftIcon.setSelected(false);
                confirmedIcon.setSelected(true);
                closedIcon.setSelected(false);
                cancelledIcon.setSelected(false);
                refreshEventList();
                break;
            case R.id.iv_closed_event:
                selectedTab = 2;
                draftIcon.setSelected(false);
                confirmedIcon.setSelected(false);
                closedIcon.setSelected(true);
                cancelledIcon.setSelected(false);
                refreshEventList();
                break;
            case R.id.iv_cancelled_event:
                selectedTab = 3;
                draftIcon.setSelected(false);
                confirmedIcon.setSelected(false);
                closedIcon.setSelected(false);
                cancelledIcon.setSelected(true);
                refreshEventList();
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        Log.d("TAG", "onQueryTextSubmit: ");

        // Case-sensitive substring match on name, address or remark; remark is null-checked, while
        // name and address are read directly. An empty query matches every event, because
        // contains("") is true, so clearing the box restores the whole tab.
        List<IndividualEvent> results = new ArrayList<>();
        for(IndividualEvent event: events){
            if(event.getName().contains(s) || event.getAddress().contains(s)
                    || (event.getRemark() != null && event.getRemark().contains(s))){
                results.add(event);
            }
        }
        // Sorted by IndividualEvent's natural order, the same order refreshEventList uses, so
        // filtering does not reorder rows.
        Collections.sort(results);
        adapter.setData(results);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Runs the same filter as onQueryTextSubmit on every keystroke, so the list narrows live.
        // Returning true marks the query as handled.
        Log.d("TAG", "onQueryTextChange: ");

        List<IndividualEvent> results = new ArrayList<>();
        for(IndividualEvent event: events){
            if(event.getName().contains(s) || event.getAddress().contains(s)
                    || (event.getRemark() != null && event.getRemark().contains(s))){
                results.add(event);
            }
        }
        Collections.sort(results);
        adapter.setData(results);

        return true;
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until saveEvents or an error listener turns it off.
        refreshLayout.setRefreshing(true);
        loadEvents();
    }

    public void refreshEventList(){
        switch (selectedTab){
            case 0:
                // Each tab queries the store with a fixed status literal and the owner id from
                // SessionManager.userId, turned into a string to bind the placeholder.
                events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'DRAFT' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                break;
            case 1:
                events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CONFIRM' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                break;
            case 2:
                events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CLOSED' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                break;
            case 3:
                events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CANCEL' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                break;
        }

        // Sorts the query result in place before handing it to the adapter, matching the order
        // used by search.
        Collections.sort(events);
        adapter.setData(events);
    }

    public void loadEvents() {
        // GET for all of the user's events. With Volley's default delivery the listener runs on
        // the main thread, which lets saveEvents touch the adapter and the refresh layout
        // directly.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                ApiUrls.individualEventsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                Log.d("TAG", "onResponse: Thread.currentThread().getName() = " + Thread.currentThread().getName());
                saveEvents(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner, then logs the status and body only when the server answered;
                // networkResponse is null when no HTTP response arrived, such as on a timeout.
                refreshLayout.setRefreshing(false);
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse errorRes = error.networkResponse;
                if (errorRes != null && errorRes.data != null) {
                    String responseBody = new String(errorRes.data);
                    Log.d("TAG", errorRes.statusCode + ":" + responseBody);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };
        SessionManager.getInstance().getRequestQueue().add(request);
    }

    public void saveEvents(JSONArray array){
        // Replaces rather than merges: every stored event of this owner is deleted first, so an
        // event missing from the response disappears locally.
        List<IndividualEvent> existEvents = IndividualEvent.find(IndividualEvent.class, "OWNER_ID = ?", String.valueOf(SessionManager.userId));
        for(IndividualEvent event: existEvents){
            event.delete();
        }
        List<IndividualEvent> eventList = JsonUtils.fromJsonArrayToObjects(array, IndividualEvent.class);
        for(IndividualEvent event: eventList){
            // The loop above already removed this owner's rows, so a match here is a row with the
            // same EVENT_ID stored under some other owner id; copying its id makes save()
            // overwrite that row instead of adding a second one.
            List<IndividualEvent> individualEvents = IndividualEvent.find(IndividualEvent.class, "EVENT_ID = ?", String.valueOf(event.getEventId()));
            if(individualEvents.size() > 0){
                event.setId(individualEvents.get(0).getId());
            }
            event.save();
        }

        // The current tab is queried again after the writes, so the list shows the server's data
        // with the tab's status filter applied.
        switch (selectedTab){
            case 0:
                events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'DRAFT' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                break;
            case 1:
                events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CONFIRM' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                break;
            case 2:
                events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CLOSED' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                break;
            case 3:
                events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CANCEL' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                break;
        }

        Collections.sort(events);
        adapter.setData(events);

        refreshLayout.setRefreshing(false);
        // Both follow-up fetches run after the events are saved, because each one reads this
        // owner's stored events to find the event ids it works on.
        loadCandidates();
        loadComments();
    }

    private void loadCandidates(){
        // Sends one GET per stored event, with the event id formatted into the URL template. For
        // three events, three requests are queued; they complete in any order and each response
        // replaces only its own event's candidates.
        List<IndividualEvent> events = IndividualEvent.find(IndividualEvent.class, "OWNER_ID = ?", String.valueOf(SessionManager.userId));
        for(final IndividualEvent event: events){
            String url = String.format(ApiUrls.individualEventCandidatesUrl, event.getEventId());
            JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                    url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d("TAG", "response -> " + response.toString());
                    // The captured final event tells this callback which event's candidate rows to
                    // replace.
                    saveCandidates(response, event.getEventId());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors turn the spinner off, even though saveEvents has already done so
                    // before this request was sent.
                    refreshLayout.setRefreshing(false);
                    Log.e("TAG", error.getMessage(), error);
                    NetworkResponse errorRes = error.networkResponse;
                    if (errorRes != null && errorRes.data != null) {
                        String responseBody = new String(errorRes.data);
                        Log.d("TAG", errorRes.statusCode + ":" + responseBody);
                    }
                }
            }){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    headers.put("User-agent", "Android-Swan");
                    headers.put("Content-Type", "application/json");

                    return headers;
                }
            };
            SessionManager.getInstance().getRequestQueue().add(request);
        }
    }

    private void loadComments(){
        // One GET returns comments for all activities; saveComments keeps only those that belong
        // to this user's individual events.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                ApiUrls.commentsUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                saveComments(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse errorRes = error.networkResponse;
                if (errorRes != null && errorRes.data != null) {
                    String responseBody = new String(errorRes.data);
                    Log.d("TAG", errorRes.statusCode + ":" + responseBody);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };
        SessionManager.getInstance().getRequestQueue().add(request);
    }

    public void saveComments(JSONArray array){
        // Clears the stored INDIVIDUALEVENT comments of every owned event, then saves only
        // incoming comments of that type whose activity id equals an owned event id. Example: with
        // events 5 and 9 owned, comments for event 5, event 12 and another activity type arrive;
        // only the one for event 5 is saved.
        List<IndividualEvent> events = IndividualEvent.find(IndividualEvent.class, "OWNER_ID = ?", String.valueOf(SessionManager.userId));
        for(IndividualEvent event: events){
            Comment.deleteAll(Comment.class, "ACTIVITY_TYPE = 'INDIVIDUALEVENT' AND ACTIVITY_ID = ?", event.getEventId().toString());
        }
        List<Comment> comments = JsonUtils.fromJsonArrayToObjects(array, Comment.class);
        for(Comment comment: comments){
            for(IndividualEvent event: events){
                // equals compares the two ids by value, and break stops the scan after the first
                // matching event, so each comment is saved at most once.
                if(comment.getActivityType().equals("INDIVIDUALEVENT") && comment.getActivityId().equals(event.getEventId())){
                    // Reuses the row id of a stored comment with the same COMMENT_ID, so save()
                    // updates that row instead of inserting a duplicate.
                    List<Comment> oldComments = Comment.find(Comment.class, "COMMENT_ID = ?", String.valueOf(comment.getCommentId()));
                    if(oldComments.size() > 0){
                        comment.setId(oldComments.get(0).getId());
                    }
                    comment.save();
                    break;
                }
            }
        }
    }

    /**
     * Replaces one event's candidates: stored rows with this event id and type INDIVIDUALEVENT are
     * deleted, then each incoming candidate is saved. The lookup below matches on
     * CANDIDATE_USER_ID alone, so a row with that id stored under another event is overwritten.
     */
    private void saveCandidates(JSONArray array, Integer eventId) {
        List<CandidateUserBean> oldList = CandidateUserBean.find(CandidateUserBean.class, "ACTIVITY_ID = ? AND ACTIVITY_TYPE = 'INDIVIDUALEVENT'", String.valueOf(eventId));
        for (CandidateUserBean oldUser : oldList) {
            oldUser.delete();
        }
        List<CandidateUserBean> candidateUsers = JsonUtils.fromJsonArrayToObjects(array, CandidateUserBean.class);
        for (CandidateUserBean candidates : candidateUsers) {
            List<CandidateUserBean> list = CandidateUserBean.find(CandidateUserBean.class, "CANDIDATE_USER_ID = ?", String.valueOf(candidates.getCandidateUserId()));
            if (list.size() > 0) {
                candidates.setId(list.get(0).getId());
            }
            candidates.save();
        }
    }

    /**
     * The server is asked first; local rows change only in the success callback and only if
     * event.delete() reports success. The event's candidates and comments are then removed, the
     * tab is queried again and the dialog closes. On error nothing changes locally and the dialog
     * stays open.
     */
    private void deleteEvent(final IndividualEvent event){
        String url = String.format(ApiUrls.individualEventUrl, event.getEventId());
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                if(event.delete()){
                    CandidateUserBean.deleteAll(CandidateUserBean.class, "ACTIVITY_ID = ? AND ACTIVITY_TYPE = 'INDIVIDUALEVENT'", String.valueOf(event.getEventId()));
                    Comment.deleteAll(Comment.class, "ACTIVITY_ID = ? AND ACTIVITY_TYPE = 'INDIVIDUALEVENT'", String.valueOf(event.getEventId()));
                    switch (selectedTab){
                        case 0:
                            events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'DRAFT' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                            break;
                        case 1:
                            events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CONFIRM' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                            break;
                        case 2:
                            events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CLOSED' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                            break;
                        case 3:
                            events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CANCEL' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                            break;
                    }
                    Collections.sort(events);
                    adapter.setData(events);
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse errorRes = error.networkResponse;
                if (errorRes != null && errorRes.data != null) {
                    String responseBody = new String(errorRes.data);
                    Log.d("TAG", errorRes.statusCode + ":" + responseBody);
                }
            }
        });
        // The request is queued through SessionManager's static addToRequestQueue, not the
        // getInstance().getRequestQueue() path used by the GET requests.
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Sends the DELETE for one comment of a batch; the list is rebuilt only after the whole
     * comment batch and the whole candidate batch have succeeded. Example: with 3 comments and 2
     * candidates, the third comment's success sets commentsDone; the second candidate's success
     * then finds commentsDone set, rebuilds the list and resets the state.
     */
    private void deleteComment(final Comment comment){
        String url = String.format(ApiUrls.commentUrl, comment.getCommentId());
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                if(comment.delete()){
                    deletedCommentCount++;
                    // Compared against comments.size(), so the comments field must hold the batch
                    // being deleted before any response arrives. A failed request never increments
                    // the count, so the batch then never counts as done.
                    if(deletedCommentCount == comments.size()){
                        commentsDone = true;
                        if(candidatesDone){
                            switch (selectedTab){
                                case 0:
                                    events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'DRAFT' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                                    break;
                                case 1:
                                    events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CONFIRM' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                                    break;
                                case 2:
                                    events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CLOSED' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                                    break;
                                case 3:
                                    events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CANCEL' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                                    break;
                            }
                            Collections.sort(events);
                            adapter.setData(events);
                            dialog.dismiss();

                            // Resetting here lets the next batch start counting from zero with
                            // both flags cleared.
                            candidatesDone = false;
                            commentsDone = false;
                            deletedCandidateCount = 0;
                            deletedCommentCount = 0;
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse errorRes = error.networkResponse;
                if (errorRes != null && errorRes.data != null) {
                    String responseBody = new String(errorRes.data);
                    Log.d("TAG", errorRes.statusCode + ":" + responseBody);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    private void deleteCandidateUser(final CandidateUserBean candidateUser){
        // Mirror of deleteComment for candidates: the candidate id is formatted into the URL, and
        // a successful local delete advances deletedCandidateCount.
        String url = String.format(ApiUrls.candidateUserUrl, candidateUser.getCandidateUserId());
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                if(candidateUser.delete()){
                    deletedCandidateCount++;
                    // When this is the last candidate and the comment batch has already finished,
                    // this callback does the rebuild; otherwise it only sets candidatesDone and
                    // leaves the rebuild to the comment side.
                    if(deletedCandidateCount == candidateUsers.size()){
                        candidatesDone = true;
                        if(commentsDone){
                            switch (selectedTab){
                                case 0:
                                    events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'DRAFT' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                                    break;
                                case 1:
                                    events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CONFIRM' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                                    break;
                                case 2:
                                    events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CLOSED' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                                    break;
                                case 3:
                                    events = IndividualEvent.find(IndividualEvent.class, "STATUS = 'CANCEL' AND OWNER_ID = ?", String.valueOf(SessionManager.userId));
                                    break;
                            }
                            Collections.sort(events);
                            adapter.setData(events);
                            dialog.dismiss();

                            candidatesDone = false;
                            commentsDone = false;
                            deletedCandidateCount = 0;
                            deletedCommentCount = 0;
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse errorRes = error.networkResponse;
                if (errorRes != null && errorRes.data != null) {
                    String responseBody = new String(errorRes.data);
                    Log.d("TAG", errorRes.statusCode + ":" + responseBody);
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The item is taken from the adapter's current data, which may be a search result, so the
        // event deleted is the row that was swiped even while filtering.
        final IndividualEvent event = adapter.getItem(position);
        switch (index) {
            case 0:
                // delete
                dialog = new MaterialDialog(getContext())
                        .setMessage("删除该活动")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteEvent(event);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;
        }
        // false : close the menu; true : not close the menu
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with event type 0 and the tapped event from the adapter's
        // current data; putExtra with an object requires IndividualEvent to be Serializable or
        // Parcelable. Request code 1 is the same as the create screen's.
        Intent intent = new Intent();
        intent.setClass(getContext(), EventDetailActivity.class);
        intent.putExtra(Consts.eventTypeKey, 0);
        intent.putExtra(Consts.eventKey, adapter.getItem(position));
        startActivityForResult(intent, 1);
    }
}
