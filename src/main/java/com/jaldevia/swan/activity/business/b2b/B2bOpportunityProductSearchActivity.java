/*
 * Lets the user search a product list passed in by the caller and returns the chosen product,
 * wrapped as an OppProductNewBean, in the result intent. initViews reads the list from the intent
 * extra b2bOppProductBeanSearchList. A search key action starts searchProducts, which walks up to
 * three levels on a background thread and collects matching leaves into searchResults. It then
 * posts message 1 to handler, which shows the results on the main thread. Tapping a result,
 * cancelling, or a forwarded result for request code 5 or 6 ends the screen through
 * finishWithResult.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.ProductAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.contract.ProductListContract;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.CustomerListPresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * b2b商机产品搜索界面
 */

public class B2bOpportunityProductSearchActivity extends BaseMvpActivity implements TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener, ProductListContract.View {
    //取消
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    //搜索框
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    // 刷新
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;
    //数据列表
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    private ProductAdapter adapter;
    /**
     * Every search reads this list; showProductList replaces it when the presenter delivers one.
     */
    private List<ProductNewBean> productList; // 原始的产品列表
    /**
     * Replaced with a fresh list before each search and filled by the search thread; the handler
     * then passes it to the adapter.
     */
    private List<ProductNewBean> searchResults = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_opportunity_product_search;
    }

    /**
     * Returns a CustomerListPresenter built on this view.
     */
    protected CustomerListPresenter newPresenter() {
        return new CustomerListPresenter(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Unchecked cast of a Serializable extra; null when the caller passed no list.
        productList = (List<ProductNewBean>) getIntent().getSerializableExtra("b2bOppProductBeanSearchList");
    }

    @Override
    protected void loadData() {
        mSearchInput.setHint("搜索所有产品");
        CommonUtils.setupSwipeRefresh(mSrlData, false);
        adapter = new ProductAdapter();
        // initEvents attaches the item listener to this adapter, so it relies on loadData having
        // created it first.
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, true);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mSearchInput.setOnEditorActionListener(this);
        adapter.setOnItemClickListener(this);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false, null, false);
            }
        });
    }

    // 搜索线程完成后在主线程刷新列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only case, and the search thread sends it once when it finishes.
            // Both branches install searchResults; when nothing matched, the recycler's child
            // views are also removed and the empty-data view is set.
            switch (msg.what) {
                case 1:
                    showWarning("搜索产品成功");
                    if (CommonUtils.isNotEmpty(searchResults)) {
                        adapter.setNewData(searchResults);
                    } else {
                        adapter.setNewData(searchResults);
                        mRcvData.removeAllViews();
                        adapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
                    }
                    // Runs after the list update whether or not anything matched, closing what
                    // searchProducts opened with showMessage.
                    hideLoading();
                    break;
            }
        }
    };

    // 显示搜索到的产品列表
    @Override
    public void showProductList(List<ProductNewBean> products) {
        productList = products;
        // A non-empty list replaces the adapter data; otherwise the adapter data is left as it was
        // and only the empty view is set.
        if (productList != null && productList.size() > 0) {
            adapter.setNewData(productList);
        } else {
            // 显示搜索列表为空的时候
            mRcvData.removeAllViews();
            adapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
        }
    }

    @Override
    public void showMessageDialog(String message) {
        DialogUtils.showSimpleDialog(activity, message, null, false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter passed to the callback, so the item comes from whatever list is
        // currently shown.
        ProductNewBean productNewBean = (ProductNewBean) adapter.getData().get(position);
        Logger.logDebug("产品搜索点击的productNewBean: " + productNewBean.toString());
        finishWithResult(true, convertToOppProduct(productNewBean), false);
    }

    // 监听输入法的键盘动作
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled, and returning false leaves the event to the default
        // handling as well. Empty input gives one warning, and a missing or empty product list
        // gives another instead of a search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(activity);
            if (isTextEmpty(mSearchInput)) {
                showWarning("请输入搜索内容");
            } else {
                if (CommonUtils.isNotEmpty(productList)) {
                    // A fresh list before the thread starts keeps earlier results from mixing into
                    // this search.
                    searchResults = new ArrayList<ProductNewBean>();
                    searchProducts(getInputText(mSearchInput));
                } else {
                    showWarning("产品列表不存在");
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Request codes 5 and 6 are forwarded with their bean and delete flag, so a choice made
        // downstream closes this screen too.
        switch (requestCode) {
            case 5:
            case 6:
                finishWithResult(true, data.getParcelableExtra("b2bOppProductBean"), data.getBooleanExtra("b2bOppProductBeanDel", false));
                break;
        }
    }

    // 执行返回动作
    private void finishWithResult(boolean isOk, OppProductNewBean bean, boolean isDelete) {
        // Reuses the launching intent as the result, with the same extra keys as the list screen;
        // on cancel no extras are set.
        if (isOk) {
            Intent intent = getIntent();
            intent.putExtra("b2bOppProductBean", (Parcelable) bean);
            intent.putExtra("b2bOppProductBeanDel", isDelete);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }


    /* 查找产品对象 */

    // 开启线程进行产品搜索
    private void searchProducts(String key) {
        // The message is shown before the thread starts; the handler's hideLoading ends it.
        showMessage("查询中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Top items without sub-products are candidates, as are children without
                // sub-products and every grandchild; grandchildren are not descended into further.
                // For top T, child C and grandchild "AB" with key "A", only "AB" is tested.
                // Matching is a case-sensitive substring test with String.contains.
                for (ProductNewBean productNewBean : productList) {
                    List<ProductNewBean> productNewBeans = productNewBean.getSubProduct();
                    if (CommonUtils.isNotEmpty(productNewBeans)) {
                        for (ProductNewBean child : productNewBeans) {
                            List<ProductNewBean> grandchildren = child.getSubProduct();
                            if (CommonUtils.isNotEmpty(grandchildren)) {
                                for (ProductNewBean bean : grandchildren) {
                                    if (bean != null && bean.getName().contains(key)) {
                                        searchResults.add(bean);
                                    }
                                }
                            } else {
                                // 如果没有下一层说明这是个产品
                                if (child != null && child.getName().contains(key)) {
                                    searchResults.add(child);
                                }
                            }
                        }
                    } else {
                        // 如果没有下一层说明这是个产品
                        if (productNewBean != null && productNewBean.getName().contains(key)) {
                            searchResults.add(productNewBean);
                        }
                    }
                }
                // The Handler was created on the thread that built the activity, so the list
                // update runs there, not on this worker.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * A null argument yields the outsourced entry with category 3; otherwise the name is copied
     * and the product attached. Discount, quantity and total start at zero with an empty remark.
     */
    private OppProductNewBean convertToOppProduct(ProductNewBean productNewBean) {
        OppProductNewBean oppProductNewBean = new OppProductNewBean();
        if (productNewBean == null) {
            oppProductNewBean.setName("外购产品");
            oppProductNewBean.setCategory(3);
        } else {
            oppProductNewBean.setName(productNewBean.getName());
            oppProductNewBean.setProductNew(productNewBean);
        }
        oppProductNewBean.setDiscount(0.00d);
        oppProductNewBean.setNumber(0.00d);
        oppProductNewBean.setTotal(0.00d);
        oppProductNewBean.setRemark("");
        Logger.logDebug("保存的产品: " + oppProductNewBean.toString());
        return oppProductNewBean;
    }
}
