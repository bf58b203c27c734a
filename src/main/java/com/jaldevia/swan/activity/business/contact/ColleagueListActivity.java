/*
 * Lists the employees of the user's own department, sorted and indexed by an alphabet sidebar,
 * with pull-to-refresh. The response is parsed on a worker thread, given pinyin, sorted and posted
 * to the handler as message 291, which replaces employees and refills the adapter. In select mode,
 * tapping an employee returns it to the caller; otherwise it opens ColleagueDetailActivity. The
 * search row opens ColleagueSearchActivity with the current list and the same mode, and an
 * employee chosen there is passed back to this screen's caller.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ColleagueListAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.PinyinUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ColleagueListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

    private Context context;
    private ImageView backButton;
    private LinearLayout searchLayout;
    private TextView firstCharView;
    private SideBar sideBar;
    private ListView colleagueList;
    private VerticalSwipeRefreshLayout refreshLayout;
    private ColleagueListAdapter employeeAdapter;
    /**
     * Null until the first successful load, and passed unchanged to the search screen.
     */
    private List<ListEmployeeBean> employees;
    /**
     * Read from the intent; decides whether a tap returns a result or opens the detail screen, and
     * is forwarded to the search screen.
     */
    private boolean selectMode;
    private Dialog loadingDialog;
    private boolean firstVisible;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    // Only the success path sends this message, so obj always carries a parsed
                    // list.
                    employees = (List<ListEmployeeBean>) msg.obj;
                    employeeAdapter.setEmployees(employees);
                    refreshLayout.setRefreshing(false);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleague_list);
        selectMode = getIntent().getBooleanExtra(Consts.EXTRA_SELECT_MODE, false);
        context = this;
        firstVisible = true;
        initViews();
        setupAdapter();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        firstCharView = (TextView) findViewById(R.id.tv_first_char);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setTextView(firstCharView);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        colleagueList = (ListView) findViewById(R.id.lv_colleague);
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(100);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }

    private void setupAdapter() {
        // Starts with no list; the handler fills it through setEmployees.
        employeeAdapter = new ColleagueListAdapter(colleagueList, null);
        colleagueList.setAdapter(employeeAdapter);
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        loadEmployees();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        colleagueList.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    private void loadEmployees() {
        ApiRequests.getMyDepartmentEmployeeList(context, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(final Object data) {
                // Converting the response, looking up pinyin and sorting run off the main thread;
                // only the handler touches the adapter.
                new Thread() {
                    @Override
                    public void run() {
                        JSONArray response = (JSONArray) data;
                        List<ListEmployeeBean> parsed = JsonUtils.fromJsonArray(response.toString(), ListEmployeeBean[].class);
                        for (ListEmployeeBean employee : parsed) {
                            employee.setPinyin(PinyinUtils.toPinyin(employee.getName()));
                        }
                        Collections.sort(parsed);
                        handler.obtainMessage(291, parsed).sendToTarget();
                    }
                }.start();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the previous list stays; only the spinner and the first-load dialog
                // are stopped.
                refreshLayout.setRefreshing(false);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ll_search:
                Intent intent = new Intent(context, ColleagueSearchActivity.class);
                // Sends the list currently shown, so the search screen filters the same data
                // without loading it again.
                intent.putExtra(Consts.EXTRA_EMPLOYEE_LIST, (Serializable) employees);
                intent.putExtra(Consts.EXTRA_SELECT_MODE, selectMode);
                // Matched by the same request code in onActivityResult.
                startActivityForResult(intent, 1082);
                firstVisible = false;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectMode) {
            // Reuses the launching intent, so the caller's extras come back along with the chosen
            // employee.
            Intent intent = getIntent();
            intent.putExtra(Consts.EXTRA_EMPLOYEE, employeeAdapter.getItem(position));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(context, ColleagueDetailActivity.class);
            intent.putExtra(Consts.EXTRA_EMPLOYEE, employeeAdapter.getItem(position));
            startActivity(intent);
            firstVisible = false;
        }
    }

    @Override
    public void onRefresh() {
        // The swipe gesture has already shown the spinner; the handler or onError clears it.
        loadEmployees();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        int position = 0;
        if (employeeAdapter != null) {
            // Finds the first row of the touched letter; -1 means no employee starts with it.
            // Touching "A" with no match still scrolls to the top.
            position = employeeAdapter.getPositionForSection(s.charAt(0));
        }
        if (position != -1) {
            colleagueList.setSelection(position);
        } else if(s.contains("A")) {
            colleagueList.setSelection(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the search leaves this list open. A selection is copied onto this screen's
        // launching intent under the same key a direct tap uses, so the caller reads both results
        // the same way.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1082:
                    Intent intent = getIntent();
                    intent.putExtra(Consts.EXTRA_EMPLOYEE, data.getSerializableExtra(Consts.EXTRA_EMPLOYEE));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }
}
