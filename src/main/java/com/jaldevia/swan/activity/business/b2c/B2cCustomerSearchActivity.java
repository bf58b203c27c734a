/*
 * Finds customers of one type by name, filtering in memory. loadData requests every customer of
 * that type with a Volley GET, and the response replaces customerList. Each search keypress copies
 * the matching customers into filteredList and shows them. Tapping a result opens its detail
 * screen; a RESULT_OK return replaces or removes that entry in filteredList, fetches the full list
 * again and marks the screen changed. Cancel then finishes with RESULT_OK if anything changed,
 * otherwise RESULT_CANCELED.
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
import com.jaldevia.swan.adapter.B2CCustomerAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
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

/**
 * B端用户搜索
 */
public class B2cCustomerSearchActivity
    extends BaseMvpActivity
    implements TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener {

  /*
   * 存放作为初始数据的所有客户
   */
  private List<B2CUserInfoBean> customerList = new ArrayList<>();
  /*
   * 存放搜索过滤得到的结果
   */
  private List<B2CUserInfoBean> filteredList;
  /**
   * Kept as an Activity reference for the anonymous listeners and helpers that need a context.
   */
  private Activity mContext = this;
  /**
   * Read from the intent, defaulting to 0, and filled into the request URL.
   */
  private int customerType;
  private B2CCustomerAdapter adapter;
  /**
   * Set true after any RESULT_OK return from the detail screen, and read only when the screen
   * closes through cancel.
   */
  private boolean changed;

  @BindView(R.id.tv_cancel)
  TextView mTvCancel;
  @BindView(R.id.search_input)
  CustomEditText mSearchInput;
  @BindView(R.id.rcv_data)
  RecyclerView mRcvData;
  @BindView(R.id.srl_data)
  SwipeRefreshLayout mSrlData;

  @Override
  protected void initViews() {
    customerType = getIntent().getIntExtra(Consts.typeKey, 0);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_b2c_customer_search;
  }

  @Override
  protected BasePresenter createPresenter() {
    // No presenter is used; the request and its callbacks are handled directly in searchCustomers.
    return null;
  }

  @Override
  protected void initView() {
  }

  @Override
  protected void loadData() {
    CommonUtils.setupSwipeRefresh(mSrlData, false);
    adapter = new B2CCustomerAdapter();
    CommonUtils.setupRecyclerWithDivider(mContext, mRcvData, adapter, true);

    // Only the data is fetched here; nothing is shown until the user runs a search.
    searchCustomers();
  }

  @Override
  protected void initEvents() {
    super.initEvents();
    mSearchInput.setOnEditorActionListener(this);

    adapter.setOnItemClickListener(this);

    mTvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes a null contact, so a changed result carries only RESULT_OK and the launch
        // intent's extras; the list screen reloads on that result code alone.
        finishWithResult(changed, null);
      }
    });
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    // Other editor actions do nothing and fall through to the false return.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      AppUtils.hideKeyboard(mContext);

      // Empty input shows a warning and leaves the current results on screen.
      if (isTextEmpty(mSearchInput)) {
        showWarning("请输入搜索内容");

      } else {
        // Created on the first search and then reused; clear empties it before each new filter.
        if (filteredList == null) {
          filteredList = new ArrayList<>();
        }

        filteredList.clear();
        // Filters in memory by name. customerList starts empty and is filled only when the request
        // returns, or set to empty on error, so a search before then finds no matches.
        for (B2CUserInfoBean customer : customerList) {
          // The match is a case-sensitive substring test, so the query "ab" matches "xaby" but not
          // "XAB".
          if (customer.getName().contains(getTrimmedText(mSearchInput))) {
            filteredList.add(customer);
          }
        }

        if (filteredList.size() > 0) {
          // Both branches set the adapter to filteredList; the empty branch also removes the
          // recycler's child views and shows the empty view.
          adapter.setCustomers(filteredList);
        } else {
          adapter.setCustomers(filteredList);
          mRcvData.removeAllViews();
          View emptyView = CommonUtils.getEmptyDataView(mContext, 4);
          adapter.setEmptyView(emptyView);
        }
      }
    }
    // Returning false leaves the action unconsumed, so the editor's default handling still runs.
    return false;
  }

  @Override
  public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
    // Reads from the adapter, whose data is the filtered list currently shown, so the position
    // indexes filteredList.
    B2CUserInfoBean customer = (B2CUserInfoBean) quickAdapter.getData().get(position);
    Intent intent = new Intent(mContext, B2cCustomerDetailActivity.class);
    intent.putExtra(Consts.orgContactKey, customer);
    intent.putExtra(Consts.positionKey, position);
    startActivityForResult(intent, 1038);
  }

  /*
   * 最后结束, 统一返回
   */
  private void finishWithResult(boolean hasChanged, FullOrgContactBean contact) {
    if (hasChanged) {
      // Reuses the launch intent, so its original extras go back along with the contact.
      Intent intent = getIntent();
      intent.putExtra(Consts.orgContactKey, contact);
      setResult(RESULT_OK, intent);
    } else {
      setResult(RESULT_CANCELED);
    }

    finish();
  }

  public void searchCustomers() {
    // Fills the user id and customer type into the URL template.
    String url = String.format(ApiUrls.b2cFindAllV200Url, SessionManager.userId, customerType);
    Logger.logDebug("getB2cCustomerList url: " + url);

    showMessage((String) null);

    JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
      @Override
      public void onResponse(JSONArray response) {
        Logger.logDebug("getB2cCustomerList response -> " + response.toString());
        // The parsed array replaces customerList entirely; later searches filter this new list.
        customerList = JsonUtils.fromJsonArray(response.toString(), B2CUserInfoBean[].class);

        hideLoading();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        hideLoading();

        ErrorHandler.handleError(mContext, error, new ErrorHandler.ErrorCallback() {
          @Override
          public void onTokenRefreshed() {
            // After a token refresh the whole request is sent again, with the same callbacks.
            searchCustomers();
          }

          @Override
          public void onFinished() {
            // On a final failure the list becomes empty, so searches find nothing rather than
            // hitting a null list.
            customerList = new ArrayList<>();
          }
        });
      }
    });

    SessionManager.addToRequestQueue(request);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1038:
          // Items can be tapped only after a search has filled the adapter from filteredList, so
          // filteredList is non-null here. The position defaults to 0 if the extra is missing.
          int position = data.getIntExtra(Consts.positionKey, 0);
          B2CUserInfoBean customer = (B2CUserInfoBean) data.getSerializableExtra(Consts
              .orgContactKey);
          // A returned customer takes the place of the old entry at the same index; a null
          // customer removes the entry.
          if (customer != null) {
            // Removing and then adding at the same index replaces in place. For example, position
            // 2 of [a, b, c, d] becomes [a, b, c', d].
            filteredList.remove(position);
            filteredList.add(position, customer);
            adapter.setCustomers(filteredList);
          } else {
            filteredList.remove(position);
            adapter.setCustomers(filteredList);
          }
          // Fetches the full list again so later searches see the server's current data; the
          // filtered results on screen are not recomputed until the next search.
          searchCustomers();

          changed = true;
          break;

      }
    }
  }
}
