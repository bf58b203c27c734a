/*
 * Builds a full-width drop-down filter panel with eight tabs, each with its own option list, and
 * reports every choice at once through FilterConfirmListener. The constructor inflates the layout,
 * gives each list its own adapter and builds the fixed time and province options from string
 * arrays. The caller must supply the status, product, origin, industry and field-definition lists
 * through the setters before showWithSelection, which otherwise returns without showing anything.
 * showWithSelection restores earlier selections, applies field-definition labels and visibility,
 * derives the time tabs from the status id and opens the first visible tab. onClick switches tabs,
 * picks custom dates, resets all choices, or validates and reports them.
 */
package com.jaldevia.swan.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.BusinessOriginFilterAdapter;
import com.jaldevia.swan.adapter.CompanyIndustrySelectAdapter;
import com.jaldevia.swan.adapter.FilterAdapter;
import com.jaldevia.swan.adapter.ProductNewFilterAdapter;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.json.BusinessOriginBean;
import com.jaldevia.swan.json.CommonItemBean;
import com.jaldevia.swan.json.CompanyIndustryBean;
import com.jaldevia.swan.json.PreFieldDefine;
import com.jaldevia.swan.utils.DateFormats;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Package Name: com.jaldevia.swan.view
 * Description: 机会筛选菜单
 */

