/*
 * Lets the user add a family member or edit one passed in by the caller, then returns the result
 * through the launching intent. onCreate reads the member and its index from the intent, looks up
 * the views, fills them from the member and wires the clicks. save requires a name, maps the two
 * gender radio buttons and the text fields onto the member, turns blank fields into null and
 * finishes with RESULT_OK. Deleting also finishes with RESULT_OK but sends a null member under the
 * same key.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.FamilyInfoBean;

public class NewFamilyMemberActivity extends Activity implements View.OnClickListener {

    private TextView tvTitleLeft;
    private TextView tvTitleRight;

    private RadioButton rbMale;
    private RadioButton rbFemale;
    private EditText etName;
    private EditText etRelation;
    private EditText etAge;
    private EditText etWorkUnit;
    private EditText etEducational;
    private EditText etRemark;
    private EditText etEvaluation;
    private TextView tvDelete;
    /**
     * Member being edited, or null for a new entry; save reuses it when present and creates one
     * otherwise.
     */
    private FamilyInfoBean member;
    /**
     * -1 when the caller passes no index, which hides the delete action; any other value shows it.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_family_member);

        member = (FamilyInfoBean) getIntent().getSerializableExtra(Consts.contactFamilyKey);
        position = getIntent().getIntExtra(Consts.contactFamilyIndexKey, -1);

        initViews();
        fillData();
        bindListeners();
    }

    private void initViews() {
        tvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        rbMale = (RadioButton) findViewById(R.id.rb_male);
        rbFemale = (RadioButton) findViewById(R.id.rb_female);
        etName = (EditText) findViewById(R.id.et_name);
        etRelation = (EditText) findViewById(R.id.et_relation);
        etAge = (EditText) findViewById(R.id.et_age);
        etWorkUnit = (EditText) findViewById(R.id.et_work_unit);
        etEducational = (EditText) findViewById(R.id.et_educational);
        etRemark = (EditText) findViewById(R.id.et_remark);
        etEvaluation = (EditText) findViewById(R.id.et_evaluation);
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
        if (member != null) {
            etName.setText(member.getName());
            if (member.getGender() != null) {
                // Gender is stored as 0 for female and 1 for male; any other value leaves both
                // buttons as the layout set them.
                switch (member.getGender()) {
                    case 0:
                        rbFemale.setChecked(true);
                        rbMale.setChecked(false);
                        break;
                    case 1:
                        rbFemale.setChecked(false);
                        rbMale.setChecked(true);
                        break;
                }
            }
            etRelation.setText(member.getRelation());
            // Age is a nullable number, so it is turned into text only when present, leaving the
            // field empty otherwise.
            if (member.getAge() != null) {
                etAge.setText(member.getAge().toString());
            }
            etWorkUnit.setText(member.getWorkUnit());
            etEducational.setText(member.getEducational());
            etRemark.setText(member.getRemark());
            etEvaluation.setText(member.getEvaluation());
        }
    }

    private void bindListeners() {
        tvTitleLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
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
            case R.id.tv_delete:
                // 清空传递过去的对象
                member = null;
                // Returns the caller's own intent, so the index it sent comes back alongside the
                // null member.
                Intent intent = getIntent();
                intent.putExtra(Consts.contactFamilyKey, member);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void save() {
        if (member == null) {
            member = new FamilyInfoBean();
        }
        String name = String.valueOf(etName.getText()).trim();
        if (name.length() > 0) {
            member.setName(String.valueOf(etName.getText()).trim());
        } else {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            // A blank name stops the save after a toast and keeps the screen open, before any
            // other field of the member is changed.
            return;
        }
        // A gender is stored only when exactly one button is checked; neither checked or both
        // checked stores null, for example when no gender was ever chosen.
        if (rbFemale.isChecked() && !rbMale.isChecked()) {
            member.setGender(0);
        } else if (!rbFemale.isChecked() && rbMale.isChecked()) {
            member.setGender(1);
        } else {
            member.setGender(null);
        }
        String relation = String.valueOf(etRelation.getText()).trim();
        if (relation.length() > 0) {
            member.setRelation(String.valueOf(etRelation.getText()).trim());
        } else {
            member.setRelation(null);
        }
        String age = String.valueOf(etAge.getText()).trim();
        if (age.length() > 0) {
            // The trimmed age text is parsed with Integer.valueOf, so "  42 " is stored as 42;
            // blank text stores null instead.
            member.setAge(Integer.valueOf(String.valueOf(etAge.getText()).trim()));
        } else {
            member.setAge(null);
        }
        String workUnit = String.valueOf(etWorkUnit.getText()).trim();
        if (workUnit.length() > 0) {
            member.setWorkUnit(String.valueOf(etWorkUnit.getText()).trim());
        } else {
            member.setWorkUnit(null);
        }
        String educational = String.valueOf(etEducational.getText()).trim();
        if (educational.length() > 0) {
            member.setEducational(String.valueOf(etEducational.getText()).trim());
        } else {
            member.setEducational(null);
        }
        String remark = String.valueOf(etRemark.getText()).trim();
        if (remark.length() > 0) {
            member.setRemark(String.valueOf(etRemark.getText()).trim());
        } else {
            member.setRemark(null);
        }
        String evaluation = String.valueOf(etEvaluation.getText()).trim();
        if (evaluation.length() > 0) {
            member.setEvaluation(String.valueOf(etEvaluation.getText()).trim());
        } else {
            member.setEvaluation(null);
        }
        Intent intent = getIntent();
        intent.putExtra(Consts.contactFamilyKey, member);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
