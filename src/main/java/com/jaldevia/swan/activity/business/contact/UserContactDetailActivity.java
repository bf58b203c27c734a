/*
 * Shows a personal contact, refreshes it from the server, opens the editor and carries the edit
 * back. initData shows any bean it was given at once and then loads the contact by id. The id
 * comes from the contactIdKey extra when present and otherwise from the bean, so a passed bean is
 * shown first and replaced when the load succeeds. onActivityResult replaces or clears contact and
 * sets changed, and onBackPressed turns that flag into a result.
 */
package com.jaldevia.swan.activity.business.contact;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.ContactWay;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.StringArrayUtils;

import java.io.Serializable;

/**
 * Shows a personal contact, handed over as a bean (Consts.userContactKey or Consts.BEAN) or by id
 * (Consts.contactIdKey), and opens the editor. After an edit the screen answers RESULT_OK with the
 * contact under the keys the starters read (a null contact when it was deleted); the list
 * position the starter handed over goes back with it.
 */
public class UserContactDetailActivity extends BaseActivity {

    private static final int REQUEST_EDIT = 1;

    private TextView nameText;
    private TextView companyText;
    private TextView departmentText;
    private TextView positionText;
    private TextView contactWaysText;
    private TextView addressesText;

    /**
     * Null until a bean arrives or the load succeeds, and null again after the editor reports a
     * deletion; the edit button does nothing while it is null.
     */
    private FullUserContactBean contact;
    /**
     * Set by any successful edit or deletion; only then does leaving the screen set a result.
     */
    private boolean changed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_contact_detail;
    }

    @Override
    protected void initViews() {
        nameText = findViewById(R.id.tv_name);
        companyText = findViewById(R.id.tv_company);
        departmentText = findViewById(R.id.tv_department);
        positionText = findViewById(R.id.tv_position);
        contactWaysText = findViewById(R.id.tv_contact_way);
        addressesText = findViewById(R.id.tv_address);
    }

    @Override
    protected void initData() {
        Serializable bean = getIntent().getSerializableExtra(Consts.userContactKey);
        if (bean == null) {
            bean = getIntent().getSerializableExtra(Consts.BEAN);
        }
        if (bean instanceof FullUserContactBean) {
            contact = (FullUserContactBean) bean;
            showContact();
        }
        Long contactId = contact != null ? contact.getContactId() : null;
        Serializable id = getIntent().getSerializableExtra(Consts.contactIdKey);
        // Accepting any Number lets the id arrive as an Integer or a Long extra.
        if (id instanceof Number) {
            contactId = ((Number) id).longValue();
        }
        // With neither a bean carrying an id nor an id extra, nothing is loaded.
        if (contactId != null) {
            loadContact(contactId);
        }
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
    }

    private void loadContact(Long contactId) {
        LoadingDialogUtil.showLoading(this, "");
        ApiRequests.getOrDeleteUserContact(this, 0, contactId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismissLoading();
                // A null parse result leaves the shown contact as it was.
                FullUserContactBean loaded = JsonUtils.fromJson(response.toString(), FullUserContactBean.class);
                if (loaded != null) {
                    contact = loaded;
                    showContact();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the screen keeps whatever it already shows.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void showContact() {
        FullContactBaseInfoBean baseInfo = contact.getBaseInfo();
        // The name comes from the base info when there is one, otherwise from the contact's own
        // name field.
        setTextOrEmpty(nameText, baseInfo != null ? baseInfo.getName() : contact.getContactName());
        setTextOrEmpty(companyText, contact.getUserCompanyName());
        // Without employee info, the department and position views keep their previous text.
        if (contact.getEmployeeInfo() != null) {
            setTextOrEmpty(departmentText, contact.getEmployeeInfo().getDepartment());
            setTextOrEmpty(positionText, contact.getEmployeeInfo().getPosition());
        }
        StringBuilder ways = new StringBuilder();
        StringBuilder addresses = new StringBuilder();
        if (baseInfo != null) {
            for (ContactWay way : baseInfo.getContactWays()) {
                // Each way becomes "label：name number"; an empty name drops both the name and its
                // trailing space, leaving "label：number".
                appendLine(ways, StringArrayUtils.valueAt(StringArrayUtils.KeyType.CONTACT_WAY_TYPE, way.getType())
                        + "：" + (TextUtils.isEmpty(way.getName()) ? "" : way.getName() + " ") + way.getNumber());
            }
            for (AddressBean address : baseInfo.getAddresss()) {
                // Address parts are run together without separators, skipping empty ones: province
                // A, empty city, district C and detail D give ACD.
                appendLine(addresses, join(address.getProvince(), address.getCity(), address.getDistrict(), address.getDetailAddress()));
            }
        }
        contactWaysText.setText(ways);
        addressesText.setText(addresses);
    }

    /**
     * Puts a newline between lines but none before the first, so a single entry shows no blank
     * line.
     */
    private static void appendLine(StringBuilder builder, String line) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(line);
    }

    /**
     * Concatenates the non-empty parts in order; if every part is null or empty, the result is an
     * empty string.
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            // Back goes through onBackPressed rather than finish, so a pending result is still
            // set.
            onBackPressed();
        } else if (v.getId() == R.id.tv_title_right && contact != null) {
            Intent intent = new Intent(this, UserContactCreateEditActivity.class);
            intent.putExtra(Consts.userContactKey, contact);
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            Serializable edited = data.getSerializableExtra(Consts.userContactKey);
            // Marked changed before the type check, so a deletion also produces a result.
            changed = true;
            if (edited instanceof FullUserContactBean) {
                contact = (FullUserContactBean) edited;
                showContact();
            } else {
                // The editor deleted the contact.
                contact = null;
                // Leaving at once returns the null contact, which signals that the contact is
                // gone.
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            // Reusing the incoming Intent sends the starter's own extras, such as its list
            // position, back together with the contact.
            Intent intent = getIntent();
            intent.putExtra(Consts.userContactKey, contact);
            // The same contact is stored under all three keys, so a starter reading any one of
            // them gets it.
            intent.putExtra(Consts.BEAN, contact);
            intent.putExtra(Consts.EXTRA_CONTACT, contact);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
