/*
 * Shows the signed-in user's contacts page by page, with pull-to-refresh and load-more, and
 * returns the contact the user taps. loadContacts fetches one page, shows the total in a list
 * footer, and merges the page into the contacts list behind the adapter, with pageIndex recording
 * the last page received. The search button opens the search screen in select mode, and the
 * contact picked there is relayed as this screen's result. A local broadcast receiver, registered
 * in initData and unregistered in onDestroy, reloads page 0 whenever a "contact_list_update"
 * broadcast arrives.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.UserContactAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PagingUserContactSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private Activity activity;

    private ImageView backButton;
    private TextView searchButton;
    private TextView countView;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private UserContactAdapter2 adapter;

    private List<ListUserContactBean> contacts;
    private ContactListReceiver updateReceiver;

    /**
     * -1 until the first page arrives, which then turns on load-more. After that it holds the
     * index of the last page merged.
     */
    private int pageIndex = -1;
    private int pageSize = 30;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paging_user_contact_select);

        context = this;
        activity = this;
        bindViews();
        initData();
        bindListeners();
    }


    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        searchButton = findViewById(R.id.tv_search);
        refreshLayout = findViewById(R.id.srl_data);
        listView = findViewById(R.id.lv_data);

        // The footer with the contact count is added here, before initData sets the adapter, which
        // is the order older Android versions require for addFooterView.
        View view = View.inflate(context, R.layout.view_org_contact_list_footer, null);
        countView = view.findViewById(R.id.tv_count);
        listView.addFooterView(view);
    }


    private void initData() {
        updateReceiver = new ContactListReceiver();
        // Registered with LocalBroadcastManager, so only broadcasts sent in-process through it
        // reach the receiver. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter("contact_list_update"));

        contacts = new ArrayList<>();
        adapter = new UserContactAdapter2(context);
        listView.setAdapter(adapter);
        // Load-more stays off until the first successful response, so the user cannot request page
        // 1 before page 0 exists.
        refreshLayout.setEnableLoadMore(false);

        loadContacts(0);
    }


    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadContacts(0);
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageIndex only advances on success, so after a failed load-more the next attempt
                // asks for the same page.
                loadContacts(pageIndex + 1);
            }
        });
    }


    /**
     * 加载联系人
     */
    public void loadContacts(final int page) {
        UserContactQueryPara para = new UserContactQueryPara();
        para.setPage(page);
        para.setSize(pageSize);
        para.setUserId((int) SessionManager.userId);
        ApiRequests.queryUserContactsPage(activity, para, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object res) {
                LoadingDialogUtil.dismissLoading();
                ListContactPageBean result = JsonUtils.fromJsonObject((JSONObject) res, ListContactPageBean.class);
                // The footer shows the server's total, not the number of rows loaded so far.
                countView.setText("共" + result.getTotal() + "位联系人");
                if (pageIndex == -1)
                    refreshLayout.setEnableLoadMore(true);

                pageIndex = page;

                if (page == 0) {
                    contacts.clear();
                    // (total - 1) / size is the last page index. Total 31 and size 30 give 1, so
                    // page 0 leaves more data and page 1 ends it.
                    if (page < (result.getTotal() - 1) / result.getSize()) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else if (page < (result.getTotal() - 1) / result.getSize()) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // Each letter group's contacts get their letter stamped and are appended,
                // flattening the groups into one ordered list.
                for (ListFirstSpellContactBean contactList : result.getList()) {
                    for (ListUserContactBean contact : contactList.getUserContactlist()) {
                        contact.setFirstChar(contactList.getLetter());
                        contacts.add(contact);
                    }
                }

                adapter.setItems(contacts);
            }

            @Override
            public void onError(VolleyError error) {
                // A failure only ends the refresh or load-more indicator as failed; the list and
                // pageIndex stay as they were.
                LoadingDialogUtil.dismissLoading();
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 返回
        case R.id.iv_back:
            finish();
            break;

        // 搜索
        case R.id.tv_search:
            Intent intent = new Intent(context, PagingUserContactSearchActivity.class);
            intent.putExtra(Consts.EXTRA_SELECT_MODE, true);
            startActivityForResult(intent, 1034);
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row sits at position getCount(), so this check keeps a tap on the footer from
        // being treated as a contact.
        if (position < adapter.getCount()) {
            // The contact is added to the launching intent, which is returned as the result.
            Intent data = getIntent();
            data.putExtra(Consts.EXTRA_CONTACT, adapter.getItem(position));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        // 搜索列表返回
        case 1034:
            // The search screen returns its pick under the same extra key. It is copied into this
            // screen's own result, so the caller receives it as if it had been picked here.
            if (data != null && data.getSerializableExtra(Consts.EXTRA_CONTACT) != null) {
                ListUserContactBean contact = (ListUserContactBean) data.getSerializableExtra(Consts.EXTRA_CONTACT);
                Intent callbackData = getIntent();
                callbackData.putExtra(Consts.EXTRA_CONTACT, contact);
                setResult(RESULT_OK, callbackData);
                finish();
            }
            break;

        default:
            break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    private class ContactListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 0, which clears and rebuilds the list.
            if (intent.getAction().equals("contact_list_update")) {
                loadContacts(0);
            }
        }
    }
}
