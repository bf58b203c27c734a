/*
 * Shows one company's opportunities as a list of item views, narrowed by five filter-menu choices
 * and three check boxes. onActivityCreated finds the views, loads the company, resets every
 * filter, runs a first query and only then attaches listeners. After that, each menu pick or box
 * change stores the choice in a field and reruns queryOpportunities, which turns the stored fields
 * into a where clause with arguments. showOpportunities then replaces every row with the new
 * result. periodStart and periodEnd are shared between the quarter helpers and the query, and each
 * query recomputes them.
 */
package com.jaldevia.swan.fragment.company;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.BigTaskBean;
import com.jaldevia.swan.entity.Clip;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.opportunity.OpportunityBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.view.CompanyOppItemView;
import com.jaldevia.swan.view.FilterMenu;
import com.jaldevia.swan.view.ListDialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @描述 公司商机
 */
@SuppressLint("ValidFragment")
public class CompanyOppFragment extends Fragment {

    private final String tag = "CompanyOppFragment";

    private Context context;
    /**
     * Local id passed to findById; the loaded company's server id, not this value, is what
     * opportunities are matched against as CUSTOMER_ID.
     */
    private Long companyId;
    private FullUserCompanyBean company;

    private FilterMenu filterMenu;
    private CheckBox containSubordinateCb;
    private CheckBox futurePlanCb;
    private CheckBox myselfCb;
    private LinearLayout contentLayout;

    /**
     * Each filter holds the exact option text shown under its menu entry. queryOpportunities
     * matches it by string, and any text that hits no case adds no condition.
     */
    private String statusFilter;
    private String progressFilter;
    private String attributeFilter;
    private String timeFilter;
    private String typeFilter;

    // 复选框状态
    private boolean containSubordinateChecked;
    private boolean futurePlanChecked;
    private boolean myselfChecked;

    /**
     * List shown in the most recent dialog. onItemClick reads the picked text from it by position,
     * so it must still be the list that dialog was built from.
     */
    private ArrayList options;

