/*
 * Edits one family-member entry inside a JSON list passed in through the launching Intent and
 * returns the whole list as JSON. initViews reads the JSON and the entry index, initData parses
 * them and selects the entry to edit or creates a new one, and fillViews shows its name and
 * relation. The save menu item runs checkAndSave, appends a new entry when no index was given, and
 * finishes with the serialized list.
 */
package com.jaldevia.swan.activity.business.contact;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.FamilyInfoBean;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactFamilyActivity extends BaseActivity {

    private static String TAG = ContactFamilyActivity.class.getSimpleName();

//    姓名
    @ViewInject(value = R.id.et_name)
    private EditText nameView;

//    关系
    @ViewInject(value = R.id.et_relation)
    private EditText relationView;

//    年龄
    @ViewInject(value = R.id.et_age)
    private EditText ageView;

//    性别
    @ViewInject(value = R.id.et_gender)
    private EditText genderView;

//    文化程度
    @ViewInject(value = R.id.et_educational)
    private EditText educationalView;

//    工作单位
    @ViewInject(value = R.id.et_workUnit)
    private EditText workUnitView;

//    备注
    @ViewInject(value = R.id.et_remark)
    private EditText remarkView;

//    社会评价
    @ViewInject(value = R.id.et_evaluation)
    private EditText evaluationView;

    /**
     * When editing, this is the same object as the list element, so its setters also update
     * familyList.
     */
    private FamilyInfoBean familyInfo = null;
    private String familyJson = null;
    /**
     * -1 means a new entry; any other value is the index of the entry to edit within familyList.
     */
    private int familyPosition = -1;
    private List<FamilyInfoBean> familyList = null;

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        familyJson = getIntent().getStringExtra(Consts.contactFamilyStrKey);
        familyPosition = getIntent().getIntExtra(Consts.contactFamilyIndexKey, -1);
    }

    @Override
    protected void initData() {
        // Three outcomes: a non-empty parsed list with an index edits that element; a non-empty
        // list without an index gets a fresh entry; missing JSON or an empty or null parse result
        // starts a fresh entry on a new empty list.
        if (familyJson != null) {
            familyList = JsonUtils.fromJsonArray(familyJson, FamilyInfoBean[].class);
            if (familyList != null && familyList.size() > 0) {
                if (familyPosition != -1) {
                    familyInfo = familyList.get(familyPosition);
                } else {
                    familyInfo = new FamilyInfoBean();
                }
            } else {
                familyList = new ArrayList<>();
                familyInfo = new FamilyInfoBean();
            }
        } else {
            familyList = new ArrayList<>();
            familyInfo = new FamilyInfoBean();
        }

        fillViews();
    }

    public void fillViews() {
        nameView.setText(familyInfo.getName());
        relationView.setText(familyInfo.getRelation());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_family;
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
                if (familyPosition == -1) {
                    familyList.add(familyInfo);
                }
                Intent intent = new Intent();
                // The whole list is returned under the key it arrived under, with result code
                // 1013.
                intent.putExtra(Consts.contactFamilyStrKey, JsonUtils.toJsonArray(familyList, FamilyInfoBean.class).toString());
                setResult(1013, intent);
                finish();
                return true;
            }
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires a non-blank name and relation, checked in that order with a toast for the first one
     * missing; both are stored in familyInfo only after both pass, so a failed check leaves the
     * entry unchanged.
     */
    public boolean checkAndSave() {
        boolean canSave = false;

        String name = nameView.getText().toString().trim();
        String relation = relationView.getText().toString().trim();

//        校验姓名
        if (name == null || name.length() == 0) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u59d3\u540d", Toast.LENGTH_SHORT).show();
            canSave = false;
            return canSave;
        }
//        校验关系
        if (relation == null || relation.length() == 0) {
            Toast.makeText(this, "\u8bf7\u586b\u5199\u5173\u7cfb", Toast.LENGTH_SHORT).show();
            canSave = false;
            return canSave;
        }

        familyInfo.setName(name);
        familyInfo.setRelation(relation);
        canSave = true;
        return canSave;
    }
}
