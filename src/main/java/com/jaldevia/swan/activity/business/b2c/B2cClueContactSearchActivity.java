/*
 * Loads all of the user's org contacts once, filters them by name in memory when the keyboard's
 * search action fires, and returns the tapped contact to the caller. loadData shows a loading
 * dialog and calls loadAllContacts; a response or giving up dismisses it. Searching sends no
 * request; it reads only allContacts. Cancel and an item tap both end the screen through
 * finishWithResult.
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OppContactListAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * B2C 添加项目联系人时的联系人搜索页面
 */
public class B2cClueContactSearchActivity extends BaseMvpActivity implements
        TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.search_input) CustomEditText mSearchInput;
    @BindView(R.id.tv_cancel) TextView mTvCancel;
    @BindView(R.id.rcv_data) RecyclerView mRcvData;
    @BindView(R.id.srl_data) SwipeRefreshLayout mSrlData;

    private Dialog loadingDialog;
    /**
     * Null until loadAllContacts gets a response or gives up; onEditorAction iterates over it.
     */
    private List<FullOrgContactBean> allContacts; // 全部的联系人
    /**
     * One list reused for every search, cleared first each time; the adapter is given this same
     * instance.
     */
    private List<FullOrgContactBean> searchResults;
    private OppContactListAdapter adapter;

    @Override protected int getLayoutId() {
        return R.layout.activity_b2c_clue_contact_search;
    }

    @Override protected BasePresenter createPresenter() {
        return null;
    }

    @Override protected void initView() {

    }

    @Override protected void loadData() {
        CommonUtils.setupSwipeRefresh(mSrlData, false);
        adapter = new OppContactListAdapter(activity);
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, true);

        // The dialog stays up until loadAllContacts dismisses it on a response or on giving up.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        loadAllContacts();
    }

    @Override protected void initEvents() {
        super.initEvents();
        mSearchInput.setOnEditorActionListener(this);
        adapter.setOnItemClickListener(this);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finishWithResult(false, null);
            }
        });
    }

    /**
     * Returns false, so the editor's default action handling also runs after the filter.
     */
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 点击键盘的搜索键
            AppUtils.hideKeyboard(activity);
            if (isTextEmpty(mSearchInput)) {
                showWarning("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
            } else {
                // 筛选姓名包含搜索内容的联系人
                if (searchResults == null) {
                    searchResults = new ArrayList<>();
                }
                searchResults.clear();
                for (FullOrgContactBean contact : allContacts) {
                    // Case-sensitive substring match on the trimmed query: "an" matches "Zhang"
                    // but not "ZHANG"; an empty name matches only if the query could be empty,
                    // which the check above excludes.
                    if (contact.getBaseInfo().getName().contains(getTrimmedText(mSearchInput))) {
                        searchResults.add(contact);
                    }
                }
                // Both branches load the list into the adapter; only the empty one also sets the
                // empty view.
                if (searchResults.size() > 0) {
                    adapter.setNewData(searchResults);
                } else {
                    adapter.setNewData(searchResults);
                    adapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
                }
            }
        }
        // Reached for every action id, not only search.
        return false;
    }

    @Override public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        FullOrgContactBean data = (FullOrgContactBean) quickAdapter.getData().get(position);
        finishWithResult(true, data);
    }

    private void finishWithResult(boolean success, FullOrgContactBean contact) {
        if (success) {
            Intent intent = getIntent();
            intent.putExtra(Consts.orgContactKey, contact);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    public void loadAllContacts() {
        // The user id from SessionManager is substituted into the URL template.
        String url = String.format(ApiUrls.orgContactsByEoCopyUrl, SessionManager.userId);
        Logger.logDebug("getAllOrgContactByUserId url: " + url);
        // The response is a JSON array.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                url,
                new Response.Listener<JSONArray>() {
                    @Override public void onResponse(JSONArray response) {
                        Logger.logDebug("getB2bOrgContactListByUserId response -> " + response.toString());
                        // Re-serializes the array to a string so JsonUtils can map it to beans.
                        allContacts = JsonUtils.fromJsonArray(response.toString(),
                                FullOrgContactBean[].class);
                        loadingDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        // NetUtils decides between retrying and giving up; a retry sends the
                        // request again while the dialog is still showing.
                        NetUtils.handleRequestError(activity, error, new RetryCallback() {
                            @Override public void onRetry() {
                                loadAllContacts();
                            }

                            @Override public void onGiveUp() {
                                // An empty list on give-up lets later searches run and simply find
                                // nothing.
                                allContacts = new ArrayList<>();
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
        SessionManager.addToRequestQueue(request);
    }

}
