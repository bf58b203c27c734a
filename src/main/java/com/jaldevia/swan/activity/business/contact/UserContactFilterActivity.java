/*
 * Builds a UserContactFilterBean from six choice lists and three text fields. initViews puts a
 * no-condition row at position 0 of each list. initData, when given a filter, selects the matching
 * rows and fills the text fields. onClick reads every control back, mapping the no-condition row
 * and blank text to null. It then either returns the filter or starts the results screen with it
 * under Consts.contactFilterKey.
 */
package com.jaldevia.swan.activity.business.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.UserContactFilterBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sets the filter for personal contacts. With the "isBack" extra the filter goes back to the
 * starter under Consts.KEY_CONTACT_FILTER (the one it handed over is shown first); otherwise the
 * results screen opens with it.
 */
public class UserContactFilterActivity extends BaseActivity {

    private static final String ANY = "不限";

    private Spinner genderSpinner;
    private Spinner importanceSpinner;
    private Spinner friendshipSpinner;
    private Spinner businessSpinner;
    private Spinner levelSpinner;
    private Spinner majorSpinner;
    private EditText tagEdit;
    private EditText provinceEdit;
    private EditText cityEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_contact_filter;
    }

    @Override
    protected void initViews() {
        genderSpinner = setUpSpinner(R.id.sp_gender, "性别", R.array.sex);
        importanceSpinner = setUpSpinner(R.id.sp_importance, "重要程度", R.array.importance_to_me);
        friendshipSpinner = setUpSpinner(R.id.sp_friendship, "社交关系", R.array.friendship_with_me);
        businessSpinner = setUpSpinner(R.id.sp_business, "商业关系", R.array.business_connection);
        levelSpinner = setUpSpinner(R.id.sp_level, "级别", R.array.level);
        majorSpinner = setUpSpinner(R.id.sp_major, "专业", R.array.profession);
        tagEdit = findViewById(R.id.et_tag);
        provinceEdit = findViewById(R.id.et_province);
        cityEdit = findViewById(R.id.et_city);
    }

    /** The first row of each spinner stands for no condition. */
    private Spinner setUpSpinner(int id, String label, int arrayRes) {
        Spinner spinner = findViewById(id);
        // Row 0 is the label joined to ANY, so the resource items start at index 1 and keep their
        // own text.
        List<String> items = new ArrayList<>();
        items.add(label + "：" + ANY);
        items.addAll(Arrays.asList(getResources().getStringArray(arrayRes)));
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        return spinner;
    }

    @Override
    protected void initData() {
        // Without a filter extra, every spinner stays on row 0 and the text fields stay empty.
        UserContactFilterBean filter = (UserContactFilterBean) getIntent().getSerializableExtra(Consts.KEY_CONTACT_FILTER);
        if (filter == null) {
            return;
        }
        select(genderSpinner, filter.getGender());
        select(importanceSpinner, filter.getImportanceToMe());
        select(friendshipSpinner, filter.getFriendshipToMe());
        select(businessSpinner, filter.getBusinessConnection());
        select(levelSpinner, filter.getLevel());
        select(majorSpinner, filter.getProfessionalMajor());
        tagEdit.setText(filter.getTag());
        // Province and city are only read when the filter has an address.
        if (filter.getAddress() != null) {
            provinceEdit.setText(filter.getAddress().getProvince());
            cityEdit.setText(filter.getAddress().getCity());
        }
    }

    private static void select(Spinner spinner, String value) {
        // The scan starts at 1, so a value can never match the label row; a null value, or one
        // missing from the array, leaves the spinner on row 0.
        for (int i = 1; value != null && i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private static String valueOf(Spinner spinner) {
        // Row 0 means no condition and yields null; any other row yields its own text, which is
        // what select matches on later.
        return spinner.getSelectedItemPosition() > 0 ? (String) spinner.getSelectedItem() : null;
    }

    private static String textOf(EditText edit) {
        // Trims first, so text of only spaces also counts as absent and yields null.
        String text = edit.getText().toString().trim();
        return text.isEmpty() ? null : text;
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
            UserContactFilterBean filter = new UserContactFilterBean();
            filter.setGender(valueOf(genderSpinner));
            filter.setImportanceToMe(valueOf(importanceSpinner));
            filter.setFriendshipToMe(valueOf(friendshipSpinner));
            filter.setBusinessConnection(valueOf(businessSpinner));
            filter.setLevel(valueOf(levelSpinner));
            filter.setProfessionalMajor(valueOf(majorSpinner));
            filter.setTag(textOf(tagEdit));
            // textOf gives null or non-blank text, so an address is made when either field has
            // text; a blank province and city X give an address with a null province and city X.
            if (!TextUtils.isEmpty(textOf(provinceEdit)) || !TextUtils.isEmpty(textOf(cityEdit))) {
                AddressBean address = new AddressBean();
                address.setProvince(textOf(provinceEdit));
                address.setCity(textOf(cityEdit));
                filter.setAddress(address);
            }
            // With isBack, the filter goes back as a result on the caller's own Intent, so the
            // caller's other extras come back too.
            if (getIntent().getBooleanExtra("isBack", false)) {
                Intent intent = getIntent();
                intent.putExtra(Consts.KEY_CONTACT_FILTER, filter);
                setResult(RESULT_OK, intent);
            } else {
                // Without isBack no result is set; the filter goes to the results screen under a
                // different key, contactFilterKey.
                Intent intent = new Intent(this, NewContactFilterResultActivity.class);
                intent.putExtra(Consts.contactFilterKey, filter);
                startActivity(intent);
            }
            finish();
        }
    }
}
