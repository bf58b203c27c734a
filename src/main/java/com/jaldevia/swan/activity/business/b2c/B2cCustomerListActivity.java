/*
 * Lists the B2C customers of the one type passed in through the intent, with screens to open a
 * customer's detail, create a customer or search. initViews reads the title and type from the
 * intent, and initView applies them to the title bar. loadData builds the adapter and asks the
 * presenter for customers of that type; the list then arrives through showB2CUsers, the callback
 * from the view contract handed to the presenter. When the detail, create or search screen returns
 * RESULT_OK, the whole list is requested again.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.B2CCustomerAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.B2CUserListContract;
import com.jaldevia.swan.entity.b2b.B2CUserInfoBean;
import com.jaldevia.swan.presenter.B2CCustomerPagePresenter;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.CommonUtils;

import java.util.List;

/**
 * B端客户列表页 Activity
 */
public class B2cCustomerListActivity
    extends BaseMvpActivity
    implements BaseQuickAdapter
    .OnItemClickListener, B2CUserListContract
    .View2 {

  @BindView(R.id.iv_title_left) ImageView mIvTitleLeft;
  @BindView(R.id.tv_title_mid) TextView mTvTitleMid;
  @BindView(R.id.iv_title_right) ImageView mIvTitleRight;
  @BindView(R.id.tv_search) TextView mTvSearch;

  @BindView(R.id.rv_data) RecyclerView mRvData;
  @BindView(R.id.srl_data) SwipeRefreshLayout mSrlData;
  /**
   * Kept as an Activity reference so the anonymous and helper calls below can pass this screen as
   * their context.
   */
  private Activity context = this;

  private B2CCustomerAdapter adapter;
  private String title;
  /**
   * Read from the intent, defaulting to 0 when the extra is absent. It decides whether creation is
   * allowed and is passed on to every request and child screen.
   */
  private int customerType;
  private List<B2CUserInfoBean> customerList;

  @Override
  protected BasePresenter createPresenter() {
    // Delegates to a protected factory, so the presenter is always a B2CCustomerPagePresenter; the
    // casts on presenter later in the class depend on that.
    return createCustomerPresenter();
  }

  @Override
  protected void initViews() {
    title = getIntent().getStringExtra("title");
    customerType = getIntent().getIntExtra(Consts.typeKey, 0);
  }

  protected B2CCustomerPagePresenter createCustomerPresenter() {
    return new B2CCustomerPagePresenter(this);
  }

  @Override
  protected void initView() {
    setTextOrEmpty(mTvTitleMid, title);
    // Only types 2 and 3 hide the create button, so the default 0 and every other value leave it
    // visible.
    if (customerType == 2 || customerType == 3) {
      // 只查看,不可创建
      setViewVisible(mIvTitleRight, false);
    }
  }

  @Override
  protected void loadData() {
    CommonUtils.setupSwipeRefresh(mSrlData, false);

    adapter = new B2CCustomerAdapter();
    // The adapter must exist before the load request goes out, because showB2CUsers writes into
    // it.
    CommonUtils.setupRecyclerWithDivider(context, mRvData, adapter, true);

    ((B2CCustomerPagePresenter) presenter).loadB2CUsers(context, customerType);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_b2c_customer_list;
  }

  @Override
  public void showB2CUsers(List<B2CUserInfoBean> customers) {
    customerList = customers;

    // A null or empty result clears the adapter's old rows before showing the empty view; without
    // that, stale customers would stay on screen.
    if (customerList != null && customerList.size() > 0) {
      adapter.setCustomers(customerList);

    } else {
      adapter.clearCustomers();
      View emptyView = CommonUtils.getEmptyDataView(context, 4);
      adapter.setEmptyView(emptyView);
    }
  }

  @Override
  protected void initEvents() {
    super.initEvents();

    // Registers this activity as the item click handler; the adapter must already exist, so
    // loadData has to run before this.
    adapter.setOnItemClickListener(this);
  }

  @OnClick({
      R.id.iv_title_left,
      R.id.iv_title_right,
      R.id.tv_search,
  })
  @Override
  public void onClick(View view) {
    super.onClick(view);
    // The superclass handles the click first; this switch then acts only on the three ids this
    // screen registers.
    switch (view.getId()) {
      case R.id.iv_title_left:
        finish();
        break;

      case R.id.iv_title_right:
        // 新建B2C客户
        Intent newCustomerIntent = new Intent(context, B2cCustomerCreateEditActivity.class);
        newCustomerIntent.putExtra(Consts.typeKey, customerType);
        // Request code 1036 marks a return from the create screen, and onActivityResult reloads
        // the list for it.
        startActivityForResult(newCustomerIntent, 1036);
        break;

      case R.id.tv_search:
        Intent searchIntent = new Intent(context, B2cCustomerSearchActivity.class);
        searchIntent.putExtra(Consts.typeKey, customerType);
        // The search screen gets the same customer type, so it only searches customers of this
        // kind.
        startActivityForResult(searchIntent, 1071);
        break;
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
    // The customer is taken from the adapter's current data, so the position matches the list as
    // shown.
    B2CUserInfoBean customer = (B2CUserInfoBean) adapter.getData().get(position);
    Intent intent = new Intent(context, B2cCustomerDetailActivity.class);
    // The position is sent along with the customer so the detail screen can hand it back in its
    // result.
    intent.putExtra(Consts.orgContactKey, customer);
    intent.putExtra(Consts.positionKey, position);
    startActivityForResult(intent, 1038);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results from any of the three screens leave the list as it is.
    if (resultCode == RESULT_OK) {
      // All three request codes (1038 detail, 1036 create, 1071 search) reload the full list the
      // same way and ignore the returned data.
      switch (requestCode) {
        case 1038:
          ((B2CCustomerPagePresenter) presenter).loadB2CUsers(context, customerType);
          break;

        case 1036:
          ((B2CCustomerPagePresenter) presenter).loadB2CUsers(context, customerType);
          break;

        case 1071:
          ((B2CCustomerPagePresenter) presenter).loadB2CUsers(context, customerType);
          break;
      }
    }
  }
}
