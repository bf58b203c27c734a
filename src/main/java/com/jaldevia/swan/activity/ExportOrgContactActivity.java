/*
 * Loads the user's organization contacts from the server in one large page. It shows them in a
 * letter-indexed list with a search filter, per-item toggles and a select-all toggle, and writes
 * the chosen contacts into the phone's contacts provider. allContacts is the master list; search
 * refills filteredContacts from it for the adapter. Selection flags live on the contact beans
 * themselves, so they survive filtering. selectedCount tracks how many beans are flagged and
 * drives the confirm button's label and enabled state. Confirm gathers flagged beans on a
 * background thread and inserts them with a single applyBatch call, posting the completion toast
 * back to the UI thread.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgContactAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.ListOrgContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.json.contact.NameValuePairOfStringAndString;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExportOrgContactActivity extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

    private Context context;

    private Activity activity;

    private CustomEditText searchEdit;

    private ImageView backButton;

    private ImageView selectAllButton;

    private ListView contactList;

    private TextView contactLetter;

    private TextView confirmButton;

    private TextView selectAllText;

    private SideBar sideBar;

    private OrgContactAdapter adapter;

    /**
     * Every contact from the server, each tagged with its group letter. The select-all loop and
     * the export both walk this list, not the filtered one.
     */
    private List<ListOrgContactBean> allContacts;

    /**
     * One list instance, cleared and refilled on each text change and handed to the adapter each
     * time.
     */
    private List<ListOrgContactBean> filteredContacts;

    /**
     * Number of flagged contacts as tracked by the click handlers. It is adjusted step by step and
     * not recounted from the list.
     */
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_org_contact);

        context = this;
        activity = this;

        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        searchEdit = (CustomEditText) findViewById(R.id.cet_search);
        selectAllButton = (ImageView) findViewById(R.id.iv_select_all);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        contactList = (ListView) findViewById(R.id.lv_contact);
        contactLetter = (TextView) findViewById(R.id.tv_contact);
        sideBar = (SideBar) findViewById(R.id.sb_contact);
    }

    private void initData() {
        allContacts = new ArrayList<ListOrgContactBean>();
        filteredContacts = new ArrayList<ListOrgContactBean>();
        adapter = new OrgContactAdapter(context);
        contactList.setAdapter(adapter);
        sideBar.setTextView(contactLetter);
        // The loading dialog is shown before the request; both loadContacts callbacks dismiss it.
        LoadingDialogUtil.showLoading(context, "");
        loadContacts();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        contactList.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        selectAllButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_select_all:
            case R.id.tv_select_all:
                // The toggle state flips first, then every contact is set to match. The count is
                // reset and becomes either the full list size or zero, so with 120 contacts the
                // label ends in "(120)".
                selectAllButton.setSelected(!selectAllButton.isSelected());
                selectedCount = 0;
                if (selectAllButton.isSelected()) {
                    for (ListOrgContactBean contact : allContacts) {
                        contact.setSelected(true);
                        selectedCount += 1;
                    }
                } else {
                    for (ListOrgContactBean contact : allContacts) {
                        contact.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                if (selectedCount > 0) {
                    confirmButton.setText("确认(" + selectedCount + ")");
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setText("确认");
                    confirmButton.setEnabled(false);
                }
                break;
            case R.id.tv_confirm:
                LoadingDialogUtil.showLoading(context, "");
                // The export runs on a new thread so the provider batch does not block the UI; the
                // loading dialog stays up until the export finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Selection is read from allContacts, so contacts hidden by the current
                        // search filter are exported too if they are flagged.
                        List<ListOrgContactBean> selected = new ArrayList<ListOrgContactBean>();
                        for (ListOrgContactBean contact : allContacts) {
                            if (contact.isSelected()) {
                                selected.add(contact);
                            }
                        }
                        exportContactsToPhone(selected);
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The adapter maps the touched letter's first character to a row. -1 means no row for that
        // letter, and only the "A" entry then falls back to the top of the list; other missing
        // letters leave the list where it is.
        int position = adapter.getPositionForChar(s.charAt(0));
        if (position != -1) {
            contactList.setSelection(position);
        } else if (s.contains("A")) {
            contactList.setSelection(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Keeps contacts whose name or non-null company contains the typed text, case-sensitively.
        // Empty text matches everyone, because contains("") is true.
        filteredContacts.clear();
        for (ListOrgContactBean contact : allContacts) {
            if (contact.getName().contains(charSequence) || (contact.getCompanyName() != null && contact.getCompanyName().contains(charSequence))) {
                filteredContacts.add(contact);
            }
        }
        adapter.setData(filteredContacts);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // getItem reads from the adapter's current data, which may be the filtered list. The row's
        // check view is updated directly instead of refreshing the whole list.
        ListOrgContactBean contact = adapter.getItem(i);
        contact.setSelected(!contact.isSelected());
        view.findViewById(R.id.iv_select).setSelected(contact.isSelected());
        if (contact.isSelected()) {
            selectedCount += 1;
        } else {
            selectedCount -= 1;
        }
        if (selectedCount > 0) {
            confirmButton.setText("确认(" + selectedCount + ")");
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText("确认");
            confirmButton.setEnabled(false);
        }
        // Select-all shows as on only when the count equals the full list size, for example 3 of
        // 3.
        selectAllButton.setSelected(selectedCount == allContacts.size());
    }

    // 从服务器获取所有组织通信录联系人
    public void loadContacts() {
        UserContactQueryPara queryPara = new UserContactQueryPara();
        // One request for page 0 with up to 5000 entries; no further pages are fetched.
        queryPara.setPage(0);
        queryPara.setSize(5000);
        queryPara.setUserId((int) SessionManager.userId);
        ApiRequests.queryUserContacts(activity, queryPara, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                LoadingDialogUtil.dismissLoading();
                // The response is grouped by first letter. Each group's letter is copied onto its
                // contacts before they are flattened into allContacts in the server's order.
                ListContactPageBean pageBean = JsonUtils.fromJsonObject(((JSONObject) result), ListContactPageBean.class);
                List<ListFirstSpellContactBean> spellContactList = pageBean.getList();
                for (ListFirstSpellContactBean spellContact : spellContactList) {
                    for (ListOrgContactBean orgContact : spellContact.getOrgContactlist()) {
                        orgContact.setFirstChar(spellContact.getLetter());
                        allContacts.add(orgContact);
                    }
                }
                // The adapter is given allContacts itself, not a copy.
                adapter.setData(allContacts);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    // 保存联系人到手机（一个一个地存）
    public void saveContactsToPhone(List<ListOrgContactBean> contacts) {
        // Inserts contacts one provider call at a time. For each contact it first inserts an empty
        // raw contact, then inserts name, organization, email, mobile and fixed-line rows against
        // the returned id. Because it shows its completion through runOnUiThread, it can run off
        // the UI thread.
        long rawID = 0;
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        Uri uri;
        int i;
        for (ListOrgContactBean contact : contacts) {
            // values is empty here: it is cleared after every row, so the raw contact row is
            // inserted with no columns.
            uri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
            rawID = ContentUris.parseId(uri);
            // values is reused for every row and cleared after each insert, so no column carries
            // over into the next row.
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawID);
            values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
            values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.getName());
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, rawID);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getCompanyName());
            values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
            for (i=0;i<contact.getEmailList().size();i++) {
                values.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawID);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA1, contact.getEmailList().get(i).getValue());
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
            for (i=0;i<contact.getMobileList().size();i++) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawID);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE); //手机
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getMobileList().get(i).getValue());
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
            for (i=0;i<contact.getFixedNumberList().size();i++) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawID);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE); //座机
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getFixedNumberList().get(i).getValue());
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
                values.clear();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogUtil.dismissLoading();
                Toast.makeText(context, "导出完毕", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 保存联系人到手机（用ContentProviderOperation）
    public void exportContactsToPhone(List<ListOrgContactBean> contacts) {
        // All inserts for all selected contacts go into one list and are applied together below.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (ListOrgContactBean contact : contacts) {
            // Index of this contact's raw-contact operation in the batch. The data rows reference
            // it, so they receive the id generated when the batch runs. For example, a first
            // contact with one mobile only uses operations 0 to 3, so the next contact's index is
            // 4.
            int rawContactInsertIndex = operations.size();
            operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true).build());
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName())
                    .withYieldAllowed(true).build());
            operations.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getCompanyName())
                    .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                    .withYieldAllowed(true).build());
            for (NameValuePairOfStringAndString info : contact.getMobileList()) {
                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, info.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .withYieldAllowed(true).build());
            }
            for (NameValuePairOfStringAndString info : contact.getFixedNumberList()) {
                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, info.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .withYieldAllowed(true).build());
            }
            for (NameValuePairOfStringAndString info : contact.getEmailList()) {
                operations.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA1, info.getValue())
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .withYieldAllowed(true).build());
            }
        }
        try {
            // On success a toast is posted to the UI thread. On either exception only the stack
            // trace is printed, and no toast is shown.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "导出完毕", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached on both paths, so the loading dialog closes whether or not the batch succeeded.
        LoadingDialogUtil.dismissLoading();
    }

}
