/*
 * Edits one work-history entry of a contact and returns it to the caller. The entry and its list
 * index arrive as intent extras; an index of -1 marks a new entry and hides the delete button.
 * Level and major are chosen from string-array pickers and kept as array positions. Dates come
 * from a year-month-day picker and are kept as ISO 8601 strings, while the views show formatted
 * text. Saving copies the form into the bean and returns it with RESULT_OK on the same intent;
 * deleting returns that extra as null.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.WorkHistoryBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 联系人(朋友)工作经历
 */
public class NewWorkExperienceActivity extends Activity implements View.OnClickListener {
    private TextView leftTitleView, rightTitleView;
    // 单位名称, 部门, 职位, 职责
    private EditText organizationInput, departmentInput, positionInput, dutyInput;
    // 职称
    private TextView levelView;
    // 专业
    private TextView majorView;
    // 直接上级
    private EditText superiorInput;
    // 开始 & 结束时间
    private TextView startTimeView, endTimeView;

    // 删除整个工作经历
    private TextView deleteView;

    /**
     * Null when the caller passes no entry; saveAndReturn then creates a new bean.
     */
    private WorkHistoryBean workHistory;
    private int workIndex;
    // 职称
    private Integer levelIndex;
    // 专业
    private Integer majorIndex;
    // 开始日期
    private String beginDate;
    // 结束日期
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_work_experience);

        // Both extras are read before initViews, which uses workIndex to show or hide the delete
        // button.
        workHistory = (WorkHistoryBean) getIntent().getSerializableExtra(Consts.contactWorkHistoryKey);
        workIndex = getIntent().getIntExtra(Consts.contactWorkHistoryIndexKey, -1);

        initViews();
        fillForm();
        bindListeners();
    }

    private void initViews() {
        leftTitleView = (TextView) findViewById(R.id.tv_title_left);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        organizationInput = (EditText) findViewById(R.id.et_organization_name);
        departmentInput = (EditText) findViewById(R.id.et_department);
        positionInput = (EditText) findViewById(R.id.et_position);
        dutyInput = (EditText) findViewById(R.id.et_duty);
        levelView = (TextView) findViewById(R.id.tv_level);
        majorView = (TextView) findViewById(R.id.tv_major);
        superiorInput = (EditText) findViewById(R.id.et_superior);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        deleteView = (TextView) findViewById(R.id.tv_delete);

        if (workIndex == -1) {
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    private void fillForm() {
        if (workHistory != null) {
            organizationInput.setText(workHistory.getCompany());
            departmentInput.setText(workHistory.getDepartment());
            positionInput.setText(workHistory.getPosition());
            dutyInput.setText(workHistory.getResponsibility());
            superiorInput.setText(workHistory.getReportPerson());
            if (workHistory.getLevel() != null) {
                // The bean stores the level as the decimal text of an index into R.array.level, so
                // "2" shows level[2]. The text must parse as an integer within the array's bounds.
                levelIndex = Integer.valueOf(workHistory.getLevel());
                String[] level = getResources().getStringArray(R.array.level);
                levelView.setText(level[levelIndex.intValue()]);
            }

            if (workHistory.getProfessionsType() != null) {
                // 专业
                majorIndex = Integer.valueOf(workHistory.getProfessionsType());
                String[] profession = getResources().getStringArray(R.array.profession);
                majorView.setText(profession[majorIndex.intValue()]);
            }

            // 开始时间
            beginDate = workHistory.getBeginDate();
            if (beginDate != null) {
                try {
                    // Parsing starts at position 0 of the stored text. A ParseException is only
                    // printed, leaving the view empty while beginDate keeps the unparsed text.
                    Date time = ISO8601Utils.parse(beginDate, new ParsePosition(0));
                    startTimeView.setText(DateFormats.DateFormatter.format(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // 结束时间
            endDate = workHistory.getEndDate();
            if (endDate != null) {
                try {
                    Date time = ISO8601Utils.parse(endDate, new ParsePosition(0));
                    endTimeView.setText(DateFormats.DateFormatter.format(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void bindListeners() {
        leftTitleView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        majorView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                saveAndReturn();
                break;
            case R.id.tv_level:
                String[] level = getResources().getStringArray(R.array.level);
                showOptionPicker(level, levelView);
                break;
            case R.id.tv_major:
                String[] major = getResources().getStringArray(R.array.profession);
                showOptionPicker(major, majorView);
                break;
            case R.id.tv_start_time:
                showDatePicker(startTimeView);
                break;
            case R.id.tv_end_time:
                showDatePicker(endTimeView);
                break;
            case R.id.tv_delete:
                // Delete returns RESULT_OK on the launching intent with the work-history extra set
                // to null, alongside the index extra the caller sent.
                workHistory = null;
                Intent intent = getIntent();
                intent.putExtra(Consts.contactWorkHistoryKey, workHistory);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 职称, 专业选择器
     * @param options 选项
     * @param target 选择后，显示的TextView控件
     */
    private void showOptionPicker(final String[] options, final TextView target) {
        List<String> list = new ArrayList<String>();
        for (String e : options) {
            list.add(e);
        }

        StringListAdapter adapter = new StringListAdapter(this);
        adapter.setData(list);

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);

        final AlertDialog optionDialog = new AlertDialog.Builder(this)
                .setView(listView)//设置dialog样式
                .show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same options array the list was built from, in order, so
                // the stored index matches the shown text. The target's id decides which field
                // receives it.
                target.setText(options[position]);

                switch (target.getId()) {
                    case R.id.tv_level:
                        levelIndex = position;
                        break;
                    case R.id.tv_major:
                        majorIndex = position;
                        break;
                }

                optionDialog.dismiss();
            }
        });
    }

    /**
     * 显示时间选择器
     * @param target 选择后显示的TextView控件
     */
    private void showDatePicker(final TextView target) {
        Calendar calendar = Calendar.getInstance();

        // The range covers the last 100 years through the current year. The picker opens at
        // today's date rather than the field's current value.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // 小时, 分钟控件不显示
        pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                target.setText(DateFormats.DateFormatter.format(date));

                switch (target.getId()) {
                    case R.id.tv_start_time:
                        // format with false omits milliseconds and writes the device time zone's
                        // offset, matching the text that fillForm later parses.
                        beginDate = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                    case R.id.tv_end_time:
                        endDate = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                }
            }
        });

        pvTime.show();
    }

    /**
     * 保存工作经历 & 返回
     */
    private void saveAndReturn() {
        // A bean is created only for a new entry. For an existing one, the bean read from the
        // intent is updated, so fields this form does not edit keep their values.
        if (workHistory == null) {
            workHistory = new WorkHistoryBean();
        }

        // 单位名称
        if (String.valueOf(organizationInput.getText()).trim().length() > 0) {
            workHistory.setCompany(String.valueOf(organizationInput.getText()).trim());
        } else {
            Toast.makeText(this, "单位名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // 部门
        if (String.valueOf(departmentInput.getText()).trim().length() > 0) {
            workHistory.setDepartment(String.valueOf(departmentInput.getText()).trim());
        } else {
            workHistory.setDepartment(null);
        }

        // 职位
        if (String.valueOf(positionInput.getText()).trim().length() > 0) {
            workHistory.setPosition(String.valueOf(positionInput.getText()).trim());
        } else {
            workHistory.setPosition(null);
        }

        // 职责
        if (String.valueOf(dutyInput.getText()).trim().length() > 0) {
            workHistory.setResponsibility(String.valueOf(dutyInput.getText()).trim());
        } else {
            workHistory.setResponsibility(null);
        }

        // 职称
        if (levelIndex != null) {
            // The index is stored as decimal text, the same form fillForm parses back.
            workHistory.setLevel(String.valueOf(levelIndex));
        } else {
            workHistory.setLevel(null);
        }

        // 专业
        if (majorIndex != null) {
            workHistory.setProfessionsType(String.valueOf(majorIndex));
        } else {
            workHistory.setProfessionsType(null);
        }

        // 直接上级
        if (String.valueOf(superiorInput.getText()).trim().length() > 0) {
            workHistory.setReportPerson(String.valueOf(superiorInput.getText()).trim());
        } else {
            workHistory.setReportPerson(null);
        }

        // Dates are copied as held: either the text originally loaded or a newly picked ISO value.
        workHistory.setBeginDate(beginDate);
        workHistory.setEndDate(endDate);

        // The result rides on the launching intent, so the caller also gets back the index extra
        // it passed.
        Intent intent = getIntent();
        intent.putExtra(Consts.contactWorkHistoryKey, workHistory);
        setResult(RESULT_OK, intent);
        finish();
    }
}
