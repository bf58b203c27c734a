/*
 * Searches organisation contacts by keyword and shows them in a SmartRefreshLayout list with
 * pull-up paging. A search action stores the keyword and requests page 0, which bumps searchSeq.
 * Every callback compares its captured sequence number to searchSeq and drops responses that
 * belong to an earlier search. Tapping a row opens ListContactPopupWindow, whose actions open
 * contact details, web pages built from the user id and contact id, or related files. A RESULT_OK
 * from the detail screen (1038) or the team page (1089) is passed back to the caller, and this
 * activity then finishes.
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
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.OrgContactDetailActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.adapter.SearchableOrgContactAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.ListOrgContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ListContactPopupWindow;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PagingOrgContactSearchActivity extends Activity {
    private Context context;
    private Activity activity;

    private CustomEditText searchEdit;
    private TextView cancelText;
    private TextView noDataText;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private ListContactPopupWindow popupWindow;

    private SearchableOrgContactAdapter adapter;

    private List<ListOrgContactBean> contacts;

    /**
     * -1 means no page has been applied yet; the first successful response uses that to switch
     * load-more on, then stores the page it applied.
     */
    private int currentPage = -1;
    /**
     * Sent as the requested page size. The paging test divides by the size returned in the
     * response, not by this field.
     */
    private int pageSize = 30;

    private String keyword;

    /** Bumped on every page-0 request so responses from an earlier search can be recognised. */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paging_org_contact_search);
        context = this;
        activity = this;
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        searchEdit = (CustomEditText) findViewById(R.id.cet_search);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
        listView = (ListView) findViewById(R.id.lv_data);
    }

    private void initData() {
        popupWindow = new ListContactPopupWindow(this);
        contacts = new ArrayList<>();
        adapter = new SearchableOrgContactAdapter(this);
        listView.setAdapter(adapter);
        // Refresh and load-more both start disabled, so nothing can request a page before the
        // first search succeeds.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        searchEdit.requestFocus();
        // 延迟弹出软键盘
        final Timer keyboardTimer = new Timer();
        keyboardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.showKeyboard(activity, searchEdit);
                keyboardTimer.cancel();
            }
        }, 500);
    }

    private void setListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    // Blank or whitespace-only input only shows a toast. The keyword, the sequence
                    // number and the results stay as they were.
                    if (searchEdit.getText() != null && searchEdit.getText().toString().trim().length() != 0) {
                        keyword = searchEdit.getText().toString().trim();
                        adapter.setKeyword(keyword);
                        LoadingDialogUtil.showLoading(context, "");
                        loadPage(0);
                        return true;
                    } else {
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is anchored to the tapped row and holds that row's contact. Its
                // buttons are handled by the listener set below.
                popupWindow.showForListContact(view, (ListOrgContactBean) adapter.getItem(position));
            }
        });
        popupWindow.setListContactActionListener(new ListContactPopupWindow.ListContactActionListener() {
            @Override
            public void onContactAction(View v, ListOrgContactBean contactBean) {
                switch (v.getId()) {
                    case R.id.tv_person: // 查看个人信息
                        Intent intent = new Intent(context, OrgContactDetailActivity.class);
                        intent.putExtra(Consts.contactIdKey, contactBean.getId());
                        // Request code 1038 is matched in onActivityResult to forward an OK result
                        // and close this screen.
                        startActivityForResult(intent, 1038);
                        break;
                    case R.id.tv_progress:
                        intent = new Intent(context, WebOpportunityListActivity.class);
                        // Passed as a comma-joined string of user id, contact id and a fixed third
                        // field; the receiving page parses it.
                        intent.putExtra("data", SessionManager.userId + ","
                                + contactBean.getId() + ",1");
                        intent.putExtra("url", ApiUrls.getCustomEventUrl());
                        startActivity(intent);
                        break;
                    case R.id.tv_related_file: // 关联的文档
                        intent = new Intent(context, FirstRelatedFileListActivity.class);
                        intent.putExtra(Consts.EXTRA_RELATED_ID, contactBean.getId());
                        intent.putExtra(Consts.EXTRA_RELATED_FLAG, true);
                        intent.putExtra(Consts.EXTRA_RELATED_TYPE, 2);
                        startActivity(intent);
                        break;
                    case R.id.tv_internal_team: // 团队
                        intent = new Intent(context, WebOpportunityListActivity.class);
                        intent.putExtra("data", SessionManager.userId + ","
                                + contactBean.getId() + ",1");
                        intent.putExtra("url", ApiUrls.getTeamUrl());
                        // Request code 1089 is handled the same way as 1038 in onActivityResult.
                        startActivityForResult(intent, 1089);
                        break;
                    default:
                        break;
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout layout) {
                // Asks for the page after the last one applied; after a failed load-more,
                // currentPage is unchanged, so the same page is requested again.
                loadPage(currentPage + 1);
            }
        });
    }

    public void loadPage(final int page) {
        UserContactQueryPara params = new UserContactQueryPara();
        params.setSearch(keyword);
        params.setPage(page);
        params.setSize(pageSize);
        params.setUserId((int) SessionManager.userId);
        // Only page-0 requests advance the sequence, so load-more requests share their search's
        // number. For example, a load-more sent with seq 3 is dropped if a new search has moved
        // searchSeq to 4.
        if (page == 0)
            searchSeq++;
        final int seq = searchSeq;
        ApiRequests.queryUserContacts(this, params, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Stale response: only the load-more spinner is stopped, and the loading dialog
                // stays up for the newer search.
                if (seq != searchSeq) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                LoadingDialogUtil.dismissLoading();
                ListContactPageBean listContactPageBean =
                        JsonUtils.fromJsonObject((JSONObject) data, ListContactPageBean.class);
                // 首次加载成功后开启上拉加载
                if (currentPage == -1) {
                    refreshLayout.setEnableLoadMore(true);
                }
                currentPage = page;
                // 判断是否还有下一页
                if (page == 0) {
                    contacts.clear();
                    // The last zero-based page index is (total - 1) / size. For example, total 61
                    // and size 30 give 60 / 30 = 2, so pages 0 and 1 keep loading open. Total 0
                    // gives -1 / 30 = 0 through truncation, so page 0 ends with no more data.
                    if (page < (listContactPageBean.getTotal() - 1)
                            / listContactPageBean.getSize()) {
                        refreshLayout.finishRefresh();
                        // Clears a no-more-data state left by an earlier search that reached its
                        // last page, so pull-up works again.
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    if (page < (listContactPageBean.getTotal() - 1)
                            / listContactPageBean.getSize()) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                // Each letter group's contacts are appended in response order and tagged with the
                // group letter for the adapter's section initials.
                for (ListFirstSpellContactBean group : listContactPageBean.getList()) {
                    for (ListOrgContactBean bean : group.getOrgContactlist()) {
                        bean.setFirstChar(group.getLetter());
                        contacts.add(bean);
                    }
                }

                adapter.setItems(contacts);
                if (contacts.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                if (page == 0) {
                    // The false argument ends the indicator as failed. Contacts and currentPage
                    // are kept, so the shown results stay valid.
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, and any other request code, leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1038:
                case 1089:
                    // The returned intent is forwarded unchanged, so the caller receives whatever
                    // the detail or team page put in it.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
