/*
 * Searches the current user's cooperating companies locally, without a presenter. loadCustomerList
 * fetches the full list with a Volley GET into allEnterprises. An IME search action filters that
 * list by company name into matchedEnterprises, which the adapter displays. When a detail screen
 * returns OK, the matching row is replaced or removed, the full list is fetched again, and
 * hasChanges is set. Cancel and back both finish with RESULT_OK only if something changed, which
 * the list screen uses to decide whether to reload.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CooperativeEnterpriseAdapter;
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
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class B2cCooperativeEnterpriseSearchActivity extends BaseMvpActivity
        implements BaseQuickAdapter.OnItemClickListener, TextView.OnEditorActionListener {

    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;

    private CooperativeEnterpriseAdapter adapter;
    /**
     * Each completed request replaces the whole list rather than merging into it, and a failed
     * request resets it to empty.
     */
    private List<FullOrgCompanyBean> allEnterprises = new ArrayList<>();
    /**
     * Created on the first search and reused afterwards. The adapter is given this same list
     * object, so the positions handled in onActivityResult index into it.
     */
    private List<FullOrgCompanyBean> matchedEnterprises;

    /**
     * Set once any detail screen returns OK and never cleared, so leaving after even one change
     * reports RESULT_OK.
     */
    private boolean hasChanges;

    private Activity activity = this;

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_cooperative_enterprise_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the network call is made directly in loadCustomerList.
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {
        CommonUtils.setupSwipeRefresh(mSrlData, false);
        adapter = new CooperativeEnterpriseAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, true);

        loadCustomerList();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mSearchInput.setOnEditorActionListener(this);
        adapter.setOnItemClickListener(this);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button ends the screen exactly as back does.
                setResultAndFinish(hasChanges, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResultAndFinish(hasChanges, null);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are ignored and fall through to return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(activity);
            if (isTextEmpty(mSearchInput)) {
                // Empty input only shows a warning and leaves the current results on screen.
                showWarning("请输入搜索内容");
            } else {
                if (matchedEnterprises == null) {
                    matchedEnterprises = new ArrayList<>();
                }
                // Cleared so that each search replaces the previous matches instead of adding to
                // them.
                matchedEnterprises.clear();
                // allEnterprises stays empty until the first response arrives, so searching before
                // then finds no matches.
                for (FullOrgCompanyBean customer : allEnterprises) {
                    // String.contains is case-sensitive. For example, the query "Tech" matches the
                    // name "BlueTech" but not "bluetech".
                    if (customer.getCompanyBaseInfo().getName().contains(getTrimmedText(mSearchInput))) {
                        matchedEnterprises.add(customer);
                    }
                }

                if (matchedEnterprises.size() > 0) {
                    adapter.setNewData(matchedEnterprises);
                } else {
                    // Both branches hand the list to the adapter; the empty branch also clears
                    // drawn rows and attaches the empty view.
                    adapter.setNewData(matchedEnterprises);
                    mRcvData.removeAllViews();
                    adapter.setEmptyView(CommonUtils.createEmptyView(activity, 4));
                }
            }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // This uses the adapter parameter, which is the one whose row was clicked.
        FullOrgCompanyBean orgCompanyBean = (FullOrgCompanyBean) adapter.getData().get(position);

        Intent intent = new Intent(activity, B2cCooperativeEnterpriseDetailActivity.class);
        intent.putExtra(Consts.orgCompanyKey, orgCompanyBean);
        intent.putExtra(Consts.positionKey, position);
        // Sends the position within matchedEnterprises; it comes back in the result so the same
        // row can be updated.
        startActivityForResult(intent, 1031);
    }

    /**
     * When update is true, the intent that launched this screen is reused as the result data, with
     * the company extra attached. Both callers pass null for the company.
     */
    private void setResultAndFinish(boolean update, FullOrgCompanyBean enterpriseBean) {
        if (update) {
            Intent data = getIntent();
            data.putExtra(Consts.orgCompanyKey, enterpriseBean);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public void loadCustomerList() {
        // The URL template is filled with the session's user id.
        String url = String.format(ApiUrls.orgCompanysByEoUrl, SessionManager.userId);

        Logger.logDebug("getB2cCustomerList url: " + url);

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Logger.logDebug("getB2cCustomerList response -> " + response.toString());
                // The response only refreshes allEnterprises and does not touch the adapter, so
                // new data shows up on the next search.
                allEnterprises = JsonUtils.fromJsonArray(response.toString(), FullOrgCompanyBean[].class);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A token refresh retries the whole request, while onFinished empties the full
                // list.
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadCustomerList();
                    }

                    @Override
                    public void onFinished() {
                        allEnterprises = new ArrayList<>();
                    }
                });
            }
        });

        // The request runs asynchronously, and its callbacks fire later on the response.
        SessionManager.addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1031:
                    // Falls back to position 0 if the extra is missing.
                    int position = data.getIntExtra(Consts.positionKey, 0);

                    FullOrgCompanyBean edited = (FullOrgCompanyBean) data.getSerializableExtra(Consts.orgCompanyKey);

                    // A non-null company replaces the row in place, keeping its order. A null one
                    // removes the row: for example, [A, B, C] at position 1 becomes [A, C].
                    if (edited != null) {
                        matchedEnterprises.remove(position);
                        matchedEnterprises.add(position, edited);
                        adapter.setNewData(matchedEnterprises);
                    } else {
                        matchedEnterprises.remove(position);
                        adapter.setNewData(matchedEnterprises);
                    }

                    // Refetches the full list so the next search reflects the change; the matches
                    // already shown are not recomputed.
                    loadCustomerList();

                    // Marks the screen so that cancel or back reports RESULT_OK to the caller.
                    hasChanges = true;
                    break;
            }
        }
    }
}
