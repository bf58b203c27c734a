/*
 * Shows the user's contact list as returned by the server. On creation the list view is bound to
 * an empty adapter, a loading dialog is shown and a GET request is queued. The JSON array reply is
 * parsed and filtered in a background task, which hands the result to the adapter and dismisses
 * the dialog. Request failures go through ErrorHandler, which can queue the request again after a
 * token refresh or end by dismissing the dialog. A separate path reads device contacts whose id is
 * above SessionManager.savedAccountStatus, uploads them, records the last id, and then fetches the
 * server list. The parsed list lives in a static field that other code can read or replace through
 * static accessors.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录列表
 */
public class NewPhoneContactListActivity extends Activity implements View.OnClickListener,
        SideBar.OnTouchingLetterChangedListener {
    private Context context;
    private ImageView leftIcon;
    private TextView contactTip;
    private SideBar sideBar;
    private LinearLayout searchLayout;
    private ListView contactListView;

    private ContactListAdapter adapter;

    /**
     * Static, so the list outlives this instance and is shared with callers of getContactList and
     * setContactList. initData resets it to a new empty list each time the activity is created,
     * and the parse task replaces it with the filtered server result.
     */
    private static List<FullUserContactBean> contactList;
    // 加载提示框
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact_list_new);

        context = this;

        // Views must be looked up before initData, which binds the adapter to contactListView and
        // starts the request. Listeners are attached last.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_title_left);

        contactTip = (TextView) findViewById(R.id.tv_contact);
        sideBar = (SideBar) findViewById(R.id.contact_sidebar);
        // The side bar is given the tip TextView so it can show the touched letter there.
        sideBar.setTextView(contactTip);

        searchLayout = (LinearLayout) findViewById(R.id.ll_search_contact);
        contactListView = (ListView) findViewById(R.id.lv_contact);
    }

    private void initData() {
        contactList = new ArrayList<FullUserContactBean>();
        // The adapter starts over this empty list. The parse task later assigns a new list to
        // contactList and passes it in with setContacts rather than filling this one.
        adapter = new ContactListAdapter(contactListView, contactList, true);
        contactListView.setAdapter(adapter);

        // 创建加载提示框
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "请稍等...");
        // 显示加载提示框
        loadingDialog.show();


        // The dialog shown above is dismissed either by the parse task's onProgressUpdate on
        // success or by ErrorHandler's onFinished on failure.
        fetchServerContacts();
    }

    private void initListeners() {
        /** 侧边栏点击监听 */
        sideBar.setOnTouchingLetterChangedListener(this);

        /** 左上角点击监听 */
        leftIcon.setOnClickListener(this);

        /** 搜索框点击监听 */
        searchLayout.setOnClickListener(this);
    }

    /**
     * GET of the user's contacts; the JSON array is parsed off the UI thread by
     * ParseContactsTask.
     */
    private void fetchServerContacts() {
        SessionManager.addToRequestQueue(new JsonArrayRequest(Request.Method.GET, ApiUrls.userContactMobileUrl
                , new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "onResponse: " + response.length() + response.toString());
                // Parsing and filtering run in an AsyncTask, so the UI thread only receives the
                // finished list.
                new ParseContactsTask().execute(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(NewPhoneContactListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After ErrorHandler refreshes the token, the same GET is queued again as
                        // a new request.
                        fetchServerContacts();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                });
            }
        })
        {
            // Headers are built when Volley asks for them, so a request queued after a token
            // refresh carries the csrfToken value current at that time.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");

                return headers;
            }
        });
    }

    /**
     * 解析联系人的线程
     */
    class ParseContactsTask extends AsyncTask<JSONArray, Void, Void> {

        @Override
        protected Void doInBackground(JSONArray... params) {
            return parseContacts(params);
        }

        /**
         * params[0] is the server's reply. With no argument, serverContacts stays null and is
         * still passed to filterContact.
         */
        protected Void parseContacts(JSONArray... params) {
            List<FullUserContactBean> serverContacts = null;
            if (params.length > 0) {
                serverContacts = JsonUtils.fromJsonArray(
                        params[0].toString(),
                        FullUserContactBean[].class);
            }

            // Runs on the background thread and assigns the static field before publishProgress,
            // so onProgressUpdate on the UI thread reads the new list.
            contactList = FullUserContactBean.filterContact(null, context,
                    serverContacts);

            // The result is delivered through onProgressUpdate rather than onPostExecute, which
            // only calls super. Both run on the UI thread.
            publishProgress();

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            adapter.setContacts(contactList);

            loadingDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Collects device contacts added since the last sync, comparing each contact _ID with
     * SessionManager.savedAccountStatus as the highest id already uploaded. The last cursor row's
     * id becomes lastId. For example, with a stored value of 40 and rows with ids 38, 41, 45, only
     * 41 and 45 are collected and 45 is passed on. If the cursor is null or empty, or nothing is
     * newer, it skips the upload and just fetches the server list.
     */
    private void syncLocalContacts() {
        Log.d("TAG", "syncPhoneContact: 77777777777");

        List<FullUserContactBean> localContacts = new ArrayList<FullUserContactBean>();
        Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                null);
        Log.d("TAG", "syncLocalContact: 44444444444");
        if (cur == null) {
            fetchServerContacts();
            Log.d("TAG", "syncLocalContact: 5555555555");
            return;
        }
        // moveToLast returns false for an empty result. The cursor is closed before returning.
        if (!cur.moveToLast()) {
            fetchServerContacts();
            Log.d("TAG", "syncLocalContact: 66666666666");
            cur.close();
            return;
        }
        Log.d("TAG", "syncLocalContact: 3333333333");
        int lastId = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts._ID));

        // The last row's id is a quick check: if it is not above the stored value, the full scan
        // is skipped.
        if (lastId <= SessionManager.savedAccountStatus) {
            cur.close();
            fetchServerContacts();
            Log.d("TAG", "syncLocalContact: 88888888888888");
            return;
        }

        cur.moveToFirst();

        do {
            int id = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts._ID));
            // continue in a do-while jumps to the loop condition, so cur.moveToNext still advances
            // past the skipped row.
            if (id <= SessionManager.savedAccountStatus) {
                continue;
            }

            FullUserContactBean fullUser = new FullUserContactBean();

            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            fullUser.getBaseInfo().setName(name);

            // 读取通讯录的电话号码
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
            while (phones.moveToNext()) {
                String phoneNumber = phones.getString(
                        phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                Log.i("TAG", "phone=" + phoneNumber);
                NameValueBean nameValue = new NameValueBean();
                nameValue.setValue(phoneNumber);
                fullUser.getBaseInfo().getMobileNumberList().add(nameValue);
            }
            phones.close();

            Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID
                            + " = " + id, null, null);
            while (emails.moveToNext()) {
                String emailAddress = emails.getString(
                        emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                Log.i("TAG", "email=" + emailAddress);
                NameValueBean nameValue = new NameValueBean();
                nameValue.setValue(emailAddress);
                fullUser.getBaseInfo().getEmailList().add(nameValue);
            }
            emails.close();

            localContacts.add(fullUser);
        } while (cur.moveToNext());
        cur.close();

        // If every row was skipped, nothing is uploaded and the stored id is left unchanged.
        if (localContacts.size() > 0) {
            UploadContactList uploadContactList = new UploadContactList();
            uploadContactList.setList(localContacts);
            uploadContacts(uploadContactList, lastId);
        } else {
            fetchServerContacts();
            Log.d("TAG", "syncLocalContact: 999999999999");
        }
    }

    /**
     * 上传联系人列表
     * @param uploadContactList
     * @param lastId
     */
    private void uploadContacts(final UploadContactList uploadContactList, final int lastId) {
        // lastId is saved only in the success listener. A failed upload therefore leaves the
        // stored id as it was, and the same contacts are collected again on the next sync.
        JSONObject params = JsonUtils.toJsonObject(uploadContactList, UploadContactList.class);
        Log.d("TAG", "uploadLocalContact: " + params.toString());
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST,
                ApiUrls.saveMobileContactListUrl, params
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());

                // 保存当前的最后一个通信录联系人的id
                SharedPreferences preferences = getSharedPreferences("cookies",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // lastId is persisted in the "cookies" preferences under Consts.lastContactIdKey
                // and mirrored in SessionManager.savedAccountStatus, which is what
                // syncLocalContacts compares against.
                editor.putInt(Consts.lastContactIdKey, lastId);
                editor.commit();
                SessionManager.savedAccountStatus = lastId;

                // 本地联系人同步到服务器之后, 获取联系人列表
                fetchServerContacts();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(NewPhoneContactListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh, the same list and lastId are posted again.
                        uploadContacts(uploadContactList, lastId);
                    }

                    @Override
                    public void onFinished() {
                        // When error handling ends, the server list is still fetched, so the
                        // screen is filled even if the upload failed.
                        fetchServerContacts();
                    }
                });
            }
        }));
    }

    /**
     * Scrolls the list to the adapter's position for the touched letter's first character.
     * position starts at 0, so without an adapter the list goes to the top. A result of -1 means
     * no contact has that letter, and only "A" then falls back to the top; any other letter leaves
     * the list where it is.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        if (adapter != null) {
            position = adapter.getPositionForSection(s.charAt(0));
        }
        if (position != -1) {
            contactListView.setSelection(position);
        } else if (s.contains("A")) {
            contactListView.setSelection(0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                // Closing from the title icon reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ll_search_contact:
                Intent intent = new Intent(context, UserContactSearchActivity.class);
                intent.putExtra("isClick", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 通讯录需要保存的数据, 用于上传至服务器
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

    /**
     * Returns whatever was stored last: the parse task's result, a setContactList value, the empty
     * list from initData, or null before any instance was created.
     */
    public static List<FullUserContactBean> getContactList() {
        return contactList;
    }

    public static void setContactList(List<FullUserContactBean> contacts) {
        contactList = contacts;
    }
}
