/*
 * Reads a JSON array of work history entries from the Intent, takes the entry at the passed index
 * or a fresh one, and fills the form from it. On save it writes the form back and serialises the
 * whole list again. initData writes into the views that initViews looked up. onClick relies on the
 * historyList, workHistory and index fields that initData set. An edited entry is the very object
 * held in historyList, so the setters in onClick change the list in place, and only a new entry
 * needs adding.
 */
package com.jaldevia.swan.activity.business.contact;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.WorkHistoryBean;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one work history entry inside a JSON array passed by Intent (index -1 for a new entry) and
 * returns the whole array under the same key with result code 1010.
 */
public class ContactWorkHistoryActivity extends BaseActivity {

    private EditText companyEdit;
    private EditText departmentEdit;
    private EditText positionEdit;
    private TextView beginDateText;
    private TextView endDateText;

    /**
     * Never null after initData; it is an ArrayList that this screen can append to.
     */
    private List<WorkHistoryBean> historyList;
    private WorkHistoryBean workHistory;
    /**
     * -1 means the entry is new and must be appended on save.
     */
    private int index = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_work_history;
    }

    @Override
    protected void initViews() {
        companyEdit = findViewById(R.id.et_company);
        departmentEdit = findViewById(R.id.et_department);
        positionEdit = findViewById(R.id.et_position);
        beginDateText = findViewById(R.id.tv_begin_date);
        endDateText = findViewById(R.id.tv_end_date);
    }

    @Override
    protected void initData() {
        String json = getIntent().getStringExtra(Consts.contactWorkHistoryStrKey);
        index = getIntent().getIntExtra(Consts.contactWorkHistoryIndexKey, -1);
        historyList = json == null ? null : JsonUtils.fromJsonArray(json, WorkHistoryBean[].class);
        if (historyList == null) {
            historyList = new ArrayList<>();
        } else {
            // Copied into an ArrayList so that the add in onClick works whatever list type
            // fromJsonArray returns.
            historyList = new ArrayList<>(historyList);
        }
        if (index >= 0 && index < historyList.size()) {
            workHistory = historyList.get(index);
        } else {
            // An index outside the list, for example 3 for a two-entry array, is treated as a new
            // entry rather than failing.
            index = -1;
            workHistory = new WorkHistoryBean();
        }
        companyEdit.setText(workHistory.getCompany());
        departmentEdit.setText(workHistory.getDepartment());
        positionEdit.setText(workHistory.getPosition());
        beginDateText.setText(workHistory.getBeginDate());
        endDateText.setText(workHistory.getEndDate());
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        beginDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_left) {
            finish();
        } else if (id == R.id.tv_begin_date || id == R.id.tv_end_date) {
            showDatePicker((TextView) v, null);
        } else if (id == R.id.tv_title_right) {
            // Only the company is required; the other fields may be saved empty.
            if (isTextEmpty(companyEdit)) {
                showToast("请填写公司名称");
                return;
            }
            workHistory.setCompany(getTrimmedText(companyEdit));
            workHistory.setDepartment(getTrimmedText(departmentEdit));
            workHistory.setPosition(getTrimmedText(positionEdit));
            workHistory.setBeginDate(getTrimmedText(beginDateText));
            workHistory.setEndDate(getTrimmedText(endDateText));
            // Adding only new entries avoids a duplicate, since an existing entry was already
            // changed in place.
            if (index == -1) {
                historyList.add(workHistory);
            }
            Intent intent = new Intent();
            intent.putExtra(Consts.contactWorkHistoryStrKey, JsonUtils.toJsonArray(historyList, WorkHistoryBean.class).toString());
            setResult(1010, intent);
            finish();
        }
    }
}
