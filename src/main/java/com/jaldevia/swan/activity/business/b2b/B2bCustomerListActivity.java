/*
 * Shows the B2B customers of one customer type, taken from the launching intent, either as plain
 * company rows or as company rows each followed by its opportunities under a header with the
 * summed opportunity amount. Lists arrive from the UserPresenter through the View2 callbacks,
 * which store them in companyList and pass them to the private showCompanies. That method flattens
 * companies and opportunities on a worker thread and posts the rows back through messageHandler,
 * which fills both adapters and restores the scroll position. The filter popup switches between
 * personal and team lists, undated and date-range requests, and the two adapters, while the search
 * box filters companyList by name on another worker thread.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.B2bCompanyAdapter;
import com.jaldevia.swan.adapter2.B2bMultiAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.contract.ManagedCompanyContract;
import com.jaldevia.swan.entity.b2b.B2bBaseBean;
import com.jaldevia.swan.entity.b2b.B2bCompanyBean;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.json.ManagedUser;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.UserPresenter;
import com.jaldevia.swan.receiver.B2bUpdateReceiver;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.utils.SettingsStore;
import com.jaldevia.swan.utils.business.B2bUtils;
import com.jaldevia.swan.utils.business.DateUtils;
import com.jaldevia.swan.view.CompanyMenuPopup;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.QuarterPickerDialog;
import com.jaldevia.swan.view.weekpager.util.DimenUtils;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.RecyclerViewNoBugLinearLayoutManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, editor-action and adapter item listener, and receives the presenter's
 * results through the View2 callbacks below.
 */
