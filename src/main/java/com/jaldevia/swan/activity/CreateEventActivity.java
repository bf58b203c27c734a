/*
 * Builds a form for one individual event and saves it to the server. When the launching intent
 * carries an IndividualEvent under Consts.eventKey, the form is filled from it and saved with
 * method 2; otherwise a blank event with a default half-hour slot is built and saved with method
 * 1. The views plus the startDate, endDate, stationeryUrl and candidates fields hold the user's
 * input, and fillEventFromForm copies them into the shared event object just before a preview or a
 * save. A save runs validateInput, then an ApiRequest on SessionManager's queue. For a new event,
 * the response then triggers one candidate POST per chosen contact, and the screen finishes with
 * result code 1022 and the saved event.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.UserContactListActivity;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.IndividualEvent;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.ConfirmDialog;
import com.jaldevia.swan.view.OppRelatedItemView;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles clicks for every interactive view itself; setListeners routes each clickable view to
 * onClick, which dispatches on the view id.
 */
public class CreateEventActivity extends Activity implements View.OnClickListener {
    private ImageView iv_title_left;
    private ImageView iv_event_select_candidate;
    private TextView tv_event_start_time_top;
    private TextView tv_event_start_time_bottom;
    private TextView tv_event_end_time_top;
    private TextView tv_event_end_time_bottom;
    private TextView tv_title_mid;
    private TextView tv_event_type;
    private TextView tv_add_stationery;
    private TextView tv_preview;
    private TextView tv_save_draft;
    private TextView tv_save_confirm;
    private EditText et_event_name;
    private EditText et_event_address;
    private EditText et_event_explain;
    private LinearLayout ll_event_candidate_container;
    private LinearLayout ll_event_candidate;
    private LinearLayout ll_event_start_time;
    private LinearLayout ll_event_end_time;
    private NetworkImageView niv_stationery;
    private TitleLayout event_edit_title_layout;
    /**
     * Holds the event being edited or created; handleSaveResponse replaces it with the object
     * parsed from the server response, so it is not always the instance passed in.
     */
    private IndividualEvent event;
    /**
     * Chooses between method 1 and method 2 in requestSaveEvent and decides whether candidates are
     * saved after the event; it is set once in initData.
     */
    private boolean isCreating;
    /**
     * Starts null and is set by initDefaultTime, fillEventData or the time picker; validateInput
     * rejects a save while either date is still null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Stays null until a stationery is loaded or picked; the preview button is enabled only while
     * it is non-null and non-empty.
     */
    private String stationeryUrl;

    /**
     * Contacts chosen as invitees, with no two sharing a contactId; it is created only in create
     * mode, where the candidate section is visible.
     */
    private List<FullUserContactBean> candidates;
    /**
     * Counts successful candidate saves for the current batch and is reset to zero when it reaches
     * candidates.size().
     */
    private int pendingCandidateCount;

