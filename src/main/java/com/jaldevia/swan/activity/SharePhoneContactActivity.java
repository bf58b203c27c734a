/*
 * Lets the user pick contacts from the device address book and share them with a friend. A
 * background thread reads phone, email and organization rows, merges them into one UserContact per
 * contact id, sorts the list and hands it to the adapter on the UI thread. Tapping rows toggles
 * selection, and a side bar jumps to a letter section. The friend comes back from
 * SelectFriendActivity. Confirming the dialog sends one share request, and when the dialog reports
 * true it also sends a second request. The flags shareInProgressDone and shareFailed let the two
 * callbacks agree on which of them dismisses the loading dialog and whether the screen closes.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.DataListAdapter;
import com.jaldevia.swan.adapter.SharePhoneContactAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.ContactShareRecordBean;
import com.jaldevia.swan.json.UserContact;
import com.jaldevia.swan.json.UserContactIdName;
import com.jaldevia.swan.json.contact.NameValueBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.ShareConfirmDialog;
import com.jaldevia.swan.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharePhoneContactActivity extends Activity implements View.OnClickListener {

    private Activity activity;

    private ImageView backButton;
    private TextView shareButton;

    private LinearLayout friendLayout;
    private TextView friendText;

    private TextView countText;

    private ListView contactListView;
    private SideBar letterSideBar;

    private TextView firstCharText;

    /**
     * Filled by loadPhoneContacts on the worker thread and given to the adapter only after that
     * thread has finished building and sorting it.
     */
    private List<UserContact> contactList;
    private SharePhoneContactAdapter contactAdapter;

    /**
     * Stays null until a friend is returned for request 1132, and sharing is refused while it is
     * null.
     */
    private UserContactIdName selectedFriend;

    /**
     * Counts the selected rows. It is kept in step by the item click handler rather than recounted
     * from the adapter, so any other change to isSelected would leave it stale.
     */
    private int selectedCount;

    // set once the first of the two share requests has finished
    private boolean shareInProgressDone;

    // set when the contact-share request of the current share has failed
    private boolean shareFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_phone_contact);
        activity = this;

        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        shareButton = (TextView) findViewById(R.id.tv_share);

        friendLayout = (LinearLayout) findViewById(R.id.ll_friend);
        friendText = (TextView) findViewById(R.id.tv_friend);
        countText = (TextView) findViewById(R.id.tv_count);

        contactListView = (ListView) findViewById(R.id.lv_contact);
        firstCharText = (TextView) findViewById(R.id.tv_first_char);
        letterSideBar = (SideBar) findViewById(R.id.sb_letter);
    }

    private void initData() {
        contactList = new ArrayList<>();
        contactAdapter = new SharePhoneContactAdapter(activity);
        contactListView.setAdapter(contactAdapter);

        // The loading dialog shown here is dismissed at the end of loadPhoneContacts. The contact
        // queries run on a plain thread so the UI thread stays free while they run.
        LoadingDialogUtil.showLoading(activity, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPhoneContacts();
            }
        }).start();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        friendLayout.setOnClickListener(this);

        contactAdapter.setItemClickListener(new DataListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tap flips the row's selection and moves the counter the same way. For
                // example, selecting two rows and then tapping one of them again shows 共1人.
                UserContact item = contactAdapter.getItem(position);
                if (item.isSelected()) {
                    item.setSelected(false);
                    --selectedCount;
                } else {
                    item.setSelected(true);
                    ++selectedCount;
                }
                contactAdapter.notifyDataSetChanged();
                countText.setText("共" + selectedCount + "人");
            }
        });
        letterSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A position of -1 means no contact starts with that letter, so the list stays
                // where it is. The exception is a letter containing "A", which scrolls to the top.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListView.setSelection(position);
                } else {
                    if (s.contains("A")) {
                        contactListView.setSelection(0);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_friend:
                Intent friendIntent = new Intent(activity, SelectFriendActivity.class);
                // 1132 must match the case in onActivityResult that reads the chosen friend.
                startActivityForResult(friendIntent, 1132);
                break;
            case R.id.tv_share:
                if (selectedFriend == null) {
                    Toast.makeText(activity, "请选择分享的好友", Toast.LENGTH_SHORT).show();
                    break;
                }
                // selectedCount stands in for scanning the adapter, so a share with nothing ticked
                // is rejected here before the dialog opens.
                if (selectedCount == 0) {
                    Toast.makeText(activity, "请添加分享人员", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The boolean passed to onConfirm decides whether the second request is sent.
                ShareConfirmDialog dialog = new ShareConfirmDialog(activity, selectedFriend.getName(), true);
                dialog.setConfirmListener(new ShareConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean b) {
                        // Only rows whose isSelected flag is set are collected. The same objects
                        // are sent as they are, with their merged number, email and company data.
                        List<UserContact> selectedList = new ArrayList<>();
                        for (UserContact item : contactAdapter.getData()) {
                            if (!item.isSelected()) {
                                continue;
                            }
                            List<NameValueBean> fixedNumberList = item.getBaseInfo().getFixedNumberList();
                            List<NameValueBean> mobileNumberList = item.getBaseInfo().getMobileNumberList();

                            selectedList.add(item);
                        }

                        // Phone contacts go in userContactList as whole objects, and
                        // shareContactIdList is sent as an empty list.
                        Map<String, Object> map = new HashMap<>();
                        map.put("shareContactIdList", new ArrayList<Integer>());
                        map.put("userContactList", selectedList);
                        map.put("shareToUserId", selectedFriend.getFriendId());
                        map.put("userId", SessionManager.userId);

                        // Cleared for each share, so a failure from an earlier attempt cannot stop
                        // this attempt from showing success and closing.
                        shareFailed = false;
                        shareContacts(map);

                        // With two requests, the flag starts false and the first callback to
                        // return only sets it. When only one request is sent, the flag is set true
                        // at once, so that request's callback acts as the last to finish and
                        // closes the screen.
                        if (b) {
                            shareInProgressDone = false;
                            Map<String, Object> params = new HashMap<>();
                            params.put("list", selectedList);
                            shareContactsToFriend(params);
                        } else {
                            shareInProgressDone = true;
                        }
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the worker thread started in initData. It makes three passes over the contacts
     * provider: phone rows, email rows, then organization rows from the Data table. Each pass
     * matches rows to entries by contact id with a linear scan of contactList, so the cost grows
     * with rows times contacts.
     */
    private void loadPhoneContacts() {
        // The list is cleared so that a repeated load cannot add the same entries twice.
        contactList.clear();

        ContentResolver cr = getContentResolver();
        Cursor cursor = null;
        // 查询手机本地的联系人信息
        String[] phoneCursorColumns = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE
        };
        // With no selection, every phone number row is returned. A contact with three numbers
        // yields three rows, and the loop below folds them into one entry.
        cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneCursorColumns, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column indices follow the order of phoneCursorColumns: id, display name,
                // number, type.
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                int type = cursor.getInt(3);

                boolean shouldAdd = true;
                for (UserContact item : contactList) {
                    // Entries are matched on the provider's contact id, not on the name, so two
                    // contacts with the same name stay separate.
                    if (!item.getMobileId().equals(id)) {
                        continue;
                    }

                    shouldAdd = false;
                    // TYPE_MOBILE and TYPE_WORK_MOBILE go to the mobile list labelled 手机. Every
                    // other type, such as home or work, goes to the fixed list labelled 座机.
                    if (type == Phone.TYPE_MOBILE || type == Phone.TYPE_WORK_MOBILE) {
                        boolean numberExists = false;
                        for (NameValueBean nv : item.getBaseInfo().getMobileNumberList()) {
                            // Numbers are compared as exact strings, so a repeated identical
                            // number is stored once. The same number written with different
                            // spacing is kept twice.
                            if (nv.getValue().equals(number)) {
                                numberExists = true;
                                break;
                            }
                        }
                        if (!numberExists) {
                            NameValueBean nv = new NameValueBean();
                            nv.setName("手机");
                            nv.setValue(number);
                            item.getBaseInfo().getMobileNumberList().add(nv);
                        }
                    } else {
                        boolean numberExists = false;
                        for (NameValueBean nv : item.getBaseInfo().getFixedNumberList()) {
                            if (nv.getValue().equals(number)) {
                                numberExists = true;
                                break;
                            }
                        }
                        if (!numberExists) {
                            NameValueBean nv = new NameValueBean();
                            nv.setName("座机");
                            nv.setValue(number);
                            item.getBaseInfo().getFixedNumberList().add(nv);
                        }
                    }
                    // Ids are unique within contactList, so the scan stops at the first match.
                    break;
                }

                // A contact seen for the first time gets its name, a pinyin form used by the sort
                // and side bar sections, and one number in the list that matches its type.
                if (shouldAdd) {
                    UserContact contact = new UserContact();
                    contact.setMobileId(id);
                    contact.getBaseInfo().setName(name);
                    contact.setPinyin(PinyinUtils.toPinyin(name));
                    NameValueBean nv = new NameValueBean();
                    nv.setValue(number);
                    if (type == Phone.TYPE_MOBILE || type == Phone.TYPE_WORK_MOBILE) {
                        nv.setName("手机");
                        contact.getBaseInfo().getMobileNumberList().add(nv);
                    } else {
                        nv.setName("座机");
                        contact.getBaseInfo().getFixedNumberList().add(nv);
                    }
                    contactList.add(contact);
                }
            }
            cursor.close();
        }

        String[] emailCursorColumns = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS
        };
        // The email pass works like the phone pass. A contact that has only email addresses
        // becomes a new entry with no numbers.
        cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emailCursorColumns, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String email = cursor.getString(2);
                boolean shouldAdd = true;
                for (UserContact item : contactList) {
                    if (!item.getMobileId().equals(id)) {
                        continue;
                    }

                    boolean emailExists = false;
                    for (NameValueBean nv : item.getBaseInfo().getEmailList()) {
                        // Addresses are compared as exact strings, so each distinct address is
                        // stored once per contact.
                        if (nv.getValue().equals(email)) {
                            emailExists = true;
                            break;
                        }
                    }
                    if (!emailExists) {
                        NameValueBean nv = new NameValueBean();
                        nv.setName("邮箱");
                        nv.setValue(email);
                        item.getBaseInfo().getEmailList().add(nv);
                    }
                    shouldAdd = false;
                    break;
                }

                if (shouldAdd) {
                    UserContact contact = new UserContact();
                    contact.setMobileId(id);
                    contact.getBaseInfo().setName(name);
                    contact.setPinyin(PinyinUtils.toPinyin(name));
                    NameValueBean nv = new NameValueBean();
                    nv.setName("邮箱");
                    nv.setValue(email);
                    contact.getBaseInfo().getEmailList().add(nv);

                    contactList.add(contact);
                }
            }
            cursor.close();
        }

        String[] additionalCursorColumns = new String[]{
                ContactsContract.CommonDataKinds.Organization.CONTACT_ID, ContactsContract.CommonDataKinds.Organization.DISPLAY_NAME, ContactsContract.CommonDataKinds.Organization.COMPANY
        };
        String[] mimeTypeSelectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
        };
        // The Data table holds every kind of detail row, so the MIMETYPE selection limits this
        // pass to organization rows.
        cursor = cr.query(ContactsContract.Data.CONTENT_URI, additionalCursorColumns, ContactsContract.Data.MIMETYPE + " = ?", mimeTypeSelectionArgs, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String company = cursor.getString(2);
                boolean shouldAdd = true;
                for (UserContact item : contactList) {
                    if (!item.getMobileId().equals(id)) {
                        continue;
                    }

                    shouldAdd = false;

                    // Each organization row overwrites the company, so for a contact with several
                    // organization rows the last row read wins.
                    item.setUserCompanyName(company);
                    break;
                }

                // A contact that has only an organization row is still listed, with a name and
                // company but no numbers or emails.
                if (shouldAdd) {
                    UserContact contact = new UserContact();
                    contact.setMobileId(id);
                    contact.getBaseInfo().setName(name);
                    contact.setPinyin(PinyinUtils.toPinyin(name));
                    contact.setUserCompanyName(company);

                    contactList.add(contact);
                }
            }
            cursor.close();
        }

        // The sort runs on the worker thread before the list is handed over, using UserContact's
        // natural ordering.
        Collections.sort(contactList);
        // The adapter and the loading dialog belong to the UI thread, so the finished list is
        // posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contactAdapter.setData(contactList);
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: requestCode = " + requestCode + "; resultCode = " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. If the picker is cancelled, the previously chosen friend
        // stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1132:
                    // The picker must put a UserContactIdName under the "friend" extra. This line
                    // dereferences it right away.
                    selectedFriend = (UserContactIdName) data.getSerializableExtra("friend");
                    friendText.setText(selectedFriend.getName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The parsed records are discarded; only arrival of the response matters. An error still
     * counts as a finished request, so a failure in one call does not strand the dialog; a failed
     * contact share is reported with a toast and keeps the screen open.
     */
    private void shareContacts(Map map) {
        // The one loading dialog shown here also covers shareContactsToFriend, which shows none of
        // its own.
        LoadingDialogUtil.showLoading(activity, null);
        ApiRequests.shareContacts(activity, map, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object res) {
                String array = ((JSONArray) res).toString();
                JsonUtils.fromJsonArray(array, ContactShareRecordBean[].class);
                //隐藏Loading
                if (shareInProgressDone) {
                    // When execution reaches here, the other request has already answered, or none
                    // was sent. This callback therefore dismisses the dialog and closes the
                    // screen. Otherwise it only marks itself done and leaves both steps to the
                    // other callback.
                    LoadingDialogUtil.dismissLoading();
                    Toast.makeText(activity, "人脉分享成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    shareInProgressDone = true;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The friend-share success handler reads this flag, so a failure here keeps the
                // screen open even if that request succeeds.
                shareFailed = true;
                Toast.makeText(activity, "人脉分享失败", Toast.LENGTH_SHORT).show();
                if (shareInProgressDone) {
                    // Because this request failed, the dialog is dismissed without finishing, so
                    // the user stays on the screen with the selection intact.
                    LoadingDialogUtil.dismissLoading();
                } else {
                    shareInProgressDone = true;
                }
            }
        });
    }

    private void shareContactsToFriend(Map map) {
        // Only the selected contacts are sent, under "list". The response carries failList and
        // successList arrays.
        ApiRequests.submitCommentMap(activity, map, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject resObj = (JSONObject) response;
                List<String> failList = JsonUtils.fromJsonArray(resObj.optJSONArray("failList").toString(), String[].class);
                List<String> successList = JsonUtils.fromJsonArray(resObj.optJSONArray("successList").toString(), String[].class);
                // 刷新联系人列表
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("contact_list_update"));

                //隐藏Loading
                if (shareInProgressDone) {
                    // The contact share has already answered. For example, if it failed first,
                    // shareFailed is true, so the dialog is dismissed here but the activity stays
                    // open.
                    LoadingDialogUtil.dismissLoading();
                    if (!shareFailed) {
                        Toast.makeText(activity, "人脉分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // The contact share is still pending, so its callback will dismiss the dialog
                    // and decide whether to close.
                    shareInProgressDone = true;
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failure here still counts as finished so the other callback can dismiss the
                // dialog. No message is shown, and shareFailed is not set.
                if (shareInProgressDone) {
                    LoadingDialogUtil.dismissLoading();
                } else {
                    shareInProgressDone = true;
                }
            }
        });
    }
}
