/*
 * Provides a screen that creates a new calendar entry, or edits one passed in as a serialized
 * NewClip extra. It collects the name, category, start and end times, reminders, personal or
 * business scope, linked contact and opportunity, importance and urgency flags, and charges.
 * onCreate reads the preference flags, builds the views through initViews (which either fills them
 * from the passed clip or seeds default times), then wires every click handler. Picks made in
 * child screens come back through onActivityResult and are kept in fields, mostly as "id:name"
 * strings. The title's right button checks the time range and calls saveClip, which sends the clip
 * through ClipNetUtil, schedules local alarms, may post charges, and finishes with the start date
 * in the result intent.
 */
package com.jaldevia.swan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.jaldevia.swan.entity.NotificationBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.ChargeListBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.json.OppSelectItemBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.network.ClipNetUtil;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ClipRemindDialog;
import com.jaldevia.swan.widget.ApiRequest;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the whole form state in fields rather than reading it back from the views, so saveClip
 * builds the request only from these fields. Most handlers therefore update a field and its view
 * together.
 */
public class ClipNewActivity extends Activity {

    private final String tag = "ClipNewActivity";

    /**
     * Stored so the anonymous listeners can pass the activity as a Context without qualifying
     * this.
     */
    private Activity activity = this;

    private TextView titleLeft, titleRight;
    private TextView actionOne, actionTwo, actionThree, actionFour;

    private RelativeLayout actionLayout, relatedOppLayout, relatedContactLayout, remindLayout
            , chargeLayout;

    private RelativeLayout importanceLayout, orgContactLayout, orgOppLayout;

    private LinearLayout startTimeLayout, endTimeLayout, urgentLayout, remindContainer
            , remindTimeLayout, clipTypeLayout;

    private EditText nameEdit;

    private TextView titleText, startDateText, endDateText, startTimeText, endTimeText
            , relatedOppText, relatedContactText, remindCountText, changeTypeText, secretTab;

    private TextView businessTab, chargeValue, orgContactValue, orgOppValue;

    private ImageView relatedOppDelete, relatedContactDelete, orgOppDelete;

    private ImageView orgContactDelete;
    /**
     * Stays null until a category button is pressed or an edited clip supplies one. The codes 0,
     * 8, 16 and 24 belong to buttons one to four and to the four bracketed name prefixes in
     * applyTypePrefix.
     */
    private Integer clipType = null;

    /**
     * Non-null means editing: initViews fills the form from it. The charge editor's result
     * replaces it, and saveClip creates a fresh one when it is still null at save time.
     */
    private NewClip clip;
    /**
     * Optional start time from the clipTime extra, rounded by roundStartTime. initTimes then
     * advances this same object by the default duration when seeding the end time.
     */
    private Calendar initialTime = null;

    /**
     * The authoritative start and end times read by validation, saveClip and renderRemindTexts.
     * The picker replaces them with new Calendar objects instead of mutating them.
     */
    private Calendar startCalendar, endCalendar;

    /**
     * Length used for the seeded end time and for the end time that follows a start-time pick; the
     * save check repeats 45 as a literal.
     */
    private final int defaultDurationMinutes = 45;

    private ImageView importantIcon, urgentIcon;

    /**
     * Toggled by the importance and urgency rows and copied into the clip on save.
     */
    private boolean important = false, urgent = false;

    /**
     * Kept as "id:name" strings. For example, contact id 42 with name X is stored as "42:X", and
     * fillClip shows the text after the first colon. Null means no contact is linked.
     */
    private String relatedContactRef, orgContactRef;

    /**
     * Same "id:name" form as the contact refs. orgOppRef is only used when the business scope is
     * neither 1 nor 4.
     */
    private String relatedOppRef, orgOppRef;

    /**
     * Comma-separated reminder lead times in seconds, such as "0,900", or null when none are
     * chosen.
     */
    private String remindValue;

    private Dialog loadingDialog;

    /**
     * The "function" preferences hold flags that decide which optional rows are shown. Every read
     * passes true as the default, so a missing key shows the row.
     */
    private SharedPreferences prefs;

    /**
     * Kept in a field so the dialog's own button handlers can dismiss it.
     */
    private MaterialDialog contactsHelper;

    /**
     * 0 means personal and 2 means business; the personal and business tabs set it and saveClip
     * picks the refs to send by it. An edited clip can set it from getIsSecret.
     */
    private Integer secretType = 0;

    private int level = 0;    //clip的level  0:日程    1:待办

    /**
     * Used instead of orgOppRef to hold the business opportunity when SessionManager.businessScope
     * is 1 or 4; bizOppId is its pair.
     */
    private String bizOppName;

