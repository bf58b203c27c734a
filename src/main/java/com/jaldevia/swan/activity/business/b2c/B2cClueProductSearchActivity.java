/*
 * Lets the user pick one product by name and hands it back to the calling screen as an activity
 * result. loadData sets up the list and asks the presenter for products, and showProductList
 * stores them in products. A search action in the input filters that stored list into
 * searchResults by substring match and shows the matches. Tapping a row returns that product with
 * RESULT_OK. Cancel returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.content.Intent;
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
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.ProductListContract;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.CustomerListPresenter;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class B2cClueProductSearchActivity extends BaseMvpActivity implements TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener, ProductListContract.View2 {
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    @BindView(R.id.rcv_data)
    RecyclerView mRcvData;
    @BindView(R.id.srl_data)
    SwipeRefreshLayout mSrlData;
    /**
     * Created in loadData; initEvents calls setOnItemClickListener on it, so loadData must run
     * before initEvents or that call throws NullPointerException.
     */
    private ProductAdapter adapter;
    /**
     * Created lazily on the first search and then cleared and refilled, so every search passes the
     * same list object to the adapter.
     */
    private List<ProductNewBean> searchResults;
    /**
     * Full list from the presenter; stays null until showProductList runs, so a search before
     * loading finishes matches nothing.
     */
    private List<ProductNewBean> products;


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter; loadData casts presenter to CustomerListPresenter, so an
        // override of newPresenter must still return one.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2c_clue_product_search;
    }
    protected CustomerListPresenter newPresenter() {
        return new CustomerListPresenter(this);
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void loadData() {
        //关闭SwipeRefresh
        CommonUtils.setupSwipeRefresh(mSrlData, false);
        adapter = new ProductAdapter();
        CommonUtils.setupRecyclerWithDivider(activity, mRcvData, adapter, true);
        ((CustomerListPresenter) presenter).loadProductList(activity);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mSearchInput.setOnEditorActionListener(this);
        adapter.setOnItemClickListener(this);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_CANCELED with no product.
                finishWithResult(false, null, false);
            }
        });
    }

    @Override
    public void showProductList(List<ProductNewBean> products) {
        // Only the reference is kept; searches read this list later.
        this.products = products;
    }

    @Override
    public void showMessageDialog(String message) {
        DialogUtils.showDialog(activity, message, null, false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, which is the filtered searchResults, not
        // the full products list.
        ProductNewBean productNewBean = (ProductNewBean) adapter.getData().get(position);
        Logger.logDebug("产品搜索点击的productNewBean: " + productNewBean.toString());
        finishWithResult(true, productNewBean, false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are ignored. Every path returns false, so the action is reported as
        // not handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(activity);
            // Empty input only shows a warning, and the results shown stay as they were.
            if (isTextEmpty(mSearchInput)) {
                showWarning("请输入搜索内容");
            } else {
                if(searchResults == null) {
                    searchResults = new ArrayList<>();
                }
                searchResults.clear();
                // A null products list is swapped for an empty one, so a search before loading
                // gives no matches instead of throwing.
                for(ProductNewBean product: products != null ? products : new ArrayList<ProductNewBean>()) {
                    // Case-sensitive substring test against the trimmed input, which is read again
                    // for each product. For example " tea " becomes "tea", which matches "Green
                    // tea" but not "Tea set".
                    if(product.getName().contains(getTrimmedText(mSearchInput))) {
                        searchResults.add(product);
                    }
                }
                // Both branches hand the list to the adapter; only the no-match branch also clears
                // the RecyclerView's child views and sets the empty-data view.
                if(searchResults.size() > 0) {
                    adapter.setProducts(searchResults);
                } else {
                    // No match: the adapter gets the empty results, and the empty view is set.
                    adapter.setProducts(searchResults);
                    mRcvData.removeAllViews();
                    adapter.setEmptyView(CommonUtils.getEmptyDataView(activity, 4));
                }

            }
        }
        return false;
    }

    private void finishWithResult(boolean hasData, ProductNewBean productNewBean, boolean isReview) {
        //把Bean再还回去
        if (hasData == true) {
            // Reuses the launching intent, so the caller gets its own extras back along with the
            // chosen product.
            Intent returnIntent = getIntent();
            // The cast succeeds only if the ProductNewBean instance is Serializable at runtime;
            // otherwise it throws ClassCastException.
            returnIntent.putExtra(Consts.clueProductKey, (Serializable) productNewBean);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

}