    @SuppressLint("ValidFragment")
    public CompanyOppFragment(Context context, long companyId) {
        this.context = context;
        this.companyId = companyId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_opp, null);
    }

    /**
     * Order matters: views must be bound before the filters are reset, and listeners are attached
     * last so that initFilters' setChecked calls fire no listener and trigger no extra query.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化控件
        bindViews();

        // 加载数据
        loadData();

        // 监听事件
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        filterMenu = (FilterMenu) getView().findViewById(R.id.fragment_opp_filter);
        containSubordinateCb = (CheckBox) getView().findViewById(R.id.fragment_opp_contain_subordinate_cb);
        futurePlanCb = (CheckBox) getView().findViewById(R.id.fragment_opp_future_plan_cb);
        myselfCb = (CheckBox) getView().findViewById(R.id.fragment_opp_myself_cb);
        contentLayout = (LinearLayout) getView().findViewById(R.id.fragment_opp_content_ll);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // company is needed by every query, both for its own server id and as the root of the
        // subsidiary list.
        company = FullUserCompanyBean.findById(FullUserCompanyBean.class, companyId);
        // Must run before the first query: the filter strings start as null, and a switch on a
        // null String throws NullPointerException.
        initFilters();
        // The first query leaves out subordinates, matching the unchecked box that initFilters
        // just set.
        showOpportunities((ArrayList<OpportunityBean>) queryOpportunities(false));
    }

    /**
     * 监听事件
     */
    private void bindListeners() {
        // 筛选菜单点击监听
        filterMenu.setOnFilterListener(new FilterMenu.OnFilterListener() {
            @Override
            public void onFilterSelected(int menuIndex) {
                String title = "";
                // Menu indexes run 1 to 5, the same numbering initFilters uses for the bottom
                // texts.
                switch (menuIndex) {
                    case 1:
                        title = "选择状态";
                        options = AppUtils.getOpportunityResults();
                        // Appends a catch-all entry that matches no case in queryOpportunities, so
                        // choosing it removes the status condition.
                        options.add("所有状态");
                        break;
                    case 2:
                        title = "选择把握程度";
                        options = AppUtils.getForecastCategories();
                        break;
                    case 3:
                        title = "选择属性";
                        options = AppUtils.getRecordTypes();
                        options.add("所有属性");
                        break;
                    case 4:
                        title = "选择时间";
                        options = AppUtils.getTimePeriods();
                        break;
                    case 5:
                        title = "选择归属";
                        options = AppUtils.getMeetingTypes();
                        break;
                }

                // The dialog lists whatever options was set to by the switch above.
                final ListDialogHelper dialog = new ListDialogHelper(context, options);
                dialog.showWithTitle(title);

                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The picked text is both shown under the menu entry and stored as that
                        // menu's filter value.
                        filterMenu.setBottomText(menuIndex, (String) options.get(position));
                        switch (menuIndex) {
                            case 1:
                                statusFilter = (String) options.get(position);
                                break;
                            case 2:
                                progressFilter = (String) options.get(position);
                                break;
                            case 3:
                                attributeFilter = (String) options.get(position);
                                break;
                            case 4:
                                timeFilter = (String) options.get(position);
                                break;
                            case 5:
                                typeFilter = (String) options.get(position);
                                break;
                        }

                        // Reruns the query with the current subordinate box state so a menu pick
                        // keeps that choice.
                        showOpportunities((ArrayList<OpportunityBean>) queryOpportunities(containSubordinateChecked));

                        dialog.dismiss();
                    }
                });
            }
        });

        // 包含下属复选框监听
        containSubordinateCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Besides being passed in here, containSubordinateChecked is also read by the menu
                // listener.
                containSubordinateChecked = isChecked;
                showOpportunities((ArrayList<OpportunityBean>) queryOpportunities(containSubordinateChecked));
            }
        });

        // 未来计划复选框监听
        futurePlanCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // futurePlanChecked is read inside queryOpportunities itself, so only the
                // subordinate flag is passed as an argument.
                futurePlanChecked = isChecked;
                showOpportunities((ArrayList<OpportunityBean>) queryOpportunities(containSubordinateChecked));
            }
        });

        // 销售自己复选框监听
        myselfCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // myselfChecked is likewise read inside queryOpportunities and adds the
                // CONTROLLER_TYPE condition.
                myselfChecked = isChecked;
                showOpportunities((ArrayList<OpportunityBean>) queryOpportunities(containSubordinateChecked));
            }
        });
    }

    /**
     * 显示商机列表
     */
    private void showOpportunities(ArrayList<OpportunityBean> opportunities) {
        // Clears old rows first so repeated queries don't stack results; an empty list leaves the
        // layout empty.
        contentLayout.removeAllViews();
        for (int i = 0; i < opportunities.size(); i++) {
            CompanyOppItemView companyOppItemView = new CompanyOppItemView(context);
            companyOppItemView.setDatas(opportunities.get(i));
            contentLayout.addView(companyOppItemView);
        }
    }

    /**
     * 初始化筛选选项
     */
    private void initFilters() {
        Log.i(tag, "clearSearchKeyword: abc---------initData");
        statusFilter = "所有状态";
        progressFilter = "Pipeline";
        attributeFilter = "所有属性";
        timeFilter = "所有日期";
        typeFilter = "所有机会";


        // Texts equal the field defaults above so the menu and the query start out agreeing.
        filterMenu.setBottomText(1, "所有状态");
        filterMenu.setBottomText(2, "Pipeline");
        filterMenu.setBottomText(3, "所有属性");
        filterMenu.setBottomText(4, "所有日期");
        filterMenu.setBottomText(5, "所有机会");

        containSubordinateChecked = false;
        futurePlanChecked = false;
        myselfChecked = false;
        // Safe to call here because listeners are not yet attached, so no query runs.
        containSubordinateCb.setChecked(false);
        futurePlanCb.setChecked(false);
        myselfCb.setChecked(false);

    }

    /**
     * 按条件查询商机
     *
     * @param containSubordinate 是否包含下属
     * @return 符合条件的商机
     */
    private List<OpportunityBean> queryOpportunities(boolean containSubordinate) {
        // Resets periodStart/periodEnd to the current quarter; the "本季度" case relies on this and
        // calls nothing itself.
        setQuarterOffset(0);

        // -1 means no ownership condition; only "公司机会" (1) and "个人机会" (0) change it.
        int oppType = -1;

        List<String> conditions = new ArrayList<String>();
        List<String> conditionArgs = new ArrayList<String>();

        // 当前毫秒数
        long timeInMillis = Calendar.getInstance().getTimeInMillis();

        /***** 状态筛选 *****/
        switch (statusFilter) {
            // The default "所有状态" matches no case and adds no condition.
            case "OPEN":
                conditions.add("REALITY=?");
                conditionArgs.add("OPEN");
                break;
            case "WIN":
                conditions.add("REALITY=?");
                conditionArgs.add("WIN");
                break;
            case "LOST":
                conditions.add("REALITY=?");
                conditionArgs.add("LOST");
                break;

        }

        /***** 把握程度筛选 ******/
        switch (progressFilter) {
            // The default "Pipeline" adds no condition. Example: "WIN" with "Forecast" builds
            // "REALITY=? AND ODDS >? AND CUSTOMER_ID=?" with arguments WIN, 70 and the company
            // server id.
            case "Upside":
                conditions.add("ODDS >?");
                conditionArgs.add("50");
                break;
            case "Forecast":
                conditions.add("ODDS >?");
                conditionArgs.add("70");
                break;
        }

        /***** 属性筛选 ******/
        switch (attributeFilter) {
            case "OPP":
                conditions.add("ATTRIBUTE=?");
                conditionArgs.add("OPP");
                break;
            case "LEAD":
                conditions.add("ATTRIBUTE=?");
                conditionArgs.add("LEAD");
                break;
        }

        /***** 时间筛选 ******/
        switch (timeFilter) {
            // timeInMillis is read once at the start of the query, so "以前" and "以后的" split at the
            // same instant.
            case "以前":
                conditions.add("TIME<?");
                conditionArgs.add("" + timeInMillis);
                break;
            case "上个季度":
                // Shifts the shared period to the neighbouring quarter before its bounds are read;
                // BETWEEN includes both ends.
                setQuarterOffset(-1);
                conditions.add("(TIME BETWEEN ? AND ?)");
                conditionArgs.add("" + periodStart);
                conditionArgs.add("" + periodEnd);
                break;
            case "本季度":
                conditions.add("(TIME BETWEEN ? AND ?)");
                conditionArgs.add("" + periodStart);
                conditionArgs.add("" + periodEnd);
                break;
            case "下个季度":
                setQuarterOffset(1);
                conditions.add("(TIME BETWEEN ? AND ?)");
                conditionArgs.add("" + periodStart);
                conditionArgs.add("" + periodEnd);
                break;
            case "以后的":
                conditions.add("TIME > ?");
                conditionArgs.add("" + timeInMillis);
                break;
        }

        /***** 类型筛选 ******/
        switch (typeFilter) {
            case "公司机会":
                oppType = 1;
                break;
            case "个人机会":
                oppType = 0;
                break;
        }

        // These conditions take no argument, so conditions and conditionArgs can differ in size;
        // argsTemp is sized from the arguments, plus one slot.
        switch (oppType) {
            case 0:
                conditions.add("LINKED_ORG_OPPORTUNITY_ID IS NULL");
                break;
            case 1:
                conditions.add("LINKED_ORG_OPPORTUNITY_ID IS NOT NULL");
                break;
        }

        /***** 只看本人负责的商机 *****/
        if (myselfChecked) {
            // Matches the stored controller type text literally.
            conditions.add("CONTROLLER_TYPE=?");
            conditionArgs.add("我自己");
        }

        StringBuilder sbConditions = new StringBuilder();
        // 末位留给 CUSTOMER_ID 参数
        String[] argsTemp = new String[conditionArgs.size() + 1];
        // Joins the conditions with " AND " between them and none after the last, so with zero
        // conditions the clause stays empty.
        for (int i = 0; i < conditions.size(); i++) {
            if (i == conditions.size() - 1) {
                String str = conditions.get(i);
                sbConditions.append(str);
            } else {
                String str = conditions.get(i);
                sbConditions.append(str);
                sbConditions.append(" AND ");
            }
        }

        // Copies the arguments in the same order as their placeholders, leaving the last slot for
        // CUSTOMER_ID.
        for (int i = 0; i < conditionArgs.size(); i++) {
            String str = conditionArgs.get(i);
            argsTemp[i] = str;
        }

        List<OpportunityBean> opportunityBeanList = new ArrayList<OpportunityBean>();

        // 包含下属
        if (containSubordinate) {
            // Runs the same clause once per company in the flattened list, rewriting only the last
            // argument each time, and concatenates the results in list order.
            List<FullUserCompanyBean> companyList = AppUtils.flattenSubCompanies(company);
            // With no other conditions, CUSTOMER_ID becomes the whole clause, so no leading AND is
            // added.
            if (sbConditions.toString().length() == 0) {
                sbConditions.append("CUSTOMER_ID=?");
            } else {
                sbConditions.append(" AND CUSTOMER_ID=?");
            }
            for (int i = 0; i < companyList.size(); i++) {
                argsTemp[conditionArgs.size()] = companyList.get(i).getServerId() + "";
                opportunityBeanList.addAll(OpportunityBean.find(OpportunityBean.class, sbConditions.toString(), argsTemp));
            }
        } else { // 不包含下属
            // Single query for this company's own server id only.
            argsTemp[conditionArgs.size()] = company.getServerId() + "";
            if (sbConditions.toString().length() == 0) {
                sbConditions.append("CUSTOMER_ID=?");
            } else {
                sbConditions.append(" AND CUSTOMER_ID=?");
            }
            // Inserting at size() appends to the still-empty list.
            opportunityBeanList.addAll(opportunityBeanList.size(), OpportunityBean.find(OpportunityBean.class, sbConditions.toString(), argsTemp));
        }

        // 包含未来计划
        if (futurePlanChecked) {
            // Post-filter in memory: an opportunity is kept only if at least one Clip, or a
            // BigTaskBean of the logged-in user, has RELATED_OPP equal to "oppId:oppName". This
            // costs two lookups per opportunity.
            List<OpportunityBean> opportunityBeanTempList = new ArrayList<OpportunityBean>();
            for (OpportunityBean opportunityBean : opportunityBeanList) {
                List<Clip> clipList = Clip.find(Clip.class, "RELATED_OPP = ?", opportunityBean.getOppId() + ":" + opportunityBean.getOppName());
                List<BigTaskBean> bigTaskBeenList = BigTaskBean.find(BigTaskBean.class, "RELATED_OPP = ? and user_name=?", opportunityBean.getOppId() + ":" + opportunityBean.getOppName(), SessionManager.login);
                if (clipList.size() > 0 || bigTaskBeenList.size() > 0) {
                    opportunityBeanTempList.add(opportunityBean);
                }
            }
            opportunityBeanList = opportunityBeanTempList;
        }
        return opportunityBeanList;
    }

    /**
     * 根据所选季度获取时间范围
     *
     * @param quarterNum -1 上个季度, 0 本季度, 1 下个季度
     */
    private void setQuarterOffset(int quarterNum) {
        int currentMonth;

        // Calendar.MONTH is zero-based, so adding 1 gives months 1 to 12.
        currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

        if (quarterNum == -1) {
            currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 - 3;
        } else if (quarterNum == 0) {
            currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        } else if (quarterNum == 1) {
            // Moving three months lands in the neighbouring quarter; e.g. August (8) with -1 gives
            // 5, which selects April through June.
            currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 + 3;
        }

        // Arguments are zero-based first and last month of the quarter plus the last month's day
        // count, e.g. months 4 to 6 give setPeriodRange(3, 5, 30).
        if (currentMonth <= 0) {
            setPeriodRange(-3, 11, 31);
        } else if (1 <= currentMonth && currentMonth <= 3) {
            setPeriodRange(0, 2, 31);
        } else if (4 <= currentMonth && currentMonth <= 6) {
            setPeriodRange(3, 5, 30);
        } else if (7 <= currentMonth && currentMonth <= 9) {
            setPeriodRange(6, 8, 30);
        } else if (10 <= currentMonth && currentMonth <= 12) {
            setPeriodRange(9, 11, 31);
        } else if (currentMonth > 12) {
            setPeriodRange(12, 2, 31);
        }
    }

    /**
     * Shared between setQuarterOffset, which writes them, and queryOpportunities, which reads them
     * as BETWEEN bounds in milliseconds.
     */
    private Long periodStart;
    private Long periodEnd;

    /**
     * 设置时间范围
     *
     * @param field      季度开始月份
     * @param month      季度结束月份
     * @param endMonDays 月份天数
     */
    private void setPeriodRange(int field, int month, int endMonDays) {
        // Starts from today; a start month outside 0 to 11 rolls into the neighbouring year.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, field);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Start is the first millisecond of the quarter, e.g. April 1 at 00:00:00.000.
        periodStart = c.getTimeInMillis();

        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, endMonDays);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        // End is the last millisecond of the quarter, e.g. June 30 at 23:59:59.999.
        periodEnd = c.getTimeInMillis();
    }

}
