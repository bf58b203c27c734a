/*
 * Shows one contact's full details, read-only or editable, and lets the user delete it. Startup
 * reads a list entry, a local list id and an edit flag from the launching intent. It then resolves
 * a locally stored full contact, or builds a blank one seeded from the list entry, paints every
 * section and asks the server for fresh detail. A successful response replaces the full contact,
 * stores it locally and repaints the screen. Delete removes both local rows and sends a server
 * DELETE that is retried once after a token refresh on a 403; returning from the editor with code
 * 1012 reloads the contact by its local id.
 */
package com.jaldevia.swan.activity.business.contact;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.AddressAdapter;
import com.jaldevia.swan.adapter.ContactWayAdapter;
import com.jaldevia.swan.adapter.EducationHistoryAdapter;
import com.jaldevia.swan.adapter.FamilyInfoAdapter;
import com.jaldevia.swan.adapter.WorkHistoryAdapter;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.entity.contact.ListUserContactBean;
import com.jaldevia.swan.json.contact.AddressBean;
import com.jaldevia.swan.json.contact.ContactBusinessInfoBean;
import com.jaldevia.swan.json.contact.ContactWay;
import com.jaldevia.swan.json.contact.EducationHistoryBean;
import com.jaldevia.swan.json.contact.EmployeeInfoBean;
import com.jaldevia.swan.json.contact.FamilyInfoBean;
import com.jaldevia.swan.json.contact.FullContactBaseInfoBean;
import com.jaldevia.swan.json.contact.PersonalityInfoBean;
import com.jaldevia.swan.json.contact.WorkHistoryBean;
import com.jaldevia.swan.utils.StringArrayUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;
import com.jaldevia.swan.widget.ExpandableHeightListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContactDetailViewActivity extends BaseActivity {
    private static String TAG = "ContactDetailViewActivity";

    @ViewInject(id = R.id.et_english_name)
    private EditText etEnglishName;
    @ViewInject(id = R.id.et_alias)
    private EditText etAlias;
    @ViewInject(id = R.id.switch_is_special)
    private SwitchCompat switchIsSpecial;
    @ViewInject(id = R.id.divider_contact_ways)
    private View dividerContactWays;
    @ViewInject(id = R.id.lv_contacts)
    private ExpandableHeightListView lvContacts;
    @ViewInject(id = R.id.tv_add_contact_way)
    private TextView tvAddContactWay;
    @ViewInject(id = R.id.divider_add_contact)
    private View dividerAddContact;
    @ViewInject(id = R.id.divider_addresses)
    private View dividerAddresses;
    @ViewInject(id = R.id.lv_addresses)
    private ExpandableHeightListView lvAddresses;
    @ViewInject(id = R.id.tv_add_address)
    private TextView tvAddAddress;
    @ViewInject(id = R.id.divider_add_address)
    private View dividerAddAddress;
    @ViewInject(id = R.id.et_qq)
    private EditText etQq;
    @ViewInject(id = R.id.et_timing)
    private EditText etTiming;
    @ViewInject(id = R.id.tv_sex)
    private TextView tvSex;
    @ViewInject(id = R.id.tv_birth)
    private TextView tvBirth;
    @ViewInject(id = R.id.et_height)
    private EditText etHeight;
    @ViewInject(id = R.id.et_weight)
    private EditText etWeight;
    @ViewInject(id = R.id.et_national)
    private EditText etNational;
    @ViewInject(id = R.id.et_hobby)
    private EditText etHobby;
    @ViewInject(id = R.id.tv_party)
    private TextView tvParty;
    @ViewInject(id = R.id.et_text)
    private EditText etText;
    @ViewInject(id = R.id.tv_business_relation)
    private TextView tvBusinessRelation;
    @ViewInject(id = R.id.tv_person_relation)
    private TextView tvPersonRelation;
    @ViewInject(id = R.id.tv_relation)
    private TextView tvRelation;
    @ViewInject(id = R.id.tv_important)
    private TextView tvImportant;
    @ViewInject(id = R.id.tv_company_business_relation)
    private TextView tvCompanyBusinessRelation;
    @ViewInject(id = R.id.tv_company_relation)
    private TextView tvCompanyRelation;
    @ViewInject(id = R.id.tv_company_important)
    private TextView tvCompanyImportant;
    @ViewInject(id = R.id.tv_company)
    private TextView tvCompany;
    @ViewInject(id = R.id.tv_department)
    private TextView tvDepartment;
    @ViewInject(id = R.id.et_work_level)
    private EditText etWorkLevel;
    @ViewInject(id = R.id.et_work)
    private EditText etWork;
    @ViewInject(id = R.id.tv_level)
    private TextView tvLevel;
    @ViewInject(id = R.id.tv_major)
    private TextView tvMajor;
    @ViewInject(id = R.id.tv_leader)
    private TextView tvLeader;
    @ViewInject(id = R.id.divider_works)
    private View dividerWorks;
    @ViewInject(id = R.id.lv_works)
    private ExpandableHeightListView lvWorks;
    @ViewInject(id = R.id.tv_add_work)
    private TextView tvAddWork;
    @ViewInject(id = R.id.divider_educations)
    private View dividerEducations;
    @ViewInject(id = R.id.lv_educations)
    private ExpandableHeightListView lvEducations;
    @ViewInject(id = R.id.tv_add_educations)
    private TextView tvAddEducations;
    @ViewInject(id = R.id.divider_family)
    private View dividerFamily;
    @ViewInject(id = R.id.lv_family)
    private ExpandableHeightListView lvFamily;
    @ViewInject(id = R.id.tv_add_family)
    private TextView tvAddFamily;

    /**
     * Shared Volley queue from SessionManager; refreshViews uses it to build the image loader for
     * the avatar.
     */
    private RequestQueue requestQueue;

    /**
     * Server-side id of the contact. It stays null when no list entry was passed or the entry has
     * no server id, and then requestContactDetail sends nothing.
     */
    private Long contactId;

    @ViewInject(id = R.id.collapsing_toolbar)
    private CollapsingToolbarLayout collapsingToolbar;

    @ViewInject(id = R.id.toolbar_edit)
    private RelativeLayout toolbarEditLayout;
    @ViewInject(id = R.id.tv_top_title)
    private TextView tvTopTitle;
    @ViewInject(id = R.id.btn_cancel)
    private Button btnCancel;
    @ViewInject(id = R.id.btn_save)
    private Button btnSave;
    @ViewInject(id = R.id.iv_contact)
    private NetworkImageView ivContact;
    @ViewInject(id = R.id.et_name)
    private EditText etName;

    /**
     * The bean every view is painted from. It is replaced after the server response and again
     * after the editor returns with code 1012.
     */
    private FullUserContactBean fullContact = null;
    /**
     * Local storage id of fullContact, starting at -1 until initData sets it. It is passed to the
     * detail ApiRequest and used to reload the contact in onActivityResult.
     */
    private long fullContactId = -1;
    /**
     * List entry handed over by the caller. The edit menu item passes it to the editor, and both
     * delete paths read it.
     */
    private ListUserContactBean listContact = null;
    /**
     * -1 means the intent carried no local id, so the serialized list entry is used as received.
     */
    private long listContactId = -1;
    /**
     * When false the screen is read-only: refreshViews disables the inputs and hides every add
     * row.
     */
    private boolean editable = false;
    /**
     * Guards the 403 retry in deleteRemoteContact. Only shown code sets it, and only to true, so
     * at most one retry happens for the life of this activity.
     */
    private boolean deleteRetried = false;

    /**
     * No listeners are set up here; the contact-way click listener is attached inside refreshViews
     * each time that list is filled.
     */
    @Override
    protected void initEvents() {
    }

    /**
     * Reads only the launching intent. Missing extras leave the list entry null, the list id at -1
     * and the screen read-only. initData relies on these three fields, so it must run after this
     * method.
     */
    @Override
    protected void initViews() {
        listContact = (ListUserContactBean) getIntent().getSerializableExtra(Consts.userContactListKey);
        listContactId = getIntent().getLongExtra(Consts.listContactIdKey, -1L);
        editable = getIntent().getBooleanExtra(Consts.isEditKey, false);
    }

    @Override
    protected void initData() {
        requestQueue = SessionManager.getInstance().getRequestQueue();

        // A list entry was passed in, so the contact may already exist locally and on the server.
        if (listContact != null) {
            // Reloads the list entry from local storage by id, so the screen works from the stored
            // row rather than the serialized copy from the intent.
            if (listContactId != -1) {
                listContact = ListUserContactBean.findById(ListUserContactBean.class,
                        listContactId);
            }
            contactId = listContact.getContactId();
            // The local full contact can only be found by server id, so a list entry without one
            // falls through to the blank contact below.
            if (contactId != null) {
                fullContact = FullUserContactBean.findByContactId(contactId);
            }
            // Nothing is stored locally yet. The blank contact gets the list entry's base info so
            // that the name and contact ways show before the server answers.
            if (fullContact == null) {
                fullContact = new FullUserContactBean();
                fullContact.init();
                fullContact.setBaseInfo(listContact.getBaseInfo());
            }
        } else {
            // No list entry means a new, empty contact. contactId stays null, so no server request
            // follows.
            fullContact = new FullUserContactBean();
            fullContact.init();
        }
        fullContactId = fullContact.getId();

        // Local data is painted first. The server reply arrives later on its own and triggers a
        // second repaint through onContactDetailLoaded.
        refreshViews();

        requestContactDetail();
    }

    /**
     * Called at startup, after the server response and after the editor returns. Each call
     * rebuilds the list adapters and reapplies the editable flag.
     */
    private void refreshViews() {
        // A new ImageLoader and BitmapCache are created on every call, so cached bitmaps do not
        // carry over from one repaint to the next.
        ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        // The default avatar shows while the image loads, and the same drawable is used if loading
        // fails.
        ivContact.setDefaultImageResId(R.drawable.ic_default_avatar);
        ivContact.setErrorImageResId(R.drawable.ic_default_avatar);
        ivContact.setImageUrl("http://img.bhs4.com/f8/1/f813d0dec8c6a987d00b0a5f1d32e4f62f04079f_large.jpg", imageLoader);

        // Applies the editable flag: inputs are enabled or disabled, and in read-only mode the add
        // rows and their dividers are GONE.
        etName.setEnabled(editable);
        etEnglishName.setEnabled(editable);
        etAlias.setEnabled(editable);
        switchIsSpecial.setEnabled(editable);
        tvAddContactWay.setVisibility(editable ? View.VISIBLE : View.GONE);
        dividerAddContact.setVisibility(editable ? View.VISIBLE : View.GONE);
        lvAddresses.setEnabled(editable);
        tvAddAddress.setVisibility(editable ? View.VISIBLE : View.GONE);
        dividerAddAddress.setVisibility(editable ? View.VISIBLE : View.GONE);
        etQq.setEnabled(editable);
        etTiming.setEnabled(editable);
        tvSex.setEnabled(editable);
        tvBirth.setEnabled(editable);
        etHeight.setEnabled(editable);
        etWeight.setEnabled(editable);
        etNational.setEnabled(editable);
        etHobby.setEnabled(editable);
        tvParty.setEnabled(editable);
        etText.setEnabled(editable);
        tvBusinessRelation.setEnabled(editable);
        tvPersonRelation.setEnabled(editable);
        tvRelation.setEnabled(editable);
        tvImportant.setEnabled(editable);
        tvCompanyBusinessRelation.setEnabled(editable);
        tvCompanyRelation.setEnabled(editable);
        tvCompanyImportant.setEnabled(editable);
        tvCompany.setEnabled(editable);
        tvDepartment.setEnabled(editable);
        etWorkLevel.setEnabled(editable);
        etWork.setEnabled(editable);
        tvLevel.setEnabled(editable);
        tvMajor.setEnabled(editable);
        tvLeader.setEnabled(editable);
        lvWorks.setEnabled(editable);
        tvAddWork.setVisibility(editable ? View.VISIBLE : View.GONE);
        dividerWorks.setVisibility(editable ? View.VISIBLE : View.GONE);
        lvEducations.setEnabled(editable);
        tvAddEducations.setVisibility(editable ? View.VISIBLE : View.GONE);
        dividerEducations.setVisibility(editable ? View.VISIBLE : View.GONE);
        lvFamily.setEnabled(editable);
        tvAddFamily.setVisibility(editable ? View.VISIBLE : View.GONE);
        dividerFamily.setVisibility(editable ? View.VISIBLE : View.GONE);

        // Each section below is filled only when that part of the contact is non-null. A missing
        // section leaves whatever text the views already held from an earlier paint.
        if (fullContact != null) {
            // The switch is on whenever any tag is set, whatever its value.
            switchIsSpecial.setChecked(fullContact.getTag() != null);
            tvCompany.setText(fullContact.getUserCompanyName());
            if (fullContact.getBaseInfo() != null) {
                FullContactBaseInfoBean baseInfo = fullContact.getBaseInfo();
                collapsingToolbar.setTitle(baseInfo.getName());
                etName.setText(baseInfo.getName());
                etEnglishName.setText(baseInfo.getEnglishName());
                etAlias.setText(baseInfo.getAlias());
                // The contact-way list and its divider are shown only for a non-empty list; a null
                // or empty list hides both.
                if (baseInfo.getContactWays() != null && baseInfo.getContactWays().size() != 0) {
                    lvContacts.setVisibility(View.VISIBLE);
                    dividerContactWays.setVisibility(View.VISIBLE);
                    lvContacts.setExpanded(true);
                    final List<ContactWay> contactWays = baseInfo.getContactWays();
                    final ContactWayAdapter adapter = new ContactWayAdapter(this, contactWays);
                    lvContacts.setAdapter(adapter);
                    lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            final ContactWay data = (ContactWay) adapter.getItem(position);
                            // Only contact ways of type 0 or 1 are dialled. A number such as 123
                            // becomes the URI tel:123 and is called directly with ACTION_CALL.
                            if (data.getType() == 0 || data.getType() == 1) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + data.getNumber()));
                                // The call starts only if CALL_PHONE is already granted. Otherwise
                                // the tap does nothing, because no permission is requested here.
                                if (android.support.v4.app.ActivityCompat.checkSelfPermission(ContactDetailViewActivity.this,
                                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                } else {
                    lvContacts.setVisibility(View.GONE);
                    dividerContactWays.setVisibility(View.GONE);
                }
                // Addresses follow the opposite test from contact ways: a null or empty list hides
                // the list and its divider, and anything else fills it.
                if (baseInfo.getAddresss() == null || baseInfo.getAddresss().size() == 0) {
                    lvAddresses.setVisibility(View.GONE);
                    dividerAddresses.setVisibility(View.GONE);
                } else {
                    lvAddresses.setVisibility(View.VISIBLE);
                    dividerAddresses.setVisibility(View.VISIBLE);
                    lvAddresses.setExpanded(true);
                    final List<AddressBean> addresss = baseInfo.getAddresss();
                    final AddressAdapter addressAdapter = new AddressAdapter(this, addresss);
                    lvAddresses.setAdapter(addressAdapter);
                }
                etQq.setText(baseInfo.getQq());
                etTiming.setText(baseInfo.getTiming());
                // The numeric gender code is turned into display text through the SEX lookup in
                // StringArrayUtils.
                tvSex.setText(StringArrayUtils.valueAt(StringArrayUtils.KeyType.SEX, baseInfo.getGender()));
                tvBirth.setText(baseInfo.getBirthDate());
                // Height and weight are boxed numbers. A null value leaves the field untouched,
                // and concatenating with an empty string turns, for example, 175 into "175".
                if (baseInfo.getHeight() != null) {
                    etHeight.setText(baseInfo.getHeight() + "");
                }
                if (baseInfo.getWeight() != null) {
                    etWeight.setText(baseInfo.getWeight() + "");
                }
                etNational.setText(baseInfo.getEthnic());
                tvParty.setText(baseInfo.getParty());
            }
            if (fullContact.getPersonalityInfo() != null) {
                PersonalityInfoBean personalityInfo = fullContact.getPersonalityInfo();
                etHobby.setText(personalityInfo.getHobby());
                etText.setText(personalityInfo.getRemark());
                tvBusinessRelation.setText(personalityInfo.getBusinessConnection());
                tvPersonRelation.setText(personalityInfo.getPersonalConnection());
                tvRelation.setText(personalityInfo.getFriendshipToMe());
                tvImportant.setText(personalityInfo.getImportanceToMe());
            }
            if (fullContact.getBusinessInfo() != null) {
                ContactBusinessInfoBean businessInfo = fullContact.getBusinessInfo();
                tvCompanyBusinessRelation.setText(businessInfo.getBusinessConnection());
                tvCompanyRelation.setText(businessInfo.getFriendshipToOrg());
                tvCompanyImportant.setText(businessInfo.getSignificanceToOrg());
            }
            if (fullContact.getEmployeeInfo() != null) {
                EmployeeInfoBean employeeInfo = fullContact.getEmployeeInfo();
                tvDepartment.setText(employeeInfo.getDepartment());
                etWorkLevel.setText(employeeInfo.getPosition());
                etWork.setText(employeeInfo.getResponsibility());
                tvLevel.setText(employeeInfo.getLevel());
                tvMajor.setText(employeeInfo.getProfessionsType());
            }
            // A null work history skips the section entirely, while an empty list hides the list
            // view.
            if (fullContact.getWorkHistorys() != null) {
                List<WorkHistoryBean> workHistorys = fullContact.getWorkHistorys();
                if (workHistorys.size() == 0) {
                    lvWorks.setVisibility(View.GONE);
                    dividerWorks.setVisibility(View.VISIBLE);
                } else {
                    lvWorks.setVisibility(View.VISIBLE);
                    dividerWorks.setVisibility(View.GONE);
                    lvWorks.setExpanded(true);
                    final WorkHistoryAdapter workHistoryAdapter = new WorkHistoryAdapter(this, workHistorys);
                    lvWorks.setAdapter(workHistoryAdapter);
                }
            }
            // Education history follows the same null and empty rules as work history.
            if (fullContact.getEducationHistorys() != null) {
                List<EducationHistoryBean> educationHistorys = fullContact.getEducationHistorys();
                if (educationHistorys.size() == 0) {
                    lvEducations.setVisibility(View.GONE);
                    dividerEducations.setVisibility(View.VISIBLE);
                } else {
                    lvEducations.setVisibility(View.VISIBLE);
                    dividerEducations.setVisibility(View.GONE);
                    lvEducations.setExpanded(true);
                    final EducationHistoryAdapter educationHistoryAdapter = new EducationHistoryAdapter(this, educationHistorys);
                    lvEducations.setAdapter(educationHistoryAdapter);
                }
            }
            // Family info follows the same null and empty rules as work history.
            if (fullContact.getFamilyInfos() != null) {
                List<FamilyInfoBean> familyInfos = fullContact.getFamilyInfos();
                if (familyInfos.size() == 0) {
                    lvFamily.setVisibility(View.GONE);
                    dividerFamily.setVisibility(View.VISIBLE);
                } else {
                    lvFamily.setVisibility(View.VISIBLE);
                    dividerFamily.setVisibility(View.GONE);
                    lvFamily.setExpanded(true);
                    final FamilyInfoAdapter familyInfoAdapter = new FamilyInfoAdapter(this, familyInfos);
                    lvFamily.setAdapter(familyInfoAdapter);
                }
            }
        }
    }

    /**
     * 获取联系人详情
     */
    public void requestContactDetail() {
        // Without a server id there is nothing to fetch, so the screen keeps showing the local or
        // blank contact.
        if (contactId != null) {
            // The contact id is formatted into the userContactUrl template, and the same URL is
            // used later for the DELETE.
            String url = String.format(ApiUrls.userContactUrl, contactId);
            ApiRequest request = new ApiRequest(fullContactId,
                    Request.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG", "response -> " + response.toString());
                            // Volley delivers responses on the main thread, so the success handler
                            // can repaint the views directly.
                            onContactDetailLoaded(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are only logged. The screen keeps the data it painted from
                            // local storage.
                            Log.e("TAG", error.getMessage(), error);
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                String json = new String(response.data);
                                Log.d("TAG", response.statusCode + ":" + json);
                            }
                        }
                    }
            );
            SessionManager.addToRequestQueue(request);
        }
    }

    /**
     * Replaces the whole bean with the server's version and stores it. The id is read only after
     * the store, so onActivityResult later reloads the row that was just written.
     */
    public void onContactDetailLoaded(JSONObject json) {
        fullContact = JsonUtils.fromJsonObject(json, FullUserContactBean.class);
        fullContact.createOrUpdateLocal();
        fullContactId = fullContact.getId();
        refreshViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_detail_view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class adds its items first, then the view/delete menu is added on top.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.view_del_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        if (item.getItemId() == R.id.edit) {
            // Opens the editor with the list entry. Its result comes back through
            // onActivityResult, where code 1012 triggers a reload.
            IntentNavigator.openContactDetailForBean(this, listContact);
        } else if (item.getItemId() == R.id.delete) {
            // Local rows are deleted right away and the screen closes without waiting for the
            // server. The queued DELETE request finishes in the background.
            if (fullContact != null) {
                deleteContact();
            }
            // The result is set before leaving so the caller receives 1003.
            setResult(1003);
            onBackPressed();
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Deletes in this order: full contact locally, list entry locally, then on the server. The
     * server step reads the contact id from the in-memory list entry, which is still usable after
     * its local row is deleted.
     */
    public void deleteContact() {
        fullContact.delete();
        deleteLocalListContact();
        deleteRemoteContact();
    }

    public void deleteLocalListContact() {
        if (listContact != null) {
            listContact.delete();
        }
    }

    /**
     * Needs a list entry with a server id; without one, only the local rows are removed. The id is
     * copied into a final local so that getParams below can read it.
     */
    public void deleteRemoteContact() {
        if (listContact != null && listContact.getContactId() != null) {
            final long contactId = listContact.getContactId();
            String url = String.format(ApiUrls.userContactUrl, contactId);
            SessionManager.addToRequestQueue(new ApiRequest(Request.Method.DELETE,
                    url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG", "response -> " + response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("TAG", error.getMessage(), error);
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.data != null) {
                                String json = new String(response.data);
                                Log.d("TAG", response.statusCode + ":" + json);
                            }
                            // A 403 on delete triggers a token refresh and then the same delete
                            // again, once only. A second 403 is just logged.
                            if (response != null && response.statusCode == 403 && !deleteRetried) {
                                deleteRetried = true;
                                clearLocalDataAndDelete();
                            }
                        }
                    }
            ) {
                // Also sends the id as a form parameter, for example id=42, in addition to the id
                // in the URL.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", contactId + "");
                    return map;
                }
            });
        }
    }

    /**
     * Runs SessionManager.requestCsrfToken off the main thread, then re-sends the delete from the
     * main thread. doInBackground returns true unless the token call throws, so the retry goes
     * ahead whether or not a token was obtained.
     */
    public void clearLocalDataAndDelete() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                SessionManager.requestCsrfToken();
                return true;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                if (status) {
                    deleteRemoteContact();
                }
            }
        }.execute();
    }

    /**
     * Only result code 1012 is handled, and the request code is ignored. The contact is reloaded
     * by its local id, so the editor's saved changes appear without a network call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1012:
                fullContact = FullUserContactBean.findById(
                        FullUserContactBean.class,
                        fullContactId);
                refreshViews();
                break;
            default:
                break;
        }
    }
}
