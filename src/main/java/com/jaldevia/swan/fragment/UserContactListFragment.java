/*
 * Shows the user's contacts in a pull-to-refresh list, with a header row of shortcuts (new
 * friends, tags, joined organizations), a footer with the contact count, and a letter side bar for
 * jumping to sections. Contacts come from a Volley GET request. The JSON is parsed on a worker
 * thread and posted through the main handler, which swaps the adapter data, updates the count,
 * stops the spinner and closes the loading dialog. The worker also rewrites the user's stored rows
 * under a lock. Each resume fetches the new-friend count for a badge, and results from the detail
 * and new-friend screens put a contact back at its sorted place.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactListAdapter;
import com.jaldevia.swan.activity.OrganizationListActivity;
import com.jaldevia.swan.activity.business.contact.NewFriendListActivity;
import com.jaldevia.swan.activity.business.contact.TagListActivity;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LogUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.JsonArrayRequest;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserContactListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener
        , AdapterView.OnItemClickListener
        , AdapterView.OnItemLongClickListener
        , SideBar.OnTouchingLetterChangedListener {

    /**
     * Message code for the handler; obj may carry a new list, and when it is null the current
     * contactList is shown again.
     */
    private static final int CHANGE_CONTACT_LIST = 291;
    /**
     * Request code for the contact detail screen; its result carries the adapter index sent out in
     * Consts.POSITION.
     */
    private static final int REQUEST_CODE_USER_CONTACT = 1025;
    /**
     * Request code for the new-friend screen; its result carries an accepted contact to insert.
     */
    private static final int REQUEST_CODE_CONTACT_LIST = 1030;

    private Context context;

    /**
     * Set true only while the worker thread deletes and re-saves stored contacts inside the
     * synchronized block.
     */
    private boolean isSyncing;//是否在同步通讯录
    private boolean skipNextResult;//是否跳过下一次返回结果
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * messages from the parsing thread run on that thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_CONTACT_LIST:
                    // obj is null when initListViews re-shows an existing list, so that list is
                    // kept.
                    if (msg.obj != null) {
                        contactList = (List<FullUserContactBean>) msg.obj;
                    }
                    // contactList must be non-null here, because size() is called on it next.
                    contactAdapter.setContacts(contactList);
                    countView.setText(contactList.size() + "位联系人");
                    refreshLayout.setRefreshing(false);
                    // The dialog exists only if a first load ran with no list; when a list was
                    // supplied beforehand it stays null.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private VerticalSwipeRefreshLayout refreshLayout;
    private TextView sectionHintView;//字母提示
    private SideBar sideBar;
    private LinearLayout newFriendLayout, labelLayout, organizationLayout;
    private ListView listView;
    private TextView countView;//总数
    private ContactMessageReceiver contactReceiver;
    private ContactListAdapter contactAdapter;
    private List<FullUserContactBean> contactList;
    private Dialog loadingDialog;
    private BadgeView badgeView;
    private SpUtil userPrefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG", "onCreateView: UserContactListFragment");
        // Cached for the broadcast manager calls, including unregistering in onDestroy after the
        // view is gone.
        context = getContext();
        // The first onActivityResult after the view is created is dropped; an item click or
        // opening the new-friend screen clears this flag before the next result arrives.
        skipNextResult = true;
        // With a null parent, the root's layout_* attributes in the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_user_contact_list, null);
        // Order matters: initListViews uses the views found by bindViews, and bindListeners needs
        // the header rows that initListViews inflates.
        bindViews(view);
        initListViews();
        bindListeners();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("TAG", "onViewCreated: UserContactListFragment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("TAG", "onActivityCreated: UserContactListFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge also reflects friend requests handled in other
        // screens.
        loadNewFriendCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initListViews, which runs on every onCreateView and first
        // unregisters the one before; the last is unregistered here.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(contactReceiver);
    }

    private void bindViews(View view) {
        refreshLayout = ((VerticalSwipeRefreshLayout) view.findViewById(R.id.srl_contact));
        listView = ((ListView) view.findViewById(R.id.lv_contact));
        sectionHintView = (TextView) view.findViewById(R.id.tv_contact);
        sideBar = (SideBar) view.findViewById(R.id.sb_contact);
    }

    private void initListViews() {
        //刷新
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);// 设定下拉圆圈的大小
        //字母提示
        sideBar.setTextView(sectionHintView);
        //列表布局
        LinearLayout header = (LinearLayout) View.inflate(getContext(), R.layout.view_contact_list_header, null);
        // The colleague row of the shared header layout is hidden in this list.
        header.findViewById(R.id.ll_colleague).setVisibility(View.GONE);
        newFriendLayout = (LinearLayout) header.findViewById(R.id.ll_new_friend);
        labelLayout = (LinearLayout) header.findViewById(R.id.ll_label);
        organizationLayout = (LinearLayout) header.findViewById(R.id.ll_joined_organization);
        // List positions are laid out as header first, then contacts, then this footer; with 3
        // contacts the header is 0, the contacts are 1 to 3 and the footer is 4.
        countView = (TextView) View.inflate(getContext(), R.layout.item_list_contact_count, null);
        // The header and footer are added before the adapter is set below, which older ListView
        // versions require.
        listView.addHeaderView(header);
        listView.addFooterView(countView);

        //更新
        badgeView = new BadgeView(context);
        badgeView.setTargetView(newFriendLayout);
        badgeView.setWidth(DensityUtils.dp2px(10.0F));
        badgeView.setHeight(DensityUtils.dp2px(10.0F));
        badgeView.setText("");
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER);
        badgeView.setBadgeMargin(0, 0, 57, 0);

        if (contactReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(contactReceiver);
        }
        contactReceiver = new ContactMessageReceiver();
        // Same action string that loadNewFriendCount broadcasts when the stored count changes.
        IntentFilter intentFilter = new IntentFilter("contact_tag_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(contactReceiver, intentFilter);
        userPrefs = SpUtil.getInstance(context);

        //列表
        contactAdapter = new ContactListAdapter(listView, contactList);
        listView.setAdapter(contactAdapter);
        countView.setText("0位联系人");
        // A list already held, from an earlier load or from setContactList, is shown again without
        // a network call; otherwise a loading dialog covers the first fetch.
        if (contactList != null) {
            handler.sendEmptyMessage(CHANGE_CONTACT_LIST);
        } else {
            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
            loadingDialog.show();
            loadContacts();
        }
    }

    private void bindListeners() {
        newFriendLayout.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        organizationLayout.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    public void loadContacts() {
        // Volley delivers the response on the main thread, so parsing and database writes move to
        // a new thread to keep the UI responsive.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.USER_CONTACTS_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        LogUtils.debug("queryAllContact response: " + response);
                        new Thread() {
                            @Override
                            public void run() {
                                List<FullUserContactBean> list = JsonUtils.fromJsonArray(response.toString(), FullUserContactBean[].class);
                                // The filtered list is handed to the main thread with the
                                // message, and the local copy is rewritten under a lock.
                                // The result of filterContact becomes the displayed list, while
                                // the unfiltered parsed list is what gets stored below.
                                List<FullUserContactBean> filtered = FullUserContactBean.filterContact(null, context, list);
                                // Posted before the database work starts, so the list appears
                                // without waiting for the writes.
                                handler.obtainMessage(CHANGE_CONTACT_LIST, filtered).sendToTarget();
                                // Locking on the fragment keeps two overlapping loads, such as a
                                // pull-to-refresh during the first load, from interleaving their
                                // delete and save steps.
                                synchronized (UserContactListFragment.this) {
                                    isSyncing = true;
                                    // Only the current user's rows are removed, and this happens
                                    // before any save; saving first would leave old and new rows
                                    // side by side.
                                    FullUserContactBean.deleteAll(FullUserContactBean.class, "USER_ID = ?"
                                            , String.valueOf(SessionManager.userId));
                                    for (FullUserContactBean bean : list) {
                                        bean.save2DB();
                                    }
                                    isSyncing = false;
                                }
                            }
                        }.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // onTokenRefreshed repeats the whole request; onFinished stops the refresh
                        // spinner and closes the loading dialog.
                        ErrorHandler.handleError(UserContactListFragment.this.getActivity(), error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadContacts();
                            }

                            @Override
                            public void onFinished() {
                                refreshLayout.setRefreshing(false);
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
        SessionManager.addToRequestQueue(request);
    }

    private void loadNewFriendCount() {
        ApiRequest request = new ApiRequest(Request.Method.GET, ApiUrls.ADD_FRIEND_COUNT_URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                try {
                    // The stored count is updated and broadcast only when the server value
                    // differs; the receiver then refreshes the badge.
                    int number = response.getInt("number");
                    if (userPrefs.getContactTag() != number) {
                        userPrefs.setContactTag(number);
                        Intent intent = new Intent("contact_tag_update");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when parsing fails, so the badge falls back to the stored count; for
                // example, stored 2 and server 5 become stored 5, a broadcast, and a badge of 5.
                badgeView.setBadgeCount(userPrefs.getContactTag());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(UserContactListFragment.this.getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadNewFriendCount();
                    }

                    @Override
                    public void onFinished() {
                        // On failure the badge shows the last stored count.
                        badgeView.setBadgeCount(userPrefs.getContactTag());
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * 删除某一联系人
     */
    public void deleteContact(final FullUserContactBean contact) {
        // With no contact or no id there is nothing to address on the server, so no request is
        // sent.
        if (contact == null || contact.getContactId() == null) {
            return;
        }
        long contactId = contact.getContactId();
        // The contact id is formatted into the URL template from ApiUrls.
        String url = String.format(ApiUrls.USER_CONTACT_URL, contactId);
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // Local state changes only after the server confirms: the stored row, the list
                // entry matched by equality, then the adapter and count.
                contact.delete();
                contactList.remove(contact);
                contactAdapter.setContacts(contactList);
                countView.setText(contactList.size() + "位联系人");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(UserContactListFragment.this.getActivity(), error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        deleteContact(contact);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_new_friend:
                // Clearing the flag after launching lets onActivityResult handle this screen's
                // result.
                startActivityForResult(new Intent(context, NewFriendListActivity.class)
                        , REQUEST_CODE_CONTACT_LIST);
                skipNextResult = false;
                break;
            case R.id.ll_label:
                startActivity(new Intent(context, TagListActivity.class));
                break;
            case R.id.ll_joined_organization:
                startActivity(new Intent(context, OrganizationListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = 0;
        if (contactAdapter != null) {
            // The first character of the touched letter is used; -1 means no contact falls in that
            // section.
            position = contactAdapter.getPositionForSection(s.charAt(0));
        }
        // A letter with no contacts leaves the list where it is, except "A", which scrolls to the
        // top and shows the header.
        if (position != -1) {
            listView.setSelection(position);
        } else if (s.contains("A")) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the count footer follows the last contact
        if (position > contactAdapter.getCount()) {
            return;
        }
        Intent intent = new Intent(getContext(), UserContactDetailActivity.class);
        // Subtracting one skips the header, so position 1 becomes adapter index 0; the detail
        // screen returns this index, which onActivityResult removes.
        intent.putExtra(Consts.POSITION, position - 1);
        intent.putExtra(Consts.BEAN, contactAdapter.getItem(position - 1));
        startActivityForResult(intent, REQUEST_CODE_USER_CONTACT);
        skipNextResult = false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Position minus 1 skips the header; a long press on the header or the count footer is
        // not handled.
        if (position < 1 || position > contactAdapter.getCount()) {
            return false;
        }
        // Same header offset as in onItemClick, so position 1 is index 0.
        final FullUserContactBean contact = contactAdapter.getItem(position - 1);
        // Nothing is deleted until the user confirms the prompt.
        DialogUtils.showPrompt(context, "确认删除联系人: " + contact.getContactName(), new PromptDialog.PromptListener() {
            @Override
            public void onConfirm() {
                deleteContact(contact);
            }

            @Override
            public void onCancel() {

            }
        });
        return true;
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads without a loading dialog; the handler stops the spinner when
        // data arrives.
        loadContacts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Consumes exactly one result while the flag is set, then handles later ones as usual.
        if (skipNextResult) {
            skipNextResult = false;
            return;
        }
        // A detail result with a contact means it was edited, so the old entry at the returned
        // index is removed and the new one re-inserted in order; a result without a contact means
        // a deletion at that index.
        if (requestCode == REQUEST_CODE_USER_CONTACT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.BEAN);
                if (contact != null) {
                    // The index comes from the POSITION extra, with -1 when the extra is absent.
                    contactList.remove(data.getIntExtra(Consts.POSITION, -1));
                    boolean needIns = true;
                    for (int i = 0, size = contactList.size(); i < size; i++) {
                        FullUserContactBean bean = contactList.get(i);
                        // The contact goes in before the first bean that compareTo ranks after it,
                        // which keeps an ascending list ascending; for [C, D] and an edited E, no
                        // bean ranks after E, so it is appended as [C, D, E].
                        if (contact.compareTo(bean) < 0) {
                            contactList.add(i, contact);
                            needIns = false;
                            break;
                        }
                    }
                    if (needIns) {
                        contactList.add(contact);
                    }
                    contactAdapter.setContacts(contactList);
                    countView.setText(contactList.size() + "位联系人");
                } else {
                    contactList.remove(data.getIntExtra(Consts.POSITION, -1));
                    contactAdapter.setContacts(contactList);
                    countView.setText(contactList.size() + "位联系人");
                }
            }
        } else if (requestCode == REQUEST_CODE_CONTACT_LIST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.BEAN);
                // Any entry with the same contact id is removed first, so an accepted contact that
                // is already listed is not shown twice.
                for (int i = 0, size = contactList.size(); i < size; i++) {
                    if (contactList.get(i).getContactId().equals(contact.getContactId())) {
                        contactList.remove(i);
                        break;
                    }
                }
                // The insertion index is kept so the list can scroll there; the selection adds one
                // for the header, so index 2 selects list position 3.
                boolean needIns = true;
                int position = 0;
                for (int i = 0, size = contactList.size(); i < size; i++) {
                    FullUserContactBean bean = contactList.get(i);
                    if (contact.compareTo(bean) < 0) {
                        contactList.add(i, contact);
                        position = i;
                        needIns = false;
                        break;
                    }
                }
                // 插在列表的最后
                if (needIns) {
                    contactList.add(contact);
                    position = contactList.size() - 1;
                }
                // The adapter and footer count are refreshed after the list changes, before the
                // list scrolls to the new entry.
                contactAdapter.setContacts(contactList);
                countView.setText(contactList.size() + "位联系人");
                // 跳到该位置
                listView.setSelection(position + 1);
            }
        }
    }

    /**
     * Returns the same list object the adapter shows, so changes made by the caller show up after
     * refreshList.
     */
    public List<FullUserContactBean> getContactList() {
        return contactList;
    }

    /**
     * A list set before the view exists is shown by initListViews without a network fetch.
     */
    public void setContactList(List<FullUserContactBean> contactList) {
        this.contactList = contactList;
    }

    /**
     * Re-shows contactList after outside changes; -1 keeps the scroll position, and any other
     * value goes straight to setSelection, which counts the header as row 0.
     */
    public void refreshList(int position) {
        contactAdapter.setContacts(contactList);
        countView.setText(contactList.size() + "位联系人");
        if (position != -1) {
            listView.setSelection(position);
        }
    }

    /**
     * Needs the view to exist, since refreshLayout is assigned in bindViews.
     */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Null-checked so it can be called before onCreateView; INVISIBLE hides the hint but keeps its
     * layout space.
     */
    public void setSectionHintVisible(boolean visible) {
        if (sectionHintView != null) {
            if (visible) {
                sectionHintView.setVisibility(View.VISIBLE);
            } else {
                sectionHintView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and class
     * initialization runs only once.
     */
    private static class InstanceHolder {
        private final static UserContactListFragment INSTANCE = new UserContactListFragment();
    }

    /**
     * Every call returns the same fragment, so contactList and the other fields survive view
     * re-creation.
     */
    public static UserContactListFragment getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The broadcast carries no extras, so the badge reads the count already saved in preferences.
     */
    public class ContactMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            badgeView.setBadgeCount(userPrefs.getContactTag());
        }
    }

}
