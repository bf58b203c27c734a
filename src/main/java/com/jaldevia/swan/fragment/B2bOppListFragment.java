/*
 * Shows a paged list of opportunities for one selected employee, with pull-to-refresh, load-more,
 * a filter popup, an employee-tree popup, and search and create buttons. Several actions end in
 * loadOppList(0): a pull refresh, confirming the filter popup, picking another employee, a child
 * screen returning RESULT_OK, or a local "businessListUpdate" broadcast. loadOppList(0) rebuilds
 * the query from the filter fields and replaces the list, while load-more asks for currentPage + 1
 * and appends. Pull refresh and the broadcast also re-fetch lookup data (employee tree, origins,
 * industries, status, opportunity and product field definitions, products), which only feeds the
 * two popups. The filter fields are shared state: the filter popup's confirm callback writes them,
 * loadOppList reads them, and the popup is reopened with them as its current selection.
 */
package com.jaldevia.swan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.B2bOppCreateEditActivity;
import com.jaldevia.swan.activity.B2bOppDetailActivity;
import com.jaldevia.swan.activity.B2bOppSearchActivity;
import com.jaldevia.swan.adapter.OppListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.CommonItemBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.EmployeeSelectTreeBean;
import com.jaldevia.swan.json.ListOppPageBean;
import com.jaldevia.swan.json.OppListAppBean;
import com.jaldevia.swan.json.OppQueryParaApp;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.EmployeeTreePopupWindow;
import com.jaldevia.swan.view.OppFilterPopupWindow;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 描述：机会列表
 */
public class B2bOppListFragment extends Fragment implements View.OnClickListener {
    /**
     * Captured once in onCreateView and reused by every request, intent, dialog and broadcast
     * registration, including unregistering in onDestroy.
     */
    private Context context;
    private Activity activity;

    private View rootView;
    private ImageView searchButton;
    private TextView titleView;
    private RelativeLayout internalTeamLayout;
    private TextView internalTeamTextView;
    private RelativeLayout filterLayout;
    private TextView filterTextView;
    private TextView filterItemTextView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView addButton;
    private LinearLayout emptyLayout;
    /**
     * Both popups are created once in initData. The lookup loaders fill their lists later, and
     * they stay empty or null until those requests succeed.
     */
    private OppFilterPopupWindow filterPopup;
    private EmployeeTreePopupWindow employeePopup;

    /**
     * User whose opportunities are queried. It starts as the logged-in session user and changes
     * only when the employee popup returns a different user id.
     */
    private long selectedUserId = SessionManager.userId;
    /**
     * Index of the last page that loaded successfully. It is -1 before the first success and again
     * after a 400 error resets the list; the first success uses this -1 to switch load-more on.
     */
    private int currentPage = -1;
    /**
     * Size sent with each request. The paging check in loadOppList divides by the size returned in
     * the response, not by this field.
     */
    private int pageSize = 30;
    /**
     * Current filter selections. Each starts as a bean named "全部", and the code checks that name,
     * not the id, to treat a filter as inactive. A time filter's start and end strings are read
     * only when its name is "自定义时间".
     */
    private CommonItemBean statusFilter;
    private CommonItemBean promiseFilter;
    private String promiseStartTime;
    private String promiseEndTime;
    private CommonItemBean winTimeFilter;
    private String winStartTime;
    private String winEndTime;
    private CommonItemBean loseTimeFilter;
    private String loseStartTime;
    private String loseEndTime;
    /**
     * Product and origin filters are sent to the server by id, province and industry by name.
     */
    private ProductNewBean productFilter;
    private CommonItemBean provinceFilter;
    private BusinessOriginBean businessOriginFilter;
    private CompanyIndustryBean industryFilter;

    /**
     * Field definitions from the server, or built-in defaults for statuses and opportunity fields
     * when the server returns none. statusFields is also handed to the search screen, and
     * productFields supplies the outsourced-product label.
     */
    private List<PreFieldDefine> statusFields;
    private List<PreFieldDefine> oppFields;
    private List<PreFieldDefine> productFields;

    /**
     * The adapter is given the whole oppList through setData after every successful load or reset,
     * not just the new page.
     */
    private OppListAdapter oppAdapter;
    private List<OppListAppBean> oppList;

    /**
     * Registered in initData and unregistered in onDestroy, so it lives exactly as long as the
     * fragment's first view setup.
     */
    private BusinessUpdateReceiver updateReceiver;

    /**
     * The view is inflated and initialised only once per fragment instance. Later calls return the
     * cached rootView, so views, listeners, popups and the receiver are not recreated, and the
     * loaded list and chosen filters survive view recreation.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // The three init steps must run in this order. initData uses views bound by initView,
            // and it creates the popups that initListener attaches callbacks to.
            context = getContext();
            activity = getActivity();
            rootView = inflater.inflate(R.layout.fragment_b2b_opp_list, container, false);
            initView();
            initData();
            initListener();
        }
        return rootView;
    }

    /**
     * 绑定View
     */
    private void initView() {
        // Only looks up child views of the inflated layout; no listeners or data are set here.
        searchButton = rootView.findViewById(R.id.iv_search);
        titleView = rootView.findViewById(R.id.tv_title);
        internalTeamLayout = rootView.findViewById(R.id.rl_internal_team);
        internalTeamTextView = rootView.findViewById(R.id.tv_internal_team);
        filterLayout = rootView.findViewById(R.id.rl_filter);
        filterTextView = rootView.findViewById(R.id.tv_filter);
        refreshLayout = rootView.findViewById(R.id.srl_data);
        listView = rootView.findViewById(R.id.lv_data);
        addButton = rootView.findViewById(R.id.iv_add_opp);
        emptyLayout = rootView.findViewById(R.id.ll_empty);
        filterItemTextView = rootView.findViewById(R.id.tv_filter_item);
    }

