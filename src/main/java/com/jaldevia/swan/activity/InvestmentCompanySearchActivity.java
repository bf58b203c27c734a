/*
 * Lets the user search companies by keyword and act on one result. onCreate reads a source type
 * and a user id from the launching intent, binds the views and then wires the listeners. A search
 * action on the keyboard stores the trimmed keyword and calls loadPage(0), and the refresh
 * layout's load-more calls loadPage(currentPage + 1). Each response either replaces or extends the
 * shared customers list and hands it to the adapter, while searchSeq makes responses from a
 * superseded search get dropped. Tapping a row fills the popup with that customer, the chosen
 * popup title decides which screen opens, and a successful result from the opportunity screen is
 * passed back to this screen's caller.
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
import com.jaldevia.swan.adapter.InvestCompanyAdapter;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListOrgCompanyPageBean;
import com.jaldevia.swan.json.OrgCompanyQueryParaApp;
import com.jaldevia.swan.json.SimpleCustomerBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.InvestButtonListPopupWindow;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class InvestmentCompanySearchActivity extends Activity {

    private Context context;
    private Activity activity;
    private CustomEditText searchInput;
    private TextView cancelButton;
    private SmartRefreshLayout refreshLayout;
    private ListView resultList;
    private InvestCompanyAdapter adapter;
    private InvestButtonListPopupWindow actionPopup;

    private long userId;
    private int sourceType;

    /**
     * A value of -1 means no page has loaded yet, and the first successful response uses it to
     * turn load-more on; after that it holds the last page applied, so load-more asks for the page
     * after it.
     */
    private int currentPage = -1;
    /**
     * Sent as the requested page size; the page-count check in loadPage uses the size returned in
     * the response instead.
     */
    private int pageSize = 30;

    /**
     * Holds the results of all pages loaded so far: it is cleared when page 0 arrives, appended to
     * for later pages, and passed whole to the adapter each time.
     */
    private List<SimpleCustomerBean> customers;

    /**
     * Set only when a non-empty search is submitted, so load-more keeps using the last submitted
     * keyword even if the input has been edited since.
     */
    private String keyword;

    /** Bumped on every page-0 request so responses from an earlier search can be recognised. */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_company_search);
        context = this;
        activity = this;
        // Source type 6 makes loadPage send a different query status; any other value, including
        // the default 0 when the extra is missing, uses the usual status.
        sourceType = getIntent().getIntExtra(Consts.statusKey, 0);
        userId = getIntent().getLongExtra(Consts.userIdKey, 0L);
        bindViews();
        setupViews();
        setListeners();
    }

    private void bindViews() {
        searchInput = (CustomEditText) findViewById(R.id.cet_search);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
        resultList = (ListView) findViewById(R.id.lv_data);
    }

    private void setupViews() {
        actionPopup = new InvestButtonListPopupWindow(activity);
        this.adapter = new InvestCompanyAdapter(this);
        resultList.setAdapter(this.adapter);
        this.customers = new ArrayList<>();
        // Pull-to-refresh and load-more both start off, so nothing can page before the first
        // search; load-more is turned on after the first successful response.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        searchInput.requestFocus();
        // The keyboard is requested 500 ms after setup rather than at once, and the timer cancels
        // itself after its single run so its thread does not stay alive.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.showKeyboard(activity, searchInput);
                timer.cancel();
            }
        }, 500);
    }

    private void setListeners() {
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.hideKeyboard(activity);
                // The popup keeps the tapped customer, and the button handler below reads it back
                // through getCustomer() when it builds each intent.
                actionPopup.setCustomerData((SimpleCustomerBean) adapter.getItem(position), 0L);
                actionPopup.showAtBottom(cancelButton);
            }
        });
        actionPopup.setOnButtonClickListener(new InvestButtonListPopupWindow.OnInvestButtonClickListener() {
            @Override
            public void onItemSelected(String title) {
                Intent intent = null;
                // Each title opens a different screen for the popup's customer. The web-view
                // entries pass a comma-joined data string that starts with the customer id and the
                // session user id, and the event-based entries add a code and the user id again. A
                // title not listed here does nothing.
                switch (title) {
                    case "人员信息":
                        intent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        intent.putExtra("data", actionPopup.getCustomer().getId() + "," + SessionManager.userId);
                        intent.putExtra("url", ApiUrls.getInvestPersonUrl());
                        startActivity(intent);
                        break;
                    case "企业信息":
                        intent = new Intent(context, B2bCompanyDetailActivity.class);
                        intent.putExtra(Consts.companyIdKey, actionPopup.getCustomer().getId());
                        startActivity(intent);
                        break;
                    case "服务情况":
                        intent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        intent.putExtra("data", actionPopup.getCustomer().getId() + "," + SessionManager.userId + ",2,1," + SessionManager.userId);
                        intent.putExtra("url", ApiUrls.getInvestEventUrl());
                        startActivity(intent);
                        break;
                    case "招商历程":
                        intent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        intent.putExtra("data", actionPopup.getCustomer().getId() + "," + SessionManager.userId + ",1,1," + SessionManager.userId);
                        intent.putExtra("url", ApiUrls.getInvestEventUrl());
                        startActivity(intent);
                        break;
                    case "业务历史":
                        intent = new Intent(activity, InvestBridgeWebViewActivity.class);
                        intent.putExtra("data", actionPopup.getCustomer().getId() + "," + SessionManager.userId + ",5,1," + SessionManager.userId);
                        intent.putExtra("url", ApiUrls.getInvestEventUrl());
                        startActivity(intent);
                        break;
                    case "添加新的招商机会":
                        intent = new Intent(activity, CreateInvestOppActivity.class);
                        intent.putExtra(Consts.companyIdKey, actionPopup.getCustomer().getId().intValue());
                        intent.putExtra("number", actionPopup.getCustomer().getAllNumber().intValue());
                        // Request code 1078 is matched in onActivityResult, which forwards a
                        // successful result to this screen's caller.
                        startActivityForResult(intent, 1078);
                        break;
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Reuses the stored keyword and asks for the next page; after a page-0 search
                // currentPage is 0, so this requests page 1.
                loadPage(currentPage + 1);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    // An empty or whitespace-only query shows a toast and returns false, which
                    // leaves the editor action to its default handling; only a search that
                    // actually starts consumes the event.
                    if (searchInput.getText() == null || searchInput.getText().toString().trim().length() == 0) {
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        keyword = searchInput.getText().toString().trim();
                        LoadingDialogUtil.showLoading(context, "");
                        loadPage(0);
                        return true;
                    }
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1078:
                    // Passes the opportunity screen's result data straight through to whoever
                    // started this search, then closes this screen; other request codes and
                    // cancelled results are ignored.
                    setResult(RESULT_OK, data);
                    finish();

                    break;
            }
        }
    }

    public void loadPage(final int page) {
        OrgCompanyQueryParaApp orgCompanyQueryParaApp = new OrgCompanyQueryParaApp();
        orgCompanyQueryParaApp.setPage(page);
        orgCompanyQueryParaApp.setSearch(keyword);
        orgCompanyQueryParaApp.setSetId(SessionManager.businessSetId);
        orgCompanyQueryParaApp.setSize(pageSize);
        orgCompanyQueryParaApp.setStatus(sourceType != 6 ? 1 : 7);
        orgCompanyQueryParaApp.setTeam(false);
        orgCompanyQueryParaApp.setUserId(userId);
        orgCompanyQueryParaApp.setUserSelf(true);
        orgCompanyQueryParaApp.setAuthorize(true);
        LoadingDialogUtil.showLoading(activity, "");
        // Only a new search advances the sequence number. Load-more requests share the current
        // search's number, so a page fetched for an older keyword is ignored once a newer search
        // has started.
        if (page == 0)
            searchSeq++;
        final int seq = searchSeq;
        ApiRequests.queryOrgCompanies(activity, orgCompanyQueryParaApp, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // A stale response only stops the load-more animation and leaves the list,
                // currentPage and the loading dialog as they are.
                if (seq != searchSeq) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                LoadingDialogUtil.dismissLoading();
                ListOrgCompanyPageBean resultBean = JsonUtils.fromJsonObject((JSONObject) response, ListOrgCompanyPageBean.class);
                if (currentPage == -1) {
                    refreshLayout.setEnableLoadMore(true);
                }
                currentPage = page;
                if (page == 0) {
                    customers.clear();
                    // The last page index is (total - 1) / size with integer division. For
                    // example, total 65 and size 30 gives 64 / 30 = 2, so pages 0 and 1 allow more
                    // loading and page 2 ends it. Total 30 gives 0, so the first page already
                    // reports no more data.
                    if (page < (resultBean.getTotal() - 1) / resultBean.getSize()) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    if (page < (resultBean.getTotal() - 1) / resultBean.getSize()) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // For page 0 the list was just cleared, so these results replace the previous
                // search; for other pages they are appended in the order responses arrive.
                customers.addAll(resultBean.getList());
                adapter.setData(customers);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // On failure currentPage does not change, so the next load-more retries the same
                // page.
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
}
