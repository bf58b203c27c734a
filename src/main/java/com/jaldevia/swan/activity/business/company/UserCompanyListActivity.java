/*
 * Shows the user's companies in two interchangeable views, a flat letter-indexed list and a tree,
 * both fed from one static company list. onCreate shows a loading dialog and starts a GET request.
 * A worker thread parses and sorts the response, replaces the shared list and posts message 291.
 * The main-thread handler then pushes the list into both adapters, stops the refresh spinners and
 * closes the dialog, while the thread rewrites the stored rows for the current user. Results from
 * the create, detail and search screens splice the changed company into the list at its sorted
 * place, and a long press can delete a company on the server and then in local storage. The static
 * list is exposed through getCompanyList and setCompanyList, and the search screen reads it by
 * reference.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanyListAdapter;
import com.jaldevia.swan.adapter.CompanyListAdapter2;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.SideBar;
import com.jaldevia.swan.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCompanyListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        SideBar.OnTouchingLetterChangedListener, AdapterView.OnItemLongClickListener {

    private Context context;
    private ImageView titleLeftIcon, titleRightIcon, titleRightTwoIcon;
    private FrameLayout noExpandLayout;
    private LinearLayout searchLayout;
    private VerticalSwipeRefreshLayout swipeNoExpand;
    private VerticalSwipeRefreshLayout swipeExpand;
    private ListView listNoExpand;
    private ListView listExpand;
    private CompanyListAdapter2 companyAdapter;
    private CompanyListAdapter<FullUserCompanyBean> treeAdapter;
    /**
     * Read from the launching intent. When true, a tapped company is handed back to the caller
     * instead of opening its details, the create icon is hidden and long-press delete is ignored.
     */
    private boolean selectMode;
    /**
     * Replaced on every load or delete and also by deleteCompany; the handler dismisses whichever
     * dialog is current when message 291 arrives.
     */
    private Dialog loadingDialog;
    private TextView firstCharView;
    private SideBar sideBar;
    /**
     * Static, so it is shared by every instance and by the search screen. Loads replace the
     * reference rather than the contents, so a reference taken earlier keeps pointing at the old
     * list.
     */
    private static List<FullUserCompanyBean> companyList;
    private MaterialDialog confirmDialog;
    /**
     * Set by the load thread just before sorting and cleared after the local rewrite; the rewrite
     * runs only while it is true. RefreshTask also checks it.
     */
    private boolean needSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_company_list);
        selectMode = getIntent().getBooleanExtra(Consts.EXTRA_SELECT_MODE, false);
        context = this;
        // initViews must run before initData, because initData attaches the adapters to the
        // ListViews that initViews looks up. Listeners are bound last, once the adapters exist.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleRightIcon = (ImageView) findViewById(R.id.iv_title_right);
        titleRightTwoIcon = (ImageView) findViewById(R.id.iv_title_right_two);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        noExpandLayout = (FrameLayout) findViewById(R.id.fl_no_expand);
        firstCharView = (TextView) findViewById(R.id.tv_first_char);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setTextView(firstCharView);
        swipeNoExpand = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh_no_expand);
        swipeNoExpand.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull of 100 is needed to trigger a refresh. Both layouts call onRefresh, which reloads
        // from the server.
        swipeNoExpand.setDistanceToTriggerSync(100);
        swipeNoExpand.setSize(SwipeRefreshLayout.DEFAULT);
        listNoExpand = (ListView) findViewById(R.id.lv_company_no_expand);
        swipeExpand = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_refresh_expand);
        swipeExpand.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeExpand.setDistanceToTriggerSync(100);
        swipeExpand.setSize(SwipeRefreshLayout.LARGE);
        listExpand = (ListView) findViewById(R.id.lv_company_expand);

        // The toggle icon's selected state decides which view is visible: selected shows the tree,
        // otherwise the flat list. onClick repeats this check after flipping the state.
        if (titleRightTwoIcon.isSelected()) {
            noExpandLayout.setVisibility(View.GONE);
            swipeExpand.setVisibility(View.VISIBLE);
        } else {
            noExpandLayout.setVisibility(View.VISIBLE);
            swipeExpand.setVisibility(View.GONE);
        }

        if (selectMode) {
            titleRightIcon.setVisibility(View.GONE);
            // In select mode the create icon is hidden. Its layout params, with the end margin
            // zeroed, are then given to the toggle icon so it moves into the freed slot.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleRightIcon.getLayoutParams();
            lp.setMarginEnd(0);
            titleRightTwoIcon.setLayoutParams(lp);
        }
    }

    private void initData() {

        // Both adapters start on this same list instance. Later updates pass the current list
        // again through setCompanies and setData.
        companyList = new ArrayList<>();
        companyAdapter = new CompanyListAdapter2(listNoExpand, companyList);
        listNoExpand.setAdapter(companyAdapter);

        try {
            // This constructor can throw IllegalAccessException. In that case the exception is
            // only printed, treeAdapter stays null, and null is then set as the tree list's
            // adapter.
            treeAdapter = new CompanyListAdapter<>(listExpand, context, companyList, 0);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        listExpand.setAdapter(treeAdapter);

        // Shown before the first load and dismissed by the handler once message 291 arrives,
        // either after a successful parse or after error handling ends.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();
        loadCompanies();
    }

    private void bindListeners() {
        titleLeftIcon.setOnClickListener(this);
        titleRightIcon.setOnClickListener(this);
        titleRightTwoIcon.setOnClickListener(this);
        listNoExpand.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);
        swipeNoExpand.setOnRefreshListener(this);
        swipeExpand.setOnRefreshListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        listNoExpand.setOnItemLongClickListener(this);
    }

    private void loadCompanies() {

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET,
                ApiUrls.userCompanysListUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                // Parsing, sorting and database writes run on a plain thread. Views may only be
                // touched on the main thread, so the UI update goes through the handler.
                new Thread() {
                    @Override
                    public void run() {
                        Log.d("TAG", "run: " + response.toString());
                        List<FullUserCompanyBean> company = JsonUtils.fromJsonArray(
                                response.toString(), FullUserCompanyBean[].class);
                        needSave = true;
                        List<FullUserCompanyBean> sorted = FullUserCompanyBean.sortCompany(company);
                        // The copy is taken before the sorted list is published, so the save loop
                        // iterates a list that result handlers on the main thread cannot modify.
                        List<FullUserCompanyBean> toSave = new ArrayList<>(sorted);
                        companyList = sorted;
                        // The handler is signalled before the database writes so the list appears
                        // without waiting for the save.
                        handler.sendEmptyMessage(291);
                        if (needSave) {
                            // All stored rows for this user are deleted and every fetched company
                            // is saved again, so storage mirrors the server response.
                            FullUserCompanyBean.deleteAll(FullUserCompanyBean.class, "USER_ID = ?",
                                    String.valueOf(SessionManager.userId));
                            for (FullUserCompanyBean c : toSave) {
                                c.save();
                            }
                            needSave = false;
                        }
                    }
                }.start();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(UserCompanyListActivity.this, error,
                        new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // After a token refresh the whole request is sent again.
                                loadCompanies();
                            }

                            @Override
                            public void onFinished() {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // When error handling ends, the list becomes whatever
                                        // sortCompany returns for null input. The handler is still
                                        // signalled, so the spinners and the loading dialog are
                                        // cleared after a failed request.
                                        companyList = FullUserCompanyBean.sortCompany(null);
                                        handler.sendEmptyMessage(291);
                                    }
                                }.start();
                            }
                        });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Volley's policy is an initial timeout, a retry count and a backoff multiplier. With the
        // default multiplier of 1, up to three attempts run with timeouts of 50000, 100000 and
        // 200000 ms.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }


    @Override
    public void onClick(View v) {
        // Request codes 1041 (detail), 1042 (search) and 1043 (create) set here are matched again
        // in onActivityResult.
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ll_search:
                Intent searchIntent = new Intent(context, UserCompanySearchActivity.class);
                searchIntent.putExtra(Consts.EXTRA_SELECT_MODE, selectMode);
                // The search screen gets the select mode so that it can return a picked company,
                // which this screen then passes on to its own caller.
                startActivityForResult(searchIntent, 1042);
                break;
            case R.id.iv_title_right_two:
                titleRightTwoIcon.setSelected(!titleRightTwoIcon.isSelected());
                if (titleRightTwoIcon.isSelected()) {
                    noExpandLayout.setVisibility(View.GONE);
                    swipeExpand.setVisibility(View.VISIBLE);
                } else {
                    noExpandLayout.setVisibility(View.VISIBLE);
                    swipeExpand.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_title_right:
                Intent createIntent = new Intent(context, UserCompanyCreateEditActivity.class);
                startActivityForResult(createIntent, 1043);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the flat list has an item listener, so the position always indexes companyAdapter.
        // In detail mode the position is sent along so the edited company can be matched when it
        // returns.
        if (selectMode) {
            Intent intent = getIntent();
            intent.putExtra(Consts.EXTRA_COMPANY, companyAdapter.getItem(position));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(context, UserCompanyDetailActivity.class);
            intent.putExtra(Consts.EXTRA_POSITION, position);
            intent.putExtra(Consts.EXTRA_COMPANY, companyAdapter.getItem(position));
            startActivityForResult(intent, 1041);
        }
    }

    @Override
    public void onRefresh() {
        loadCompanies();
    }

    @Override
    public void onTouchingLetterChanged(String c) {
        // 该字母首次出现的位置
        int position = 0;
        if (companyAdapter != null) {
            // getPositionForSection returns -1 when no entry starts with that letter. Then only
            // the "A" entry scrolls to the top and other letters leave the list where it is. If
            // the adapter were null, position stays 0 and the list jumps to the top.
            position = companyAdapter.getPositionForSection(c.charAt(0));
        }
        if (position != -1) {
            listNoExpand.setSelection(position);
        } else {
            if (c.contains("A")) {
                listNoExpand.setSelection(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new company from the create screen is inserted before the first entry it compares less
        // than, which keeps the list sorted. Example: list [B, D] and new C: compareTo(B) is not
        // below 0, compareTo(D) is below 0, so C goes in at index 1 and position is 1.
        if ((requestCode == 1043) && (resultCode == RESULT_OK)) {
            if (data != null) {
                if (data.getSerializableExtra(Consts.EXTRA_COMPANY) != null) {
                    FullUserCompanyBean company = (FullUserCompanyBean) data.getSerializableExtra(Consts.EXTRA_COMPANY);
                    int position = 0;
                    if (companyList.size() != 0) {
                        boolean inserted = false;
                        for (int i = 0; i < companyList.size(); i++) {
                            if (company.compareTo(companyList.get(i)) < 0) {
                                companyList.add(i, company);
                                position = i;
                                inserted = true;
                                break;
                            }
                        }
                        // Sorts after every existing entry
                        if (!inserted) {
                            companyList.add(company);
                            position = companyList.size() - 1;
                        }
                    } else {
                        // Into an empty list the company goes at index 0, which is where position
                        // already points.
                        companyList.add(company);
                    }
                    companyAdapter.setCompanies(companyList);
                    // Scrolls the flat list to the inserted entry.
                    listNoExpand.setSelection(position);
                    try {
                        treeAdapter.setData(companyList);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ((requestCode == 1041) && (resultCode == RESULT_OK)) {
            if (data != null) {
                FullUserCompanyBean company = (FullUserCompanyBean) data.getSerializableExtra(Consts.EXTRA_COMPANY);
                int position = data.getIntExtra(Consts.EXTRA_POSITION, -1);
                if (company != null) {
                    if (position >= 0) {
                        // A non-negative position is the index the detail screen was opened with.
                        // The old entry is removed first and the edited company is reinserted at
                        // its sorted place, so a renamed company can move.
                        companyList.remove(position);
                        boolean inserted = false;
                        for (int i = 0; i < companyList.size(); i++) {
                            if (company.compareTo(companyList.get(i)) < 0) {
                                companyList.add(i, company);
                                inserted = true;
                                break;
                            }
                        }
                        if (!inserted) {
                            companyList.add(company);
                        }
                        companyAdapter.setCompanies(companyList);
                        try {
                            treeAdapter.setData(companyList);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A negative position carries the negated server id
                        for (FullUserCompanyBean c : companyList) {
                            if (c.getServerId() == -position) {
                                // Removing inside the for-each is followed by a break, so the
                                // iterator is never advanced after the list changes. Example:
                                // position -17 matches the entry whose server id is 17.
                                companyList.remove(c);
                                boolean inserted = false;
                                for (int i = 0; i < companyList.size(); i++) {
                                    if (company.compareTo(companyList.get(i)) < 0) {
                                        companyList.add(i, company);
                                        inserted = true;
                                        break;
                                    }
                                }
                                if (!inserted) {
                                    companyList.add(company);
                                }
                                companyAdapter.setCompanies(companyList);
                                try {
                                    treeAdapter.setData(companyList);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                } else if (position < 0) {
                    for (FullUserCompanyBean c : companyList) {
                        if (c.getServerId() == -position) {
                            companyList.remove(c);
                            companyAdapter.setCompanies(companyList);
                            try {
                                treeAdapter.setData(companyList);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                } else {
                    companyList.remove(position);
                    companyAdapter.setCompanies(companyList);
                    try {
                        treeAdapter.setData(companyList);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ((requestCode == 1042) && (resultCode
                == RESULT_OK)) {
            // The search screen may have replaced entries in the shared list, so both adapters are
            // refreshed before anything else.
            if (data == null) return;
            FullUserCompanyBean company = (FullUserCompanyBean) data
                    .getSerializableExtra(Consts.EXTRA_COMPANY);
            companyAdapter.setCompanies(companyList);
            try {
                treeAdapter.setData(companyList);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // A company is present only when the search ran in select mode and one was picked. It
            // is forwarded to this screen's caller and this screen closes.
            if (null != company) {
                Intent intent = getIntent();
                intent.putExtra(Consts.EXTRA_COMPANY, company);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true in both branches consumes the long press, so no item click follows it.
        if (!selectMode) {
            final FullUserCompanyBean company = companyAdapter.getItem(position);
            confirmDialog = new MaterialDialog(context).setMessage("确认删除公司: " + company.getCompanyBaseInfo().getName())
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new dialog replaces the field. The handler dismisses it on
                            // success, and the error callback dismisses it on failure.
                            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                            loadingDialog.show();
                            requestDeleteCompany(company);
                            confirmDialog.dismiss();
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
     * Lets another caller run the delete with its own dialog. The dialog is stored in
     * loadingDialog so the same success and error paths close it.
     */
    public void deleteCompany(FullUserCompanyBean company, Dialog dialog) {
        loadingDialog = dialog;
        requestDeleteCompany(company);
    }

    public void requestDeleteCompany(final FullUserCompanyBean company) {
        // userCompanyUrl is a format string that is filled with the company's server id.
        String url = String.format(ApiUrls.userCompanyUrl, company.getServerId());
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.DELETE, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // After the server confirms, the company is removed from the list. Any
                        // company whose parent id equals the deleted server id loses its parent id
                        // and parent name, and its tree pid is reset to 0.
                        companyList.remove(company);
                        for (FullUserCompanyBean c : companyList) {
                            if (company.getServerId().equals(c.getParentCompanyId())) {
                                c.setParentCompanyId(null);
                                c.setParentName(null);
                                c.setTreeNodePid(0);
                            }
                        }
                        // This snapshot is what gets saved, so later changes to companyList on the
                        // main thread don't affect the loop.
                        final List<FullUserCompanyBean> toSave = new ArrayList<>(companyList);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The UI is refreshed first. Then the user's stored companies are
                                // rewritten, and every stored contact of this user that pointed at
                                // the deleted company gets its company id, company name and
                                // employee info cleared.
                                handler.sendEmptyMessage(291);
                                FullUserCompanyBean.deleteAll(
                                        FullUserCompanyBean.class, "USER_ID = ?", String.valueOf(SessionManager.userId));
                                for (FullUserCompanyBean c : toSave) {
                                    c.save();
                                }
                                List<FullUserContactBean> contacts = FullUserContactBean.find(FullUserContactBean.class,
                                        "USER_COMPANY_ID = ? AND USER_ID = ?", company.getServerId() + "", String.valueOf(SessionManager.userId));
                                for (FullUserContactBean contact : contacts) {
                                    contact.setUserCompanyId(null);
                                    contact.setUserCompanyName(null);
                                    contact.setEmployeeInfo(null);
                                    contact.update2DB();
                                }
                            }
                        }.start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ErrorHandler.handleError(UserCompanyListActivity.this, volleyError,
                        new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                requestDeleteCompany(company);
                            }

                            @Override
                            public void onFinished() {
                                // On failure the list is left unchanged and only the dialog is
                                // closed.
                                loadingDialog.dismiss();
                            }
                        });
            }
        }));
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper. It reads companyList when the message is handled, so it always shows
     * the latest published list, and it reacts only to what == 291.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                companyAdapter.setCompanies(companyList);
                try {
                    treeAdapter.setData(companyList);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                swipeNoExpand.setRefreshing(false);
                swipeExpand.setRefreshing(false);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    };

    /**
     * Sorts the given list, or null when none is passed, into companyList and calls
     * publishProgress so the UI is updated on the main thread. Storage is rewritten only when a
     * list was passed and needSave is set.
     */
    class RefreshTask extends AsyncTask<List<FullUserCompanyBean>, Void, Void> {

        @Override
        protected Void doInBackground(List<FullUserCompanyBean>... params) {
            List<FullUserCompanyBean> companies;
            if (params.length > 0) {
                companies = params[0];
                companyList = FullUserCompanyBean.sortCompany(companies);
            } else {
                companies = null;
                companyList = FullUserCompanyBean.sortCompany(companies);
            }
            Log.d("TAG", "doInBackground: RefreshTask111111111111111");
            publishProgress();
            // The save iterates companyList itself, the same list the UI was just given.
            if ((params.length > 0) && needSave) {
                FullUserCompanyBean.deleteAll(FullUserCompanyBean.class, "USER_ID = ?",
                        String.valueOf(SessionManager.userId));
                for (FullUserCompanyBean c : companyList) {
                    c.save();
                }
                needSave = false;
            }
            Log.d("TAG", "doInBackground: RefreshTask22222222222");
            return null;
        }

        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
            companyAdapter.setCompanies(companyList);
            try {
                treeAdapter.setData(companyList);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            swipeNoExpand.setRefreshing(false);
            swipeExpand.setRefreshing(false);
            loadingDialog.dismiss();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Returns the live static list, not a copy; callers that modify it change what this screen
     * shows.
     */
    public static List<FullUserCompanyBean> getCompanyList() {
        return companyList;
    }

    public static void setCompanyList(List<FullUserCompanyBean> companies) {
        companyList = companies;
    }

}