    /**
     * 设置初始数据
     */
    private void initData() {
        // The title comes from the session and is re-read whenever a "type_update" broadcast
        // arrives.
        titleView.setText(SessionManager.appOppName);

        //业务名称、视图更新监听
        updateReceiver = new BusinessUpdateReceiver();
        // One receiver handles both actions. It is registered with the same context that onDestroy
        // uses to unregister it.
        IntentFilter filter = new IntentFilter("businessListUpdate");
        filter.addAction("type_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, filter);

        employeePopup = new EmployeeTreePopupWindow(activity, internalTeamTextView);
        filterPopup = new OppFilterPopupWindow(activity, filterTextView);

        // Initial selections mirror the "全部" menu entries. Status id -10 matches the id
        // loadStatusFields gives its "全部" item. The time filters use id 1, so loadOppList computes
        // no date range until a filter with id 2 is confirmed.
        statusFilter = new CommonItemBean();
        statusFilter.setId(-10);
        statusFilter.setName("全部");

        promiseFilter = new CommonItemBean();
        promiseFilter.setId(1);
        promiseFilter.setName("全部");

        winTimeFilter = new CommonItemBean();
        winTimeFilter.setId(1);
        winTimeFilter.setName("全部");

        loseTimeFilter = new CommonItemBean();
        loseTimeFilter.setId(1);
        loseTimeFilter.setName("全部");

        // These four beans only get a name. For product and origin, whatever id the bean holds by
        // default is what loadOppList sends.
        productFilter = new ProductNewBean();
        productFilter.setName("全部");

        provinceFilter = new CommonItemBean();
        provinceFilter.setName("全部");

        businessOriginFilter = new BusinessOriginBean();
        businessOriginFilter.setName("全部");

        industryFilter = new CompanyIndustryBean();
        industryFilter.setName("全部");

        // oppList is the fragment's own accumulating list: a page 0 response clears it before
        // adding, and later pages append to it.
        oppList = new ArrayList<>();
        oppAdapter = new OppListAdapter(context);
        listView.setAdapter(oppAdapter);

        // Load-more stays off until the first successful list response turns it on, so page
        // currentPage + 1 is never requested before any page has loaded.
        refreshLayout.setEnableLoadMore(false);
        // Starts a refresh in code rather than by a pull gesture. The list and lookup data are
        // then fetched by the refresh listener installed in initListener.
        refreshLayout.autoRefresh();
    }

    /**
     * 实现事件监听方法
     */
    private void initListener() {
        // All four click listeners go to onClick, which dispatches on the view id.
        internalTeamLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read back from the adapter at the clicked position. The detail
                // screen uses request code 1103, so returning with RESULT_OK reloads page 0 and
                // the employee tree.
                Intent intent = new Intent(context, B2bOppDetailActivity.class);
                intent.putExtra(Consts.oppIdKey, ((OppListAppBean) (oppAdapter.getItem(i))).getId());
                startActivityForResult(intent, 1103);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // A pull refresh resets to page 0 and reloads every lookup as well. These requests
                // run independently and finish in any order; only products wait for the product
                // fields.
                loadOppList(0);

                loadEmployeeTree();
                loadBusinessOrigins();
                loadIndustries();
                loadStatusFields();
                loadOppFields();
                loadProductFields();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Asks for the page after the last successful one. currentPage advances only in
                // the success callback, so a failed load-more asks for the same page again next
                // time.
                loadOppList(currentPage + 1);
            }
        });

        //员工选择回调
        employeePopup.setSelectListener(new EmployeeTreePopupWindow.OnEmployeeSelectListener() {
            @Override
            public void onEmployeeSelected(EmployeeSelectTreeBean employeeSelect) {
                // Picking the user who is already selected does nothing. Otherwise the loading
                // dialog is shown here and dismissed by either callback of loadOppList.
                if (employeeSelect.getUserId() != selectedUserId) {
                    LoadingDialogUtil.showLoading(context,"");
                    selectedUserId = employeeSelect.getUserId();
                    // The label shows the chosen employee's name, except for the logged-in user,
                    // who is shown as "内部团队".
                    internalTeamTextView.setText(employeeSelect.getUserId() != SessionManager.userId ? employeeSelect.getName() : "内部团队");
                    loadOppList(0);
                }
            }
        });

        //机会筛选回调
        filterPopup.setCallback(new OppFilterPopupWindow.FilterConfirmListener() {
            @Override
            public void onConfirm(CommonItemBean status, CommonItemBean promiseTime, String promiseStart, String promiseEnd,
                                  CommonItemBean winTime, String winStart, String winEnd,
                                  CommonItemBean loseTime, String loseStart, String loseEnd, ProductNewBean product, CommonItemBean province,
                                  BusinessOriginBean from, CompanyIndustryBean industry) {
                // Every filter field is replaced with the popup's selection before the summary
                // text and the query are built, so the next loadOppList sees exactly the confirmed
                // set.
                statusFilter = status;
                promiseFilter = promiseTime;
                promiseStartTime = promiseStart;
                promiseEndTime = promiseEnd;
                winTimeFilter = winTime;
                winStartTime = winStart;
                winEndTime = winEnd;
                loseTimeFilter = loseTime;
                loseStartTime = loseStart;
                loseEndTime = loseEnd;
                productFilter = product;
                provinceFilter = province;
                businessOriginFilter = from;
                industryFilter = industry;

                // When all eight filters are at "全部", the summary line is hidden. Otherwise it
                // lists each active filter as 【…】 followed by 、, in a fixed order: status,
                // promise, win, lose, product, province, origin, industry.
                if (statusFilter.getName().equals("全部") && promiseFilter.getName().equals("全部") && winTimeFilter.getName().equals("全部")
                        && loseTimeFilter.getName().equals("全部")
                        && productFilter.getName().equals("全部") && (provinceFilter.getName().equals("全部")) && businessOriginFilter.getName().equals("全部")
                        && industryFilter.getName().equals("全部")) {
                    filterItemTextView.setVisibility(View.GONE);
                } else {
                    String filterItem = "筛选项：";
                    if (!statusFilter.getName().equals("全部")) {
                        filterItem += "【" + statusFilter.getName() + "】、";
                    }

                    if (!promiseFilter.getName().equals("全部")) {
                        // A custom range shows both ends joined by -, only a start with 之后, or
                        // only an end with 之前. With both strings empty, nothing is added for this
                        // filter. Both strings must be non-null whenever the name is "自定义时间".
                        if (promiseFilter.getName().equals("自定义时间")) {
                            if (promiseStartTime.length() > 0 && promiseEndTime.length() > 0) {
                                filterItem += "【" + promiseStartTime + "-" + promiseEndTime + "】、";
                            } else if (promiseStartTime.length() > 0) {
                                filterItem += "【" + promiseStartTime + "之后】、";
                            } else if (promiseEndTime.length() > 0) {
                                filterItem += "【" + promiseEndTime + "之前】、";
                            }
                        } else {
                            // A preset period such as "本月" is shown by its name alone.
                            filterItem += "【" + promiseFilter.getName() + "】、";
                        }
                    }

                    // Win-time summary, same rules as the promise-time block above.
                    if (!winTimeFilter.getName().equals("全部")) {
                        if (winTimeFilter.getName().equals("自定义时间")) {
                            if (winStartTime.length() > 0 && winEndTime.length() > 0) {
                                filterItem += "【" + winStartTime + "-" + winEndTime + "】、";
                            } else if (winStartTime.length() > 0) {
                                filterItem += "【" + winStartTime + "之后】、";
                            } else if (winEndTime.length() > 0) {
                                filterItem += "【" + winEndTime + "之前】、";
                            }
                        } else {
                            filterItem += "【" + winTimeFilter.getName() + "】、";
                        }
                    }

                    // Lose-time summary, same rules as the promise-time block above.
                    if (!loseTimeFilter.getName().equals("全部")) {
                        if (loseTimeFilter.getName().equals("自定义时间")) {
                            if (loseStartTime.length() > 0 && loseEndTime.length() > 0) {
                                filterItem += "【" + loseStartTime + "-" + loseEndTime + "】、";
                            } else if (loseStartTime.length() > 0) {
                                filterItem += "【" + loseStartTime + "之后】、";
                            } else if (loseEndTime.length() > 0) {
                                filterItem += "【" + loseEndTime + "之前】、";
                            }
                        } else {
                            filterItem += "【" + loseTimeFilter.getName() + "】、";
                        }
                    }

                    if (!productFilter.getName().equals("全部")) {
                        // A selection named "无" gets a descriptive label instead of a bare 【无】,
                        // for example 【无产品】 for products.
                        String name = productFilter.getName().equals("无") ? "无产品" : productFilter.getName();
                        filterItem += "【" + name + "】、";
                    }

                    // Province "无" is labelled 【无项目地区】; in the query the same choice is sent as an
                    // empty string.
                    if (!provinceFilter.getName().equals("全部")) {
                        String name = provinceFilter.getName().equals("无") ? "无项目地区" : provinceFilter.getName();
                        filterItem += "【" + name + "】、";
                    }

                    // Origin "无" is labelled 【无机会来源】; the query still sends the bean's id.
                    if (!businessOriginFilter.getName().equals("全部")) {
                        String name = businessOriginFilter.getName().equals("无") ? "无机会来源" : businessOriginFilter.getName();
                        filterItem += "【" + name + "】、";
                    }

                    // Industry "无" is labelled 【无客户企业类型】 and, like province, is sent as an empty
                    // string.
                    if (!industryFilter.getName().equals("全部")) {
                        String name = industryFilter.getName().equals("无") ? "无客户企业类型" : industryFilter.getName();
                        filterItem += "【" + name + "】、";
                    }

                    // Drops the last character, the trailing 、. Example: status 赢得 and a product
                    // named P give "筛选项：【赢得】、【P】".
                    filterItem = filterItem.substring(0, filterItem.length() - 1);
                    filterItemTextView.setText(filterItem);
                    filterItemTextView.setVisibility(View.VISIBLE);
                }
                // The summary is updated first, then page 0 is reloaded with the new filters under
                // the loading dialog.
                LoadingDialogUtil.showLoading(context,"");
                loadOppList(0);
            }
        });
    }

    /**
     * 获取机会列表分页信息
     *
     * @param page 页数
     */
    public void loadOppList(final int page) {
        // Builds one query from the current filter fields and fetches the given page. Page 0
        // replaces the list and finishes a refresh; any other page appends and finishes a
        // load-more. For time filters with id 2, a concrete start and end date is computed from
        // the filter's name and the device's current date; other ids send only the status id.
        OppQueryParaApp oppQuery = new OppQueryParaApp();
        oppQuery.setPage(page);
        oppQuery.setSetId(SessionManager.businessSetId);
        oppQuery.setSize(pageSize);
        // The status id comes straight from the selected menu item, which is -10 for "全部".
        oppQuery.setStatus(statusFilter.getId());

        oppQuery.setPromiseStatus(promiseFilter.getId());
        // Only id 2 produces a date range. Both calendars start at the current instant, so a name
        // not matched below sends today as both start and end.
        if (promiseFilter.getId() == 2) {
            Calendar promiseStartCal = Calendar.getInstance();
            Calendar promiseEndCal = Calendar.getInstance();
            switch (promiseFilter.getName()) {
                // Start becomes day 1 of this month. End moves one month ahead, back to day 1,
                // then one day earlier, landing on the last day of this month. Example: on 15
                // April the end goes 15 May, then 1 May, then 30 April.
                case "本月":
                    promiseStartCal.set(Calendar.DAY_OF_MONTH, 1);
                    promiseEndCal.add(Calendar.MONTH, 1);
                    promiseEndCal.set(Calendar.DAY_OF_MONTH, 1);
                    promiseEndCal.add(Calendar.DATE, -1);
                    break;
                case "本季":
                    // The quarter is chosen from the current month, and only month and day are
                    // set, so start and end stay in the current year. Example: in August the range
                    // is 1 July to 30 September.
                    switch (promiseStartCal.get(Calendar.MONTH)) {
                        case Calendar.JANUARY:
                        case Calendar.FEBRUARY:
                        case Calendar.MARCH:
                            promiseStartCal.set(Calendar.MONTH, Calendar.JANUARY);
                            promiseStartCal.set(Calendar.DAY_OF_MONTH, 1);
                            promiseEndCal.set(Calendar.MONTH, Calendar.MARCH);
                            promiseEndCal.set(Calendar.DAY_OF_MONTH, 31);
                            break;
                        case Calendar.APRIL:
                        case Calendar.MAY:
                        case Calendar.JUNE:
                            promiseStartCal.set(Calendar.MONTH, Calendar.APRIL);
                            promiseStartCal.set(Calendar.DAY_OF_MONTH, 1);
                            promiseEndCal.set(Calendar.MONTH, Calendar.JUNE);
                            promiseEndCal.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                        case Calendar.JULY:
                        case Calendar.AUGUST:
                        case Calendar.SEPTEMBER:
                            promiseStartCal.set(Calendar.MONTH, Calendar.JULY);
                            promiseStartCal.set(Calendar.DAY_OF_MONTH, 1);
                            promiseEndCal.set(Calendar.MONTH, Calendar.SEPTEMBER);
                            promiseEndCal.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                        case Calendar.OCTOBER:
                        case Calendar.NOVEMBER:
                        case Calendar.DECEMBER:
                            promiseStartCal.set(Calendar.MONTH, Calendar.OCTOBER);
                            promiseStartCal.set(Calendar.DAY_OF_MONTH, 1);
                            promiseEndCal.set(Calendar.MONTH, Calendar.DECEMBER);
                            promiseEndCal.set(Calendar.DAY_OF_MONTH, 31);
                            break;
                    }
                    break;
                // The half-year and year ranges are fixed month and day bounds within the current
                // year.
                case "上半年":
                    promiseStartCal.set(Calendar.MONTH, Calendar.JANUARY);
                    promiseStartCal.set(Calendar.DAY_OF_MONTH, 1);
                    promiseEndCal.set(Calendar.MONTH, Calendar.JUNE);
                    promiseEndCal.set(Calendar.DAY_OF_MONTH, 30);
                    break;
                case "下半年":
                    promiseStartCal.set(Calendar.MONTH, Calendar.JULY);
                    promiseStartCal.set(Calendar.DAY_OF_MONTH, 1);
                    promiseEndCal.set(Calendar.MONTH, Calendar.DECEMBER);
                    promiseEndCal.set(Calendar.DAY_OF_MONTH, 31);
                    break;
                case "本年度":
                    promiseStartCal.set(Calendar.MONTH, Calendar.JANUARY);
                    promiseStartCal.set(Calendar.DAY_OF_MONTH, 1);
                    promiseEndCal.set(Calendar.MONTH, Calendar.DECEMBER);
                    promiseEndCal.set(Calendar.DAY_OF_MONTH, 31);
                    break;
                // Custom strings are parsed with DateFormats.dateTimeFormat. An empty string sets
                // that side's calendar to null, which is then sent as null.
                case "自定义时间":
                    try {
                        if (promiseStartTime.length() > 0) {
                            promiseStartCal.setTime(DateFormats.dateTimeFormat.parse(promiseStartTime));
                        } else {
                            promiseStartCal = null;
                        }
                        if (promiseEndTime.length() > 0) {
                            promiseEndCal.setTime(DateFormats.dateTimeFormat.parse(promiseEndTime));
                        } else {
                            promiseEndCal = null;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Promise dates are formatted with DateFormats.dateFormat. The win and lose ranges
            // below are formatted with Gson's ISO8601Utils instead.
            oppQuery.setPromiseStart(promiseStartCal != null ? DateFormats.dateFormat.format(promiseStartCal.getTime()) : null);
            oppQuery.setPromiseEnd(promiseEndCal != null ? DateFormats.dateFormat.format(promiseEndCal.getTime()) : null);
        }

        oppQuery.setWinTimeStatus(winTimeFilter.getId());
        // Win-time ranges follow the promise-time rules and add "上月" and "上季".
        if (winTimeFilter.getId() == 2) {
            Calendar winTimeStart = Calendar.getInstance();
            Calendar winTimeEnd = Calendar.getInstance();
            switch (winTimeFilter.getName()) {
                case "本月":
                    winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                    winTimeEnd.add(Calendar.MONTH, 1);
                    winTimeEnd.set(Calendar.DAY_OF_MONTH, 1);
                    winTimeEnd.add(Calendar.DATE, -1);
                    break;
                // Start is day 1 moved back one month, the first day of last month. End is day 1
                // of this month minus one day, the last day of last month. Example: on 15 March
                // the range is 1 February to 28 or 29 February.
                case "上月":
                    winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                    winTimeStart.add(Calendar.MONTH, -1);
                    winTimeEnd.set(Calendar.DAY_OF_MONTH, 1);
                    winTimeEnd.add(Calendar.DATE, -1);
                    break;
                case "本季":
                    switch (winTimeStart.get(Calendar.MONTH)) {
                        case Calendar.JANUARY:
                        case Calendar.FEBRUARY:
                        case Calendar.MARCH:
                            winTimeStart.set(Calendar.MONTH, Calendar.JANUARY);
                            winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            winTimeEnd.set(Calendar.MONTH, Calendar.MARCH);
                            winTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                            break;
                        case Calendar.APRIL:
                        case Calendar.MAY:
                        case Calendar.JUNE:
                            winTimeStart.set(Calendar.MONTH, Calendar.APRIL);
                            winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            winTimeEnd.set(Calendar.MONTH, Calendar.JUNE);
                            winTimeEnd.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                        case Calendar.JULY:
                        case Calendar.AUGUST:
                        case Calendar.SEPTEMBER:
                            winTimeStart.set(Calendar.MONTH, Calendar.JULY);
                            winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            winTimeEnd.set(Calendar.MONTH, Calendar.SEPTEMBER);
                            winTimeEnd.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                        case Calendar.OCTOBER:
                        case Calendar.NOVEMBER:
                        case Calendar.DECEMBER:
                            winTimeStart.set(Calendar.MONTH, Calendar.OCTOBER);
                            winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            winTimeEnd.set(Calendar.MONTH, Calendar.DECEMBER);
                            winTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                            break;
                    }
                    break;
                // "上季" means the quarter before the current month's. In January to March that is 1
                // October to 31 December, so both calendars also step back one year in that case
                // only.
                case "上季":
                    switch (winTimeStart.get(Calendar.MONTH)) {
                        case Calendar.JANUARY:
                        case Calendar.FEBRUARY:
                        case Calendar.MARCH:
                            winTimeStart.set(Calendar.MONTH, Calendar.OCTOBER);
                            winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            winTimeStart.add(Calendar.YEAR, -1);
                            winTimeEnd.set(Calendar.MONTH, Calendar.DECEMBER);
                            winTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                            winTimeEnd.add(Calendar.YEAR, -1);
                            break;
                        case Calendar.APRIL:
                        case Calendar.MAY:
                        case Calendar.JUNE:
                            winTimeStart.set(Calendar.MONTH, Calendar.JANUARY);
                            winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            winTimeEnd.set(Calendar.MONTH, Calendar.MARCH);
                            winTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                            break;
                        case Calendar.JULY:
                        case Calendar.AUGUST:
                        case Calendar.SEPTEMBER:
                            winTimeStart.set(Calendar.MONTH, Calendar.APRIL);
                            winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            winTimeEnd.set(Calendar.MONTH, Calendar.JUNE);
                            winTimeEnd.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                        case Calendar.OCTOBER:
                        case Calendar.NOVEMBER:
                        case Calendar.DECEMBER:
                            winTimeStart.set(Calendar.MONTH, Calendar.JULY);
                            winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            winTimeEnd.set(Calendar.MONTH, Calendar.SEPTEMBER);
                            winTimeEnd.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                    }
                    break;
                case "本年度":
                    winTimeStart.set(Calendar.MONTH, Calendar.JANUARY);
                    winTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                    winTimeEnd.set(Calendar.MONTH, Calendar.DECEMBER);
                    winTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                    break;
                // Custom win dates are handled exactly like custom promise dates; an empty side is
                // sent as null.
                case "自定义时间":
                    try {
                        if (winStartTime.length() > 0) {
                            winTimeStart.setTime(DateFormats.dateTimeFormat.parse(winStartTime));
                        } else {
                            winTimeStart = null;
                        }
                        if (winEndTime.length() > 0) {
                            winTimeEnd.setTime(DateFormats.dateTimeFormat.parse(winEndTime));
                        } else {
                            winTimeEnd = null;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // ISO 8601 text of the full timestamp. For computed ranges only month and day were
            // changed, so the time of day is the current one.
            oppQuery.setWinStart(winTimeStart != null ? ISO8601Utils.format(winTimeStart.getTime()) : null);
            oppQuery.setWinEnd(winTimeEnd != null ? ISO8601Utils.format(winTimeEnd.getTime()) : null);
        }

        oppQuery.setLoseTimeStatus(loseTimeFilter.getId());
        // Lose-time ranges repeat the win-time rules, including "上月" and "上季".
        if (loseTimeFilter.getId() == 2) {
            Calendar loseTimeStart = Calendar.getInstance();
            Calendar loseTimeEnd = Calendar.getInstance();
            switch (loseTimeFilter.getName()) {
                case "本月":
                    loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                    loseTimeEnd.add(Calendar.MONTH, 1);
                    loseTimeEnd.set(Calendar.DAY_OF_MONTH, 1);
                    loseTimeEnd.add(Calendar.DATE, -1);
                    break;
                case "上月":
                    loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                    loseTimeStart.add(Calendar.MONTH, -1);
                    loseTimeEnd.set(Calendar.DAY_OF_MONTH, 1);
                    loseTimeEnd.add(Calendar.DATE, -1);
                    break;
                case "本季":
                    switch (loseTimeStart.get(Calendar.MONTH)) {
                        case Calendar.JANUARY:
                        case Calendar.FEBRUARY:
                        case Calendar.MARCH:
                            loseTimeStart.set(Calendar.MONTH, Calendar.JANUARY);
                            loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            loseTimeEnd.set(Calendar.MONTH, Calendar.MARCH);
                            loseTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                            break;
                        case Calendar.APRIL:
                        case Calendar.MAY:
                        case Calendar.JUNE:
                            loseTimeStart.set(Calendar.MONTH, Calendar.APRIL);
                            loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            loseTimeEnd.set(Calendar.MONTH, Calendar.JUNE);
                            loseTimeEnd.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                        case Calendar.JULY:
                        case Calendar.AUGUST:
                        case Calendar.SEPTEMBER:
                            loseTimeStart.set(Calendar.MONTH, Calendar.JULY);
                            loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            loseTimeEnd.set(Calendar.MONTH, Calendar.SEPTEMBER);
                            loseTimeEnd.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                        case Calendar.OCTOBER:
                        case Calendar.NOVEMBER:
                        case Calendar.DECEMBER:
                            loseTimeStart.set(Calendar.MONTH, Calendar.OCTOBER);
                            loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            loseTimeEnd.set(Calendar.MONTH, Calendar.DECEMBER);
                            loseTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                            break;
                    }
                    break;
                // Same previous-quarter rule as for win time: January to March maps to the last
                // quarter of the previous year.
                case "上季":
                    switch (loseTimeStart.get(Calendar.MONTH)) {
                        case Calendar.JANUARY:
                        case Calendar.FEBRUARY:
                        case Calendar.MARCH:
                            loseTimeStart.set(Calendar.MONTH, Calendar.OCTOBER);
                            loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            loseTimeStart.add(Calendar.YEAR, -1);
                            loseTimeEnd.set(Calendar.MONTH, Calendar.DECEMBER);
                            loseTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                            loseTimeEnd.add(Calendar.YEAR, -1);
                            break;
                        case Calendar.APRIL:
                        case Calendar.MAY:
                        case Calendar.JUNE:
                            loseTimeStart.set(Calendar.MONTH, Calendar.JANUARY);
                            loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            loseTimeEnd.set(Calendar.MONTH, Calendar.MARCH);
                            loseTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                            break;
                        case Calendar.JULY:
                        case Calendar.AUGUST:
                        case Calendar.SEPTEMBER:
                            loseTimeStart.set(Calendar.MONTH, Calendar.APRIL);
                            loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            loseTimeEnd.set(Calendar.MONTH, Calendar.JUNE);
                            loseTimeEnd.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                        case Calendar.OCTOBER:
                        case Calendar.NOVEMBER:
                        case Calendar.DECEMBER:
                            loseTimeStart.set(Calendar.MONTH, Calendar.JULY);
                            loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                            loseTimeEnd.set(Calendar.MONTH, Calendar.SEPTEMBER);
                            loseTimeEnd.set(Calendar.DAY_OF_MONTH, 30);
                            break;
                    }
                    break;
                case "本年度":
                    loseTimeStart.set(Calendar.MONTH, Calendar.JANUARY);
                    loseTimeStart.set(Calendar.DAY_OF_MONTH, 1);
                    loseTimeEnd.set(Calendar.MONTH, Calendar.DECEMBER);
                    loseTimeEnd.set(Calendar.DAY_OF_MONTH, 31);
                    break;
                case "自定义时间":
                    try {
                        if (loseStartTime.length() > 0) {
                            loseTimeStart.setTime(DateFormats.dateTimeFormat.parse(loseStartTime));
                        } else {
                            loseTimeStart = null;
                        }
                        if (loseEndTime.length() > 0) {
                            loseTimeEnd.setTime(DateFormats.dateTimeFormat.parse(loseEndTime));
                        } else {
                            loseTimeEnd = null;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Lose bounds are formatted with ISO8601Utils like the win bounds; a null calendar
            // sends null.
            oppQuery.setLoseStart(loseTimeStart != null ? ISO8601Utils.format(loseTimeStart.getTime()) : null);
            oppQuery.setLoseEnd(loseTimeEnd != null ? ISO8601Utils.format(loseTimeEnd.getTime()) : null);
        }

        // Product and origin are sent by id. Province and industry are sent by name: "全部" becomes
        // null and "无" becomes an empty string. Example: province 无 sends "" and province X sends
        // X.
        oppQuery.setProductId(productFilter.getId());
        oppQuery.setProvince(provinceFilter.getName().equals("全部") ? null : (provinceFilter.getName().equals("无")? "" : provinceFilter.getName()));
        oppQuery.setBusinessOriginId(businessOriginFilter.getId());
        oppQuery.setIndustry(industryFilter.getName().equals("全部") ? null : (industryFilter.getName().equals("无")? "" : industryFilter.getName()));

        // Team mode is always off here; whose data is fetched is decided only by selectedUserId.
        oppQuery.setTeam(false);
        oppQuery.setUserId(selectedUserId);

        // Both callbacks capture the requested page, so the success and error handling below know
        // whether this was a refresh (page 0) or a load-more.
        ApiRequests.queryOpps(activity, oppQuery, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Closes the loading dialog that the filter, employee and activity-result paths
                // open. Pull refresh and load-more rely on the layout's own indicator.
                LoadingDialogUtil.dismissLoading();
                JSONObject jsonObject = (JSONObject) response;
                ListOppPageBean oppPage = JsonUtils.fromJsonObject(jsonObject, ListOppPageBean.class);

                // The first successful response switches load-more on; later responses leave that
                // setting alone.
                if (currentPage == -1) {
                    refreshLayout.setEnableLoadMore(true);
                }

                // currentPage is updated only here, after a success, so onLoadMore always
                // continues from the last page that actually loaded.
                currentPage = page;
                if (page == 0) {
                    oppList.clear();

                    // Page p has more after it when p < (total - 1) / size. Example with size 30:
                    // total 61 gives 2, so pages 0 and 1 report more and page 2 is the last. Total
                    // 30 gives 0, and total 0 gives (-1)/30 = 0 with Java's truncating division,
                    // so page 0 is the last in both cases.
                    if (page < (oppPage.getTotal() - 1) / oppPage.getSize()) {//还有更多数据
                        refreshLayout.finishRefresh();
                        // resetNoMoreData lets load-more work again after an earlier response
                        // marked the list as complete.
                        refreshLayout.resetNoMoreData();
                    } else {
                        refreshLayout.finishRefreshWithNoMoreData();
                    }
                } else {
                    // Same last-page test for load-more responses; on the last page the footer is
                    // set to its no-more-data state.
                    if (page < (oppPage.getTotal() - 1) / oppPage.getSize()) {//还有更多数据
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // The page's items are appended after the optional clear, and then the whole list
                // is handed to the adapter.
                oppList.addAll(oppPage.getList());
                oppAdapter.setData(oppList);

                // The empty layout shows only if the total is 0, the status or promise filter is
                // not "全部", and the filter summary is visible. In every other case it is hidden,
                // including a zero total with those two filters at "全部".
                if (oppPage.getTotal() != 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    if (statusFilter.getName().equals("全部") && promiseFilter.getName().equals("全部")) {
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        if (filterItemTextView.getVisibility() == View.VISIBLE) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // A failure finishes whichever indicator this page started, in its failed state.
                if (page == 0) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }

                NetworkResponse response = error.networkResponse;
                // Only a 400 response with a body is read as a server message. Its JSON "message"
                // is shown as a toast, and paging is reset as if nothing had loaded: currentPage
                // -1, load-more off, list emptied. Other failures keep the list already shown.
                if (response != null && response.statusCode == 400 && response.data != null) {
                    try {
                        JSONObject json = new JSONObject(new String(response.data));
                        String message = json.getString("message");
                        ToastUtil.showToast(activity, message);

                        currentPage = -1;
                        refreshLayout.setEnableLoadMore(false);
                        oppList.clear();
                        oppAdapter.setData(oppList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取员工树
     */
    public void loadEmployeeTree() {
        // The employee tree only feeds the employee popup. Errors are ignored, leaving the popup
        // untouched.
        ApiRequests.getEmployeeTree(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                EmployeeSelectTreeBean root = JsonUtils.fromJsonObject(jsonObject, EmployeeSelectTreeBean.class);
                employeePopup.setRootEmployee(root);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the four views registered in initListener. Each child screen gets its own
        // request code, which onActivityResult uses to decide what to reload.
        switch (v.getId()) {
            case R.id.iv_add_opp://创建机会
                startActivityForResult(new Intent(context, B2bOppCreateEditActivity.class), 1102);
                break;
            case R.id.iv_search://搜索机会
                Intent intent = new Intent(context, B2bOppSearchActivity.class);
                // Hands over whichever status definitions were last loaded, either the server's or
                // the built-in defaults.
                intent.putExtra("mStatusPreList", (ArrayList) (statusFields));
                startActivityForResult(intent, 1104);
                break;
            case R.id.rl_internal_team:
                // The employee popup is opened with state 7 when the status filter's name is "公开"
                // and 1 otherwise, together with the currently selected user id.
                int status = 1;
                if (statusFilter.getName().equals("公开")) {
                    status = 7;
                }
                employeePopup.showWithState(internalTeamLayout, status, selectedUserId);
                break;
            case R.id.rl_filter:
                // The popup is opened with every current selection, so it starts from the
                // confirmed state; its confirm callback writes the new choices back.
                filterPopup.showWithSelection(filterLayout, statusFilter, promiseFilter, promiseStartTime, promiseEndTime,
                        winTimeFilter, winStartTime, winEndTime,
                        loseTimeFilter, loseStartTime, loseEndTime,
                        productFilter, provinceFilter, businessOriginFilter, industryFilter);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers anything; any other result leaves the list and tree as they are.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1102://创建机会成功后
                    // The create screen returns the new opportunity as a parcelable. Conflict
                    // status 2 opens it in the detail screen in edit mode under request 1103,
                    // which reloads on return. Any other status reloads the list and the employee
                    // tree right away.
                    OppBean newOpp = data.getParcelableExtra("b2bOppBean");
                    if (newOpp.getConflictStatus() != null && newOpp.getConflictStatus() == 2) {
                        Intent intent = new Intent(context, B2bOppDetailActivity.class);
                        intent.putExtra(Consts.oppIdKey, newOpp.getId());
                        intent.putExtra(Consts.isEditKey, true);
                        startActivityForResult(intent, 1103);
                    } else {
                        LoadingDialogUtil.showLoading(context,"");
                        loadEmployeeTree();
                        loadOppList(0);
                    }
                    break;
                case 1103://机会详情返回到列表
                    // Returning from the detail screen reloads page 0 and the employee tree.
                    LoadingDialogUtil.showLoading(context,"");
                    loadEmployeeTree();
                    loadOppList(0);
                    break;
                case 1104://搜索页返回到列表
                    // Returning from the search screen reloads the list the same way as returning
                    // from the detail screen.
                    LoadingDialogUtil.showLoading(context,"");
                    loadEmployeeTree();
                    loadOppList(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取产品
     */
    public void loadProducts() {
        // The popup's product list is null while the request is pending, and stays null after an
        // error.
        filterPopup.setProductNewList(null);
        ApiRequests.getAllProductList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                List<ProductNewBean> productList = JsonUtils.fromJsonArray(jsonArray.toString(), ProductNewBean[].class);

                // "全部" is inserted at index 0, and an outsourced-product entry with id -1 is
                // appended at the end. Its label comes from the product field whose value is
                // "outSourceProduct" when one exists, otherwise the built-in name. productFields
                // must already be set, which holds because only the success callback of
                // loadProductFields calls this method.
                ProductNewBean all = new ProductNewBean();
                all.setName("全部");
                productList.add(0, all);

                ProductNewBean outsourceProduct = new ProductNewBean();
                outsourceProduct.setId(-1);
                outsourceProduct.setName("外购产品");
                for (PreFieldDefine field : productFields) {
                    if (field.getValue().equals("outSourceProduct")) {
                        outsourceProduct.setName(field.getName());
                        break;
                    }
                }
                productList.add(outsourceProduct);

                filterPopup.setProductNewList(productList);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 获取机会来源
     */
    public void loadBusinessOrigins() {
        // Same pattern as products: the list is null until the response arrives, then "全部" is
        // prepended at index 0.
        filterPopup.setBusinessOriginList(null);

        ApiRequests.getOriginList(activity, 2,new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                List<BusinessOriginBean> businessOriginList = JsonUtils.fromJsonArray(jsonArray.toString(), BusinessOriginBean[].class);
                BusinessOriginBean all = new BusinessOriginBean();
                all.setName("全部");
                businessOriginList.add(0, all);
                filterPopup.setBusinessOriginList(businessOriginList);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 获取客户企业类型
     */
    public void loadIndustries() {
        // Industries follow the same pattern: null while loading, then the server list with "全部"
        // first.
        filterPopup.setIndustryList(null);
        ApiRequests.getCompanyIndustryList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                List<CompanyIndustryBean> industryList = JsonUtils.fromJsonArray(jsonArray.toString(), CompanyIndustryBean[].class);
                CompanyIndustryBean all = new CompanyIndustryBean();
                all.setName("全部");
                industryList.add(0, all);
                filterPopup.setIndustryList(industryList);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 业务名称、视图更新广播
     */
    public class BusinessUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A "businessListUpdate" broadcast repeats the full pull-refresh set of loads.
            // "type_update" only re-reads the title from the session. An intent without an action
            // is ignored.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "businessListUpdate":
                        loadOppList(0);

                        loadEmployeeTree();
                        loadBusinessOrigins();
                        loadIndustries();
                        loadStatusFields();
                        loadOppFields();
                        loadProductFields();
                        break;
                    case "type_update":
                        titleView.setText(SessionManager.appOppName);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 获取机会状态
     */
    private void loadStatusFields() {
        // The status menu is null until the definitions arrive and the menu is rebuilt; on error
        // it stays null.
        filterPopup.setStatusItems(null);
        ApiRequests.getPreFieldDefines(activity, 5, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                statusFields = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);

                // An empty server list is replaced by 14 built-in definitions, all enabled except
                // other4. This gives the menu builder below names and enable flags to read.
                if (statusFields.size() == 0) {
                    PreFieldDefine lead = new PreFieldDefine();
                    lead.setEnable(true);
                    lead.setId(-1);
                    lead.setName("线索");
                    lead.setOrganizationId((int) SessionManager.organizationId);
                    lead.setRequired(true);
                    lead.setType(5);
                    lead.setValue("lead");
                    lead.setNumber(20);
                    statusFields.add(lead);

                    PreFieldDefine opp = new PreFieldDefine();
                    opp.setEnable(true);
                    opp.setId(-1);
                    opp.setName("机会");
                    opp.setOrganizationId((int) SessionManager.organizationId);
                    opp.setRequired(true);
                    opp.setType(5);
                    opp.setValue("opp");
                    lead.setNumber(40);
                    statusFields.add(opp);

                    PreFieldDefine intention = new PreFieldDefine();
                    intention.setEnable(true);
                    intention.setId(-1);
                    intention.setName("意向");
                    intention.setOrganizationId((int) SessionManager.organizationId);
                    intention.setRequired(false);
                    intention.setType(5);
                    intention.setValue("intention");
                    lead.setNumber(60);
                    statusFields.add(intention);

                    PreFieldDefine forecast = new PreFieldDefine();
                    forecast.setEnable(true);
                    forecast.setId(-1);
                    forecast.setName("快赢啦");
                    forecast.setOrganizationId((int) SessionManager.organizationId);
                    forecast.setRequired(false);
                    forecast.setType(5);
                    forecast.setValue("forecast");
                    lead.setNumber(80);
                    statusFields.add(forecast);

                    PreFieldDefine preClose = new PreFieldDefine();
                    preClose.setEnable(true);
                    preClose.setId(-1);
                    preClose.setName("快输了");
                    preClose.setOrganizationId((int) SessionManager.organizationId);
                    preClose.setRequired(false);
                    preClose.setType(5);
                    preClose.setValue("preClose");
                    lead.setNumber(10);
                    statusFields.add(preClose);

                    PreFieldDefine other1 = new PreFieldDefine();
                    other1.setEnable(true);
                    other1.setId(-1);
                    other1.setName("其他状态1");
                    other1.setOrganizationId((int) SessionManager.organizationId);
                    other1.setRequired(false);
                    other1.setType(5);
                    other1.setValue("other1");
                    lead.setNumber(30);
                    statusFields.add(other1);

                    PreFieldDefine other2 = new PreFieldDefine();
                    other2.setEnable(true);
                    other2.setId(-1);
                    other2.setName("其他状态2");
                    other2.setOrganizationId((int) SessionManager.organizationId);
                    other2.setRequired(false);
                    other2.setType(5);
                    other2.setValue("other2");
                    lead.setNumber(50);
                    statusFields.add(other2);

                    PreFieldDefine other3 = new PreFieldDefine();
                    other3.setEnable(true);
                    other3.setId(-1);
                    other3.setName("其他状态3");
                    other3.setOrganizationId((int) SessionManager.organizationId);
                    other3.setRequired(false);
                    other3.setType(5);
                    other3.setValue("other3");
                    lead.setNumber(55);
                    statusFields.add(other3);

                    PreFieldDefine other4 = new PreFieldDefine();
                    other4.setEnable(false);
                    other4.setId(-1);
                    other4.setName("其他状态4");
                    other4.setOrganizationId((int) SessionManager.organizationId);
                    other4.setRequired(false);
                    other4.setType(5);
                    other4.setValue("other4");
                    lead.setNumber(65);
                    statusFields.add(other4);

                    PreFieldDefine other5 = new PreFieldDefine();
                    other5.setEnable(true);
                    other5.setId(-1);
                    other5.setName("其他状态5");
                    other5.setOrganizationId((int) SessionManager.organizationId);
                    other5.setRequired(false);
                    other5.setType(5);
                    other5.setValue("other5");
                    lead.setNumber(70);
                    statusFields.add(other5);

                    PreFieldDefine won = new PreFieldDefine();
                    won.setEnable(true);
                    won.setId(-1);
                    won.setName("赢得");
                    won.setOrganizationId((int) SessionManager.organizationId);
                    won.setRequired(false);
                    won.setType(5);
                    won.setValue("won");
                    lead.setNumber(100);
                    statusFields.add(won);

                    PreFieldDefine close = new PreFieldDefine();
                    close.setEnable(true);
                    close.setId(-1);
                    close.setName("交付结束");
                    close.setOrganizationId((int) SessionManager.organizationId);
                    close.setRequired(false);
                    close.setType(5);
                    close.setValue("close");
                    lead.setNumber(100);
                    statusFields.add(close);

                    PreFieldDefine end = new PreFieldDefine();
                    end.setEnable(true);
                    end.setId(-1);
                    end.setName("使用结束");
                    end.setOrganizationId((int) SessionManager.organizationId);
                    end.setRequired(false);
                    end.setType(5);
                    end.setValue("end");
                    lead.setNumber(100);
                    statusFields.add(end);

                    PreFieldDefine lose = new PreFieldDefine();
                    lose.setEnable(true);
                    lose.setId(-1);
                    lose.setName("丢失");
                    lose.setOrganizationId((int) SessionManager.organizationId);
                    lose.setRequired(false);
                    lose.setType(5);
                    lose.setValue("lose");
                    lead.setNumber(0);
                    statusFields.add(lose);
                }

                // Builds the status menu in the order of R.array.opp_status. Each entry's id is
                // fixed by its built-in name, and its label is replaced by the matching
                // definition's name. It is kept only if that definition is enabled. Array strings
                // that match no case are skipped.
                CommonItemBean statusItem;
                List<CommonItemBean> statuses = new ArrayList<>();
                for (String status : activity.getResources().getStringArray(R.array.opp_status)) {
                    statusItem = new CommonItemBean();
                    statusItem.setName(status);

                    switch (status) {
                        case "全部":
                            statusItem.setId(-10);
                            statuses.add(statusItem);
                            break;
                        case "线索":
                            statusItem.setId(1);
                            // Lead, won and lost default to shown when no definition has their
                            // value. The other configurable statuses default to hidden.
                            boolean lead = true;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("lead")) {
                                    statusItem.setName(field.getName());
                                    // A null enable flag counts as disabled.
                                    lead = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (lead) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "机会":
                            statusItem.setId(0);
                            boolean opp = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("opp")) {
                                    statusItem.setName(field.getName());
                                    opp = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (opp) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "意向":
                            statusItem.setId(2);
                            boolean intention = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("intention")) {
                                    statusItem.setName(field.getName());
                                    intention = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (intention) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "快赢啦":
                            statusItem.setId(3);
                            boolean forecast = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("forecast")) {
                                    statusItem.setName(field.getName());
                                    forecast = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (forecast) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "快输了":
                            statusItem.setId(7);
                            boolean preClose = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("preClose")) {
                                    statusItem.setName(field.getName());
                                    preClose = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (preClose) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "其他状态1":
                            statusItem.setId(-1);
                            boolean other1 = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("other1")) {
                                    statusItem.setName(field.getName());
                                    other1 = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (other1) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "其他状态2":
                            statusItem.setId(-2);
                            boolean other2 = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("other2")) {
                                    statusItem.setName(field.getName());
                                    other2 = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (other2) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "其他状态3":
                            statusItem.setId(-3);
                            boolean other3 = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("other3")) {
                                    statusItem.setName(field.getName());
                                    other3 = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (other3) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "其他状态4":
                            statusItem.setId(-4);
                            boolean other4 = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("other4")) {
                                    statusItem.setName(field.getName());
                                    other4 = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (other4) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "其他状态5":
                            statusItem.setId(-5);
                            boolean other5 = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("other5")) {
                                    statusItem.setName(field.getName());
                                    other5 = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (other5) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "赢得":
                            statusItem.setId(4);
                            boolean won = true;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("won")) {
                                    statusItem.setName(field.getName());
                                    won = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (won) {
                                statuses.add(statusItem);
                            }
                            break;
                        // "结束" keeps its built-in label and is shown if either the close or the
                        // end definition is enabled. The loop scans the whole list without
                        // stopping early, so it can find both.
                        case "结束":
                            statusItem.setId(5);
                            boolean close = false;
                            boolean end = false;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("close")) {
                                    close = field.getEnable() != null && field.getEnable();
                                } else if (field.getValue().equals("end")) {
                                    end = field.getEnable() != null && field.getEnable();
                                }
                            }
                            if (close || end) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "丢失":
                            statusItem.setId(8);
                            boolean lose = true;
                            for (PreFieldDefine field : statusFields) {
                                if (field.getValue().equals("lose")) {
                                    statusItem.setName(field.getName());
                                    lose = field.getEnable() != null && field.getEnable();
                                    break;
                                }
                            }
                            if (lose) {
                                statuses.add(statusItem);
                            }
                            break;
                        case "审核中":
                            // "审核中" and "全部" are added without consulting any definition.
                            statusItem.setId(9);
                            statuses.add(statusItem);
                            break;
                    }
                }

                // The menu replaces the null list set at the start of this method.
                filterPopup.setStatusItems(statuses);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 获取机会自定义字段
     */
    private void loadOppFields() {
        // Opportunity field definitions are null in the popup until this request succeeds.
        filterPopup.setPreFieldList(null);
        ApiRequests.getPreFieldDefines(activity, 3, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                oppFields = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);

                // Server definitions are sorted by PreFieldDefine's own ordering. An empty list
                // gets ten defaults at fixed positions 0 to 9, of which only deliveryDate is
                // disabled.
                if (oppFields.size() > 0) {
                    Collections.sort(oppFields);
                } else {
                    PreFieldDefine name = new PreFieldDefine();
                    name.setEnable(true);
                    name.setId(-1);
                    name.setName("机会名称");
                    name.setOrganizationId((int) SessionManager.organizationId);
                    name.setRequired(true);
                    name.setType(3);
                    name.setValue("name");
                    oppFields.add(0, name);

                    PreFieldDefine status = new PreFieldDefine();
                    status.setEnable(true);
                    status.setId(-1);
                    status.setName("机会状态");
                    status.setOrganizationId((int) SessionManager.organizationId);
                    status.setRequired(true);
                    status.setType(3);
                    status.setValue("status");
                    oppFields.add(1, status);

                    PreFieldDefine partnerList = new PreFieldDefine();
                    partnerList.setEnable(true);
                    partnerList.setId(-1);
                    partnerList.setName("相关公司");
                    partnerList.setOrganizationId((int) SessionManager.organizationId);
                    partnerList.setRequired(false);
                    partnerList.setType(3);
                    partnerList.setValue("partnerList");
                    oppFields.add(2, partnerList);

                    PreFieldDefine productList = new PreFieldDefine();
                    productList.setEnable(true);
                    productList.setId(-1);
                    productList.setName("产品");
                    productList.setOrganizationId((int) SessionManager.organizationId);
                    productList.setRequired(false);
                    productList.setType(3);
                    productList.setValue("oppProductNewList");
                    oppFields.add(3, productList);

                    PreFieldDefine oppRelatedOrgContactList = new PreFieldDefine();
                    oppRelatedOrgContactList.setEnable(true);
                    oppRelatedOrgContactList.setId(-1);
                    oppRelatedOrgContactList.setName("项目联系人");
                    oppRelatedOrgContactList.setOrganizationId((int) SessionManager.organizationId);
                    oppRelatedOrgContactList.setRequired(false);
                    oppRelatedOrgContactList.setType(3);
                    oppRelatedOrgContactList.setValue("oppRelatedOrgContactList");
                    oppFields.add(4, oppRelatedOrgContactList);

                    PreFieldDefine description = new PreFieldDefine();
                    description.setEnable(true);
                    description.setId(-1);
                    description.setName("需求说明");
                    description.setOrganizationId((int) SessionManager.organizationId);
                    description.setRequired(false);
                    description.setType(3);
                    description.setValue("description");
                    oppFields.add(5, description);

                    PreFieldDefine province = new PreFieldDefine();
                    province.setEnable(true);
                    province.setId(-1);
                    province.setName("项目地区");
                    province.setOrganizationId((int) SessionManager.organizationId);
                    province.setRequired(false);
                    province.setType(3);
                    province.setValue("province");
                    oppFields.add(6, province);

                    PreFieldDefine promiseTime = new PreFieldDefine();
                    promiseTime.setEnable(true);
                    promiseTime.setId(-1);
                    promiseTime.setName("预计赢得时间");
                    promiseTime.setOrganizationId((int) SessionManager.organizationId);
                    promiseTime.setRequired(false);
                    promiseTime.setType(3);
                    promiseTime.setValue("promiseTime");
                    oppFields.add(7, promiseTime);

                    PreFieldDefine deliveryDate = new PreFieldDefine();
                    deliveryDate.setEnable(false);
                    deliveryDate.setId(-1);
                    deliveryDate.setName("预计提货日期");
                    deliveryDate.setOrganizationId((int) SessionManager.organizationId);
                    deliveryDate.setRequired(false);
                    deliveryDate.setType(3);
                    deliveryDate.setValue("deliveryDate");
                    oppFields.add(8, deliveryDate);

                    PreFieldDefine businessOrigin = new PreFieldDefine();
                    businessOrigin.setEnable(true);
                    businessOrigin.setId(-1);
                    businessOrigin.setName("机会来源");
                    businessOrigin.setOrganizationId((int) SessionManager.organizationId);
                    businessOrigin.setRequired(false);
                    businessOrigin.setType(3);
                    businessOrigin.setValue("businessOrigin");
                    oppFields.add(9, businessOrigin);
                }
                // Whether sorted from the server or built-in, the list is both kept in oppFields
                // and handed to the filter popup.
                filterPopup.setPreFieldList(oppFields);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 获取产品自定义字段
     */
    private void loadProductFields() {
        // Product fields are fetched first, and products only after they arrive, because
        // loadProducts reads productFields. If this request fails, products are not reloaded and
        // the popup keeps its earlier product list.
        ApiRequests.getPreFieldDefines(activity, 4, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = (JSONArray) response;
                productFields = JsonUtils.fromJsonArray(jsonArray.toString(), PreFieldDefine[].class);
                loadProducts();
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same context used for registering in initData, so the receiver
        // stops calling into the destroyed fragment.
        super.onDestroy();
        //解绑广播
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }
}
