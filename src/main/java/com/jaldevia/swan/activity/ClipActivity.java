/*
 * Shows one Clip record and lets the user view, edit or create it. Intent extras pick the mode: a
 * clip id loads the stored record, and without one a new Clip is seeded with a start moment.
 * Picker and dialog listeners write each choice straight into the shared clip object, and
 * refreshViews copies that object back into the widgets and swaps the toolbars. Company, task and
 * contact choices come back from child activities through onActivityResult. Saving runs
 * validateAndSave first, then uploadClip when online or exitEditing when offline; fetched server
 * data replaces the clip through onClipLoaded.
 */
package com.jaldevia.swan.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.activity.business.company.CompanySelectActivity;
import com.jaldevia.swan.activity.business.task.TaskSelectActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.network.ClipNetUtil;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.StatusAndReminderMaps;
import com.jaldevia.swan.utils.StringArrayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 事项创建和修改界面
 */

public class ClipActivity extends BaseActivity {

    @ViewInject(R.id.et_title)
    private EditText titleInput;

    @ViewInject(R.id.et_date)
    private TextView dateText;

    @ViewInject(R.id.et_start)
    private TextView startText;

    @ViewInject(R.id.et_end)
    private TextView endText;

    @ViewInject(R.id.et_alarm)
    private TextView alarmText;

    @ViewInject(R.id.switch_is_important)
    private SwitchCompat importantSwitch;

    @ViewInject(R.id.switch_is_secret)
    private SwitchCompat secretSwitch;

    @ViewInject(R.id.switch_is_principal)
    private SwitchCompat principalSwitch;

    @ViewInject(R.id.et_company)
    private TextView companyText;

    @ViewInject(R.id.et_opp)
    private TextView oppText;

    @ViewInject(R.id.et_task)
    private TextView taskText;

    @ViewInject(R.id.et_layer)
    private TextView layerText;

    @ViewInject(R.id.et_type)
    private TextView typeText;

    @ViewInject(R.id.et_status)
    private TextView statusText;

    @ViewInject(R.id.et_location)
    private EditText locationInput;

    @ViewInject(R.id.et_contact)
    private TextView contactText;

    @ViewInject(R.id.et_contact_2)
    private TextView contact2Text;

    @ViewInject(R.id.et_contact_3)
    private TextView contact3Text;

    @ViewInject(R.id.et_who)
    private TextView whoText;

    @ViewInject(R.id.et_text)
    private EditText contentInput;


    @ViewInject(R.id.toolbar_edit)
    private RelativeLayout toolbarEdit;

    @ViewInject(R.id.tv_top_title)
    private TextView topTitle;

    @ViewInject(R.id.btn_cancel)
    private Button cancelButton;

    @ViewInject(R.id.btn_save)
    private Button saveButton;

    @ViewInject(R.id.tv_clip_title)
    private TextView clipTitle;



    /**
     * Kept as a field so the delete dialog's button handlers can dismiss the same instance that
     * was shown.
     */
    private me.drakeet.materialdialog.MaterialDialog dialog;


    /**
     * True when the screen creates a clip; initData sets it from whether a clip id was passed,
     * overriding the IS_NEW extra.
     */
    private boolean isNew;
    /**
     * Gates whether the input widgets are enabled; the edit menu item sets it, and cancel or
     * exitEditing clears it.
     */
    private boolean editable;
    /**
     * Id of the stored clip to open, or -1 when the intent carries none, which means a new clip.
     */
    private int clipId;
    /**
     * Working model for the screen; every picker listener mutates it in place, and onClipLoaded or
     * onClipSynced may replace it.
     */
    private Clip clip;
    private Context context;

    /**
     * Optional start moment passed in by the caller; used only to seed a new clip.
     */
    private Calendar startCalendar;

    private static final String TAG = "ClipActivity";

    /**
     * Shared by all single-column pickers; each selection listener reads it when the user picks,
     * so it always holds the list of the picker opened last.
     */
    private ArrayList<String> options;
    /**
     * One picker instance is reused; each open replaces its list, title and listener before
     * calling show.
     */
    private OptionsPickerView<String> picker;

