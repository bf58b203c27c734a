/*
 * Backs a full-screen form that creates a new clip or edits one passed in through the Intent, and
 * sends it to the server. onCreate runs three steps in a fixed order: initViews finds the views,
 * initPopups either fills them from the clip or sets defaults for a new one, and bindListeners
 * attaches the watchers and click handlers. All edits meet in one NewClip held in the clip field.
 * Watchers keep the clear buttons and the preparation/result rows in step with the labels.
 * buildClipFromForm copies the form into clip only when saving, after validateInput and
 * saveWithDateCheck pass. Delete, save and comment calls go through the shared request queue, and
 * each success returns the updated clip and a date to the caller.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.OrgContactListActivity;
import com.jaldevia.swan.activity.business.contact.UserContactListActivity;
import com.jaldevia.swan.activity.business.opportunity.OpportunitySelectListActivity;
import com.jaldevia.swan.config.ClipAlarmNotifier;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.ClipTypeBean;
import com.jaldevia.swan.entity.NotificationBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.ClipCommentBean;
import com.jaldevia.swan.json.ClipPreparationBean;
import com.jaldevia.swan.json.ClipResultBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.OppSelectItemBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.ClipCommentPopup;
import com.jaldevia.swan.view.ClipDeleteItemPopup;
import com.jaldevia.swan.view.ClipRemindPopupWindow;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen create/edit form for a Clip.
 * Integrates layout, popup windows (remind, comment, delete confirm),
 * input logic, form validation, and API CRUD operations.
 */
public class ClipCreateEditActivity extends Activity implements View.OnClickListener {

    /**
     * The activity itself, kept in a field so anonymous listeners and network callbacks can pass
     * it to Toasts, dialogs and new Intents.
     */
    private Context context;
    /**
     * One dialog slot shared by delete, save and comment posting. Each flow creates and shows a
     * fresh dialog before its request and dismisses it in its success or finished callback, so a
     * second overlapping request replaces the reference held here.
     */
    private Dialog loadingDialog;

    // ========== Intent Extras ==========
    private NewClip clip;
    /**
     * Used only when no clip arrives. initPopups rounds it and then advances it by 60 minutes in
     * place to get the end time, so after initPopups it holds the end time, not the start.
     */
    private Calendar clipTime;
    /**
     * Read only when creating a clip. The value 4 opens the form in date mode; any other value,
     * including the default 0, opens time mode.
     */
    private int pageTag;
    /**
     * True only when no clip extra was passed. While it is true the cost row stays hidden and the
     * preparation and result rows never appear, even after a category and an org contact are
     * picked.
     */
    private boolean isNewClip;
    /**
     * Set when charges are edited or a comment is added or deleted, since those changes reach the
     * server at once. The back button then returns RESULT_OK so the caller refreshes, even though
     * the form itself was not saved.
     */
    private boolean dataChanged;

    // ========== Remind & Time State ==========
    private String remindValue;
    /**
     * Times parsed from the clip when the form opened. Together with remindValue they describe the
     * alarms already set for this clip, which scheduleReminders cancels after a delete or a save.
     */
    private Date startTime;
    private Date endTime;
    /**
     * Date returned to the caller under Consts.dateKey. fillFromClip seeds it from the original
     * start and buildClipFromForm overwrites it with the start being saved. saveClip falls back to
     * the server's sort column when it is still null.
     */
    private Date resultDate;

    // ========== Popup Windows ==========
    private ClipRemindPopupWindow remindPopup;
    /**
     * Popup shown for a comment row; its delete callback passes the row view to deleteComment.
     */
    private ClipCommentPopup commentMenu;
    private ClipDeleteItemPopup confirmDialog;
    /**
     * Rows kept in the same order as clip.getClipCommentDTOList(). deleteComment maps a row to its
     * comment by its index here, so every add or remove must update both lists together.
     */
    private List<View> commentViews = new ArrayList<>();

    // ========== Title Bar ==========
    private TextView titleLeftView;
    private TextView titleRightView;

    // ========== Content Input ==========
    private EditText contentInput;
    private TextView contentCountView;

    // ========== Date & Time Layouts ==========
    private LinearLayout dateLayout;
    private TextView addTimeView;
    private TextView startDateView;
    private TextView endDateView;
    private ImageView clearDateButton;

    private LinearLayout timeLayout;
    private ImageView deleteTimeButton;
    private TextView startTimePrefixView;
    private TextView startTimeView;
    private TextView endTimePrefixView;
    private TextView endTimeView;

    // ========== Remind & Category ==========
    private TextView remindView;
    private ImageView clearRemindButton;
    private LinearLayout categoryLayout;
    private TextView categoryView;
    private ImageView clearCategoryButton;
    private LinearLayout preparationLayout;
    private TextView preparationView;
    private ImageView clearPreparationButton;

    // ========== Importance & Visibility ==========
    private ImageView importanceButton;
    private LinearLayout publicSecretLayout;
    private ImageView publicSecretButton;

    // ========== User Contact ==========
    private LinearLayout userContactLayout;
    private TextView userContactView;
    /**
     * Hidden holder for the picked user contact's id as text. buildClipFromForm parses it with
     * Integer.valueOf whenever the name view is non-empty, so both must be set together.
     */
    private TextView userContactIdView;
    private ImageView clearUserContactButton;

    // ========== Org Contact ==========
    private LinearLayout orgContactLayout;
    private TextView orgContactView;
    /**
     * Hidden holder for the org contact id, set together with orgContactView by fillFromClip and
     * onActivityResult and parsed with Integer.valueOf on save.
     */
    private TextView orgContactIdView;
    private ImageView clearOrgContactButton;

    // ========== Opportunity ==========
    private LinearLayout opportunityLayout;
    private TextView opportunityView;
    /**
     * Hidden holder for the opportunity id. On save it is parsed as an Integer or a Long,
     * depending on which opportunity hint is active.
     */
    private TextView opportunityIdView;
    private ImageView clearOpportunityButton;

    // ========== Cost ==========
    private LinearLayout costLayout;
    private TextView costNameView;
    private TextView costValueView;
    private ImageView deleteCostButton;

    // ========== Position ==========
    private LinearLayout positionLayout;
    private TextView positionView;
    private ImageView deletePositionButton;

    // ========== Result ==========
    private LinearLayout resultLayout;
    private TextView resultView;
    private ImageView clearResultButton;

    // ========== Remarks & Comments ==========
    private EditText remarksInput;
    private TextView remarksCountView;
    private LinearLayout commentListLayout;
    private LinearLayout responseLayout;
    private TextView commentView;
    /**
     * The label shows the action the user can take: "标记完成" while the status is CONFIRM and "取消完成"
     * while it is CLOSED. A tap only flips the label; buildClipFromForm turns it into a status on
     * save.
     */
    private TextView completeView;
    private TextView deleteView;

