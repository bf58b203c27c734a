/*
 * Searches company colleagues by keyword and shows the matches page by page in a list that loads
 * more when pulled up. The IME search action stores the trimmed keyword, shows a loading dialog
 * and requests page 0. The XRefreshView load-more callback then asks for the page after
 * currentPage. Each response is flattened from letter groups into the shared employees list, which
 * is handed to the adapter, and the view's load-complete state is set from the returned total and
 * page size. A response whose keyword no longer matches the current keyword is dropped, and
 * tapping a row opens ColleagueDetailActivity for that employee.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.contact.ColleagueDetailActivity;
import com.jaldevia.swan.adapter.SearchableEmployeeAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @类名： PagingColleagueSearchActivity
 * @描述： 企业同事搜索页面
 */
public class PagingColleagueSearchActivity extends Activity {

    private Context context;
    private Activity activity;

    private CustomEditText searchEdit;
    private TextView cancelText;
    private TextView noDataText;
    private XRefreshView refreshView;
    private ListView listView;

    private SearchableEmployeeAdapter adapter;

    /**
     * Holds every employee from page 0 up to currentPage; it is cleared only when a page-0
     * response is applied, so load-more pages append to it.
     */
    private List<ListEmployeeBean> employees;
    /**
     * Zero-based index of the last page applied; it changes only on a successful, non-stale
     * response, so after an error the next load-more asks for the same page again.
     */
    private int currentPage = 0;
    private int pageSize = 20;

    /**
     * Set only by a non-empty search; loadPage sends it and compares against it to spot responses
     * from an earlier search.
     */
    private String keyword;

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
        refreshView = (XRefreshView) findViewById(R.id.xrv_content);
        listView = (ListView) findViewById(R.id.lv_content);
    }

    private void initData() {
        noDataText.setText("公司同事中未搜索到该人员信息");
        employees = new ArrayList<>();
        adapter = new SearchableEmployeeAdapter(context);
        listView.setAdapter(adapter);
        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setAutoRefresh(false);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setPreLoadCount(10);
        refreshView.setCustomHeaderView(new CustomHeader(context, 1000));
        refreshView.setCustomFooterView(new CustomFooterView(context));
        // Starts in the load-complete state, so pull-up loading stays off until a page-0 response
        // finds that further pages exist.
        refreshView.setLoadComplete(true);
    }

    private void setListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    // Blank or whitespace-only input shows a toast and returns false, leaving the
                    // previous keyword and results in place.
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
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ColleagueDetailActivity.class);
                // The cast throws ClassCastException if the adapter item is not Serializable,
                // because putExtra needs a Serializable here.
                intent.putExtra(Consts.EXTRA_EMPLOYEE, (Serializable) adapter.getItem(position));
                startActivity(intent);
            }
        });

        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadPage(0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                loadPage(currentPage + 1);
            }
        });
    }

    public void loadPage(final int page) {
        // Captured per request so the callback can tell whether the user searched again before
        // this response arrived.
        final String requestKeyword = keyword;
        UserContactQueryPara params = new UserContactQueryPara();
        params.setPage(page);
        params.setSearch(keyword);
        params.setSize(pageSize);
        params.setUserId((int) SessionManager.userId);
        ApiRequests.queryUserContactsList(this, params, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Stale response: the list is left unchanged and the loading dialog stays up for
                // the newer request; only a load-more spinner is stopped.
                if (!TextUtils.equals(requestKeyword, keyword)) {
                    if (page != 0) {
                        refreshView.stopLoadMore();
                    }
                    return;
                }
                LoadingDialogUtil.dismissLoading();
                ListContactPageBean listContactPageBean =
                        JsonUtils.fromJsonObject((JSONObject) data, ListContactPageBean.class);
                currentPage = page;
                // 判断是否还有下一页
                if (page == 0) {
                    employees.clear();
                    refreshView.stopRefresh();
                    // (total - 1) / size is the last zero-based page index, for example total 45
                    // and size 20 give 44 / 20 = 2, so pages 0 and 1 leave loading open. With
                    // total 0, Java truncation gives -1 / 20 = 0, so page 0 is marked complete. A
                    // size of 0 would throw ArithmeticException.
                    if (page < (listContactPageBean.getTotal() - 1)
                            / listContactPageBean.getSize()) {
                        refreshView.setLoadComplete(false);
                    } else {
                        refreshView.setLoadComplete(true);
                    }
                } else {
                    // Same last-page test for later pages: stopLoadMore keeps pull-up loading
                    // available, while reaching the last index marks the list complete.
                    if (page < (listContactPageBean.getTotal() - 1)
                            / listContactPageBean.getSize()) {
                        refreshView.stopLoadMore();
                    } else {
                        refreshView.setLoadComplete(true);
                    }
                }

                // Each letter group's employees are appended in response order and tagged with the
                // group letter, so the adapter can show section initials without regrouping.
                for (ListFirstSpellContactBean group : listContactPageBean.getList()) {
                    for (ListEmployeeBean bean : group.getEmployeelist()) {
                        bean.setFirstChar(group.getLetter());
                        employees.add(bean);
                    }
                }

                // The same list instance is passed on every response, now holding all pages loaded
                // so far.
                adapter.setItems(employees);
                if (employees.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Only the indicator that matches the request type is stopped; currentPage and the
                // list are untouched, so the user can retry.
                if (page == 0) {
                    refreshView.stopRefresh();
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });
    }
}
