/*
 * Lets the user create or edit a to-do or schedule item (a NewClip) and save it to the server. In
 * edit mode the form is filled from a clip passed in the intent; in create mode it starts from
 * default times. The user sets the name, the start and end, the category, importance and urgency,
 * personal or business scope, a related contact and opportunity, reminders and charges, and then
 * the input is checked and saved. Fields such as level, isSecret, type, the two calendars, remind
 * and the related-item strings hold the form state; click handlers and onActivityResult change
 * them, and submitClip copies them into the clip. After ClipNetUtil.saveClip succeeds, local
 * reminder alarms are scheduled and, for business schedules, the charge list is posted before the
 * screen returns RESULT_OK with the start date.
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

public class BacklogActivity extends Activity {
    private final String tag = "BacklogActivity";
    /**
     * Reference to this Activity, so anonymous listeners can pass it as a Context without writing
     * BacklogActivity.this.
     */
    private Activity activity = this;
    private RelativeLayout actionRl;
    /**
     * Start and end of the item. They are set by setDefaultTime or fillClip and replaced by the
     * time picker. The save check, submitClip and toggleType read them, and showRemindList counts
     * each reminder offset back from startCalendar.
     */
    private Calendar startCalendar, endCalendar;
    private TextView startTimeTopTv, startTimeBottomTv, endTimeTopTv, endTimeBottomTv;
    private TextView relateContactTv, relateOppTv;
    private TextView titleLeftTv, titleRightTv, titleTv;
    private LinearLayout startTimeLl, endTimeLl, urgentLl;
    /**
     * Container that showRemindList empties and refills, with one right-aligned line per reminder.
     */
    private LinearLayout remindListLl;
    private RelativeLayout relateContactRl, relateOppRl;
    private TextView actionOneTv, actionTwoTv, actionThreeTv, actionFourTv;
    private TextView changeToClipTv;
    private EditText nameEt;
    /**
     * Item being edited, read from the clipBean extra. It is null in create mode until submitClip
     * builds a new one. A result from the charge editor (request 1049) replaces the whole object,
     * and submitClip then overwrites its form fields.
     */
    private NewClip clip;
    private ImageView relateContactDeleteIv, relateOppDeleteIv, importantIv, urgentIv;
    private ImageView orgContactDeleteIv, orgOppDeleteIv;
    private TextView secretTv, businessTv;
    private TextView orgContactValueTv;
    private TextView orgOppValueTv;
    private LinearLayout backlogTypeLl;
    private RelativeLayout chargeRl;
    private TextView chargeValueTv;
    private RelativeLayout importanceRl;
    private RelativeLayout orgContactRl;
    private RelativeLayout orgOppRl;
    /* 提醒相关 */
    private RelativeLayout remindRl;
    private LinearLayout remindLl;
    private TextView remindNumTv;
    /**
     * Reminder offsets in seconds before the start, joined with commas, such as "300,3600". It is
     * null when no reminders are set. submitClip sends it only for a schedule (level 0) and clears
     * it for a to-do.
     */
    private String remind;
    /**
     * Related contact for each scope, stored as "id:name" (for example "7:Demo"). Both values are
     * kept when the scope is switched, and submitClip sends only the one that matches isSecret.
     */
    private String personalRelatedContact, businessRelatedContact;
    /**
     * Related opportunity for each scope, in the same "id:name" form. The business one is used
     * only when SessionManager.businessScope is neither 1 nor 4.
     */
    private String personalRelatedOpp, businessRelatedOpp;
    /**
     * Business opportunity kept as a separate name and id when SessionManager.businessScope is 1
     * or 4. setOrgOpp and fillClip use that same test to choose between this pair and
     * businessRelatedOpp.
     */
    private String relatedBusinessOppName;
    private Integer relatedBusinessOppId;
    private SharedPreferences prefs;
    /**
     * Captured in initViews. setDefaultTime changes it in place, so after create-mode setup it
     * holds the default end time, not the current time.
     */
    private Calendar now = null;
    /**
     * Shortest span the save check accepts: 45 × 60 × 1000 = 2,700,000 ms. It is also the default
     * length of a schedule when a new start is picked.
     */
    private final int minDurationMinutes = 45;
    private boolean important = false;
    private boolean urgent = false;
    private boolean pendingFlag = false;
    /**
     * Created and shown at the start of submitClip. The save and charge callbacks dismiss it on
     * success or failure.
     */
    private Dialog loadingDialog;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private MaterialDialog confirmDialog;
    /*
    生活0、娱乐8、学习16、工作24
     */
    private Integer type = null;
    /* 0日程,1待办 */
    private int level = 1;// 默认是待办
    /**
     * 0 shows the personal contact and opportunity rows; 2 shows the business rows. New items
     * start at 0. Edited items take the clip's value in fillClip.
     */
    private Integer isSecret = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog);
        // Preferences must be loaded before initViews, because it reads the feature flags stored
        // here to show or hide rows. Listeners are attached last because they need the views that
        // initViews looks up.
        prefs = activity.getSharedPreferences("function", Context.MODE_PRIVATE);
        initViews();
        initEmpty();
        setListeners();
    }

    private void initViews() {
        now = Calendar.getInstance();
        /* 当此界面作为编辑享集用时，初始化intent */
        clip = (NewClip) getIntent().getSerializableExtra("clipBean");
        actionOneTv = ((TextView) findViewById(R.id.backlog_action_one_tv));
        actionTwoTv = ((TextView) findViewById(R.id.backlog_action_two_tv));
        actionThreeTv = ((TextView) findViewById(R.id.backlog_action_three_tv));
        actionFourTv = ((TextView) findViewById(R.id.backlog_action_four_tv));
        titleLeftTv = ((TextView) findViewById(R.id.tv_title_left));
        titleRightTv = ((TextView) findViewById(R.id.tv_title_right));
        titleTv = ((TextView) findViewById(R.id.backlog_title_tv));
        nameEt = ((EditText) findViewById(R.id.backlog_name_et));
        startTimeLl = ((LinearLayout) findViewById(R.id.backlog_start_time_ll));
        endTimeLl = ((LinearLayout) findViewById(R.id.backlog_end_time_ll));
        relateOppRl = ((RelativeLayout) findViewById(R.id.backlog_relate_opp_rl));
        startTimeTopTv = ((TextView) findViewById(R.id.backlog_start_time_top_tv));
        startTimeBottomTv = ((TextView) findViewById(R.id.backlog_start_time_bottom_tv));
        endTimeTopTv = ((TextView) findViewById(R.id.backlog_end_time_top_tv));
        endTimeBottomTv = ((TextView) findViewById(R.id.backlog_end_time_bottom_tv));
        urgentLl = ((LinearLayout) findViewById(R.id.backlog_urgent_ll));
        relateContactTv = ((TextView) findViewById(R.id.backlog_relate_contact_tv));
        relateContactRl = ((RelativeLayout) findViewById(R.id.backlog_relate_contact_rl));
        relateContactDeleteIv = ((ImageView) findViewById(R.id.backlog_relate_contact_delete_iv));
        relateOppDeleteIv = ((ImageView) findViewById(R.id.backlog_relate_opp_delete_iv));
        importantIv = ((ImageView) findViewById(R.id.backlog_important_iv));
        urgentIv = ((ImageView) findViewById(R.id.backlog_urgent_iv));
        actionRl = ((RelativeLayout) findViewById(R.id.backlog_action_rl));
        relateOppTv = ((TextView) findViewById(R.id.backlog_relate_opp_tv));
        changeToClipTv = ((TextView) findViewById(R.id.backlog_change_to_clip_tv));
        remindLl = ((LinearLayout) findViewById(R.id.ll_remind));
        remindRl = (RelativeLayout) findViewById(R.id.clip_edit_remind_rl);
        remindNumTv = (TextView) findViewById(R.id.clip_edit_remind_num_tv);
        remindListLl = (LinearLayout) findViewById(R.id.clip_edit_remind_ll);
        //组织字段
        secretTv = (TextView) findViewById(R.id.tv_secret);
        businessTv = (TextView) findViewById(R.id.tv_business);
        chargeRl = (RelativeLayout) findViewById(R.id.rl_charge);
        chargeValueTv = (TextView) findViewById(R.id.tv_charge_value);
        backlogTypeLl = (LinearLayout) findViewById(R.id.ll_backlog_type);
        importanceRl = (RelativeLayout) findViewById(R.id.rl_importance);
        orgContactRl = (RelativeLayout) findViewById(R.id.rl_org_contact);
        orgContactValueTv = (TextView) findViewById(R.id.tv_org_contact_value);
        orgContactDeleteIv = (ImageView) findViewById(R.id.iv_org_contact_delete);
        orgOppRl = (RelativeLayout) findViewById(R.id.rl_org_opp);
        orgOppDeleteIv = (ImageView) findViewById(R.id.iv_org_opp_delete);
        orgOppValueTv = (TextView) findViewById(R.id.tv_org_opp_value);
        // Registers a layout pass that runs once and spaces the category buttons after actionRl
        // has a measured width.
        layoutActionButtons();
        // The personal/business selector appears only for a user with a non-zero organization id.
        // Otherwise isSecret stays at 0.
        if (SessionManager.organizationId != 0) {
            backlogTypeLl.setVisibility(View.VISIBLE);
        } else {
            backlogTypeLl.setVisibility(View.GONE);
        }
        /* 如果是编辑享集，则需要依据Clip填充 */
        if (null != clip) {
            titleTv.setText(getResources().getString(R.string.backlog_edit_title));
            changeToClipTv.setVisibility(View.VISIBLE);
            // When editing, reminders stay hidden until toggleType turns the item into a schedule.
            // level is not read from the clip, so it starts at its default of 1 here.
            remindLl.setVisibility(View.GONE);
            fillClip(clip);
        } else {
            titleTv.setText(getResources().getString(R.string.backlog_create_title));
            changeToClipTv.setVisibility(View.GONE);
            // Create mode sets default times, selects personal scope and shows each personal row
            // according to its preference flag. A missing flag counts as true. Business rows and
            // charges stay hidden.
            setDefaultTime(now);
            secretTv.setSelected(true);
            businessTv.setSelected(false);
            if (prefs.getBoolean(Consts.USER_CONTACT, true)) {
                relateContactRl.setVisibility(View.VISIBLE);
            } else {
                relateContactRl.setVisibility(View.GONE);
            }
            orgContactRl.setVisibility(View.GONE);
            if (prefs.getBoolean(Consts.PERSONAL_OPP, true)) {
                relateOppRl.setVisibility(View.VISIBLE);
            } else {
                relateOppRl.setVisibility(View.GONE);
            }
            orgOppRl.setVisibility(View.GONE);
            if (prefs.getBoolean(Consts.IMPORTANCE, true)) {
                importanceRl.setVisibility(View.VISIBLE);
            } else {
                importanceRl.setVisibility(View.GONE);
            }
            chargeRl.setVisibility(View.GONE);
            remindLl.setVisibility(View.GONE);
        }
    }


    private void initEmpty() {
    }

    private void setListeners() {
        titleLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a name that is not empty after trimming, a span of at least
                // 45 minutes, a span of at most 7 days, and an end that is not before now. The
                // first failure shows a toast and nothing is saved.
                long endMillis = endCalendar.getTimeInMillis();
                long startMillis = startCalendar.getTimeInMillis();
                String clipName = nameEt.getText().toString();
                /* 事件检查 */
                if (clipName == null || clipName.trim().length() == 0) {
                    Toast.makeText(activity, R.string.clip_no_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: start 09:00 and end 09:30 give 1,800,000 ms, which is below 2,700,000,
                // so the time error toast is shown and the save stops here.
                if ((endMillis - startMillis) < (minDurationMinutes * 60 * 1000)) {
                    Toast.makeText(activity, R.string.clip_time_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (endMillis < startMillis) {
                        Toast.makeText(activity, R.string.clip_time_error_two, Toast.LENGTH_SHORT).show();
                    }
                    // 7 × 24 × 60 × 60 × 1000 = 604,800,000, which fits in an int. A span of
                    // exactly seven days passes; one millisecond more is rejected.
                    if ((endMillis - startMillis) > (7 * 24 * 60 * 60 * 1000)) {
                        Toast.makeText(activity, R.string.clip_time_out, Toast.LENGTH_SHORT).show();
                    } else if (endMillis < Calendar.getInstance().getTimeInMillis()) {
                        Toast.makeText(activity, "结束时间不得早于当前时间", Toast.LENGTH_SHORT).show();
                    } else {
                        submitClip();
                    }
                }

            }
        });
        startTimeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                // Flag 1 makes the picker callback treat the choice as a new start, which also
                // resets the end. Flag 2 changes only the end.
                showTimePicker(1, startCalendar);
            }
        });
        endTimeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                showTimePicker(2, endCalendar);
            }
        });
        //公务私务费用
        chargeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The charge editor receives the current clip (null in create mode) and returns an
                // updated clip under request code 1049, which onActivityResult stores back into
                // clip.
                Intent intent = new Intent(activity, ClipChargeEditActivity.class);
                intent.putExtra("clipBean", clip);
                startActivityForResult(intent, 1049);
            }
        });
        //私务相关联系人
        relateContactRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BacklogActivity.this.activity, UserContactListActivity.class);
                // The chosen personal contact comes back under request 1052 as a
                // FullUserContactBean.
                startActivityForResult(intent, 1052);
            }
        });
        //公务相关联系人
        orgContactRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BacklogActivity.this.activity, OrgContactListActivity.class);
                // IS_SELECT opens the organization contact list for picking. The chosen contact
                // comes back under request 1039.
                intent.putExtra(Consts.IS_SELECT, true);
                startActivityForResult(intent, 1039);
            }
        });
        //提醒窗口
        remindRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the current remind string. onSelected receives either an
                // empty string, which clears reminders and the list, or a new comma list whose
                // entry count is shown; for example, "0,900" shows 2.
                ClipRemindDialog dialog = new ClipRemindDialog(activity, remind);
                dialog.showDialog(R.string.clip_remind_dialog_title);
                dialog.setListener(new ClipRemindDialog.ClipRemindDialogListener() {
                    @Override
                    public void onSelected(String data) {
                        if (data.isEmpty()) {
                            remind = null;
                            remindNumTv.setText("0次");
                            showRemindList(new String[]{});
                        } else {
                            remind = data;
                            String[] split = remind.split(",");
                            remindNumTv.setText(split.length + "次");
                            showRemindList(split);
                        }
                    }
                });
            }
        });
        //私务选择相关商机
        relateOppRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PERSONAL_OPP set to true asks for personal opportunities, with the result under
                // 1051. The business row below passes false and uses 1050.
                Intent intent = new Intent(activity, OpportunitySelectListActivity.class);
                intent.putExtra(Consts.PERSONAL_OPP, true);
                startActivityForResult(intent, 1051);
            }
        });
        //公务选择相关商机
        orgOppRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, OpportunitySelectListActivity.class);
                intent.putExtra(Consts.PERSONAL_OPP, false);
                startActivityForResult(intent, 1050);
            }
        });

        actionOneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button one maps to type 0, two to 8, three to 16 and four to 24. Tapping the
                // category already chosen does nothing; otherwise the button is highlighted, type
                // is set and the bracketed name prefix is rewritten.
                if (type == null) {
                    setTypeSelected(1);
                    type = 0;
                    setTitlePrefix(0);
                } else if (type != 0) {
                    setTypeSelected(1);
                    type = 0;
                    setTitlePrefix(0);
                }
            }
        });
        actionTwoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null test comes first because 8 != type unboxes type. The same order is used
                // in the handlers for 16 and 24.
                if (type == null) {
                    setTypeSelected(2);
                    type = 8;
                    setTitlePrefix(8);
                } else if (8 != type) {
                    setTypeSelected(2);
                    type = 8;
                    setTitlePrefix(8);
                }
            }
        });
        actionThreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == null) {
                    setTypeSelected(3);
                    type = 16;
                    setTitlePrefix(16);
                } else if (16 != type) {
                    setTypeSelected(3);
                    type = 16;
                    setTitlePrefix(16);
                }
            }
        });
        actionFourTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == null) {
                    setTypeSelected(4);
                    type = 24;
                    setTitlePrefix(24);
                } else if (24 != type) {
                    setTypeSelected(4);
                    type = 24;
                    setTitlePrefix(24);
                }
            }
        });

        importanceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "onClick: ");
                // Each tap flips the flag and the icon's selected state together, so the icon
                // always matches the value submitClip sends.
                if (important) {
                    important = false;
                    importantIv.setSelected(false);
                } else {
                    important = true;
                    importantIv.setSelected(true);
                }
            }
        });
        urgentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urgent) {
                    urgent = false;
                    urgentIv.setSelected(false);
                } else {
                    urgent = true;
                    urgentIv.setSelected(true);
                }
            }
        });
        secretTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when switching from business to personal. It changes which rows are
                // visible but keeps the business contact and opportunity values, so switching back
                // shows and submits them again.
                if (isSecret != 0) {
                    isSecret = 0;
                    secretTv.setSelected(true);
                    businessTv.setSelected(false);
                    if (prefs.getBoolean(Consts.USER_CONTACT, true)) {
                        relateContactRl.setVisibility(View.VISIBLE);
                    } else {
                        relateContactRl.setVisibility(View.GONE);
                    }
                    orgContactRl.setVisibility(View.GONE);
                    if (prefs.getBoolean(Consts.PERSONAL_OPP, true)) {
                        relateOppRl.setVisibility(View.VISIBLE);
                    } else {
                        relateOppRl.setVisibility(View.GONE);
                    }
                    orgOppRl.setVisibility(View.GONE);
                    chargeRl.setVisibility(View.GONE);
                }
            }
        });
        businessTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when switching to business. The charge row appears only for a schedule
                // (level 0). level changes only through toggleType, whose trigger is hidden in
                // create mode, so new items never show it here.
                if (isSecret != 2) {
                    isSecret = 2;
                    secretTv.setSelected(false);
                    businessTv.setSelected(true);
                    if (prefs.getBoolean(Consts.ORG_CONTACT, true)) {
                        orgContactRl.setVisibility(View.VISIBLE);
                    } else {
                        orgContactRl.setVisibility(View.GONE);
                    }
                    relateContactRl.setVisibility(View.GONE);
                    if (prefs.getBoolean(Consts.ORG_OPP, true)) {
                        orgOppRl.setVisibility(View.VISIBLE);
                    } else {
                        orgOppRl.setVisibility(View.GONE);
                    }
                    relateOppRl.setVisibility(View.GONE);
                    if (level == 0) {
                        chargeRl.setVisibility(View.VISIBLE);
                    } else {
                        chargeRl.setVisibility(View.GONE);
                    }
                }
            }
        });
        relateContactDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the personal contact, its text and its delete icon. The other three
                // delete icons below do the same for their own value.
                setRelatedContact(false, null, null);
            }
        });
        orgContactDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrgContact(false, null, null);
            }
        });
        relateOppDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRelatedOpp(false, null, null);
            }
        });
        orgOppDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrgOpp(false, null, null);
            }
        });
        changeToClipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message names the form the item will become: a schedule (level 0) is offered
                // as a to-do, and a to-do as a schedule. Confirm calls toggleType and closes the
                // dialog.
                confirmDialog = new MaterialDialog(activity)
                        .setMessage("确定转为" + (level == 0 ? "待办" : "日程") + "？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggleType();
                                confirmDialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        });
                confirmDialog.show();
            }
        });
    }

    // 布局下方按钮的位置关系
    private void layoutActionButtons() {
        actionRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the layout runs once; otherwise the new layout
                // params would trigger another global layout and run this again.
                actionRl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int allWidth = actionRl.getWidth();
                int buttonWidth = AppUtils.dpToPx(activity, 60.0F);
                // The gap divides the space left after four 60 dp buttons into three parts.
                // Example: with 180 px buttons in a 1080 px row, the gap is (1080 − 720) / 3 = 120
                // px. Only buttons two and three get new params here, each placed to the right of
                // the one before.
                int density = (allWidth - buttonWidth * 4) / 3;
                RelativeLayout.LayoutParams twoLp = new RelativeLayout.LayoutParams(buttonWidth, AppUtils.dpToPx(activity, 30.0F));
                twoLp.setMargins(density, 0, 0, 0);
                twoLp.addRule(RelativeLayout.RIGHT_OF, actionOneTv.getId());
                actionTwoTv.setLayoutParams(twoLp);
                RelativeLayout.LayoutParams threeLp = new RelativeLayout.LayoutParams(buttonWidth, AppUtils.dpToPx(activity, 30.0F));
                threeLp.setMargins(density, 0, 0, 0);
                threeLp.addRule(RelativeLayout.RIGHT_OF, actionTwoTv.getId());
                actionThreeTv.setLayoutParams(threeLp);
            }
        });
    }

    // 将Clip内容填充入界面
    private void fillClip(NewClip clip) {
        String cName = clip.getName();
        if (cName != null) {
            nameEt.setText(cName);
        }
        String cStartTime = clip.getStartTime();
        if (cStartTime != null) {
            try {
                // Times are ISO 8601 strings parsed from position 0. A ParseException is only
                // logged, so that calendar is not set from the clip.
                Date cStartDate = ISO8601Utils.parse(cStartTime, new ParsePosition(0));
                startTimeTopTv.setText(DateFormats.DateFormatter.format(cStartDate));
                startTimeBottomTv.setText(DateFormats.dayFormat.format(cStartDate));
                startCalendar = Calendar.getInstance();
                startCalendar.setTime(cStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String cEndTime = clip.getEndTime();
        if (cEndTime != null) {
            try {
                Date cEndDate = ISO8601Utils.parse(cEndTime, new ParsePosition(0));
                endTimeTopTv.setText(DateFormats.DateFormatter.format(cEndDate));
                endTimeBottomTv.setText(DateFormats.dayFormat.format(cEndDate));
                endCalendar = Calendar.getInstance();
                endCalendar.setTime(cEndDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // 类型
        type = clip.getType();
        if (type != null) {
            switch (type) {
                case 0:
                    setTypeSelected(1);
                    break;
                case 8:
                    setTypeSelected(2);
                    break;
                case 16:
                    setTypeSelected(3);
                    break;
                case 24:
                    setTypeSelected(4);
                    break;
                default:
            }
        }
        important = clip.isImportant();
        importantIv.setSelected(important);
        urgent = clip.isUrgent();
        urgentIv.setSelected(urgent);
        // Reads through this.clip, which is the same object as the parameter because initViews
        // calls fillClip with the field.
        chargeValueTv.setText("" + this.clip.getChargeAmount());
        isSecret = clip.getIsSecret();
        if (isSecret != null) {
            switch (isSecret) {
                case 0:
                    secretTv.setSelected(true);
                    businessTv.setSelected(false);
                    if (prefs.getBoolean(Consts.USER_CONTACT, true)) {
                        relateContactRl.setVisibility(View.VISIBLE);
                    } else {
                        relateContactRl.setVisibility(View.GONE);
                    }
                    orgContactRl.setVisibility(View.GONE);
                    personalRelatedContact = clip.getRelatedContact();
                    if (personalRelatedContact != null && !personalRelatedContact.isEmpty()) {
                        // Shows only the part after the first colon, so "7:Demo" is shown as
                        // "Demo". A value with no colon is shown whole, because indexOf returns -1
                        // and substring then starts at 0.
                        relateContactTv.setText(personalRelatedContact.substring(personalRelatedContact.indexOf(":") + 1, personalRelatedContact.length()));
                        relateContactDeleteIv.setVisibility(View.VISIBLE);
                    }
                    if (prefs.getBoolean(Consts.PERSONAL_OPP, true)) {
                        relateOppRl.setVisibility(View.VISIBLE);
                    } else {
                        relateOppRl.setVisibility(View.GONE);
                    }
                    orgOppRl.setVisibility(View.GONE);
                    personalRelatedOpp = clip.getRelatedOpp();
                    if (personalRelatedOpp != null && !personalRelatedOpp.isEmpty()) {
                        relateOppTv.setText(personalRelatedOpp.substring(personalRelatedOpp.indexOf(":") + 1, personalRelatedOpp.length()));
                        relateOppDeleteIv.setVisibility(View.VISIBLE);
                    }
                    if (prefs.getBoolean(Consts.IMPORTANCE, true)) {
                        importanceRl.setVisibility(View.VISIBLE);
                    } else {
                        importanceRl.setVisibility(View.GONE);
                    }
                    chargeRl.setVisibility(View.GONE);
                    break;
                case 2:
                    secretTv.setSelected(false);
                    businessTv.setSelected(true);
                    if (prefs.getBoolean(Consts.ORG_CONTACT, true)) {
                        orgContactRl.setVisibility(View.VISIBLE);
                    } else {
                        orgContactRl.setVisibility(View.GONE);
                    }
                    relateContactRl.setVisibility(View.GONE);
                    businessRelatedContact = clip.getRelatedContact();
                    if (businessRelatedContact != null && !businessRelatedContact.isEmpty()) {
                        orgContactValueTv.setText(businessRelatedContact.substring(businessRelatedContact.indexOf(":") + 1, businessRelatedContact.length()));
                        orgContactDeleteIv.setVisibility(View.VISIBLE);
                    }
                    if (prefs.getBoolean(Consts.ORG_OPP, true)) {
                        orgOppRl.setVisibility(View.VISIBLE);
                    } else {
                        orgOppRl.setVisibility(View.GONE);
                    }
                    relateOppRl.setVisibility(View.GONE);
                    // Scopes 1 and 4 store the business opportunity as a separate name and id;
                    // other scopes use the "id:name" string. setOrgOpp and submitClip follow the
                    // same split.
                    if (SessionManager.businessScope != 1 && SessionManager.businessScope != 4) {
                        businessRelatedOpp = clip.getRelatedOpp();
                        if (businessRelatedOpp != null && !businessRelatedOpp.isEmpty()) {
                            orgOppValueTv.setText(businessRelatedOpp.substring(businessRelatedOpp.indexOf(":") + 1, businessRelatedOpp.length()));
                            orgOppDeleteIv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        relatedBusinessOppName = clip.getRelatedBusinessOppName();
                        relatedBusinessOppId = clip.getRelatedBusinessOppId();
                        if (relatedBusinessOppName != null && !relatedBusinessOppName.isEmpty()) {
                            orgOppValueTv.setText(relatedBusinessOppName);
                            orgOppDeleteIv.setVisibility(View.VISIBLE);
                        }
                    }
                    if (prefs.getBoolean(Consts.IMPORTANCE, true)) {
                        importanceRl.setVisibility(View.VISIBLE);
                    } else {
                        importanceRl.setVisibility(View.GONE);
                    }
                    // In business scope the charge row is shown whatever the level when the form
                    // is filled. toggleType and the scope buttons later apply the level rule.
                    chargeRl.setVisibility(View.VISIBLE);
                    break;
            }
        }
        remind = clip.getRemind();//提醒时间列表以逗号拼接
        if (remind != null && !remind.isEmpty()) {
            // Counts the comma entries and lists each one. An empty or null value leaves the count
            // text and the list as they are in the layout.
            String[] split = remind.split(",");
            remindNumTv.setText(split.length + "次");
            showRemindList(split);
        }
    }

    //type选中样式
    private void setTypeSelected(int i) {
        // All four buttons are cleared first so only one stays highlighted; a value outside 1–4
        // leaves none highlighted.
        actionOneTv.setSelected(false);
        actionTwoTv.setSelected(false);
        actionThreeTv.setSelected(false);
        actionFourTv.setSelected(false);
        switch (i) {
            case 1:
                actionOneTv.setSelected(true);
                break;
            case 2:
                actionTwoTv.setSelected(true);
                break;
            case 3:
                actionThreeTv.setSelected(true);
                break;
            case 4:
                actionFourTv.setSelected(true);
                break;
            default:
        }
    }


    private void initUnused() {
    }

    private void setDefaultTime(Calendar now) {
        // Only the hour is set to zero; minutes and seconds keep their current values. At 14:37
        // the start becomes 00:37 today and the end, 23 hours later, 23:37 today. That span passes
        // both the 45-minute and the 7-day checks.
        now.set(Calendar.HOUR_OF_DAY, 0);
        startTimeTopTv.setText(DateFormats.DateFormatter.format(now.getTime()));
        startTimeBottomTv.setText(DateFormats.dayFormat.format(now.getTime()));
        startCalendar = Calendar.getInstance();
        startCalendar.setTime(now.getTime());
        now.add(Calendar.HOUR_OF_DAY, 23);
        endTimeTopTv.setText(DateFormats.DateFormatter.format(now.getTime()));
        endTimeBottomTv.setText(DateFormats.dayFormat.format(now.getTime()));
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(now.getTime());
    }

    private void submitClip() {
        // The loading dialog stays up until a network callback finishes and dismisses it.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        loadingDialog.show();
        // In create mode a new clip is built here; the result is kept in the field so later steps
        // and the callback use the same object.
        if (null == clip) {
            clip = new NewClip();
        }
        clip.setName(nameEt.getText().toString().trim());
        clip.setLevel(level);
        // Times are sent as ISO 8601 strings with milliseconds; the success callback parses
        // clip.getStartTime back to time the alarms.
        clip.setStartTime(ISO8601Utils.format(startCalendar.getTime(), true));
        clip.setEndTime(ISO8601Utils.format(endCalendar.getTime(), true));
        clip.setType(type);
        clip.setImportant(important);
        clip.setIsSecret(isSecret);
        clip.setUrgent(urgent);
        // Personal items clear the business-only opportunity id and name, so values from a
        // business edit are not sent. For business items the "id:name" opportunity and the id/name
        // pair are both copied, and only one of them is set under the current scope.
        if (isSecret == 0) {//私务
            clip.setRelatedOpp(personalRelatedOpp);
            clip.setRelatedBusinessOppId(null);
            clip.setRelatedBusinessOppName(null);
            clip.setRelatedContact(personalRelatedContact);
        } else if (isSecret == 2) {//公务
            clip.setRelatedOpp(businessRelatedOpp);
            clip.setRelatedBusinessOppId(relatedBusinessOppId);
            clip.setRelatedBusinessOppName(relatedBusinessOppName);
            clip.setRelatedContact(businessRelatedContact);
        }
        // Every save marks the item as confirmed.
        clip.setStatus("CONFIRM");
        // Reminders are sent only for schedules; a to-do always sends null, even if remind still
        // holds values from before a toggle.
        if (level == 0) {
            clip.setRemind(remind);
        } else if (level == 1) {
            clip.setRemind(null);
        }
        ClipNetUtil.saveClip(activity, clip, new ClipNetUtil.ClipSaveCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject body = response.getJSONObject("body");
                    int clipId = body.getInt("id");
                    // One local alarm is scheduled for each reminder entry, using the id from the
                    // response body, and only for schedules.
                    if (level == 0 && remind != null && !remind.isEmpty()) {
                        String[] split = remind.split(",");
                        for (int i = 0; i < split.length; i++) {
                            try {
                                Date date = new Date();
                                // Each entry is a number of seconds before the start. Example:
                                // with a start of 10:00 and the entry "300", the alarm time is
                                // 09:55. Multiplying by 1000L keeps the milliseconds in long
                                // range.
                                long time = Integer.parseInt(split[i]) * 1000L;
                                date.setTime(ISO8601Utils.parse(clip.getStartTime(), new ParsePosition(0)).getTime() - time);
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
                    //公务的公务私务费用保存
                    if (level == 0 && isSecret == 2) {
                        ChargeListBean chargeListBean = new ChargeListBean();
                        chargeListBean.setClipId(clipId);
                        chargeListBean.setChargeList(clip.getChargeDTOList() == null ?
                                new ArrayList<>() : clip.getChargeDTOList());
                        JSONObject jsonObject = JsonUtils.toJsonObject(chargeListBean, ChargeListBean.class);
                        submitCharges(jsonObject);
                    } else {
                        Intent newIntent = getIntent();
                        // The caller gets back its own intent with the start date added, so it can
                        // move to that day.
                        newIntent.putExtra(Consts.CLIP_START_DATE, startCalendar.getTime());
                        setResult(RESULT_OK, newIntent);
                        finish();
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // On a failed save the form stays open with its input, so the user can try again.
                loadingDialog.dismiss();
            }
        });
    }

    private void submitCharges(final JSONObject jsonObject) {
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        // Posts the charge list tied to the saved item's id. On success it returns RESULT_OK with
        // the start date and closes, as a save without charges does.
        SessionManager.addToRequestQueue(
                new ApiRequest(Request.Method.POST, ApiUrls.chargeUrl, jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("TAG", "response -> " + response.toString());
                                Intent newIntent = getIntent();
                                newIntent.putExtra(Consts.CLIP_START_DATE, startCalendar.getTime());
                                setResult(RESULT_OK, newIntent);
                                finish();
                                loadingDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // After ErrorHandler refreshes the token, the same JSON is posted
                                // again. onFinished dismisses the loading dialog when the error
                                // handling ends without a retry.
                                submitCharges(jsonObject);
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

    private void showTimePicker(final int flag, Calendar now) {
        /*
        日程选择年月日时分，待办选择年月日
         */
        TimePickerView pvTime = null;
        if (level == 0) {//日程
            pvTime = new TimePickerView(activity, TimePickerView.Type.ALL);
        } else if (level == 1) {//待办
            pvTime = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        // The picker opens at the passed calendar's time, and its year range runs from one year
        // before to 100 years after that calendar's year.
        pvTime.setRange(now.get(Calendar.YEAR) - 1, now.get(Calendar.YEAR) + 100);
        pvTime.setTime(now.getTime());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A new start also resets the end: 45 minutes later for a schedule, or hour 23 of
                // the same day for a to-do. Example: a schedule start of 14:00 sets the end to
                // 14:45.
                if (1 == flag) {
                    Calendar newStartCalendar = Calendar.getInstance();
                    newStartCalendar.setTime(date);
                    startCalendar = newStartCalendar;
                    startTimeTopTv.setText(DateFormats.DateFormatter.format(startCalendar.getTime()));
                    Calendar newEndCalendar = Calendar.getInstance();
                    newEndCalendar.setTime(date);
                    if (level == 0) {
                        startTimeBottomTv.setText(weekdayName(startCalendar) + "  " + DateFormats.timeFormat.format(startCalendar.getTime()));
                        // 默认时长45分钟
                        newEndCalendar.add(Calendar.MINUTE, minDurationMinutes);
                    } else if (level == 1) {
                        startTimeBottomTv.setText(DateFormats.dayFormat.format(startCalendar.getTime()));
                        // For a to-do only the hour is set; minutes and seconds come from the
                        // picked date.
                        newEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    }
                    endCalendar = newEndCalendar;
                    endTimeTopTv.setText(DateFormats.DateFormatter.format(endCalendar.getTime()));
                    if (level == 0) {
                        endTimeBottomTv.setText(weekdayName(endCalendar) + "  " + DateFormats.timeFormat.format(endCalendar.getTime()));
                    } else if (level == 1) {
                        endTimeBottomTv.setText(DateFormats.dayFormat.format(endCalendar.getTime()));
                    }
                } else {
                    Calendar newEndCalendar = Calendar.getInstance();
                    newEndCalendar.setTime(date);
                    // Picking only the end keeps the start. A to-do end is moved to hour 23 of the
                    // chosen day; a schedule end keeps the picked time.
                    if (level == 1) {
                        newEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    }
                    endCalendar = newEndCalendar;
                    endTimeTopTv.setText(DateFormats.DateFormatter.format(endCalendar.getTime()));
                    if (level == 0) {
                        endTimeBottomTv.setText(weekdayName(endCalendar) + "  " + DateFormats.timeFormat.format(endCalendar.getTime()));
                    } else if (level == 1) {
                        endTimeBottomTv.setText(DateFormats.dayFormat.format(endCalendar.getTime()));
                    }
                }
            }
        });
        pvTime.show();
    }

    @SuppressLint("SetTextI18n")
    private void setTitlePrefix(int type) {
        // The "" + prefix turns the name into a String before the bracket checks.
        String nameAlterStr = "" + nameEt.getText().toString();
        switch (type) {
            case 0:
                // If the name starts with 【, everything up to and including the first 】 is removed
                // before the new label is added. Example: "【生活】Run" with type 8 becomes "【娱乐】Run".
                // If there is no 】, indexOf returns -1, nothing is removed, and the new label goes
                // in front of the old text.
                String nameAfterCut = nameAlterStr.startsWith("【") ? nameAlterStr.replace(nameAlterStr.substring(0, nameAlterStr.indexOf("】") + 1), "") : nameAlterStr;
                nameEt.setText("【生活】" + nameAfterCut);
                nameEt.setSelection(nameEt.getText().toString().length());
                break;
            case 8:
                String nameAfterCut1 = nameAlterStr.startsWith("【") ? nameAlterStr.replace(nameAlterStr.substring(0, nameAlterStr.indexOf("】") + 1), "") : nameAlterStr;
                nameEt.setText("【娱乐】" + nameAfterCut1);
                nameEt.setSelection(nameEt.getText().toString().length());
                break;
            case 16:
                String nameAfterCut2 = nameAlterStr.startsWith("【") ? nameAlterStr.replace(nameAlterStr.substring(0, nameAlterStr.indexOf("】") + 1), "") : nameAlterStr;
                nameEt.setText("【学习】" + nameAfterCut2);
                nameEt.setSelection(nameEt.getText().toString().length());
                break;
            case 24:
                String nameAfterCut3 = nameAlterStr.startsWith("【") ? nameAlterStr.replace(nameAlterStr.substring(0, nameAlterStr.indexOf("】") + 1), "") : nameAlterStr;
                nameEt.setText("【工作】" + nameAfterCut3);
                nameEt.setSelection(nameEt.getText().toString().length());
                break;
            default:
        }
    }

    private void setRelatedContact(boolean hasContent, String contactName, Long contactId) {
        if (hasContent) {
            relateContactTv.setText(contactName);
            // Stored as "id:name", the same form fillClip splits at the first colon when showing
            // it.
            personalRelatedContact = contactId + ":" + contactName;
            relateContactDeleteIv.setVisibility(View.VISIBLE);
        } else {
            relateContactTv.setText("");
            personalRelatedContact = null;
            relateContactDeleteIv.setVisibility(View.GONE);
        }
    }

    private void setOrgContact(boolean hasContent, String contactName, Long contactId) {
        if (hasContent) {
            orgContactValueTv.setText(contactName);
            businessRelatedContact = contactId + ":" + contactName;
            orgContactDeleteIv.setVisibility(View.VISIBLE);
        } else {
            orgContactValueTv.setText("");
            businessRelatedContact = null;
            orgContactDeleteIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled pick leaves the current selection
        // unchanged. Request codes: 1052 personal contact, 1039 organization contact, 1051
        // personal opportunity, 1050 business opportunity, 1049 charges.
        if (requestCode == 1052 && resultCode == RESULT_OK) {
            FullUserContactBean fullUserContactBean = (FullUserContactBean) data.getSerializableExtra(Consts.USER_CONTACT);
            setRelatedContact(true, fullUserContactBean.getBaseInfo().getName(), Long.valueOf(fullUserContactBean.getContactId().longValue()));
        } else if (requestCode == 1039 && resultCode == RESULT_OK) {
            FullOrgContactBean fullOrgContactBean = (FullOrgContactBean) data.getSerializableExtra(Consts.ORG_CONTACT);
            setOrgContact(true, fullOrgContactBean.getBaseInfo().getName(), Long.valueOf(fullOrgContactBean.getId().longValue()));
        } else if (requestCode == 1051 && resultCode  == RESULT_OK) {
            OppSelectItemBean beanData = (OppSelectItemBean) data.getSerializableExtra(Consts.SELECTED_OPP);
            setRelatedOpp(true, beanData.getName(), Integer.valueOf(beanData.getId().intValue()));
        } else if (requestCode == 1050 && resultCode  == RESULT_OK) {
            OppSelectItemBean beanData = (OppSelectItemBean) data.getSerializableExtra(Consts.SELECTED_OPP);
            setOrgOpp(true, beanData.getName(), Integer.valueOf(beanData.getId().intValue()));
        } else if (requestCode == 1049 && resultCode == RESULT_OK) {
            // The charge editor returns a whole clip, which replaces the field. submitClip then
            // writes the form values over it, so only the charge data it carries changes the
            // result.
            clip = (NewClip) data.getSerializableExtra("clipBean");
            chargeValueTv.setText("" + clip.getChargeAmount());
        }
    }

    private void setRelatedOpp(boolean hasContent, String oppName, Integer oppId) {
        if (hasContent) {
            relateOppTv.setText(oppName);
            personalRelatedOpp = oppId + ":" + oppName;
            relateOppDeleteIv.setVisibility(View.VISIBLE);
        } else {
            relateOppTv.setText("");
            personalRelatedOpp = null;
            relateOppDeleteIv.setVisibility(View.GONE);
        }
    }

    private void setOrgOpp(boolean hasContent, String oppName, Integer oppId) {
        if (hasContent) {
            orgOppValueTv.setText(oppName);
            // For scopes 1 and 4 the id and name are kept apart; for other scopes they are joined
            // as "id:name". Clearing resets whichever storage the current scope uses.
            if (SessionManager.businessScope != 1 && SessionManager.businessScope != 4) {
                businessRelatedOpp = oppId + ":" + oppName;
            } else {
                relatedBusinessOppName = oppName;
                relatedBusinessOppId = oppId;
            }
            orgOppDeleteIv.setVisibility(View.VISIBLE);
        } else {
            orgOppValueTv.setText("");
            if (SessionManager.businessScope != 1 && SessionManager.businessScope != 4) {
                businessRelatedOpp = null;
            } else {
                relatedBusinessOppName = null;
                relatedBusinessOppId = null;
            }
            orgOppDeleteIv.setVisibility(View.GONE);
        }
    }

    private void toggleType() {
        // Switches between schedule (0) and to-do (1). The bottom time labels change between
        // date-with-time and date-only, and reminders are shown only for schedules. The charge row
        // is shown only for business schedules, matching the rule in the business button.
        level = level == 0 ? 1 : 0;
        if (level == 0) {
            titleTv.setText("编辑日程");
            // Labels are reformatted from the current calendars; the times themselves do not
            // change, so the save checks still apply to them as they are.
            startTimeBottomTv.setText(DateFormats.dayTimeFormat.format(startCalendar.getTime()));
            endTimeBottomTv.setText(DateFormats.dayTimeFormat.format(endCalendar.getTime()));
            remindLl.setVisibility(View.VISIBLE);
            changeToClipTv.setText("转为待办");
            if (isSecret == 2) {
                chargeRl.setVisibility(View.VISIBLE);
            } else {
                chargeRl.setVisibility(View.GONE);
            }
        } else if (level == 1) {
            titleTv.setText("编辑待办");
            startTimeBottomTv.setText(DateFormats.dayFormat.format(startCalendar.getTime()));
            endTimeBottomTv.setText(DateFormats.dayFormat.format(endCalendar.getTime()));
            remindLl.setVisibility(View.GONE);
            changeToClipTv.setText("转为日程");
            chargeRl.setVisibility(View.GONE);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to the weekday label used in schedule time labels; a value outside
     * Sunday–Saturday returns an empty string.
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
        }
        return weekday;
    }

    /**
     * Rebuilds the reminder list from scratch: old lines are removed, then each entry adds one
     * right-aligned line with its label and the reminder time. Offsets 0, 300, 900, 1800, 3600,
     * 7200, 86400, 172800 and 604800 have labels; any other value shows an empty line.
     */
    private void showRemindList(String[] split) {
        remindListLl.removeAllViews();
        for (int i=0;i<split.length;i++) {
            Date date = new Date();
            long time = Integer.parseInt(split[i]) * 1000L;
            // Reminder times are measured from startCalendar at the moment of the call. The list
            // is rebuilt only when reminders are chosen or loaded, not when the start time changes
            // later.
            date.setTime(startCalendar.getTime().getTime() - time);
            String tomorrow = "";
            String format = DateFormats.remindTimeFormat.format(date);
            switch (split[i]) {
                case "0":
                    tomorrow = "准时提醒  " + format;
                    break;
                case "300":
                    tomorrow = "提前5分钟提醒  " + format;
                    break;
                case "900":
                    tomorrow = "提前15分钟提醒  " + format;
                    break;
                case "1800":
                    tomorrow = "提前30分钟提醒  " + format;
                    break;
                case "3600":
                    tomorrow = "提前1小时提醒  " + format;
                    break;
                case "7200":
                    tomorrow = "提前2小时提醒  " + format;
                    break;
                case "86400":
                    tomorrow = "提前1天提醒  " + format;
                    break;
                case "172800":
                    tomorrow = "提前2天提醒  " + format;
                    break;
                case "604800":
                    tomorrow = "提前一周提醒  " + format;
                    break;
            }
            TextView view = new TextView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            view.setGravity(Gravity.RIGHT);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.text_14));
            view.setTextColor(getResources().getColor(R.color.color_999999));
            view.setText(tomorrow);
            remindListLl.addView(view);
        }
    }
}