    /**
     * Reads the optional event extra before initViews, because initData branches on it and writes
     * into the views that initViews looks up; listeners are attached last, after the views hold
     * their starting values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_individual_event);
        event = (IndividualEvent) getIntent().getSerializableExtra(Consts.eventKey);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        event_edit_title_layout = (TitleLayout) findViewById(R.id.event_edit_title_layout);
        iv_title_left = (ImageView) event_edit_title_layout.findViewById(R.id.iv_title_left);
        tv_title_mid = (TextView) event_edit_title_layout.findViewById(R.id.tv_title_mid);
        et_event_name = (EditText) findViewById(R.id.et_event_name);
        ll_event_start_time = (LinearLayout) findViewById(R.id.ll_event_start_time);
        tv_event_start_time_top = (TextView) findViewById(R.id.tv_event_start_time_top);
        tv_event_start_time_bottom = (TextView) findViewById(R.id.tv_event_start_time_bottom);
        ll_event_end_time = (LinearLayout) findViewById(R.id.ll_event_end_time);
        tv_event_end_time_top = (TextView) findViewById(R.id.tv_event_end_time_top);
        tv_event_end_time_bottom = (TextView) findViewById(R.id.tv_event_end_time_bottom);
        et_event_address = (EditText) findViewById(R.id.et_event_address);
        tv_event_type = (TextView) findViewById(R.id.tv_event_type);
        iv_event_select_candidate = (ImageView) findViewById(R.id.iv_event_select_candidate);
        et_event_explain = (EditText) findViewById(R.id.et_event_explain);
        ll_event_candidate_container = (LinearLayout) findViewById(R.id.ll_event_candidate_container);
        ll_event_candidate = (LinearLayout) findViewById(R.id.ll_event_candidate);
        niv_stationery = (NetworkImageView) findViewById(R.id.niv_stationery);
        tv_add_stationery = (TextView) findViewById(R.id.tv_add_stationery);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
        tv_save_draft = (TextView) findViewById(R.id.tv_save_draft);
        tv_save_confirm = (TextView) findViewById(R.id.tv_save_confirm);
    }

    /**
     * Chooses the mode from whether an event was passed in. Edit mode hides the candidate section
     * and fills the form; create mode makes an empty event and candidate list and sets the default
     * times.
     */
    private void initData() {
        if(event != null) {
            isCreating = false;
            tv_title_mid.setText("编辑活动");
            Log.d("TAG", "initData: " + event.getId());
            ll_event_candidate.setVisibility(View.GONE);
            fillEventData();
        } else {
            isCreating = true;
            tv_title_mid.setText("创建新活动");
            event = new IndividualEvent();
            candidates = new ArrayList<>();
            initDefaultTime();
        }
        // Runs after both branches so that, in edit mode, a stationery URL loaded by fillEventData
        // enables the preview button; in create mode the URL is still null and the preview stays
        // disabled.
        if(stationeryUrl != null && stationeryUrl.length() > 0 )
            tv_preview.setEnabled(true);
        else
            tv_preview.setEnabled(false);
    }

    private void setListeners() {
        iv_title_left.setOnClickListener(this);
        tv_event_type.setOnClickListener(this);
        ll_event_start_time.setOnClickListener(this);
        ll_event_end_time.setOnClickListener(this);
        iv_event_select_candidate.setOnClickListener(this);
        tv_add_stationery.setOnClickListener(this);
        tv_preview.setOnClickListener(this);
        tv_save_draft.setOnClickListener(this);
        tv_save_confirm.setOnClickListener(this);
    }

