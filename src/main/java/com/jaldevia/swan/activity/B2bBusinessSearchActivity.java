/*
 * Runs a keyword search over organisation companies and lists the results, with each company
 * followed by its opportunities in one flattened adapter list. Pressing the keyboard's search
 * action stores the keyword and calls loadPage(0), and load-more asks for the next page.
 * currentPage, searchSeq and customers are shared by these calls, so a newer search can discard
 * late answers to an older one. Tapping a company opens a CustomerMenu whose option starts another
 * screen, follows the company or changes its target status, while tapping an opportunity opens an
 * edit or extend screen. Results from child screens and target changes are handed back through
 * setResult before the activity finishes.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.B2bCustomerAdapter;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityCreateEditActivity;
import com.jaldevia.swan.activity.business.b2b.B2bOpportunityExtendActivity;
import com.jaldevia.swan.activity.business.b2b.InvestBridgeWebViewActivity;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.EOwner;
import com.jaldevia.swan.json.ListOrgCompanyPageBean;
import com.jaldevia.swan.json.OrgCompanyQueryParaApp;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.json.SimpleCustomerBean;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.view.CustomerMenu;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class B2bBusinessSearchActivity extends Activity {

    private Activity activity;
    private Context context;
    private CustomEditText searchEdit;
    private TextView cancelButton;

    //列表
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CustomerMenu popupMenu;
    private B2bCustomerAdapter adapter;
    private RecyclerViewNoBugLinearLayoutManager layoutManager;
    /**
     * -1 means no page has loaded yet; the first successful response turns load-more on and then
     * holds the last page received, which load-more adds one to.
     */
    private int currentPage = -1;//当前第几页
    /**
     * Sent as the requested page size; the has-more test in loadPage divides by the size returned
     * in the response, not by this field.
     */
    private int pageSize = 30;//分页条数
    /**
     * Set only when the search action fires with non-blank text, so load-more pages reuse the
     * first page's keyword even if the box has since been edited.
     */
    private String searchKeyword;

    /** Bumped on every page-0 request so responses from an earlier search can be recognised. */
    private int searchSeq;

    //用于请求
    private int status;
    private String customStatus;
    private long userId;
    private List<PreFieldDefine> statusPreList;

    //当前列表
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> customers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_business_search);
        activity = this;
        context = this;
        // Missing extras fall back to status 1 and userId 0; both go into every query built by
        // loadPage.
        status = getIntent().getIntExtra("status", 1);
        customStatus = getIntent().getStringExtra("customStatus");
        userId = getIntent().getLongExtra("userId", 0);
        statusPreList = (ArrayList<PreFieldDefine>) getIntent().getSerializableExtra("mStatusPreList");
        // Order matters: setupList needs the views found by initViews, and setListeners attaches
        // to the adapter and popupMenu created in setupList.
        initViews();
        setupList();
        setListeners();

    }

    private void initViews() {

        searchEdit = (CustomEditText) findViewById(R.id.cet_search);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_data);
        recyclerView = (RecyclerView) findViewById(R.id.rv_data);
    }

    private void setupList() {
        popupMenu = new CustomerMenu(activity);
        // Starts without data; the list is filled by adapter.setItems after each successful page.
        adapter = new B2bCustomerAdapter(activity, null);
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        CommonUtils.setupRecyclerWithManager(activity, recyclerView, adapter, layoutManager, true, true);
        // Pull-to-refresh stays off for the whole screen; load-more stays off until loadPage
        // receives its first result.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        searchEdit.requestFocus();
        // Focuses the box now but opens the keyboard 500 ms later from a one-shot Timer, which
        // cancels itself after its single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppUtils.showKeyboard(activity, searchEdit);
                timer.cancel();
            }
        }, 500);
    }

    private void setListeners() {

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                AppUtils.hideKeyboard(activity);
                // The list mixes SimpleCustomerBean and OppBean entries, so the tapped item's
                // class chooses the action.
                com.chad.library.adapter.base.entity.MultiItemEntity item = (com.chad.library.adapter.base.entity.MultiItemEntity) adapter.getData().get(i);
                if (item instanceof SimpleCustomerBean) {
                    SimpleCustomerBean customer = (SimpleCustomerBean) item;
                    Logger.logDebug("B2bCompanyBean: " + customer.toString());
                    // The last argument is true only when eoList is empty and followNumber is null
                    // or 0, e.g. eoList [] with followNumber 0 gives true, while eoList [5] gives
                    // false.
                    popupMenu.show(cancelButton, customer, customer.getEoList().size() == 0 && (customer.getFollowNumber() == null || customer.getFollowNumber() == 0) ? true : false);
                } else {
                    OppBean oppBean = (OppBean) item;
                    Logger.logDebug("OppBean: " + oppBean.toString());
                    // Extend screen is keyed by the opportunity id with request 1076, the
                    // create/edit screen gets the whole bean with request 3; onActivityResult
                    // passes an OK result from either back and closes.
                    if (oppBean.isEnableInformation()) {//如果有完善信息的权限
                        Intent intent = new Intent(activity, B2bOpportunityExtendActivity.class);
                        intent.putExtra("b2bOppId", oppBean.getId());
                        startActivityForResult(intent, 1076);
                    } else {
                        Intent intent = new Intent(activity, B2bOpportunityCreateEditActivity.class);
                        intent.putExtra("b2bOppBean", (Parcelable) oppBean);
                        startActivityForResult(intent, 3);
                    }
                }

            }
        });

        popupMenu.setActionListener(new CustomerMenu.CustomerMenuListener() {
            @Override
            public void onOptionSelected(String item) {
                // The customer handed to popupMenu.show when the item was tapped.
                final SimpleCustomerBean b2bCompanyBean = popupMenu.getCustomer();
                // Options are matched by their exact label text, so a label changed in
                // CustomerMenu must also change here or that option does nothing.
                switch (item) {
                    case "跟进该企业":
                        // Pairs the tapped company with the logged-in user; followCompany reloads
                        // the list when the server accepts it.
                        EOwner owner = new EOwner();
                        owner.getOrgCompany().setId(b2bCompanyBean.getId());
                        owner.getUser().setId(SessionManager.userId);
                        followCompany(owner);
                        break;
                    case "企业信息":
                        Intent intent = new Intent(context, B2bCompanyDetailActivity.class);
                        intent.putExtra(Consts.companyIdKey, b2bCompanyBean.getId());
                        startActivityForResult(intent, 3);
                        break;
                    case "人员信息":
                        Intent intentSitePerson = new Intent(activity, InvestBridgeWebViewActivity.class);
                        // Comma-joined as company id then user id, e.g. company 42 and user 7 give
                        // "42,7".
                        intentSitePerson.putExtra("data", b2bCompanyBean.getId() + "," + SessionManager.userId);
                        intentSitePerson.putExtra("url", ApiUrls.getInvestPersonUrl());
                        startActivity(intentSitePerson);
                        break;
                    case "企业跟进历程":
                        Intent intentWeb = new Intent(activity, WebOpportunityListActivity.class);
                        // Comma-joined as user id, company id, then a literal 2, e.g. user 7 and
                        // company 42 give "7,42,2".
                        intentWeb.putExtra("data", SessionManager.userId + "," + b2bCompanyBean.getId() + ",2");
                        intentWeb.putExtra("url", ApiUrls.getCustomEventUrl());
                        startActivity(intentWeb);
                        break;


                    case "发现新机会":
                        Intent newOppIntent = new Intent(activity, B2bOppCreateEditActivity.class);
                        newOppIntent.putExtra(Consts.companyNameKey, b2bCompanyBean.getName());
                        startActivityForResult(newOppIntent, 4);
                        break;
                    case "设为目标客户":
                        // 1 sets and 0 clears the target flag; on success updateTargetStatus
                        // closes this screen with RESULT_OK.
                        updateTargetStatus(b2bCompanyBean.getId(), 1);
                        break;
                    case "不再设为目标客户":
                        updateTargetStatus(b2bCompanyBean.getId(), 0);
                        break;
                    case "企业相关资料":
                        Intent intentRelated = new Intent(context,FirstRelatedFileListActivity.class);
                        intentRelated.putExtra(Consts.idKey,b2bCompanyBean.getId());
                        // The owner flag is true only when the logged-in user id appears in
                        // eoList; with an empty eoList and no follow number it is false without
                        // scanning.
                        if (b2bCompanyBean.getEoList().size() != 0 || (b2bCompanyBean.getFollowNumber() != null && b2bCompanyBean.getFollowNumber() != 0)) {
                            boolean isPrivate = false;
                            for (Integer userId : b2bCompanyBean.getEoList()) {
                                if (userId == SessionManager.userId) {
                                    isPrivate = true;
                                    break;
                                }
                            }
                            intentRelated.putExtra(Consts.ownerKey,isPrivate);

                        } else {
                            intentRelated.putExtra(Consts.ownerKey,false);

                        }
                        intentRelated.putExtra(Consts.typeKey, 1);
                        startActivity(intentRelated);
                        break;

                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // currentPage changes only on a successful answer, so a failed load-more asks for
                // the same page again next time.
                loadPage(currentPage + 1);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    // Blank input shows a toast and sends no request, leaving the previous keyword
                    // and list untouched.
                    if (searchEdit.getText() == null || searchEdit.getText().toString().trim().length() == 0) {
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    searchKeyword = searchEdit.getText().toString().trim();
                    LoadingDialogUtil.showLoading(context, "");
                    // Page 0 starts a new search: it bumps searchSeq and clears the list once the
                    // answer arrives.
                    loadPage(0);
                    return true;
                }
                return false;

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(activity);
                // No result is set here, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }

    /**
     * Maps type 1 to 1, 4 to 3 and 5 to 7; other types give 2 if any follows exist, else 4 if any
     * services exist, else -1, e.g. type 3 with 0 follows and 2 services gives 4.
     */
    private int getCustomerStatus(SimpleCustomerBean customer) {
        int status = -1;
        switch (customer.getType()) {
            case 1:
                status = 1;
                break;
            case 4:
                status = 3;
                break;
            case 5:
                status = 7;
                break;
            default:
                if (customer.getAllFollowNumber() > 0) {
                    status = 2;
                } else if (customer.getAllServiceNumber() > 0) {
                    status = 4;
                }
                break;
        }
        return status;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave this search open.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Requests 3, 1076 and 4 forward the child's intent unchanged and close this screen so the
        // caller receives it; other codes are ignored.
        switch (requestCode) {
            case 3:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case 1076:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case 4:
                setResult(Activity.RESULT_OK, data);
                finish();
                break;

        }


    }


    /**
     * Builds the company query from the intent values, the session's business set and
     * searchKeyword, then requests the given page. On success it flattens the page into customers
     * and sets the refresh layout's more-data state.
     */
    public void loadPage(final int page) {
        LoadingDialogUtil.showLoading(activity, "");
        OrgCompanyQueryParaApp queryParaApp = new OrgCompanyQueryParaApp();
        queryParaApp.setUserId(userId);
        queryParaApp.setOppPartnerTypeId(null);
        queryParaApp.setStatus(status);
        // A customStatus of "公开" replaces the status from the intent with 7; otherwise the custom
        // type is cleared.
        if ("公开".equals(customStatus)) {
            queryParaApp.setStatus(7);
        } else {
            queryParaApp.setCustomType(null);
        }

        queryParaApp.setOppPartnerTypeCustom(null);
        queryParaApp.setTagId(null);
        queryParaApp.setIndustry(null);
        queryParaApp.setCampusProgress(null);
        queryParaApp.setPage(page);
        queryParaApp.setPredict(false);
        queryParaApp.setSetId(SessionManager.businessSetId);
        queryParaApp.setSearch(searchKeyword);
        queryParaApp.setSize(pageSize);
        queryParaApp.setTeam(false);
        queryParaApp.setUpdateCompanyId(null);
        queryParaApp.setUserSelf(true);
        queryParaApp.setAuthorize(true);
        // Only a new search bumps the sequence; load-more requests capture the current value, so a
        // newer search makes every older in-flight request stale.
        if (page == 0)
            searchSeq++;
        final int seq = searchSeq;
        ApiRequests.queryOrgCompanies(activity, queryParaApp, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Stale answers are dropped: only the load-more spinner is stopped, and the list,
                // currentPage and dialog are left to the newer request.
                if (seq != searchSeq) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                LoadingDialogUtil.dismissLoading();
                ListOrgCompanyPageBean customerBeanList = JsonUtils.fromJsonObject((JSONObject) data, ListOrgCompanyPageBean.class);
                // Load-more is enabled once, on the first answer that gets through.
                if (currentPage == -1) {
                    refreshLayout.setEnableLoadMore(true);
                }
                currentPage = page;
                if (page == 0) {
                    // A first page replaces the list instead of appending to it.
                    customers.clear();
                    // (total - 1) / size is the last page index with integer division, e.g. total
                    // 65 and size 30 give 2, so pages 0 and 1 report more data; total 30 gives 0,
                    // and total 0 gives -1/30 = 0 in Java, so page 0 is final.
                    if (page < (customerBeanList.getTotal() - 1) / customerBeanList.getSize()) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    if (page < (customerBeanList.getTotal() - 1) / customerBeanList.getSize()) {
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                }
                // Each company is added immediately before its opportunities, which gives the
                // mixed item types the click handler checks.
                for (SimpleCustomerBean customer : customerBeanList.getList()) {
                    customers.add(customer);
                    if (customer.getOppList() != null) {
                        for (OppBean oppBean : customer.getOppList()) {
                            customers.add(oppBean);
                        }
                    }

                }


                // The whole accumulated list is handed over each time, not just the new page.
                adapter.setItems(customers);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // Only the spinner for the kind of load that was running is stopped, with a failed
                // flag; the list and currentPage stay as they were.
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * 设置或取消目标客户
     */
    public void updateTargetStatus(final Long customerId, Integer status) {
        // On success returns this screen's launching intent with the company id added as RESULT_OK
        // and finishes; on error it only hides the dialog and the screen stays open.
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.changeSetType(activity, customerId, status, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                LoadingDialogUtil.dismissLoading();
                Intent intent = getIntent();
                intent.putExtra(Consts.companyIdKey, customerId);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    public void followCompany(EOwner owner) {
        // The dialog is hidden by the loadPage(0) answer on success, or by onError here.
        LoadingDialogUtil.showLoading(context, "");
        ApiRequests.saveOwner(activity, owner, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Reloads the first page so the followed company's entry is refreshed, and
                // broadcasts businessListUpdate so other listeners can refresh too.
                loadPage(0);
                Intent intent = new Intent("businessListUpdate");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                Toast.makeText(context, "已添加", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();

            }
        });
    }


}
