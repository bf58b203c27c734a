/*
 * Shows one contact in a long form, lets the user edit it, and keeps the local database and the
 * server in step. initData picks the record to show: a stored full record found by server contact
 * id, a new record seeded from the list entry's base info, or a blank one. updateViews then copies
 * that bean into the views and sets which views are editable. Sections such as contact ways,
 * addresses, work, education and family are edited in other screens: saveDraft first captures the
 * form, the section is passed out as a string, and onActivityResult parses the returned string
 * back into userContact and redraws. Saving validates and collects every view, writes the full and
 * the list record locally, then POSTs or PUTs the contact; a 403 on upload or remote delete
 * refreshes the CSRF token and repeats the request once.
 */
package com.jaldevia.swan.activity.business.contact;

import me.drakeet.materialdialog.MaterialDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.AddressAdapter;
import com.jaldevia.swan.adapter.ContactWayAdapter;
import com.jaldevia.swan.adapter.EducationHistoryAdapter;
import com.jaldevia.swan.adapter.FamilyInfoAdapter;
import com.jaldevia.swan.adapter.OrgContactRecyclerAdapter;
import com.jaldevia.swan.adapter.WorkHistoryAdapter;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.activity.business.company.CompanySelectActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.ContactBusinessInfoBean;
import com.jaldevia.swan.json.contact.ContactWay;
import com.jaldevia.swan.json.contact.EducationHistoryBean;
import com.jaldevia.swan.json.contact.EmployeeInfoBean;
import com.jaldevia.swan.json.contact.FamilyInfoBean;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.OrgContactBean;
import com.jaldevia.swan.json.contact.PersonalityInfoBean;
import com.jaldevia.swan.json.contact.UserContactBean;
import com.jaldevia.swan.json.contact.WorkHistoryBean;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.StringArrayUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;
import com.jaldevia.swan.widget.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactDetailActivity extends BaseActivity {
    /**
     * Log tag used by every Log call in this activity.
     */
    private static String TAG = ContactDetailActivity.class.getSimpleName();

    // region view references
    @ViewInject(id = R.id.toolbar_edit)
    private RelativeLayout editToolbar;
    @ViewInject(id = R.id.tv_top_title)
    private TextView titleText;
    @ViewInject(id = R.id.btn_cancel)
    private Button cancelButton;
    @ViewInject(id = R.id.btn_save)
    private Button saveButton;

    // region contact_base_info view references
    @ViewInject(id = R.id.iv_contact)
    private NetworkImageView contactImage;
    @ViewInject(id = R.id.et_name)
    private EditText nameEdit;
    @ViewInject(id = R.id.et_english_name)
    private EditText englishNameEdit;
    @ViewInject(id = R.id.et_alias)
    private EditText aliasEdit;
    @ViewInject(id = R.id.switch_is_special)
    private SwitchCompat specialSwitch;
    @ViewInject(id = R.id.tv_link)
    private TextView linkText;
    @ViewInject(id = R.id.tv_sync)
    private ImageView syncImage;
    @ViewInject(id = R.id.switch_is_link)
    private SwitchCompat linkSwitch;

    // region contact_way_info view references
    @ViewInject(id = R.id.divider_contact_ways)
    private View contactWaysDivider;
    @ViewInject(id = R.id.lv_contacts)
    private ExpandableHeightListView contactsList;
    @ViewInject(id = R.id.tv_add_contact_way)
    private TextView addContactWayText;
    @ViewInject(id = R.id.divider_add_contact)
    private View addContactDivider;

    // region contact_address_info view references
    @ViewInject(id = R.id.divider_addresses)
    private View addressesDivider;
    @ViewInject(id = R.id.lv_addresses)
    private ExpandableHeightListView addressesList;
    @ViewInject(id = R.id.tv_add_address)
    private TextView addAddressText;
    @ViewInject(id = R.id.divider_add_address)
    private View addAddressDivider;

    // region person_base_info view references
    @ViewInject(id = R.id.et_qq)
    private EditText qqEdit;
    @ViewInject(id = R.id.et_timing)
    private EditText timingEdit;
    @ViewInject(id = R.id.tv_sex)
    private TextView sexText;
    @ViewInject(id = R.id.tv_birth)
    private TextView birthText;
    @ViewInject(id = R.id.et_height)
    private EditText heightEdit;
    @ViewInject(id = R.id.et_weight)
    private EditText weightEdit;
    @ViewInject(id = R.id.et_national)
    private EditText ethnicEdit;
    @ViewInject(id = R.id.et_hobby)
    private EditText hobbyEdit;
    @ViewInject(id = R.id.tv_party)
    private TextView partyText;

    /**
     * Kept as fields because the selection listener runs after the picker closes and looks up the
     * chosen label in sexOptions by index.
     */
    private com.bigkoo.pickerview.OptionsPickerView sexPicker;
    private ArrayList<String> sexOptions;

    @ViewInject(id = R.id.et_text)
    private EditText remarkEdit;
    @ViewInject(id = R.id.tv_business_relation)
    private TextView businessRelationText;
    @ViewInject(id = R.id.tv_person_relation)
    private TextView personRelationText;
    @ViewInject(id = R.id.tv_relation)
    private TextView relationText;
    @ViewInject(id = R.id.tv_important)
    private TextView importantText;
    @ViewInject(id = R.id.tv_company_business_relation)
    private TextView companyBusinessRelationText;
    @ViewInject(id = R.id.tv_company_relation)
    private TextView companyRelationText;
    @ViewInject(id = R.id.tv_company_important)
    private TextView companyImportantText;
    @ViewInject(id = R.id.tv_company)
    private TextView companyText;
    @ViewInject(id = R.id.tv_department)
    private TextView departmentText;
    @ViewInject(id = R.id.et_work_level)
    private EditText workLevelEdit;
    @ViewInject(id = R.id.et_work)
    private EditText workEdit;
    @ViewInject(id = R.id.tv_level)
    private TextView levelText;
    @ViewInject(id = R.id.tv_major)
    private TextView majorText;
    @ViewInject(id = R.id.tv_leader)
    private TextView leaderText;

    @ViewInject(id = R.id.divider_works)
    private View worksDivider;
    @ViewInject(id = R.id.lv_works)
    private ExpandableHeightListView worksList;
    /**
     * Null whenever the work list is empty. collectAndSave copies items back only when the adapter
     * exists, so an empty list leaves userContact's work histories as they are.
     */
    private WorkHistoryAdapter worksAdapter;
    @ViewInject(id = R.id.tv_add_work)
    private TextView addWorkText;

    @ViewInject(id = R.id.divider_educations)
    private View educationsDivider;
    @ViewInject(id = R.id.lv_educations)
    private ExpandableHeightListView educationsList;
    /**
     * Follows the same null-when-empty rule as worksAdapter, and collectAndSave reads it the same
     * way.
     */
    private EducationHistoryAdapter educationsAdapter;
    @ViewInject(id = R.id.tv_add_educations)
    private TextView addEducationText;

    @ViewInject(id = R.id.divider_family)
    private View familyDivider;
    @ViewInject(id = R.id.lv_family)
    private ExpandableHeightListView familyList;
    /**
     * Follows the same null-when-empty rule as worksAdapter; collectAndSave copies its items into
     * userContact's family infos.
     */
    private FamilyInfoAdapter familyAdapter;
    @ViewInject(id = R.id.tv_add_family)
    private TextView addFamilyText;
    // endregion

    private ContactWayAdapter contactWaysAdapter;
    /**
     * Address changes reach userContact through the base-info string returned by the address
     * editor (result 1015), not through this adapter.
     */
    private AddressAdapter addressesAdapter;

    /**
     * Set to this activity in initData. Toasts, dialogs and the list click listeners use it, and
     * the listeners cast it back to ContactDetailActivity to open the sub-editors.
     */
    private Context context;
    /**
     * One field is shared by the link confirm, unlink confirm and org-contact pick dialogs. Each
     * button dismisses whichever dialog the field holds when it is clicked, which is the one
     * created last.
     */
    private MaterialDialog dialog;

    /**
     * The bean every view is filled from and every save writes into. applyFetchedContact replaces
     * it as a whole with server data.
     */
    private FullUserContactBean userContact = null;
    /**
     * Summary row handed over by the list screen. It is null when the screen starts without one,
     * and then a blank contact is created.
     */
    private ListUserContactBean listContact = null;
    private MenuItem deleteMenuItem;

    /**
     * Server id of the contact. It stays null until it is taken from listContact or from the
     * upload response. fetchOrgContact does nothing while it is null.
     */
    private Long contactId;

    /**
     * Only the avatar ImageLoader uses this queue; every request here is sent through
     * SessionManager.addToRequestQueue.
     */
    private RequestQueue requestQueue;

    /**
     * -1 means no local row is known. userContactId is passed to ApiRequest with the fetch and
     * upload calls.
     */
    private long userContactId = -1;
    /**
     * While this is -1, saveListContact creates a new list row and stores the returned id here.
     * Later calls update that same row.
     */
    private long listContactId = -1;

    /**
     * isNewContact selects POST over PUT, makes cancel delete the contact, and picks the result
     * code on save. editMode alone decides whether the fields are enabled.
     */
    private boolean isNewContact = false;
    private boolean editMode = false;

    /**
     * Built again on each click of the birth field, so each opening starts on today's date.
     */
    private TimePickerView birthPicker;

    // request to repeat after the CSRF token has been refreshed
    private static final int RETRY_DELETE = 1;
    private static final int RETRY_UPLOAD = 2;
    // set just before a request is repeated after a token refresh
    private boolean retrying = false;

    /**
     * Reads the launch extras. Missing extras give null, -1 and false. initData depends on the
     * fields set here.
     */
    @Override
    protected void initViews() {
        listContact = (ListUserContactBean) getIntent()
                .getSerializableExtra(Consts.userContactListKey);
        // When given, initData uses this id to reload the list row from the database instead of
        // trusting the serialized copy.
        listContactId = getIntent().getLongExtra(Consts.listContactIdKey, -1);
        isNewContact = getIntent().getBooleanExtra(Consts.isNewKey, false);
        editMode = getIntent().getBooleanExtra(Consts.isEditKey, false);
    }

    /**
     * Chooses which contact record to show and draws it. Every later method assumes userContact is
     * non-null after this runs.
     */
    @Override
    protected void initData() {
        context = this;
        requestQueue = SessionManager.getInstance().getRequestQueue();

        if (null != listContact) {
            // Reloading by id replaces the serialized copy from the intent with the row as it is
            // stored now.
            if (listContactId != -1) {
                listContact = ListUserContactBean.findById(
                        ListUserContactBean.class, listContactId);
            }
            // Null for a list row that has never been uploaded. In that case no full record is
            // looked up and a new one is built below.
            contactId = listContact.getContactId();

            if (null != contactId) {
                userContact = FullUserContactBean.findByContactId(contactId);
            }
            // No stored full record exists, so a new one starts from the list row's base info and
            // the name and other summary fields still appear.
            if (userContact == null) {
                userContact = new FullUserContactBean();
                userContact.init();
                userContact.setBaseInfo(listContact.getBaseInfo());
            }
        } else {
            userContact = new FullUserContactBean();
            userContact.init();
        }
        // Read after userContact is chosen, so it belongs to the record actually shown.
        userContactId = userContact.getId();
        updateViews();
    }

    /**
     * The activity itself listens to every control; onClick dispatches on the view id.
     */
    @Override
    protected void initEvents() {
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        specialSwitch.setOnClickListener(this);
        linkText.setOnClickListener(this);
        linkSwitch.setOnClickListener(this);
        addContactWayText.setOnClickListener(this);
        addAddressText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        birthText.setOnClickListener(this);
        partyText.setOnClickListener(this);
        businessRelationText.setOnClickListener(this);
        personRelationText.setOnClickListener(this);
        relationText.setOnClickListener(this);
        importantText.setOnClickListener(this);
        companyBusinessRelationText.setOnClickListener(this);
        companyRelationText.setOnClickListener(this);
        companyImportantText.setOnClickListener(this);
        companyText.setOnClickListener(this);
        departmentText.setOnClickListener(this);
        levelText.setOnClickListener(this);
        majorText.setOnClickListener(this);
        leaderText.setOnClickListener(this);
        addWorkText.setOnClickListener(this);
        addEducationText.setOnClickListener(this);
        addFamilyText.setOnClickListener(this);
    }

    /**
     * Click handler for all controls registered in initEvents. Ids with no matching case fall
     * through to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // A new contact is discarded on cancel: local full and list records are removed,
                // and the remote copy too when a server id exists.
                if (isNewContact) {
                    deleteContact();
                }
                finish();
                break;
            case R.id.btn_save:
                // The screen stays open when collectAndSave returns false, which happens on an
                // empty name or a non-numeric height or weight. finish does not wait for the
                // upload; applyUploadResult handles its response later.
                if (saveContact()) {
                    if (isNewContact) {
                        // Separate result codes for a new contact and an edited one let the caller
                        // tell the two outcomes apart.
                        setResult(1003);
                        finish();
                    } else {
                        setResult(1012);
                        finish();
                    }
                }
                break;
            case R.id.switch_is_special:
                // Any non-null tag counts as special when updateViews sets the switch.
                userContact.setTag(specialSwitch.isChecked() ? "special" : null);
                break;
            case R.id.switch_is_link:
                // SwitchCompat has already flipped when the click arrives, so checked means the
                // user is turning the link on. Both branches put the switch back to its old state,
                // and only the link or unlink response sets the final state.
                if (linkSwitch.isChecked()) {
                    linkSwitch.setChecked(false);
                    // No org-side contact has been picked through the link text yet, so there is
                    // nothing to link to.
                    if (null == userContact.getLinkedOrgContactId()) {
                        Toast.makeText(context, "请选择组织端联系人", Toast.LENGTH_SHORT)
                                .show();
                        linkSwitch.setChecked(false);
                    } else {
                        // The answer becomes perferOrg: yes sends true, no sends false.
                        dialog = new MaterialDialog(context).setMessage("是否以企业端数据为主")
                                .setPositiveButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        linkContact(true);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        linkContact(false);
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                } else {
                    // Turning the link off also asks for confirmation; unlinkContact's response
                    // sets the switch off only on success.
                    linkSwitch.setChecked(true);
                    dialog = new MaterialDialog(context)
                            .setMessage("取消与企业端数据link")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unlinkContact();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    linkSwitch.setChecked(true);
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.tv_add_contact_way:
                // saveDraft stores the current form in userContact before its serialized base info
                // is handed out. onActivityResult later redraws every field from userContact, so
                // edits typed before leaving survive. Position -1 opens the editor for a new
                // entry; list item clicks pass the item's index instead.
                saveDraft();
                IntentNavigator.openContactWay(this, userContact.getBaseInfoStr(), -1);
                break;
            case R.id.tv_add_address:
                saveDraft();
                IntentNavigator.openContactAddress(this, userContact.getBaseInfoStr(), -1);
                break;
            case R.id.tv_sex:
                // Options come from the SEX string list, and the stored gender is the chosen index
                // into it.
                sexPicker = new com.bigkoo.pickerview.OptionsPickerView<String>(this);
                sexOptions = StringArrayUtils.getList(StringArrayUtils.KeyType.SEX);
                sexPicker.setPicker(sexOptions);
                sexPicker.setTitle("选择性别");
                sexPicker.setCyclic(false);
                sexPicker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The stored gender is the picker index, so the order of the SEX string
                        // list defines the gender codes. updateViews maps the code back with
                        // StringArrayUtils.valueAt.
                        userContact.getBaseInfo().setGender(options1);
                        sexText.setText(sexOptions.get(options1));
                    }
                });
                sexPicker.show();
                break;
            case R.id.tv_birth:
                birthPicker = new TimePickerView(this,
                        TimePickerView.Type.YEAR_MONTH_DAY);
                Calendar nowDate = Calendar.getInstance();
                // 限制可选时间范围为最近 100 年
                birthPicker.setRange(
                        nowDate.get(Calendar.YEAR) - 100,
                        nowDate.get(Calendar.YEAR)
                );
                // The picker opens on today; the range above limits selection to the last 100
                // years.
                birthPicker.setTime(new Date());
                birthPicker.setCyclic(false);
                birthPicker.setCancelable(true);
                //设置选择回调
                birthPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        // The same formatted string goes to the view and to the bean.
                        // collectAndSave reads birthText again when saving, so both stay equal.
                        birthText.setText(DateFormats.DateFormatHolder.format(date));
                        userContact.getBaseInfo().setBirthDate(DateFormats.DateFormatHolder.format(date));
                    }
                });
                birthPicker.show();
                break;
            case R.id.tv_party:
                // Each number passed to openChoose has a matching result-code case in
                // onActivityResult that writes the chosen text back to this same view, for example
                // 5 to partyText.
                IntentNavigator.openChoose(this, 5);
                break;
            case R.id.tv_relation:
                IntentNavigator.openChoose(this, 1);
                break;
            case R.id.tv_important:
                IntentNavigator.openChoose(this, 2);
                break;
            case R.id.tv_business_relation:
                IntentNavigator.openChoose(this, 7);
                break;
            case R.id.tv_person_relation:
                IntentNavigator.openChoose(this, 8);
                break;
            case R.id.tv_company_business_relation:
                IntentNavigator.openChoose(this, 9);
                break;
            case R.id.tv_company_relation:
                IntentNavigator.openChoose(this, 10);
                break;
            case R.id.tv_company_important:
                IntentNavigator.openChoose(this, 11);
                break;
            case R.id.tv_company:
                Intent intent = new Intent(context, CompanySelectActivity.class);
                // Request code 111 is checked separately at the end of onActivityResult.
                startActivityForResult(intent, 111);
                break;
            case R.id.tv_level:
                IntentNavigator.openChoose(this, 4);
                break;
            case R.id.tv_major:
                IntentNavigator.openChoose(this, 6);
                break;
            case R.id.tv_add_work:
                saveDraft();
                // Same draft-then-open pattern as the contact way editor, but only the work
                // history string is passed.
                IntentNavigator.openContactWorkHistory(this, userContact.getWorkHistoryStr(), -1);
                break;
            case R.id.tv_add_educations:
                saveDraft();
                IntentNavigator.openContactEducationHistory(this, userContact.getEducationHistoryStr(), -1);
                break;
            case R.id.tv_add_family:
                saveDraft();
                IntentNavigator.openContactFamily(this, userContact.getFamilyInfoStr(), -1);
                break;
            case R.id.tv_link:
                // Picking here only stores the org contact id; the link switch then sends the link
                // request.
                fetchOrgContactList();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the local full record, then the list row, then asks the server to delete.
     * deleteRemoteContact reads the contact id from listContact after the local delete.
     */
    public void deleteContact() {
        userContact.delete();
        deleteListContact();
        deleteRemoteContact();
    }

    public void deleteListContact() {
        if (null != listContact) {
            listContact.delete();
        }
    }

    /**
     * Sends DELETE for the contact's server id. Contacts without a list row or server id are only
     * deleted locally.
     */
    public void deleteRemoteContact() {
        // Captured before the request is built, because the error callback runs later, when
        // retrying has already been cleared.
        final boolean isRetry = retrying;
        retrying = false;
        if (null != listContact && null != listContact.getContactId()) {
            final long contactId = listContact.getContactId();
            String url = String.format(ApiUrls.userContactUrl, contactId);

            ApiRequest request = new ApiRequest(
                    Request.Method.DELETE,
                    url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "response -> " + response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.getMessage(), error);
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                // The error body is logged as text using the platform default
                                // charset.
                                String errorMsg = new String(response.data);
                                Log.d(TAG, response.statusCode + ":" + errorMsg);
                            }
                            // A 403 gets one token refresh and one repeat. The repeat runs with
                            // isRetry true, so a second 403 only logs.
                            if (response != null && 403 == response.statusCode && !isRetry) {
                                retryWithRefresh(RETRY_DELETE);
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();

                    // The server id is also sent as the id parameter.
                    map.put("id", "" + contactId);

                    return map;
                }
            };
            SessionManager.addToRequestQueue(request);
        }
    }

    /**
     * Copies the form into userContact without checks and without writing to the database or the
     * server. It is used before opening a sub-editor.
     */
    public void saveDraft() {
        collectAndSave(false);
    }

    /**
     * Validates the form, then saves locally and uploads; returns false when validation fails.
     */
    public boolean saveContact() {
        return collectAndSave(true);
    }

    /**
     * Copies every view into userContact. With sync false, the name check and parse errors are
     * ignored and nothing is persisted. With sync true, an empty name or bad number stops the save
     * and returns false; otherwise the contact is stored and uploaded.
     */
    private boolean collectAndSave(boolean sync) {
        boolean ret = true;
        // collect contact_base_info
        String name = nameEdit.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces counts as empty.
        if ((null == name || 0 == name.length()) && sync) {
            Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
            ret = false;
        } else {
            String englishName = englishNameEdit.getText().toString().trim();
            String alias = aliasEdit.getText().toString().trim();
            String qqStr = qqEdit.getText().toString().trim();
            String timingStr = timingEdit.getText().toString().trim();
            String birthDate = birthText.getText().toString().trim();
            String heightStr = heightEdit.getText().toString().trim();
            String weightStr = weightEdit.getText().toString().trim();
            String ethnicStr = ethnicEdit.getText().toString().trim();
            String partyStr = partyText.getText().toString().trim();

            FullContactBaseInfoBean baseInfo = userContact.getBaseInfo();
            // A missing base info is built fresh and attached by setBaseInfo below.
            if (null == baseInfo) {
                baseInfo = new FullContactBaseInfoBean();
            }

            baseInfo.setName(name);
            baseInfo.setEnglishName(englishName);
            baseInfo.setAlias(alias);
            baseInfo.setQq(qqStr);
            baseInfo.setTiming(timingStr);
            baseInfo.setBirthDate(birthDate);
            baseInfo.setEthnic(ethnicStr);
            baseInfo.setParty(partyStr);
            // Example: "175" becomes 175, while "1.75" or "abc" throws. In draft mode the
            // exception is swallowed: if height fails, weight is not parsed either, and both keep
            // their old values. With sync on, it toasts and returns before anything is saved.
            try {
                // Empty fields leave the stored height and weight as they were, instead of
                // clearing them.
                if (null != heightStr && 0 < heightStr.length()) {
                    baseInfo.setHeight(Integer.parseInt(heightStr));
                }
                if (null != weightStr && 0 < weightStr.length()) {
                    baseInfo.setWeight(Integer.parseInt(weightStr));
                }
            } catch (Exception e) {
                if (sync) {
                    Toast.makeText(this, "身高体重只能为数字", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (contactWaysAdapter != null) {
                baseInfo.setContactWays(contactWaysAdapter.getContactWays());
            }
            userContact.setBaseInfo(baseInfo);

            // collect contact_personality_info
            PersonalityInfoBean personalityInfo = userContact.getPersonalityInfo();
            String businessConnection = businessRelationText.getText().toString().trim();
            String personalConnection = personRelationText.getText().toString().trim();
            String friendshipToMe = relationText.getText().toString().trim();
            String importanceToMe = importantText.getText().toString().trim();
            String hobby = hobbyEdit.getText().toString().trim();
            String remark = remarkEdit.getText().toString().trim();
            if (null == personalityInfo) {
                personalityInfo = new PersonalityInfoBean();
            }

            personalityInfo.setBusinessConnection(businessConnection);
            personalityInfo.setPersonalConnection(personalConnection);
            personalityInfo.setFriendshipToMe(friendshipToMe);
            personalityInfo.setImportanceToMe(importanceToMe);
            personalityInfo.setHobby(hobby);
            personalityInfo.setRemark(remark);
            userContact.setPersonalityInfo(personalityInfo);

            // collect contact_business_info
            ContactBusinessInfoBean businessInfo = userContact.getBusinessInfo();
            String orgBusinessConnection = companyBusinessRelationText.getText().toString().trim();
            String orgFriendship = companyRelationText.getText().toString().trim();
            String orgSignificance = companyImportantText.getText().toString().trim();
            if (null == businessInfo) {
                businessInfo = new ContactBusinessInfoBean();
            }

            businessInfo.setBusinessConnection(orgBusinessConnection);
            businessInfo.setFriendshipToOrg(orgFriendship);
            businessInfo.setSignificanceToOrg(orgSignificance);
            userContact.setBusinessInfo(businessInfo);

            // collect contact_employeeInfo
            EmployeeInfoBean employeeInfo = userContact.getEmployeeInfo();
            String department = departmentText.getText().toString().trim();
            String position = workLevelEdit.getText().toString().trim();
            String responsibility = workEdit.getText().toString().trim();
            String level = levelText.getText().toString().trim();
            String professionsType = majorText.getText().toString().trim();
            if (null == employeeInfo) {
                employeeInfo = new EmployeeInfoBean();
            }

            employeeInfo.setDepartment(department);
            employeeInfo.setPosition(position);
            employeeInfo.setResponsibility(responsibility);
            employeeInfo.setLevel(level);
            employeeInfo.setProfessionsType(professionsType);
            userContact.setEmployeeInfo(employeeInfo);

            // A linked org contact id is kept only while the switch is on. An id picked from the
            // list but never confirmed by a link call is dropped on save.
            if (!linkSwitch.isChecked()) {
                userContact.setLinkedOrgContactId(null);
            }
            if (null != worksAdapter) {
                userContact.setWorkHistorys(worksAdapter.getWorkHistories());
            }
            if (null != educationsAdapter) {
                userContact.setEducationHistorys(educationsAdapter.getItems());
            }
            if (null != familyAdapter) {
                userContact.setFamilyInfos(familyAdapter.getItems());
            }

            if (sync) {
                // Order matters: the full record first, then the list row, which may be created
                // and get its id here, then the upload. The upload response calls saveListContact
                // again to add the server id.
                userContact.save2DB();
                saveListContact();
                uploadContact();
            }
        }
        return ret;
    }

    /**
     * Called after every data change. It overwrites each field from userContact, so any edits must
     * already be in the bean, which is why saveDraft runs before the sub-editors open.
     */
    private void updateViews() {
        // 设置 toolbar 显示状态
        if (editMode || isNewContact) {
            if (isNewContact) {
                titleText.setText("新建联系人");
                // toolbar is inherited from BaseActivity. Only one of the two toolbars is visible
                // at any time.
                toolbar.setVisibility(View.GONE);
                editToolbar.setVisibility(View.VISIBLE);
            } else {
                titleText.setText("编辑联系人");
                toolbar.setVisibility(View.GONE);
                editToolbar.setVisibility(View.VISIBLE);
            }
        } else {
            editToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
        }
        // 设置 base info edit view 可编辑状态
        ImageLoader imageLoader = new ImageLoader(
                requestQueue,
                new BitmapCache()
        );
        // Both a missing image and a failed load show the default avatar.
        contactImage.setDefaultImageResId(R.drawable.ic_default_avatar);
        contactImage.setErrorImageResId(R.drawable.ic_default_avatar);
        contactImage.setImageUrl(
                "http://img.bhs4.com/f8/1/f813d0dec8c6a987d00b0a5f1d32e4f62f04079f_large.jpg",
                imageLoader
        );
        // Text fields, switches, list clicks and add buttons are all enabled only in edit mode.
        nameEdit.setEnabled(editMode);
        englishNameEdit.setEnabled(editMode);
        aliasEdit.setEnabled(editMode);
        specialSwitch.setEnabled(editMode);

        contactsList.setEnabled(editMode);
        addContactWayText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        addContactDivider.setVisibility(editMode ? View.VISIBLE : View.GONE);

        addressesList.setEnabled(editMode);
        addAddressText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        addAddressDivider.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // 设置 person base info  可编辑状态
        qqEdit.setEnabled(editMode);
        timingEdit.setEnabled(editMode);
        sexText.setEnabled(editMode);
        birthText.setEnabled(editMode);
        heightEdit.setEnabled(editMode);
        weightEdit.setEnabled(editMode);
        ethnicEdit.setEnabled(editMode);
        hobbyEdit.setEnabled(editMode);
        partyText.setEnabled(editMode);
        remarkEdit.setEnabled(editMode);
        businessRelationText.setEnabled(editMode);
        personRelationText.setEnabled(editMode);
        relationText.setEnabled(editMode);
        importantText.setEnabled(editMode);
        companyBusinessRelationText.setEnabled(editMode);
        companyRelationText.setEnabled(editMode);
        companyImportantText.setEnabled(editMode);
        companyText.setEnabled(editMode);
        departmentText.setEnabled(editMode);
        workLevelEdit.setEnabled(editMode);
        workEdit.setEnabled(editMode);
        levelText.setEnabled(editMode);
        majorText.setEnabled(editMode);
        leaderText.setEnabled(editMode);

        worksList.setEnabled(editMode);
        addWorkText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        worksDivider.setVisibility(editMode ? View.VISIBLE : View.GONE);

        educationsList.setEnabled(editMode);
        addEducationText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        educationsDivider.setVisibility(editMode ? View.VISIBLE : View.GONE);

        familyList.setEnabled(editMode);
        addFamilyText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        familyDivider.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if (null != userContact) {
            specialSwitch.setChecked(null != userContact.getTag());
            // The switch shows whether a linked org contact id is stored; updateLinkIcon then
            // matches the icon to it.
            linkSwitch.setChecked(null != userContact.getLinkedOrgContactId());
            updateLinkIcon();

            companyText.setText(userContact.getUserCompanyName());

            if (null != userContact.getBaseInfo()) {
                FullContactBaseInfoBean baseInfo = userContact.getBaseInfo();

                nameEdit.setText(baseInfo.getName());
                englishNameEdit.setText(baseInfo.getEnglishName());
                aliasEdit.setText(baseInfo.getAlias());

                // Empty or null lists hide both the list and its divider. The adapter field is
                // then cleared, so collectAndSave keeps the empty list from baseInfo.
                if (null == baseInfo.getContactWays() || 0 == baseInfo.getContactWays().size()) {
                    contactWaysAdapter = null;
                    contactsList.setVisibility(View.GONE);
                    contactWaysDivider.setVisibility(View.GONE);
                } else {
                    contactsList.setVisibility(View.VISIBLE);
                    contactWaysDivider.setVisibility(View.VISIBLE);
                    contactsList.setExpanded(true);

                    List<ContactWay> contactWays = baseInfo.getContactWays();
                    contactWaysAdapter = new ContactWayAdapter(this, contactWays, true);
                    contactsList.setAdapter(contactWaysAdapter);
                    contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            IntentNavigator.openContactWay(
                                    (ContactDetailActivity) context, userContact.getBaseInfoStr(), position
                            );
                        }
                    });
                }

                // Addresses follow the same rule: an empty or missing list hides the list and its
                // divider.
                if (null == baseInfo.getAddresss() || 0 == baseInfo.getAddresss().size()) {
                    addressesList.setVisibility(View.GONE);
                    addressesDivider.setVisibility(View.GONE);
                } else {
                    addressesList.setVisibility(View.VISIBLE);
                    addressesDivider.setVisibility(View.VISIBLE);
                    addressesList.setExpanded(true);
                    List<AddressBean> addresses = baseInfo.getAddresss();
                    addressesAdapter = new AddressAdapter(this, addresses, true);
                    addressesList.setAdapter(addressesAdapter);
                    addressesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            IntentNavigator.openContactAddress((ContactDetailActivity) context, userContact.getBaseInfoStr(), position);
                        }
                    });
                }
                qqEdit.setText(baseInfo.getQq());
                timingEdit.setText(baseInfo.getTiming());
                sexText.setText(StringArrayUtils.valueAt(StringArrayUtils.KeyType.SEX, baseInfo.getGender()));
                birthText.setText(baseInfo.getBirthDate());
                // Null height or weight leaves the field's current text untouched instead of
                // clearing it.
                if (null != baseInfo.getHeight()) {
                    heightEdit.setText("" + baseInfo.getHeight());
                }
                if (null != baseInfo.getWeight()) {
                    weightEdit.setText("" + baseInfo.getWeight());
                }
                ethnicEdit.setText(baseInfo.getEthnic());
                partyText.setText(baseInfo.getParty());
            }

            if (null != userContact.getPersonalityInfo()) {
                PersonalityInfoBean personalityInfo = userContact.getPersonalityInfo();
                hobbyEdit.setText(personalityInfo.getHobby());
                remarkEdit.setText(personalityInfo.getRemark());
                businessRelationText.setText(personalityInfo.getBusinessConnection());
                personRelationText.setText(personalityInfo.getPersonalConnection());
                relationText.setText(personalityInfo.getFriendshipToMe());
                importantText.setText(personalityInfo.getImportanceToMe());
            }

            if (null != userContact.getBusinessInfo()) {
                ContactBusinessInfoBean businessInfo = userContact.getBusinessInfo();
                companyBusinessRelationText.setText(businessInfo.getBusinessConnection());
                companyRelationText.setText(businessInfo.getFriendshipToOrg());
                companyImportantText.setText(businessInfo.getSignificanceToOrg());
            }

            if (null != userContact.getEmployeeInfo()) {
                EmployeeInfoBean employeeInfo = userContact.getEmployeeInfo();
                departmentText.setText(employeeInfo.getDepartment());
                workLevelEdit.setText(employeeInfo.getPosition());
                workEdit.setText(employeeInfo.getResponsibility());
                levelText.setText(employeeInfo.getLevel());
                majorText.setText(employeeInfo.getProfessionsType());
            }

            // A null list changes nothing, leaving the adapter and visibility from the previous
            // draw. An empty list hides the section and clears the adapter.
            if (null != userContact.getWorkHistorys()) {
                List<WorkHistoryBean> workHistorys = userContact.getWorkHistorys();
                if (0 == workHistorys.size()) {
                    worksAdapter = null;
                    worksList.setVisibility(View.GONE);
                    worksDivider.setVisibility(View.GONE);
                } else {
                    worksList.setVisibility(View.VISIBLE);
                    worksDivider.setVisibility(View.VISIBLE);
                    worksList.setExpanded(true);
                    worksAdapter = new WorkHistoryAdapter(this, workHistorys, true);
                    worksList.setAdapter(worksAdapter);
                    worksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            IntentNavigator.openContactWorkHistory((ContactDetailActivity) context,
                                userContact.getWorkHistoryStr(), position);
                        }
                    });
                }
            }
            if (null != userContact.getEducationHistorys()) {
                List<EducationHistoryBean> educationHistorys = userContact.getEducationHistorys();
                if (0 == educationHistorys.size()) {
                    educationsAdapter = null;
                    educationsList.setVisibility(View.GONE);
                    educationsDivider.setVisibility(View.GONE);
                } else {
                    educationsList.setVisibility(View.VISIBLE);
                    educationsDivider.setVisibility(View.VISIBLE);
                    educationsList.setExpanded(true);
                    educationsAdapter = new EducationHistoryAdapter(this, educationHistorys, true);
                    educationsList.setAdapter(educationsAdapter);
                    educationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            IntentNavigator.openContactEducationHistory((ContactDetailActivity) context,
                                userContact.getEducationHistoryStr(), position);
                        }
                    });
                }
            }
            if (null != userContact.getFamilyInfos()) {
                List<FamilyInfoBean> familyInfos = userContact.getFamilyInfos();
                if (0 == familyInfos.size()) {
                    familyAdapter = null;
                    familyList.setVisibility(View.GONE);
                    familyDivider.setVisibility(View.GONE);
                } else {
                    familyList.setVisibility(View.VISIBLE);
                    familyDivider.setVisibility(View.VISIBLE);
                    familyList.setExpanded(true);
                    familyAdapter = new FamilyInfoAdapter(this, familyInfos, true);
                    familyList.setAdapter(familyAdapter);
                    familyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            IntentNavigator.openContactFamily((ContactDetailActivity) context, userContact.getFamilyInfoStr(), position);
                        }
                    });
                }
            }
        }
    }

    /**
     * The icon follows the switch, not the stored id, so it must be called after every setChecked.
     */
    public void updateLinkIcon() {
        if (linkSwitch.isChecked()) {
            syncImage.setImageResource(R.drawable.ic_link);
        } else {
            syncImage.setImageResource(R.drawable.ic_link_off);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_detail;
    }

    /**
     * Inflates the edit and delete menu; edit and delete are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.edit_del_menu, menu);

        deleteMenuItem = (MenuItem) menu.findItem(R.id.delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Enables the fields and redraws. Nothing is lost because the fields could not be edited
        // before.
        if (id == R.id.edit) {
            editMode = true;
            updateViews();
            return true;
        } else if (id == R.id.delete) {
            // Deletes locally and remotely, then leaves with the same result code as a saved new
            // contact.
            if (userContact != null) {
                deleteContact();
            }
            setResult(1003);
            onBackPressed();
            return true;
        } else if (android.R.id.home == id) {
            setResult(1003);
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * First dispatches on resultCode, for the sub-editors and the choose screens, then on
     * requestCode 111 for company selection. Sub-editor results carry a whole section as JSON;
     * both the parsed bean and the raw string are stored before redrawing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode){
            // The contact-way editor returns the whole base info, not just the contact ways, so it
            // replaces base info entirely.
            case 1004:
                String baseInfoStr = intent.getStringExtra(Consts.contactBaseInfoStrKey);
                userContact.setBaseInfo(JsonUtils.fromJson(baseInfoStr, FullContactBaseInfoBean.class));
                userContact.setBaseInfoStr(baseInfoStr);
                updateViews();
                break;
            case 1010:
                String workHistoryStr = intent.getStringExtra(Consts.contactWorkHistoryStrKey);
                userContact.setWorkHistorys(JsonUtils.fromJsonArray(workHistoryStr, WorkHistoryBean[].class));
                userContact.setWorkHistoryStr(workHistoryStr);
                updateViews();
                break;
            case 1014:
                String educationHistoryStr = intent.getStringExtra(Consts.contactEducationHistoryStrKey);
                userContact.setEducationHistorys(JsonUtils.fromJsonArray(educationHistoryStr, EducationHistoryBean[].class));
                userContact.setEducationHistoryStr(educationHistoryStr);
                updateViews();
                break;
            case 1013:
                String familyInfoStr = intent.getStringExtra(Consts.contactFamilyStrKey);
                userContact.setFamilyInfos(JsonUtils.fromJsonArray(familyInfoStr, FamilyInfoBean[].class));
                userContact.setFamilyInfoStr(familyInfoStr);
                updateViews();
                break;
            case 1015:
                // The address editor also returns the whole base info under the same key as the
                // contact-way editor.
                String addressBaseInfoStr = intent.getStringExtra(Consts.contactBaseInfoStrKey);
                userContact.setBaseInfo(JsonUtils.fromJson(addressBaseInfoStr, FullContactBaseInfoBean.class));
                userContact.setBaseInfoStr(addressBaseInfoStr);
                updateViews();
                break;
            // Choice results only set view text. The bean gets the value when collectAndSave reads
            // the views.
            case 1:
                if (null != intent) {
                    relationText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 2:
                if (null != intent) {
                    importantText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 4:
                if (null != intent) {
                    levelText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 5:
                if (null != intent) {
                    partyText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 6:
                if (null != intent) {
                    majorText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 7:
                if (null != intent) {
                    businessRelationText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 8:
                if (null != intent) {
                    personRelationText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 9:
                if (null != intent) {
                    companyBusinessRelationText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 10:
                if (null != intent) {
                    companyRelationText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
            case 11:
                if (null != intent) {
                    companyImportantText.setText(intent.getStringExtra(Consts.choiceStrKey));
                }
                break;
        }
        if (111 == requestCode) {
            // -1 is Activity.RESULT_OK, so a cancelled company selection changes nothing.
            if (-1 == resultCode) {
                FullUserCompanyBean selectedCompany = (FullUserCompanyBean) intent.getSerializableExtra("companySelect");
                if (null != selectedCompany) {
                    // The company's server id is stored as the contact's company id, along with
                    // its name for display.
                    int companyId = selectedCompany.getServerId();
                    String companyName = selectedCompany.getCompanyBaseInfo().getName();
                    companyText.setText(companyName);
                    userContact.setUserCompanyId(companyId);
                    userContact.setUserCompanyName(companyName);
                }
            }
        }
    }

    /**
     * Sends GET for the contact's server id and loads the answer as the current contact.
     * linkContact calls it after a successful link so the screen shows the linked data.
     */
    public void fetchOrgContact() {
        if (null != contactId) {
            String url = String.format(ApiUrls.userContactUrl, contactId);

            ApiRequest request = new ApiRequest(
                    userContactId,
                    Request.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "response -> " + response.toString());
                            applyFetchedContact(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.getMessage(), error);
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                String errorMsg = new String(response.data);
                                Log.d(TAG, response.statusCode + ":" + errorMsg);
                            }
                        }
                    }
            ) {};
            SessionManager.addToRequestQueue(request);
        }
    }

    /**
     * Replaces the whole bean with the server's version and stores it locally. The redraw then
     * drops any unsaved form edits, and userContactId follows the stored row.
     */
    public void applyFetchedContact(JSONObject response) {
        userContact = JsonUtils.fromJsonObject(response,
                FullUserContactBean.class);
        userContact.createOrUpdateLocal();
        userContactId = userContact.getId();
        updateViews();
    }

    /**
     * Example: a new contact's first save creates list row 7 and stores 7 in listContactId. When
     * the upload answers with server id 42, the second call loads row 7 and writes contact id 42
     * into it.
     */
    public void saveListContact() {
        if (listContactId == -1) {
            listContactId = userContact.createListUserContact();
        } else {
            ListUserContactBean contact = ListUserContactBean.findById(
                    ListUserContactBean.class, listContactId);
            contact.setContactId(contactId);
            contact.setBaseInfo(userContact.getBaseInfo());
            contact.setPersonalityInfo(userContact.getPersonalityInfo());
            contact.setTag(userContact.getTag());
            contact.setUserCompanyId(userContact.getUserCompanyId());
            contact.setUserCompanyName(userContact.getUserCompanyName());
            contact.save2DB();
        }
    }

    /**
     * POSTs a new contact and PUTs an existing one to the contacts collection URL, with the whole
     * bean as the JSON body.
     */
    public void uploadContact() {
        // Captured before building the request for the same reason as in deleteRemoteContact.
        final boolean isRetry = retrying;
        retrying = false;
        int requestType;
        if (isNewContact) {
            requestType = Request.Method.POST;
        } else {
            requestType = Request.Method.PUT;
        }
        JSONObject request = JsonUtils.toJsonObject(userContact,
                FullUserContactBean.class);

        ApiRequest jsonObjectRequest = new ApiRequest(
                userContactId,
                requestType,
                ApiUrls.userContactsUrl,
                request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response -> " + response.toString());
                        applyUploadResult(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        NetworkResponse response = error.networkResponse;
                        if (response != null && response.data != null) {
                            String errorMsg = new String(response.data);
                            Log.d(TAG, response.statusCode + ":" + errorMsg);
                        }

                        if (response != null && 403 == response.statusCode && !isRetry) {
                            retryWithRefresh(RETRY_UPLOAD);
                        }
                    }
                }
        ) {};
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Takes the server's revision and id from the reply and stores them in the bean and the
     * contactId field. The full record is saved again, and the list row is updated so it carries
     * the server id.
     */
    public void applyUploadResult(JSONObject response) {
        UserContactBean contactChanged = JsonUtils.fromJsonObject(response, UserContactBean.class);
        userContact.setRevision(contactChanged.getRevision());
        contactId = contactChanged.getId();
        userContact.setContactId(contactId);
        userContact.save2DB();
        saveListContact();
    }

    /**
     * The token request runs off the main thread in doInBackground. The repeated request is queued
     * from onPostExecute on the main thread. RETRY_DELETE repeats the remote delete and RETRY_UPLOAD
     * repeats the upload.
     */
    public void retryWithRefresh(final int retryType) {
        AsyncTask<Void, Integer, Boolean> task = new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                SessionManager.requestCsrfToken();
                // The result is true in every case, so onPostExecute repeats the request once the
                // token call returns.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    switch (retryType) {
                        case RETRY_DELETE:
                            // Set just before the call, because the repeated request reads it into
                            // isRetry and clears it at once.
                            retrying = true;
                            deleteRemoteContact();
                            break;
                        case RETRY_UPLOAD:
                            retrying = true;
                            uploadContact();
                            break;
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * POSTs an empty body to the link-up URL for the contact's server id and shows the returned
     * org contacts in a picker. A plain JsonArrayRequest is used, so the CSRF and user-agent
     * headers are added by hand. Errors are only logged and no dialog appears.
     */
    public void fetchOrgContactList() {
        String url = String.format(ApiUrls.linkUpUrl, userContact.getContactId());
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url,
                "",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "response -> " + response.toString());
                        showOrgContactDialog(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Read when Volley builds the request, so the token current at send time is used.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        SessionManager.addToRequestQueue(request);
    }

    /**
     * Sends the link request as form fields: id, orgContactId and perferOrg as "true" or "false".
     * On success the contact is fetched again and the switch turned on. On failure the switch is
     * turned off and a toast is shown.
     */
    public void linkContact(final boolean perferOrg) {
        if (null != userContact.getLinkedOrgContactId()) {
            String url = String.format(ApiUrls.linkUpConfirmUrl, contactId);
            // StringRequest with getParams, so the parameters go as a URL-encoded form body,
            // matching the content type set below.
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, "response -> " + response.toString());
                            fetchOrgContact();
                            linkSwitch.setChecked(true);
                            updateLinkIcon();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.getMessage(), error);
                            linkSwitch.setChecked(false);
                            updateLinkIcon();
                            Toast.makeText(context, "link失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("User-Agent", SessionManager.getUserAgent());
                    return headers;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset="
                            + "UTF-8";
                }

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id",
                            "" + String.valueOf(contactId));
                    params.put("orgContactId", ""
                            + userContact.getLinkedOrgContactId()
                    );
                    params.put("perferOrg", "" + perferOrg);
                    return params;
                }
            };
            SessionManager.addToRequestQueue(request);
        }
    }

    /**
     * Asks the server to break the link. On success the stored org contact id is cleared and the
     * switch turned off; on failure the switch stays on.
     */
    public void unlinkContact() {
        if (null != userContact.getLinkedOrgContactId()) {
            String url = String.format(ApiUrls.breakLinkUrl, contactId);
            ApiRequest request = new ApiRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "response -> " + response.toString());
                    userContact.setLinkedOrgContactId(null);
                    linkSwitch.setChecked(false);
                    updateLinkIcon();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.getMessage(), error);
                    linkSwitch.setChecked(true);
                    updateLinkIcon();
                }
            }) {};
            SessionManager.addToRequestQueue(request);
        }
    }

    /**
     * Converts the array to OrgContactBean objects and shows them in a RecyclerView inside a
     * dialog with only a cancel button.
     */
    public void showOrgContactDialog(JSONArray response) {
        List<OrgContactBean> orgContacts = new ArrayList(JsonUtils.fromJsonArrayToObjects(response, OrgContactBean.class));
        Log.i(TAG, "orgContacts number: " + orgContacts.size());
        View layout = LayoutInflater.from(context).inflate(R.layout.view_dialog_recycleview, null);
        dialog = new MaterialDialog(context).setContentView(layout);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RecyclerView rview = (RecyclerView) layout.findViewById(R.id.rv_contact_list);
        rview.setLayoutManager(new LinearLayoutManager(context));
        OrgContactRecyclerAdapter adapter = new OrgContactRecyclerAdapter(context, new OrgContactRecyclerAdapter.OrgContactClickListener() {
            @Override
            public void onItemClick(OrgContactBean model) {
                // Example: an org contact named "Wang" at "North Office" shows as "Wang | North
                // Office".
                linkText.setText(String.format("%s | %s", model.getBaseInfo().getName(), model.getOrgCompanyName()));
                // Only the id is stored here; the link switch sends it to the server, and
                // collectAndSave clears it if the switch is off.
                userContact.setLinkedOrgContactId(model.getId());
                dialog.dismiss();
            }
        });
        adapter.setContacts(orgContacts);
        rview.setAdapter(adapter);
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs whether the screen was in edit mode when paused.
        Log.d(TAG, "onPause: " + editMode);
    }
}
