/*
 * Reads the phone's address book on a worker thread and merges phone, email and company rows into
 * one contact per contact id. It sorts the result and shows it in a selectable list with a search
 * box and an alphabet side bar. Each tap on a row or on select-all updates a running count, which
 * sets the confirm button's label and enabled state and the select-all icon. Confirm sends the
 * selected contacts in a map under "list". A successful reply sets a flag, and the back button
 * then returns RESULT_OK instead of RESULT_CANCELED.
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
import com.jaldevia.swan.adapter.ContactAdapter2;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ListOrgContactBean2;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is the listener for every view it owns, so onClick tells its sources apart by view
 * id.
 */
public class ImportOrgContactActivity extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private Context context;
    private Activity activity;

    private ImageView backImageView;             //返回
    private CustomEditText searchEditText;        //搜索
    private ListView contactListView;            //显示全部联系人的列表
    private TextView letterHintView;             //联系人列表右侧悬浮的字母提示
    private SideBar sideBar;                    //联系人列表右侧的字母列表
    private LinearLayout selectAllLayout;        //全选
    private ImageView selectAllImageView;            //全选图标
    private TextView confirmTextView;            //确认

    /**
     * Both lists hold the same bean objects, so selecting a row in a filtered view also marks that
     * contact in the full list that confirm reads from.
     */
    private List<ListOrgContactBean2> contacts;
    private List<ListOrgContactBean2> filteredContacts;
    private ContactAdapter2 adapter;

    /**
     * Kept up to date step by step by onItemClick and select-all rather than recounted from the
     * list, so any new way of changing selection must adjust it too.
     */
    private int selectedCount;    //被选中的联系人人数
    /**
     * Set only in the import success callback and read only by the back button to choose the
     * result code.
     */
    private boolean importSucceeded;    //是否成功导入通讯录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_org_contact);

        context = this;
        activity = this;

        // Views must be looked up before initData uses the side bar and list view; listeners are
        // attached last.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backImageView = (ImageView) findViewById(R.id.iv_title_left);
        searchEditText = (CustomEditText) findViewById(R.id.cet_search);
        contactListView = (ListView) findViewById(R.id.lv_contact);
        letterHintView = (TextView) findViewById(R.id.tv_contact);
        sideBar = (SideBar) findViewById(R.id.sb_contact);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllImageView = (ImageView) findViewById(R.id.iv_select_all);
        confirmTextView = (TextView) findViewById(R.id.tv_confirm);
    }

    private void initData() {
        // While a letter is touched, the side bar shows it in the floating hint view.
        sideBar.setTextView(letterHintView);

        contacts = new ArrayList<>();
        filteredContacts = new ArrayList<>();
        adapter = new ContactAdapter2(context);
        contactListView.setAdapter(adapter);

        // This loading dialog is dismissed on the UI thread at the end of loadContacts, once the
        // list is filled.
        LoadingDialogUtil.showLoading(context, "");
        // The three content provider queries run off the UI thread, and the adapter only gets the
        // finished list later through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadContacts();
            }
        }).start();
    }

    private void initListeners() {
        backImageView.setOnClickListener(this);
        contactListView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        selectAllLayout.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                if (importSucceeded)
                    setResult(RESULT_OK);
                else
                    setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ll_select_all:
                // The icon is flipped first, and its new state decides whether every contact,
                // filtered or not, is selected or cleared. For example, with 12 contacts one tap
                // gives a count of 12 and "确认(12)", and a second tap gives 0 and a disabled
                // button.
                selectAllImageView.setSelected(!selectAllImageView.isSelected());
                selectedCount = 0;
                if (selectAllImageView.isSelected()) {
                    for (ListOrgContactBean2 contact : contacts) {
                        contact.setSelected(true);
                        selectedCount++;
                    }
                } else {
                    for (ListOrgContactBean2 contact : contacts) {
                        contact.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
                if (selectedCount > 0) {
                    confirmTextView.setText("确认(" + selectedCount + ")");
                    confirmTextView.setEnabled(true);
                } else {
                    confirmTextView.setText("确认");
                    confirmTextView.setEnabled(false);
                }
                break;
            case R.id.tv_confirm:
                LoadingDialogUtil.showLoading(context, "");
                // Selection is read from the full list, so contacts hidden by the current search
                // are still sent if they were selected earlier.
                final List<ListOrgContactBean2> list = new ArrayList<>();
                for (ListOrgContactBean2 contact : contacts) {
                    if (contact.isSelected()) {
                        list.add(contact);
                    }
                }
                // The request body is a plain map whose "list" entry is the bean list;
                // submitFieldMap decides how it is encoded.
                Map map = new HashMap();
                map.put("list", list);
                importContacts(map);
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used, and the adapter returns -1 when
        // no section starts with it. For "A" the list still scrolls to the top in that case, while
        // any other missing letter leaves the list where it is.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            contactListView.setSelection(position);
        } else if (s.contains("A")) {
            contactListView.setSelection(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filtered list is rebuilt from the full list on every text change. The match is a
        // case-sensitive substring test on name or company; empty text matches every contact
        // because contains("") is true.
        filteredContacts.clear();
        for (ListOrgContactBean2 contact : contacts) {
            if (contact.getName().contains(s) || (contact.getOrgCompanyName() != null && contact.getOrgCompanyName().contains(s))) {
                filteredContacts.add(contact);
            }
        }
        adapter.setData(filteredContacts);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position refers to what the adapter is showing, which may be the filtered list, so
        // the bean comes from the adapter and not from contacts.
        ListOrgContactBean2 contact = adapter.getItem(position);
        contact.setSelected(!contact.isSelected());
        adapter.notifyDataSetChanged();
        if (contact.isSelected()) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        if (selectedCount > 0) {
            confirmTextView.setText("确认(" + selectedCount + ")");
            confirmTextView.setEnabled(true);
        } else {
            confirmTextView.setText("确认");
            confirmTextView.setEnabled(false);
        }
        // The icon is lit only when the count equals the full list size, for example 5 of 5, even
        // if the search shows fewer rows.
        selectAllImageView.setSelected(selectedCount == contacts.size());
    }

    /**
     * 加载本地联系人
     */
    private void loadContacts() {
        // The list is emptied before refilling, and it is not handed to the adapter until all
        // three passes are done.
        contacts.clear();
        //内容解析者
        ContentResolver resolver = context.getContentResolver();
        //提取电话
        String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE};
        // The phone table returns one row per number, so a contact with several numbers arrives as
        // several rows sharing one contact id.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //联系人id
                int contactId = cursor.getInt(0);
                //手机联系人
                String name = cursor.getString(1);
                //手机号码
                String number = cursor.getString(2);
                //电话类型
                int type = cursor.getInt(3);
                //判断联系人是否已存在
                boolean isNew = true;
                // Existing contacts are found by a linear scan on the stored id, so merging costs
                // grow with the number of contacts times the number of rows.
                for (ListOrgContactBean2 contact : contacts) {
                    if (contact.getMobileId().equals(contactId)) {
                        isNew = false;
                        // TYPE_MOBILE and TYPE_WORK_MOBILE go to the mobile list labelled 手机;
                        // every other type goes to the fixed list labelled 座机. A number already in
                        // that list is skipped, so contact 7 with mobile "123" twice and a home
                        // "456" ends with one entry in each list.
                        if (type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE || type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                            boolean exist = false;
                            for (NameValueBean numberBean : contact.getMobileNumberList()) {
                                if (numberBean.getValue().equals(number)) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                NameValueBean numberBean = new NameValueBean();
                                numberBean.setName("手机");
                                numberBean.setValue(number);
                                contact.getMobileNumberList().add(numberBean);
                            }
                        } else {
                            boolean exist = false;
                            for (NameValueBean numberBean : contact.getFixedNumberList()) {
                                if (numberBean.getValue().equals(number)) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                NameValueBean numberBean = new NameValueBean();
                                numberBean.setName("座机");
                                numberBean.setValue(number);
                                contact.getFixedNumberList().add(numberBean);
                            }
                        }
                        break;
                    }
                }
                // The first row seen for an id creates the bean, with its pinyin taken from the
                // display name in that row.
                if (isNew) {
                    ListOrgContactBean2 contact = new ListOrgContactBean2();
                    contact.setMobileId(contactId);
                    contact.setName(name);
                    contact.setPinyin(PinyinUtils.getPinyin(name));
                    NameValueBean numberBean = new NameValueBean();
                    numberBean.setValue(number);
                    if (type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE || type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        numberBean.setName("手机");
                        contact.getMobileNumberList().add(numberBean);
                    } else {
                        numberBean.setName("座机");
                        contact.getFixedNumberList().add(numberBean);
                    }
                    contacts.add(contact);
                }
            }
            cursor.close();
        }

        //提取邮箱
        String[] emailProjection = {ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.DATA1};
        // Emails are merged the same way by contact id; a contact that only has an email is
        // created here with empty number lists.
        cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailProjection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //联系人id
                int contactId = cursor.getInt(0);
                //手机联系人
                String name = cursor.getString(1);
                //邮箱
                String email = cursor.getString(2);
                //判断联系人是否已存在
                boolean isNew = true;
                for (ListOrgContactBean2 contact : contacts) {
                    if (contact.getMobileId().equals(contactId)) {
                        isNew = false;
                        boolean exist = false;
                        for (NameValueBean emailBean : contact.getEmailList()) {
                            if (emailBean.getValue().equals(email)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            NameValueBean emailBean = new NameValueBean();
                            emailBean.setName("邮箱");
                            emailBean.setValue(email);
                            contact.getEmailList().add(emailBean);
                        }
                        break;
                    }
                }
                if (isNew) {
                    ListOrgContactBean2 contact = new ListOrgContactBean2();
                    contact.setMobileId(contactId);
                    contact.setName(name);
                    contact.setPinyin(PinyinUtils.getPinyin(name));
                    NameValueBean emailBean = new NameValueBean();
                    emailBean.setName("邮箱");
                    emailBean.setValue(email);
                    contact.getEmailList().add(emailBean);
                    contacts.add(contact);
                }
            }
            cursor.close();
        }

        //提取公司
        String[] orgProjection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Organization.COMPANY};
        // The generic data table mixes all kinds of rows, so the mimetype filter keeps only
        // organization rows.
        String where = ContactsContract.Data.MIMETYPE + " = ?";
        String[] selectionArgs = {ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        cursor = resolver.query(ContactsContract.Data.CONTENT_URI, orgProjection, where, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //联系人id
                int contactId = cursor.getInt(0);
                //手机联系人
                String name = cursor.getString(1);
                //公司名称
                String orgCompanyName = cursor.getString(2);
                boolean isNew = true;
                for (ListOrgContactBean2 contact : contacts) {
                    if (contact.getMobileId().equals(contactId)) {
                        isNew = false;
                        // If a contact has several organization rows, each one overwrites the
                        // last, so the final row read wins.
                        contact.setOrgCompanyName(orgCompanyName);
                        break;
                    }
                }
                if (isNew) {
                    ListOrgContactBean2 contact = new ListOrgContactBean2();
                    contact.setMobileId(contactId);
                    contact.setName(name);
                    contact.setPinyin(PinyinUtils.getPinyin(name));
                    contact.setOrgCompanyName(orgCompanyName);
                    contacts.add(contact);
                }
            }
            cursor.close();
        }

        //联系人排序
        Collections.sort(contacts);
        // The adapter and the dialog are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(contacts);
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
    /**
     * Submits the selected contacts and handles the reply in callbacks, using the activity that
     * was passed in.
     */
    private void importContacts(Map map) {
        ApiRequests.submitFieldMap(activity, map, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object body) {
                // The reply is expected to be a JSONObject with failList and successList arrays;
                // each array's JSON text is turned into a list of strings.
                JSONObject object = (JSONObject) body;
                List<String> failList = JsonUtils.fromJsonArray(object.optJSONArray("failList").toString(), String[].class);
                List<String> successList = JsonUtils.fromJsonArray(object.optJSONArray("successList").toString(), String[].class);
                Log.d("TAG", "onResponse: failList = " + failList.toString());
                Log.d("TAG", "onResponse: successList = " + successList.toString());
                // Any successful reply counts as an import, even when failList has entries, so
                // back will then return RESULT_OK.
                importSucceeded = true;
                LoadingDialogUtil.dismissLoading();
                DialogUtils.showImportResult(context, successList, failList);

            }

            @Override
            public void onError(VolleyError error) {
                // On error only the dialog is closed; importSucceeded keeps its value and the
                // selection stays, so confirm can be tapped again.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }
}
