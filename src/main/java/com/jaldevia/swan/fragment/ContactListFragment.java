/*
 * Shows the signed-in user's contacts in a pull-to-refresh list, with a header of shortcut rows, a
 * footer with the count and a letter side bar for jumping through the list. The presenter loads
 * contacts and replies through showUserContacts. That method's worker thread builds the static
 * shared list and posts message 291 to the main-thread handler, which pushes the list into the
 * adapter and the count. The same thread then rewrites the user's stored rows. Screens started for
 * a result change the shared list in place in onActivityResult, keeping it in compareTo order. A
 * broadcast receiver and showContactData keep the new-friend badge in step with a stored tag
 * number.
 */
package com.jaldevia.swan.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactListAdapter;
import com.jaldevia.swan.activity.OrganizationListActivity;
import com.jaldevia.swan.activity.business.contact.ColleagueListActivity;
import com.jaldevia.swan.activity.business.contact.ImportPhoneContactActivity;
import com.jaldevia.swan.activity.business.contact.NewApplyForFriendActivity;
import com.jaldevia.swan.activity.business.contact.NewFriendListActivity;
import com.jaldevia.swan.activity.business.contact.TagListActivity;
import com.jaldevia.swan.activity.business.contact.UserContactCreateEditActivity;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.activity.business.contact.UserContactFilterActivity;
import com.jaldevia.swan.activity.business.contact.UserContactSearchActivity;
import com.jaldevia.swan.activity.contact.ContactExportActivity;
import com.jaldevia.swan.base.BaseMvpFragment;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.UserContactContract;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.FullUserContactPresenter;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.ContactPopupWindow;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListFragment extends BaseMvpFragment implements
        SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        UserContactContract.View2, SideBar.OnTouchingLetterChangedListener {
    @BindView(R.id.iv_title_left)
    ImageView mIvTitleLeft;
    @BindView(R.id.tv_title_mid)
    TextView mTvTitleMid;
    @BindView(R.id.iv_title_right)
    ImageView mIvTitleRight;
    @BindView(R.id.ll_search_contact)
    LinearLayout mLlSearchContact;
    @BindView(R.id.lv_contact)
    ListView mLvContact;
    @BindView(R.id.swipe_refresh)
    VerticalSwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.tv_contact)
    TextView mTvContact;
    @BindView(R.id.contact_sidebar)
    SideBar contactSideBar;
    /**
     * Set in initData to the most recent instance and cleared in onDestroy if it still points to
     * this fragment.
     */
    public static ContactListFragment instance;
    /**
     * Set to true at the start of a worker thread's locked section in showUserContacts, and back
     * to false once each received contact has been saved.
     */
    private boolean syncing;
    /**
     * Shared by all instances and replaced from background threads in showUserContacts and
     * showUserContactsError; the adapter is only handed the new list on the main thread, through the
     * handler.
     */
    private static List<FullUserContactBean> contacts;
    private ContactListAdapter adapter;
    private TextView contactCountView;
    private LinearLayout headerView;
    private ContactPopupWindow popupMenu;
    private SpUtil unreadManager;
    private ContactMessageReceiver messageReceiver;
    /**
     * Set to true in initData. While it is true, the next onActivityResult call only clears it and
     * returns, so no list change is made for that result. Actions that start a screen from here
     * set it to false.
     */
    private boolean skipActivityResult;
    private BadgeView badgeView;
    private LinearLayout colleagueLayout;
    private LinearLayout newFriendLayout;
    private LinearLayout labelLayout;
    private LinearLayout organizationLayout;
    /**
     * requestContactPermission asks for the read permission before an import and the write
     * permission before an export.
     */
    private String readPermission = Manifest.permission.READ_CONTACTS;
    private String writePermission = Manifest.permission.WRITE_CONTACTS;

    @Override
    protected BasePresenter createPresenter() {
        return createContactPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_list;
    }

    protected FullUserContactPresenter createContactPresenter() {
        return new FullUserContactPresenter(this);
    }

    @Override
    protected void initView() {
        setupViews();
    }

    /**
     * The header takes list position 0, so a ListView position is one ahead of the adapter index;
     * onItemClick, onItemLongClick and the setSelection calls in onActivityResult allow for that.
     */
    private void setupViews() {
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setDistanceToTriggerSync(100);
        mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // The side bar shows the touched letter in mTvContact.
        contactSideBar.setTextView(mTvContact);
        // 设置头部
        headerView = (LinearLayout) View.inflate(getContext(), R.layout.view_contact_list_header, null);
        colleagueLayout = headerView.findViewById(R.id.ll_colleague);
        newFriendLayout = headerView.findViewById(R.id.ll_new_friend);
        labelLayout = headerView.findViewById(R.id.ll_label);
        organizationLayout = headerView.findViewById(R.id.ll_joined_organization);
        contactCountView = (TextView) View.inflate(getContext(), R.layout.item_list_contact_count, null);
        // 添加头部和尾部
        mLvContact.addHeaderView(headerView);
        mLvContact.addFooterView(contactCountView);
    }

    @Override
    protected void initData() {
        // The static field lets code outside the fragment reach the current instance; onDestroy
        // clears it only if it still points here.
        instance = this;
        skipActivityResult = true;
        // A 10dp dot on the new-friend row. Its text stays empty until a count is set from the
        // stored tag.
        badgeView = new BadgeView(activity);
        badgeView.setTargetView(newFriendLayout);
        badgeView.setWidth(DensityUtils.dpToPx(10.0F));
        badgeView.setHeight(DensityUtils.dpToPx(10.0F));
        badgeView.setText("");
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        badgeView.setBadgeMargin(0, 0, 57, 0);
        messageReceiver = new ContactMessageReceiver();
        // Updates the badge when a "contact_tag_update" broadcast arrives; onDestroy unregisters
        // the receiver.
        IntentFilter contactFilter = new IntentFilter("contact_tag_update");
        LocalBroadcastManager.getInstance(activity).registerReceiver(messageReceiver, contactFilter);
        popupMenu = new ContactPopupWindow(activity);
        // The adapter starts on whatever the static list holds now, which can be null, or a list
        // kept from an earlier instance, until the handler supplies a new one.
        adapter = new ContactListAdapter(mLvContact, contacts);
        mLvContact.setAdapter(adapter);
        contactCountView.setText("0位联系人");
        unreadManager = SpUtil.getInstance(activity);
        // The result arrives in showUserContacts, or in showUserContactsError if the load fails.
        loadContacts();
    }

    @Override
    public void onResume() {
        ((FullUserContactPresenter) presenter).syncContacts(activity);
        if (SessionManager.organizationId != 0) {
            colleagueLayout.setVisibility(View.VISIBLE);
        } else {
            colleagueLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void afterInitData() {
        // 给头部添加OnClickListener
        colleagueLayout.setOnClickListener(this);
        newFriendLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        organizationLayout.setOnClickListener(this);
        contactCountView.setOnClickListener(this);
        // 字母索引
        contactSideBar.setOnTouchingLetterChangedListener(this);
        // 列表
        mLvContact.setOnItemClickListener(this);
        mLvContact.setOnItemLongClickListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        //菜单
        popupMenu.setListener(new ContactPopupWindow.OnContactFilterListener() {
            @Override
            public void onItemClick(String itemName) {

                // A label with no matching case falls to default and does nothing. The export case
                // leaves skipActivityResult unchanged.
                switch (itemName) {
                    case "筛选联系人":
                        Intent filterIntent = new Intent(getContext(), UserContactFilterActivity.class);
                        startActivityForResult(filterIntent, 1027);
                        skipActivityResult = false;
                        break;
                    case "新建联系人":
                        Intent createIntent = new Intent(getContext(), UserContactCreateEditActivity.class);
                        startActivityForResult(createIntent, 1026);
                        skipActivityResult = false;
                        break;
                    case "添加好友":
                        Intent intent = new Intent(getContext(), NewApplyForFriendActivity.class);
                        startActivity(intent);
                        skipActivityResult = false;
                        break;
                    case "导入联系人":
                        requestContactPermission(true);
                        skipActivityResult = false;
                        break;
                    case "导出联系人":
                        requestContactPermission(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    @OnClick({R.id.iv_title_left, R.id.iv_title_right, R.id.ll_search_contact})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right:
                popupMenu.showWithDim(v);
                break;
            case R.id.ll_colleague: // 同事
                startActivity(new Intent(getContext(), ColleagueListActivity.class));
                break;
            case R.id.ll_joined_organization:
                startActivity(new Intent(getContext(), OrganizationListActivity.class));
                break;
            case R.id.ll_label:
                startActivity(new Intent(getContext(), TagListActivity.class));
                break;
            case R.id.ll_new_friend: {
                Intent intent = new Intent(getContext(), NewFriendListActivity.class);
                // The flag is cleared after starting, so this result reaches onActivityResult.
                startActivityForResult(intent, 1030);
                skipActivityResult = false;
                break;
            }
            case R.id.ll_search_contact:
                Log.d("TAG", "onClick: ll_search_contact");
                Intent intent = new Intent(getContext(), UserContactSearchActivity.class);
                startActivityForResult(intent, 1034);
                skipActivityResult = false;
                break;
            default:
        }
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        int pos = 0;
        if (adapter != null) {
            pos = adapter.getPositionForSection(letter.charAt(0));
        }
        if (pos != -1) {
            mLvContact.setSelection(pos);
        } else {
            if (letter.contains("A")) {
                mLvContact.setSelection(0);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("TAG", "onTextChanged: " + s);
        List<FullUserContactBean> filterList = new ArrayList<>(contacts);
        for (FullUserContactBean userContact : contacts) {
            if (!userContact.getContactName().contains(s) &&
                    ((userContact.getUserCompanyName() == null) || !userContact.getUserCompanyName().contains(s))) {
                filterList.remove(userContact);
            }
        }
        adapter.setContacts(filterList);
        contactCountView.setText(filterList.size() + "位联系人");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void loadContacts() {
        ((FullUserContactPresenter) presenter).loadContacts(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), UserContactDetailActivity.class);
        intent.putExtra(Consts.listContactIdKey, position - 1);
        intent.putExtra(Consts.userContactKey, adapter.getItem(position - 1));
        startActivityForResult(intent, 1025);
        skipActivityResult = false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view
        if (position == 0) {
            return false;
        }
        // The index is one less than the list position because of the header row.
        final FullUserContactBean contact = adapter.getItem(position - 1);
        // Confirming calls deleteUserContact; the presenter's reply, showUserContact, then removes
        // the contact locally and from the database.
        DialogUtils.showConfirmDialog(activity, "确认删除联系人: " + contact.getContactName(), "取消", "确认", new PromptDialog.PromptListener() {
            @Override
            public void onConfirm() {
                ((FullUserContactPresenter) presenter).deleteUserContact(activity, contact);
            }

            @Override
            public void onCancel() {

            }
        });
        return true;
    }

    @Override
    public void onRefresh() {
        loadContacts();
    }


    @Override
    public void showUserContacts(final List<FullUserContactBean> userContacts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ContactListFragment.class) {
                    syncing = true;
                    contacts = FullUserContactBean.filterContact(null, activity, userContacts);
                    handler.sendEmptyMessage(291);
                    if (syncing) {
                        FullUserContactBean.deleteAll(FullUserContactBean.class, "USER_ID = ?", String.valueOf(SessionManager.userId));
                        for (FullUserContactBean userContact : userContacts) {
                            userContact.save2DB();
                        }
                        syncing = false;
                    }
                }
            }
        }).start();

    }

    @Override
    public void showUserContactsError(String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                contacts = FullUserContactBean.filterContact(null, activity, null);
                handler.sendEmptyMessage(291);
            }
        }).start();
    }

    @Override
    public void showUserContact(FullUserContactBean userContact) {
        userContact.delete();
        contacts.remove(userContact);
        adapter.setContacts(contacts);
        contactCountView.setText(contacts.size() + "位联系人");
    }

    @Override
    public void showContactData(JSONObject data) {
        try {
            int contactNumber = data.getInt("number");

            if (unreadManager.getContactTag() != contactNumber) {
                unreadManager.setContactTag(contactNumber);
                Intent broadcast = new Intent("contact_tag_update");
                activity.sendBroadcast(broadcast);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        badgeView.setBadgeCount(unreadManager.getContactTag());
    }

    @Override
    public void showError(String error) {
        // On an error, the badge keeps the last stored tag.
        badgeView.setBadgeCount(unreadManager.getContactTag());
    }

    @Override
    public void showUserContactError(String error) {
        DialogUtils.showMessageDialog(activity, error, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (skipActivityResult) {
            skipActivityResult = false;
            return;
        }
        if (requestCode == 1026 && resultCode == Activity.RESULT_OK) {
            boolean addToList = true;
            if (data != null && data.getSerializableExtra(Consts.userContactKey) != null) {
                FullUserContactBean newContact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                int position = -1;
                for (int i = 0; i < contacts.size(); i++) {
                    if (newContact.compareTo(contacts.get(i)) < 0) {
                        contacts.add(i, newContact);
                        position = i;
                        addToList = false;
                        break;
                    }
                }
                if (addToList) {
                    contacts.add(newContact);
                    position = contacts.size() - 1;
                }
                adapter.setContacts(contacts);
                contactCountView.setText(contacts.size() + "位联系人");
                mLvContact.setSelection(position + 1);

            }
        } else if (requestCode == 1025 && resultCode == Activity.RESULT_OK) {
            boolean addToList = true;
            if (data != null) {
                FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                if (contact != null) {
                    contacts.remove(data.getIntExtra(Consts.listContactIdKey, -1));
                    for (int i = 0; i < contacts.size(); i++) {
                        if (contact.compareTo(contacts.get(i)) < 0) {
                            contacts.add(i, contact);
                            addToList = false;
                            break;
                        }
                    }
                    if (addToList) {
                        contacts.add(contact);
                    }
                    adapter.setContacts(contacts);
                    contactCountView.setText(contacts.size() + "位联系人");
                } else {
                    contacts.remove(data.getIntExtra(Consts.listContactIdKey, -1));

                    adapter.setContacts(contacts);
                    contactCountView.setText(contacts.size() + "位联系人");
                }
            }
        } else if (requestCode == 1030 && resultCode == Activity.RESULT_OK) {
            boolean addToList = true;
            if (data != null && data.getSerializableExtra(Consts.userContactKey) != null) {
                FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getContactId().equals(contact.getContactId())) {
                        contacts.remove(i);
                        break;
                    }
                }
                int position = -1;
                for (int i = 0; i < contacts.size(); i++) {
                    if (contact.compareTo(contacts.get(i)) < 0) {
                        contacts.add(i, contact);
                        position = i;
                        addToList = false;
                        break;
                    }
                }
                if (addToList) {
                    contacts.add(contact);
                    position = contacts.size() - 1;
                }
                adapter.setContacts(contacts);
                contactCountView.setText(contacts.size() + "位联系人");
                mLvContact.setSelection(position + 1);
            }
        } else if (requestCode == 1034 && resultCode == Activity.RESULT_OK) {
            adapter.setContacts(contacts);
            contactCountView.setText(contacts.size() + "位联系人");
        } else if (requestCode == 1040 && resultCode == Activity.RESULT_OK) {
            loadContacts();
        }
    }

    /**
     * Asks for one permission through RxPermissions. When it is granted, an import starts the
     * import screen with 1040, and an export starts the export screen with 1074 on the UI thread.
     * When it is refused, a dialog offers to open the app's system settings page.
     */
    private void requestContactPermission(final boolean importing) {
        new RxPermissions(activity)
                .request(importing ? readPermission : writePermission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            if (importing) {
                                startActivityForResult(new Intent(activity, ImportPhoneContactActivity.class), 1040);
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 导出联系人
                                        Intent intent = new Intent(activity, ContactExportActivity.class);
                                        startActivityForResult(intent, 1074);
                                    }
                                });
                            }
                        } else {
                            String permission = importing ? "允许读取联系人。" : "允许修改联系人。";
                            DialogUtils.showConfirmDialog(activity, "请在“设置-应用-钻时日历-权限”选项中，" + permission, "取消", "设置", new PromptDialog.PromptListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    startActivity(IntentUtils.getAppDetailSettingIntent(activity));

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Other code can read or replace the shared list. The adapter shows a replacement only on its
     * next refresh from this fragment.
     */
    public static List<FullUserContactBean> getContacts() {
        return contacts;
    }

    public static void setContacts(List<FullUserContactBean> contacts) {
        ContactListFragment.contacts = contacts;
    }

    public class ContactMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the tag stored by showContactData; the broadcast carries no data of its own.
            badgeView.setBadgeCount(unreadManager.getContactTag());
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the fragment. Worker threads use it
     * to hand list updates back to that thread, which also stops the refresh spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                adapter.setContacts(contacts);
                contactCountView.setText(contacts.size() + "位联系人");
                mSwipeLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clears instance only if it is still this fragment, so a newer instance set in initData
        // keeps it.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(messageReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