    // ========== Send Comment ==========
    private LinearLayout sendCommentLayout;
    private TextView sendCommentView;
    private EditText commentInput;

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_create_edit);

        context = this;
        // A missing clipBean extra means a new clip is being created. clipTime is then required,
        // because initPopups reads its minute without a null check.
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");
        clipTime = (Calendar) getIntent().getSerializableExtra("clipTime");
        pageTag = getIntent().getIntExtra("pageTag", 0);

        // The order matters. initPopups and fillFromClip write into views that initViews must find
        // first. bindListeners runs last so the TextWatchers are not yet attached while data
        // loads. Otherwise setting the category or org contact text would fire watchers that wipe
        // the loaded preparation and result labels and null those fields on clip.
        initViews();
        initPopups();
        bindListeners();
    }

    // ==================== View Initialization ====================

    private void initViews() {
        // Title bar
        titleLeftView = findViewById(R.id.tv_title_left);
        titleRightView = findViewById(R.id.tv_title_right);

        // Content input
        contentInput = findViewById(R.id.et_content);
        contentCountView = findViewById(R.id.tv_content_count);

        // Date layout
        dateLayout = findViewById(R.id.ll_date);
        addTimeView = findViewById(R.id.tv_add_time);
        startDateView = findViewById(R.id.tv_start_date);
        endDateView = findViewById(R.id.tv_end_date);
        clearDateButton = findViewById(R.id.iv_clear_date);

        // Time layout
        timeLayout = findViewById(R.id.ll_time);
        deleteTimeButton = findViewById(R.id.iv_delete_time);
        startTimePrefixView = findViewById(R.id.tv_start_time_prefix);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimePrefixView = findViewById(R.id.tv_end_time_prefix);
        endTimeView = findViewById(R.id.tv_end_time);

        // Remind & Category
        remindView = findViewById(R.id.tv_remind);
        clearRemindButton = findViewById(R.id.iv_clear_remind);
        categoryLayout = findViewById(R.id.ll_category);
        categoryView = findViewById(R.id.tv_category);
        clearCategoryButton = findViewById(R.id.iv_clear_category);
        preparationLayout = findViewById(R.id.ll_preparation);
        preparationView = findViewById(R.id.tv_preparation);
        clearPreparationButton = findViewById(R.id.iv_clear_preparation);

        // Importance & Visibility
        importanceButton = findViewById(R.id.iv_importance);
        publicSecretLayout = findViewById(R.id.ll_public_secret);
        publicSecretButton = findViewById(R.id.iv_public_secret);

        // User contact
        userContactLayout = findViewById(R.id.ll_user_contact);
        userContactView = findViewById(R.id.tv_user_contact);
        userContactIdView = findViewById(R.id.tv_user_contact_id);
        clearUserContactButton = findViewById(R.id.iv_clear_user_contact);

        // Org contact
        orgContactLayout = findViewById(R.id.ll_org_contact);
        orgContactView = findViewById(R.id.tv_org_contact);
        orgContactIdView = findViewById(R.id.tv_org_contact_id);
        clearOrgContactButton = findViewById(R.id.iv_clear_org_contact);

        // Opportunity
        opportunityLayout = findViewById(R.id.ll_org_opportunity);
        opportunityView = findViewById(R.id.tv_org_opportunity);
        opportunityIdView = findViewById(R.id.tv_org_opportunity_id);
        clearOpportunityButton = findViewById(R.id.iv_clear_org_opportunity);

        // Cost
        costLayout = findViewById(R.id.ll_cost);
        costNameView = findViewById(R.id.tv_cost_name);
        costValueView = findViewById(R.id.tv_cost_value);
        deleteCostButton = findViewById(R.id.iv_delete_cost);

        // Position
        positionLayout = findViewById(R.id.ll_position);
        positionView = findViewById(R.id.tv_position);
        deletePositionButton = findViewById(R.id.iv_delete_position);

        // Result
        resultLayout = findViewById(R.id.ll_result);
        resultView = findViewById(R.id.tv_result);
        clearResultButton = findViewById(R.id.iv_clear_result);

        // Remarks & Comments
        remarksInput = findViewById(R.id.et_remarks);
        remarksCountView = findViewById(R.id.tv_remarks_count);
        commentListLayout = findViewById(R.id.ll_comment);
        responseLayout = findViewById(R.id.ll_response);
        commentView = findViewById(R.id.tv_comment);
        completeView = findViewById(R.id.tv_complete);
        deleteView = findViewById(R.id.tv_delete);

        // Send comment
        sendCommentLayout = findViewById(R.id.ll_send_comment);
        commentInput = findViewById(R.id.et_input_box);
        sendCommentView = findViewById(R.id.tv_send_comment);

        // Visibility setup
        if (SessionManager.organizationId != 0) {
            publicSecretLayout.setVisibility(View.VISIBLE);
            if (SessionManager.businessScope == 1) {
                opportunityView.setHint("添加招商机会");
            } else if (SessionManager.businessScope == 2) {
                opportunityView.setHint("添加项目机会");
            }
        } else {
            publicSecretLayout.setVisibility(View.GONE);
        }

        // New clip: open the keyboard on the content input
        if (clip == null) {
            // For a new clip the keyboard opens on the content box after a 500 ms timer rather
            // than at once.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    AppUtils.showKeyboard(ClipCreateEditActivity.this, contentInput);
                }
            }, 500);
        }
    }

    // ==================== Popup Initialization ====================

    private void initPopups() {
        // Fill form with clip data or create new
        if (clip != null) {
            // An existing clip fills every field from its data. A new one gets defaults and an
            // empty NewClip below.
            fillFromClip();
        } else {
            // Hiding the cost row here keeps charges out of reach until the clip exists on the
            // server.
            isNewClip = true;
            costLayout.setVisibility(View.GONE);

            // Creating the object now means the watchers attached later, and buildClipFromForm,
            // never see a null clip.
            clip = new NewClip();
            // The start rounds up to the next half hour. For example, 14:20 becomes 14:30 with an
            // end of 15:30, and 14:45 becomes 15:00 with an end of 16:00. A time exactly on :30
            // stays unchanged. Seconds are not cleared, but only the date and the hour and minute
            // are shown.
            if (clipTime.get(Calendar.MINUTE) <= 30) {
                clipTime.set(Calendar.MINUTE, 30);
            } else {
                clipTime.set(Calendar.MINUTE, 0);
                clipTime.add(Calendar.HOUR_OF_DAY, 1);
            }
            startTimePrefixView.setText(DateFormats.dateFormat.format(clipTime.getTime()));
            startTimeView.setText(DateFormats.timeFormat.format(clipTime.getTime()));
            // Moves the same Calendar forward one hour to produce the default end time shown in
            // the end fields.
            clipTime.add(Calendar.MINUTE, 60);
            endTimePrefixView.setText(DateFormats.dateFormat.format(clipTime.getTime()));
            endTimeView.setText(DateFormats.timeFormat.format(clipTime.getTime()));

            // Both layouts are still filled with times, so switching mode later with tv_add_time
            // or iv_delete_time shows sensible defaults.
            if (pageTag == 4) {
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
            } else {
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
            }

            // Comments, complete and delete all need a server id, so their row stays hidden until
            // the clip has been saved once.
            responseLayout.setVisibility(View.GONE);

            // Looks up the current user's default clip type in the local store and takes the first
            // match. The category watcher is not attached yet, so this does not reset preparation
            // or result.
            List<ClipTypeBean> defaultClipTypes = ClipTypeBean.find(ClipTypeBean.class, "IS_DEFAULT = ? AND USER_ID = ?", "1", "" + SessionManager.userId);
            if (defaultClipTypes != null && defaultClipTypes.size() > 0) {
                categoryView.setText(defaultClipTypes.get(0).getName());
                clearCategoryButton.setVisibility(View.VISIBLE);
            }
        }

        // Remind popup
        remindPopup = new ClipRemindPopupWindow(this);
        // The popup only writes the chosen label. buildClipFromForm converts that label back into
        // second values when saving.
        remindPopup.setListener(new ClipRemindPopupWindow.RemindPopupListener() {
            @Override
            public void onSelected(String result) {
                remindView.setText(result);
            }
        });

        // Comment menu popup
        commentMenu = new ClipCommentPopup(this);
        commentMenu.setListener(new ClipCommentPopup.ClipCommentListener() {
            @Override
            public void onDeleteClicked(View view) {
                deleteComment(view);
            }
        });

        // Delete confirm dialog
        confirmDialog = new ClipDeleteItemPopup(this);
        // One confirm popup serves several clear buttons. The button view passed to showForDelete
        // comes back here, and its id decides what gets cleared.
        confirmDialog.setListener(new ClipDeleteItemPopup.DeleteConfirmListener() {
            @Override
            public void onDeleteConfirmed(View view) {
                switch (view.getId()) {
                    case R.id.iv_clear_preparation:
                        // Clearing both the clip field and the label lets the preparation watcher
                        // hide the clear button.
                        clip.setClipPreparation(null);
                        preparationView.setText("添加准备说明");
                        break;
                    case R.id.iv_clear_result:
                        resultView.setText("添加结果记录");
                        break;
                    case R.id.iv_delete_cost:
                        // Charges are dropped only on the local clip, together with needPush. The
                        // change reaches the server only with the next save.
                        clip.setChargeDTOList(null);
                        clip.setChargeAmount(null);
                        clip.setNeedPush(false);
                        costValueView.setText(null);
                        break;
                    case R.id.iv_delete_position:
                        // Both coordinates are nulled, which is the same "no position" state
                        // fillFromClip checks for when it reopens the clip.
                        positionView.setText("添加我的位置");
                        clip.setLatitude(null);
                        clip.setLongitude(null);
                        break;
                }
            }
        });
    }

    // ==================== Event Binding ====================

    private void bindListeners() {
        // Keyboard visibility detection for comment input
        final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Watches every layout pass to track the soft keyboard and move the send-comment bar so it
        // sits just above the keyboard.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = rootView.getHeight();
                        // The keyboard height is estimated as the root height minus the visible
                        // frame. For example, a root of 1920 px with a visible frame of 1120 px
                        // gives 800 px.
                        int keypadHeight = screenHeight - r.height();

                        rootView.getResources().getDisplayMetrics();

                        int heightDifference = rootView.getBottom() - r.bottom;

                        // With 1920, 800 and a bar 120 px tall, topMargin becomes 1920 - 800 - 120
                        // = 1000. When the estimate is 0 the keyboard is treated as closed and the
                        // bar is hidden.
                        if (keypadHeight != 0) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sendCommentLayout.getLayoutParams());
                            params.topMargin = screenHeight - (keypadHeight) - sendCommentLayout.getHeight();
                            sendCommentLayout.setLayoutParams(params);
                        } else {
                            sendCommentLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        // Title bar buttons
        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);

        // Content input
        contentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the live character count of the content, which becomes the clip name on
                // save.
                contentCountView.setText("" + contentInput.getText().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Date layout
        addTimeView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        startDateView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The date watchers only ever show the clear button. Hiding it happens in the
                // iv_clear_date click, which empties both date views.
                if (charSequence.length() > 0) {
                    clearDateButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        endDateView.setOnClickListener(this);
        endDateView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    clearDateButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearDateButton.setOnClickListener(this);

        // Time layout
        deleteTimeButton.setOnClickListener(this);
        startTimePrefixView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimePrefixView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);

        // Remind
        remindView.setOnClickListener(this);
        remindView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty remind label hides its clear button, which covers both the clear click
                // and an empty selection from the popup.
                if (charSequence.length() > 0) {
                    clearRemindButton.setVisibility(View.VISIBLE);
                } else {
                    clearRemindButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearRemindButton.setOnClickListener(this);

        // Category
        categoryView.setOnClickListener(this);
        categoryView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //切换小记类型，清空准备说明和结果
                preparationView.setText("添加准备说明");
                // This reset runs on every text change, including clearing the category or picking
                // the same one again. It also nulls the fields on clip, so a saved preparation or
                // result is dropped from the next save, not just hidden.
                clearPreparationButton.setVisibility(View.INVISIBLE);
                clip.setClipPreparation(null);
                resultView.setText("添加结果记录");
                clearResultButton.setVisibility(View.INVISIBLE);
                clip.setClipResult(null);

                if (charSequence.length() > 0) {
                    clearCategoryButton.setVisibility(View.VISIBLE);

                    // The same three-part test (common category, an org contact chosen, an
                    // existing clip) appears in the org contact watcher, the secret toggle and
                    // fillFromClip. Keep all four in step when changing it.
                    if (isCommonCategory(categoryView.getText().toString())
                            && (orgContactView.getText().length() > 0) && !isNewClip) {
                        preparationLayout.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.VISIBLE);
                    } else {
                        preparationLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.GONE);
                    }

                } else {
                    clearCategoryButton.setVisibility(View.INVISIBLE);
                    preparationLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearCategoryButton.setOnClickListener(this);

        // Preparation
        preparationView.setOnClickListener(this);
        preparationView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button follows the exact label "准备说明已添加", which onActivityResult and
                // fillFromClip set when a preparation exists.
                if (preparationView.getText().toString().equals("准备说明已添加")) {
                    clearPreparationButton.setVisibility(View.VISIBLE);
                } else {
                    clearPreparationButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearPreparationButton.setOnClickListener(this);

        // Result
        resultView.setOnClickListener(this);
        resultView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the preparation watcher, keyed on the label "结果记录已添加".
                if (resultView.getText().toString().equals("结果记录已添加")) {
                    clearResultButton.setVisibility(View.VISIBLE);
                } else {
                    clearResultButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearResultButton.setOnClickListener(this);

        // Importance & Visibility
        importanceButton.setOnClickListener(this);
        publicSecretButton.setOnClickListener(this);

        // User contact
        userContactView.setOnClickListener(this);
        userContactView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the clear button only while a user contact name is present.
                if (charSequence.length() > 0) {
                    clearUserContactButton.setVisibility(View.VISIBLE);
                } else {
                    clearUserContactButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearUserContactButton.setOnClickListener(this);

        // Org contact
        orgContactView.setOnClickListener(this);
        orgContactView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //切换联系人，清空准备说明和结果
                preparationView.setText("添加准备说明");
                clearPreparationButton.setVisibility(View.INVISIBLE);
                clip.setClipPreparation(null);
                resultView.setText("添加结果记录");
                clearResultButton.setVisibility(View.INVISIBLE);
                clip.setClipResult(null);

                // Resets and visibility follow the same rules as the category watcher, because
                // preparation and result depend on both the contact and the category.
                if (charSequence.length() > 0) {
                    clearOrgContactButton.setVisibility(View.VISIBLE);
                    if (isCommonCategory(categoryView.getText().toString()) && (orgContactView.getText().length() > 0) && !isNewClip) {
                        preparationLayout.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.VISIBLE);
                    } else {
                        preparationLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.GONE);
                    }
                } else {
                    clearOrgContactButton.setVisibility(View.INVISIBLE);
                    preparationLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearOrgContactButton.setOnClickListener(this);

        // Opportunity
        opportunityView.setOnClickListener(this);
        opportunityView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //切换机会，清空准备说明和结果
                preparationView.setText("添加准备说明");
                clearPreparationButton.setVisibility(View.INVISIBLE);
                clip.setClipPreparation(null);
                resultView.setText("添加结果记录");
                clearResultButton.setVisibility(View.INVISIBLE);
                clip.setClipResult(null);

                // Unlike the category and contact watchers, this one resets preparation and result
                // but leaves their row visibility unchanged.
                if (charSequence.length() > 0) {
                    clearOpportunityButton.setVisibility(View.VISIBLE);
                } else {
                    clearOpportunityButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        clearOpportunityButton.setOnClickListener(this);

        // Cost
        costNameView.setOnClickListener(this);
        costValueView.setOnClickListener(this);
        costValueView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The cost value is empty exactly when no charges are attached, so the delete
                // button follows its text.
                if (charSequence.length() > 0) {
                    deleteCostButton.setVisibility(View.VISIBLE);
                } else {
                    deleteCostButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        deleteCostButton.setOnClickListener(this);

        // Position
        positionView.setOnClickListener(this);
        positionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (positionView.getText().equals("添加我的位置")) {
                    deletePositionButton.setVisibility(View.INVISIBLE);
                } else if (positionView.getText().equals("我的位置已添加")) {
                    deletePositionButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deletePositionButton.setOnClickListener(this);

        // Remarks
        remarksInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the remarks count in step with the text copied into clip.setRemark on
                // save.
                remarksCountView.setText("" + remarksInput.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Comments & actions
        commentView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Send comment
        sendCommentView.setOnClickListener(this);
    }

    // ==================== Click Handler ====================

    @Override
    public void onClick(View v) {
        // Nearly every branch hides the keyboard first so pickers and popups are not covered.
        // tv_comment is the exception, because it opens the keyboard, and tv_send_comment leaves
        // the keyboard to postComment.
        switch (v.getId()) {
            case R.id.tv_title_left:
                AppUtils.hideKeyboard(this);
                // Back returns the current clip and resultDate in the original Intent without
                // saving form edits. For example, after adding a comment dataChanged is true and
                // the caller gets RESULT_OK; after only typing in the form it gets
                // RESULT_CANCELED.
                Intent intent = getIntent();
                intent.putExtra(Consts.dateKey, resultDate);
                intent.putExtra("clipBean", clip);
                if (dataChanged) {
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
                break;
            case R.id.tv_title_right:
                AppUtils.hideKeyboard(this);
                // Save runs in two gates. validateInput can reject the input, and
                // saveWithDateCheck may ask for confirmation for past dates before
                // buildClipFromForm sends anything.
                if (validateInput()) {
                    saveWithDateCheck();
                }
                break;
            case R.id.tv_add_time:
                AppUtils.hideKeyboard(this);
                // Switches to time mode. The time fields already hold values from initPopups or
                // fillFromClip, so there is always something to save.
                dateLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_start_date:
                AppUtils.hideKeyboard(this);
                showTimePicker(v);
                break;
            case R.id.tv_end_date:
                AppUtils.hideKeyboard(this);
                showTimePicker(v);
                break;
            case R.id.iv_clear_date:
                AppUtils.hideKeyboard(this);
                // Empties both date views and hides the clear button directly, since the date
                // watchers never hide it.
                startDateView.setText(null);
                endDateView.setText(null);
                clearDateButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_delete_time:
                AppUtils.hideKeyboard(this);
                // Switches to date mode. The time texts stay in their views, and buildClipFromForm
                // still writes them to the start and end times at level 1.
                dateLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_start_time_prefix:
                AppUtils.hideKeyboard(this);
                showTimePicker(v);
                break;
            case R.id.tv_start_time:
                AppUtils.hideKeyboard(this);
                showTimePicker(v);
                break;
            case R.id.tv_end_time_prefix:
                AppUtils.hideKeyboard(this);
                showTimePicker(v);
                break;
            case R.id.tv_end_time:
                AppUtils.hideKeyboard(this);
                showTimePicker(v);
                break;
            case R.id.tv_remind:
                AppUtils.hideKeyboard(this);
                // The current label is passed so the popup can start from the existing choice.
                remindPopup.show(v, remindView.getText().toString());
                break;
            case R.id.iv_clear_remind:
                AppUtils.hideKeyboard(this);
                remindView.setText(null);
                clearRemindButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_category:
                AppUtils.hideKeyboard(this);
                // Request code 1056 comes back to onActivityResult with the chosen type under
                // "clipType".
                Intent categoryIntent = new Intent(context, ChooseClipTypeActivity.class);
                categoryIntent.putExtra("clipType", categoryView.getText().toString());
                startActivityForResult(categoryIntent, 1056);
                break;
            case R.id.iv_clear_category:
                AppUtils.hideKeyboard(this);
                //有准备说明和结果记录时，清空准备说明和结果
                if (preparationView.getText().toString().equals("准备说明已添加") ||
                        resultView.getText().toString().equals("结果记录已添加")) {
                    // Clearing goes through the category watcher, which wipes preparation and
                    // result, so a confirmation is asked first whenever either is recorded. Cancel
                    // changes nothing.
                    DialogUtils.showConfirmDialog(context, "已有记录，此操作将删除所有记录", new PromptDialog.PromptListener() {
                        @Override
                        public void onConfirm() {
                            categoryView.setText(null);
                            clearCategoryButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    categoryView.setText(null);
                    clearCategoryButton.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_preparation:
                AppUtils.hideKeyboard(this);
                Intent preparationIntent = new Intent(context, ChooseClipPreparationActivity.class);
                // Request code 1057. The current preparation object is passed so it can be edited.
                preparationIntent.putExtra("clipPreparation", clip.getClipPreparation());
                startActivityForResult(preparationIntent, 1057);
                break;
            case R.id.iv_clear_preparation:
                AppUtils.hideKeyboard(this);
                // The actual clearing happens in the confirmDialog listener, keyed on this view's
                // id.
                confirmDialog.showForDelete(v, "删除准备说明?");
                break;
            case R.id.tv_result:
                AppUtils.hideKeyboard(this);
                // Request code 1058. The result screen gets the current result plus the
                // opportunity, org contact, contact id and type texts it depends on.
                Intent resultIntent = new Intent(context, SetClipResultActivity.class);
                resultIntent.putExtra("clipResult", clip.getClipResult());
                resultIntent.putExtra(Consts.orgOpportunityKey, opportunityView.getText().toString());
                resultIntent.putExtra(Consts.orgContactKey, orgContactView.getText().toString());
                resultIntent.putExtra(Consts.orgContactIdKey, orgContactIdView.getText().toString());
                resultIntent.putExtra("clipType", categoryView.getText().toString());
                startActivityForResult(resultIntent, 1058);
                break;
            case R.id.iv_clear_result:
                AppUtils.hideKeyboard(this);
                // The result is cleared at once with no confirmation, both the label and the clip
                // field.
                resultView.setText("添加结果记录");
                clearResultButton.setVisibility(View.INVISIBLE);
                clip.setClipResult(null);
                break;
            case R.id.iv_importance:
                AppUtils.hideKeyboard(this);
                // Only the selected state changes here; buildClipFromForm copies it to
                // setImportant on save.
                importanceButton.setSelected(importanceButton.isSelected() ? false : true);
                break;
            case R.id.iv_public_secret:
                AppUtils.hideKeyboard(this);
                // The selected state means secret mode (isSecret 2 on save), which shows org
                // contact, category and business rows. Unselected means isSecret 0, which shows
                // only the user contact row.
                if (publicSecretButton.isSelected()) {
                    publicSecretButton.setSelected(false);
                    userContactLayout.setVisibility(View.VISIBLE);
                    orgContactLayout.setVisibility(View.GONE);
                    opportunityLayout.setVisibility(View.GONE);
                    costLayout.setVisibility(View.GONE);
                    positionLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.GONE);
                    preparationLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.GONE);
                } else {
                    publicSecretButton.setSelected(true);
                    userContactLayout.setVisibility(View.GONE);
                    orgContactLayout.setVisibility(View.VISIBLE);
                    // The opportunity row is hidden when the hint is "添加关联机会" and shown for either
                    // business-scope hint.
                    if (opportunityView.getHint().toString().equals("添加关联机会")) {
                        opportunityLayout.setVisibility(View.GONE);
                    } else {
                        opportunityLayout.setVisibility(View.VISIBLE);
                    }
                    // The cost row returns only for an existing clip, matching initPopups hiding
                    // it for new ones.
                    if (!isNewClip) {
                        costLayout.setVisibility(View.VISIBLE);
                    }
                    categoryLayout.setVisibility(View.VISIBLE);
                    // The preparation row is shown again only when the same condition used by the
                    // watchers holds.
                    if ((orgContactView.getText().length() > 0) &&
                            isCommonCategory(categoryView.getText().toString()) && !isNewClip) {
                        preparationLayout.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_user_contact:
                AppUtils.hideKeyboard(this);
                // Request code 1052 returns a FullUserContactBean under Consts.userContactKey.
                Intent userContactIntent = new Intent(context, UserContactListActivity.class);
                startActivityForResult(userContactIntent, 1052);
                break;
            case R.id.iv_clear_user_contact:
                AppUtils.hideKeyboard(this);
                userContactView.setText(null);
                clearUserContactButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_org_contact:
                AppUtils.hideKeyboard(this);
                // Request code 1039. The chooseContactKey flag opens the list for picking a
                // contact.
                Intent orgContactIntent = new Intent(context, OrgContactListActivity.class);
                orgContactIntent.putExtra(Consts.chooseContactKey, true);
                startActivityForResult(orgContactIntent, 1039);
                break;
            case R.id.iv_clear_org_contact:
                AppUtils.hideKeyboard(this);
                //有准备说明和结果记录时，清空准备说明和结果
                if (preparationView.getText().toString().equals("准备说明已添加") ||
                        resultView.getText().toString().equals("结果记录已添加")) {
                    DialogUtils.showConfirmDialog(context, "已有记录，此操作将删除所有记录", new PromptDialog.PromptListener() {
                        @Override
                        public void onConfirm() {
                            orgContactView.setText(null);
                            clearOrgContactButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    orgContactView.setText(null);
                    clearOrgContactButton.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_org_opportunity:
                AppUtils.hideKeyboard(this);
                // Request code 1050. The flag asks for the organisation's opportunities, not the
                // user's.
                Intent opportunityIntent = new Intent(context, OpportunitySelectListActivity.class);
                opportunityIntent.putExtra(Consts.userOpportunityKey, false);
                startActivityForResult(opportunityIntent, 1050);
                break;
            case R.id.iv_clear_org_opportunity:
                AppUtils.hideKeyboard(this);
                //有准备说明和结果记录时，清空准备说明和结果
                if (preparationView.getText().toString().equals("准备说明已添加") ||
                        resultView.getText().toString().equals("结果记录已添加")) {
                    DialogUtils.showConfirmDialog(context, "已有记录，此操作将删除所有记录", new PromptDialog.PromptListener() {
                        @Override
                        public void onConfirm() {
                            opportunityView.setText(null);
                            clearOpportunityButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    opportunityView.setText(null);
                    clearOpportunityButton.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_cost_name:
            case R.id.tv_cost_value:
                AppUtils.hideKeyboard(this);
                // Request code 1049. The whole clip is sent, and the clip that comes back replaces
                // this one.
                Intent chargeIntent = new Intent(context, ClipChargeEditActivity.class);
                chargeIntent.putExtra("clipBean", clip);
                startActivityForResult(chargeIntent, 1049);
                break;
            case R.id.iv_delete_cost:
                AppUtils.hideKeyboard(this);
                confirmDialog.showForDelete(v, "删除总花费?");
                break;
            case R.id.tv_position:
                AppUtils.hideKeyboard(this);
                break;
            case R.id.iv_delete_position:
                AppUtils.hideKeyboard(this);
                confirmDialog.showForDelete(v, "删除我的位置?");
                break;
            case R.id.tv_comment:
                // Shows the send bar and forces focus, so the keyboard listener can move the bar
                // above the keyboard.
                sendCommentLayout.setVisibility(View.VISIBLE);
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                AppUtils.showKeyboard(this, commentInput);
                break;
            case R.id.tv_delete:
                AppUtils.hideKeyboard(this);
                // The dialog is created here rather than in deleteClip, so a retry after a token
                // refresh reuses this same dialog.
                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                loadingDialog.show();
                deleteClip();
                break;
            case R.id.tv_complete:
                AppUtils.hideKeyboard(this);
                // Only flips the label between the two states; nothing is sent until save.
                if (completeView.getText().equals("标记完成")) {
                    completeView.setText("取消完成");
                } else if (completeView.getText().equals("取消完成")) {
                    completeView.setText("标记完成");
                }
                break;
            case R.id.tv_send_comment:
                // Blank or whitespace-only comments are refused. The comment carries the current
                // user and creation time, and its content is the trimmed text.
                if (commentInput.getText() != null && commentInput.getText().toString().trim().length() > 0) {
                    ClipCommentBean comment = new ClipCommentBean();
                    comment.setContent(commentInput.getText().toString().trim());
                    comment.setCreatedDate(ISO8601Utils.format(new Date(), true));
                    comment.setUserFirstName(SessionManager.firstName);
                    comment.setUserId((int) SessionManager.userId);
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    postComment(comment);
                } else {
                    Toast.makeText(context, "评论不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // ==================== Time Picker ====================

    private void showTimePicker(final View clickView) {
        // Chooses a full date-time picker or a date-only picker from the id of the view that was
        // tapped, and fills in the picker's starting value from that view's current text.
        TimePickerView pvTime = null;
        Date initDate = null;

        switch (clickView.getId()) {
            case R.id.tv_start_time:
            case R.id.tv_start_time_prefix:
                pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
                pvTime.setTitle("开始时间");
                try {
                    // Date and time live in separate views and are merged: a date text D and a
                    // time text 09:30 give D at 09:30:00. A parse failure leaves initDate null.
                    if (startTimePrefixView.getText().length() > 0) {
                        initDate = DateFormats.dateFormat.parse(startTimePrefixView.getText().toString());
                        Date timeOfDay = DateFormats.timeFormat.parse(startTimeView.getText().toString());
                        initDate.setHours(timeOfDay.getHours());
                        initDate.setMinutes(timeOfDay.getMinutes());
                        initDate.setSeconds(0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_time:
            case R.id.tv_end_time_prefix:
                pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
                pvTime.setTitle("结束时间");
                try {
                    if (endTimePrefixView.getText().length() > 0) {
                        initDate = DateFormats.dateFormat.parse(endTimePrefixView.getText().toString());
                        Date timeOfDay = DateFormats.timeFormat.parse(endTimeView.getText().toString());
                        initDate.setHours(timeOfDay.getHours());
                        initDate.setMinutes(timeOfDay.getMinutes());
                        initDate.setSeconds(0);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_start_date:
                pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                pvTime.setTitle("开始日期");
                try {
                    if (startDateView.getText().length() > 0) {
                        initDate = DateFormats.dateFormat.parse(startDateView.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_end_date:
                pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                pvTime.setTitle("结束日期");
                try {
                    if (endDateView.getText().length() > 0) {
                        initDate = DateFormats.dateFormat.parse(endDateView.getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Any other view gets an untitled full picker with no starting value.
            default:
                pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
                break;
        }

        Calendar calendar = Calendar.getInstance();
        // Allows years from 100 before to 100 after the current year.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);
        pvTime.setTime(initDate);
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The selection is written back to the views that opened the picker. The start and
                // end pickers each set both their date and their time view.
                switch (clickView.getId()) {
                    case R.id.tv_start_time:
                    case R.id.tv_start_time_prefix:
                        startTimePrefixView.setText(DateFormats.dateFormat.format(date));
                        startTimeView.setText(DateFormats.timeFormat.format(date));
                        break;
                    case R.id.tv_end_time:
                    case R.id.tv_end_time_prefix:
                        endTimePrefixView.setText(DateFormats.dateFormat.format(date));
                        endTimeView.setText(DateFormats.timeFormat.format(date));
                        break;
                    case R.id.tv_start_date:
                        startDateView.setText(DateFormats.dateFormat.format(date));
                        break;
                    case R.id.tv_end_date:
                        endDateView.setText(DateFormats.dateFormat.format(date));
                        break;
                }
            }
        });
        pvTime.show();
    }

    // ==================== Pre-fill Form from Clip ====================

    private void fillFromClip() {
        // Loads every field from the clip. It runs before bindListeners, so no watcher fires here,
        // and clear buttons and rows are set by hand instead.
        contentInput.setText(clip.getName());
        contentCountView.setText("" + contentInput.getText().length());

        // Level 0 is a timed clip shown in the time layout, and its start time becomes resultDate.
        if (clip.getLevel() == 0) {
            dateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            try {
                startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                startTimePrefixView.setText(DateFormats.dateFormat.format(startTime));
                startTimeView.setText(DateFormats.timeFormat.format(startTime));
                resultDate = startTime;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                endTimePrefixView.setText(DateFormats.dateFormat.format(endTime));
                endTimeView.setText(DateFormats.timeFormat.format(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The raw comma-separated second values are kept so scheduleReminders can cancel the
            // old alarms later. Only level 0 sets this field.
            remindValue = clip.getRemind();
            if (remindValue != null && !remindValue.isEmpty()) {
                // For example, "300,3600" becomes the label "提前5分钟,提前1小时".
                String[] result = remindValue.split(",");
                showRemind(result);
                clearRemindButton.setVisibility(View.VISIBLE);
            }
            // A timed clip can also carry a date range, which is loaded into the hidden date views
            // so it survives a save.
            try {
                if (clip.getStartDate() != null) {
                    clearDateButton.setVisibility(View.VISIBLE);
                    Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                    startDateView.setText(DateFormats.dateFormat.format(date));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (clip.getEndDate() != null) {
                    clearDateButton.setVisibility(View.VISIBLE);
                    Date date = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                    endDateView.setText(DateFormats.dateFormat.format(date));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (clip.getLevel() == 1) {
            // Level 1 is a date-range clip shown in the date layout, and its start date becomes
            // resultDate.
            dateLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            try {
                if (clip.getStartDate() != null) {
                    clearDateButton.setVisibility(View.VISIBLE);
                    Date date = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                    startDateView.setText(DateFormats.dateFormat.format(date));
                    resultDate = date;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (clip.getEndDate() != null) {
                    clearDateButton.setVisibility(View.VISIBLE);
                    Date date = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                    endDateView.setText(DateFormats.dateFormat.format(date));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a stored start time, the time fields get the same rounded defaults as a new
            // clip (for example 14:20 gives 14:30 to 15:30), in case the user switches to time
            // mode.
            if (clip.getStartTime() == null) {
                Calendar calendar = Calendar.getInstance();
                if (calendar.get(Calendar.MINUTE) <= 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                }
                startTimePrefixView.setText(DateFormats.dateFormat.format(calendar.getTime()));
                startTimeView.setText(DateFormats.timeFormat.format(calendar.getTime()));
                calendar.add(Calendar.MINUTE, 60);
                endTimePrefixView.setText(DateFormats.dateFormat.format(calendar.getTime()));
                endTimeView.setText(DateFormats.timeFormat.format(calendar.getTime()));
            } else {
                try {
                    startTime = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                    startTimePrefixView.setText(DateFormats.dateFormat.format(startTime));
                    startTimeView.setText(DateFormats.timeFormat.format(startTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    endTime = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                    endTimePrefixView.setText(DateFormats.dateFormat.format(endTime));
                    endTimeView.setText(DateFormats.timeFormat.format(endTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The remind label is shown here but remindValue is not set, so for level 1 clips
                // scheduleReminders cancels nothing.
                if (clip.getRemind() != null && !clip.getRemind().isEmpty()) {
                    String[] result = clip.getRemind().split(",");
                    showRemind(result);
                    clearRemindButton.setVisibility(View.VISIBLE);
                }
            }
        }

        importanceButton.setSelected(clip.isImportant());

        // isSecret 0 is the public form, with only a user contact. Every business row is hidden.
        if (clip.getIsSecret() == 0) {
            publicSecretButton.setSelected(false);
            userContactLayout.setVisibility(View.VISIBLE);
            if (clip.getRelatedContactName() != null) {
                userContactView.setText(clip.getRelatedContactName());
                userContactIdView.setText("" + clip.getRelatedContactId());
                clearUserContactButton.setVisibility(View.VISIBLE);
            }
            orgContactLayout.setVisibility(View.GONE);
            opportunityLayout.setVisibility(View.GONE);
            costLayout.setVisibility(View.GONE);
            positionLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
            preparationLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.GONE);
        } else if (clip.getIsSecret() == 2) {
            publicSecretButton.setSelected(true);
            userContactLayout.setVisibility(View.GONE);
            orgContactLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);
            if (clip.getRelatedContactName() != null) {
                orgContactView.setText(clip.getRelatedContactName());
                orgContactIdView.setText("" + clip.getRelatedContactId());
                clearOrgContactButton.setVisibility(View.VISIBLE);
            }
            if (clip.getTypeStr() != null) {
                categoryView.setText(clip.getTypeStr());
                clearCategoryButton.setVisibility(View.VISIBLE);
            }

            // The hint decides which stored pair is shown: business opportunity fields for
            // "添加招商机会", opportunity fields for "添加项目机会", and none for "添加关联机会".
            if (opportunityView.getHint().toString().equals("添加关联机会")) {
                opportunityLayout.setVisibility(View.GONE);
            } else if (opportunityView.getHint().toString().equals("添加招商机会")) {
                opportunityLayout.setVisibility(View.VISIBLE);
                if (clip.getRelatedBusinessOppName() != null) {
                    opportunityView.setText(clip.getRelatedBusinessOppName());
                    opportunityIdView.setText("" + clip.getRelatedBusinessOppId());
                    clearOpportunityButton.setVisibility(View.VISIBLE);
                }
            } else if (opportunityView.getHint().toString().equals("添加项目机会")) {
                opportunityLayout.setVisibility(View.VISIBLE);
                if (clip.getRelatedOppName() != null) {
                    opportunityView.setText(clip.getRelatedOppName());
                    opportunityIdView.setText("" + clip.getRelatedOppId());
                    clearOpportunityButton.setVisibility(View.VISIBLE);
                }
            }

            // fillFromClip is only called when a clip was passed, and isNewClip is set only in the
            // other branch, so here the cost row is always shown.
            if (!isNewClip) {
                costLayout.setVisibility(View.VISIBLE);
            }
            if ((orgContactView.getText().length() > 0) &&
                    isCommonCategory(categoryView.getText().toString()) && !isNewClip) {
                // The labels are set only when the row is shown, so a preparation or result on a
                // clip outside the common categories stays on clip but is not shown.
                preparationLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.VISIBLE);
                if (clip.getClipPreparation() != null) {
                    preparationView.setText("准备说明已添加");
                    clearPreparationButton.setVisibility(View.VISIBLE);
                }
                if (clip.getClipResult() != null) {
                    resultView.setText("结果记录已添加");
                    clearResultButton.setVisibility(View.VISIBLE);
                }
            } else {
                preparationLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
            }
        }

        // Charges count only when the list is non-empty; the displayed total is chargeAmount.
        if (clip.getChargeDTOList() != null && clip.getChargeDTOList().size() > 0) {
            costValueView.setText("" + clip.getChargeAmount());
            deleteCostButton.setVisibility(View.VISIBLE);
        } else {
            costValueView.setText(null);
            deleteCostButton.setVisibility(View.INVISIBLE);
        }

        // "No position" means both coordinates are null. Any stored coordinate shows the added
        // label.
        if (clip.getLongitude() == null && clip.getLatitude() == null) {
            positionView.setText("添加我的位置");
            deletePositionButton.setVisibility(View.INVISIBLE);
        } else {
            positionView.setText("我的位置已添加");
            deletePositionButton.setVisibility(View.VISIBLE);
        }

        remarksInput.setText(clip.getRemark());
        remarksCountView.setText("" + remarksInput.getText().length());

        // Builds one row per comment in list order, keeping commentViews index-aligned with
        // clip.getClipCommentDTOList().
        commentListLayout.removeAllViews();
        List<ClipCommentBean> comments = clip.getClipCommentDTOList();
        if (comments != null && comments.size() > 0) {
            for (final ClipCommentBean comment : comments) {
                final View itemView = View.inflate(this, R.layout.view_clip_comment, null);
                TextView nameView = itemView.findViewById(R.id.tv_name);
                TextView timeView = itemView.findViewById(R.id.tv_time);
                TextView contentView = itemView.findViewById(R.id.tv_content);

                nameView.setText(comment.getUserFirstName());
                try {
                    Date date = ISO8601Utils.parse(comment.getCreatedDate(), new ParsePosition(0));
                    timeView.setText(DateFormats.dateTimeFormat.format(date));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                contentView.setText(comment.getContent());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the author's own comments open the delete menu.
                        if (comment.getUserId().equals((int) SessionManager.userId)) {
                            commentMenu.showForView(itemView);
                        }
                    }
                });
                commentListLayout.addView(itemView);
                commentViews.add(itemView);
            }
        }

        // A clip with a server id gets the comment, complete and delete row. Status CLOSED offers
        // "取消完成" and CONFIRM offers "标记完成".
        if (clip.getId() != null) {
            responseLayout.setVisibility(View.VISIBLE);
            if (clip.getStatus().equals("CLOSED")) {
                completeView.setText("取消完成");
            } else if (clip.getStatus().equals("CONFIRM")) {
                completeView.setText("标记完成");
            }
        } else {
            responseLayout.setVisibility(View.GONE);
        }
    }

    // ==================== Utility ====================

    private void showRemind(String[] result) {
        // Turns second values into labels and joins them with commas. Unknown codes are skipped,
        // and the trailing comma is trimmed. For example, {"0","900"} gives "准时提醒,提前15分钟", and an
        // empty result gives an empty label.
        String remind = "";
        for (int i = 0; i < result.length; i++) {
            switch (result[i]) {
                case "0":
                    remind += "准时提醒,";
                    break;
                case "300":
                    remind += "提前5分钟,";
                    break;
                case "900":
                    remind += "提前15分钟,";
                    break;
                case "1800":
                    remind += "提前30分钟,";
                    break;
                case "3600":
                    remind += "提前1小时,";
                    break;
                case "7200":
                    remind += "提前2小时,";
                    break;
                case "86400":
                    remind += "提前1天,";
                    break;
                case "172800":
                    remind += "提前2天,";
                    break;
                case "604800":
                    remind += "提前一周,";
                    break;
            }
        }
        if (remind.length() != 0) {
            remind = remind.substring(0, remind.length() - 1);
        }
        remindView.setText(remind);
    }

    // ==================== Activity Result ====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches the picker started for it in onClick; a result other than
        // RESULT_OK is ignored.
        if (requestCode == 1052 && resultCode == Activity.RESULT_OK) {
            final FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
            userContactView.setText(contact.getBaseInfo().getName());
            userContactIdView.setText("" + contact.getContactId());
        } else if (requestCode == 1039 && resultCode == Activity.RESULT_OK) {
            final FullOrgContactBean contact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
            // A new org contact fires the watcher that wipes preparation and result, so existing
            // records need confirmation first.
            if (preparationView.getText().toString().equals("准备说明已添加") ||
                    resultView.getText().toString().equals("结果记录已添加")) {
                DialogUtils.showConfirmDialog(ClipCreateEditActivity.this.context,"已有记录，此操作将删除所有记录", new PromptDialog.PromptListener() {
                    @Override
                    public void onConfirm() {
                        orgContactView.setText(contact.getBaseInfo().getName());
                        orgContactIdView.setText("" + contact.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                orgContactView.setText(contact.getBaseInfo().getName());
                orgContactIdView.setText("" + contact.getId());
            }
        } else if (requestCode == 1050 && resultCode == Activity.RESULT_OK) {
            final OppSelectItemBean opp = (OppSelectItemBean) data.getSerializableExtra(Consts.selectedOpportunityKey);
            if (preparationView.getText().toString().equals("准备说明已添加") ||
                    resultView.getText().toString().equals("结果记录已添加")) {
                DialogUtils.showConfirmDialog(ClipCreateEditActivity.this.context,"已有记录，此操作将删除所有记录", new PromptDialog.PromptListener() {
                    @Override
                    public void onConfirm() {
                        opportunityView.setText(opp.getName());
                        opportunityIdView.setText("" + opp.getId());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                opportunityView.setText(opp.getName());
                opportunityIdView.setText("" + opp.getId());
            }
        } else if (requestCode == 1049 && resultCode == Activity.RESULT_OK) {
            // The charge editor returns a whole clip, which replaces this one. Only the cost label
            // is refreshed from it, and dataChanged makes the back button report the change.
            clip = (NewClip) data.getSerializableExtra("clipBean");
            if (clip.getChargeDTOList() != null && clip.getChargeDTOList().size() > 0) {
                costValueView.setText("" + clip.getChargeAmount());
            } else {
                costValueView.setText(null);
            }
            dataChanged = true;
        } else if (requestCode == 1056 && resultCode == Activity.RESULT_OK) {
            //有准备说明和结果记录时，清空准备说明和结果
            if (preparationView.getText().toString().equals("准备说明已添加") ||
                    resultView.getText().toString().equals("结果记录已添加")) {
                DialogUtils.showConfirmDialog(ClipCreateEditActivity.this.context,"已有记录，此操作将删除所有记录", new PromptDialog.PromptListener() {
                    @Override
                    public void onConfirm() {
                        // Setting the new type triggers the category watcher, which clears
                        // preparation and result. That is why confirmation is asked when either
                        // exists.
                        categoryView.setText(data.getStringExtra("clipType"));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else {
                categoryView.setText(data.getStringExtra("clipType"));
            }
        } else if (requestCode == 1057 && resultCode == Activity.RESULT_OK) {
            ClipPreparationBean preparation = (ClipPreparationBean) data.getSerializableExtra("clipPreparation");
            // Stores the returned preparation on clip and sets the label that makes the
            // preparation watcher show its clear button.
            clip.setClipPreparation(preparation);
            preparationView.setText("准备说明已添加");
        } else if (requestCode == 1058 && resultCode == Activity.RESULT_OK) {
            ClipResultBean result = (ClipResultBean) data.getSerializableExtra("clipResult");
            // Stores the returned result on clip and sets the label that makes the result watcher
            // show its clear button.
            clip.setClipResult(result);
            resultView.setText("结果记录已添加");
        }
    }

    // ==================== API: Delete Clip ====================

    private void deleteClip() {

        // The clip's server id is put into the URL. This path is reachable only when the response
        // row is visible, which needs an id.
        String url = String.format(ApiUrls.clipUrl, clip.getId());
        SessionManager.addToRequestQueue(
                new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        Toast.makeText(context, R.string.clip_delete_success, Toast.LENGTH_SHORT).show();
                        // Cancels the alarms recorded when the form opened, so a deleted clip no
                        // longer fires.
                        scheduleReminders(remindValue, startTime);

                        // Only when the caller passed sendBroadCast=true is an Intent with action
                        // clip_update handed to LocalBroadcastManager.
                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent intent = new Intent("clip_update");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        loadingDialog.dismiss();
                        Intent intent = getIntent();
                        // Deletion returns RESULT_OK with the deleted clip and its date, so the
                        // caller can drop it.
                        intent.putExtra(Consts.dateKey, resultDate);
                        intent.putExtra("clipBean", clip);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // After a token refresh the same delete is repeated; onFinished
                                // then dismisses the dialog once.
                                deleteClip();
                            }

                            @Override
                            public void onFinished() {
                                loadingDialog.dismiss();
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
        );
    }

    // ==================== Alarm Helper ====================

    private void scheduleReminders(String remindValue, Date startTime) {
        // Cancels the alarms for each remind value in seconds before startTime. Each alarm id is
        // the reminder time in whole seconds. For example, with startTime at 10,000,000 ms and
        // "300", the diff is 300,000 ms, the remind time is 9,700,000 ms and the id is 9,700.
        if (remindValue != null && !remindValue.isEmpty()) {
            String[] remindGroup = remindValue.split(",");
            for (int i = 0; i < remindGroup.length; i++) {
                long diff = Integer.parseInt(remindGroup[i]) * 1000L;
                long remindTimeLong = startTime.getTime() - diff;
                int alarmId = (int) (remindTimeLong / 1000);
                ClipAlarmNotifier.cancelAlarm(alarmId);
            }
        }
    }

    // ==================== Validation ====================

    private void saveWithDateCheck() {
        // Asks for confirmation when the clip starts before today; confirming continues with
        // buildClipFromForm and cancelling stops the save.
        final PromptDialog dialog = new PromptDialog(context);
        dialog.setContentText("您保存了早于今天的事项");
        dialog.setPromptListener(new PromptDialog.PromptListener() {
            @Override
            public void onConfirm() {
                buildClipFromForm();
            }

            @Override
            public void onCancel() {
            }
        });

        // Date mode compares the start date with today's midnight, or the end date when it is the
        // only one set. Without any dates the clip saves at once.
        if (dateLayout.getVisibility() == View.VISIBLE && timeLayout.getVisibility() == View.GONE) {
            if (startDateView.getText().length() > 0 && endDateView.getText().length() > 0) {
                try {
                    Date sDate = DateFormats.dateFormat.parse(startDateView.getText().toString());
                    Date eDate = DateFormats.dateFormat.parse(endDateView.getText().toString());
                    Calendar todayStart = Calendar.getInstance();
                    todayStart.set(Calendar.HOUR_OF_DAY, 0);
                    todayStart.set(Calendar.MINUTE, 0);
                    todayStart.set(Calendar.SECOND, 0);
                    todayStart.set(Calendar.MILLISECOND, 0);
                    // The start date parses to midnight of its day, so a start of today equals the
                    // boundary and saves without a prompt; yesterday prompts.
                    if (sDate.getTime() < todayStart.getTimeInMillis()) {
                        dialog.showWithCancel(true);
                    } else {
                        buildClipFromForm();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (startDateView.getText().length() > 0) {
                try {
                    Date sDate = DateFormats.dateFormat.parse(startDateView.getText().toString());
                    Calendar todayStart = Calendar.getInstance();
                    todayStart.set(Calendar.HOUR_OF_DAY, 0);
                    todayStart.set(Calendar.MINUTE, 0);
                    todayStart.set(Calendar.SECOND, 0);
                    todayStart.set(Calendar.MILLISECOND, 0);
                    if (sDate.getTime() < todayStart.getTimeInMillis()) {
                        dialog.showWithCancel(true);
                    } else {
                        buildClipFromForm();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (endDateView.getText().length() > 0) {
                try {
                    Date eDate = DateFormats.dateFormat.parse(endDateView.getText().toString());
                    Calendar todayStart = Calendar.getInstance();
                    todayStart.set(Calendar.HOUR_OF_DAY, 0);
                    todayStart.set(Calendar.MINUTE, 0);
                    todayStart.set(Calendar.SECOND, 0);
                    todayStart.set(Calendar.MILLISECOND, 0);
                    if (eDate.getTime() < todayStart.getTimeInMillis()) {
                        dialog.showWithCancel(true);
                    } else {
                        buildClipFromForm();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                buildClipFromForm();
            }
        } else if (dateLayout.getVisibility() == View.GONE && timeLayout.getVisibility() == View.VISIBLE) {
            // Time mode merges the date and time views for start and end; the local startTime here
            // shadows the field and leaves it untouched. A parse failure stops the save with no
            // message.
            try {
                Date sDate = DateFormats.dateFormat.parse(startTimePrefixView.getText().toString());
                Date startTimeOfDay = DateFormats.timeFormat.parse(startTimeView.getText().toString());
                sDate.setHours(startTimeOfDay.getHours());
                sDate.setMinutes(startTimeOfDay.getMinutes());

                Date eDate = DateFormats.dateFormat.parse(endTimePrefixView.getText().toString());
                Date endTimeOfDay = DateFormats.timeFormat.parse(endTimeView.getText().toString());
                eDate.setHours(endTimeOfDay.getHours());
                eDate.setMinutes(endTimeOfDay.getMinutes());

                long startTime = sDate.getTime();
                long endTime = eDate.getTime();

                Calendar todayStart = Calendar.getInstance();
                todayStart.set(Calendar.HOUR_OF_DAY, 0);
                todayStart.set(Calendar.MINUTE, 0);
                todayStart.set(Calendar.SECOND, 0);
                todayStart.set(Calendar.MILLISECOND, 0);

                // Only the start is checked. A timed clip from earlier today saves without a
                // prompt, because the boundary is midnight, not now.
                if (startTime < todayStart.getTimeInMillis()) {
                    dialog.showWithCancel(true);
                } else {
                    buildClipFromForm();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the name is non-blank and the visible mode's range is ordered. Each
     * rejection shows a custom toast and returns false.
     */
    private boolean validateInput() {
        boolean result = false;
        // Blank or whitespace-only content counts as no name, because the trimmed text becomes the
        // clip name.
        if (contentInput.getText().toString().trim().length() == 0) {
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            View toastView = View.inflate(context, R.layout.view_toast, null);
            TextView contentView = toastView.findViewById(R.id.tv_content);
            contentView.setText(R.string.clip_no_name);
            toast.setView(toastView);
            toast.show();
        } else {
            if (dateLayout.getVisibility() == View.VISIBLE && timeLayout.getVisibility() == View.GONE) {
                if (startDateView.getText().length() > 0 && endDateView.getText().length() > 0) {
                    try {
                        Date sDate = DateFormats.dateFormat.parse(startDateView.getText().toString());
                        Date eDate = DateFormats.dateFormat.parse(endDateView.getText().toString());
                        Calendar todayStart = Calendar.getInstance();
                        todayStart.set(Calendar.HOUR_OF_DAY, 0);
                        todayStart.set(Calendar.MINUTE, 0);
                        todayStart.set(Calendar.SECOND, 0);
                        todayStart.set(Calendar.MILLISECOND, 0);
                        // An end date before the start date is rejected; equal dates pass.
                        if (eDate.getTime() < sDate.getTime()) {
                            Toast toast = new Toast(context);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            View toastView = View.inflate(context, R.layout.view_toast, null);
                            TextView contentView = toastView.findViewById(R.id.tv_content);
                            contentView.setText("结束日期不得早于开始日期");
                            toast.setView(toastView);
                            toast.show();
                            return result;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (startDateView.getText().length() > 0) {
                    try {
                        Date sDate = DateFormats.dateFormat.parse(startDateView.getText().toString());
                        Calendar todayStart = Calendar.getInstance();
                        todayStart.set(Calendar.HOUR_OF_DAY, 0);
                        todayStart.set(Calendar.MINUTE, 0);
                        todayStart.set(Calendar.SECOND, 0);
                        todayStart.set(Calendar.MILLISECOND, 0);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (endDateView.getText().length() > 0) {
                    try {
                        Date eDate = DateFormats.dateFormat.parse(endDateView.getText().toString());
                        Calendar todayStart = Calendar.getInstance();
                        todayStart.set(Calendar.HOUR_OF_DAY, 0);
                        todayStart.set(Calendar.MINUTE, 0);
                        todayStart.set(Calendar.SECOND, 0);
                        todayStart.set(Calendar.MILLISECOND, 0);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else if (dateLayout.getVisibility() == View.GONE && timeLayout.getVisibility() == View.VISIBLE) {
                try {
                    Date sDate = DateFormats.dateFormat.parse(startTimePrefixView.getText().toString());
                    Date startTimeOfDay = DateFormats.timeFormat.parse(startTimeView.getText().toString());
                    sDate.setHours(startTimeOfDay.getHours());
                    sDate.setMinutes(startTimeOfDay.getMinutes());

                    Date eDate = DateFormats.dateFormat.parse(endTimePrefixView.getText().toString());
                    Date endTimeOfDay = DateFormats.timeFormat.parse(endTimeView.getText().toString());
                    eDate.setHours(endTimeOfDay.getHours());
                    eDate.setMinutes(endTimeOfDay.getMinutes());

                    long startTime = sDate.getTime();
                    long endTime = eDate.getTime();

                    Toast toast = new Toast(context);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    View toastView = View.inflate(context, R.layout.view_toast, null);
                    toast.setView(toastView);

                    // An end before the start is rejected with clip_time_error_two.
                    if (endTime < startTime) {
                        TextView contentView = toastView.findViewById(R.id.tv_content);
                        contentView.setText(R.string.clip_time_error_two);
                        toast.show();
                        return result;
                    } else if (endTime - startTime > 7 * 24 * 3600 * 1000l) {
                        TextView contentView = toastView.findViewById(R.id.tv_content);
                        contentView.setText(R.string.clip_time_out);
                        toast.show();
                        return result;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Reached also when a parse fails, since exceptions are only printed.
            result = true;
        }
        return result;
    }

    // ==================== Build Clip & Save ====================

    private void buildClipFromForm() {
        // Maps the completion label to a status; any other label leaves the clip's status as
        // loaded.
        if (completeView.getText().equals("标记完成")) {
            clip.setStatus("CONFIRM");
        } else if (completeView.getText().equals("取消完成")) {
            clip.setStatus("CLOSED");
        }
        clip.setOrigin("NORMAL");
        clip.setName(contentInput.getText().toString().trim());
        // Date mode saves level 1, but the time views are still written to start and end time
        // below.
        if (dateLayout.getVisibility() == View.VISIBLE && timeLayout.getVisibility() == View.GONE) {
            clip.setLevel(1);
            if (startDateView.getText().length() > 0) {
                try {
                    Date sDate = DateFormats.dateFormat.parse(startDateView.getText().toString());
                    sDate.setHours(0);
                    sDate.setMinutes(0);
                    sDate.setSeconds(0);
                    clip.setStartDate(ISO8601Utils.format(sDate, false));
                    resultDate = sDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // An end date with no start date gets today at midnight as its start; with neither
                // date, both are null and resultDate is cleared.
                if (endDateView.getText().length() > 0) {
                    Date date = new Date();
                    date.setHours(0);
                    date.setMinutes(0);
                    date.setSeconds(0);
                    clip.setStartDate(ISO8601Utils.format(date, false));
                    resultDate = date;
                } else {
                    clip.setStartDate(null);
                    resultDate = null;
                }
            }
            if (endDateView.getText().length() > 0) {
                try {
                    Date eDate = DateFormats.dateFormat.parse(endDateView.getText().toString());
                    eDate.setHours(0);
                    eDate.setMinutes(0);
                    eDate.setSeconds(0);
                    clip.setEndDate(ISO8601Utils.format(eDate, false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                clip.setEndDate(null);
            }
            // These values come from the time layout, which is always filled at startup, so a
            // level 1 clip also carries times.
            try {
                Date sDate = DateFormats.dateFormat.parse(startTimePrefixView.getText().toString());
                Date startTimeOfDay = DateFormats.timeFormat.parse(startTimeView.getText().toString());
                sDate.setHours(startTimeOfDay.getHours());
                sDate.setMinutes(startTimeOfDay.getMinutes());
                sDate.setSeconds(0);

                Date eDate = DateFormats.dateFormat.parse(endTimePrefixView.getText().toString());
                Date endTimeOfDay = DateFormats.timeFormat.parse(endTimeView.getText().toString());
                eDate.setHours(endTimeOfDay.getHours());
                eDate.setMinutes(endTimeOfDay.getMinutes());
                eDate.setSeconds(0);

                clip.setStartTime(ISO8601Utils.format(sDate, false));
                clip.setEndTime(ISO8601Utils.format(eDate, false));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Converts labels back to second values, the reverse of showRemind. For example,
            // "提前5分钟,提前1小时" becomes "300,3600". Both "提前1周" and "提前一周" map to 604800, and any
            // label not listed here is sent unchanged.
            String remindStr = remindView.getText().toString();
            if (remindStr.length() > 0) {
                remindStr = remindStr.replace("准时提醒", "0");
                remindStr = remindStr.replace("提前5分钟", "300");
                remindStr = remindStr.replace("提前15分钟", "900");
                remindStr = remindStr.replace("提前30分钟", "1800");
                remindStr = remindStr.replace("提前1小时", "3600");
                remindStr = remindStr.replace("提前2小时", "7200");
                remindStr = remindStr.replace("提前1天", "86400");
                remindStr = remindStr.replace("提前2天", "172800");
                remindStr = remindStr.replace("提前1周", "604800");
                remindStr = remindStr.replace("提前一周", "604800");
                clip.setRemind(remindStr);
            } else {
                clip.setRemind(null);
            }

        } else if (dateLayout.getVisibility() == View.GONE && timeLayout.getVisibility() == View.VISIBLE) {
            // Time mode saves level 0; its start becomes resultDate.
            clip.setLevel(0);

            try {
                Date sDate = DateFormats.dateFormat.parse(startTimePrefixView.getText().toString());
                Date startTimeOfDay = DateFormats.timeFormat.parse(startTimeView.getText().toString());
                sDate.setHours(startTimeOfDay.getHours());
                sDate.setMinutes(startTimeOfDay.getMinutes());
                sDate.setSeconds(0);

                Date eDate = DateFormats.dateFormat.parse(endTimePrefixView.getText().toString());
                Date endTimeOfDay = DateFormats.timeFormat.parse(endTimeView.getText().toString());
                eDate.setHours(endTimeOfDay.getHours());
                eDate.setMinutes(endTimeOfDay.getMinutes());
                eDate.setSeconds(0);

                clip.setStartTime(ISO8601Utils.format(sDate, false));
                resultDate = sDate;
                Log.d("TAG", "saveInfo: " + clip.getStartTime());
                clip.setEndTime(ISO8601Utils.format(eDate, false));
                Log.d("TAG", "saveInfo: " + clip.getEndTime());
                // The dates are nulled first and then set again below from the date views, so a
                // range entered earlier in date mode is kept.
                clip.setStartDate(null);
                clip.setEndDate(null);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String remindStr = remindView.getText().toString();
            if (remindStr.length() > 0) {
                remindStr = remindStr.replace("准时提醒", "0");
                remindStr = remindStr.replace("提前5分钟", "300");
                remindStr = remindStr.replace("提前15分钟", "900");
                remindStr = remindStr.replace("提前30分钟", "1800");
                remindStr = remindStr.replace("提前1小时", "3600");
                remindStr = remindStr.replace("提前2小时", "7200");
                remindStr = remindStr.replace("提前1天", "86400");
                remindStr = remindStr.replace("提前2天", "172800");
                remindStr = remindStr.replace("提前1周", "604800");
                remindStr = remindStr.replace("提前一周", "604800");
                clip.setRemind(remindStr);
            } else {
                clip.setRemind(null);
            }
            if (startDateView.getText().length() > 0) {
                try {
                    Date sDate = DateFormats.dateFormat.parse(startDateView.getText().toString());
                    sDate.setHours(0);
                    sDate.setMinutes(0);
                    sDate.setSeconds(0);
                    clip.setStartDate(ISO8601Utils.format(sDate, false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                if (endDateView.getText().length() > 0) {
                    Date date = new Date();
                    date.setHours(0);
                    date.setMinutes(0);
                    date.setSeconds(0);
                    clip.setStartDate(ISO8601Utils.format(date, false));
                } else {
                    clip.setStartDate(null);
                }
            }
            if (endDateView.getText().length() > 0) {
                try {
                    Date eDate = DateFormats.dateFormat.parse(endDateView.getText().toString());
                    eDate.setHours(0);
                    eDate.setMinutes(0);
                    eDate.setSeconds(0);
                    clip.setEndDate(ISO8601Utils.format(eDate, false));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                clip.setEndDate(null);
            }
        }

        clip.setImportant(importanceButton.isSelected());

        // Secret mode (2) saves the category and the org contact; an empty view sends null for
        // that field.
        if (publicSecretButton.isSelected()) {
            clip.setIsSecret(2);
            if (categoryView.getText().length() > 0) {
                clip.setTypeStr(categoryView.getText().toString());
            } else {
                clip.setTypeStr(null);
            }
            if (orgContactView.getText().length() > 0) {
                clip.setRelatedContactId(Integer.valueOf(orgContactIdView.getText().toString()));
                clip.setRelatedContactName(orgContactView.getText().toString());
            } else {
                clip.setRelatedContactId(null);
                clip.setRelatedContactName(null);
            }

            // Only one opportunity pair is kept. The "添加招商机会" hint fills the business opportunity
            // id as an Integer, the "添加项目机会" hint fills the opportunity id as a Long, and the
            // other pair is nulled.
            if (opportunityView.getText().length() > 0) {
                if (opportunityView.getHint().toString().equals("添加招商机会")) {
                    clip.setRelatedOppId(null);
                    clip.setRelatedOppName(null);
                    clip.setRelatedBusinessOppId(Integer.valueOf(opportunityIdView.getText().toString()));
                    clip.setRelatedBusinessOppName(opportunityView.getText().toString());
                } else if (opportunityView.getHint().toString().equals("添加项目机会")) {
                    clip.setRelatedOppId(Long.valueOf(opportunityIdView.getText().toString()));
                    clip.setRelatedOppName(opportunityView.getText().toString());
                    clip.setRelatedBusinessOppId(null);
                    clip.setRelatedBusinessOppName(null);
                } else {
                    clip.setRelatedOppId(null);
                    clip.setRelatedOppName(null);
                    clip.setRelatedBusinessOppId(null);
                    clip.setRelatedBusinessOppName(null);
                }
            } else {
                clip.setRelatedOppId(null);
                clip.setRelatedOppName(null);
                clip.setRelatedBusinessOppId(null);
                clip.setRelatedBusinessOppName(null);
            }

        } else {
            // Public mode (0) drops the category and all opportunity links and keeps only the user
            // contact.
            clip.setIsSecret(0);
            clip.setTypeStr(null);
            if (userContactView.getText().length() > 0) {
                clip.setRelatedContactId(Integer.valueOf(userContactIdView.getText().toString()));
                clip.setRelatedContactName(userContactView.getText().toString());
            } else {
                clip.setRelatedContactId(null);
                clip.setRelatedContactName(null);
            }
            clip.setRelatedOppId(null);
            clip.setRelatedOppName(null);
            clip.setRelatedBusinessOppId(null);
            clip.setRelatedBusinessOppName(null);
        }

        // Remarks are saved without trimming, unlike the name.
        clip.setRemark(remarksInput.getText().toString());

        // The loading dialog is shown here and dismissed by saveClip's callbacks.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        saveClip();
    }

    // ==================== API: Save Clip ====================

    public void saveClip() {
        Logger.logDebug("saveClipToServer clipBean: " + clip.toString());
        final JSONObject jsonObject = JsonUtils.toJsonObject(clip, NewClip.class);
        Logger.logDebug("saveClipToServer jsonObject -> " + jsonObject.toString());
        // 2 = PUT for an existing clip, 1 = POST for a new one
        int method = clip.getId() != null ? 2 : 1;

        // Both create and update post to the same clips URL; only the method differs.
        SessionManager.addToRequestQueue(
                new ApiRequest(method, ApiUrls.clipsUrl, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());

                        // The broadcast is sent before the status check, so listeners are told
                        // even when the server reports no success.
                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent intent = new Intent("clip_update");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        loadingDialog.dismiss();
                        try {
                            String status = response.getString("status");
                            String msg = response.getString("msg");
                            // isInToday runs before clip is replaced from the response, so it
                            // checks the clip built from the form. The special toast appears only
                            // for the today list, a clip outside today and a success status.
                            if (!isInToday() && getIntent().getBooleanExtra("isTodayList", false) && "10001".equals(status)) {
                                Toast.makeText(context, "已添加到全部列表", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                            // "10001" is the only status treated as success; any other status
                            // shows the message and keeps the form open.
                            if ("10001".equals(status)) {
                                // Cancels the alarms recorded when the form opened, before new
                                // ones are set from the saved clip.
                                scheduleReminders(remindValue, startTime);

                                JSONObject body = response.getJSONObject("body");
                                // The server's version replaces the local clip, so the returned
                                // clip and the new alarms reflect the server's data.
                                clip = JsonUtils.fromJsonObject(body, NewClip.class);
                                int clipId = body.getInt("id");
                                // Sets one alarm per remind value for level 0 clips, at start
                                // minus that many seconds. For example, with "0,900" alarms fire
                                // at the start and 15 minutes before it.
                                if (clip.getLevel() == 0 && clip.getRemind() != null && !clip.getRemind().isEmpty()) {
                                    String[] remindGroup = clip.getRemind().split(",");
                                    for (int i = 0; i < remindGroup.length; i++) {
                                        try {
                                            Date date = new Date();
                                            long diff = Integer.parseInt(remindGroup[i]) * 1000L;
                                            long remindTimeLong = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)).getTime() - diff;
                                            date.setTime(remindTimeLong);

                                            NotificationBean notificationBean = new NotificationBean();
                                            notificationBean.setClipId(clipId);
                                            notificationBean.setClipName(clip.getName());
                                            notificationBean.setStatus(clip.getStatus());
                                            notificationBean.setStartTime(clip.getStartTime());
                                            notificationBean.setRemind(date);
                                            ClipAlarmNotifier.scheduleAlarm(notificationBean, clip);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                Intent intent = getIntent();
                                // A clip saved without any date leaves resultDate null, so the
                                // server's sort column supplies the date returned to the caller.
                                if (resultDate == null) {
                                    try {
                                        resultDate = ISO8601Utils.parse(clip.getSortColumn(), new ParsePosition(0));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                intent.putExtra(Consts.dateKey, resultDate);
                                intent.putExtra("clipBean", clip);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        // For a 400 response the server's message is shown before the shared
                        // handler runs.
                        if (response != null && response.data != null && response.statusCode == 400) {
                            try {
                                String body = new String(response.data);
                                JSONObject resultJson = new JSONObject(body);
                                String msg = resultJson.getString("message");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // After a token refresh the whole save is sent again with the same clip.
                        ErrorHandler.handleError(ClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                saveClip();
                            }

                            @Override
                            public void onFinished() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                })
        );
    }

    // ==================== Helper Methods ====================

    private boolean isInToday() {
        // "Today" runs from 00:00:00.001 today to 00:00:00.999 tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        Date todayStartTime = calendar.getTime();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MILLISECOND, 999);
        Date todayEndTime = calendar.getTime();
        // A timed clip is in today when it overlaps that window. For example, yesterday 23:00 to
        // today 01:00 counts, while tomorrow 09:00 to 10:00 does not.
        if (clip.getLevel() == 0) {
            try {
                Date startDate = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0));
                Date endDate = ISO8601Utils.parse(clip.getEndTime(), new ParsePosition(0));
                if (startDate.after(todayEndTime) || endDate.before(todayStartTime)) {
                    return false;
                } else
                    return true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (clip.getLevel() == 1) {
            // A dated clip with no start date always counts as today. Otherwise it counts unless
            // it starts after the window, or it has an end date that falls before it.
            if (clip.getStartDate() == null) {
                return true;
            }
            try {
                Date startDate = ISO8601Utils.parse(clip.getStartDate(), new ParsePosition(0));
                if (startDate.after(todayEndTime)) {
                    return false;
                } else {
                    if (clip.getEndDate() == null) {
                        return true;
                    }
                    Date endDate = ISO8601Utils.parse(clip.getEndDate(), new ParsePosition(0));
                    if (endDate.before(todayStartTime)) {
                        return false;
                    } else
                        return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Other levels and parse failures count as not today.
        return false;
    }

    private void deleteComment(final View view) {
        // The row's position in commentViews gives the index of its comment in the clip's list,
        // which supplies the id put in the URL.
        int index = commentViews.indexOf(view);
        final int commentId = clip.getClipCommentDTOList().get(index).getId();
        String url = String.format(ApiUrls.clipCommentsUrl, commentId);
        SessionManager.addToRequestQueue(
                new ApiRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent intent = new Intent("clip_update");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                        // Both lists are updated only after the server confirms, keeping them
                        // aligned; dataChanged makes the back button report it.
                        commentListLayout.removeView(view);
                        int removedIndex = commentViews.indexOf(view);
                        commentViews.remove(view);
                        clip.getClipCommentDTOList().remove(removedIndex);
                        dataChanged = true;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // The same row is retried after a token refresh.
                                deleteComment(view);
                            }

                            @Override
                            public void onFinished() {
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
        );
    }

    private boolean containsIllegalChar(String comment) {
        boolean result = false;
        int len = comment.length();
        for (int i = 0; i < len; i++) {
            if (isIllegalChar(comment.charAt(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private boolean isIllegalChar(char c) {
        return !(
                (c == 0x0) ||
                        (c == 0x9) ||
                        (c == 0xA) ||
                        (c == 0xD) ||
                        ((c >= 0x20) && (c <= 0xD7FF)) ||
                        ((c >= 0xE000) && (c <= 0xFFFD)) ||
                        ((c >= 0x10000) && (c <= 0x10FFFF))
        );
    }

    private void postComment(final ClipCommentBean comment) {
        // The comment is posted under the clip's id, so this runs only for clips already on the
        // server.
        JSONObject jsonObject = JsonUtils.toJsonObject(comment, ClipCommentBean.class);
        String url = String.format(ApiUrls.saveClipCommentsUrl, clip.getId());
        SessionManager.addToRequestQueue(
                new ApiRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());

                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent intent = new Intent("clip_update");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        // The server's copy of the comment goes into the clip's list, but the row
                        // shows the local name, the current time and the typed text.
                        ClipCommentBean bean = JsonUtils.fromJsonObject(response, ClipCommentBean.class);
                        final View itemView = View.inflate(context, R.layout.view_clip_comment, null);
                        TextView nameView = itemView.findViewById(R.id.tv_name);
                        TextView timeView = itemView.findViewById(R.id.tv_time);
                        TextView contentView = itemView.findViewById(R.id.tv_content);

                        nameView.setText(SessionManager.firstName);
                        timeView.setText(DateFormats.dateTimeFormat.format(new Date()));
                        // The text is read before the input is cleared below; reversing the order
                        // would show an empty comment.
                        contentView.setText(commentInput.getText().toString().trim());

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new row is always the user's own comment, so its menu opens
                                // without the author check used in fillFromClip.
                                commentMenu.showForView(itemView);
                            }
                        });

                        commentListLayout.addView(itemView);
                        commentViews.add(itemView);
                        clip.getClipCommentDTOList().add(bean);

                        sendCommentLayout.setVisibility(View.GONE);
                        commentInput.setText(null);

                        dataChanged = true;
                        loadingDialog.dismiss();
                        AppUtils.hideKeyboard(ClipCreateEditActivity.this);

                        // The keyboard is hidden again after 300 ms, in addition to the hide just
                        // above.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                AppUtils.hideKeyboard(ClipCreateEditActivity.this);
                            }
                        }, 300);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // The same comment object is posted again after a token refresh.
                                postComment(comment);
                            }

                            @Override
                            public void onFinished() {
                                loadingDialog.dismiss();
                            }
                        });
                    }
                })
        );
    }

    private void deleteCharge(final JSONObject jsonObject) {
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        //调删除事项花费接口
        SessionManager.addToRequestQueue(
                new ApiRequest(Request.Method.POST, ApiUrls.chargeUrl, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());

                        if (getIntent().getBooleanExtra("sendBroadCast", false)) {
                            Intent intent = new Intent("clip_update");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }

                        costValueView.setText(null);
                        clip.setChargeComment(null);
                        clip.setChargeDTOList(null);
                        clip.setChargeAmount(null);
                        clip.setChargeStatus(null);
                        clip.setChargeTypeNames(null);
                        dataChanged = true;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ClipCreateEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                deleteCharge(jsonObject);
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                })
        );
    }

    /**
     * Only these eight exact type names allow preparation and result records. Any other text,
     * including an empty string or null, returns false.
     */
    private boolean isCommonCategory(String type) {
        if ("业务拜访或交流".equals(type) || "业务招待与陪伴".equals(type) || "社交活动".equals(type) ||
                "工作活动".equals(type) || "技术交流".equals(type) || "项目路演或演示".equals(type) ||
                "商务谈判".equals(type) || "投融资谈判".equals(type)) {
            return true;
        } else
            return false;
    }
}
