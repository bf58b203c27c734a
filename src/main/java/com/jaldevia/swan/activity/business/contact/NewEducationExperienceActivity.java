/*
 * Lets the user enter a new education record or edit an existing one, then hands the result back
 * to the calling screen. onCreate reads the record and its list index from the launching intent.
 * It then looks up the views, fills them from the record and wires them to this activity as click
 * listener, in that order, because filling and wiring both need the looked-up views. Dates are
 * shown in the DateFormats display format but kept in entranceDateIso and graduateDateIso as ISO
 * 8601 strings, and save copies those strings into the record. Saving or deleting returns the
 * launching intent itself with RESULT_OK, so every extra the caller put in, such as the index,
 * comes back with it.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.EducationHistoryBean;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NewEducationExperienceActivity extends Activity implements View.OnClickListener {

    /**
     * The record being edited; null when the caller sent none, in which case save creates a fresh
     * one.
     */
    private EducationHistoryBean educationHistory;
    /**
     * Index passed by the caller, or -1 when absent; -1 means a new entry and hides the delete
     * action, while any other value means editing and shows it.
     */
    private int position;

    private TextView tvTitleLeft;
    private TextView tvTitleRight;

    private EditText etSchool;
    private EditText etInstitute;
    private EditText etFaculty;
    private EditText etMajor;
    private EditText etClass;
    private TextView tvEntranceDate;
    private TextView tvGraduationDate;
    private EditText etDegree;
    private TextView tvDelete;

    /**
     * ISO 8601 forms of the two dates; these, not the displayed text, are what save stores, and
     * they stay null until set from the record or the picker.
     */
    private String entranceDateIso;
    private String graduateDateIso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_education_experience);

        educationHistory = (EducationHistoryBean) getIntent().getSerializableExtra(Consts.contactEducationHistoryKey);
        position = getIntent().getIntExtra(Consts.contactEducationHistoryIndexKey, -1);

        initViews();
        fillData();
        bindListeners();
    }

    private void initViews() {
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        etSchool = (EditText) findViewById(R.id.et_school);
        etInstitute = (EditText) findViewById(R.id.et_institute);
        etFaculty = (EditText) findViewById(R.id.et_faculty);
        etMajor = (EditText) findViewById(R.id.et_major);
        etClass = (EditText) findViewById(R.id.et_class);
        tvEntranceDate = (TextView) findViewById(R.id.tv_entrance_date);
        tvGraduationDate = (TextView) findViewById(R.id.tv_graduation_date);
        etDegree = (EditText) findViewById(R.id.et_degree);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        if (position == -1) {
            // 输入模式
            tvDelete.setVisibility(View.GONE);
        } else {
            // 修改模式
            tvDelete.setVisibility(View.VISIBLE);
        }
    }

    private void fillData() {
        if (educationHistory != null) {
            etSchool.setText(educationHistory.getSchool());
            etInstitute.setText(educationHistory.getInstitute());
            etFaculty.setText(educationHistory.getFaculty());
            etMajor.setText(educationHistory.getMajor());
            etClass.setText(educationHistory.getSchoolClass());
            etDegree.setText(educationHistory.getDiploma());
            entranceDateIso = educationHistory.getEntranceDate();
            // If parsing fails, the stack trace is printed and the label stays empty, but
            // entranceDateIso keeps the unparsed string, so save writes it back unchanged.
            if (entranceDateIso != null) {
                try {
                    Date entranceDate = ISO8601Utils.parse(entranceDateIso, new ParsePosition(0));
                    tvEntranceDate.setText(DateFormats.DateFormatter.format(entranceDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            graduateDateIso = educationHistory.getGraduateDate();
            if (graduateDateIso != null) {
                try {
                    Date graduateDate = ISO8601Utils.parse(graduateDateIso, new ParsePosition(0));
                    tvGraduationDate.setText(DateFormats.DateFormatter.format(graduateDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void bindListeners() {
        tvTitleLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvEntranceDate.setOnClickListener(this);
        tvGraduationDate.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                save();
                break;
            case R.id.tv_entrance_date:
                pickDate(tvEntranceDate);
                break;
            case R.id.tv_graduation_date:
                pickDate(tvGraduationDate);
                break;
            // Deleting is reported as RESULT_OK with a null record under the same key, so the
            // caller can tell it from a save only by the null value, not by the result code.
            case R.id.tv_delete:
                // 清空传递过去的对象
                educationHistory = null;
                Intent intent = getIntent();
                intent.putExtra(Consts.contactEducationHistoryKey, educationHistory);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void pickDate(final TextView dateView) {
        Calendar calendar = Calendar.getInstance();
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // Years run from 100 before the current year up to the current year, so for a current year
        // Y the wheel spans Y-100 to Y and no future year can be picked.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
        // The picker always opens at today, not at the date already shown in the label.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                dateView.setText(DateFormats.DateFormatter.format(date));
                // The clicked view's id decides which ISO field the pick updates, so one listener
                // body serves both date labels.
                switch (dateView.getId()) {
                    // 入学时间
                    case R.id.tv_entrance_date:
                        // Formatted without milliseconds and with the device's default time zone
                        // offset, so the stored string carries the local offset, for example
                        // +08:00 in a UTC+8 zone.
                        entranceDateIso = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                    // 毕业时间
                    case R.id.tv_graduation_date:
                        graduateDateIso = ISO8601Utils.format(date, false, TimeZone.getDefault());
                        break;
                }
            }
        });
        pvTime.show();
    }

    private void save() {
        // An existing record is updated in place; a new one is made here only when none was passed
        // in.
        if (educationHistory == null) {
            educationHistory = new EducationHistoryBean();
        }
        String school = String.valueOf(etSchool.getText()).trim();
        if (school.length() > 0) {
            educationHistory.setSchool(String.valueOf(etSchool.getText()).trim());
        } else {
            Toast.makeText(this, "学校名称不能为空", Toast.LENGTH_SHORT).show();
            // A blank school shows a toast and leaves the screen open; since no other field has
            // been written yet, an existing record keeps all its earlier values.
            return;
        }
        String institute = String.valueOf(etInstitute.getText()).trim();
        if (institute.length() > 0) {
            educationHistory.setInstitute(String.valueOf(etInstitute.getText()).trim());
        } else {
            // Optional fields left blank are stored as null rather than as empty strings, clearing
            // any earlier value on an edited record.
            educationHistory.setInstitute(null);
        }
        String faculty = String.valueOf(etFaculty.getText()).trim();
        if (faculty.length() > 0) {
            educationHistory.setFaculty(String.valueOf(etFaculty.getText()).trim());
        } else {
            educationHistory.setFaculty(null);
        }
        String major = String.valueOf(etMajor.getText()).trim();
        if (major.length() > 0) {
            educationHistory.setMajor(String.valueOf(etMajor.getText()).trim());
        } else {
            educationHistory.setMajor(null);
        }
        String schoolClass = String.valueOf(etClass.getText()).trim();
        if (schoolClass.length() > 0) {
            educationHistory.setSchoolClass(String.valueOf(etClass.getText()).trim());
        } else {
            educationHistory.setSchoolClass(null);
        }
        // Dates are copied as held, so a date the user did not touch keeps the record's original
        // string.
        educationHistory.setEntranceDate(entranceDateIso);
        educationHistory.setGraduateDate(graduateDateIso);
        String diploma = String.valueOf(etDegree.getText()).trim();
        if (diploma.length() > 0) {
            educationHistory.setDiploma(String.valueOf(etDegree.getText()).trim());
        } else {
            educationHistory.setDiploma(null);
        }
        Intent intent = getIntent();
        intent.putExtra(Consts.contactEducationHistoryKey, educationHistory);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