    /**
     * Both the contact picker and the stationery picker use request code 1, so onActivityResult
     * tells their results apart by result code.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Leaves without saving, but still reports RESULT_OK to the caller.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_event_type:
                showOptionDialog(getResources().getStringArray(R.array.event_type), tv_event_type);
                break;
            case R.id.iv_event_select_candidate:
                Intent candidateSelectIntent = new Intent();
                candidateSelectIntent.setClass(this, UserContactListActivity.class);
                startActivityForResult(candidateSelectIntent, 1);
                break;
            case R.id.ll_event_start_time:
                showTimePicker(0);
                break;
            case R.id.ll_event_end_time:
                showTimePicker(1);
                break;
            case R.id.tv_add_stationery:
                Intent stationerySelect = new Intent();
                stationerySelect.setClass(this, SelectStationeryActivity.class);
                startActivityForResult(stationerySelect, 1);
                break;
            case R.id.tv_preview:
                Intent previewIntent = new Intent();
                previewIntent.setClass(this, EventPreviewActivity.class);
                // Copies the current form into event with an empty status before it is attached,
                // so the preview shows unsaved edits; the shared event keeps that empty status
                // until the next save overwrites it.
                fillEventFromForm("");
                previewIntent.putExtra(Consts.eventKey, event);
                startActivity(previewIntent);
                break;
            case R.id.tv_save_draft:
                // The status string decides how strict validateInput is: only CONFIRM also
                // requires an address.
                submitEvent("DRAFT");
                break;
            case R.id.tv_save_confirm:
                submitEvent("CONFIRM");
                break;
        }
    }

    /**
     * Sets the slot from now to now plus 30 minutes. That gap equals 1,800,000 ms, which exactly
     * meets the half-hour minimum in validateInput, so an untouched default slot passes that
     * check.
     */
    private void initDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        tv_event_start_time_top.setText(DateFormats.DateFormatter.format(startDate));
        tv_event_start_time_bottom.setText(DateFormats.timeFormatter.format(startDate));
        calendar.add(Calendar.MINUTE, 30);
        endDate = calendar.getTime();
        tv_event_end_time_top.setText(DateFormats.DateFormatter.format(endDate));
        tv_event_end_time_bottom.setText(DateFormats.timeFormatter.format(endDate));
    }

    /**
     * Shows the options in a plain ListView inside an AlertDialog. A tap writes the chosen label
     * into tv and closes the dialog; the label is mapped back to a type code later, in
     * fillEventFromForm.
     */
    private void showOptionDialog (final String[] options, final TextView tv) {
        List<String> list = new ArrayList<>();
        for (String option: options) {
            list.add(option);
        }
        StringListAdapter adapter = new StringListAdapter(CreateEventActivity.this);
        adapter.setData(list);
        ListView listView = new ListView(CreateEventActivity.this);
        listView.setAdapter(adapter);
        // The dialog must exist before the item listener is attached, because the listener
        // dismisses this final reference.
        final AlertDialog dialog = new AlertDialog.Builder(CreateEventActivity.this).setView(listView).show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv.setText(options[position]);
                dialog.dismiss();
            }
        });
    }

    /**
     * A contact result is added only if no existing candidate has the same contactId, so picking
     * the same contact twice leaves a single list entry and a single view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005: a contact was picked, 1021: a stationery was picked
        if(requestCode == 1 && resultCode == 1005) {
            FullUserContactBean fullUserContact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
            if(fullUserContact != null) {
                boolean isNewCandidate = true;
                for (FullUserContactBean candidate: candidates) {
                    if (fullUserContact.getContactId().equals(candidate.getContactId())) {
                        isNewCandidate = false;
                        break;
                    }
                }
                if (isNewCandidate) {
                    candidates.add(fullUserContact);
                    addCandidateView(fullUserContact);
                }
            }
        } else if (requestCode == 1 && resultCode == 1021) {
            stationeryUrl = data.getStringExtra(Consts.eventStationeryKey);
            RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
            // Builds a fresh ImageLoader with a new BitmapCache on each pick and starts loading
            // the image into niv_stationery.
            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
            niv_stationery.setImageUrl(stationeryUrl, imageLoader);
            // Keeps the preview button in step with the URL just returned; an empty or absent
            // extra disables it again.
            if(stationeryUrl != null && stationeryUrl.length() > 0 )
                tv_preview.setEnabled(true);
            else
                tv_preview.setEnabled(false);
        }
    }

    /**
     * Copies the passed-in event into the form. The start and end strings are parsed as ISO 8601;
     * if parsing fails, the stack trace is printed and any date not yet parsed stays null, so
     * validateInput will ask for it on save.
     */
    private void fillEventData() {
        et_event_name.setText(event.getName());
        try {
            startDate = ISO8601Utils.parse(event.getStartTime(), new ParsePosition(0));
            endDate = ISO8601Utils.parse(event.getEndTime(), new ParsePosition(0));
            tv_event_start_time_top.setText(DateFormats.DateFormatter.format(startDate));
            tv_event_start_time_bottom.setText(DateFormats.timeFormatter.format(startDate));
            tv_event_end_time_top.setText(DateFormats.DateFormatter.format(endDate));
            tv_event_end_time_bottom.setText(DateFormats.timeFormatter.format(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        et_event_address.setText(event.getAddress());
        // Maps each server type code to a position in R.array.event_type. This order has to match
        // the reverse mapping in fillEventFromForm, or a saved type would reload as a different
        // label; an unknown or null code leaves the label unchanged.
        String[] options = getResources().getStringArray(R.array.event_type);
        if(event.getType() != null) {
            switch (event.getType()) {
                case "CEREMONY":
                    tv_event_type.setText(options[0]);
                    break;
                case "MEETING":
                    tv_event_type.setText(options[1]);
                    break;
                case "DINNER":
                    tv_event_type.setText(options[2]);
                    break;
                case "SPORTS":
                    tv_event_type.setText(options[3]);
                    break;
                case "ART":
                    tv_event_type.setText(options[4]);
                    break;
                case "PARTY":
                    tv_event_type.setText(options[5]);
                    break;
                case "TRAINING":
                    tv_event_type.setText(options[6]);
                    break;
                case "OUTING":
                    tv_event_type.setText(options[7]);
                    break;
                case "SEMINAR":
                    tv_event_type.setText(options[8]);
                    break;
                case "RELEASE":
                    tv_event_type.setText(options[9]);
                    break;
                case "CONCALL":
                    tv_event_type.setText(options[10]);
                    break;
                case "TOURS":
                    tv_event_type.setText(options[11]);
                    break;
                case "OTHER":
                    tv_event_type.setText(options[12]);
                    break;
            }
        }
        et_event_explain.setText(event.getRemark());
        // Only a non-null stationery URL is copied and loaded; otherwise stationeryUrl stays null
        // and the preview remains disabled.
        if(event.getStationeryUrl() != null) {
            stationeryUrl = event.getStationeryUrl();
            RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
            niv_stationery.setImageUrl(event.getStationeryUrl(), imageLoader);
        }
    }

    /**
     * Validation comes first, so a rejected form leaves event untouched and sends no request.
     */
    private void submitEvent(String status) {
        if (!validateInput(status)) {
            return;
        }
        fillEventFromForm(status);
        requestSaveEvent();
    }

    /**
     * Checks the rules in a fixed order and shows a toast for the first one broken. For example,
     * 10:00 to 10:20 differs by 1,200,000 ms, below 1,800,000, so it fails the half-hour rule.
     * 23:50 to 00:30 the next day passes that rule at 40 minutes but fails the next one, because
     * DateFormatter prints different values for the two dates.
     */
    private boolean validateInput(String status) {
        if(et_event_name.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请填写活动名称", Toast.LENGTH_SHORT).show();
        } else if(startDate == null) {
            Toast.makeText(this, "请填写开始时间", Toast.LENGTH_SHORT).show();
        } else if(endDate == null) {
            Toast.makeText(this, "请填写结束时间", Toast.LENGTH_SHORT).show();
        } else if(endDate.getTime() - startDate.getTime() < 0) {
            Toast.makeText(this, "活动开始时间不得晚于结束时间", Toast.LENGTH_SHORT).show();
        } else if(endDate.getTime() - startDate.getTime() < 30 * 60 * 1000) {
            Toast.makeText(this,"开始时间和结束时间间隔不得小于半小时", Toast.LENGTH_SHORT).show();
        } else if(!DateFormats.DateFormatter.format(startDate)
                .equals(DateFormats.DateFormatter.format(endDate))) {
            Toast.makeText(this, "活动开始时间和结束时间之间不得跨天", Toast.LENGTH_SHORT).show();
        } else if(endDate.getTime() < new Date().getTime()) {
            Toast.makeText(this, "结束时间不得早于当前时间", Toast.LENGTH_SHORT).show();
        } else if(status.equals("CONFIRM") && et_event_address.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Writes the trimmed form values into event. Dates are formatted as ISO 8601 without
     * milliseconds, and null dates leave the event's earlier times in place.
     */
    private void fillEventFromForm(String status) {
        event.setName(et_event_name.getText().toString().trim());
        if (startDate != null) {
            event.setStartTime(ISO8601Utils.format(startDate, false));
        }
        if (endDate != null) {
            event.setEndTime(ISO8601Utils.format(endDate, false));
        }
        event.setAddress(et_event_address.getText().toString().trim());
        // Turns the displayed label back into a type code by its position in R.array.event_type; a
        // label matching no entry leaves the event's previous type unchanged.
        String[] options = getResources().getStringArray(R.array.event_type);
        if(tv_event_type.getText().toString().trim().equals(options[0])) {
            event.setType("CEREMONY");
        } else if(tv_event_type.getText().toString().trim().equals(options[1])) {
            event.setType("MEETING");
        } else if(tv_event_type.getText().toString().trim().equals(options[2])) {
            event.setType("DINNER");
        } else if(tv_event_type.getText().toString().trim().equals(options[3])) {
            event.setType("SPORTS");
        } else if(tv_event_type.getText().toString().trim().equals(options[4])) {
            event.setType("ART");
        } else if(tv_event_type.getText().toString().trim().equals(options[5])) {
            event.setType("PARTY");
        } else if(tv_event_type.getText().toString().trim().equals(options[6])) {
            event.setType("TRAINING");
        } else if(tv_event_type.getText().toString().trim().equals(options[7])) {
            event.setType("OUTING");
        } else if(tv_event_type.getText().toString().trim().equals(options[8])) {
            event.setType("SEMINAR");
        } else if(tv_event_type.getText().toString().trim().equals(options[9])) {
            event.setType("RELEASE");
        } else if(tv_event_type.getText().toString().trim().equals(options[10])) {
            event.setType("CONCALL");
        } else if(tv_event_type.getText().toString().trim().equals(options[11])) {
            event.setType("TOURS");
        } else if(tv_event_type.getText().toString().trim().equals(options[12])) {
            event.setType("OTHER");
        }
        event.setRemark(et_event_explain.getText().toString().trim());
        // A null stationeryUrl keeps whatever URL the event already had, rather than clearing it.
        if(stationeryUrl != null) {
            event.setStationeryUrl(stationeryUrl);
        }
        event.setStatus(status);
    	// Marks the event with the INDIVIDUALEVENT type, the same value saveCandidates sends as
    	// each candidate's activity type.
    	event.setActivityType("INDIVIDUALEVENT");
    }

    private void requestSaveEvent() {
        // 1 = POST for a new event, 2 = PUT for an existing one
        int method = isCreating ? 1 : 2;
        // The whole event object is serialized, so fields not shown on the form are sent back as
        // they were received.
        JSONObject jsonObject = JsonUtils.toJsonObject(event, IndividualEvent.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(method, ApiUrls.individualEventsUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Group 0 in handleSaveResponse marks an event save; saveCandidate passes
                        // 1 for candidate saves.
                        handleSaveResponse(0, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                // networkResponse is null when no HTTP response came back, for example on a
                // timeout, and then only the general failure toast is shown.
                com.android.volley.NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // The body bytes are decoded with the platform default charset, only for
                    // logging.
                    String errorMessage = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + errorMessage);
                    // A 409 is shown to the user as a clash with an existing event's time.
                    // Other errors show a general failure message.
                    if(response.statusCode == 409) {
                        Toast.makeText(CreateEventActivity.this, "与现有活动时间冲突", Toast.LENGTH_SHORT).show();
                    }
                }
                if (response == null || response.statusCode != 409) {
                    Toast.makeText(CreateEventActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        SessionManager.addToRequestQueue(request);
    }


    /**
     * Dispatches on requestGroup. Group 0 replaces event with the server's copy and continues only
     * if update() returns a positive count; group 1 counts finished candidate saves toward closing
     * the screen.
     */
    private void handleSaveResponse(int requestGroup, JSONObject response) {
        switch (requestGroup) {
            case 0:
                event = JsonUtils.fromJsonObject(response, IndividualEvent.class);
                final long count = event.update();
                if (count  > 0) {
                    // A new event needs the id the server just assigned before its candidates can
                    // be posted, so they are saved only at this point. An edited event returns to
                    // the caller straight away.
                    if (isCreating) {
                        saveCandidates();
                    } else {
						// Returns the server's copy of the event to the caller on the launching
						// intent, with result code 1022.
						Intent intent = getIntent();
						intent.putExtra(Consts.eventKey, event);
						setResult(1022, intent);
						finish();
                    }
                }
                break;
            case 1:
                CandidateUserBean candidateUserBean = JsonUtils.fromJsonObject(response, CandidateUserBean.class);
                if(candidateUserBean.update() > 0) {
                    pendingCandidateCount++;
                    // Completion is counted only on successful candidate saves. A failed candidate
                    // POST finishes this screen from its error handler; if update() returns 0, the
                    // count never reaches the list size and this screen stays open.
                    if(pendingCandidateCount == candidates.size()) {
	    				pendingCandidateCount = 0;
						Intent intent = getIntent();
						intent.putExtra(Consts.eventKey, event);
						setResult(1022, intent);
						finish();
                    }
                }
                break;
        }
    }

    /**
     * Posts one candidate per chosen contact, each linked to event.getEventId() from the save
     * response. With no candidates, the screen finishes at once and the loop has nothing to send.
     */
    private void saveCandidates() {
        if(candidates.size() == 0) {
			Intent intent = getIntent();
			intent.putExtra(Consts.eventKey, event);
			setResult(1022, intent);
			finish();
        }
        for (FullUserContactBean contactBean: candidates) {
            CandidateUserBean candidateUserBean = new CandidateUserBean();
            candidateUserBean.setActivityId(event.getEventId());
            candidateUserBean.setActivityType("INDIVIDUALEVENT");
            candidateUserBean.setCandidateId(contactBean.getContactId());
            candidateUserBean.setCandidateType("USER_CONTACT");
            saveCandidate(candidateUserBean);
        }
    }

    /**
     * Sends one candidate as a POST. A success goes to handleSaveResponse group 1; any failure
     * shows a toast and finishes with result 1022, even while other candidate requests are still
     * pending.
     */
    private void saveCandidate(CandidateUserBean candidateUserBean) {
        JSONObject jsonObject = JsonUtils.toJsonObject(candidateUserBean, CandidateUserBean.class);
        Log.d("TAG", "jsonObject CandidateUserBean-> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.candidateUsersUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        handleSaveResponse(1, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                com.android.volley.NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String errorMessage = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + errorMessage);
                }
                Toast.makeText(CreateEventActivity.this, "邀请人保存失败", Toast.LENGTH_SHORT).show();
                Intent intent = getIntent();
                intent.putExtra(Consts.eventKey, event);
                setResult(1022, intent);
                finish();
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Adds a row showing the contact's name. Deleting asks for confirmation first, then removes
     * the same contact object from candidates and the row from the container, so the list and the
     * views stay in step.
     */
    private void addCandidateView(final FullUserContactBean contact) {
        final OppRelatedItemView oppRelatedItemView = new OppRelatedItemView(CreateEventActivity.this);
        oppRelatedItemView.setFirstColumn(contact.getContactName());
        ll_event_candidate_container.addView(oppRelatedItemView);
        oppRelatedItemView.setOnOppRelatedItemListener(new OppRelatedItemView.ItemListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onDelete() {
                ConfirmDialog confirmDialog = new ConfirmDialog(CreateEventActivity.this);
                confirmDialog.setTitle("删除");
                confirmDialog.setMessage("确定要删除邀请人：" + contact.getContactName() + "?");
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Removal uses the contact instance captured for this row, which is the
                        // instance added in onActivityResult.
                        candidates.remove(contact);
                        ll_event_candidate_container.removeView(oppRelatedItemView);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Field 0 updates the start date and its two labels, field 1 the end date. The picker always
     * opens at the current time, not at the value already chosen.
     */
    private void showTimePicker(final int field) {
        Calendar calendar = Calendar.getInstance();
        TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.ALL);
        // The picker's year range runs from 100 years ago to 100 years ahead, and it opens at the
        // current time.
        timePickerView.setRange(calendar.get(Calendar.YEAR)-100, calendar.get(Calendar.YEAR)+100);
        timePickerView.setTime(new Date());
        // Non-cyclic wheels stop at the ends of their range instead of wrapping around.
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                switch (field) {
                    case 0:
                        tv_event_start_time_top.setText(DateFormats.DateFormatter.format(date));
                        tv_event_start_time_bottom.setText(DateFormats.timeFormatter.format(date));
                        startDate = date;
                        break;
                    case 1:
                        tv_event_end_time_top.setText(DateFormats.DateFormatter.format(date));
                        tv_event_end_time_bottom.setText(DateFormats.timeFormatter.format(date));
                        endDate = date;
                        break;
                }
            }
        });
        timePickerView.show();
    }

    /**
     * Runs SessionManager.requestCsrfToken on a background thread, then calls requestSaveEvent on
     * the main thread. requestToken always returns true, so the save runs whenever the task
     * finishes; the data argument is never read.
     */
    public void submitInBackground(Object data) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask() {
                    @Override
                    protected void onPostExecute(Object result) {
                        onResult((Boolean) result);
                    }

                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Casts the raw params back to Void[] so requestToken can take the typed
                        // varargs signature.
                        return requestToken((Void[]) params);
                    }

                    protected Boolean requestToken(Void... voids) {
                        SessionManager.requestCsrfToken();
                        return true;
                    }

                    protected void onResult(Boolean result) {
                        if (result) {
                            requestSaveEvent();
                        }
                    }
                };
        task.execute();
    }

}