public class B2bCustomerListActivity extends BaseMvpActivity implements
        View.OnClickListener,
        TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        ManagedCompanyContract.View2 {

    @BindView(R.id.iv_titleRightDot)
    ImageView mIvTitleRightDot;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.iv_titleRightAdd2)
    ImageView mIvTitleRightAdd2;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;

    /**
     * Alias of the activity itself, passed wherever a Context or Activity is needed, including
     * from the anonymous listeners.
     */
    private Activity context = this;
    /**
     * Replaced on each loadData run and unregistered in onDestroy.
     */
    private B2bUpdateReceiver updateReceiver;
    private CompanyMenuPopup filterMenu;
    /**
     * -1 marks an unknown type and stops loadData early; onActivityResult can switch it to 1 or 2.
     */
    private int customerType = -1;
    /**
     * Last list delivered by the presenter; searches always filter this list, not what is on
     * screen.
     */
    private List<B2bCompanyBean> companyList = new ArrayList<>();
    /**
     * List whose rows are being built or shown; the worker in showCompanies compares against it by
     * reference to drop results for a list that has since been replaced.
     */
    private List<B2bCompanyBean> pageCompanies = new ArrayList<>();
    /**
     * Filled by the search worker thread and then displayed when message 1 arrives.
     */
    private List<B2bCompanyBean> searchResults = new ArrayList<>();
    private B2bCompanyAdapter companyAdapter;
    /**
     * Flattened rows: each non-null company followed by its opportunities. The filter actions
     * refuse to run while it is empty.
     */
    private List<B2bBaseBean> displayList = new ArrayList<>();
    private B2bMultiAdapter oppAdapter;
    /**
     * Chooses the team requests (rejectCompany, reassignCompany) over the personal ones
     * (approveCompany, transferCompany).
     */
    private boolean isTeamList = false;
    private boolean isShowOpp = false;
    /**
     * Set when an empty result strips the amount header; the next successful display re-adds it
     * and clears the flag.
     */
    private boolean pendingHeaderRemoval = false;
    private TextView pageAmountText;
    /**
     * Shared by both adapters and recreated on every loadData; scrollToTargetPosition moves it.
     */
    private RecyclerViewNoBugLinearLayoutManager layoutManager;
    /**
     * Row positions remembered on a click so the list can scroll back to them after a reload.
     */
    private int companyPosition = 0;
    private int oppPosition = 0;
    /**
     * True after a company is added (request code 2), which makes the next scroll go to position
     * 0; results from codes 3, 4 and 1076 clear it.
     */
    private boolean isAddingRecord = false;
    private View oppAmountHeader;
    /**
     * Id of the opportunity reported by request code 4; cleared to 0 once scrollToTargetPosition
     * finds that opportunity in displayList.
     */
    private int oppBeanId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_customer_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Falls back to -1 when the intent carries no type, which loadData and initEvents treat as
        // unknown.
        customerType = getIntent().getIntExtra("b2bUserType", -1);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createUserPresenter();
    }

    /**
     * Every presenter call in this class casts presenter to UserPresenter; because this factory's
     * return type is UserPresenter, an override keeps those casts valid.
     */
    protected UserPresenter createUserPresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void initView() {
        // The first matching type check chooses the title; any type none of them match, -1
        // included, gets the all-customers name.
        if (B2bUtils.isTargetType(customerType)) {
            setTextOrEmpty(mTvTitleName, SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeTarget"));
        } else if (B2bUtils.isEndeavourType(customerType)) {
            setTextOrEmpty(mTvTitleName, SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeEndeavou"));
        } else if (B2bUtils.isLoseType(customerType)) {
            setTextOrEmpty(mTvTitleName, SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeLose"));
        } else if (B2bUtils.isOrdinaryType(customerType)) {
            setTextOrEmpty(mTvTitleName, SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOrdinary"));
        } else if (B2bUtils.isInServiceType(customerType)) {
            setTextOrEmpty(mTvTitleName, SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeInService"));
        } else if (B2bUtils.isOldType(customerType)) {
            setTextOrEmpty(mTvTitleName, SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeOld"));
        } else {
            setTextOrEmpty(mTvTitleName, SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeAll"));
        }
        setViewVisible(mIvTitleRightDot, true);
        // The add button shows only for types that B2bUtils.isActiveStatus accepts; the filter dot
        // is always shown.
        setViewVisible(mIvTitleRightAdd2, B2bUtils.isActiveStatus(customerType));
    }

    @Override
    protected void loadData() {
        layoutManager = new RecyclerViewNoBugLinearLayoutManager(context);
        // loadData is run again from onActivityResult, so an earlier receiver is unregistered
        // before a new one is registered.
        if (updateReceiver != null) {
            CommonUtils.unregisterB2bReceiver(context, updateReceiver);
        }
        updateReceiver = new B2bUpdateReceiver();
        CommonUtils.registerB2bReceiver(context, updateReceiver);
        // Returns after registering the receiver, so onDestroy still has one to unregister, but
        // before any adapter or the filter menu exists.
        if (customerType == -1) {
            showWarning("未知的客户列表类型");
            return;
        }

        filterMenu = new CompanyMenuPopup(context, customerType);
        CommonUtils.setupSwipeRefresh(mSrlData, false);

        companyAdapter = new B2bCompanyAdapter();
        // Both adapters are attached with the same layout manager; switchAdapter then decides
        // which one the RecyclerView actually shows.
        CommonUtils.setupRecyclerWithManager(context, mRcvData, companyAdapter, layoutManager, true, false);

        oppAdapter = new B2bMultiAdapter(context, null);
        CommonUtils.setupRecyclerWithManager(context, mRcvData, oppAdapter, layoutManager, true, false);

        // 设置 [机会量] 的表头
        oppAmountHeader = getLayoutInflater().inflate(R.layout.include_b2b_customer_list_opp_amount, null);
        // The header takes the full width and a fixed height of 36dp converted to pixels.
        oppAmountHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(context, 36.0F)));
        pageAmountText = (TextView) oppAmountHeader.findViewById(R.id.tv_pageAmount);
        // Added once here; showCompanies removes it for an empty result and messageHandler re-adds
        // it on the next successful one.
        oppAdapter.addHeaderView(oppAmountHeader);

        // 根据机会可视化按钮的开关, 决定是否展示机会列表
        String key = "";
        if (B2bUtils.isAllType(customerType)) {
            key = "b2bOppSeeAll";
        } else if (B2bUtils.isLoseType(customerType)) {
            key = "b2bOppSeeLose";
        } else if (B2bUtils.isEndeavourType(customerType)) {
            key = "b2bOppSeeEndeavour";
        } else if (B2bUtils.isInServiceType(customerType)) {
            key = "b2bOppSeeInService";
        } else if (B2bUtils.isOrdinaryType(customerType)) {
            key = "b2bOppSeeOrdinary";
        } else if (B2bUtils.isTargetType(customerType)) {
            key = "b2bOppSeeTarget";
        } else if (B2bUtils.isOldType(customerType)) {
            key = "b2bOppSeeOld";
        }

        // Whether opportunities are shown comes from a stored per-type switch; the key stays empty
        // when no type check matches.
        isShowOpp = appHelper.getBoolean(key);

        switchAdapter(isShowOpp);

        // Without a session user, or with organization id 0, the managed-company request runs
        // first; showManager then applies the user and requests the personal list. Otherwise the
        // personal list is requested directly, since isTeamList starts false.
        if (SessionManager.currentUser == null || SessionManager.currentUser.getOrganizationId() == 0) {
            ((UserPresenter) presenter).loadManagedCompanies();
        } else {
            ((UserPresenter) presenter).approveCompany(context, customerType);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Attached even for an unknown type; there companyList stays empty, so a search only shows
        // the missing-list warning.
        mSearchInput.setOnEditorActionListener(this);
        if (customerType == -1) {
            // With type -1 loadData built no adapters and no filter menu, so there is nothing to
            // attach listeners to.
            return;
        }
        // The casts select which listener interface each setter receives, since this activity
        // implements both.
        companyAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);
        companyAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        oppAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) this);
        oppAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) this);

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only clearing the box acts here: the full companyList is shown again; typed text
                // is searched only when the search key is pressed.
                if (s.length() != 0) {
                    return;
                }
                showCompanies(companyList, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        filterMenu.setListener(new CompanyMenuPopup.CompanyMenuListener() {

            @Override
            public void onAllSelected() {
                // Requires at least one displayed row; otherwise only a warning is shown.
                if (!CommonUtils.isNotEmpty(displayList)) {
                    showWarning("客户列表不存在");
                    return;
                }
                // Reloads the undated list for the current team or personal view, then shows the
                // opportunity adapter.
                if (isTeamList) {
                    ((UserPresenter) presenter).rejectCompany(context, customerType);
                } else {
                    ((UserPresenter) presenter).approveCompany(context, customerType);
                }
                switchAdapter(true);
            }

            @Override
            public void onWeekSelected() {
                // 本周预测与赢单
                loadDateRange(1, -1, -1);
            }

            @Override
            public void onMonthSelected() {
                // 本月预测与赢单
                loadDateRange(2, -1, -1);
            }

            @Override
            public void onThisQuarterSelected() {
                // 本季度预测与赢单
                loadDateRange(3, -1, -1);
            }

            @Override
            public void onDesignatedQuarterSelected() {
                // 指定季度预测与赢单
                QuarterPickerDialog.show(context, new QuarterPickerDialog.QuarterPickListener() {
                    @Override
                    public void onQuarterPicked(String year, String quarter) {
                        // Integer.parseInt throws NumberFormatException if the picked year is not
                        // numeric. For example year "2021" becomes 2021 and is passed as the
                        // custom year of range type 4.
                        int itemYear = Integer.parseInt(year);
                        int itemQuarter = B2bUtils.getTagValue(context, quarter, 12);
                        loadDateRange(4, itemYear, itemQuarter);
                    }
                });
            }

            @Override
            public void onSeeOrNotToggled(boolean showOpp) {
                // 是否展示机会列表
                if (!CommonUtils.isNotEmpty(displayList)) {
                    showWarning("客户列表不存在");
                    return;
                }
                // Changes only this screen; the stored switch read in loadData is not written.
                isShowOpp = showOpp;
                if (isShowOpp) {
                    switchAdapter(true);
                } else {
                    switchAdapter(false);
                }
            }

            @Override
            public void onTeamOrPersonalToggled(boolean toTeam) {
                Logger.logDebug("onTeamOrPersonal isTeam: " + toTeam + " ,isTeamList: " + isTeamList);
                // toTeam: 是否切换到团队视图; isTeamList: 当前是否为团队视图
                if (toTeam && !isTeamList) {
                    isTeamList = true;
                    ((UserPresenter) presenter).rejectCompany(context, customerType);
                } else if (!toTeam && isTeamList) {
                    isTeamList = false;
                    ((UserPresenter) presenter).approveCompany(context, customerType);
                } else {
                    Logger.logDebug("onTeamOrPersonal 什么都不做");
                }
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor while the activity is built, so messages
     * are handled on that thread's looper. Message 1 means a search finished and message 2 means
     * rows and total are ready.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Runs the search results through the normal display path, which ends in
                    // message 2; the loading indicator from searchCompanies is hidden here.
                    showCompanies(searchResults, false);
                    hideLoading();
                    break;
                case 2:
                    // msg.obj holds the Integer boxed in showCompanies, unboxed here.
                    int totalAmount = (int) msg.obj;
                    Logger.logDebug("总金额: " + totalAmount);
                    String formatAmount = CommonUtils.formatWanAmount(totalAmount);
                    setTextOrEmpty(pageAmountText, String.format(getString(R.string.b2b_customer_list_opp_page_amount), formatAmount));
                    // Both adapters get the new data, so switching adapters later shows current
                    // content without a reload.
                    oppAdapter.setNewData(displayList);
                    if (pendingHeaderRemoval) {
                        mRcvData.removeAllViews();
                        oppAdapter.addHeaderView(oppAmountHeader);
                        pendingHeaderRemoval = false;
                    }
                    companyAdapter.setNewData(pageCompanies);
                    // 滑动至指定位置
                    scrollToTargetPosition(true);
                    break;
            }
        }
    };

    @OnClick({
            R.id.iv_titleBack,
            R.id.iv_titleRightAdd2,
            R.id.iv_titleRightDot})
    @Override
    public void onClick(View v) {
        // The base class handles the click first; the back, add and filter buttons are then
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:
                finish();
                break;
            case R.id.iv_titleRightAdd2:
                // 添加企业客户
                IntentNavigator.openB2bCustomerEdit(context, customerType, null);
                break;
            case R.id.iv_titleRightDot:
                // 公司客户筛选
                filterMenu.show(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void showManager(ManagedUser user) {
        // The user argument is not read; SessionManager.applyUser sets up the session before the
        // personal list is requested.
        SessionManager.applyUser();
        ((UserPresenter) presenter).approveCompany(context, customerType);
    }

    @Override
    public void showManagerInfoError(String message) {
        // Confirming closes the page with RESULT_CANCELED; cancelling leaves it open.
        DialogUtils.showPrompt(context, "获取信息失败, 请稍后重新进入页面尝试", new PromptDialog.PromptListener() {
            @Override
            public void onConfirm() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onCancel() {
            }
        }, false);
    }

    @Override
    public void showCompanies(List<B2bCompanyBean> list) {
        // The presenter's list callbacks below all do the same: keep the list as the search source
        // and display it, filtered by the search box when it holds text.
        companyList = list;
        showCompanies(companyList, !isTextEmpty(mSearchInput));
    }

    @Override
    public void showManagedCompanies(List<B2bCompanyBean> list) {
        companyList = list;
        showCompanies(companyList, !isTextEmpty(mSearchInput));
    }

    @Override
    public void showPendingCompanies(List<B2bCompanyBean> list) {
        Logger.logDebug("getB2bCompanyListWithDateSuccess list: " + list);
        companyList = list;
        showCompanies(companyList, !isTextEmpty(mSearchInput));
    }

    @Override
    public void showClosedCompanies(List<B2bCompanyBean> list) {
        companyList = list;
        showCompanies(companyList, !isTextEmpty(mSearchInput));
    }

    @Override
    public void showArchivedCompanies(List<B2bCompanyBean> list) {
        companyList = list;
        showCompanies(companyList, !isTextEmpty(mSearchInput));
    }

    @Override
    public void showManagerError(String message) {
        // Shows the empty placeholder on whichever adapter is visible and resets the remembered
        // scroll positions before showing the error message.
        mRcvData.removeAllViews();
        if (isShowOpp) {
            oppAdapter.setEmptyView(CommonUtils.getEmptyDataView(context, resolveListTypeCode()));
        } else {
            companyAdapter.setEmptyView(CommonUtils.getEmptyDataView(context, resolveListTypeCode()));
        }
        scrollToTargetPosition(false);
        DialogUtils.showPrompt(context, message, null, false);
    }

    /**
     * 空数据占位图的类型
     */
    private int resolveListTypeCode() {
        // In-service is checked first, then lose, then old; every other type, -1 included, gets
        // code 4.
        if (B2bUtils.isInServiceType(customerType)) {
            // 服务客户
            return 5;
        } else if (B2bUtils.isLoseType(customerType)) {
            // 输单客户
            return 6;
        } else if (B2bUtils.isOldType(customerType)) {
            // 老客户
            return 7;
        }
        return 4;
    }

    /**
     * A non-empty list is flattened on a worker thread, and the result is handed back to the
     * handler's thread. For example companies A with opportunity amounts 30 and 20, a null entry
     * and C without opportunities give rows A, 30, 20, C and a total of 50. With isSearchResult
     * the built rows are stored and the search is run again on the current text; that search ends
     * in message 1 and shows the filtered companies. An empty or null list is shown at once with
     * the placeholder.
     */
    private void showCompanies(List<B2bCompanyBean> list, final boolean isSearchResult) {
        // A fresh list is assigned rather than cleared, because an adapter may still hold the
        // old one.
        displayList = new ArrayList<>();
        pageCompanies = list;

        if (CommonUtils.isNotEmpty(list)) {
            final List<B2bCompanyBean> companies = list;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int totalAmount = 0;
                    // 汇总企业与机会, 同时累计机会总金额
                    final List<B2bBaseBean> rows = new ArrayList<>();
                    for (B2bCompanyBean item : companies) {
                        // Null companies add no row and no amount.
                        if (item == null) {
                            continue;
                        }
                        rows.add(item);
                        List<OppBean> oppList = item.getOppList();
                        if (CommonUtils.isNotEmpty(oppList)) {
                            rows.addAll(oppList);
                            for (OppBean opp : oppList) {
                                // Opportunity amounts are summed into an int.
                                totalAmount += opp.getAmount();
                            }
                        }
                    }

                    final int amount = totalAmount;
                    // Posted rather than run on the worker, because displayList, the adapters and
                    // the views are touched afterwards.
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A newer call has replaced pageCompanies, so these rows belong to an
                            // outdated list and are dropped.
                            if (companies != pageCompanies) {
                                return;
                            }
                            displayList = rows;
                            if (isSearchResult) {
                                searchCompanies(getTrimmedText(mSearchInput));
                            } else {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = amount;
                                messageHandler.sendMessage(message);
                            }
                        }
                    });
                }
            }).start();
        } else {
            Logger.logDebug("list is null");
            // Opportunity mode also loses the amount header here, and the flag makes the next
            // non-empty display put it back.
            mRcvData.removeAllViews();
            if (isShowOpp) {
                Logger.logDebug("isShowOpp list is null");
                oppAdapter.setNewData(displayList);
                oppAdapter.removeAllHeaderView();
                pendingHeaderRemoval = true;
                oppAdapter.setEmptyView(CommonUtils.getEmptyDataView(context, resolveListTypeCode()));
            } else {
                Logger.logDebug("!isShowOpp list is null");
                // The company adapter receives the list as given, which may be null or empty, then
                // the placeholder for the current type.
                companyAdapter.setNewData(list);
                companyAdapter.setEmptyView(CommonUtils.getEmptyDataView(context, resolveListTypeCode()));
            }
        }
    }

    /**
     * 是否显示机会列表展示机会的适配器
     *
     * @param showOppAdapter
     */
    private void switchAdapter(boolean showOppAdapter) {
        // Existing child views are removed before the adapter is swapped.
        mRcvData.removeAllViews();
        if (showOppAdapter) {
            Logger.logDebug("showOppAdapter 显示机会列表");
            mRcvData.setAdapter(oppAdapter);
        } else {
            Logger.logDebug("showOppAdapter 不显示机会列表");
            mRcvData.setAdapter(companyAdapter);
        }
    }

    /**
     * 加载指定时间段的列表
     */
    private void loadDateRange(int rangeType, int customYear, int customQuarter) {
        Date startDate = null;
        Date endDate = null;
        // Range 1 is this week, 2 this month, 3 the current financial quarter and 4 a picked
        // quarter and year; any other value leaves both dates null.
        switch (rangeType) {
            case 1:
                startDate = DateUtils.getWeekStart();
                endDate = DateUtils.getWeekEnd();
                Logger.logDebug("本周预测与赢单 startDate: " + CommonUtils.formatYearMonthValue(startDate) + " ,endDate: " + CommonUtils.formatYearMonthValue(endDate));
                break;
            case 2:
                startDate = DateUtils.getMonthStart();
                endDate = DateUtils.getMonthEnd();
                Logger.logDebug("本月预测与赢单 startDate: " + CommonUtils.formatYearMonthValue(startDate) + " ,endDate: " + CommonUtils.formatYearMonthValue(endDate));
                break;
            case 3:
                startDate = DateUtils.getFinancialQuarterStart(DateUtils.getFinancialQuarters(), true, -1);
                endDate = DateUtils.getFinancialQuarterEnd(DateUtils.getFinancialQuarters(), true, -1, 2018);
                Logger.logDebug("本季度预测与赢单 startDate: " + CommonUtils.formatYearMonthValue(startDate) + " ,endDate: " + CommonUtils.formatYearMonthValue(endDate));
                break;
            case 4:
                // The picked year and quarter replace the -1 placeholders that ranges 1 to 3 pass.
                startDate = DateUtils.getFinancialQuarterStart(DateUtils.getFinancialQuarters(), false, customQuarter);
                endDate = DateUtils.getFinancialQuarterEnd(DateUtils.getFinancialQuarters(), false, customQuarter, customYear);
                Logger.logDebug("指定季度预测与赢单 startDate: " + CommonUtils.formatYearMonthValue(startDate) + " ,endDate: " + CommonUtils.formatYearMonthValue(endDate));
                break;
        }
        String startTime = "";
        String endTime = "";
        try {
            // Each date is formatted with formatYearMonthValue, parsed back with
            // DateFormats.DATE_FORMAT and written by Gson's ISO8601Utils without milliseconds. If
            // parsing throws, the time not yet set stays an empty string and the request below is
            // still sent.
            startTime = ISO8601Utils.format(DateFormats.DATE_FORMAT.parse(CommonUtils.formatYearMonthValue(startDate)), false);
            endTime = ISO8601Utils.format(DateFormats.DATE_FORMAT.parse(CommonUtils.formatYearMonthValue(endDate)), false);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Team and personal views use different dated requests, matching the undated ones used
        // elsewhere.
        if (isTeamList) {
            ((UserPresenter) presenter).reassignCompany(context, customerType, startTime, endTime);
        } else {
            ((UserPresenter) presenter).transferCompany(context, customerType, startTime, endTime);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, final int position) {
        // Only the add-opportunity button reacts; the position is remembered so the list can
        // scroll back after the edit page returns.
        if (adapter instanceof B2bCompanyAdapter) {
            switch (v.getId()) {
                case R.id.tv_findNewOpportunity:
                    // 添加新的机会
                    companyPosition = position;
                    B2bCompanyBean item = (B2bCompanyBean) companyAdapter.getData().get(position);
                    Logger.logDebug("B2bCompanyBean: " + item.toString());
                    IntentNavigator.openB2bOpportunityEdit(context, item, null, customerType);
                    break;
            }
        } else if (adapter instanceof B2bMultiAdapter) {
            switch (v.getId()) {
                case R.id.tv_findNewOpportunity:
                    // 添加新的机会
                    oppPosition = position;
                    // Opportunity-mode rows mix companies and opportunities; the button acts only
                    // on a company row.
                    B2bBaseBean b2bBaseBean = (B2bBaseBean) oppAdapter.getData().get(position);
                    if (b2bBaseBean instanceof B2bCompanyBean) {
                        B2bCompanyBean companyBean = (B2bCompanyBean) b2bBaseBean;
                        Logger.logDebug("B2bCompanyBean: " + companyBean.toString());
                        IntentNavigator.openB2bOpportunityEdit(context, companyBean, null, customerType);
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        // Plain mode always opens the company detail page; opportunity mode decides by the clicked
        // row's type.
        if (adapter instanceof B2bCompanyAdapter) {
            companyPosition = position;
            B2bCompanyBean item = (B2bCompanyBean) companyAdapter.getData().get(position);
            Logger.logDebug("B2bCompanyBean: " + item.toString());
            IntentNavigator.openB2bCompanyDetailView(context, item, customerType, true);
        } else if (adapter instanceof B2bMultiAdapter) {
            oppPosition = position;
            B2bBaseBean b2bBaseBean = (B2bBaseBean) adapter.getData().get(position);
            if (b2bBaseBean instanceof B2bCompanyBean) {
                B2bCompanyBean companyBean = (B2bCompanyBean) b2bBaseBean;
                Logger.logDebug("B2bCompanyBean: " + companyBean.toString());
                IntentNavigator.openB2bCompanyDetailView(context, companyBean, customerType, true);
            } else {
                OppBean oppBean = (OppBean) b2bBaseBean;
                Logger.logDebug("OppBean: " + oppBean.toString());
                // Opportunities with extra information open the extension page for a result with
                // code 1076; others open the opportunity page through IntentNavigator.
                if (oppBean.isEnableInformation()) {
                    // 打开机会拓展页面
                    Intent intent = new Intent(context, B2bOpportunityExtendActivity.class);
                    intent.putExtra("b2bOppId", oppBean.getId());
                    startActivityForResult(intent, 1076);
                } else {
                    // 打开机会详情页面
                    IntentNavigator.openB2bOpportunityCreate(context, null, oppBean, customerType);
                }
            }
        }
    }

    /**
     * Request codes: 2 comes back from adding a company, 4 from adding an opportunity, 3 from
     * editing, and 1076 from the opportunity extension page. When the customer type changes, the
     * page switches to type 1 or 2, re-runs initView, loadData and initEvents, and returns. This
     * skips the plain refresh at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the returned intent is read without a null check. After
        // the switch, the current list is reloaded for the team or personal view only when the
        // type did not change and b2bCompanyBeanChange is true.
        if (RESULT_OK == resultCode) {
            B2bCompanyBean b2bCompanyBean = (B2bCompanyBean) data.getParcelableExtra("b2bCompanyBean");
            // 客户类型是否发生变化
            boolean isDifferentType = data.getBooleanExtra("b2bCompanyBeanDifferentType", false);
            // 判断数据是否发生变化
            boolean isOppChanged = data.getBooleanExtra("b2bCompanyBeanChange", false);
            switch (requestCode) {
                case 2:
                    isAddingRecord = true;
                    if (isDifferentType) {
                        // A returned company with a lead name moves the page to type 2, otherwise
                        // to type 1; the toast appears only when the type really changes, but the
                        // page is rebuilt either way.
                        if (b2bCompanyBean.getLeadName() != null) {
                            if (customerType != 2) {
                                customerType = 2;
                                String endeavourName = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeEndeavou");
                                Toast.makeText(context, "您已创建一个新的\"" + endeavourName + "\"，页面跳转至\"" + endeavourName + "\"", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (customerType != 1) {
                                customerType = 1;
                                String targetName = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeTarget");
                                Toast.makeText(context, "您已创建一个新的\"" + targetName + "\"，页面跳转至\"" + targetName + "\"", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Same sequence as the first start: title and buttons, then receiver,
                        // adapters and data request, then listeners.
                        initView();
                        loadData();
                        initEvents();
                        return;
                    }
                    break;
                case 3:
                    isAddingRecord = false;
                    break;
                case 4:
                    isAddingRecord = false;
                    if (isDifferentType) {
                        // Kept so that, after the reload, scrollToTargetPosition can scroll to the
                        // row of this opportunity; 0 when the extra is missing.
                        oppBeanId = data.getIntExtra("oppBeanId", 0);
                        Log.d("TAG", "onActivityResult: oppId" + oppBeanId);
                        if (customerType != 2) {
                            customerType = 2;
                            // The current title text, which is the customer type name set in
                            // initView.
                            String companyName = getTrimmedText(mTvTitleName);
                            String endeavourName = SettingsStore.getInstance().getCustomerTypeName("b2bCustomerTypeEndeavou");
                            Toast.makeText(context, "您已在\"" + companyName + "\"添加新线索，页面跳转至\"" + endeavourName + "\"", Toast.LENGTH_SHORT).show();
                        }
                        // 成为拓展客户, 刷新下数据即可
                        // 首先把界面上所有UI展示设置好
                        initView();
                        // 重新请求数据, 执行显示逻辑
                        loadData();
                        initEvents();
                        return;
                    }
                    break;
                case 1076:
                    isAddingRecord = false;
                    Log.d("TAG", "onActivityResult: " + oppBeanId);
                    break;
                default:
                    break;
            }
            // 如果不是成为拓展客户, 并且机会信息发生了变化, 更新列表展示
            if (!isDifferentType && isOppChanged) {
                // 刷新当前列表
                if (isTeamList) {
                    ((UserPresenter) presenter).rejectCompany(context, customerType);
                } else {
                    ((UserPresenter) presenter).approveCompany(context, customerType);
                }
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; it needs both non-empty search text and a loaded
        // companyList.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // 搜索客户
                AppUtils.hideKeyboard(context);
                if (isTextEmpty(mSearchInput)) {
                    showWarning("请输入搜索内容");
                    return false;
                }
                if (!CommonUtils.isNotEmpty(companyList)) {
                    showWarning("企业列表不存在");
                    return false;
                }
                searchCompanies(getTrimmedText(mSearchInput));
                break;
        }
        // Always false, so the event is never reported as consumed, including for the search
        // action.
        return false;
    }

    /**
     * 根据关键字搜索企业客户
     */
    private void searchCompanies(final String keyword) {
        // Each search starts a fresh result list, and the loading message stays until message 1
        // hides it.
        showMessage("查询中");
        searchResults = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (B2bCompanyBean item : companyList) {
                    // Companies without base info or name are skipped rather than failing the
                    // search.
                    if (item == null || item.getCompanyBaseInfo() == null) {
                        continue;
                    }
                    String name = item.getCompanyBaseInfo().getName();
                    // String.contains is case-sensitive and unanchored, so "Tech" matches "Big
                    // Tech Ltd" but not "tech ltd".
                    if (name != null && name.contains(keyword)) {
                        searchResults.add(item);
                    }
                }
                messageHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of loadData.
        CommonUtils.unregisterB2bReceiver(context, updateReceiver);
    }

    /**
     * 滑动至指定位置
     */
    private void scrollToTargetPosition(boolean result) {
        // After a successful display the list scrolls to the remembered row, and that row is then
        // reset to 0; after a failure only the reset happens.
        Log.d("TAG", "scrollToPosition: " + oppBeanId);
        if (result) {
            if (isShowOpp) {
                // A newly added record leads to position 0.
                if (isAddingRecord) {
                    oppPosition = 0;
                    Logger.logDebug("scrollToPosition添加企业客户---机会展示中, 跳转到列表最下面, position: " + oppPosition);
                } else {
                    // Looks up the opportunity returned from an edit by id; if none matches,
                    // oppPosition keeps the clicked row.
                    for (B2bBaseBean bean : displayList) {
                        if (bean instanceof OppBean) {
                            if (((OppBean) bean).getId() == oppBeanId) {
                                oppPosition = displayList.indexOf(bean);
                                oppBeanId = 0;
                                break;
                            }
                        }
                    }
                    Logger.logDebug("scrollToPosition编辑企业客户---机会展示中, 跳转到指定位置, position: " + oppPosition);
                }
                // Scrolls with offset 0, then forgets the position so a later reload starts at the
                // top.
                layoutManager.moveToPosition(oppPosition, 0);
                oppPosition = 0;
            } else {
                if (isAddingRecord) {
                    companyPosition = 0;
                    Logger.logDebug("scrollToPosition添加企业客户---机会未展示, 跳转到列表最下面, position: " + companyPosition);
                } else {
                    Logger.logDebug("scrollToPosition编辑企业客户---机会未展示, 跳转到指定位置, position: " + companyPosition);
                }
                // In company mode the remembered row is used unless a record was just added.
                layoutManager.moveToPosition(companyPosition, 0);
                companyPosition = 0;
            }
        } else {
            Logger.logDebug("scrollToPosition列表获取失败, 重置位置 position");
            // Both positions are cleared so a failed load leaves no stale scroll target.
            oppPosition = 0;
            companyPosition = 0;
        }
    }
}
