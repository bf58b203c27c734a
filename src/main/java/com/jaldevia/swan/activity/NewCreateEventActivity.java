/*
 * Lets the user fill in a new personal event, check it, submit it, and then invite the chosen
 * contacts. Views are bound in onCreate. startDate, endDate and candidateUsers are shared state,
 * fed by the time picker, the contact picker result and the delete dialogs. Pressing create runs
 * validateInput, fillEvent and postEvent in that order. The server's reply replaces event, and
 * inviteCandidates then posts friend contacts through postCandidates and offers an SMS for the
 * rest. Every successful path returns SUCCESS_CODE to the caller and finishes, while the back
 * button returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.UserContactListActivity;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.CandidateUserBean;
import com.jaldevia.swan.entity.Event;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every control registered in bindListeners, dispatching on view id
 * in onClick.
 */
public class NewCreateEventActivity extends Activity implements View.OnClickListener {

    // 标题栏
    private ImageView backButton;

    // 活动名称
    private EditText nameInput;
    // 活动时间
    private LinearLayout startTimeLayout;
    /**
     * Each time row shows dayFormat text on top and dateTimeFormat text below; both are written by
     * initDefaultTime and by the picker callback.
     */
    private TextView startTimeTopView;
    private TextView startTimeBottomView;
    private LinearLayout endTimeLayout;
    private TextView endTimeTopView;
    private TextView endTimeBottomView;
    // 活动地点
    private EditText addressInput;
    // 活动类型
    private TextView eventTypeView;
    // 邀请人员
    private ImageView addCandidateButton;
    /**
     * Its selected state mirrors whether candidateListLayout is shown; onClick, addCandidateView
     * and the delete dialog keep the two in step.
     */
    private ImageView candidateListToggle;
    // 活动说明
    private EditText explainInput;
    // 邀请人列表
    private LinearLayout candidateListLayout;

    // 创建
    private TextView createButton;

    // 数据定义
    // 新建活动
    private Event event;
    // 被邀请人
    private List<FullUserContactBean> candidateUsers;
    // 非好友短信邀请
    private String smsRecipients = new String();
    // 活动开始、结束时间
    private Date startDate;
    /**
     * Set to now and now plus 30 minutes at start, then replaced by picker choices; read by
     * validateInput, fillEvent and the SMS text.
     */
    private Date endDate;
    // dialog
    private MaterialDialog dialog;

    /**
     * Held so anonymous listeners can build toasts and dialogs against this activity.
     */
    private Context context;

    // 正常生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);

