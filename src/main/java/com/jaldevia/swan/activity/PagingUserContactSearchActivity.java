/*
 * Lets the user search their personal contacts by keyword, then either return a tapped contact to
 * the caller or act on it. Pressing the search key stores the trimmed keyword and calls
 * loadContacts(0). Load-more then pulls later pages with the same keyword. Each response is
 * flattened from letter groups into the shared contacts list that the adapter shows. The listeners
 * and callbacks share pageIndex, which tracks the last page received, and searchSeq, which lets
 * responses from an earlier search be dropped. selectMode, read from the launching intent, decides
 * whether a tap returns the contact or opens the action popup, and whether a long press offers
 * deletion.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.UserContactAdapter3;
import com.jaldevia.swan.activity.business.contact.UserContactDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.ListUserContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.UserContactPopup;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PagingUserContactSearchActivity extends Activity {

    private Context context;
    private Activity activity;

    private CustomEditText searchEdit;
    private TextView cancelView;
    private TextView emptyView;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private UserContactAdapter3 adapter;

    private List<ListUserContactBean> contacts;

    private String keyword;
    private boolean selectMode;

    private UserContactPopup actionMenu;

    /**
     * -1 means no page has arrived yet, and the first successful response uses that to switch
     * load-more on. After that it holds the index of the last page merged into contacts.
     */
    private int pageIndex = -1;
    private int pageSize = 30;

    /** Bumped on every page-0 request so responses from an earlier search can be recognised. */
    private int searchSeq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paging_org_contact_search);

        // Read before the listeners are bound, because item clicks and long clicks branch on it.
        selectMode = getIntent().getBooleanExtra(Consts.EXTRA_SELECT_MODE, false);
        context = this;
        activity = this;
        bindViews();
        initData();
        bindListeners();
    }


    private void bindViews() {
        searchEdit = findViewById(R.id.cet_search);
        cancelView = findViewById(R.id.tv_cancel);
        emptyView = findViewById(R.id.tv_no_data);
        refreshLayout = findViewById(R.id.srl_data);
        listView = findViewById(R.id.lv_data);
    }


    private void initData() {
        emptyView.setText("个人人脉中未搜索到该人员信息");
        actionMenu = new UserContactPopup(activity);
        contacts = new ArrayList<>();

        adapter = new UserContactAdapter3(this);
        listView.setAdapter(adapter);
        // Both pull gestures start disabled so nothing loads before a keyword exists. Load-more is
        // switched on by the first successful response in loadContacts.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        searchEdit.requestFocus();
        // The keyboard is shown after a 500 ms delay rather than at once. The timer cancels itself
        // after its single run, so its background thread ends.
        final Timer keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.showKeyboard(activity, searchEdit);
                keyboardTimer.cancel();
            }
        }, 500);
    }


    private void bindListeners() {
        // 搜索框输入监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Any other action returns false, so the
                // editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);

                    // A null or whitespace-only entry shows a toast and starts no request.
                    // Otherwise the keyword is kept in a field so later load-more pages query the
                    // same text, and page 0 starts a new search.
                    if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() != 0) {
                        keyword = searchEdit.getText().toString().trim();
                        adapter.setKeyword(keyword);
                        LoadingDialogUtil.showLoading(context, "");
                        loadContacts(0);
                        return true;
                    } else
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        // 取消
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 联系人列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectMode) {
                    Intent data = getIntent();
                    // The tapped contact is added to the launching intent and sent back as the
                    // result. This relies on the adapter's item being Serializable.
                    data.putExtra(Consts.EXTRA_CONTACT, (Serializable) adapter.getItem(position));
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    actionMenu.showFor(view, adapter.getItem(position));
                }
            }
        });

        // 联系人列表长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion is only offered outside select mode, but true is returned either way.
                // That consumes the long press, so the item click does not also fire.
                if (!selectMode) {
                    final ListUserContactBean contact = adapter.getItem(position);
                    DialogUtils.showConfirm(context, "确认删除联系人: " + contact.getBaseInfo().getName(), new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            deleteContact(contact.getId());
                        }
                    });
                }
                return true;
            }
        });

        // 加载更多事件
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one received. pageIndex only moves on success,
                // so a failed load-more retries the same page.
                loadContacts(pageIndex + 1);
            }
        });


        actionMenu.setActionListener(new UserContactPopup.UserContactActionListener() {
            @Override
            public void onContactAction(View actionView, ListUserContactBean contact) {
                // The detail and contribution screens are started for a result, with request codes
                // that onActivityResult checks. The related-file screen is started without one.
                switch (actionView.getId()) {
                case R.id.tv_info:
                    Intent intent = new Intent(context, UserContactDetailActivity.class);
                    intent.putExtra(Consts.EXTRA_CONTACT_ID, contact.getId());
                    startActivityForResult(intent, 1025);
                    break;

                case R.id.tv_contribution:
                    intent = new Intent(context, UserContactContributionActivity.class);
                    intent.putExtra(Consts.EXTRA_CONTACT, contact);
                    startActivityForResult(intent, 1128);
                    break;

                case R.id.tv_related_file:
                    intent = new Intent(context, FirstRelatedFileListActivity.class);
                    intent.putExtra(Consts.EXTRA_RELATED_ID, contact.getId());
                    intent.putExtra(Consts.EXTRA_FROM_CONTACT, true);
                    intent.putExtra(Consts.EXTRA_RELATED_TYPE, 5);
                    startActivity(intent);
                    break;

                default:
                    break;
                }
            }
        });
    }


    /**
     * 加载联系人
     */
    public void loadContacts(final int page) {
        // Builds a query for one page of the current keyword for the session user and merges the
        // response into contacts. Page 0 replaces the list and later pages append to it.
        UserContactQueryPara para = new UserContactQueryPara();
        para.setSearch(keyword);
        para.setPage(page);
        para.setSize(pageSize);
        para.setUserId((int) SessionManager.userId);
        // Only a new search (page 0) advances searchSeq. Load-more requests capture the same
        // value, so they stay valid until the next search starts.
        if (page == 0)
            searchSeq++;
        final int seq = searchSeq;
        ApiRequests.queryUserContactsPage(this, para, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object res) {
                // A response from an earlier search only stops the load-more animation and is
                // dropped, leaving the list and pageIndex untouched.
                if (seq != searchSeq) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                LoadingDialogUtil.dismissLoading();
                ListContactPageBean result = JsonUtils.fromJsonObject((JSONObject) res, ListContactPageBean.class);
                if (pageIndex == -1)
                    refreshLayout.setEnableLoadMore(true);

                pageIndex = page;

                if (page == 0) {
                    contacts.clear();
                    // (total - 1) / size is the index of the last page, so more data exists while
                    // page is below it. Example: total 65 and size 30 give 64 / 30 = 2, so pages
                    // run 0 to 2 and page 2 reports no more data. Total 0 gives -1 / 30 = 0 under
                    // Java's truncating division, so an empty result also reports no more data.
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

                // The server groups contacts under a letter. Each contact is stamped with its
                // group's letter and appended in order, giving one flat list for the adapter.
                for (ListFirstSpellContactBean contactList : result.getList()) {
                    for (ListUserContactBean contact : contactList.getUserContactlist()) {
                        contact.setFirstChar(contactList.getLetter());
                        contacts.add(contact);
                    }
                }

                adapter.setItems(contacts);

                // The empty label shows only when no contacts were found.
                if (contacts.size() > 0)
                    emptyView.setVisibility(View.GONE);
                else
                    emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // A failure leaves pageIndex and the list unchanged and only ends the matching
                // refresh or load-more indicator as failed.
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }


    /**
     * 删除联系人
     */
    public void deleteContact(final long contactId) {
        // Calls the contact endpoint with 3 and the contact id. On success the screen closes with
        // RESULT_OK instead of updating the list; on failure a toast is shown and the screen stays
        // open.
        ApiRequests.getOrDeleteUserContact(activity, 3, contactId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object res) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(context, "删除联系人失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results from the detail and contribution screens matter. Both pass the
        // child's data back unchanged and close this screen too.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        // 联系人详情返回
        case 1025:
        case 1128:
            // 贡献人脉
            setResult(RESULT_OK, data);
            finish();
            break;

        default:
            break;
        }
    }
}
