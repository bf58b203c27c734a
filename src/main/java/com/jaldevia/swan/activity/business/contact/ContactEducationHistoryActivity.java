/*
 * Edits one education-history entry inside a JSON list of entries passed in through the launching
 * Intent, and returns the whole list as JSON. initViews reads the JSON and the entry index from
 * the Intent, initData parses them and picks the entry to edit or makes a new one, and fillViews
 * shows it. Tapping either date opens a year-month-day picker that writes the chosen date to both
 * the view and the entry. The save menu item validates the form, stores school and faculty,
 * appends a new entry when no index was given, and finishes with the serialized list.
 */
package com.jaldevia.swan.activity.business.contact;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.EducationHistoryBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContactEducationHistoryActivity extends BaseActivity {

    private static String TAG = ContactEducationHistoryActivity.class.getSimpleName();

//    学校名称
    @ViewInject(value = R.id.et_school)
    private EditText schoolView;

//    学院
    @ViewInject(value = R.id.et_institute)
    private EditText instituteView;

//    系
    @ViewInject(value = R.id.et_faculty)
    private EditText facultyView;

//    专业
    @ViewInject(value = R.id.et_major)
    private EditText majorView;

//    班级
    @ViewInject(value = R.id.et_schoolClass)
    private EditText schoolClassView;

//    文化程度
    @ViewInject(value = R.id.et_diploma)
    private EditText diplomaView;

//    入学时间
    @ViewInject(value = R.id.tv_entranceDate)
    private TextView entranceDateView;

//    毕业时间
    @ViewInject(value = R.id.tv_graduateDate)
    private TextView graduateDateView;
    /**
     * Rebuilt on every date tap, so it holds the picker from the most recent tap; each picker gets
     * its own listener bound to one of the two date fields.
     */
    private TimePickerView timePicker;
    /**
     * The entry being edited; when it was taken from historyList it is the same object as the list
     * element, so setting its fields also changes the list that is serialized on save.
     */
    private EducationHistoryBean educationHistory = null;
    private String historyJson = null;
    /**
     * -1 means a new entry; any other value is the index of the entry to edit within historyList.
     */
    private int historyPosition = -1;
    /**
     * Parsed from historyJson, or a new empty list; the whole list is what gets serialized back to
     * the caller on save.
     */
    private List<EducationHistoryBean> historyList = null;

    @Override
    protected void initEvents() {
        // Both date views are routed to this activity's onClick, which tells them apart by view
        // id.
        entranceDateView.setOnClickListener(this);
        graduateDateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_entranceDate:
//                时间选择器
                timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
//                控制时间范围
                Calendar calendar = Calendar.getInstance();
                // Limits the picker to the last hundred years: with a current year Y, years Y-100
                // through Y can be chosen.
                timePicker.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR));
                String dateString = entranceDateView.getText().toString().trim();
                Date date = new Date();
                try {
                    // Empty text opens the picker at today; text that DATE_FORMAT cannot parse
                    // throws ParseException, which is caught, so date keeps the current date set
                    // just above.
                    date = (dateString == null || dateString.isEmpty()) ? new Date() : DateFormats.DATE_FORMAT.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                timePicker.setTime(date);
                timePicker.setCyclic(false);
                timePicker.setCancelable(true);
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        entranceDateView.setText(DateFormats.DATE_FORMAT.format(date));
                        // The date goes into the entry as soon as it is picked, while school and
                        // faculty are only copied in by checkAndSave.
                        educationHistory.setEntranceDate(DateFormats.DATE_FORMAT.format(date));
                    }
                });
                timePicker.show();
                break;

            case R.id.tv_graduateDate:
//                时间选择器
                timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
