/*
 * Shows the product catalog as a tree and returns the user's choice to the screen that launched
 * it. loadData asks the presenter for products and creates the tree adapter; the presenter answers
 * through showProducts, which links each product's subProduct list into its children before giving
 * the list to the adapter. A tapped leaf product, a product picked in
 * B2cClueProductSearchActivity, or the outsourcing entry is wrapped in an OppProductNewBean, put
 * into the launching intent under Consts.clueProductKey and returned with RESULT_OK; the back icon
 * returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.business.b2c;

import android.app.Activity;
import android.content.Intent;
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
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.contract.ProductContract;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.ClientListPresenter;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.Logger;
import com.treeview.list.adapter.TreeListViewAdapter;
import com.treeview.list.node.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：添加线索产品.<br>
 */
public class B2cClueProductListActivity extends BaseMvpActivity
		implements ProductContract.View2 {

	@BindView(R.id.iv_titleBack)
	ImageView mIvTitleBack;
	@BindView(R.id.tv_titleName)
	TextView mTvTitleName;
	@BindView(R.id.tv_outsourcingProduct)
	TextView mTvOutsourcingProduct;
	@BindView(R.id.search_input)
	TextView mSearchInput;
	@BindView(R.id.lv_data)
	ListView mLvData;
	/**
	 * Latest list delivered by the presenter; each showProducts call replaces it.
	 */
	private List<ProductNewBean> products;
	/**
	 * Created in loadData; initEvents and showProducts both dereference it.
	 */
	private ProductTreeAdapter adapter;

	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_b2c_clue_product_list;
	}

	protected ClientListPresenter newPresenter() {
		return new ClientListPresenter(this);
	}

	@Override
	protected void initView() {
		setTextOrEmpty(mTvTitleName, "添加产品");
	}


	@Override
	protected void loadData() {
		// The cast holds because createPresenter returns newPresenter(), which builds a
		// ClientListPresenter.
		ClientListPresenter p = (ClientListPresenter) presenter;
		p.loadProducts(activity);

		adapter = new ProductTreeAdapter(this, true, false, 0);
		mLvData.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		// The adapter itself receives ListView item clicks and passes them on to the tree-node
		// listener set below.
		mLvData.setOnItemClickListener(adapter);
		adapter.setItemClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(AdapterView<?> parent, View view, int position, long id, Node node,
					Node dropNode) {
				// position is a row of the adapter's shown list, so getItem returns the product on
				// the tapped row.
				ProductNewBean productNewBean = (ProductNewBean) adapter.getItem(position);
				Logger.logDebug("点击的产品是: " + productNewBean.toString());
				// Only leaf products (without sub products) can be picked
				if (CommonUtils.isNotEmpty(productNewBean.getSubProduct())) {
					return;
				}
				OppProductNewBean oppProductNewBean = new OppProductNewBean();
				oppProductNewBean.setProductNew(productNewBean);
				// The launching intent is reused as the result, so its original extras go back to
				// the caller together with the picked product.
				Intent intent = getIntent();
				intent.putExtra(Consts.clueProductKey, (Serializable) oppProductNewBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	@OnClick({R.id.iv_titleBack, R.id.search_input, R.id.tv_outsourcingProduct})
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_titleBack:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.tv_outsourcingProduct:
				OppProductNewBean opProductNewBean = new OppProductNewBean();
				// The outsourcing entry carries no ProductNewBean, only a fixed name and category
				// 3.
				opProductNewBean.setName("外购产品");
				opProductNewBean.setCategory(3);
				Intent intentData = getIntent();
				intentData.putExtra(Consts.clueProductKey, (Serializable) opProductNewBean);
				setResult(Activity.RESULT_OK, intentData);
				finish();
				break;
			case R.id.search_input:
				Intent intent = new Intent(activity, B2cClueProductSearchActivity.class);
				// Request code 1069 is the one onActivityResult matches below.
				startActivityForResult(intent, 1069);
				break;
		}
	}

	@Override
	public void showProducts(List<ProductNewBean> products) {
		this.products = products;
		// A null or empty answer gives the adapter an empty list, clearing rows shown earlier.
		if (this.products != null && this.products.size() > 0) {
			buildProductTree();
		} else {
			adapter.setData(new ArrayList<ProductNewBean>());
		}
	}

	@Override
	public void showMessageDialog(String msg) {
		DialogUtils.showMessage(activity, msg, null, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results leave this screen open for another pick.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
			case 1069: {
				// Wraps the search result the same way as a tree tap, so the caller gets one
				// result shape whichever path was taken.
				ProductNewBean productNewBean = (ProductNewBean) data
						.getSerializableExtra(Consts.clueProductKey);
				OppProductNewBean oppProductNewBean = new OppProductNewBean();
				oppProductNewBean.setProductNew(productNewBean);
				Intent intent = getIntent();
				intent.putExtra(Consts.clueProductKey, (Serializable) oppProductNewBean);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Copies subProduct into children for every level, so only products without sub products
	 * show as leaves in the tree.
	 */
	private void buildProductTree() {
		// Example: A has subProduct [B], B has [C], C has none; this loop sets A.children=[B], the
		// inner loop sets B.children=[C], and the recursive call sets C.children from C's empty
		// subProduct and then stops.
		for (int i = 0; i < products.size(); i++) {
			ProductNewBean productNewBean = products.get(i);
			productNewBean.setChildren(productNewBean.getSubProduct());

			List<ProductNewBean> productNewBeanList = productNewBean.getSubProduct();
			if (CommonUtils.isNotEmpty(productNewBeanList)) {
				for (int j = 0; j < productNewBeanList.size(); j++) {
					ProductNewBean child = productNewBeanList.get(j);
					child.setChildren(child.getSubProduct());
					setChildrenRecursively(child.getSubProduct());
				}
			}
		}
		adapter.setData(products);
	}

	/**
	 * Recursion ends at any list CommonUtils.isNotEmpty rejects, that is, below products without
	 * sub products.
	 */
	private void setChildrenRecursively(List<ProductNewBean> beans) {
		if (CommonUtils.isNotEmpty(beans)) {
			for (ProductNewBean bean : beans) {
				bean.setChildren(bean.getSubProduct());
				setChildrenRecursively(bean.getSubProduct());
			}
		}
	}
}
