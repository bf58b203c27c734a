/*
 * Receives one event through the intent, builds four fragments that share a single argument
 * bundle, and swaps them into fl_event_detail_content as the tab images are tapped. currentTab is
 * the shared state: it decides which tab is marked and which fragment is shown, both on first
 * layout and whenever setupFragments runs again. The extras must be read before initViews and
 * setupFragments, since both branch on eventType and use the event object. An edit that returns
 * result 1022 reloads the IndividualEvent and rebuilds the fragments.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.EventBean;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.fragment.event.EventCandidateFragment;
import com.jaldevia.swan.fragment.event.EventCommentFragment;
import com.jaldevia.swan.fragment.event.EventDetailFragment;
import com.jaldevia.swan.fragment.event.EventPreviewFragment;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * Shows one event in four tabs (preview, detail, candidate, comment). Consts.eventTypeKey chooses the kind:
 * 0 reads an IndividualEvent, 1 reads an EventBean plus the session flag; any other value leaves
 * both null.
 */
public class EventDetailActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TitleLayout titleLayout;
    private ImageView previewTab;
    private ImageView detailTab;
    private ImageView candidateTab;
    private ImageView commentTab;
    private ImageView editButton;
    private ImageView sessionButton;

    private EventBean eventBean;
    private IndividualEvent individualEvent;
    private int eventType;
    private boolean sessionEnabled;

    private EventPreviewFragment previewFragment;
    private EventDetailFragment detailFragment;
    private EventCandidateFragment candidateFragment;
    private EventCommentFragment commentFragment;

    /**
     * Tab indices stored in currentTab. Preview is 0, so a new activity, whose int field starts at
     * 0, opens on the preview tab.
     */
    private final int TAB_PREVIEW = 0;
    private final int TAB_DETAIL = 1;
    private final int TAB_CANDIDATE = 2;
    private final int TAB_COMMENT = 3;

    /**
     * Kept across setupFragments calls, so rebuilding after an edit shows the tab that was already
     * open.
     */
    private int currentTab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        //接收传送过来的数据
        eventType = getIntent().getIntExtra(Consts.eventTypeKey, 0);
        // A missing extra defaults eventType to 0, so this branch also runs when no kind is given.
        if (eventType == 0) {
            individualEvent = (IndividualEvent)getIntent().getSerializableExtra(Consts.eventKey);
        } else if (eventType == 1) {
            eventBean = (EventBean)getIntent().getSerializableExtra(Consts.eventKey);
            // Read only for kind 1 and passed on unchanged to SessionListActivity.
            sessionEnabled = getIntent().getBooleanExtra(Consts.courseEventKey, false);
        }

        initViews();
        setupFragments();
        bindListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout)findViewById(R.id.event_detail_title_layout);
        backButton = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        titleText = (TextView) titleLayout.findViewById(R.id.tv_title_mid);
        previewTab = (ImageView) findViewById(R.id.iv_preview);
        detailTab = (ImageView) findViewById(R.id.iv_detail);
        candidateTab = (ImageView) findViewById(R.id.iv_candidate);
        commentTab = (ImageView) findViewById(R.id.iv_comment);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        sessionButton = (ImageView) findViewById(R.id.iv_session);

        // For kind 1, edit and candidate are hidden, and session is made visible only when the
        // bean's activity type is exactly "EVENT"; otherwise the session button keeps the
        // visibility set in the layout.
        if (eventType == 1) {
            editButton.setVisibility(View.GONE);
            candidateTab.setVisibility(View.GONE);  // stop showing candidate tab
            // Reads the bean from the intent again rather than from the eventBean field; both come
            // from the same extra.
            String activityType = ((EventBean)(getIntent().getSerializableExtra(Consts.eventKey)))
                    .getActivityType();
            if (activityType.equals("EVENT")) {
                sessionButton.setVisibility(View.VISIBLE);
            }
        } else if (eventType == 0) {
            sessionButton.setVisibility(View.GONE);
            // Editing is offered only for drafts. A null status also hides the button, because the
            // literal sits on the left of equals.
            if (!"DRAFT".equals(individualEvent.getStatus())) {
                editButton.setVisibility(View.GONE);
            }
        }

        // Marks exactly one tab image as selected to match currentTab; on first creation that is
        // always preview.
        switch (currentTab) {
            case TAB_PREVIEW:
                previewTab.setSelected(true);
                detailTab.setSelected(false);
                candidateTab.setSelected(false);
                commentTab.setSelected(false);
                break;
            case TAB_DETAIL:
                previewTab.setSelected(false);
                detailTab.setSelected(true);
                candidateTab.setSelected(false);
                commentTab.setSelected(false);
                break;
            case TAB_CANDIDATE:
                previewTab.setSelected(false);
                detailTab.setSelected(false);
                candidateTab.setSelected(true);
                commentTab.setSelected(false);
                break;
            case TAB_COMMENT:
                previewTab.setSelected(false);
                detailTab.setSelected(false);
                candidateTab.setSelected(false);
                commentTab.setSelected(true);
                break;
        }
    }

    private void setupFragments() {
        // One bundle is shared by all four fragments, so they all see the same event kind and
        // object. If eventType is neither 0 nor 1, the bundle stays empty and the title is not
        // set.
        Bundle bundle = new Bundle();
        if (eventType == 0) {
            titleText.setText(individualEvent.getName());
            bundle.putInt(Consts.eventTypeKey, 0);
            bundle.putSerializable(Consts.eventKey, individualEvent);
        } else if (eventType == 1) {
            titleText.setText(eventBean.getName());
            bundle.putInt(Consts.eventTypeKey, 1);
            bundle.putSerializable(Consts.eventKey, eventBean);
            // Runs on every setupFragments call, including the one after an edit, until a
            // successful response clears the flag.
            if (eventBean.isUpdate()) {
                requestCandidateUpdate();
            }
        }
        previewFragment = new EventPreviewFragment();
        previewFragment.setArguments(bundle);
        detailFragment = new EventDetailFragment();
        detailFragment.setArguments(bundle);
        candidateFragment = new EventCandidateFragment();
        candidateFragment.setArguments(bundle);
        commentFragment = new EventCommentFragment();
        commentFragment.setArguments(bundle);
        // Fresh fragment instances replace whatever is shown, which is how an edited event reaches
        // the tabs after onActivityResult.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (currentTab) {
            case TAB_PREVIEW:
                fragmentTransaction.replace(R.id.fl_event_detail_content, previewFragment).commit();
                break;
            case TAB_DETAIL:
                fragmentTransaction.replace(R.id.fl_event_detail_content, detailFragment).commit();
                break;
            case TAB_CANDIDATE:
                fragmentTransaction.replace(R.id.fl_event_detail_content, candidateFragment).commit();
                break;
            case TAB_COMMENT:
                fragmentTransaction.replace(R.id.fl_event_detail_content, commentFragment).commit();
                break;
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        previewTab.setOnClickListener(this);
        detailTab.setOnClickListener(this);
        candidateTab.setOnClickListener(this);
        commentTab.setOnClickListener(this);
        editButton.setOnClickListener(this);
        sessionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun for every click, but only the four tab cases commit it.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Back reports RESULT_OK with no data.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.iv_preview:
                fragmentTransaction.replace(R.id.fl_event_detail_content, previewFragment).commit();
                currentTab = TAB_PREVIEW;
                previewTab.setSelected(true);
                detailTab.setSelected(false);
                candidateTab.setSelected(false);
                commentTab.setSelected(false);
                break;
            case R.id.iv_detail:
                fragmentTransaction.replace(R.id.fl_event_detail_content, detailFragment).commit();
                currentTab = TAB_DETAIL;
                previewTab.setSelected(false);
                detailTab.setSelected(true);
                candidateTab.setSelected(false);
                commentTab.setSelected(false);
                break;
            case R.id.iv_candidate:
                fragmentTransaction.replace(R.id.fl_event_detail_content, candidateFragment).commit();
                currentTab = TAB_CANDIDATE;
                previewTab.setSelected(false);
                detailTab.setSelected(false);
                candidateTab.setSelected(true);
                commentTab.setSelected(false);
                break;
            case R.id.iv_comment:
                fragmentTransaction.replace(R.id.fl_event_detail_content, commentFragment).commit();
                currentTab = TAB_COMMENT;
                previewTab.setSelected(false);
                detailTab.setSelected(false);
                candidateTab.setSelected(false);
                commentTab.setSelected(true);
                break;
            // Sends the current IndividualEvent to CreateEventActivity; the edited event comes
            // back through onActivityResult when the result code is 1022.
            case R.id.iv_edit:
                Intent intent = new Intent();
                intent.setClass(EventDetailActivity.this, CreateEventActivity.class);
                intent.putExtra(Consts.eventKey, individualEvent);
                startActivityForResult(intent,1);
                break;
            case R.id.iv_session:
                Intent sessionIntent = new Intent();
                sessionIntent.setClass(EventDetailActivity.this, SessionListActivity.class);
                sessionIntent.putExtra(Consts.eventKey, eventBean);
                sessionIntent.putExtra(Consts.courseEventKey, sessionEnabled);
                // Shares request code 1 with edit, so onActivityResult can tell the two results
                // apart only by their result code.
                startActivityForResult(sessionIntent,1);
                break;
        }

    }

    private void requestCandidateUpdate() {
        // The URL comes from a format string with the candidate user id as its only argument; the
        // PUT is queued and answered asynchronously.
        String url = String.format(ApiUrls.readInvitationUrl, eventBean.getCandidateUserId());
        ApiRequest readRequest = new ApiRequest(Request.Method.PUT, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Looks up the locally stored candidate record by id and clears hasUpdate
                        // on the first match; with no match, storage is left untouched. The bean's
                        // flag is cleared either way, so later setupFragments calls do not send
                        // the request again.
                        List<CandidateUserBean> candidateUsers = CandidateUserBean.find(
                                CandidateUserBean.class, "CANDIDATE_USER_ID = ?",
                                String.valueOf(eventBean.getCandidateUserId()));
                        if (candidateUsers.size() > 0) {
                            candidateUsers.get(0).setHasUpdate(false);
                            candidateUsers.get(0).update();
                        }
                        eventBean.setUpdate(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only logs. eventBean keeps its update flag, so the next setupFragments
                // call sends the request again.
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse networkResponse = error.networkResponse;
                // The body is logged as text only when the error carries a network response with
                // data.
                if (networkResponse != null && networkResponse.data != null) {
                    String jsonError = new String(networkResponse.data);
                    Log.d("TAG", networkResponse.statusCode + ":" + jsonError);
                }
            }
        });
        SessionManager.addToRequestQueue(readRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult: EventDetailActivity");
        // Only a result of 1022 under request code 1 reloads the event from the returned intent;
        // setupFragments then rebuilds all four fragments and resets the title.
        if (requestCode == 1) {
            if (resultCode == 1022) {
                individualEvent = (IndividualEvent) data.getSerializableExtra(Consts.eventKey);
                setupFragments();
            }
        }

    }

}