public class OppFilterPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Context for inflation, resource lookups, toasts and the date picker.
     */
    private Activity activity;
    /**
     * Marked selected while the panel is shown and unmarked by the dismiss listener; the date
     * picker's dismiss marks it again.
     */
    private TextView triggerView;      // 打开筛选菜单的按钮

    /**
     * Tab headers. Each tab switch selects exactly one header, and showWithSelection selects at
     * most one. Visibility comes from the field definitions and, for the three time tabs, from the
     * selected status.
     */
    private TextView statusView;        // 状态
    private TextView promiseTimeView;   // 预计成交日期
    private TextView winTimeView;       // 赢单日期
    private TextView loseTimeView;      // 输单日期
    private TextView productView;       // 机会产品
    private TextView addressView;       // 所在地区
    private TextView originView;        // 商机来源
    private TextView typeView;          // 客户类型

    /**
     * One list per tab. Only the list of the selected header is made visible.
     */
    private ListView statusList;
    private ListView promiseTimeList;
    private ListView winTimeList;
    private ListView loseTimeList;
    private ListView productList;
    private ListView addressList;
    private ListView originList;
    private ListView typeList;

    private TextView clearView;
    private TextView confirmView;
    private View blankView;

    /**
     * Each time list has its own footer row with start and end date fields. The row is shown only
     * when the last option in that list is chosen, and its fields are cleared whenever it is
     * hidden.
     */
    private LinearLayout promiseTimeFooter;
    private TextView promiseStartView;
    private TextView promiseEndView;

    private LinearLayout winTimeFooter;
    private TextView winStartView;
    private TextView winEndView;

    private LinearLayout loseTimeFooter;
    private TextView loseStartView;
    private TextView loseEndView;

    /**
     * Adapters hold both the items and the current selection. The confirm handler reads its result
     * from these adapters, not from the lists.
     */
    private FilterAdapter statusAdapter;
    private FilterAdapter promiseTimeAdapter;
    private FilterAdapter winTimeAdapter;
    private FilterAdapter loseTimeAdapter;
    private ProductNewFilterAdapter productAdapter;
    private FilterAdapter addressAdapter;
    private BusinessOriginFilterAdapter originAdapter;
    private CompanyIndustrySelectAdapter industryAdapter;

    /**
     * Status, product, origin and industry items come only from the setters. The three time lists
     * and the address list are built once in the constructor.
     */
    private List<CommonItemBean> statusItems;
    private List<CommonItemBean> promiseTimeOptions;
    private List<CommonItemBean> winTimeOptions;
    private List<CommonItemBean> loseTimeOptions;
    private List<ProductNewBean> productNewList;
    private List<CommonItemBean> addressOptions;
    private List<BusinessOriginBean> businessOriginList;
    private List<CompanyIndustryBean> industryList;

    /**
     * Each entry's value picks a tab, its name becomes the tab label and its enable flag sets the
     * tab's visibility.
     */
    private List<PreFieldDefine> preFieldList;
    /**
     * Holds the anchor from the latest showWithSelection call.
     */
    private View filterAnchorView;

    /**
     * Copied from the "promiseTime" field definition in showWithSelection and read by both
     * status-visibility rules. It stays false until the first show.
     */
    private boolean promiseTimeEnabled;

    /**
     * Set through setCallback. The confirm handler calls it without a null check.
     */
    private FilterConfirmListener callback;

    /**
     * Receives all eight selections and the three custom date ranges in a single call when confirm
     * passes validation.
     */
    public interface FilterConfirmListener {
        /**
         * Each time tab sends its option plus a start and end string in the
         * DateFormats.DATE_FORMAT pattern. The strings are empty when no custom range applies.
         */
        void onConfirm(CommonItemBean status, CommonItemBean promiseTime,
                       String promiseStartTime, String promiseEndTime,
                       CommonItemBean winTime, String winStartTime, String winEndTime,
                       CommonItemBean loseTime, String loseStartTime, String loseEndTime,
                       ProductNewBean product, CommonItemBean address, BusinessOriginBean businessOrigin,
                       CompanyIndustryBean industry);
    }

    /**
     * Everything is wired here, but the status, product, origin and industry lists stay empty
     * until showWithSelection gives each adapter its items.
     */
    public OppFilterPopupWindow(final Activity activity, final TextView triggerView) {
        this.activity = activity;
        this.triggerView = triggerView;

        // The layout holds the header row, the eight lists, the clear and confirm buttons and a
        // blank area that closes the panel.
        View contentView = View.inflate(activity, R.layout.view_b2b_opp_filter_popup_window, null);

        statusView = (TextView) contentView.findViewById(R.id.tv_status);
        promiseTimeView = (TextView) contentView.findViewById(R.id.tv_promise_time);
        winTimeView = (TextView) contentView.findViewById(R.id.tv_win_time);
        loseTimeView = (TextView) contentView.findViewById(R.id.tv_lose_time);
        productView = (TextView) contentView.findViewById(R.id.tv_product);
        addressView = (TextView) contentView.findViewById(R.id.tv_address);
        originView = (TextView) contentView.findViewById(R.id.tv_origin);
        typeView = (TextView) contentView.findViewById(R.id.tv_type);

        statusList = (ListView) contentView.findViewById(R.id.lv_status);
        promiseTimeList = (ListView) contentView.findViewById(R.id.lv_promise_time);
        winTimeList = (ListView) contentView.findViewById(R.id.lv_win_time);
        loseTimeList = (ListView) contentView.findViewById(R.id.lv_lose_time);
        productList = (ListView) contentView.findViewById(R.id.lv_product);
        addressList = (ListView) contentView.findViewById(R.id.lv_address);
        originList = (ListView) contentView.findViewById(R.id.lv_origin);
        typeList = (ListView) contentView.findViewById(R.id.lv_type);

        clearView = (TextView) contentView.findViewById(R.id.tv_clear);
        confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
        blankView = contentView.findViewById(R.id.blank_view);

        // The same footer layout is inflated three times so that each time list gets its own
        // fields. The child ids therefore repeat, and onClick tells the fields apart by the view
        // it receives.
        View promiseTimeFooterView = View.inflate(activity, R.layout.view_time_footer, null);
        promiseTimeFooter = (LinearLayout) promiseTimeFooterView.findViewById(R.id.ll_footer);
        promiseStartView = (TextView) promiseTimeFooterView.findViewById(R.id.tv_start_time);
        promiseEndView = (TextView) promiseTimeFooterView.findViewById(R.id.tv_end_time);

        View winTimeFooterView = View.inflate(activity, R.layout.view_time_footer, null);
        winTimeFooter = (LinearLayout) winTimeFooterView.findViewById(R.id.ll_footer);
        winStartView = (TextView) winTimeFooterView.findViewById(R.id.tv_start_time);
        winEndView = (TextView) winTimeFooterView.findViewById(R.id.tv_end_time);

        View loseTimeFooterView = View.inflate(activity, R.layout.view_time_footer, null);
        loseTimeFooter = (LinearLayout) loseTimeFooterView.findViewById(R.id.ll_footer);
        loseStartView = (TextView) loseTimeFooterView.findViewById(R.id.tv_start_time);
        loseEndView = (TextView) loseTimeFooterView.findViewById(R.id.tv_end_time);

        // All clicks go to onClick, which switches on the view id.
        statusView.setOnClickListener(this);
        promiseTimeView.setOnClickListener(this);
        winTimeView.setOnClickListener(this);
        loseTimeView.setOnClickListener(this);
        productView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        originView.setOnClickListener(this);
        typeView.setOnClickListener(this);

        // All six date fields share the two footer ids, so one onClick case serves every one of
        // them.
        promiseStartView.setOnClickListener(this);
        promiseEndView.setOnClickListener(this);
        winStartView.setOnClickListener(this);
        winEndView.setOnClickListener(this);
        loseStartView.setOnClickListener(this);
        loseEndView.setOnClickListener(this);

        clearView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        blankView.setOnClickListener(this);

        // The three time adapters are built with the extra true argument. Each time list gets its
        // footer after its adapter is set.
        statusAdapter = new FilterAdapter(activity);
        statusList.setAdapter(statusAdapter);
        promiseTimeAdapter = new FilterAdapter(activity, true);
        promiseTimeList.setAdapter(promiseTimeAdapter);
        promiseTimeList.addFooterView(promiseTimeFooterView);
        winTimeAdapter = new FilterAdapter(activity, true);
        winTimeList.setAdapter(winTimeAdapter);
        winTimeList.addFooterView(winTimeFooterView);
        loseTimeAdapter = new FilterAdapter(activity, true);
        loseTimeList.setAdapter(loseTimeAdapter);
        loseTimeList.addFooterView(loseTimeFooterView);
        productAdapter = new ProductNewFilterAdapter(activity);
        productList.setAdapter(productAdapter);
        addressAdapter = new FilterAdapter(activity);
        addressList.setAdapter(addressAdapter);
        originAdapter = new BusinessOriginFilterAdapter(activity);
        originList.setAdapter(originAdapter);
        industryAdapter = new CompanyIndustrySelectAdapter(activity);
        typeList.setAdapter(industryAdapter);

        // 初始化默认筛选内容
        String[] promiseTimes = activity.getResources().getStringArray(R.array.opp_promise_time);
        // The "全部" entry gets id 1 and every other entry gets id 2. With three array entries where
        // only the first is "全部", the ids are 1, 2, 2.
        promiseTimeOptions = new ArrayList<>();
        for (String name : promiseTimes) {
            CommonItemBean item = new CommonItemBean();
            item.setName(name);
            if (name.equals("全部")) {
                item.setId(1);
            } else {
                item.setId(2);
            }
            promiseTimeOptions.add(item);
        }

        // Each CommonItemBean is added to both the win and the lose list. The two lists share the
        // same instances, so any change to one item shows in both.
        String[] times = activity.getResources().getStringArray(R.array.opp_time);
        winTimeOptions = new ArrayList<>();
        loseTimeOptions = new ArrayList<>();
        for (String name : times) {
            CommonItemBean item = new CommonItemBean();
            item.setName(name);
            if (name.equals("全部")) {
                item.setId(1);
            } else {
                item.setId(2);
            }
            winTimeOptions.add(item);
            loseTimeOptions.add(item);
        }

        // Province items carry only a name and no id is set.
        String[] addresses = activity.getResources().getStringArray(R.array.array_province_filter);
        addressOptions = new ArrayList<>();
        for (String name : addresses) {
            CommonItemBean item = new CommonItemBean();
            item.setName(name);
            addressOptions.add(item);
        }

        // Choosing a status recomputes which time tabs appear, using the same rules as
        // showWithSelection. Id -10 shows win and lose, plus promise if it is enabled. Id 4 or 5
        // shows only win, id 8 shows only lose, and any other id shows promise if it is enabled.
        // The open list and the time selections are left as they were.
        statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusAdapter.setSelectedItem(statusAdapter.getItem(position));
                statusAdapter.notifyDataSetChanged();
                if (statusAdapter.getItem(position).getId() == -10) {
                    promiseTimeView.setVisibility(promiseTimeEnabled ? View.VISIBLE : View.GONE);
                    winTimeView.setVisibility(View.VISIBLE);
                    loseTimeView.setVisibility(View.VISIBLE);
                } else if (statusAdapter.getItem(position).getId() == 4 ||
                        statusAdapter.getItem(position).getId() == 5) {
                    promiseTimeView.setVisibility(View.GONE);
                    winTimeView.setVisibility(View.VISIBLE);
                    loseTimeView.setVisibility(View.GONE);
                } else if (statusAdapter.getItem(position).getId() == 8) {
                    promiseTimeView.setVisibility(View.GONE);
                    winTimeView.setVisibility(View.GONE);
                    loseTimeView.setVisibility(View.VISIBLE);
                } else {
                    promiseTimeView.setVisibility(promiseTimeEnabled ? View.VISIBLE : View.GONE);
                    winTimeView.setVisibility(View.GONE);
                    loseTimeView.setVisibility(View.GONE);
                }
            }
        });

        // Adapter positions run from 0 to getCount()-1, and the footer row sits at getCount().
        // With 5 options, positions 0 to 3 select and close the footer, position 4 selects and
        // opens it, and a tap on the footer (position 5) matches neither branch and is ignored.
        promiseTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == promiseTimeAdapter.getCount() - 1) {
                    promiseTimeAdapter.setSelectedItem(promiseTimeAdapter.getItem(position));
                    promiseTimeAdapter.notifyDataSetChanged();
                    promiseTimeFooter.setVisibility(View.VISIBLE);
                    // Scrolls to the footer position so the newly shown date fields come into
                    // view.
                    promiseTimeList.smoothScrollToPosition(promiseTimeAdapter.getCount());
                } else if (position < promiseTimeAdapter.getCount() - 1) {
                    promiseTimeAdapter.setSelectedItem(promiseTimeAdapter.getItem(position));
                    promiseTimeAdapter.notifyDataSetChanged();
                    promiseTimeFooter.setVisibility(View.GONE);
                    // Clearing the dates here keeps them from being reported after another option
                    // is chosen.
                    promiseStartView.setText(null);
                    promiseEndView.setText(null);
                }
            }
        });

        // Same last-position rule as the promise-time list, applied to the win-time list and its
        // footer.
        winTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == winTimeAdapter.getCount() - 1) {
                    winTimeAdapter.setSelectedItem(winTimeAdapter.getItem(position));
                    winTimeAdapter.notifyDataSetChanged();
                    winTimeFooter.setVisibility(View.VISIBLE);
                    winTimeList.smoothScrollToPosition(winTimeAdapter.getCount());
                } else if (position < winTimeAdapter.getCount() - 1) {
                    winTimeAdapter.setSelectedItem(winTimeAdapter.getItem(position));
                    winTimeAdapter.notifyDataSetChanged();
                    winTimeFooter.setVisibility(View.GONE);
                    winStartView.setText(null);
                    winEndView.setText(null);
                }
            }
        });

        // Same last-position rule as the promise-time list, applied to the lose-time list and its
        // footer.
        loseTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == loseTimeAdapter.getCount() - 1) {
                    loseTimeAdapter.setSelectedItem(loseTimeAdapter.getItem(position));
                    loseTimeAdapter.notifyDataSetChanged();
                    loseTimeFooter.setVisibility(View.VISIBLE);
                    loseTimeList.smoothScrollToPosition(loseTimeAdapter.getCount());
                } else if (position < loseTimeAdapter.getCount() - 1) {
                    loseTimeAdapter.setSelectedItem(loseTimeAdapter.getItem(position));
                    loseTimeAdapter.notifyDataSetChanged();
                    loseTimeFooter.setVisibility(View.GONE);
                    loseStartView.setText(null);
                    loseEndView.setText(null);
                }
            }
        });

        // Single selection: the tapped item replaces the previous one. The same pattern is used by
        // the address, origin and industry lists.
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                productAdapter.setSelected(productAdapter.getItem(position));
                productAdapter.notifyDataSetChanged();
            }
        });

        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addressAdapter.setSelectedItem(addressAdapter.getItem(position));
                addressAdapter.notifyDataSetChanged();
            }
        });

        originList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                originAdapter.setSelected(originAdapter.getItem(position));
                originAdapter.notifyDataSetChanged();
            }
        });

        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                industryAdapter.setSelected(industryAdapter.getItem(position));
                industryAdapter.notifyDataSetChanged();
            }
        });

        // Full width, with height wrapping the content.
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // Focusable, so the popup takes key events such as back while it is shown.
        setFocusable(true);

        setTouchable(true);

        // A tap outside the popup dismisses it.
        setOutsideTouchable(true);

        // Android PopupWindow handles outside touches and back presses through its background, so
        // an empty BitmapDrawable is set here for the flags above to apply.
        setBackgroundDrawable(new BitmapDrawable());

        // Applies the size and flag changes to the popup.
        update();

        // Every way of closing the panel, including back, an outside tap, the blank area and
        // confirm, ends here and unmarks the trigger.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                triggerView.setSelected(false);
            }
        });
    }

    /**
     * Restores the caller's selections, works out which tabs are visible and opens the panel below
     * anchor. All four time and status beans must be non-null, because their id or name is read
     * directly. The call does nothing at all until all five setter lists are set.
     */
    public void showWithSelection(View anchor,
                                  CommonItemBean selectedStatus,
                                  CommonItemBean selectedPromiseTime,
                                  String promiseStartTime, String promiseEndTime,
                                  CommonItemBean selectedWinTime,
                                  String winStartTime, String winEndTime,
                                  CommonItemBean selectedLoseTime,
                                  String loseStartTime, String loseEndTime,
                                  ProductNewBean selectedProduct,
                                  CommonItemBean selectedAddress,
                                  BusinessOriginBean selectedOrigin,
                                  CompanyIndustryBean selectedIndustry) {
        if (preFieldList == null || statusItems == null || productNewList == null ||
                businessOriginList == null || industryList == null) return;
        // Marked before showing, and unmarked by the dismiss listener set in the constructor.
        triggerView.setSelected(true);
        filterAnchorView = anchor;

        // Each adapter is given the caller's selection and its item list afresh on every show.
        // This discards any choices made in a panel that was dismissed without confirming.
        statusAdapter.setSelectedItem(selectedStatus);
        statusAdapter.setItems(statusItems);

        promiseTimeAdapter.setSelectedItem(selectedPromiseTime);
        promiseTimeAdapter.setItems(promiseTimeOptions);

        winTimeAdapter.setSelectedItem(selectedWinTime);
        winTimeAdapter.setItems(winTimeOptions);

        loseTimeAdapter.setSelectedItem(selectedLoseTime);
        loseTimeAdapter.setItems(loseTimeOptions);

        productAdapter.setSelected(selectedProduct);
        productAdapter.setItems(productNewList);

        addressAdapter.setSelectedItem(selectedAddress);
        addressAdapter.setItems(addressOptions);

        originAdapter.setSelected(selectedOrigin);
        originAdapter.setItems(businessOriginList);

        industryAdapter.setSelected(selectedIndustry);
        industryAdapter.setItems(industryList);

        // Only these five values are handled. The promise entry sets promiseTimeEnabled instead of
        // visibility, because the status rules below decide the time tabs. Tabs without an entry
        // keep their current visibility.
        for (PreFieldDefine bean : preFieldList) {
            switch (bean.getValue()) {
                case "status":
                    statusView.setText(bean.getName());
                    if (bean.getEnable() != null && bean.getEnable()) {
                        statusView.setVisibility(View.VISIBLE);
                    } else {
                        statusView.setVisibility(View.GONE);
                    }
                    break;
                case "promiseTime":
                    promiseTimeView.setText(bean.getName());
                    if (bean.getEnable() != null && bean.getEnable()) {
                        promiseTimeEnabled = true;
                    } else {
                        promiseTimeEnabled = false;
                    }
                    break;
                case "oppProductNewList":
                    productView.setText(bean.getName());
                    if (bean.getEnable() != null && bean.getEnable()) {
                        productView.setVisibility(View.VISIBLE);
                    } else {
                        productView.setVisibility(View.GONE);
                    }
                    break;
                case "province":
                    addressView.setText(bean.getName());
                    if (bean.getEnable() != null && bean.getEnable()) {
                        addressView.setVisibility(View.VISIBLE);
                    } else {
                        addressView.setVisibility(View.GONE);
                    }
                    break;
                case "businessOrigin":
                    originView.setText(bean.getName());
                    if (bean.getEnable() != null && bean.getEnable()) {
                        originView.setVisibility(View.VISIBLE);
                    } else {
                        originView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        // Derives the time tabs from the restored status, using the same id rules as the status
        // click listener. This runs after the loop so that promiseTimeEnabled is already current.
        if (selectedStatus.getId() == -10) {
            promiseTimeView.setVisibility(promiseTimeEnabled ? View.VISIBLE : View.GONE);
            winTimeView.setVisibility(View.VISIBLE);
            loseTimeView.setVisibility(View.VISIBLE);
        } else if (selectedStatus.getId() == 4 ||
                selectedStatus.getId() == 5) {
            promiseTimeView.setVisibility(View.GONE);
            winTimeView.setVisibility(View.VISIBLE);
            loseTimeView.setVisibility(View.GONE);
        } else if (selectedStatus.getId() == 8) {
            promiseTimeView.setVisibility(View.GONE);
            winTimeView.setVisibility(View.GONE);
            loseTimeView.setVisibility(View.VISIBLE);
        } else {
            promiseTimeView.setVisibility(promiseTimeEnabled ? View.VISIBLE : View.GONE);
            winTimeView.setVisibility(View.GONE);
            loseTimeView.setVisibility(View.GONE);
        }

        // Clears every header and list, then opens the first visible tab in header order. If no
        // tab is visible, none is opened.
        statusView.setSelected(false);
        promiseTimeView.setSelected(false);
        winTimeView.setSelected(false);
        loseTimeView.setSelected(false);
        productView.setSelected(false);
        addressView.setSelected(false);
        originView.setSelected(false);
        typeView.setSelected(false);

        statusList.setVisibility(View.GONE);
        promiseTimeList.setVisibility(View.GONE);
        winTimeList.setVisibility(View.GONE);
        loseTimeList.setVisibility(View.GONE);
        productList.setVisibility(View.GONE);
        addressList.setVisibility(View.GONE);
        originList.setVisibility(View.GONE);
        typeList.setVisibility(View.GONE);
        if (statusView.getVisibility() == View.VISIBLE) {
            statusView.setSelected(true);
            statusList.setVisibility(View.VISIBLE);
        } else if (promiseTimeView.getVisibility() == View.VISIBLE) {
            promiseTimeView.setSelected(true);
            promiseTimeList.setVisibility(View.VISIBLE);
        } else if (winTimeView.getVisibility() == View.VISIBLE) {
            winTimeView.setSelected(true);
            winTimeList.setVisibility(View.VISIBLE);
        } else if (loseTimeView.getVisibility() == View.VISIBLE) {
            loseTimeView.setSelected(true);
            loseTimeList.setVisibility(View.VISIBLE);
        } else if (productView.getVisibility() == View.VISIBLE) {
            productView.setSelected(true);
            productList.setVisibility(View.VISIBLE);
        } else if (addressView.getVisibility() == View.VISIBLE) {
            addressView.setSelected(true);
            addressList.setVisibility(View.VISIBLE);
        } else if (originView.getVisibility() == View.VISIBLE) {
            originView.setSelected(true);
            originList.setVisibility(View.VISIBLE);
        } else if (typeView.getVisibility() == View.VISIBLE) {
            typeView.setSelected(true);
            typeList.setVisibility(View.VISIBLE);
        }

        // The footer is restored by matching the option name "自定义时间" rather than its position. The
        // saved start and end strings are written back, and otherwise the fields are cleared.
        // getName must not be null.
        if (selectedPromiseTime.getName().equals("自定义时间")) {
            promiseStartView.setText(promiseStartTime);
            promiseEndView.setText(promiseEndTime);
            promiseTimeFooter.setVisibility(View.VISIBLE);
            // Scrolls the list so the restored footer is in view.
            promiseTimeList.smoothScrollToPosition(promiseTimeAdapter.getCount());
        } else {
            promiseStartView.setText(null);
            promiseEndView.setText(null);
            promiseTimeFooter.setVisibility(View.GONE);
        }

        // Same restore step for the win-time footer.
        if (selectedWinTime.getName().equals("自定义时间")) {
            winStartView.setText(winStartTime);
            winEndView.setText(winEndTime);
            winTimeFooter.setVisibility(View.VISIBLE);
            winTimeList.smoothScrollToPosition(winTimeAdapter.getCount());
        } else {
            winStartView.setText(null);
            winEndView.setText(null);
            winTimeFooter.setVisibility(View.GONE);
        }

        // Same restore step for the lose-time footer.
        if (selectedLoseTime.getName().equals("自定义时间")) {
            loseStartView.setText(loseStartTime);
            loseEndView.setText(loseEndTime);
            loseTimeFooter.setVisibility(View.VISIBLE);
            loseTimeList.smoothScrollToPosition(loseTimeAdapter.getCount());
        } else {
            loseStartView.setText(null);
            loseEndView.setText(null);
            loseTimeFooter.setVisibility(View.GONE);
        }

        // Opens below the anchor, at its left edge, with the default offsets.
        showAsDropDown(anchor);
    }

    /**
     * Must be called before the user can tap confirm, because onConfirm is called directly.
     */
    public void setCallback(FilterConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * A single dispatcher for the headers, the six date fields, clear, confirm and the blank area.
     * view is final because the date picker's listeners write back to it.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // The blank area below the panel closes it without reporting anything.
            case R.id.blank_view:
                dismiss();
                break;
            // Each tab case selects its own header and shows only its own list. It does not check
            // whether that tab is visible.
            case R.id.tv_status:
                statusView.setSelected(true);
                promiseTimeView.setSelected(false);
                winTimeView.setSelected(false);
                loseTimeView.setSelected(false);
                productView.setSelected(false);
                addressView.setSelected(false);
                originView.setSelected(false);
                typeView.setSelected(false);

                statusList.setVisibility(View.VISIBLE);
                promiseTimeList.setVisibility(View.GONE);
                winTimeList.setVisibility(View.GONE);
                loseTimeList.setVisibility(View.GONE);
                productList.setVisibility(View.GONE);
                addressList.setVisibility(View.GONE);
                originList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_promise_time:
                statusView.setSelected(false);
                promiseTimeView.setSelected(true);
                winTimeView.setSelected(false);
                loseTimeView.setSelected(false);
                productView.setSelected(false);
                addressView.setSelected(false);
                originView.setSelected(false);
                typeView.setSelected(false);

                statusList.setVisibility(View.GONE);
                promiseTimeList.setVisibility(View.VISIBLE);
                winTimeList.setVisibility(View.GONE);
                loseTimeList.setVisibility(View.GONE);
                productList.setVisibility(View.GONE);
                addressList.setVisibility(View.GONE);
                originList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_win_time:
                statusView.setSelected(false);
                promiseTimeView.setSelected(false);
                winTimeView.setSelected(true);
                loseTimeView.setSelected(false);
                productView.setSelected(false);
                addressView.setSelected(false);
                originView.setSelected(false);
                typeView.setSelected(false);

                statusList.setVisibility(View.GONE);
                promiseTimeList.setVisibility(View.GONE);
                winTimeList.setVisibility(View.VISIBLE);
                loseTimeList.setVisibility(View.GONE);
                productList.setVisibility(View.GONE);
                addressList.setVisibility(View.GONE);
                originList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_lose_time:
                statusView.setSelected(false);
                promiseTimeView.setSelected(false);
                winTimeView.setSelected(false);
                loseTimeView.setSelected(true);
                productView.setSelected(false);
                addressView.setSelected(false);
                originView.setSelected(false);
                typeView.setSelected(false);

                statusList.setVisibility(View.GONE);
                promiseTimeList.setVisibility(View.GONE);
                winTimeList.setVisibility(View.GONE);
                loseTimeList.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
                addressList.setVisibility(View.GONE);
                originList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_product:
                statusView.setSelected(false);
                promiseTimeView.setSelected(false);
                winTimeView.setSelected(false);
                loseTimeView.setSelected(false);
                productView.setSelected(true);
                addressView.setSelected(false);
                originView.setSelected(false);
                typeView.setSelected(false);

                statusList.setVisibility(View.GONE);
                promiseTimeList.setVisibility(View.GONE);
                winTimeList.setVisibility(View.GONE);
                loseTimeList.setVisibility(View.GONE);
                productList.setVisibility(View.VISIBLE);
                addressList.setVisibility(View.GONE);
                originList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_address:
                statusView.setSelected(false);
                promiseTimeView.setSelected(false);
                winTimeView.setSelected(false);
                loseTimeView.setSelected(false);
                productView.setSelected(false);
                addressView.setSelected(true);
                originView.setSelected(false);
                typeView.setSelected(false);

                statusList.setVisibility(View.GONE);
                promiseTimeList.setVisibility(View.GONE);
                winTimeList.setVisibility(View.GONE);
                loseTimeList.setVisibility(View.GONE);
                productList.setVisibility(View.GONE);
                addressList.setVisibility(View.VISIBLE);
                originList.setVisibility(View.GONE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_origin:
                statusView.setSelected(false);
                promiseTimeView.setSelected(false);
                winTimeView.setSelected(false);
                loseTimeView.setSelected(false);
                productView.setSelected(false);
                addressView.setSelected(false);
                originView.setSelected(true);
                typeView.setSelected(false);

                statusList.setVisibility(View.GONE);
                promiseTimeList.setVisibility(View.GONE);
                winTimeList.setVisibility(View.GONE);
                loseTimeList.setVisibility(View.GONE);
                productList.setVisibility(View.GONE);
                addressList.setVisibility(View.GONE);
                originList.setVisibility(View.VISIBLE);
                typeList.setVisibility(View.GONE);
                break;
            case R.id.tv_type:
                statusView.setSelected(false);
                promiseTimeView.setSelected(false);
                winTimeView.setSelected(false);
                loseTimeView.setSelected(false);
                productView.setSelected(false);
                addressView.setSelected(false);
                originView.setSelected(false);
                typeView.setSelected(true);

                statusList.setVisibility(View.GONE);
                promiseTimeList.setVisibility(View.GONE);
                winTimeList.setVisibility(View.GONE);
                loseTimeList.setVisibility(View.GONE);
                productList.setVisibility(View.GONE);
                addressList.setVisibility(View.GONE);
                originList.setVisibility(View.GONE);
                typeList.setVisibility(View.VISIBLE);
                break;
            // view is the exact start or end field that was tapped, in any of the three footers.
            // The title follows the id, and the picked date is written back to that same field.
            case R.id.tv_start_time:
            case R.id.tv_end_time:
                TimePickerView picker = new TimePickerView(activity, TimePickerView.Type.YEAR_MONTH_DAY);
                if (view.getId() == R.id.tv_end_time) {
                    picker.setTitle("结束时间");
                } else {
                    picker.setTitle("开始时间");
                }
                // date stays null when the field is empty or its text does not parse with
                // DateFormats.DATE_FORMAT, and that null is passed on to setTime.
                Date date = null;
                try {
                    if (((TextView) view).getText().length() > 0) {
                        date = DateFormats.DATE_FORMAT.parse(((TextView) view).getText().toString());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                // Allows years from the current year minus 100 to the current year plus 100.
                picker.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR) + 100);
                picker.setTime(date);
                picker.setCyclic(true);
                picker.setCancelable(true);
                // Formats the chosen date with the same DATE_FORMAT used to parse it, so that
                // reopening the picker can parse the text again.
                picker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        ((TextView) view).setText(DateFormats.DATE_FORMAT.format(date));
                    }
                });
                picker.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        // Marks the trigger again when the picker closes.
                        triggerView.setSelected(true);
                    }
                });
                picker.show();
                break;
            // Resets every adapter to its first item and closes the three footers along with their
            // dates. Each list must have at least one item. Tab visibility and the open list stay
            // unchanged, and nothing is reported until confirm.
            case R.id.tv_clear:
                statusAdapter.setSelectedItem(statusAdapter.getItem(0));
                statusAdapter.notifyDataSetChanged();

                promiseTimeAdapter.setSelectedItem(promiseTimeAdapter.getItem(0));
                promiseTimeAdapter.notifyDataSetChanged();
                promiseStartView.setText(null);
                promiseEndView.setText(null);
                promiseTimeFooter.setVisibility(View.GONE);

                winTimeAdapter.setSelectedItem(winTimeAdapter.getItem(0));
                winTimeAdapter.notifyDataSetChanged();
                winStartView.setText(null);
                winEndView.setText(null);
                winTimeFooter.setVisibility(View.GONE);

                loseTimeAdapter.setSelectedItem(loseTimeAdapter.getItem(0));
                loseTimeAdapter.notifyDataSetChanged();
                loseStartView.setText(null);
                loseEndView.setText(null);
                loseTimeFooter.setVisibility(View.GONE);

                // The product, origin and industry resets use setSelected, because their adapters
                // differ from FilterAdapter.
                productAdapter.setSelected(productAdapter.getItem(0));
                productAdapter.notifyDataSetChanged();

                addressAdapter.setSelectedItem(addressAdapter.getItem(0));
                addressAdapter.notifyDataSetChanged();

                originAdapter.setSelected(originAdapter.getItem(0));
                originAdapter.notifyDataSetChanged();

                industryAdapter.setSelected(industryAdapter.getItem(0));
                industryAdapter.notifyDataSetChanged();
                break;
            // A visible time tab with an open footer blocks confirm only when both its start and
            // end are empty. A range with just a start, or just an end, passes. The tabs are
            // checked in the order promise, win, lose, and the first failure shows a toast and
            // keeps the panel open.
            case R.id.tv_confirm:
                if (promiseTimeView.getVisibility() == View.VISIBLE && promiseTimeFooter.getVisibility() == View.VISIBLE &&
                        promiseStartView.getText().length() == 0 && promiseEndView.getText().length() == 0) {
                    Toast.makeText(activity, "请选择自定义时间", Toast.LENGTH_SHORT).show();
                } else if (winTimeView.getVisibility() == View.VISIBLE && winTimeFooter.getVisibility() == View.VISIBLE &&
                        winStartView.getText().length() == 0 && winEndView.getText().length() == 0) {
                    Toast.makeText(activity, "请选择自定义时间", Toast.LENGTH_SHORT).show();
                } else if (loseTimeView.getVisibility() == View.VISIBLE && loseTimeFooter.getVisibility() == View.VISIBLE &&
                        loseStartView.getText().length() == 0 && loseEndView.getText().length() == 0) {
                    Toast.makeText(activity, "请选择自定义时间", Toast.LENGTH_SHORT).show();
                } else {
                    // A hidden time tab reports item 0 rather than its stale selection. A hidden
                    // win tab also passes empty start and end strings. The other start and end
                    // strings are passed as they stand, and they are empty whenever that tab's
                    // footer was closed. A callback must be set before confirm is tapped.
                    callback.onConfirm(statusAdapter.getSelectedItem(),
                            // 未选择默认使用默认值
                            promiseTimeView.getVisibility() == View.VISIBLE ?
                                    promiseTimeAdapter.getSelectedItem() : promiseTimeAdapter.getItem(0),
                            promiseStartView.getText().toString(), promiseEndView.getText().toString(),
                            winTimeView.getVisibility() == View.VISIBLE ?
                                    winTimeAdapter.getSelectedItem() : winTimeAdapter.getItem(0),
                            winTimeView.getVisibility() == View.VISIBLE ? winStartView.getText().toString() : "",
                            winTimeView.getVisibility() == View.VISIBLE ? winEndView.getText().toString() : "",
                            loseTimeView.getVisibility() == View.VISIBLE ?
                                    loseTimeAdapter.getSelectedItem() : loseTimeAdapter.getItem(0),
                            loseStartView.getText().toString(), loseEndView.getText().toString(),
                            productAdapter.getSelected(),
                            addressAdapter.getSelectedItem(),
                            originAdapter.getSelected(), industryAdapter.getSelected());
                    // Dismisses only after the callback returns, which also unmarks the trigger.
                    dismiss();
                }
                break;
        }

    }

    /**
     * Each of these five setters stores a reference to the caller's list. showWithSelection needs
     * all five to be non-null and gives each one to its adapter on every show.
     */
    public void setProductNewList(List<ProductNewBean> productNewList) {
        this.productNewList = productNewList;
    }

    public void setBusinessOriginList(List<BusinessOriginBean> businessOriginList) {
        this.businessOriginList = businessOriginList;
    }

    public void setIndustryList(List<CompanyIndustryBean> industryList) {
        this.industryList = industryList;
    }

    public void setStatusItems(List<CommonItemBean> statusItems) {
        this.statusItems = statusItems;
    }

    public void setPreFieldList(List<PreFieldDefine> preFieldList) {
        this.preFieldList = preFieldList;
    }
}
