/*
 * Shows the product catalogue as a tree so the user can pick one product for a B2B opportunity,
 * and returns it to the caller as an OppProductNewBean in the result intent. loadData asks the
 * presenter for products and attaches a ProductTreeAdapter. showProducts receives the list, and
 * buildTree copies each node's sub-product list into its children so the tree adapter can expand
 * it. The click listener accepts only nodes without sub-products, the header text returns a fixed
 * outsourced-product entry instead, and the search field opens the search screen, whose result is
 * forwarded unchanged.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.ProductTreeAdapter;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.contract.ProductContract;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ClientListPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.List;

/**
 * b2b商机产品列表界面
 */

public class B2bOpportunityProductListActivity extends BaseMvpActivity implements ProductContract.View {
    @BindView(R.id.iv_titleBack)
    ImageView mIvTitleBack;
    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.tv_outsourcingProduct)
    TextView mTvOutsourcingProduct;
    //搜索框
    @BindView(R.id.search_input)
    CustomEditText mSearchInput;
    //数据列表
    @BindView(R.id.lv_data)
    ListView mLvData;
    private ProductTreeAdapter adapter;
    /**
     * Set by showProducts and handed to the search screen; until products arrive it is null, and
     * that null is what the search screen receives.
     */
    private List<ProductNewBean> productList; // 产品列表

    @Override
    protected BasePresenter createPresenter() {
        // loadData casts the presenter back to ClientListPresenter, which holds because
        // newPresenter is declared to return that type.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_b2b_opportunity_product_add;
    }

    /**
     * Protected so a subclass can supply a different ClientListPresenter.
     */
    protected ClientListPresenter newPresenter() {
        return new ClientListPresenter(this);
    }

    @Override
    protected void initView() {
        setTextOrEmpty(mTvTitleName, "添加产品");
    }

    @Override
    protected void loadData() {
        // 禁止系统弹出键盘
        mSearchInput.setFocusable(false);
        ((ClientListPresenter) this.presenter).loadProducts(activity);

        // Adapter is created after loadProducts is requested; showProducts must not arrive
        // synchronously before this line, or setData would hit a null adapter.
        adapter = new ProductTreeAdapter(this, true, false, 0);
        mLvData.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The adapter acts as the ListView's item listener and forwards to the node listener set
        // below; both calls read the adapter field, so loadData must already have created it when
        // initEvents runs.
        mLvData.setOnItemClickListener(adapter);
        adapter.setItemClickListener(new com.treeview.list.adapter.TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(AdapterView<?> adapterView, View view, int position, long id, com.treeview.list.node.Node node, com.treeview.list.node.Node otherNode) {
                ProductNewBean productNewBean = (ProductNewBean) adapter.getItem(position);
                // Only nodes whose sub-product list is not reported as non-empty are returned to
                // the caller; clicks on parent nodes produce no result here.
                if (!CommonUtils.isNotEmpty(productNewBean.getSubProduct())) {
                    // 点击了下级产品，才允许选择
                    finishWithResult(true, convertToOppProduct(productNewBean), false);
                }
            }
        });
    }

    @OnClick({R.id.iv_titleBack, R.id.search_input, R.id.tv_outsourcingProduct})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_titleBack:
                // The back arrow ends the screen with RESULT_CANCELED and no extras.
                finishWithResult(false, null, false);
                break;
            case R.id.search_input:
                IntentNavigator.openB2bProductSearch(activity, productList);
                break;
            case R.id.tv_outsourcingProduct:
                // The outsourced entry is built from a null product, which gives the fixed name
                // and category 3 with no linked ProductNewBean.
                finishWithResult(true, convertToOppProduct(null), false);
                break;
        }
    }

    @Override
    public void showProducts(List<ProductNewBean> products) {
        productList = products;
        // Non-empty lists go through buildTree, which calls setData itself; a null or empty list
        // goes to the adapter directly so the shown list is replaced.
        if (productList != null && productList.size() > 0) {
            buildTree();
        } else {
            adapter.setData(productList);
        }
    }

    @Override
    public void showMessageDialog(String message) {
        DialogUtils.showSimpleDialog(activity, message, null, false);
    }

    // 执行返回动作
    private void finishWithResult(boolean isOk, OppProductNewBean bean, boolean isDelete) {
        // On success the launching intent is reused as the result, carrying the bean under
        // b2bOppProductBean and the delete flag under b2bOppProductBeanDel; the Parcelable cast
        // needs OppProductNewBean to be Parcelable. The screen finishes in both branches.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child results are ignored and this screen stays open.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 5:
            case 6:
                // Results from request codes 5 and 6 are relayed unchanged, with the delete flag
                // defaulting to false, so a choice made in a later screen also closes this one.
                finishWithResult(true, data.getParcelableExtra("b2bOppProductBean"), data.getBooleanExtra("b2bOppProductBeanDel", false));
                break;
        }
    }

    // 构建产品树形结构的列表
    private void buildTree() {
        // The first two levels are linked inline and deeper levels by setChildrenRecursively, so
        // every node ends with children equal to its sub-products. For top A, child B and
        // grandchild C, A and B are set here and C in the recursion.
        for (int i = 0; i < productList.size(); i++) {
            ProductNewBean parentNote = productList.get(i);
            parentNote.setChildren(parentNote.getSubProduct());
            List<ProductNewBean> product2s = parentNote.getSubProduct();
            if (CommonUtils.isNotEmpty(product2s)) {
                for (int j = 0; j < product2s.size(); j++) {
                    ProductNewBean child = product2s.get(j);
                    child.setChildren(child.getSubProduct());
                    setChildrenRecursively(child.getSubProduct());
                }
            }
        }
        // The adapter receives the data only once, after the whole tree is linked.
        adapter.setData(productList);
    }

    private void setChildrenRecursively(List<ProductNewBean> beans) {
        // A null or empty list ends the recursion at a leaf.
        if (CommonUtils.isNotEmpty(beans)) {
            for (ProductNewBean bean : beans) {
                bean.setChildren(bean.getSubProduct());
                setChildrenRecursively(bean.getSubProduct());
            }
        }
    }


    /**
     * A null argument means the outsourced option; otherwise the product's name is copied and the
     * product itself is attached. In both cases discount, quantity and total start at zero and the
     * remark is empty.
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
