/*
 * Loads all companies for the session user once, then filters them locally by name when the
 * keyboard's search action is pressed, returning the tapped company under Consts.orgCompanyKey.
 * loadData builds the adapter and shows a loading dialog before loadCompanies starts, and the
 * dialog is dismissed when the load succeeds or when ErrorHandler reports it finished. initEvents
 * relies on the adapter from loadData and registers the search action, item clicks and the cancel
 * tap. allCompanies holds the unfiltered list, and searchResults is the reused list of matches
 * shown by the adapter.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.B2bCompanyAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.company.FullOrgCompanyBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class B2cClueCompanySearchActivity extends BaseMvpActivity implements TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;

    /**
     * Unfiltered companies from the server; set to an empty list when loading ends in failure, so
     * a later search simply finds nothing.
     */
    private List<FullOrgCompanyBean> allCompanies;
    /**
     * Created on the first search, then cleared and refilled on each later one, so the adapter
     * keeps receiving the same list instance.
     */
    private List<FullOrgCompanyBean> searchResults;
    private B2bCompanyAdapter adapter;
    private Dialog loadingDialog;

    private Activity currentActivity = this;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_clue_company_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {
        CommonUtils.setupSwipeRefresh(mSrlData, false);

        adapter = new B2bCompanyAdapter();
        CommonUtils.setupRecyclerWithDivider(currentActivity, mRcvData, adapter, true);

        // Kept in a field so both the success and the error path can dismiss it.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(currentActivity, "");
        loadingDialog.show();
        loadCompanies();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mSearchInput.setOnEditorActionListener(this);
        adapter.setOnItemClickListener(this);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false, null);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search IME action is handled; any other action is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(currentActivity);
            if (isInputEmpty(mSearchInput)) {
                showToast("请输入搜索内容");
            } else {
                if (searchResults == null) {
                    searchResults = new ArrayList<>();
                }
                searchResults.clear();
                // filter the loaded companies locally by name
                for (FullOrgCompanyBean company : allCompanies) {
                    // contains is a case-sensitive substring test on the whole typed text; for
                    // example, "Tech" matches "Acme Tech Co" but not "acme tech".
                    if (company.getCompanyBaseInfo().getName().contains(getInputText(mSearchInput))) {
                        searchResults.add(company);
                    }
                }
                // Both branches set the results so earlier matches are replaced; with no match the
                // empty-data view is shown as well.
                if (searchResults.size() > 0) {
                    adapter.setItems(searchResults);
                } else {
                    adapter.setItems(searchResults);
                    mRcvData.removeAllViews();
                    adapter.setEmptyView(CommonUtils.getEmptyDataView(currentActivity, 4));
                }
            }
        }
        // Returning false means the action is not reported as consumed, so the system's default
        // handling also runs.
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped company is returned to the caller at once, ending the search.
        final FullOrgCompanyBean orgCompany = (FullOrgCompanyBean) adapter.getData().get(position);
        finishWithResult(true, orgCompany);
    }

    private void finishWithResult(boolean ok, FullOrgCompanyBean company) {
        if (ok) {
            Intent intent = getIntent();
            intent.putExtra(Consts.orgCompanyKey, company);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public void loadCompanies() {
        String url = String.format(ApiUrls.orgCompanysByOrgUrl, SessionManager.userId);
        Logger.logDebug("getAllOrgContactByUserId url: " + url);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Logger.logDebug("getB2bOrgContactListByUserId response -> " + response.toString());
                allCompanies = JsonUtils.fromJsonArray(response.toString(), FullOrgCompanyBean[].class);
                loadingDialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(currentActivity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // A refreshed token restarts the load, and the dialog stays up until that
                        // retry ends.
                        loadCompanies();
                    }

                    @Override
                    public void onFinished() {
                        // Dismissing here as well keeps the dialog from staying up after a failure
                        // that is not retried.
                        allCompanies = new ArrayList<>();
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }
}
