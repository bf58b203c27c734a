/*
 * Lets the user pick phone contacts and submit them for import. A worker thread reads phone, email
 * and organization rows from the Android contacts provider and merges them by contact id into one
 * bean per contact. It then sorts the list and hands it to the adapter on the UI thread. The full
 * contactList holds the selection state, the search box shows a filtered resultList instead, and
 * the side bar scrolls to the first row for a touched letter. selectedCount drives the confirm
 * label and the select-all icon. Confirm sends the selected beans in a map under "list", and a
 * successful reply makes the back button return RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactAdapter3;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ListUserContactBean2;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.ImportUserResultDialog;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImportUserContactActivity extends Activity implements View.OnClickListener, SideBar.OnTouchingLetterChangedListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Both fields hold this activity; activity is the one passed to the request helper and the
     * result dialog.
     */
    private Context context;
    private Activity activity;

    private ImageView ivTitleLeft;
    private CustomEditText cetSearch;
    private ListView lvContact;
    private TextView tvDialog;
    private SideBar sideBar;

    private LinearLayout llSelectAll;
    private ImageView ivSelectAll;
    private TextView tvConfirm;

    private ContactAdapter3 adapter;
    /**
     * Every contact merged from the provider, in sorted order; selection flags live on these
     * beans.
     */
    private List<ListUserContactBean2> contactList;
    /**
     * Reused on every search keystroke to hold the contacts matching the typed text.
     */
    private List<ListUserContactBean2> resultList;
    /**
     * Set only after a successful submit, so leaving the screen tells the caller whether anything
     * was imported.
     */
    private boolean needRefresh = false;
    /**
     * Count of selected beans, kept in step by the select-all toggle and by single-row clicks.
     */
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_user_contact);
        context = this;
        activity = this;
        // Views must be looked up before initData and initListener, because both use them.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ivTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        cetSearch = (CustomEditText) findViewById(R.id.cet_search);
        lvContact = (ListView) findViewById(R.id.lv_contact);
        tvDialog = (TextView) findViewById(R.id.tv_contact);
        sideBar = (SideBar) findViewById(R.id.sb_contact);
        llSelectAll = (LinearLayout) findViewById(R.id.ll_select_all);
        ivSelectAll = (ImageView) findViewById(R.id.iv_select_all);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    private void initData() {

        sideBar.setTextView(tvDialog);

        contactList = new ArrayList<ListUserContactBean2>();
        resultList = new ArrayList<ListUserContactBean2>();

        adapter = new ContactAdapter3(context);
        lvContact.setAdapter(adapter);

        // The loading dialog stays up until loadContacts finishes and dismisses it from the UI
        // thread.
        LoadingDialogUtil.showLoading(context, "");
        // Provider queries run off the main thread; the result is posted back with runOnUiThread
        // at the end of loadContacts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("TAG", "run: 2222" + Thread.currentThread().toString());
                loadContacts();
            }
        }).start();
    }

    private void initListener() {
        ivTitleLeft.setOnClickListener(this);
        lvContact.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        llSelectAll.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        cetSearch.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                // The result code tells the caller whether a submit succeeded during this visit.
                if (needRefresh) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.ll_select_all:
                ivSelectAll.setSelected(!ivSelectAll.isSelected());

                // The count is rebuilt from scratch. For example, with 5 contacts, turning
                // select-all on sets 5, and turning it off leaves 0.
                selectedCount = 0;
                if (ivSelectAll.isSelected()) {
                    for (ListUserContactBean2 item : contactList) {
                        item.setSelected(true);
                        selectedCount++;
                    }
                } else {
                    for (ListUserContactBean2 item : contactList) {
                        item.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();

                // A positive count shows the count in brackets on the confirm label and enables
                // it; zero resets the label and disables the button.
                if (selectedCount > 0) {
                    tvConfirm.setText("确认(" + selectedCount + ")");
                    tvConfirm.setEnabled(true);
                } else {
                    tvConfirm.setText("确认");
                    tvConfirm.setEnabled(false);
                }
                break;
            case R.id.tv_confirm:
                // Selection is read from the full contactList, so contacts hidden by the current
                // search are still sent if selected.
                LoadingDialogUtil.showLoading(context, "");
                List<ListUserContactBean2> list = new ArrayList<>();
                for (ListUserContactBean2 item : contactList) {
                    if (item.isSelected()) {
                        list.add(item);
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("list", list);
                submitSelected(map);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is looked up; -1 means the adapter has no
        // section for it.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            lvContact.setSelection(position);
        } else if (s.contains("A")) {
            lvContact.setSelection(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Matches on name or, when present, company name. An empty search string matches every
        // contact, because contains("") is true, so clearing the box shows the full list again.
        resultList.clear();
        for (ListUserContactBean2 item : contactList) {
            if (item.getName().contains(s) || (item.getUserCompanyName() != null && item.getUserCompanyName().contains(s))) {
                resultList.add(item);
            }
        }
        adapter.setData(resultList);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position refers to the adapter's current data, which may be the filtered resultList
        // rather than contactList.
        ListUserContactBean2 item = adapter.getItem(i);
        item.setSelected(!item.isSelected());

        // Only the clicked row is redrawn instead of the whole list.
        adapter.refreshItem(lvContact, i);

        if (item.isSelected()) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        if (selectedCount > 0) {
            tvConfirm.setText("确认(" + selectedCount + ")");
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setText("确认");
            tvConfirm.setEnabled(false);
        }
        // The select-all icon lights up only when the count equals the full list size.
        ivSelectAll.setSelected(selectedCount == contactList.size());
    }

    /**
     * Runs on the worker thread and merges three provider queries by contact id. Each row either
     * adds a value to an existing bean or creates a new bean, so one contact with two numbers and
     * an email ends up as a single bean holding three values.
     */
    private void loadContacts() {
        // Clearing first makes the merge start from an empty list.
        contactList.clear();
        Cursor cursor;
        ContentResolver resolver = context.getContentResolver();
        // 获取手机联系人
        String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE};
        // One row per phone number; a contact with several numbers yields several rows with the
        // same contact id.
        cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(0);
                // 得到联系人名称
                String contactName = cursor.getString(1);
                String phoneNumber =  cursor.getString(2);
                int phoneType = cursor.getInt(3);

                // Stays true only when no bean with this contact id exists yet, which decides
                // whether a new bean is created below.
                boolean flag = true;
                for (ListUserContactBean2 item : contactList) {
                    // The scan over contactList is linear, so each row is compared against every
                    // bean loaded so far.
                    if (item.getMobileId().equals(contactId)) {
                        // Mobile and work-mobile types go to the mobile list; every other phone
                        // type goes to the fixed-number list under a different label.
                        if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                                || phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) {
                            boolean isBreak = true;
                            for (NameValueBean nameValueBean : item.getBaseInfo().getMobileNumberList()) {
                                if (nameValueBean.getValue().equals(phoneNumber)) {
                                    isBreak = false;
                                    break;
                                }
                            }
                            // A number already on the bean is not added again, which drops
                            // duplicate rows for the same number.
                            if (isBreak) {
                                NameValueBean nameValueBean = new NameValueBean();
                                nameValueBean.setName("手机");
                                nameValueBean.setValue(phoneNumber);
                                item.getBaseInfo().getMobileNumberList().add(nameValueBean);

                                flag = false;
                                break;
                            }
                        } else {
                            boolean isBreak = true;
                            for (NameValueBean nameValueBean : item.getBaseInfo().getFixedNumberList()) {
                                if (nameValueBean.getValue().equals(phoneNumber)) {
                                    isBreak = false;
                                    break;
                                }
                            }
                            if (isBreak) {
                                NameValueBean nameValueBean = new NameValueBean();
                                nameValueBean.setName("座机");
                                nameValueBean.setValue(phoneNumber);
                                item.getBaseInfo().getFixedNumberList().add(nameValueBean);

                                flag = false;
                                break;
                            }
                        }
                        // Reached when the number was already present; the existing bean is kept
                        // and no new one is made.
                        flag = false;
                        break;
                    }
                }

                // First row for this contact id: a new bean is created with name, pinyin and its
                // first number.
                if (flag) {
                    ListUserContactBean2 item = new ListUserContactBean2();
                    item.setMobileId(contactId);
                    item.setName(contactName);
                    item.getBaseInfo().setName(contactName);
                    item.setPinyin(PinyinUtils.getPinyin(contactName));
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setValue(phoneNumber);
                    if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                            || phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) {
                        nameValueBean.setName("手机");
                        item.getBaseInfo().getMobileNumberList().add(nameValueBean);
                    } else {
                        nameValueBean.setName("座机");
                        item.getBaseInfo().getFixedNumberList().add(nameValueBean);
                    }
                    contactList.add(item);
                }
            }
            cursor.close();
        }

        // 获取邮箱
        String[] emailProjection = {ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.ADDRESS};
        // Email rows are merged the same way as phone numbers. Contacts with only an email still
        // get a bean, without any phone numbers.
        cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(0);
                // 得到联系人名称
                String contactName = cursor.getString(1);
                String emailAddress =  cursor.getString(2);

                boolean flag = true;
                for (ListUserContactBean2 item : contactList) {
                    if (item.getMobileId().equals(contactId)) {
                        boolean isBreak = true;
                        for (NameValueBean nameValueBean : item.getBaseInfo().getEmailList()) {
                            if (nameValueBean.getValue().equals(emailAddress)) {
                                isBreak = false;
                                break;
                            }
                        }
                        // An address already on the bean is skipped, so repeated rows add nothing.
                        if (isBreak) {
                            NameValueBean nameValueBean = new NameValueBean();
                            nameValueBean.setName("邮箱");
                            nameValueBean.setValue(emailAddress);
                            item.getBaseInfo().getEmailList().add(nameValueBean);

                            flag = false;
                            break;
                        }
                        flag = false;
                        break;
                    }
                }

                if (flag) {
                    ListUserContactBean2 item = new ListUserContactBean2();
                    item.setMobileId(contactId);
                    item.setName(contactName);
                    item.getBaseInfo().setName(contactName);
                    item.setPinyin(PinyinUtils.getPinyin(contactName));
                    NameValueBean nameValueBean = new NameValueBean();
                    nameValueBean.setName("邮箱");
                    nameValueBean.setValue(emailAddress);
                    item.getBaseInfo().getEmailList().add(nameValueBean);
                    contactList.add(item);
                }
            }
            cursor.close();
        }

        // 获取公司
        String[] orgProjection = {ContactsContract.CommonDataKinds.Organization.CONTACT_ID,
                ContactsContract.CommonDataKinds.Organization.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Organization.COMPANY};
        String orgSelection = ContactsContract.Data.MIMETYPE + " = ?";
        String[] orgSelectionArgs = {ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        // The Data table holds every kind of row, so the MIME-type selection limits this query to
        // organization rows.
        cursor = resolver.query(ContactsContract.Data.CONTENT_URI, orgProjection, orgSelection, orgSelectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(0);
                // 得到联系人名称
                String contactName = cursor.getString(1);
                String userCompanyName =  cursor.getString(2);

                boolean flag = true;
                for (ListUserContactBean2 item : contactList) {
                    if (item.getMobileId().equals(contactId)) {
                        // When a contact has several organization rows, the company from the last
                        // row read is kept.
                        item.setUserCompanyName(userCompanyName);
                        flag = false;
                        break;
                    }
                }

                if (flag) {
                    ListUserContactBean2 item = new ListUserContactBean2();
                    item.setMobileId(contactId);
                    item.setName(contactName);
                    item.getBaseInfo().setName(contactName);
                    item.setPinyin(PinyinUtils.getPinyin(contactName));
                    item.setUserCompanyName(userCompanyName);
                    contactList.add(item);
                }
            }
            cursor.close();
        }

        // Sorting uses the bean's natural ordering before the list reaches the adapter and the
        // side bar lookups.
        Collections.sort(contactList);
        Log.d("TAG", "run: 444" + Thread.currentThread().toString());
        // Adapter updates and dialog dismissal must happen on the UI thread, so they are posted
        // here from the worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("TAG", "run: 11111" + Thread.currentThread().toString());
                adapter.setData(contactList);
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Sends the map with ApiRequests.submitCommentMap. The dialog shown on confirm is dismissed in
     * both callbacks.
     */
    private void submitSelected(Map<String, Object> map) {
        ApiRequests.submitCommentMap(activity, map, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                JSONObject response = (JSONObject) object;
                // The reply is read as a JSON object whose "failList" and "successList" arrays are
                // turned into lists of strings for the result dialog.
                List<String> failList = JsonUtils.fromJsonArray(response.optJSONArray("failList").toString(), String[].class);
                List<String> successList = JsonUtils.fromJsonArray(response.optJSONArray("successList").toString(), String[].class);
                Log.d("TAG", "onResponse: failList = " + failList.toString());
                Log.d("TAG", "onResponse: successList = " + successList.toString());
                // Marks that data changed, so the back button later returns RESULT_OK.
                needRefresh = true;
                LoadingDialogUtil.dismissLoading();

                ImportUserResultDialog dialog = new ImportUserResultDialog(activity);
                dialog.showResults(successList, failList);
                dialog.show();
            }

            @Override
            public void onError(VolleyError error) {
                // On error only the loading dialog is dismissed; the selection stays as it was, so
                // the user can confirm again.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
