/*
 * Shows the user's contacts page by page in a pull-to-refresh list, with a footer giving the
 * total. onCreate finds the views, configures the refresh view, shows a loading dialog and
 * requests page 0, then wires the listeners. loadContacts is the only loader: page 0 replaces the
 * accumulated list, any other page appends to it, and each response decides whether more pages
 * remain. Contacts arrive grouped by first letter and are flattened into one list, with each
 * employee tagged with its group's letter.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.EmployeeContactAdapter;
import com.jaldevia.swan.activity.business.contact.ColleagueDetailActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ListContactPageBean;
import com.jaldevia.swan.json.ListFirstSpellContactBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PagingColleagueListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private Activity activity;
    private ImageView backView;
    private TextView searchView;
    private TextView countView;
    private XRefreshView refreshView;
    private ListView listView;
    private EmployeeContactAdapter adapter;

    /**
     * Holds every loaded page in order. It is cleared only when a page 0 request succeeds.
     */
    private List<ListEmployeeBean> employees;

    /**
     * Last page loaded successfully. Load-more asks for the page after it, and the value advances
     * only on success, so a page that failed is requested again next time.
     */
    private int currentPage = 0;
    /**
     * Page size sent with every request.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paging_colleague_list);
        context = this;
        activity = this;
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        searchView = (TextView) findViewById(R.id.tv_search);
        refreshView = (XRefreshView) findViewById(R.id.xrv_content);
        listView = (ListView) findViewById(R.id.lv_content);

        View listFooterView = View.inflate(context, R.layout.view_org_contact_list_footer, null);
        countView = (TextView) listFooterView.findViewById(R.id.tv_count);

        // The footer adds a row after the adapter's items, which onItemClick has to skip.
        listView.addFooterView(listFooterView);
    }

    private void initData() {
        employees = new ArrayList<>();
        adapter = new EmployeeContactAdapter(context);
        listView.setAdapter(adapter);

        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setAutoRefresh(false);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setPreLoadCount(10);
        refreshView.setCustomHeaderView(new CustomHeader(context, 1000));
        refreshView.setCustomFooterView(new CustomFooterView(context));

        // The dialog is dismissed in both callbacks of loadContacts.
        LoadingDialogUtil.showLoading(context, "");
        loadContacts(0);
    }

    private void initListeners() {
        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadContacts(0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                loadContacts(currentPage + 1);
            }
        });
    }

    public void loadContacts(final int page) {
        UserContactQueryPara userContactQueryPara = new UserContactQueryPara();
        userContactQueryPara.setPage(page);
        userContactQueryPara.setSize(pageSize);
        // The session user id is narrowed to int.
        userContactQueryPara.setUserId((int) SessionManager.userId);

        ApiRequests.queryUserContactsList(activity, userContactQueryPara, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismissLoading();
                JSONObject jsonObject = (JSONObject) response;
                ListContactPageBean listContact = JsonUtils.fromJsonObject(jsonObject, ListContactPageBean.class);
                // The footer count shows the total from the latest response.
                countView.setText("共" + listContact.getTotal() + "位联系人");
                currentPage = page;

                if (page == 0) {
                    employees.clear();
                    refreshView.stopRefresh();
                    // The last page index is (total - 1) / size in integer division, using the
                    // size from the response. For example, a total of 45 with size 20 gives 2, so
                    // pages 0 and 1 leave loading open and page 2 marks it complete. A total of 0
                    // gives (-1) / 20 = 0, so page 0 is already complete.
                    if (page < (listContact.getTotal() - 1) / listContact.getSize()) {
                        refreshView.setLoadComplete(false);
                    } else {
                        refreshView.setLoadComplete(true);
                    }
                } else {
                    // Applies the same last-page test to appended pages. If more remain, only the
                    // load-more indicator stops; otherwise loading is marked complete.
                    if (page < (listContact.getTotal() - 1) / listContact.getSize()) {
                        refreshView.stopLoadMore();
                    } else {
                        refreshView.setLoadComplete(true);
                    }
                }

                List<ListFirstSpellContactBean> firstSpellList = listContact.getList();
                for (ListFirstSpellContactBean bean : firstSpellList) {
                    for (ListEmployeeBean employee : bean.getEmployeelist()) {
                        employee.setFirstChar(bean.getLetter());
                        employees.add(employee);
                    }
                }
                // The whole accumulated list is passed each time, not just the new page.
                adapter.setItems(employees);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // On failure, only the spinner for this kind of request is stopped. The list and
                // currentPage stay as they were.
                if (page == 0) {
                    refreshView.stopRefresh();
                } else {
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(context, PagingColleagueSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter count belong to the footer row and open nothing.
        if (position < adapter.getCount()) {
            Intent intent = new Intent(context, ColleagueDetailActivity.class);
            intent.putExtra(Consts.EXTRA_EMPLOYEE, adapter.getItem(position));
            startActivity(intent);
        }
    }
}
