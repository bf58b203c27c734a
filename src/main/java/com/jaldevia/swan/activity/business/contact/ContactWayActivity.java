/*
 * initData reads the base info JSON and the index, then either loads that entry into the three
 * fields or starts a fresh ContactWay. Confirm requires a number, writes type, name and number
 * into the entry, appends it when it is new, and sends the whole base info back as JSON. Back
 * closes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.business.contact;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.ContactWay;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.Arrays;

/**
 * Edits one contact way (mobile, phone or e-mail) of a contact's base info, passed in as JSON with
 * the index of the entry (-1 for a new one), and returns the whole base info under the same key
 * with result code 1004.
 */
public class ContactWayActivity extends BaseActivity {

    private Spinner typeSpinner;
    private EditText nameEdit;
    private EditText numberEdit;

    private FullContactBaseInfoBean baseInfo;
    private ContactWay contactWay;
    /**
     * -1 means a new entry; initData also forces it back to -1 when the index passed in lies
     * outside the list.
     */
    private int index = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_way;
    }

    @Override
    protected void initViews() {
        typeSpinner = findViewById(R.id.sp_type);
        nameEdit = findViewById(R.id.et_name);
        numberEdit = findViewById(R.id.et_number);
        // Only the first three types (mobile, phone, e-mail) are stored by the base info.
        String[] types = Arrays.copyOf(getResources().getStringArray(R.array.contact_way_types), 3);
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, types));
    }

    @Override
    protected void initData() {
        String json = getIntent().getStringExtra(Consts.contactBaseInfoStrKey);
        index = getIntent().getIntExtra(Consts.contactWayIndexKey, -1);
        // A missing string, or a parse that yields null, starts from an empty base info to add to.
        baseInfo = json == null ? null : JsonUtils.fromJson(json, FullContactBaseInfoBean.class);
        if (baseInfo == null) {
            baseInfo = new FullContactBaseInfoBean();
        }
        // With two stored ways, index 1 edits the second one; index 5 or -1 falls to the else
        // branch and adds a new entry.
        if (index >= 0 && index < baseInfo.getContactWays().size()) {
            // This is the list's own object, so the setters in onClick change the stored entry in
            // place.
            contactWay = baseInfo.getContactWays().get(index);
            Integer type = contactWay.getType();
            // The spinner position stands for the type, so a null type or one outside 0..2 starts
            // on the first entry.
            typeSpinner.setSelection(type == null || type < 0 || type > 2 ? 0 : type);
            nameEdit.setText(contactWay.getName());
            numberEdit.setText(contactWay.getNumber());
        } else {
            index = -1;
            contactWay = new ContactWay();
        }
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            finish();
        } else if (v.getId() == R.id.tv_title_right) {
            // Only the number is required; an empty name is stored as "".
            if (isTextEmpty(numberEdit)) {
                showToast("请填写联系方式");
                return;
            }
            // The spinner position is stored as the type, matching the 0..2 range that initData
            // reads back.
            contactWay.setType(typeSpinner.getSelectedItemPosition());
            contactWay.setName(getTrimmedText(nameEdit));
            contactWay.setNumber(getTrimmedText(numberEdit));
            if (index == -1) {
                baseInfo.addContactWay(contactWay);
            } else {
                // Rebuilds the three lists from the edited entries.
                baseInfo.setContactWays(baseInfo.getContactWays());
            }
            Intent intent = new Intent();
            intent.putExtra(Consts.contactBaseInfoStrKey, JsonUtils.toJson(baseInfo, FullContactBaseInfoBean.class));
            // Uses 1004 rather than RESULT_OK, so the caller must check for this code to pick up
            // the result.
            setResult(1004, intent);
            finish();
        }
    }
}