    /**
     * The activity itself handles every click, and onClick dispatches by view id. The three
     * switches get no listener; their state is read only when saving.
     */
    @Override
    protected void initEvents() {
        dateText.setOnClickListener(this);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        alarmText.setOnClickListener(this);
        companyText.setOnClickListener(this);
        oppText.setOnClickListener(this);
        taskText.setOnClickListener(this);
        layerText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        statusText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        contact2Text.setOnClickListener(this);
        contact3Text.setOnClickListener(this);
        whoText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Reads the launch extras; missing extras default to -1, false, false and null. initData
     * depends on clipId and startCalendar having been read here first.
     */
    @Override
    protected void initViews() {
        clipId = getIntent().getIntExtra(Consts.CLIP_ID, -1);
        editable = getIntent().getBooleanExtra(Consts.EDITABLE,false);
        isNew = getIntent().getBooleanExtra(Consts.IS_NEW, false);
        startCalendar = (Calendar) getIntent().getSerializableExtra(Consts.CALENDAR);
    }

    /**
     * Builds or loads the clip, renders it, then asks the server for the full detail. The null
     * check keeps a clip already held instead of reloading it.
     */
    @Override
    protected void initData() {
        context = this;
        picker = new OptionsPickerView<>(this);
        if (clip == null) {
            // A passed id forces view/edit mode even if IS_NEW was sent as true; for example
            // CLIP_ID 7 reads record 7 from the local store.
            if (clipId != -1) {
                isNew = false;
                clip = Clip.findById(Clip.class, clipId);
            } else {
                isNew = true;
                clip = new Clip();
                // A new clip starts at the caller's calendar when one is given, otherwise at
                // Consts.calendarInstance; init runs after the start moment is set.
                if(startCalendar != null) {
                    clip.setStartMoment(startCalendar.getTime());
                } else {
                    clip.setStartMoment(Consts.calendarInstance.getTime());
                }
                clip.init();
            }
        }
        // Local data is shown at once; loadRemoteClip may later replace it with the server copy
        // and render again.
        refreshViews();
        loadRemoteClip();
    }

    /**
     * Copies the clip into the widgets and picks the toolbar for the mode. It can be called
     * repeatedly; fields whose clip value is empty keep their previous text.
     */
    private void refreshViews() {
        // The edit toolbar appears for new or editable clips, but widgets are enabled only by the
        // editable flag itself.
        if (editable || isNew) {
            if(isNew) {
                topTitle.setText("新建事项");
            } else {
                topTitle.setText("编辑事项");
            }
            toolbarEdit.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
        } else {
            // The read-only heading is overwritten just below by the clip name when one exists.
            clipTitle.setText("查看事项");
            toolbarEdit.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
        }

        titleInput.setEnabled(editable);
        dateText.setEnabled(editable);
        startText.setEnabled(editable);
        endText.setEnabled(editable);
        importantSwitch.setEnabled(editable);
        secretSwitch.setEnabled(editable);
        principalSwitch.setEnabled(editable);
        companyText.setEnabled(editable);
        oppText.setEnabled(editable);
        taskText.setEnabled(editable);
        alarmText.setEnabled(editable);
        layerText.setEnabled(editable);
        typeText.setEnabled(editable);
        statusText.setEnabled(editable);
        contentInput.setEnabled(editable);
        locationInput.setEnabled(editable);
        contactText.setEnabled(editable);
        contact2Text.setEnabled(editable);
        contact3Text.setEnabled(editable);
        whoText.setEnabled(editable);


        if (clip.getName() != null && clip.getName().length() > 0) {
            titleInput.setText(clip.getName());
            clipTitle.setText(clip.getName());
        }
        dateText.setText(DateFormats.DateFormatter.format(clip.getStartMoment()));
        startText.setText(DateFormats.timeFormat.format(clip.getStartMoment()));
        endText.setText(DateFormats.timeFormat.format(clip.getEndMoment()));

        // A null remind means no reminder. Otherwise the label is looked up by absolute seconds,
        // so stored values of -900 and 900 show the same label.
        if(clip.getRemind() == null) {
            alarmText.setText("不提醒");
        } else {
            alarmText.setText(
                    StatusAndReminderMaps.reminderLabelBySeconds.get(Math.abs(clip.getRemind())));
        }


        // The Boolean flags may be null on older or fetched records; null shows as unchecked.
        importantSwitch.setChecked(clip.getImportant() != null ? clip.getImportant() : false);
        secretSwitch.setChecked(clip.getSecret() != null ? clip.getSecret() : false);
        principalSwitch.setChecked(clip.getPrincipal() != null ? clip.getPrincipal(): false);


        companyText.setText(clip.getRelatedCompany());
        oppText.setText(clip.getRelatedOpp());

        // The task line appears only when the task id is found among locally stored tasks,
        // formatted as "id:name".
        if(clip.getIndividualTaskId() != null) {
            BigTaskBean task = BigTaskBean.findByTaskId(clip.getIndividualTaskId());
            if(task != null) {
                taskText.setText(task.getTaskId() + ":" + task.getName());
            }
        }

        layerText.setText(clip.getLevel());
        typeText.setText(clip.getType());
        // Status is stored as a code and shown through the code-to-label map.
        statusText.setText(
                StatusAndReminderMaps.statusLabelByCode.get(clip.getStatus()));

        // At most three contacts fill the three slots; null entries are skipped and any beyond the
        // third are not shown.
        if(clip.getContacts().size() > 0) {
            List<String> contacts = clip.getContacts();
            if(contacts.get(0) != null) {
                contactText.setText(contacts.get(0));
            }
            if(contacts.size() > 1 && contacts.get(1) != null) {
                contact2Text.setText(contacts.get(1));
            }
            if(contacts.size() > 2 && contacts.get(2) != null) {
                contact3Text.setText(contacts.get(2));
            }
        }
        whoText.setText(clip.getWho());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip;
    }

    /**
     * Adds the edit and delete actions from del_edit_menu on top of whatever the base class adds.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.del_edit_menu, menu);
        return true;
    }

    /**
     * Edit switches to editable mode in place; delete asks for confirmation first; home returns
     * result 1002 to the caller before going back. Unhandled items fall through to the base class,
     * and handled ones return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.edit) {
            editable = true;
            refreshViews();
        } else if(item.getItemId() == R.id.delete) {
            // The confirmation dialog is offered only while a clip is held.
            if (clip != null) {
                dialog = new me.drakeet.materialdialog.MaterialDialog(context)
                        .setMessage("删除该事项")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDeleteConfirmed();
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
        } else if(item.getItemId() == android.R.id.home){
            setResult(1002);
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Cancelling a new clip closes the screen without saving. For an existing clip it
                // leaves edit mode and redraws from the in-memory clip, including any values the
                // pickers already wrote into it.
                if(isNew) {
                    finish();
                } else {
                    editable = false;
                    refreshViews();
                }
                break;
            case R.id.btn_save:
                // Nothing is sent or closed unless validation passes. Offline, validateAndSave has
                // already stored the clip locally when extraData is null, and exitEditing just
                // leaves the editor.
                if(validateAndSave()) {
                    if(SessionManager.isNetworkConnected()) {
                        uploadClip();
                    } else {
                        exitEditing();
                    }
                }
                break;
            case R.id.et_date:
                showDatePicker(dateText, new DateSelectListener() {
                    @Override
                    public void onDateSelected(GregorianCalendar date) {
                        // Copies only year, month and day into both moments, so their times of day
                        // stay the same. For example, picking the next day moves a 9:00–10:00 clip
                        // to 9:00–10:00 on that day.
                        clip.getStartMoment().setYear(date.getTime().getYear());
                        clip.getStartMoment().setMonth(date.getTime().getMonth());
                        clip.getStartMoment().setDate(date.getTime().getDate());
                        clip.getEndMoment().setYear(date.getTime().getYear());
                        clip.getEndMoment().setMonth(date.getTime().getMonth());
                        clip.getEndMoment().setDate(date.getTime().getDate());
                    }
                });
                break;
            case R.id.et_start:
                showTimePicker(new TimeSelectListener() {
                    @Override
                    public Calendar getTime() {
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(clip.getStartMoment());
                        return calendar;
                    }

                    @Override
                    public void setTime(Calendar time) {
                        // Replaces the start moment with the picked Date and refreshes only the
                        // start label.
                        clip.setStartMoment(time.getTime());
                        startText.setText(DateFormats.timeFormat.format(clip.getStartMoment()));
                    }
                });
                break;
            case R.id.et_end:
                showTimePicker(new TimeSelectListener() {
                    @Override
                    public Calendar getTime() {
                        Calendar calendar = new GregorianCalendar();
                        // A clip without an end moment seeds the end picker from its start.
                        if(clip.getEndMoment() == null) {
                            calendar.setTime(clip.getStartMoment());
                        } else {
                            calendar.setTime(clip.getEndMoment());
                        }
                        return calendar;
                    }

                    @Override
                    public void setTime(Calendar time) {
                        clip.setEndMoment(time.getTime());
                        endText.setText(DateFormats.timeFormat.format(clip.getEndMoment()));
                    }
                });
                break;
            case R.id.et_alarm:

                options = StringArrayUtils.getList(StringArrayUtils.KeyType.ALARM);
                picker.setPicker(options);
                picker.setTitle("选择提醒");
                picker.setCyclic(false);
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int opt1, int opt2, int opt3) {
                        // The visible label is stored as seconds through the label-to-seconds map,
                        // which is the reverse of the lookup refreshViews uses.
                        clip.setRemind(StatusAndReminderMaps.reminderSecondsByLabel.get(options.get(opt1)));
                        alarmText.setText(options.get(opt1));
                    }
                });

                picker.show();
                break;
            case R.id.et_company:
                // Request code 111 marks the company picker's result in onActivityResult.
                Intent intent = new Intent(context,CompanySelectActivity.class);
                startActivityForResult(intent,111);
                break;
            case R.id.et_opp:
                // Only locally stored opportunities are offered; with none stored, the click does
                // nothing.
                List<OpportunityBean> oppList = OpportunityBean.listAll(OpportunityBean.class);
                
                if ( oppList != null && oppList.size() > 0) {
                    final ArrayList<String> names = new ArrayList<>();
                    for (OpportunityBean opp: oppList) {
                        // Labels take the form "oppId:oppName", and the same string is stored on
                        // the clip as the related opportunity.
                        names.add(opp.getOppId() + ":" + opp.getOppName());
                    }
                    DialogUtils.showSelectDialog(context, "选择机会", names, new DialogUtils.SelectListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            oppText.setText(names.get(position));
                            clip.setRelatedOpp(names.get(position));
                        }
                    });
                }
                break;
            case R.id.et_task:
                // Request code 222 marks the task picker's result in onActivityResult.
                Intent taskIntent = new Intent(context, TaskSelectActivity.class);
                startActivityForResult(taskIntent, 222);
                break;
            case R.id.et_layer:
                options = getOptions(SelectType.CLIP_LEVEL);
                picker.setPicker(options);
                picker.setTitle("选择层次");
                picker.setCyclic(false);
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int opt1, int opt2, int opt3) {
                        // Level and type are stored as the chosen label text itself.
                        clip.setLevel(options.get(opt1));
                        layerText.setText(options.get(opt1));
                    }
                });

                picker.show();
                break;
            case R.id.et_type:
                options = getOptions(SelectType.CLIP_TYPE);
                picker.setPicker(options);
                picker.setTitle("选择类型");
                picker.setCyclic(false);
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int opt1, int opt2, int opt3) {
                        clip.setType(options.get(opt1));
                        typeText.setText(options.get(opt1));
                    }
                });

                picker.show();
                break;
            case R.id.et_status:
                options = getOptions(SelectType.TASK_STATUS);
                picker.setPicker(options);
                picker.setTitle("选择状态");
                picker.setCyclic(false);
                picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int opt1, int opt2, int opt3) {
                        // Status is stored as the code mapped from the chosen label.
                        clip.setStatus(StatusAndReminderMaps.statusCodeByLabel.get(options.get(opt1)));
                        statusText.setText(options.get(opt1));
                    }
                });

                picker.show();
                break;
            case R.id.et_contact:
                // The second argument is the slot index: 0, 1 and 2 for the three contact fields
                // and 10 for the person field. The contact list returns it as CONTACT_INDEX.
                IntentNavigator.openContactListForResult(this, 0);
                break;
            case R.id.et_contact_2:
                IntentNavigator.openContactListForResult(this, 1);
                break;
            case R.id.et_contact_3:
                IntentNavigator.openContactListForResult(this, 2);
                break;
            case R.id.et_who:
                IntentNavigator.openContactListForResult(this, 10);
                break;
            default:
                break;
        }
    }

    /**
     * Contact results are matched by result code 1005, whatever the request code; company and task
     * results are matched by request code plus RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode == 1005) {
            long id = data.getLongExtra(Consts.CONTACT_ID,-1);
            int who = data.getIntExtra(Consts.CONTACT_INDEX, -1);
            // An id of -1 means no contact was chosen, and nothing changes.
            if(id != -1) {
                ListUserContactBean contact = ListUserContactBean.findById(ListUserContactBean.class, id);
                String contactStr = contact.getContactId() + ":" + contact.getContactName();
                // Slots 0 to 2 update only the text fields; the clip gets them when
                // validateAndSave joins the three texts. Slot 10 also sets who on the clip at
                // once.
                switch (who) {
                    case 0:
                        contactText.setText(contactStr);
                        break;
                    case 1:
                        contact2Text.setText(contactStr);
                        break;
                    case 2:
                        contact3Text.setText(contactStr);
                        break;
                    case 10:
                        whoText.setText(contactStr);
                        clip.setWho(contactStr);
                        break;
                    default:
                        break;
                }
            }

        }

        if (requestCode == 111 && resultCode == RESULT_OK){
            FullUserCompanyBean model = (FullUserCompanyBean) data.getSerializableExtra("companySelect");
            if (model != null){
                companyText.setText(model.getCompanyBaseInfo().getName());
                // The field shows the bare name, while the clip stores "serverId:name".
                clip.setRelatedCompany(model.getServerId()+":"+model.getCompanyBaseInfo().getName());

            }

        }
        if (222 == requestCode && RESULT_OK == resultCode){
            BigTaskBean task = (BigTaskBean) data.getSerializableExtra("taskSelect");
            if (task != null){
                String name = task.getName();
                int id = task.getTaskId();
                taskText.setText(id+":"+name);
                // Only the numeric task id is stored; refreshViews rebuilds the "id:name" text
                // from the local task table.
                clip.setIndividualTaskId(id);
            }
        }
    }

    private void onDeleteConfirmed() {
    }

    /**
     * Removes the clip from local storage when one is held, then leaves the screen.
     */
    public void deleteClip() {
        if (clip != null) {
            clip.delete();
        }
        onBackPressed();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: non-blank title, start not
     * after end, at least 30 minutes, level chosen. Only then are the widget values copied into
     * the clip.
     */
    private boolean validateAndSave() {
        if(titleInput.getText().toString().trim() == null || titleInput.getText().toString().trim().length() == 0) {
            Toast.makeText(ClipActivity.this,"请填写事项名称",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(clip.getStartMoment().after(clip.getEndMoment())) {
            Toast.makeText(ClipActivity.this, "请重新选择时间",Toast.LENGTH_SHORT).show();
            return false;
        }
        // 30*60*1000 is 1,800,000 ms. 9:00–9:20 gives 1,200,000 and is rejected, while exactly 30
        // minutes passes because the test is strict. Reversed times are caught by the previous
        // check with their own message.
        if((clip.getEndMoment().getTime() - clip.getStartMoment().getTime()) < 30*60*1000) {
            Toast.makeText(ClipActivity.this, "时间间隔需大于30min", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(clip.getLevel() == null) {
            Toast.makeText(ClipActivity.this, "请选择层次类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        clip.setName(titleInput.getText().toString().trim());
        clip.setImportant(importantSwitch.isChecked());
        clip.setSecret(secretSwitch.isChecked());
        clip.setPrincipal(principalSwitch.isChecked());
        // The three contact texts are joined with commas even when empty, so a single contact
        // "12:Li" is stored as "12:Li,,".
        clip.setRelatedContact(contactText.getText().toString() + "," + contact2Text.getText().toString() + "," + contact3Text.getText().toString());
        // Sync state 1 is set on every successful validation.
        clip.setSyncState(1);

        // Local conflict check and save run only when extraData is null; otherwise validation
        // succeeds without writing locally. date2ISO is undone by iso2Date before saving, so the
        // stored record keeps Date fields.
        if(SessionManager.extraData == null) {
            clip.date2ISO();
            if(clip.checkTime()) {
                clip.iso2Date();
                clip.save2DB();
            } else {
                // On a conflict the clip keeps the values copied above but is not saved, and the
                // editor stays open.
                Toast.makeText(ClipActivity.this, "时间与其他事项冲突",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the server for this clip's detail; success hands the JSON to onClipLoaded, and failure
     * leaves the local view as it is.
     */
    public void loadRemoteClip() {
        ClipNetUtil.fetchClipDetail(clip, new ClipNetUtil.ClipDetailCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                onClipLoaded(data);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void uploadClip() {
        // Makes sure a clip object exists before anything reads it.
        if (clip == null){
            clip = new Clip();
        }
        if (clip.getClipId() != null) {
        }
    }

    /**
     * The parsed server object replaces the working clip, including any unsaved edits. It is
     * converted back to Date fields, stored and shown.
     */
    public void onClipLoaded(JSONObject data) {
        clip = JsonUtils.fromJsonObject(data, Clip.class);
        clip.iso2Date();
        clip.save2DB();
        refreshViews();
    }

    /**
     * Handles the server's reply after a sync. The reply becomes the working clip, is stored
     * locally only when extraData is null, and then the editor is left.
     */
    public void onClipSynced(JSONObject data) {
        clip = JsonUtils.fromJsonObject(data, Clip.class);
        if(SessionManager.extraData == null) {
            clip.iso2Date();
            clip.save2DB();
        }
        exitEditing();
    }

    /**
     * A new clip closes the screen with result 1002 so the caller can refresh; an existing clip
     * drops back to read-only view.
     */
    public void exitEditing() {
        if(isNew) {
            this.clip = null;
            this.setResult(1002);
            this.finish();
        } else {
            editable = false;
            refreshViews();
        }
    }


}
