/*
 * Searches the product tree already loaded by OppProductSelectListActivity by substring and
 * returns the chosen product as a new opportunity line. On the keyboard's search action, the
 * trimmed keyword goes to the adapter and the result list is rebuilt from the shared static list.
 * Top-level products are tested directly and categories are expanded through collectProducts
 * before the results are shown. Tapping a result returns an OppProductNewBean with zero discount,
 * quantity and total under "b2bOppProductBean" with RESULT_OK; the cancel label returns
 * RESULT_CANCELED.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ProductSelectAdapter;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.json.ProductCategoryBean;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OppProductSearchActivity extends Activity {

    private Context context;
    private Activity activity;

    private CustomEditText searchEdit;

    private TextView cancelView;

    private LinearLayout emptyView;

    private ListView resultList;

    private ProductSelectAdapter adapter;

    /**
     * Cleared and refilled on every search, then handed to the adapter once filling is done.
     */
    private List<ProductNewBean> results;

    /**
     * Read by collectProducts during its recursion, so it must be set before that method runs.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opp_product_search);

        context = this;
        activity = this;

        bindViews();

        setupList();

        setListeners();
    }

    private void bindViews() {
        searchEdit = (CustomEditText) findViewById(R.id.cet_search);

        cancelView = (TextView) findViewById(R.id.tv_cancel);

        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        resultList = (ListView) findViewById(R.id.lv_product);
    }

    private void setupList() {
        results = new ArrayList<>();
        adapter = new ProductSelectAdapter(this);
        resultList.setAdapter(adapter);
        // The placeholder starts hidden so nothing shows before the first search; after that the
        // ListView shows it whenever the adapter has no items, such as after a search with no
        // matches.
        resultList.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);
    }

    private void setListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);

                    // Blank or whitespace-only input shows a toast and returns false, leaving the
                    // previous results on screen.
                    if (searchEdit.getText() == null || searchEdit.getText().toString().trim().length() == 0) {
                        Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    keyword = searchEdit.getText().toString().trim();

                    adapter.setKeyword(keyword);

                    results.clear();

                    // Example: with the keyword "pump", a top-level "Water pump" matches at once,
                    // and any matching product nested in a category is added in depth-first order.
                    // Matching uses String.contains, so it is case-sensitive. If the list is null,
                    // the search shows no results.
                    List<Serializable> allItems = OppProductSelectListActivity.getAllItems();
                    if (allItems != null) {
                        for (Serializable item : allItems) {
                            if (item instanceof ProductNewBean) {
                                if (((ProductNewBean)item).getName().contains(keyword)) {
                                    results.add((ProductNewBean) item);
                                }
                            } else if (item instanceof ProductCategoryBean) {
                                collectProducts((ProductCategoryBean) item);
                            }
                        }
                    }

                    adapter.setItems(results);

                    return true;
                }
                return false;
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the results last passed to the adapter.
                ProductNewBean productBean = (ProductNewBean) adapter.getItem(position);
                OppProductNewBean oppProductBean = new OppProductNewBean();
                oppProductBean.setName(productBean.getName());
                oppProductBean.setProductNew(productBean);
                oppProductBean.setDiscount(0d);
                oppProductBean.setNumber(0d);
                oppProductBean.setTotal(0d);
                oppProductBean.setRemark("");

                // The launching intent is reused as the result, so the caller's own extras come
                // back alongside the product.
                Intent intent = getIntent();
                intent.putExtra("b2bOppProductBean", (Parcelable) oppProductBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    // Recursively adds the products of a category tree whose names contain the keyword
    private void collectProducts(ProductCategoryBean item) {
        if (item.getProductList() != null) {
            for (ProductNewBean product : item.getProductList()) {
                if (product.getName().contains(keyword)) {
                    results.add(product);
                }
            }
        }
        // A category's own products are added before its subcategories are walked. For example, if
        // A holds "x pump" and subcategory B holds "y pump", the order is x then y.
        if (item.getSubCategoryList() != null) {
            for (ProductCategoryBean category : item.getSubCategoryList()) {
                collectProducts(category);
            }
        }
    }

}
