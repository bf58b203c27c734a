/*
 * Shows the phone's address-book contacts as a searchable, selectable list and posts the chosen
 * ones to the server. onCreate starts the load. fetchRemoteContacts gets the account's contacts
 * and parses them on a worker thread into allContacts. loadContacts then reads the phone's phone,
 * email and company data against that list, sorts the result and copies it into displayContacts.
 * The worker thread hands off to the main thread through handler message 291, which fills the
 * adapter and closes the loading dialog. allContacts holds every row, displayContacts the
 * search-filtered view, and selectedCount tracks how many rows are selected so the confirm
 * button's label and enabled state stay in step.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PhoneContactAdapter3;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.contacts.ContactQueryUtils;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImportPhoneContactActivity extends Activity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

    private Context context;

    // 搜索栏
    private CustomEditText searchInput;

    // 联系人列表
    private ListView contactListView;
    private TextView sectionHintView;
    private SideBar sideBar;

    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    private TextView confirmButton;

    private ImageView backButton;

    /**
     * Full list of rows, replaced wholesale rather than edited in place: first with the server
     * contacts from fetchRemoteContacts, then with the merged phone rows from loadContacts.
     */
    private List<FullUserContactBean> allContacts;
    /**
     * Subset of allContacts currently shown; rebuilt on every search keystroke, and ListView
     * positions index into it, so item clicks must read from this list rather than allContacts.
     */
    private List<FullUserContactBean> displayContacts;

    private PhoneContactAdapter3 contactAdapter;

    // 选择联系人的数量
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_phone_contact);

        context = this;

        initViews();
        initAdapter();
        bindListeners();

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);

        searchInput = (CustomEditText) findViewById(R.id.search_input);

        contactListView = (ListView) findViewById(R.id.lv_contact);

        sectionHintView = (TextView) findViewById(R.id.tv_contact);

        sideBar = (SideBar) findViewById(R.id.contact_sidebar);
        sideBar.setTextView(sectionHintView);

        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllIcon = (ImageView) findViewById(R.id.iv_select_all);

        confirmButton = (TextView) findViewById(R.id.tv_confirm);
    }

    private void initAdapter() {
        // Starts with no contacts; the real list only arrives later through setContacts in the
        // handler.
        contactAdapter = new PhoneContactAdapter3(contactListView, null);
        contactListView.setAdapter(contactAdapter);

        // The dialog stays up until message 291 arrives, or until the remote fetch reports an
        // error.
        LoadingDialogUtil.showLoading(context, "");

        fetchRemoteContacts();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);

        contactListView.setOnItemClickListener(this);

        sideBar.setOnTouchingLetterChangedListener(this);

        selectAllLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        searchInput.addTextChangedListener(this);
    }

    /**
     * Created with the activity, so it runs on the main thread; loadContacts runs on the worker
     * thread from fetchRemoteContacts, so adapter updates and dialog dismissal are routed through
     * here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    contactAdapter.setContacts(displayContacts);
                    LoadingDialogUtil.dismissLoading();
                    break;
            }
        }

    };

    /**
     * Runs on the worker thread: the three ContactQueryUtils calls fill the same list through the
     * ContentResolver, each also receiving allContacts, which at this point holds the server
     * contacts. Views are never touched here; it only posts message 291 once both lists are ready.
     */
    private void loadContacts() {
        Long startTime = System.currentTimeMillis();
        Logger.logDebug("导入联系人, 开始搜索");
        List<FullUserContactBean> list = new ArrayList<FullUserContactBean>();
        // 电话
        ContentResolver cr = context.getContentResolver();
        ContactQueryUtils.loadPhoneContacts(list, allContacts, cr);
        // 邮件
        ContactQueryUtils.loadEmailContacts(list, allContacts, cr);
        // 公司名
        ContactQueryUtils.loadCompanyContacts(list, allContacts, cr);

        // Sorted by the bean's natural ordering before it becomes the shown list, so the adapter
        // sees rows in that order.
        Collections.sort(list);

        allContacts = list;
        // 显示的list
        displayContacts = new ArrayList<>(allContacts);

        // Elapsed time uses integer division by 1000, so for example 1999 ms logs as 1 second.
        Logger.logDebug("导入联系人, 结束搜索, 间隔: " + ((System.currentTimeMillis() - startTime) / 1000) + " 秒");

        handler.sendEmptyMessage(291);
    }

    /**
     * Queries ContactsContract directly: one query for all contacts, then one phone, one email and
     * one organization query per contact, so four queries per contact. A contact whose id already
     * appears as a mobileId in allContacts gets the negated id, which makes onItemClick ignore it
     * and keeps select-all and confirm from picking it.
     */
    private void queryPhoneContacts() {
        Long startTime = System.currentTimeMillis();
        Logger.logDebug("导入联系人, 开始搜索");
        Log.d("TAG", "syncPhoneContact: 77777777777");
        List<FullUserContactBean> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        //1. 取出每一个联系人的id
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        Log.d("TAG", "syncLocalContact: 44444444444");
        if(cursor==null){
            Log.d("TAG", "syncLocalContact: 5555555555");
            return ;
        }
        Log.d("TAG", "syncLocalContact: 3333333333");
        while(cursor.moveToNext()){
            //获取联系人id
            int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //创建FullUserContactBean
            FullUserContactBean contactBean = new FullUserContactBean();
            contactBean.setMobileId(contactId);

            // 已存在于联系人列表中的, mobileId取负值
            for(FullUserContactBean registeredContact : allContacts) {
                // The null check keeps a missing mobileId from being unboxed. Example: device
                // contact 42 already present in allContacts is stored as -42.
                if(registeredContact.getMobileId()!=null && registeredContact.getMobileId() == contactId) {
                    contactBean.setMobileId(-contactId);
                    break;
                }
            }

            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contactBean.getBaseInfo().setName(name);
            contactBean.setContactName(name);
            contactBean.setPinyin(PinyinUtils.toPinyin(name));

            // 电话
            Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " = " + contactId, null, null);
            // Each number becomes its own NameValueBean with only its value set, so a contact with
            // two numbers gets two entries.
            while(phoneCursor.moveToNext()){
                //获取电话号码
                String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                Log.i("TAG","phone="+phone);
                NameValueBean nameValueBean = new NameValueBean();
                nameValueBean.setValue(phone);
                contactBean.getBaseInfo().getMobileNumberList().add(nameValueBean);
            }
            phoneCursor.close();
            // 邮箱
            Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID+ " = " + contactId, null, null);
            while(emailCursor.moveToNext()){
                //获取电子邮箱
                String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                Log.i("TAG","email="+email);
                NameValueBean nameValueBean = new NameValueBean();
                nameValueBean.setValue(email);
                contactBean.getBaseInfo().getEmailList().add(nameValueBean);
            }
            emailCursor.close();
            // The organization row comes from the generic Data table and is matched on both
            // contact id and the organization MIME type. Here the id is passed as a selection
            // argument, unlike the phone and email queries, which concatenate it.
            String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            String[] selectionArgs = {contactId+"", ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
            Cursor orgCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, selectionArgs, null);
            // Only the first organization row is read, and of it only the company is kept; the
            // title is just logged.
            if (orgCursor.moveToFirst()) {

                String company = orgCursor.getString(orgCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                String title = orgCursor.getString(orgCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                Log.d("TAG", "syncPhoneContact: company = " + company + "; title = " + title);
                contactBean.setUserCompanyName(company);
            }
            orgCursor.close();

            list.add(contactBean);
        }
        cursor.close();

        Log.d("TAG", "syncPhoneContact: list.size() = " + list.size());

        Collections.sort(list);

        allContacts = list;
        // 显示的list
        displayContacts = new ArrayList<>(allContacts);

        Logger.logDebug("导入联系人, 结束搜索, 间隔: " + ((System.currentTimeMillis() - startTime) / 1000) + " 秒");

        handler.sendEmptyMessage(291);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the ListView, which shows displayContacts, so it indexes that list
        // even while a search has narrowed it.
        FullUserContactBean contactBean = displayContacts.get(position);

        // 已经注册的联系人不可点击
        if(contactBean.getMobileId()>0) {
            // Only rows with a positive mobileId get here. The toggle changes the shared bean
            // object, so allContacts, which confirm reads, sees the same selection.
            contactBean.setSelected(!contactBean.isSelected());
            contactAdapter.setContacts(displayContacts);

            // selectedCount follows the bean's new state: selecting adds one, deselecting
            // subtracts one.
            if(contactBean.isSelected()) {
                selectedCount++;
            } else {
                selectedCount--;
            }

            // Example: with three rows selected the button reads 确认(3) and is enabled; at zero it
            // goes back to 确认 and is disabled.
            if(selectedCount>0) {
                confirmButton.setText("确认(" + selectedCount + ")");
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setText("确认");
                confirmButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case R.id.ll_select_all:
                // The select-all icon's own selected state acts as the toggle, and the count is
                // rebuilt from zero instead of adjusted.
                selectAllIcon.setSelected(!selectAllIcon.isSelected());

                selectedCount = 0;
                if(selectAllIcon.isSelected()) {
                    // 全选的时候未注册的联系人才被选中
                    for(FullUserContactBean contactBean : allContacts) {
                        // 已经注册的不能被选中
                        if(contactBean.getMobileId()>0) {
                            contactBean.setSelected(true);
                            selectedCount++;
                        }
                    }
                } else {
                    for(FullUserContactBean contactBean : allContacts) {
                        contactBean.setSelected(false);
                    }
                }

                // Selection changes were made on allContacts, but the refresh uses
                // displayContacts. Both lists hold the same bean objects, so a filtered view shows
                // the new marks too.
                contactAdapter.setContacts(displayContacts);

                // 更新确认按钮
                if(selectedCount>0) {
                    confirmButton.setText("确认(" + selectedCount + ")");
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setText("确认");
                    confirmButton.setEnabled(false);
                }

                break;

            case R.id.tv_confirm:
                // The dialog is closed by uploadContacts, either on success or in the error
                // callback's onFinished.
                LoadingDialogUtil.showLoading(context, "");

                List<FullUserContactBean> selectedContactList = new ArrayList<FullUserContactBean>();
                // Scans allContacts rather than displayContacts, so selections hidden by the
                // current search are still uploaded; the positive mobileId check repeats the rule
                // from onItemClick.
                for(FullUserContactBean contactBean : allContacts) {
                    if(contactBean.getMobileId()>0 && contactBean.isSelected()) {
                        selectedContactList.add(contactBean);
                    }
                }

                // The selection is wrapped in an object with a list field rather than sent as a
                // bare array.
                UploadContactList uploadList = new UploadContactList();
                uploadList.setList(selectedContactList);

                uploadContacts(uploadList);

                break;

            default:
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        if (contactAdapter != null) {
            // Only the first character of the touched letter is passed to the adapter's section
            // lookup.
            position = contactAdapter.getPositionForSection(s.charAt(0));
        }

        // 如果这个section下面有联系人, 则直接跳到它
        if (position != -1) {
            contactListView.setSelection(position);
        } else {
            // 如果在列表中找不到这个section字头, 且是A, 则定位到列表顶部
            if (s.contains("A")) {
                contactListView.setSelection(0);
            }
        }
    }

    /**
     * Serializes the wrapper and posts it; on success the activity finishes with RESULT_OK. On
     * failure ErrorHandler takes over: if it refreshes the token, this method is called again with
     * the same uploadList and builds a fresh request, otherwise onFinished just closes the dialog.
     */
    private void uploadContacts(final UploadContactList uploadList) {
        JSONObject jsonObject = JsonUtils.toJsonObject(uploadList, UploadContactList.class);
        Log.d("TAG", "uploadLocalContact: " + jsonObject.toString());
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.saveMobileContactListUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("TAG", "response -> " + jsonObject.toString());
                LoadingDialogUtil.dismissLoading();
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorHandler.handleError(ImportPhoneContactActivity.this, volleyError, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        uploadContacts(uploadList);
                    }

                    @Override
                    public void onFinished() {
                        LoadingDialogUtil.dismissLoading();
                    }
                });
            }
        });

        // Nothing is sent until the request is added to the session queue.
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke starts again from the full list, so deleting characters widens the
        // results again.
        displayContacts = new ArrayList<>(allContacts);

        // 联系人名字和公司名都不包含输入字符时, 从displayList中删除此人
        for (FullUserContactBean userContact: allContacts) {
            // Plain substring test on contact name, or on company name when one is set. An empty
            // query keeps everyone, since contains of an empty sequence is true. Example: typing 张
            // keeps every row whose name or company contains 张.
            if(!userContact.getContactName().contains(s) && !(userContact.getUserCompanyName()!=null && userContact.getUserCompanyName().contains(s))) {
                displayContacts.remove(userContact);
            }
        }

        contactAdapter.setContacts(displayContacts);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Fetches the account's contacts through ApiRequests.getUserContactList. On success a worker
     * thread parses the JSON array, passes it through FullUserContactBean.filterContact, stores
     * the result as allContacts and merges in the phone contacts through loadContacts. On error
     * only the dialog is closed and the list stays empty.
     */
    public void fetchRemoteContacts() {
        ApiRequests.getUserContactList(this, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(final Object response) {
                new Thread() {
                    @Override
                    public void run() {
                        // The response is cast to JSONArray and turned back into a string for
                        // JsonUtils to parse into beans.
                        List<FullUserContactBean> userContactInfoList = JsonUtils.fromJsonArray(((JSONArray) response).toString(), FullUserContactBean[].class);
                        allContacts = FullUserContactBean.filterContact(null, context, userContactInfoList);
                        loadContacts();
                    }
                }.start();
            }

            @Override
            public void onError(VolleyError error) {
                allContacts = new ArrayList<FullUserContactBean>();
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * Holds the selected contacts for the upload request body.
     */
    class UploadContactList implements Serializable {
        List<FullUserContactBean> list = new ArrayList<FullUserContactBean>();

        public List<FullUserContactBean> getList() {
            return list;
        }

        public void setList(List<FullUserContactBean> list) {
            this.list = list;
        }
    }
}
