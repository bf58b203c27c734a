/*
 * Lists the companies loaded for the session user so one can be picked and returned to the caller
 * under Consts.orgCompanyKey. loadData builds the adapter and starts loadCompanies, initEvents
 * then registers item clicks, and each way out ends in finishWithResult. The add icon opens
 * B2cClueCompanyCreateActivity and puts the new company at the top of the list; the search field
 * opens B2cClueCompanySearchActivity and passes whatever it picks straight back to the caller. The
 * companies field is shared by the load callback and the create result, so a company created
 * before the load finishes is merged in rather than lost.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class B2cClueCompanyListActivity extends BaseMvpActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.iv_titleRightAdd)
    ImageView mIvTitleRightAdd;
    @BindView(R.id.search_input)
    TextView mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;

    /**
     * Backing list for the adapter; null until either the load succeeds or a company is created,
     * whichever comes first.
     */
    private List<FullOrgCompanyBean> companies;
    private B2bCompanyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_clue_company_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitleText(mTvTitleName, "添加合作公司");
        setViewVisible(mIvTitleRightAdd, true);
    }

    @Override
    protected void loadData() {
        CommonUtils.setupSwipeRefresh(mSrlData, false);
        adapter = new B2bCompanyAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, true);
        loadCompanies();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The adapter is created in loadData, so this needs loadData to have run before
        // registerListeners.
        adapter.setOnItemClickListener(this);
    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.iv_titleRightAdd, R.id.search_input})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titleBack:
                finishWithResult(false, null);
                break;
            case R.id.iv_titleRightAdd:
                Intent createIntent = new Intent(activity, B2cClueCompanyCreateActivity.class);
                // 1033 is the request code onActivityResult matches for a newly created company.
                startActivityForResult(createIntent, 1033);
                break;
            case R.id.search_input:
                Intent intent = new Intent(activity, B2cClueCompanySearchActivity.class);
                // 1073 is the request code onActivityResult matches for a company picked in the
                // search screen.
                startActivityForResult(intent, 1073);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The picked item is read from the clicked adapter's data at position and returned at
        // once.
        final FullOrgCompanyBean orgCompany = (FullOrgCompanyBean) adapter.getData().get(position);
        finishWithResult(true, orgCompany);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled child screen leaves the list and this screen as
        // they are.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1033:
                    FullOrgCompanyBean newCompany = (FullOrgCompanyBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    // the list is still unset when loading failed or has not finished yet
                    if (companies == null) {
                        companies = new ArrayList<>();
                    }
                    // Index 0 puts the newest company first; for example [A, B] becomes [N, A, B].
                    companies.add(0, newCompany);
                    adapter.setItems(companies);
                    break;
                case 1073:
                    FullOrgCompanyBean orgCompany = (FullOrgCompanyBean) data.getSerializableExtra(Consts.orgCompanyKey);
                    // A search pick ends this screen as well, handing the company on unchanged.
                    finishWithResult(true, orgCompany);
                    break;
                default:
                    break;
            }
        }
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
        // orgCompanysByOrgUrl is a format string filled with the session's userId.
        String url = String.format(ApiUrls.orgCompanysByOrgUrl, SessionManager.userId);
        Logger.logDebug("getAllOrgContactByUserId url: " + url);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(Request.Method.GET,
                url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Logger.logDebug("getB2bOrgContactListByUserId response -> " + response.toString());
                List<FullOrgCompanyBean> loaded = JsonUtils.fromJsonArray(response.toString(), FullOrgCompanyBean[].class);
                // Companies created before the list arrived stay at its top.
                if (companies != null) {
                    // For example, with created [N] and loaded [A, B], the list becomes [N, A, B].
                    loaded.addAll(0, companies);
                }
                companies = loaded;
                // An empty result shows the empty-data view instead of items; removeAllViews
                // clears rows still attached to the RecyclerView.
                if (companies == null || companies.size() <= 0) {
                    mRcvData.removeAllViews();
                    adapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
                } else {
                    adapter.setItems(companies);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(activity, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the whole load is repeated; because a later
                        // success merges with companies, anything created meanwhile is kept.
                        loadCompanies();
                    }

                    // After a final failure nothing more happens: the list stays as it was, empty
                    // if nothing was created.
                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }


}