//                控制时间范围
                Calendar endCalendar = Calendar.getInstance();
                timePicker.setRange(endCalendar.get(Calendar.YEAR) - 100, endCalendar.get(Calendar.YEAR));
                String endDateString = graduateDateView.getText().toString().trim();
                Date endDate = new Date();
                try {
                    // Only null is checked here and trim() never returns null, so empty text
                    // reaches parse; the resulting ParseException is caught and endDate keeps the
                    // current date set above.
                    endDate = (endDateString == null) ? new Date() : DateFormats.DATE_FORMAT.parse(endDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                timePicker.setTime(endDate);
                timePicker.setCyclic(false);
                timePicker.setCancelable(true);
                timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        graduateDateView.setText(DateFormats.DATE_FORMAT.format(date));
                        educationHistory.setGraduateDate(DateFormats.DATE_FORMAT.format(date));
                    }
                });
                timePicker.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // Both values must be read before initData runs, since it depends on them to choose the
        // entry.
        historyJson = getIntent().getStringExtra(Consts.contactEducationHistoryStrKey);
        historyPosition = getIntent().getIntExtra(Consts.contactEducationHistoryIndexKey, -1);
    }

    @Override
    protected void initData() {
        // Three outcomes: a non-empty parsed list with an index edits that element; a non-empty
        // list without an index gets a fresh entry; a missing JSON string or an empty or null
        // parse result starts a fresh entry on a new empty list.
        if (historyJson != null) {
            historyList = JsonUtils.fromJsonArray(historyJson, EducationHistoryBean[].class);
            if (historyList != null && historyList.size() > 0) {
                if (historyPosition != -1) {
                    educationHistory = historyList.get(historyPosition);
                } else {
                    educationHistory = new EducationHistoryBean();
                }
            } else {
                historyList = new ArrayList<>();
                educationHistory = new EducationHistoryBean();
            }
        } else {
            historyList = new ArrayList<>();
            educationHistory = new EducationHistoryBean();
        }
        fillViews();
    }

    /**
     * Shows school, faculty and both dates, the same four fields that checkAndSave requires.
     */
    public void fillViews() {
        schoolView.setText(educationHistory.getSchool());
        facultyView.setText(educationHistory.getFaculty());
        entranceDateView.setText(educationHistory.getEntranceDate());
        graduateDateView.setText(educationHistory.getGraduateDate());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_education_history;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // When validation fails the activity stays open and control falls through to the
            // superclass handler.
            if (checkAndSave()) {
                // An edited entry is already inside the list, so only a new one is appended.
                if (historyPosition == -1) {
                    historyList.add(educationHistory);
                }
                Intent intent = new Intent();
                // The full list, not just this entry, is returned under the same key it arrived
                // under, with result code 1014.
                intent.putExtra(Consts.contactEducationHistoryStrKey, JsonUtils.toJsonArray(historyList, EducationHistoryBean.class).toString());
                setResult(1014, intent);
                finish();
                return true;
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar home button behaves like the back key, so this path finishes without
            // setting a result here.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks school, faculty, entrance date and graduate date in that order, stopping at the first
     * empty one with a short toast and returning false; only when all four are filled does it copy
     * school and faculty into the entry and return true.
     */
    private boolean checkAndSave(){

        boolean canSave = false;

        // Because of trim(), input made only of whitespace counts as empty.
        String school = schoolView.getText().toString().trim();
        String faculty = facultyView.getText().toString().trim();
        String entranceDate = entranceDateView.getText().toString().trim();
        String graduateDate = graduateDateView.getText().toString().trim();

//        校验学校名称
        if (school == null || school.length() == 0) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u5b66\u6821\u540d\u79f0", Toast.LENGTH_SHORT).show();
            return canSave;
        }

//        校验系名称
        if (faculty == null || faculty.length() == 0) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u7cfb\u540d\u79f0", Toast.LENGTH_SHORT).show();
            return canSave;
        }

//        校验入学时间
        if (entranceDate == null || entranceDate.length() == 0) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u5165\u5b66\u65f6\u95f4", Toast.LENGTH_SHORT).show();
            return canSave;
        }

//        校验毕业时间
        if (graduateDate == null || graduateDate.length() == 0) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u6bd5\u4e1a\u65f6\u95f4", Toast.LENGTH_SHORT).show();
            return canSave;
        }

        educationHistory.setSchool(school);
        educationHistory.setFaculty(faculty);
        canSave = true;
        return canSave;
    }
}