        // Lets the window draw behind a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        context = this;
        // initViews must run first, because initData's initDefaultTime writes into the time views
        // that initViews looks up.
        initViews();
        initData();
        bindListeners();
    }

    // 页面初始化
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);

        nameInput = (EditText) findViewById(R.id.et_event_name);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_event_start_time);
        startTimeTopView = (TextView) findViewById(R.id.tv_event_start_time_top);
        startTimeBottomView = (TextView) findViewById(R.id.tv_event_start_time_bottom);
        endTimeLayout = (LinearLayout) findViewById(R.id.ll_event_end_time);
        endTimeTopView = (TextView) findViewById(R.id.tv_event_end_time_top);
        endTimeBottomView = (TextView) findViewById(R.id.tv_event_end_time_bottom);
        addressInput = (EditText) findViewById(R.id.et_event_address);
        eventTypeView = (TextView) findViewById(R.id.tv_event_type);
        addCandidateButton = (ImageView) findViewById(R.id.iv_add_candidate_user);
        candidateListToggle = (ImageView) findViewById(R.id.iv_candidate_user_list_status);
        explainInput = (EditText) findViewById(R.id.et_event_explain);
        candidateListLayout = (LinearLayout) findViewById(R.id.ll_candidate_user_list);

        createButton = (TextView) findViewById(R.id.tv_create_event);
    }

    // 数据初始化
    private void initData() {
        event = new Event();
        // Starts empty; only onActivityResult adds to it and only the delete dialog removes from
        // it.
        candidateUsers = new ArrayList<>();
        initDefaultTime();
    }

    // 绑定监听器
    private void bindListeners() {
        backButton.setOnClickListener(this);

        eventTypeView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        addCandidateButton.setOnClickListener(this);
        candidateListToggle.setOnClickListener(this);

        createButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Tells the caller that nothing was created.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_event_type:
                // The chosen label is later mapped to a type code in fillEvent by matching it
                // against the same array.
                showOptionDialog(getResources().getStringArray(R.array.event_type), eventTypeView);
                break;
            case R.id.ll_event_start_time:
                // Mode 0 edits the start time and mode 1 the end time.
                showTimePicker(0);
                break;
            case R.id.ll_event_end_time:
                showTimePicker(1);
                break;
            case R.id.iv_add_candidate_user:
                Intent intent = new Intent();
                intent.setClass(this, UserContactListActivity.class);
                // The picked contact comes back in onActivityResult under
                // ADD_CANDIDATE_USER_RES_CODE.
                intent.putExtra(Consts.sendSmsKey, true);
                startActivityForResult(intent, ADD_CANDIDATE_USER_RES_CODE);
                break;
            case R.id.iv_candidate_user_list_status:
                // Flips the toggle's selected state and shows or hides the invitee rows to match.
                candidateListToggle.setSelected(!candidateListToggle.isSelected());
                if (candidateListToggle.isSelected()) {
                    candidateListLayout.setVisibility(View.VISIBLE);
                } else {
                    candidateListLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_create_event:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (validateInput()) {
            // Stays disabled while the request runs, so a second tap cannot post the event again;
            // postEvent's error path re-enables it in onFinished.
            createButton.setEnabled(false);
            fillEvent();
            postEvent();
        }
    }

    /**
     * Returns true only when every rule passes; the first failing rule shows its toast and stops
     * the check. The order is: name, both dates set, end not before start, a span of at least 30
     * minutes, same day, end not in the past, then address.
     */
    private boolean validateInput() {
        if (nameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请填写活动名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (startDate == null) {
            Toast.makeText(this, "请填写开始时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (endDate == null) {
            Toast.makeText(this, "请填写结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Equal times pass this check and are then rejected by the 30-minute rule below.
        if (endDate.getTime() - startDate.getTime() < 0) {
            Toast.makeText(this, "活动开始时间不得晚于结束时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The 30-minute span is found by advancing a Calendar from now and comparing milliseconds.
        // For example, a 10:00 start with a 10:20 end differs by 20 minutes and is rejected, while
        // 10:00 to 10:30 passes.
        Calendar nowCalendar = Calendar.getInstance();
        long nowTime = nowCalendar.getTimeInMillis();
        nowCalendar.add(Calendar.MINUTE, 30);
        long thirtyMinutesLaterTime = nowCalendar.getTimeInMillis();
        if (endDate.getTime() - startDate.getTime() < thirtyMinutesLaterTime - nowTime) {
            Toast.makeText(this, "开始时间和结束时间间隔不得小于半小时", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Both dates must produce identical dayFormat text.
        if (!DateFormats.dayFormat.format(startDate).equals(DateFormats.dayFormat.format(endDate))) {
            Toast.makeText(this, "活动开始时间和结束时间之间不得跨天", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only the end is compared with now, so a start already in the past is accepted as long as
        // the event has not ended.
        if (endDate.getTime() < nowTime) {
            Toast.makeText(this, "结束时间不得早于当前时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (addressInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Copies the form into event; it is called only from submit after validateInput, so both dates
     * are non-null here.
     */
    private void fillEvent() {
        event.setName(nameInput.getText().toString().trim());
        if (startDate != null) {
            // Gson's ISO8601Utils writes the date in UTC without milliseconds.
            event.setStartTime(ISO8601Utils.format(startDate, false));
        }
        if (endDate != null) {
            event.setEndTime(ISO8601Utils.format(endDate, false));
        }
        event.setAddress(addressInput.getText().toString().trim());

        String[] strings = getResources().getStringArray(R.array.event_type);
        // Compares the trimmed label with event_type entries 0 through 12 in turn; a label that
        // matches none leaves the type unset.
        if (eventTypeView.getText().toString().trim().equals(strings[0])) {
            // 仪式
            event.setType("CEREMONY");
        } else if (eventTypeView.getText().toString().trim().equals(strings[1])) {
            // 会议
            event.setType("MEETING");
        } else if (eventTypeView.getText().toString().trim().equals(strings[2])) {
            // 宴会
            event.setType("DINNER");
        } else if (eventTypeView.getText().toString().trim().equals(strings[3])) {
            // 运动
            event.setType("SPORTS");
        } else if (eventTypeView.getText().toString().trim().equals(strings[4])) {
            // 艺术
            event.setType("ART");
        } else if (eventTypeView.getText().toString().trim().equals(strings[5])) {
            // 派对
            event.setType("PARTY");
        } else if (eventTypeView.getText().toString().trim().equals(strings[6])) {
            // 培训
            event.setType("TRAINING");
        } else if (eventTypeView.getText().toString().trim().equals(strings[7])) {
            // 外出
            event.setType("OUTING");
        } else if (eventTypeView.getText().toString().trim().equals(strings[8])) {
            // 论坛
            event.setType("SEMINAR");
        } else if (eventTypeView.getText().toString().trim().equals(strings[9])) {
            // 发布会
            event.setType("RELEASE");
        } else if (eventTypeView.getText().toString().trim().equals(strings[10])) {
            // 电话会议
            event.setType("CONCALL");
        } else if (eventTypeView.getText().toString().trim().equals(strings[11])) {
            // 旅游
            event.setType("TOURS");
        } else if (eventTypeView.getText().toString().trim().equals(strings[12])) {
            // 其他
            event.setType("OTHER");
        }
        event.setRemark(explainInput.getText().toString().trim());
        // Status and activity type are fixed for every event created here.
        event.setStatus("CONFIRM");
        event.setActivityType("INDIVIDUALEVENT");
    }

    /**
     * 发布活动
     */
    private void postEvent() {
        // Serialises the filled event into the POST body.
        JSONObject jsonObject = JsonUtils.toJsonObject(event, Event.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.individualEventsUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // The reply replaces event, so inviteCandidates reads getEventId from the server's
                // copy.
                event = JsonUtils.fromJsonObject(response, Event.class);
                inviteCandidates();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // For a 400 with a body, the JSON field message is shown as a toast; a body that
                // is not JSON or lacks message is only logged.
                if (response != null && response.statusCode == 400 && response.data != null) {
                    String jsonString = null;
                    try {
                        jsonString = new String(response.data);
                        JSONObject obj = new JSONObject(jsonString);
                        String message = obj.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every error, including the 400 above. A refreshed token reposts the
                // same event, and onFinished re-enables the create button.
                ErrorHandler.handleError(NewCreateEventActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        postEvent();
                    }

                    @Override
                    public void onFinished() {
                        createButton.setEnabled(true);
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * 邀请人员
     */
    private void inviteCandidates() {
        // With no invitees the event already exists, so the activity finishes with success
        // straight away.
        if (candidateUsers.size() == 0) {
            setResult(SUCCESS_CODE, getIntent());
            finish();
            return;
        }

        // Rebuilt from the current candidate list on each call.
        smsRecipients = "";
        final CandidateUserBean candidateUser = new CandidateUserBean();
        List<Long> contacts = new ArrayList<>();
        // A contact whose friend id is non-empty is invited on the server by contact id. Any other
        // contact contributes its first mobile number plus ";" to smsRecipients. A contact with no
        // mobile numbers is skipped.
        for (FullUserContactBean item : candidateUsers) {
            if (item.getFriendId() != null && item.getFriendId().toString().length() > 0) {
                contacts.add(item.getContactId());
                continue;
            }
            if (item.getBaseInfo().getMobileNumberList() != null && !item.getBaseInfo().getMobileNumberList().isEmpty()) {
                smsRecipients += item.getBaseInfo().getMobileNumberList().get(0).getValue() + ";";
            }
        }
        // The request carries only friend contact ids; SMS numbers stay local for the dialog.
        candidateUser.setCandidateIdList(contacts);
        candidateUser.setActivityId(event.getEventId());
        candidateUser.setActivityType("INDIVIDUALEVENT");
        candidateUser.setCandidateType("USER_CONTACT");
        // There are three outcomes. Friend ids go to postCandidates, which deals with any SMS
        // numbers after it succeeds. SMS numbers alone open the SMS prompt here. With neither, the
        // activity finishes at once, for example when every non-friend contact has no mobile
        // number.
        if (contacts.size() > 0) {
            postCandidates(candidateUser);
        } else if (smsRecipients.length() > 0) {
            dialog = new MaterialDialog(context)
                    .setMessage("非好友用户请发送短信邀请")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Drops the trailing semicolon left by the loop; for example, a;b;
                            // becomes a;b, the separated list the smsto URI receives.
                            smsRecipients = smsRecipients.substring(0, smsRecipients.length() - 1);
                            String smsBody = "【钻时日历】活动邀请\n" +
                                    "活动名称：" + event.getName() + "\n" +
                                    "时间：" + DateFormats.dateFormat.format(startDate) + "(" + DateFormats.weekFormat.format(startDate) + ") " + DateFormats.timeFormat.format(startDate) + "-" + DateFormats.timeFormat.format(endDate) + "\n" +
                                    "地点：" + event.getAddress() + "\n" +
                                    "类型：" + eventTypeView.getText() + "\n" +
                                    "发布人：" + SessionManager.firstName + "\n" +
                                    "说明：" + event.getRemark();
                            // ACTION_SENDTO with an smsto URI opens an SMS app addressed to those
                            // numbers, with the sms_body extra as prefilled text. The activity
                            // then finishes with success right after the hand-off.
                            Uri uri = Uri.parse("smsto:" + smsRecipients);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra("sms_body", smsBody);
                            startActivity(intent);
                            setResult(SUCCESS_CODE, getIntent());
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Declining the SMS still counts as success, since the event already
                            // exists.
                            setResult(SUCCESS_CODE, getIntent());
                            finish();
                        }
                    });
            dialog.show();
        } else {
            setResult(SUCCESS_CODE, getIntent());
            finish();
        }
    }

    /**
     * 提交好友邀请人员
     */
    private void postCandidates(final CandidateUserBean candidateUser) {
        // Posts the friend invitations. On success, the SMS prompt follows only if non-friend
        // numbers were gathered; otherwise the activity finishes with success.
        JSONObject jsonObject = JsonUtils.toJsonObject(candidateUser, CandidateUserBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.candidateUsersListUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                if (smsRecipients.length() > 0) {
                    // Applies the same semicolon trim and SMS hand-off as inviteCandidates, with a
                    // message that also confirms friends were invited.
                    dialog = new MaterialDialog(context)
                            .setMessage("系统已为您的好友发送活动邀请，非好友用户请发送短信邀请")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    smsRecipients = smsRecipients.substring(0, smsRecipients.length() - 1);
                                    String smsBody = "【钻时日历】活动邀请\n" +
                                            "活动名称：" + event.getName() + "\n" +
                                            "时间：" + DateFormats.dateFormat.format(startDate) + "(" + DateFormats.weekFormat.format(startDate) + ") " + DateFormats.timeFormat.format(startDate) + "-" + DateFormats.timeFormat.format(endDate) + "\n" +
                                            "地点：" + event.getAddress() + "\n" +
                                            "类型：" + eventTypeView.getText() + "\n" +
                                            "发布人：" + SessionManager.firstName + "\n" +
                                            "说明：" + event.getRemark();
                                    Uri uri = Uri.parse("smsto:" + smsRecipients);
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                    intent.putExtra("sms_body", smsBody);
                                    startActivity(intent);
                                    setResult(SUCCESS_CODE, getIntent());
                                    finish();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    setResult(SUCCESS_CODE, getIntent());
                                    finish();
                                }
                            });
                    dialog.show();
                } else {
                    setResult(SUCCESS_CODE, getIntent());
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A refreshed token resends the same candidateUser; onFinished does nothing,
                // leaving the activity open.
                ErrorHandler.handleError(NewCreateEventActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        postCandidates(candidateUser);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * 设置默认时间
     */
    private void initDefaultTime() {
        // Starts with now and now plus 30 minutes, which meets the span rule and passes the day
        // rule unless the two give different dayFormat text.
        Calendar calendar = Calendar.getInstance();
        startDate = calendar.getTime();
        startTimeTopView.setText(DateFormats.dayFormat.format(startDate));
        startTimeBottomView.setText(DateFormats.dateTimeFormat.format(startDate));
        calendar.add(Calendar.MINUTE, 30);
        endDate = calendar.getTime();
        endTimeTopView.setText(DateFormats.dayFormat.format(endDate));
        endTimeBottomView.setText(DateFormats.dateTimeFormat.format(endDate));
    }

    /**
     * 日期时间选择器
     *
     * @param mode 0，开始时间；1，结束时间
     */
    private void showTimePicker(final int mode) {
        Calendar calendar = Calendar.getInstance();

        //时间选择器
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        // Allows years from 100 before to 100 after the current one.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);
        // Defaults to now, then switches to the edited field's existing date when one is set.
        pvTime.setTime(new Date());
        if (mode == 0 && startDate != null) {
            pvTime.setTime(startDate);
        } else if (mode == 1 && endDate != null) {
            pvTime.setTime(endDate);
        }
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Writes the pick to both views and the matching date field; no check runs here,
                // since order and span are enforced in validateInput.
                switch (mode) {
                    case 0:
                        startTimeTopView.setText(DateFormats.dayFormat.format(date));
                        startTimeBottomView.setText(DateFormats.dateTimeFormat.format(date));
                        startDate = date;
                        break;
                    case 1:
                        endTimeTopView.setText(DateFormats.dayFormat.format(date));
                        endTimeBottomView.setText(DateFormats.dateTimeFormat.format(date));
                        endDate = date;
                        break;
                }
            }
        });
        pvTime.show();
    }

    private void showOptionDialog(final String[] options, final TextView target) {
        // Copies options into a list for the adapter in the same order, so a row position indexes
        // options directly.
        List<String> items = new ArrayList<>();
        for (String item : options) {
            items.add(item);
        }
        StringListAdapter adapter = new StringListAdapter(this);
        adapter.setData(items);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        // The dialog is shown first; the item listener attached afterwards writes the choice to
        // target and closes this dialog.
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).setView(listView).show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target.setText(options[position]);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    private static final int ADD_CANDIDATE_USER_RES_CODE = 1028;
    /**
     * Result code returned to the caller on every successful finish.
     */
    private static final int SUCCESS_CODE = 1022;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the contact picker is handled; any other result is ignored.
        if (requestCode == ADD_CANDIDATE_USER_RES_CODE && resultCode == Activity.RESULT_OK) {
            FullUserContactBean bean = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
            if (bean == null) {
                return;
            }

            // A contact whose id is already in candidateUsers is not added again, so each contact
            // id appears at most once.
            boolean obtainable = true;
            for (FullUserContactBean item : candidateUsers) {
                if (bean.getContactId().equals(item.getContactId())) {
                    obtainable = false;
                    break;
                }
            }
            if (obtainable) {
                candidateUsers.add(bean);
                addCandidateView(bean);
            }
        }
    }

    /**
     * 添加临时列表控件
     *
     * @param candidate 邀请人
     */
    private void addCandidateView(final FullUserContactBean candidate) {
        // One row is inflated per invitee, and itemView is captured so the delete dialog removes
        // this exact row.
        final View itemView = View.inflate(context, R.layout.view_candidate_user_item, null);
        TextView nameView = (TextView) itemView.findViewById(R.id.tv_candidate_user_name);
        ImageView deleteView = (ImageView) itemView.findViewById(R.id.iv_delete_candidate_user);
        nameView.setText(candidate.getContactName());
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new MaterialDialog(context)
                        .setMessage("确定要删除邀请人：" + candidate.getContactName() + "?")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The list entry and the row are removed together to keep them in
                                // step; emptying the list also collapses the section and resets
                                // the toggle.
                                candidateUsers.remove(candidate);
                                candidateListLayout.removeView(itemView);
                                if (candidateUsers.size() == 0) {
                                    candidateListToggle.setSelected(false);
                                    candidateListLayout.setVisibility(View.GONE);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
        candidateListLayout.addView(itemView);
        // Adding always expands the list so the new row is visible.
        candidateListToggle.setSelected(true);
        candidateListLayout.setVisibility(View.VISIBLE);
    }
}
