/*
 * Shows the user's companies as a flat list and as an expandable list, with one of two refresh
 * layouts visible at a time. Tapping a company opens its detail screen, or in select mode returns
 * it to the caller. Local storage fills both adapters first. loadCompanies then fetches the server
 * list, and a worker thread merges it into storage and posts the re-read, sorted list to the
 * handler, which refills both adapters. Search, the handler and deleteCompany all read or replace
 * the shared companies field.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanyListAdapter;
import com.jaldevia.swan.adapter.CompanyNoExpandListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公司列表
 */
public class NewCompanyListActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ImageView leftButton;//左上角按钮
    private ImageView rightButton;//右上角按钮
    private ImageView rightTwoButton;//右上角第二个按钮
    private VerticalSwipeRefreshLayout noExpandRefreshLayout;//下拉刷新
    private VerticalSwipeRefreshLayout expandRefreshLayout;//下拉刷新
    private ListView noExpandListView;//非展开公司列表
    private ListView expandListView;//展开公司列表
    private CustomEditText searchInput;//搜索框
    private Context context;//上下文
    /**
     * True when the caller asked to pick a company. Item taps then return the company instead of
     * opening details, long-press delete is disabled and the create button is hidden.
     */
    private boolean selectMode;//模式
    private Dialog loadingDialog;
    /**
     * Full sorted list, kept apart from search results so an empty query can restore it. Every
     * setItems call casts it to ArrayList, so anything assigned here must be an ArrayList or the
     * cast throws.
     */
    private List<FullUserCompanyBean> companies;//数据源
    private CompanyNoExpandListAdapter companyAdapter;//非展开列表数据源
    private CompanyListAdapter<FullUserCompanyBean> expandCompanyAdapter;//展开列表数据源
    private MaterialDialog confirmDialog;

    /**
     * The activity creates this handler on the main thread, so messages posted from the loader
     * thread are handled there, where views and adapters may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291 is the code the worker thread in loadCompanies posts, with the re-read list as
            // msg.obj; other codes are ignored.
            if (msg.what == 291) {//公司数据加载完成
                companies = (List<FullUserCompanyBean>) msg.obj;
                companyAdapter.setItems((ArrayList<FullUserCompanyBean>) companies);
                try {
                    expandCompanyAdapter.setData(companies);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Clearing the search box fires onTextChanged with empty text. That resets both
                // adapters to the new full list and drops any filter typed before the load
                // finished.
                searchInput.setText(null);
                // Both spinners are stopped because the refresh may have been started from either
                // layout. The first completed load also closes the dialog opened in initData.
                noExpandRefreshLayout.setRefreshing(false);
                expandRefreshLayout.setRefreshing(false);
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list_new);
        // Read before initViews, which uses it to hide the create button.
        selectMode = getIntent().getBooleanExtra(Consts.chooseCompanyKey, false);
        context = this;
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.iv_title_left);
        rightButton = (ImageView) findViewById(R.id.iv_title_right);
        rightTwoButton = (ImageView) findViewById(R.id.iv_title_right_two);
        searchInput = (CustomEditText) findViewById(R.id.search_input);
        noExpandRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh_no_expand);
        noExpandRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        noExpandRefreshLayout.setDistanceToTriggerSync(100);
        noExpandRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        expandRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh_expand);
        expandRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        expandRefreshLayout.setDistanceToTriggerSync(100);
        expandRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        noExpandListView = (ListView) findViewById(R.id.lv_company_no_expand);
        expandListView = (ListView) findViewById(R.id.lv_company_expand);
        // The toggle's selected state decides which layout is shown; onClick applies the same rule
        // each time the toggle is pressed.
        if (rightTwoButton.isSelected()) {
            noExpandRefreshLayout.setVisibility(View.GONE);
            expandRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            noExpandRefreshLayout.setVisibility(View.VISIBLE);
            expandRefreshLayout.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the button's space in the title bar while removing the
        // create action in select mode.
        if (selectMode) {
            rightButton.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        // Stored companies are shown first, so the list has content while the server request in
        // loadCompanies is pending.
        companies = FullUserCompanyBean.getByUserId();
        Collections.sort(companies);
        companyAdapter = new CompanyNoExpandListAdapter(this);
        companyAdapter.setItems((ArrayList<FullUserCompanyBean>) companies);
        noExpandListView.setAdapter(companyAdapter);
        try {
            // This constructor declares IllegalAccessException. On failure the trace is printed
            // and expandCompanyAdapter keeps its previous value.
            expandCompanyAdapter = new CompanyListAdapter<>(expandListView, context, companies, 0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        expandListView.setAdapter(expandCompanyAdapter);
        // The dialog is closed either by the handler after a successful load or by the error
        // callback's onFinished.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        loadCompanies();
    }

    private void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightTwoButton.setOnClickListener(this);
        noExpandListView.setOnItemClickListener(this);
        searchInput.addTextChangedListener(this);
        noExpandRefreshLayout.setOnRefreshListener(this);
        expandRefreshLayout.setOnRefreshListener(this);
        noExpandListView.setOnItemLongClickListener(this);
    }

    /**
     * Fetches all companies with the headers from getHeaders. It runs at start, on every
     * pull-to-refresh, and again after a token refresh.
     */
    private void loadCompanies() {
        SessionManager.addToRequestQueue(new JsonArrayRequest(
                Request.Method.GET,
                ApiUrls.userCompanysAllUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(final JSONArray response) {
                        // The copy is taken on the main thread before the worker starts, so the
                        // merge's removals never touch the list the adapters show.
                        final List<FullUserCompanyBean> oldCompanies = new ArrayList<>(companies);
                        // Parsing and storage writes run off the main thread. The worker must not
                        // touch views, so its result goes back through handler.
                        new Thread() {
                            @Override
                            public void run() {
                                Log.i("TAG", "onResponse:" + response.toString());
                                List<FullUserCompanyBean> newCompanies = JsonUtils.fromJsonArray(response.toString(), FullUserCompanyBean[].class);
                                // Runs against a copy of the old in-memory list, because the merge
                                // removes matches from it; the unmatched rest is deleted from storage.
                                mergeCompanies(newCompanies, oldCompanies);
                                // Example: stored server ids are 1, 2 and 3, and the server
                                // returns 1 and 3. After the merge, oldCompanies holds only 2, and
                                // only that row is deleted for the current user.
                                for (FullUserCompanyBean stale : oldCompanies) {
                                    FullUserCompanyBean.deleteAll(FullUserCompanyBean.class, "SERVER_ID = ? AND USER_ID = ?", stale.getServerId() + "", SessionManager.userId + "");
                                }
                                // Re-reading storage, rather than using newCompanies, gives the
                                // handler what storage holds after both the merge and the
                                // deletions.
                                List<FullUserCompanyBean> loaded = FullUserCompanyBean.getByUserId();
                                Collections.sort(loaded);
                                handler.obtainMessage(291, loaded).sendToTarget();
                            }
                        }.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After a token refresh the whole request is sent again. If it then
                        // succeeds, a new worker thread and handler message follow as usual.
                        ErrorHandler.handleError(NewCompanyListActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadCompanies();
                            }

                            @Override
                            public void onFinished() {
                                noExpandRefreshLayout.setRefreshing(false);
                                expandRefreshLayout.setRefreshing(false);
                                if (loadingDialog != null) loadingDialog.dismiss();
                            }
                        });

                    }
                }) {
            // Volley asks for headers when it sends the request, so a retry after a token refresh
            // carries the current SessionManager.csrfToken.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        });
    }

    /**
     * For each server company, drops the entry with the same server id from oldCompanies and writes
     * the bean to storage. It then recurses into sub-companies, so nested companies are stored too.
     * A null getSubCompanys list would throw here.
     */
    private void mergeCompanies(List<FullUserCompanyBean> response, List<FullUserCompanyBean> oldCompanies) {
        for (FullUserCompanyBean companyBean : response) {
            for (FullUserCompanyBean oldBean : oldCompanies) {
                // Objects.equals compares the boxed ids by value and treats two null ids as a
                // match.
                if (Objects.equals(companyBean.getServerId(), oldBean.getServerId())) {
                    oldCompanies.remove(oldBean);
                    // Only the first match is removed. The break stops iterating the list right
                    // after it has been changed.
                    break;
                }
            }
            companyBean.update();
            mergeCompanies(companyBean.getSubCompanys(), oldCompanies);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_title_right:
                // onActivityResult does not check request code 1; it reloads for any result.
                Intent intent = new Intent(context, UserCompanyCreateEditActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_title_right_two:
                rightTwoButton.setSelected(!rightTwoButton.isSelected());
                if (rightTwoButton.isSelected()) {
                    noExpandRefreshLayout.setVisibility(View.GONE);
                    expandRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    noExpandRefreshLayout.setVisibility(View.VISIBLE);
                    expandRefreshLayout.setVisibility(View.GONE);
                }
                // Clearing the search restores the full list in both adapters, since a filter only
                // ever reaches the flat list.
                searchInput.setText(null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only noExpandListView has this listener, so position indexes companyAdapter as currently
        // filtered.
        if (!selectMode) {
            Intent intent = new Intent(context, UserCompanyDetailActivity.class);
            intent.putExtra(Consts.userCompanyKey, companyAdapter.getItem(position));
            startActivityForResult(intent, 10);
        } else {
            // The company is put into the intent that started this screen and handed back as the
            // result under Consts.userCompanyKey.
            Intent intent = getIntent();
            intent.putExtra(Consts.userCompanyKey, companyAdapter.getItem(position));
            setResult(Activity.RESULT_OK, intent);
            finish();

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text, including the setText(null) calls elsewhere, restores both adapters to the
        // full list without changing which layout is visible.
        if (s == null || s.length() == 0) {
            companyAdapter.setItems((ArrayList<FullUserCompanyBean>) companies);
            try {
                expandCompanyAdapter.setData(companies);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            List<FullUserCompanyBean> tempData = new ArrayList<>();
            for (FullUserCompanyBean company : companies) {
                // Case-sensitive substring test on the name, then the English name, then the
                // alias. continue keeps a company from being added twice when several fields
                // match; for example, query "Ta" matches name "Tata" and skips the alias check.
                // The name has no null check, so it must be present.
                if (company.getCompanyBaseInfo().getName().contains(s)) {
                    tempData.add(company);
                    continue;
                }
                if (company.getCompanyBaseInfo().getEnglishName() != null && company.getCompanyBaseInfo().getEnglishName().contains(s)) {
                    tempData.add(company);
                    continue;
                }
                if (company.getCompanyBaseInfo().getAlias() != null && company.getCompanyBaseInfo().getAlias().contains(s)) {
                    tempData.add(company);
                }
            }
            // Only the flat adapter receives the results, so the flat layout is forced visible and
            // the toggle is deselected to match.
            Collections.sort(tempData);
            companyAdapter.setItems((ArrayList<FullUserCompanyBean>) tempData);
            rightTwoButton.setSelected(false);
            noExpandRefreshLayout.setVisibility(View.VISIBLE);
            expandRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Pull-to-refresh on either layout reruns the server load. The handler or the error callback
     * stops the spinner.
     */
    @Override
    public void onRefresh() {
        loadCompanies();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Deletion is offered only outside select mode. Returning true in both modes consumes the
        // long-press, so no item click follows it.
        if (!selectMode) {
            final FullUserCompanyBean company = companyAdapter.getItem(position);
            confirmDialog = new MaterialDialog(context)
                    .setMessage("确认删除公司: " + company.getCompanyBaseInfo().getName())
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCompany(company.getServerId(), confirmDialog);

                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
            confirmDialog.show();
        }
        return true;
    }

    /**
     * Deletes the company on the server, and changes local data only after the server answers with
     * success. The dialog is passed in so a retry after a token refresh closes the same dialog.
     */
    public void deleteCompany(final int companyId, final MaterialDialog dialog) {
        // userCompanyUrl is a format string filled with the company's numeric server id.
        String url = String.format(ApiUrls.userCompanyUrl, companyId);
        ApiRequest request = new ApiRequest(Request.Method.DELETE, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "response -> " + response.toString());
                // Removes only the current user's row with this server id, then re-reads and
                // re-sorts the shared list.
                FullUserCompanyBean.deleteAll(FullUserCompanyBean.class, "SERVER_ID = ? AND USER_ID = ?", companyId + "", SessionManager.userId + "");
                companies = FullUserCompanyBean.getByUserId();
                Collections.sort(companies);
                // Companies whose parent was the deleted one lose their parent id and name, both
                // in memory and in storage. Example: deleting id 5 clears the parent of every
                // company whose parentCompanyId is 5.
                for (FullUserCompanyBean temp : companies) {
                    if (temp.getParentCompanyId() != null && temp.getParentCompanyId() == companyId) {
                        temp.setParentCompanyId(null);
                        temp.setParentName(null);
                        temp.update();
                    }
                }
                companyAdapter.setItems((ArrayList<FullUserCompanyBean>) companies);
                try {
                    expandCompanyAdapter.setData(companies);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Contacts of the current user linked to the deleted company lose that link and
                // their employee info, and each is written back to storage.
                List<FullUserContactBean> contacts = FullUserContactBean.find(FullUserContactBean.class, "USER_COMPANY_ID = ? AND USER_ID = ?", String.valueOf(companyId), String.valueOf(SessionManager.userId));
                for (FullUserContactBean contact : contacts) {
                    contact.setUserCompanyId(null);
                    contact.setUserCompanyName(null);
                    contact.setEmployeeInfo(null);
                    contact.update2DB();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(NewCompanyListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        deleteCompany(companyId, dialog);
                    }

                    @Override
                    public void onFinished() {
                        dialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    /**
     * Any result, including a cancel, reruns initData: it reloads storage, rebuilds both adapters,
     * shows the loading dialog again and refetches from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
        initListeners();
    }

}