    private Integer bizOppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_new);
        // Must be loaded before initViews, which reads these flags to decide which rows start
        // visible.
        prefs = activity.getSharedPreferences("function", Context.MODE_PRIVATE);
        // Runs before setListeners because the listeners attach to views that initViews looks up.
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        // The extra may be absent, which leaves initialTime null; roundStartTime and initTimes
        // both accept null.
        initialTime = (Calendar) getIntent().getSerializableExtra("clipTime");
        roundStartTime(initialTime);
        // A present clipBean extra switches the screen into edit mode below.
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");
        actionOne = (TextView) this.findViewById(R.id.clip_edit_action_one_tv);
        actionTwo = (TextView) this.findViewById(R.id.clip_edit_action_two_tv);
        actionThree = (TextView) this.findViewById(R.id.clip_edit_action_three_tv);
        actionFour = (TextView) this.findViewById(R.id.clip_edit_action_four_tv);
        titleLeft = (TextView) this.findViewById(R.id.tv_title_left);
        titleRight = (TextView) this.findViewById(R.id.tv_title_right);
        titleText = (TextView) this.findViewById(R.id.clip_edit_title_tv);
        nameEdit = (EditText) this.findViewById(R.id.clip_edit_name_et);
        startTimeLayout = (LinearLayout) this.findViewById(R.id.ll_event_start_time);
        endTimeLayout = (LinearLayout) this.findViewById(R.id.ll_event_end_time);
        relatedOppLayout = (RelativeLayout) this.findViewById(R.id.clip_edit_relate_opp_rl);
        startDateText = (TextView) this.findViewById(R.id.tv_event_start_time_top);
        startTimeText = (TextView) this.findViewById(R.id.tv_event_start_time_bottom);
        endDateText = (TextView) this.findViewById(R.id.tv_event_end_time_top);
        endTimeText = (TextView) this.findViewById(R.id.tv_event_end_time_bottom);
        urgentLayout = (LinearLayout) this.findViewById(R.id.clip_edit_urgent_ll);
        relatedContactText = (TextView) this.findViewById(R.id.clip_edit_relate_contact_tv);
        relatedContactLayout = (RelativeLayout) this.findViewById(R.id.clip_edit_relate_contact_rl);
        relatedContactDelete = (ImageView) this.findViewById(R.id.clip_edit_relate_contact_delete_iv);
        relatedOppDelete = (ImageView) this.findViewById(R.id.clip_edit_relate_opp_delete_iv);
        remindLayout = (RelativeLayout) this.findViewById(R.id.clip_edit_remind_rl);
        remindCountText = (TextView) this.findViewById(R.id.clip_edit_remind_num_tv);
        remindContainer = (LinearLayout) this.findViewById(R.id.clip_edit_remind_ll);
        remindTimeLayout = (LinearLayout) this.findViewById(R.id.ll_remind);
        importantIcon = (ImageView) this.findViewById(R.id.clip_edit_important_iv);
        urgentIcon = (ImageView) this.findViewById(R.id.clip_edit_urgent_iv);
        actionLayout = (RelativeLayout) this.findViewById(R.id.clip_edit_action_rl);
        changeTypeText = (TextView) this.findViewById(R.id.clip_edit_change_to_remark_tv);
        relatedOppText = (TextView) this.findViewById(R.id.clip_edit_relate_opp_tv);

        secretTab = (TextView) findViewById(R.id.tv_secret);
        businessTab = (TextView) findViewById(R.id.tv_business);
        chargeLayout = (RelativeLayout) findViewById(R.id.rl_charge);
        chargeValue = (TextView) findViewById(R.id.tv_charge_value);

        clipTypeLayout = (LinearLayout) findViewById(R.id.ll_clip_type);

        importanceLayout = (RelativeLayout) findViewById(R.id.rl_importance);

        orgContactLayout = (RelativeLayout) findViewById(R.id.rl_org_contact);
        orgContactValue = (TextView) findViewById(R.id.tv_org_contact_value);
        orgContactDelete = (ImageView) findViewById(R.id.iv_org_contact_delete);

        orgOppLayout = (RelativeLayout) findViewById(R.id.rl_org_opp);
        orgOppDelete = (ImageView) findViewById(R.id.iv_org_opp_delete);
        orgOppValue = (TextView) findViewById(R.id.tv_org_opp_value);

        // Only registers a layout listener; the real sizing happens once the row has been
        // measured.
        layoutTypeButtons();

        // The category row appears only for a user in an organization, that is, with a non-zero
        // organizationId.
        if (SessionManager.organizationId != 0) {
            clipTypeLayout.setVisibility(View.VISIBLE);
        } else {
            clipTypeLayout.setVisibility(View.GONE);
        }
        // Edit mode takes every value from the clip and shows the button that converts between
        // schedule and to-do. Create mode seeds times and starts on the personal tab.
        if (clip != null) {
            titleText.setText(getResources().getString(R.string.clip_edit_title));
            fillClip(clip);
            changeTypeText.setVisibility(View.VISIBLE);
        } else {
            // Seeds start and end from the rounded initial time, or from now when no time was
            // passed.
            initTimes(initialTime);
            changeTypeText.setVisibility(View.GONE);
            titleText.setText(getResources().getString(R.string.clip_create_title));
            secretTab.setSelected(true);
            businessTab.setSelected(false);
            // New entries default to personal scope, so only the personal contact and opportunity
            // rows can appear, each gated by its flag. The charge row stays hidden.
            if (prefs.getBoolean(Consts.KEY_USER_CONTACT, true)) {
                relatedContactLayout.setVisibility(View.VISIBLE);
            } else {
                relatedContactLayout.setVisibility(View.GONE);
            }
            orgContactLayout.setVisibility(View.GONE);
            if (prefs.getBoolean(Consts.KEY_OPPORTUNITY, true)) {
                relatedOppLayout.setVisibility(View.VISIBLE);
            } else {
                relatedOppLayout.setVisibility(View.GONE);
            }
            orgOppLayout.setVisibility(View.GONE);
            if (prefs.getBoolean(Consts.KEY_IMPORTANCE, true)) {
                importanceLayout.setVisibility(View.VISIBLE);
            } else {
                importanceLayout.setVisibility(View.GONE);
            }
            chargeLayout.setVisibility(View.GONE);
        }

    }

    private void initData() {
    }

    private void setListeners() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result, so the caller gets a cancelled result.
                finish();
            }
        });

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calendars must already be set, either by initTimes or by fillClip, before
                // this handler runs.
                long endInMillis = endCalendar.getTimeInMillis();
                long startInMillis = startCalendar.getTimeInMillis();
                String name = nameEdit.getText().toString();
                // An empty or whitespace-only name stops the save with a toast.
                if (name != null && name.trim().length() != 0) {
                    if (endInMillis < startInMillis) {
                        Toast.makeText(ClipNewActivity.this, R.string.clip_time_error_two,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Checks run in order and only the first failing one blocks the save. A span
                    // under 45 minutes (for example 10:30 to 11:00, which is 30 minutes), a span
                    // over 7 days (604800000 ms), or an end before the current time each show a
                    // toast. Only when all pass does saveClip run.
                    if (endInMillis - startInMillis < 45 * 60 * 1000) {
                        Toast.makeText(ClipNewActivity.this, R.string.clip_time_error,
                                Toast.LENGTH_SHORT).show();
                    } else if (endInMillis - startInMillis > 7 * 24 * 3600 * 1000) {//7天内
                        Toast.makeText(activity, R.string.clip_time_out, Toast.LENGTH_SHORT).show();
                    } else if (endInMillis < Calendar.getInstance().getTimeInMillis()) {
                        Toast.makeText(activity, "结束时间不得早于当前时间", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reached only when the name is present and the span is between 45 minutes
                        // and 7 days and ends in the future.
                        saveClip();
                    }
                } else {
                    Toast.makeText(activity, R.string.clip_no_name, Toast.LENGTH_SHORT).show();
                }
            }
        });

        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not cover the picker.
                AppUtils.hideKeyboard(ClipNewActivity.this);
                // Picker id 1 marks a start-time pick, which also moves the end time; id 2 changes
                // only the end.
                showTimePicker(1, startCalendar);
            }
        });

        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(ClipNewActivity.this);
                showTimePicker(2, endCalendar);
            }
        });

        chargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClipNewActivity.this, ClipChargeEditActivity.class);
                // Passes the current clip, which is null when creating, to the charge editor. The
                // edited clip comes back under request code 1049.
                intent.putExtra("clipBean", clip);
                startActivityForResult(intent, 1049);
            }
        });

        relatedContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClipNewActivity.this, UserContactListActivity.class);
                // The chosen user contact returns under request code 1052.
                startActivityForResult(intent, 1052);
            }
        });

        orgContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClipNewActivity.this, OrgContactListActivity.class);
                // Opens the organization contact list in select mode; the result returns under
                // request code 1039.
                intent.putExtra(Consts.KEY_SELECT_MODE, true);
                startActivityForResult(intent, 1039);
            }
        });

        remindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reminder dialog preselected with the current comma list; its listener
                // rewrites remindValue and the reminder rows.
                ClipRemindDialog dialog = new ClipRemindDialog(activity, remindValue);
                dialog.showDialog(R.string.clip_remind_dialog_title);
                dialog.setListener(new ClipRemindDialog.ClipRemindDialogListener() {
                    @Override
                    public void onSelected(String timeStr) {
                        // An empty selection clears the reminders to null and shows a count of
                        // zero.
                        if (timeStr.isEmpty()) {
                            remindValue = null;
                            remindCountText
                                    .setText("0次");
                            renderRemindTexts(new String[]{});
                        } else {
                            remindValue = timeStr;
                            // For example, "0,900" gives two entries, a count of 2 and two
                            // reminder rows.
                            String[] reminds = remindValue.split(",");
                            remindCountText
                                    .setText(reminds.length + "次");
                            renderRemindTexts(reminds);
                        }
                    }
                });
            }
        });

        relatedOppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClipNewActivity.this, OpportunitySelectListActivity.class);
                // true opens the personal opportunity list, whose pick returns under 1051; the org
                // row below passes false and uses 1050.
                intent.putExtra(Consts.KEY_OPPORTUNITY, true);
                startActivityForResult(intent, 1051);
            }
        });

        orgOppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClipNewActivity.this, OpportunitySelectListActivity.class);
                intent.putExtra(Consts.KEY_OPPORTUNITY, false);
                startActivityForResult(intent, 1050);
            }
        });

        actionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each category button acts only when its code differs from the current one, so
                // pressing the selected button twice leaves the name alone. Otherwise it
                // highlights the button, stores the code and rewrites the name prefix.
                if (clipType == null) {
                    selectTypeButton(1);
                    clipType = 0;
                    applyTypePrefix(clipType);
                } else if (clipType != 0) {
                    selectTypeButton(1);
                    clipType = 0;
                    applyTypePrefix(clipType);
                }
            }
        });

        actionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clipType == null) {
                    selectTypeButton(2);
                    // Code 8 belongs to the second button.
                    clipType = 8;
                    applyTypePrefix(clipType);
                } else if (8 != clipType) {
                    selectTypeButton(2);
                    clipType = 8;
                    applyTypePrefix(clipType);
                }
            }
        });

        actionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clipType == null) {
                    selectTypeButton(3);
                    // Code 16 belongs to the third button.
                    clipType = 16;
                    applyTypePrefix(clipType);
                } else if (16 != clipType) {
                    selectTypeButton(3);
                    clipType = 16;
                    applyTypePrefix(clipType);
                }
            }
        });

        actionFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clipType == null) {
                    selectTypeButton(4);
                    // Code 24 belongs to the fourth button.
                    clipType = 24;
                    applyTypePrefix(clipType);
                } else if (24 != clipType) {
                    selectTypeButton(4);
                    clipType = 24;
                    applyTypePrefix(clipType);
                }
            }
        });

        importanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: ");
                // Flips the flag and mirrors it on the icon's selected state; the urgency row
                // below works the same way.
                if (important) {
                    important = false;
                    importantIcon.setSelected(false);
                } else {
                    important = true;
                    importantIcon.setSelected(true);
                }
            }
        });

        urgentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urgent) {
                    urgent = false;
                    urgentIcon.setSelected(false);
                } else {
                    urgent = true;
                    urgentIcon.setSelected(true);
                }
            }
        });

        secretTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching from business to personal. It shows the personal rows
                // allowed by the flags and hides the org and charge rows. The business refs stay
                // in memory but saveClip ignores them while secretType is 0.
                if (secretType != 0) {
                    secretType = 0;
                    secretTab.setSelected(true);
                    businessTab.setSelected(false);
                    if (prefs.getBoolean(Consts.KEY_USER_CONTACT, true)) {
                        relatedContactLayout.setVisibility(View.VISIBLE);
                    } else {
                        relatedContactLayout.setVisibility(View.GONE);
                    }
                    orgContactLayout.setVisibility(View.GONE);
                    if (prefs.getBoolean(Consts.KEY_OPPORTUNITY, true)) {
                        relatedOppLayout.setVisibility(View.VISIBLE);
                    } else {
                        relatedOppLayout.setVisibility(View.GONE);
                    }
                    orgOppLayout.setVisibility(View.GONE);
                    chargeLayout.setVisibility(View.GONE);
                }
            }
        });

        businessTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to business shows the org rows allowed by the flags and hides the
                // personal ones.
                if (secretType != 2) {
                    secretType = 2;
                    secretTab.setSelected(false);
                    businessTab.setSelected(true);
                    if (prefs.getBoolean(Consts.KEY_ORG_CONTACT, true)) {
                        orgContactLayout.setVisibility(View.VISIBLE);
                    } else {
                        orgContactLayout.setVisibility(View.GONE);
                    }
                    relatedContactLayout.setVisibility(View.GONE);

                    if (prefs.getBoolean(Consts.KEY_ORG_OPPORTUNITY, true)) {
                        orgOppLayout.setVisibility(View.VISIBLE);
                    } else {
                        orgOppLayout.setVisibility(View.GONE);
                    }
                    relatedOppLayout.setVisibility(View.GONE);
                    // Charges exist only for schedules, that is level 0; toggleMode applies the
                    // same rule when the level changes.
                    if (level == 0) {
                        chargeLayout.setVisibility(View.VISIBLE);
                    } else {
                        chargeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        relatedContactDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each delete icon clears its linked item through the matching setter called with
                // status false.
                setContact(false, null, null);
            }
        });

        orgContactDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrgContact(false, null, null);
            }
        });

        relatedOppDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpportunity(false, null, null);
            }
        });

        orgOppDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrgOpportunity(false, null, null);
            }
        });

        changeTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation and names the target mode from the current level: level 0
                // offers to-do, and level 1 offers schedule.
                contactsHelper = new MaterialDialog(activity)
                        .setMessage("确定转为" + (level == 0 ? "待办" : "日程") + "？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the level before the dialog closes, so the view changes
                                // apply right away.
                                toggleMode();
                                contactsHelper.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                contactsHelper.dismiss();
                            }
                        });
                contactsHelper.show();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void applyTypePrefix(int type) {
        // Prefixing "" turns the text into a String copy so it can be edited.
        String name = "" + nameEdit.getText().toString();
        String nameTag;
        switch (type) {
            case 0:
                nameTag = "【生活】";
                // Strips one leading bracketed tag before adding the new one. For example, with
                // type 8, "【生活】Lunch" loses "【生活】" and becomes "【娱乐】Lunch". replace removes every
                // copy of that tag in the name, not just the first. Without a closing bracket,
                // indexOf gives -1, the substring is "", and the name stays as it was.
                if (name.startsWith("【")) {
                    String oldTag = name.substring(0, name.indexOf("】") + 1);
                    name = name.replace(oldTag, "");
                }
                nameEdit.setText(nameTag + name);
                // Moves the cursor to the end so typing continues after the name.
                nameEdit.setSelection(nameEdit.getText().toString().length());
                break;
            case 8:
                nameTag = "【娱乐】";
                if (name.startsWith("【")) {
                    String oldTag = name.substring(0, name.indexOf("】") + 1);
                    name = name.replace(oldTag, "");
                }
                nameEdit.setText(nameTag + name);
                nameEdit.setSelection(nameEdit.getText().toString().length());
                break;
            case 16:
                nameTag = "【学习】";
                if (name.startsWith("【")) {
                    String oldTag = name.substring(0, name.indexOf("】") + 1);
                    name = name.replace(oldTag, "");
                }
                nameEdit.setText(nameTag + name);
                nameEdit.setSelection(nameEdit.getText().toString().length());
                break;
            case 24:
                nameTag = "【工作】";
                if (name.startsWith("【")) {
                    String oldTag = name.substring(0, name.indexOf("】") + 1);
                    name = name.replace(oldTag, "");
                }
                nameEdit.setText(nameTag + name);
                nameEdit.setSelection(nameEdit.getText().toString().length());
                break;
            default:
                break;
        }
    }

    private void toggleMode() {
        // Flips between schedule (0) and to-do (1) and restyles the screen to match. A to-do shows
        // dates only and has no reminders or charges, and saveClip also drops its reminders.
        level = (level == 0) ? 1 : 0;
        if (level == 0) {
            titleText.setText("编辑日程");
            startTimeText.setText(DateFormats.dateTimeFormat.format(startCalendar.getTime()));
            endTimeText.setText(DateFormats.dateTimeFormat.format(endCalendar.getTime()));
            remindTimeLayout.setVisibility(View.VISIBLE);
            changeTypeText.setText("转为待办");
            // Charges come back only for a business schedule.
            if (this.secretType == 2) {
                chargeLayout.setVisibility(View.VISIBLE);
            } else {
                chargeLayout.setVisibility(View.GONE);
            }
        } else if (level == 1) {
            titleText.setText("编辑待办");
            // A to-do shows only the day in the time lines, while a schedule shows the full date
            // and time.
            startTimeText.setText(DateFormats.dayFormat.format(startCalendar.getTime()));
            endTimeText.setText(DateFormats.dayFormat.format(endCalendar.getTime()));
            remindTimeLayout.setVisibility(View.GONE);
            changeTypeText.setText("转为日程");
            chargeLayout.setVisibility(View.GONE);
        }
    }

    private void fillClip(NewClip clip) {
        // A null field leaves its view as laid out.
        String name = clip.getName();
        if (name != null) {
            nameEdit.setText(name);
        }
        String startTimeString = clip.getStartTime();
        if (startTimeString != null) {
            try {
                // Parses the server's ISO 8601 time. If parsing fails, the exception is only
                // printed and the calendar keeps its earlier value.
                Date startTime = ISO8601Utils.parse(startTimeString, new ParsePosition(0));
                startDateText.setText(DateFormats.DateFormatter.format(startTime));
                startTimeText.setText(DateFormats.dateTimeFormat.format(startTime));
                startCalendar = Calendar.getInstance();
                startCalendar.setTime(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String endTimeString = clip.getEndTime();
        if (endTimeString != null) {
            try {
                Date endTime = ISO8601Utils.parse(endTimeString, new ParsePosition(0));
                endDateText.setText(DateFormats.DateFormatter.format(endTime));
                endTimeText.setText(DateFormats.dateTimeFormat.format(endTime));
                endCalendar = Calendar.getInstance();
                endCalendar.setTime(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Selects the button that matches the stored category code; any other code leaves all four
        // unselected.
        clipType = clip.getType();
        if (clipType != null) {
            switch (clipType) {
                case 0:
                    selectTypeButton(1);
                    break;
                case 8:
                    selectTypeButton(2);
                    break;
                case 16:
                    selectTypeButton(3);
                    break;
                case 24:
                    selectTypeButton(4);
                    break;
                default:
                    break;
            }
        }
        // Flags are copied into the fields so the save sends them unchanged unless toggled.
        important = clip.isImportant();
        importantIcon.setSelected(important);
        urgent = clip.isUrgent();
        urgentIcon.setSelected(urgent);

        // Shows the charge amount in any scope, even when the charge row is hidden.
        chargeValue.setText(this.clip.getChargeAmount() + "");

        // Restores the scope and shows the matching rows. The stored contact and opportunity refs
        // go to the personal or the org fields depending on it; any value other than 0 or 2
        // changes no rows.
        secretType = clip.getIsSecret();

        if (secretType != null) {
            switch (secretType) {
                case 0:
                    secretTab.setSelected(true);
                    businessTab.setSelected(false);
                    if (prefs.getBoolean(Consts.KEY_USER_CONTACT, true)) {
                        relatedContactLayout.setVisibility(View.VISIBLE);
                    } else {
                        relatedContactLayout.setVisibility(View.GONE);
                    }

                    orgContactLayout.setVisibility(View.GONE);

                    relatedContactRef = clip.getRelatedContact();
                    if (relatedContactRef != null && !relatedContactRef.isEmpty()) {
                        // Shows only the name part of the "id:name" ref. For example, "42:X" gives
                        // "X"; a ref with no colon is shown whole, because indexOf returns -1.
                        relatedContactText.setText(relatedContactRef.substring(relatedContactRef.indexOf(":") + 1, relatedContactRef.length()));
                        relatedContactDelete.setVisibility(View.VISIBLE);
                    }

                    if (prefs.getBoolean(Consts.KEY_OPPORTUNITY, true)) {
                        relatedOppLayout.setVisibility(View.VISIBLE);
                    } else {
                        relatedOppLayout.setVisibility(View.GONE);
                    }
                    orgOppLayout.setVisibility(View.GONE);

                    relatedOppRef = clip.getRelatedOpp();
                    if (relatedOppRef != null && !relatedOppRef.isEmpty()) {
                        relatedOppText.setText(relatedOppRef.substring(relatedOppRef.indexOf(":") + 1, relatedOppRef.length()));
                        relatedOppDelete.setVisibility(View.VISIBLE);
                    }
                    if (prefs.getBoolean(Consts.KEY_IMPORTANCE, true)) {
                        importanceLayout.setVisibility(View.VISIBLE);
                    } else {
                        importanceLayout.setVisibility(View.GONE);
                    }
                    // Personal entries never show charges.
                    chargeLayout.setVisibility(View.GONE);
                    break;

                case 2:
                    secretTab.setSelected(false);
                    businessTab.setSelected(true);
                    if (prefs.getBoolean(Consts.KEY_ORG_CONTACT, true)) {
                        orgContactLayout.setVisibility(View.VISIBLE);
                    } else {
                        orgContactLayout.setVisibility(View.GONE);
                    }
                    relatedContactLayout.setVisibility(View.GONE);

                    orgContactRef = clip.getRelatedContact();
                    if (orgContactRef != null && !orgContactRef.isEmpty()) {
                        orgContactValue.setText(orgContactRef.substring(orgContactRef.indexOf(":") + 1, orgContactRef.length()));
                        orgContactDelete.setVisibility(View.VISIBLE);
                    }
                    if (prefs.getBoolean(Consts.KEY_ORG_OPPORTUNITY, true)) {
                        orgOppLayout.setVisibility(View.VISIBLE);
                    } else {
                        orgOppLayout.setVisibility(View.GONE);
                    }
                    relatedOppLayout.setVisibility(View.GONE);

                    // For business scopes 1 and 4, the opportunity comes from separate name and id
                    // fields rather than from an "id:name" ref.
                    if (SessionManager.businessScope == 1 || SessionManager.businessScope == 4) {
                        bizOppName = clip.getRelatedBusinessOppName();
                        bizOppId = clip.getRelatedBusinessOppId();
                        if (bizOppName != null && !bizOppName.isEmpty()) {
                            orgOppValue.setText(bizOppName);
                            orgOppDelete.setVisibility(View.VISIBLE);
                        }
                    } else {
                        orgOppRef = clip.getRelatedOpp();
                        if (orgOppRef != null && !orgOppRef.isEmpty()) {
                            orgOppValue.setText(orgOppRef.substring(orgOppRef.indexOf(":") + 1, orgOppRef.length()));
                            orgOppDelete.setVisibility(View.VISIBLE);
                        }
                    }

                    if (prefs.getBoolean(Consts.KEY_IMPORTANCE, true)) {
                        importanceLayout.setVisibility(View.VISIBLE);
                    } else {
                        importanceLayout.setVisibility(View.GONE);
                    }
                    // A business entry loaded here always shows the charge row; toggleMode hides
                    // it again if the clip is a to-do.
                    chargeLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        // Restores the reminder count and rows from the stored comma list; null or empty leaves
        // them blank.
        remindValue = clip.getRemind();
        if (remindValue != null && !remindValue.isEmpty()) {
            String[] remind = remindValue.split(",");
            remindCountText.setText(remind.length + "次");
            renderRemindTexts(remind);
        }
        // Converts to to-do last, so toggleMode reformats times that are already filled.
        // Integer.valueOf(1).equals avoids unboxing a null level.
        if (Integer.valueOf(1).equals(clip.getLevel())) {
            toggleMode();
        }
    }

    /**
     * Clears all four buttons, then selects the one at typeIndex, so exactly one stays selected
     * for 1 to 4 and none for any other value.
     */
    private void selectTypeButton(int typeIndex) {
        actionOne.setSelected(false);
        actionTwo.setSelected(false);
        actionThree.setSelected(false);
        actionFour.setSelected(false);
        switch (typeIndex) {
            case 1:
                actionOne.setSelected(true);
                break;
            case 2:
                actionTwo.setSelected(true);
                break;
            case 3:
                actionThree.setSelected(true);
                break;
            case 4:
                actionFour.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void layoutTypeButtons() {
        final ViewTreeObserver vto = actionLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself at once, so the sizing runs after the first layout only.
                actionLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int containerWidth = actionLayout.getWidth();
                int textWidth = AppUtils.dpToPx(activity, 60);
                // Spreads four 60 dp buttons across the row with equal gaps. For example, a 1080
                // px row at 3 px per dp has 180 px buttons, so the gap is (1080 − 720) / 3 = 120
                // px. Only the second and third buttons get new layout params here.
                int containerMargin = (containerWidth - textWidth * 4) / 3;

                //设置第二个
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(textWidth, AppUtils.dpToPx(activity, 30));
                params2.setMargins(containerMargin, 0, 0, 0);
                params2.addRule(RelativeLayout.RIGHT_OF, actionOne.getId());
                actionTwo.setLayoutParams(params2);
                //设置第三个
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(textWidth, AppUtils.dpToPx(activity, 30));
                params3.setMargins(containerMargin, 0, 0, 0);
                params3.addRule(RelativeLayout.RIGHT_OF, actionTwo.getId());
                actionThree.setLayoutParams(params3);
            }
        });
    }

    private void initTimes(Calendar initialTime) {
        // With no initial time the start is now. Because time is then advanced, a passed
        // initialTime is itself moved forward by 45 minutes.
        Calendar time = initialTime != null ? initialTime : Calendar.getInstance();
        startDateText.setText(DateFormats.DateFormatter.format(time.getTime()));
        startTimeText.setText(this.weekdayName(time) + "  " + DateFormats.hourFormat.format(time.getTime()));
        startCalendar = Calendar.getInstance();
        startCalendar.setTime(time.getTime());

        // The seeded end is start plus 45 minutes. For example, a start of 10:30 gives an end of
        // 11:15.
        time.add(Calendar.MINUTE, defaultDurationMinutes);
        endDateText.setText(DateFormats.DateFormatter.format(time.getTime()));
        endTimeText.setText(this.weekdayName(time) + "  " + DateFormats.hourFormat.format(time.getTime()));
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(time.getTime());
    }

    private void showTimePicker(final int pickerId, Calendar calendar) {
        TimePickerView pvTimes = null;
        // A schedule picks both date and time, while a to-do picks only a date.
        if (level == 0) {
            pvTimes = new TimePickerView(activity, TimePickerView.Type.ALL);
        } else if (level == 1) {
            pvTimes = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        }

        // Allows years from one before the current value to 100 after it; for a year Y, that is
        // Y−1 to Y+100.
        pvTimes.setRange(calendar.get(Calendar.YEAR) - 1, calendar.get(Calendar.YEAR) + 100);
        pvTimes.setTime(calendar.getTime());
        pvTimes.setCyclic(false);
        pvTimes.setCancelable(true);
        pvTimes.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A start pick also resets the end. A schedule gets start plus 45 minutes, and a
                // to-do gets the same day with the hour set to 23.
                if (1 == pickerId) {
                    Calendar newStartCalendar = Calendar.getInstance();
                    newStartCalendar.setTime(date);
                    startCalendar = newStartCalendar;
                    startDateText.setText(DateFormats.DateFormatter.format(startCalendar.getTime()));
                    Calendar newEndCalendar = Calendar.getInstance();
                    newEndCalendar.setTime(date);

                    if (level == 0) {
                        startTimeText.setText(weekdayName(startCalendar) + "  " + DateFormats.hourFormat.format(startCalendar.getTime()));
                        // For example, picking 14:00 puts the end at 14:45.
                        newEndCalendar.add(Calendar.MINUTE, defaultDurationMinutes);
                    } else if (level == 1) {
                        startTimeText.setText(DateFormats.dayFormat.format(startCalendar.getTime()));
                        newEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    }


                    endCalendar = newEndCalendar;
                    endDateText.setText(DateFormats.DateFormatter.format(endCalendar.getTime()));

                    if (level == 0) {
                        endTimeText.setText(weekdayName(endCalendar) + "  " + DateFormats.hourFormat.format(endCalendar.getTime()));
                    } else if (level == 1) {
                        endTimeText.setText(DateFormats.dayFormat.format(endCalendar.getTime()));
                    }

                } else {
                    // An end pick leaves the start unchanged; for a to-do it also forces the hour
                    // to 23.
                    Calendar newEndCalendar = Calendar.getInstance();
                    newEndCalendar.setTime(date);
                    if (level == 1) {
                        newEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    }
                    endCalendar = newEndCalendar;
                    endDateText.setText(DateFormats.DateFormatter.format(endCalendar.getTime()));

                    if (level == 0) {
                        endTimeText.setText(weekdayName(endCalendar) + "  " + DateFormats.hourFormat.format(endCalendar.getTime()));
                    } else if (level == 1) {
                        endTimeText.setText(DateFormats.dayFormat.format(endCalendar.getTime()));
                    }
                }
            }
        });
        pvTimes.show();
    }

    /**
     * Maps the calendar's day of the week to its Chinese name; the default leaves an empty string.
     */
    private String weekdayName(Calendar calendar) {
        String weekday = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekday = "星期日";
                break;
            case Calendar.MONDAY:
                weekday = "星期一";
                break;
            case Calendar.TUESDAY:
                weekday = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "星期三";
                break;
            case Calendar.THURSDAY:
                weekday = "星期四";
                break;
            case Calendar.FRIDAY:
                weekday = "星期五";
                break;
            case Calendar.SATURDAY:
                weekday = "星期六";
                break;
            default:
                break;
        }
        return weekday;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes tie each result to its picker: 1052 user contact, 1039 org contact, 1051
        // personal opportunity, 1050 org opportunity, 1049 charge editor. A result that is not
        // RESULT_OK is ignored.
        if (requestCode == 1052 && resultCode == Activity.RESULT_OK) {
            FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.KEY_USER_CONTACT);
            // The id is passed as a Long, so the stored ref becomes "contactId:name".
            setContact(true, contact.getBaseInfo().getName(), Long.valueOf(contact.getContactId().longValue()));
        } else if (requestCode == 1039 && resultCode == Activity.RESULT_OK) {
            FullOrgContactBean contact = (FullOrgContactBean) data.getSerializableExtra(Consts.KEY_ORG_CONTACT);
            setOrgContact(true, contact.getBaseInfo().getName(), Long.valueOf(contact.getId().longValue()));
        } else if (requestCode == 1051 && resultCode == Activity.RESULT_OK) {
            OppSelectItemBean opp = (OppSelectItemBean) data.getSerializableExtra(Consts.KEY_OPP_ITEM);
            setOpportunity(true, opp.getName(), Integer.valueOf(opp.getId().intValue()));
        } else if (requestCode == 1050 && resultCode == Activity.RESULT_OK) {
            OppSelectItemBean opp = (OppSelectItemBean) data.getSerializableExtra(Consts.KEY_OPP_ITEM);
            setOrgOpportunity(true, opp.getName(), Integer.valueOf(opp.getId().intValue()));
        } else if (requestCode == 1049 && resultCode == Activity.RESULT_OK) {
            // Replaces the whole clip with the edited one, which carries the charge list; saveClip
            // later overwrites its other fields from the form.
            this.clip = (NewClip) data.getSerializableExtra("clipBean");
            chargeValue.setText(this.clip.getChargeAmount() + "");
        }
    }

    /**
     * status true links the named item and shows its delete icon; false clears the text, ref and
     * icon. The three setters below follow the same pattern.
     */
    private void setContact(boolean status, String name, Long relatedContactId) {
        if (status) {
            relatedContactText.setText(name);
            // The "id:name" form written here is the one that fillClip splits on the first colon.
            relatedContactRef = relatedContactId + ":" + name;
            relatedContactDelete.setVisibility(View.VISIBLE);
        } else {
            relatedContactText.setText("");
            relatedContactRef = null;
            relatedContactDelete.setVisibility(View.GONE);
        }
    }

    private void setOrgContact(boolean status, String name, Long relatedContactId) {
        if (status) {
            orgContactValue.setText(name);
            orgContactRef = relatedContactId + ":" + name;
            orgContactDelete.setVisibility(View.VISIBLE);
        } else {
            orgContactValue.setText("");
            orgContactRef = null;
            orgContactDelete.setVisibility(View.GONE);
        }
    }

    private void setOpportunity(boolean status, String name, Integer id) {
        if (status) {
            relatedOppText.setText(name);
            relatedOppRef = id + ":" + name;
            relatedOppDelete.setVisibility(View.VISIBLE);
        } else {
            relatedOppText.setText("");
            relatedOppRef = null;
            relatedOppDelete.setVisibility(View.GONE);
        }
    }

    private void setOrgOpportunity(boolean status, String name, Integer id) {
        if (status) {
            orgOppValue.setText(name);
            // Business scopes 1 and 4 keep the name and id separately; other scopes pack them into
            // orgOppRef.
            if (SessionManager.businessScope == 1 || SessionManager.businessScope == 4) {
                bizOppName = name;
                bizOppId = id;
            } else {
                orgOppRef = id + ":" + name;
            }
            orgOppDelete.setVisibility(View.VISIBLE);
        } else {
            orgOppValue.setText("");
            if (SessionManager.businessScope == 1 || SessionManager.businessScope == 4) {
                bizOppName = null;
                bizOppId = null;
            } else {
                orgOppRef = null;
            }
            orgOppDelete.setVisibility(View.GONE);
        }
    }

    private void saveClip() {
        // The loading dialog stays up until the save, or the charge post that follows, completes.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        loadingDialog.show();
        // Creating: starts from an empty clip. Editing: reuses the loaded clip, so its id and
        // charge list are kept.
        if (clip == null) {
            clip = new NewClip();
        }
        clip.setName(nameEdit.getText().toString().trim());
        clip.setLevel(level);
        // Times are sent as ISO 8601 strings with milliseconds; the true argument requests that.
        clip.setStartTime(ISO8601Utils.format(startCalendar.getTime(), true));
        clip.setEndTime(ISO8601Utils.format(endCalendar.getTime(), true));
        clip.setType(clipType);
        clip.setImportant(important);
        clip.setIsSecret(secretType);
        clip.setUrgent(urgent);
        // Only the refs for the chosen scope are sent. Personal saves clear the business
        // opportunity fields so that no stale link is kept.
        if (secretType == 0) {
            clip.setRelatedOpp(relatedOppRef);
            clip.setRelatedBusinessOppId(null);
            clip.setRelatedBusinessOppName(null);
            clip.setRelatedContact(relatedContactRef);
        } else if (secretType == 2) {
            clip.setRelatedOpp(orgOppRef);
            clip.setRelatedBusinessOppId(bizOppId);
            clip.setRelatedBusinessOppName(bizOppName);
            clip.setRelatedContact(orgContactRef);
        }

        // Every save here sends status "CONFIRM" and origin "NORMAL".
        clip.setStatus("CONFIRM");
        // Reminders are sent only for schedules; a to-do is saved with none.
        if (level == 0) {
            clip.setRemind(remindValue);
        } else if (level == 1) {
            clip.setRemind(null);
        }
        clip.setOrigin("NORMAL");
        ClipNetUtil.saveClip(activity, clip, new ClipNetUtil.ClipSaveCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The server's new or existing clip id, used to tie the alarms and the charges
                    // to this clip.
                    int id = response.getJSONObject("body").getInt("id");
                    //creates a reminder
                    if (level == 0 && remindValue != null && !remindValue.isEmpty()) {
                        // Schedules one local alarm per reminder entry, each at the stored start
                        // minus its lead time.
                        String[] reminds = remindValue.split(",");
                        for (int i = 0; i < reminds.length; i++) {
                            Date remindDate;
                            try {
                                remindDate = new Date();
                                // Each remind entry is a lead time in seconds before the start,
                                // converted here to milliseconds. For example, "900" gives 900000
                                // ms, so the alarm fires 15 minutes before the start. A
                                // non-numeric entry throws NumberFormatException, which the catch
                                // here does not handle.
                                long seconds = Integer.parseInt(reminds[i]) * 1000L;
                                // Re-parses the start time from the clip's ISO string instead of
                                // using startCalendar, so the alarm follows exactly what was sent.
                                long dateInMills = ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)).getTime() - seconds;
                                remindDate.setTime(dateInMills);
                                NotificationBean notification = new NotificationBean();
                                notification.setClipId(id);
                                notification.setClipName(clip.getName());
                                notification.setStatus(clip.getStatus());
                                notification.setStartTime(clip.getStartTime());
                                notification.setRemind(remindDate);
                                // Each alarm gets the clip id, name, status and start time
                                // together with its fire time.
                                ClipAlarmNotifier.scheduleAlarm(notification, clip);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Charges are posted only for business schedules, and that post is what closes
                    // the screen. All other saves finish here.
                    if (level == 0 && secretType == 2) {
                        ChargeListBean chargeListBean = new ChargeListBean();
                        chargeListBean.setClipId(id);
                        // Sends an empty list rather than null when the clip has no charges.
                        chargeListBean.setChargeList(clip.getChargeDTOList() != null ? clip.getChargeDTOList() : new ArrayList<>());

                        final JSONObject jsonObject = JsonUtils.toJsonObject(chargeListBean, ChargeListBean.class);

                        postCharge(jsonObject);
                    } else {
                        loadingDialog.dismiss();
                        Intent intent = getIntent();
                        // Returns the start date so the caller can show that day.
                        intent.putExtra(Consts.KEY_CLIP_DATE, startCalendar.getTime());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure() {
                // On failure the screen stays open with the form intact, so the user can retry.
                loadingDialog.dismiss();
            }
        });
    }

    private void postCharge(final JSONObject jsonObject) {
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        // POSTs the charge list for the saved clip and closes the screen only after the server
        // answers.
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.chargeUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // Hands the caller the same result as a save without charges.
                Intent intent = getIntent();
                intent.putExtra(Consts.KEY_CLIP_DATE, startCalendar.getTime());
                setResult(Activity.RESULT_OK, intent);
                finish();
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(ClipNewActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the same JSON is posted again; the request is
                        // rebuilt, so any number of retries is possible.
                        postCharge(jsonObject);
                    }

                    @Override
                    public void onFinished() {
                        // Ends the loading state on a final error while leaving the screen open.
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        // Sends the request through the shared queue held by SessionManager.
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Moves a start time to the next half or whole hour. Minutes up to 30 become :30, for example
     * 10:12 or 10:00 becoming 10:30. Later minutes roll to the next hour, for example 10:47
     * becoming 11:00. Seconds are not changed, and null is ignored.
     */
    private void roundStartTime(Calendar c) {
        if (c != null) {
            int rawMinutes = c.get(Calendar.MINUTE);
            if (rawMinutes <= 30) {
                c.set(Calendar.MINUTE, 30);
            } else {
                c.add(Calendar.HOUR_OF_DAY, 1);
                c.set(Calendar.MINUTE, 0);
            }
        }
    }

    private void renderRemindTexts(String[] reminds) {
        // Rebuilds the reminder rows from scratch, so calling it again never duplicates rows.
        remindContainer.removeAllViews();
        for (int i = 0; i < reminds.length; i++) {
            Date remindDate = new Date();
            // Each entry is a lead time in seconds before startCalendar. For example, "900" with a
            // 10:30 start gives a fire time of 10:15.
            long seconds = Integer.parseInt(reminds[i]) * 1000L;
            long dateInMills = startCalendar.getTime().getTime() - seconds;
            remindDate.setTime(dateInMills);
            String remindText = "";
            String dateString = DateFormats.reminderFormat.format(remindDate);
            // Only the listed lead times get a label. Any other value leaves remindText empty, so
            // its row shows no text.
            switch (reminds[i]) {
                case "0":
                    remindText = "准时提醒  " + dateString;
                    break;
                case "300":
                    remindText = "提前5分钟提醒  " + dateString;
                    break;
                case "900":
                    remindText = "提前15分钟提醒  " + dateString;
                    break;
                case "1800":
                    remindText = "提前30分钟提醒  " + dateString;
                    break;
                case "3600":
                    remindText = "提前1小时提醒  " + dateString;
                    break;
                case "7200":
                    remindText = "提前2小时提醒  " + dateString;
                    break;
                case "86400":
                    remindText = "提前1天提醒  " + dateString;
                    break;
                case "172800":
                    remindText = "提前2天提醒  " + dateString;
                    break;
                case "604800":
                    remindText = "提前一周提醒  " + dateString;
                    break;
                default:
            }
            // Each row is a full-width, right-aligned grey line added in the order of the comma
            // list.
            TextView tv = new TextView(activity);
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.RIGHT);
            // The size is read as a pixel dimension and applied in px, so it is not scaled a
            // second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_14));
            tv.setTextColor(getResources().getColor(R.color.color_999999));
            tv.setText(remindText);
            remindContainer.addView(tv);
        }
    }
}
