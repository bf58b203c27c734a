/*
 * Drives a form screen that either creates a new task or edits one already stored locally,
 * choosing the mode from the intent extra "taskDetailsId". onCreate wires the views, loads or
 * creates the BigTaskBean, fills the form when editing, and only then attaches listeners. Pickers,
 * dialogs, checkboxes and results from other screens write the pending values into fields; the
 * right title button hands them to createTask or updateTask. Both methods validate, copy every
 * field into bigTask, save it locally and, only when that save returns a positive row id, pass it
 * to NetUtils.saveTask before the screen finishes with RESULT_OK.
 */
package com.jaldevia.swan.activity.business.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.company.CompanySelectActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.ListDialogHelper;
import com.jaldevia.swan.view.TitleLayout;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskDetailsActivity extends Activity {
    private final String tag = "TaskDetailsActivity";

    private Context context;
    private TitleLayout titleLayout;
    private EditText nameEditText, typeEditText, remarkEditText;
    private TextView companyNameTextView, startTimeTextView, endTimeTextView, statusTextView;
    private LinearLayout companyNameLayout, statusLayout;
    private CheckBox importantCheckBox, principalCheckBox;
    private TextView contactOneTextView, contactTwoTextView;
    private TextView contactThreeTextView, inviteContactTextView;
    private TextView oppNameTextView;

    /**
     * Stays -1 while creating until createTask stores the new row and copies its id here; when
     * editing it holds the id read from the intent.
     */
    private long taskId;
    private SpUtil organizationUtil;

    /**
     * Each contact slot holds "contactId:name" or the empty string; buildRelatedContact joins the
     * non-empty ones and fillForm splits them back out.
     */
    private String contactOneValue = "", contactTwoValue = "";//关联联系人
    private String contactThreeValue = "", inviteContactValue = "";
    /**
     * Chooses whether the right title button runs createTask or updateTask.
     */
    private boolean isCreating = false;//标记是创建任务还是修改任务

    //将要保存的值
    private String relatedOpp = "";
    /**
     * Holds the ISO 8601 form written by the date handlers or copied from the stored task;
     * validateInput rejects it while it is still empty.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Along with taskType, companyName and remark, this is assigned only inside validateInput from
     * the current text, so it is valid only after that call.
     */
    private String taskName;
    private String taskType;
    private String status;
    private String companyName;//关联的公司
    /**
     * Server id of the company chosen in onActivityResult or read from the stored task in
     * fillForm; it stays 0 until either sets it and is saved as "companyId:companyName".
     */
    private long companyId;
    private String remark;
    /**
     * Kept in step with the checkboxes by their change listeners and by fillForm.
     */
    private boolean important = false, principal = false;

    private TimePickerView timePicker;//选择时间
    private ListDialogHelper statusPopup;//弹出状态的列表框
    /**
     * The single entity edited by this screen: an empty bean when creating, the stored record when
     * editing; both save paths write into it.
     */
    private BigTaskBean bigTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_details);

        // initViews must run before initData because fillForm writes into the views, and listeners
        // are attached last.
        this.context = this;
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.task_details_title);
        nameEditText = (EditText) findViewById(R.id.task_details_name_et);
        typeEditText = (EditText) findViewById(R.id.task_details_type_et);
        remarkEditText = (EditText) findViewById(R.id.task_details_remarks_et);
        companyNameTextView = (TextView) findViewById(R.id.task_details_company_name_tv);
        startTimeTextView = (TextView) findViewById(R.id.task_details_start_time_tv);
        endTimeTextView = (TextView) findViewById(R.id.task_details_end_time_tv);
        statusTextView = (TextView) findViewById(R.id.task_details_status_tv);
        companyNameLayout = (LinearLayout) findViewById(R.id.task_details_company_name_ll);
        statusLayout = (LinearLayout) findViewById(R.id.task_details_status_ll);

        importantCheckBox = (CheckBox) findViewById(R.id.task_details_important_cb);
        principalCheckBox = (CheckBox) findViewById(R.id.task_details_principal_cb);

        contactOneTextView = (TextView) findViewById(R.id.task_details_contact_one_tv);
        contactTwoTextView = (TextView) findViewById(R.id.task_details_contact_two_tv);
        contactThreeTextView = (TextView) findViewById(R.id.task_details_contact_three_tv);
        inviteContactTextView = (TextView) findViewById(R.id.task_details_invite_contact_tv);

        oppNameTextView = (TextView) findViewById(R.id.task_details_opp_name_tv);

        titleLayout.setRightBtnImageResources(R.mipmap.edit_title_ok);
    }

    /**
     * Mode is chosen from the "taskDetailsId" extra; a missing extra yields the default -1, which
     * means create.
     */
    private void initData() {
        organizationUtil = SpUtil.getInstance(context);

        //判断是从别的页面跳转过来的修改（或未执行，进入到详情），还是直接创建
        taskId = getIntent().getLongExtra("taskDetailsId", -1);
        if (-1 == taskId) {
            isCreating = true;
            //构建一个空的任务
            bigTask = new BigTaskBean();
            titleLayout.setTitleText(R.string.task_create);
        } else {
            isCreating = false;
            // Loaded from the local store by id; fillForm and getName dereference the result, so
            // the record must exist for this id.
            bigTask = BigTaskBean.findById(BigTaskBean.class, taskId);
            fillForm(bigTask);
            titleLayout.setTitleText(bigTask.getName());
        }
    }

    private void initListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskDetailsActivity.this.finish();
            }
        });

        // The screen closes with RESULT_OK only when the save succeeds; a failed check leaves it
        // open with the toast that validateInput showed.
        titleLayout.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCreating) {
                    if (createTask()) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } else if (updateTask()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });

        startTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(TaskDetailsActivity.this);

                // A fresh picker is built on every tap and stored in the shared field, so the
                // start and end handlers never reuse a configured instance.
                timePicker = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);

                Calendar calendar = Calendar.getInstance();
                timePicker.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);

                timePicker.setTime(new Date());
                timePicker.setCyclic(false);
                timePicker.setCancelable(true);

                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The label uses the display format, while the field keeps the ISO 8601
                        // string that validateInput later parses back to compare start and end.
                        startTimeTextView.setText(DateFormats.DateFormatHolder.format(date));
                        startTime = ISO8601Utils.format(date);
                    }
                });
                timePicker.show();
            }
        });

        endTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(TaskDetailsActivity.this);

                timePicker = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);

                Calendar calendar = Calendar.getInstance();
                timePicker.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);

                timePicker.setTime(new Date());
                timePicker.setCyclic(false);
                timePicker.setCancelable(true);

                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // Mirrors the start handler, writing into the end label and the endTime
                        // field instead.
                        endTimeTextView.setText(DateFormats.DateFormatHolder.format(date));
                        endTime = ISO8601Utils.format(date);
                    }
                });
                timePicker.show();
            }
        });

        companyNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CompanySelectActivity.class);
                // Request code 111 is the one onActivityResult checks before reading the chosen
                // company.
                startActivityForResult(intent, 111);
            }
        });

        contactOneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument names the contact slot: onActivityResult switches on the
                // returned index extra with the same values 0, 1, 2 and 10 (the invite slot).
                IntentNavigator.openContactListForResult(TaskDetailsActivity.this, 0);
            }
        });
        contactTwoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openContactListForResult(TaskDetailsActivity.this, 1);
            }
        });
        contactThreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openContactListForResult(TaskDetailsActivity.this, 2);
            }
        });
        inviteContactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openContactListForResult(TaskDetailsActivity.this, 10);
            }
        });

        //商机名称
        oppNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are collected in the same order as the list, so a dialog position indexes
                // both oppNames and opportunities.
                final List<OpportunityBean> opportunities = OpportunityBean.listAll(OpportunityBean.class);
                final ArrayList<String> oppNames = new ArrayList<>();
                for (OpportunityBean opportunityBean : opportunities) {
                    oppNames.add(opportunityBean.getOppName());
                }

                final ListDialogHelper dialog = new ListDialogHelper(context, oppNames);

                dialog.showWithTitleResId(R.string.task_select_opp);
                // 点击事件
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        oppNameTextView.setText(oppNames.get(position));
                        // Stored as "oppId:oppName", the same shape fillForm shows by taking the
                        // text after the first colon.
                        relatedOpp = opportunities.get(position).getOppId() + ":" + opportunities.get(position).getOppName();
                        dialog.dismiss();
                    }
                });
            }
        });

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels and codes from AppUtils are read by the same position, so both lists must
                // keep the same order.
                final ArrayList<String> labels = AppUtils.getTaskStatusLabels();
                statusPopup = new ListDialogHelper(context, labels);

                statusPopup.showWithTitleResId(R.string.task_status_hint);
                statusPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        statusTextView.setText(labels.get(position));
                        // The field keeps the code, not the shown label, and that code is what
                        // gets saved.
                        status = AppUtils.getTaskStatusCodes().get(position);
                        statusPopup.dismiss();
                    }
                });
            }
        });

        importantCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The field follows the checkbox through this listener; fillForm copies the stored
                // state into it directly.
                important = isChecked;
            }
        });
        principalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                principal = isChecked;
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void fillForm(BigTaskBean bigTask) {
        nameEditText.setText(bigTask.getName());

        // The stored value has its 'T' replaced by a space and its 'Z' removed before
        // AppUtils.toDateString formats it for display.
        String startTimeString = bigTask.getStartTime().replace("T", " ").replace("Z", "");
        String startTime = AppUtils.toDateString(startTimeString);
        startTimeTextView.setText(startTime);

        String endTimeString = bigTask.getEndTime().replace("T", " ").replace("Z", "");
        String endTime = AppUtils.toDateString(endTimeString);
        endTimeTextView.setText(endTime);

        typeEditText.setText(bigTask.getType());
        remarkEditText.setText(bigTask.getRemark());

        // The raw stored strings are kept, so saving without picking new dates writes the same
        // values back.
        this.startTime = bigTask.getStartTime();
        this.endTime = bigTask.getEndTime();

        importantCheckBox.setChecked(bigTask.isImportant());
        principalCheckBox.setChecked(bigTask.isPrincipal());
        important = bigTask.isImportant();
        principal = bigTask.isPrincipal();

        String companyString = bigTask.getRelatedCompany();
        if (companyString != null) {
            // Shows the text after the first colon, e.g. "12:North" shows "North"; with no colon
            // indexOf gives -1 and the whole string is shown.
            companyNameTextView.setText(companyString.substring(companyString.indexOf(":") + 1));
            int colon = companyString.indexOf(":");
            if (colon > 0) {
                companyId = Long.parseLong(companyString.substring(0, colon));
            }
        }

        status = bigTask.getStatus();
        // Only the five known codes get a label; any other code leaves the status view as laid out
        // but is still kept in status.
        switch (status == null ? "" : status) {
            case "DRAFT":
                statusTextView.setText("草稿");
                break;
            case "CONFIRM":
                statusTextView.setText("确定");
                break;
            case "CANCELED":
                statusTextView.setText("取消");
                break;
            case "CLOSED":
                statusTextView.setText("关闭");
                break;
            case "PENDING":
                statusTextView.setText("拖延");
                break;
            default:
                break;
        }

        /*
         * 处理回显
         */
        String contactString = bigTask.getRelatedContact();
        if (contactString != null && !contactString.isEmpty()) {
            // The value is a comma-separated list of "id:name" entries; the first three fill slots
            // one to three and any further entries are skipped, e.g. "3:A,7:B" puts A in slot one
            // and B in slot two.
            String[] contacts = contactString.split(",");
            for (int i = 0; i < contacts.length; i++) {
                String[] items = contacts[i].split(":");
                switch (i) {
                    case 0:
                        contactOneTextView.setText(items[1]);
                        contactOneValue = contacts[i];
                        break;
                    case 1:
                        contactTwoTextView.setText(items[1]);
                        contactTwoValue = contacts[i];
                        break;
                    case 2:
                        contactThreeTextView.setText(items[1]);
                        contactThreeValue = contacts[i];
                        break;
                }
            }
        }

        // The invite contact uses the same "id:name" form, showing the name and keeping the full
        // value for saving.
        if (bigTask.getWho() != null && !bigTask.getWho().isEmpty()) {
            inviteContactTextView.setText(bigTask.getWho().substring(bigTask.getWho().indexOf(":") + 1));
            inviteContactValue = bigTask.getWho();
        }

        if (bigTask.getRelatedOpp() != null && !bigTask.getRelatedOpp().isEmpty()) {
            oppNameTextView.setText(bigTask.getRelatedOpp().substring(bigTask.getRelatedOpp().indexOf(":") + 1));
            relatedOpp = bigTask.getRelatedOpp();
        }
    }

    /**
     * Returns false without touching the bean when validation fails; otherwise copies all fields
     * into bigTask and saves it.
     */
    private boolean updateTask() {
        if (validateInput()) {
            bigTask.setUpload(false);
            bigTask.setRelatedCompany(companyId + ":" + companyName);
            bigTask.setName(taskName);
            bigTask.setStartTime(startTime);
            bigTask.setEndTime(endTime);
            bigTask.setType(taskType);
            bigTask.setStatus(status);
            bigTask.setRemark(remark);
            bigTask.setImportant(important);
            bigTask.setPrincipal(principal);
            bigTask.setCreate(false);
            // An organization id is attached only when principal is set; otherwise it is cleared.
            if (principal) {
                bigTask.setOrganizationId(organizationUtil.getOrgId());
            } else {
                bigTask.setOrganizationId(null);
            }

            bigTask.setRelatedContact(buildRelatedContact());
            // An empty invite slot does not overwrite who, so the bean keeps whatever value it
            // already had.
            if (inviteContactValue != null && !inviteContactValue.isEmpty()) {
                bigTask.setWho(inviteContactValue);
            }
            bigTask.setRelatedOpp(relatedOpp);
            bigTask.setUserName(SessionManager.login);

            // The network call follows only a positive row id from the local save, so nothing is
            // sent for a row that was not stored.
            long rowid = bigTask.save();
            if (rowid > 0) {
                NetUtils.saveTask(AppUtils.toTaskBean(bigTask, true), false, taskId, context);
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean createTask() {
        // Same sequence as updateTask, but it marks the bean as created and passes different flags
        // to toTaskBean and saveTask.
        if (validateInput()) {
            bigTask.setUpload(false);
            bigTask.setRelatedCompany(companyId + ":" + companyName);
            bigTask.setName(taskName);
            bigTask.setStartTime(startTime);
            bigTask.setEndTime(endTime);
            bigTask.setType(taskType);
            bigTask.setStatus(status);
            bigTask.setRemark(remark);
            bigTask.setImportant(important);
            bigTask.setPrincipal(principal);
            bigTask.setCreate(true);
            if (principal) {
                bigTask.setOrganizationId(organizationUtil.getOrgId());
            } else {
                bigTask.setOrganizationId(null);
            }

            bigTask.setRelatedContact(buildRelatedContact());
            if (inviteContactValue != null && !inviteContactValue.isEmpty()) {
                bigTask.setWho(inviteContactValue);
            }
            bigTask.setRelatedOpp(relatedOpp);
            bigTask.setUserName(SessionManager.login);

            long rowid = bigTask.save();
            if (rowid > 0) {
                // The newly assigned id is copied into taskId before the network call, which
                // receives it.
                taskId = bigTask.getId();
                NetUtils.saveTask(AppUtils.toTaskBean(bigTask, false), true, taskId, context);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Joins the non-empty slots with commas and skips empty ones, so no stray commas appear: slot
     * one empty, two "5:A", three "9:B" gives "5:A,9:B"; all empty gives "".
     */
    private String buildRelatedContact() {
        String relatedContact = "";

        if (!contactOneValue.isEmpty()) {
            relatedContact = contactOneValue;
        }

        if (!contactTwoValue.isEmpty()) {
            if (relatedContact.isEmpty()) {
                relatedContact = contactTwoValue;
            } else {
                relatedContact = relatedContact + "," + contactTwoValue;
            }
        }

        if (!contactThreeValue.isEmpty()) {
            if (relatedContact.isEmpty()) {
                relatedContact = contactThreeValue;
            } else {
                relatedContact = relatedContact + "," + contactThreeValue;
            }
        }

        return relatedContact;
    }

    /**
     * Reads the four text inputs into fields, then checks name, start and end in that order and
     * shows only the first failing message.
     */
    private boolean validateInput() {
        taskName = nameEditText.getText().toString().trim();
        companyName = companyNameTextView.getText().toString().trim();
        taskType = typeEditText.getText().toString().trim();
        remark = remarkEditText.getText().toString().trim();

        //非空验证
        if (taskName != null && taskName.isEmpty()) {
            Toast.makeText(context, R.string.task_no_have_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (startTime != null && startTime.isEmpty()) {
            Toast.makeText(context, R.string.task_no_have_start_time, Toast.LENGTH_SHORT).show();
            return false;
        } else if (endTime != null && endTime.isEmpty()) {
            Toast.makeText(context, R.string.task_no_have_end_time, Toast.LENGTH_SHORT).show();
            return false;
        }

        //验证结束时间不早于开始时间
        try {
            // Both strings are ISO 8601, so they parse back to Dates; an end equal to the start
            // passes and only an earlier end is rejected.
            Date startDate = ISO8601Utils.parse(startTime, new ParsePosition(0));
            Date endDate = ISO8601Utils.parse(endTime, new ParsePosition(0));
            if (endDate.getTime() < startDate.getTime()) {
                Toast.makeText(context, R.string.task_time_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            // A parse failure is only logged, and the method goes on to return true.
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 联系人选择的返回结果
        if (resultCode == 1005) {
            long id = data.getLongExtra(Consts.contactIdKey, -1);
            int which = data.getIntExtra(Consts.indexKey, -1);
            if (id != -1) {
                // The returned id looks up a local ListUserContactBean, whose contact id and name
                // build the "id:name" value.
                ListUserContactBean clickedContact = ListUserContactBean.findById(ListUserContactBean.class, id);
                String name = clickedContact.getContactName();
                String contactId = "" + clickedContact.getContactId();
                // The index sent by the opening handler picks the slot; any other value is
                // ignored.
                switch (which) {
                    case 0:
                        contactOneTextView.setText(name);
                        contactOneValue = contactId + ":" + name;
                        break;
                    case 1:
                        contactTwoTextView.setText(name);
                        contactTwoValue = contactId + ":" + name;
                        break;
                    case 2:
                        contactThreeTextView.setText(name);
                        contactThreeValue = contactId + ":" + name;
                        break;
                    case 10:
                        inviteContactTextView.setText(name);
                        inviteContactValue = contactId + ":" + name;
                        break;
                }
            }
        }

        //公司选择
        if (111 == requestCode && RESULT_OK == resultCode) {
            FullUserCompanyBean company = (FullUserCompanyBean) data.getSerializableExtra("companySelect");
            if (company != null) {
                String name = company.getCompanyBaseInfo().getName();
                int id = company.getServerId();
                companyNameTextView.setText(name);
                companyId = id;
            }
        }
    }
}
