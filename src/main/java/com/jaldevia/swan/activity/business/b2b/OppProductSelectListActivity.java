/*
 * Lets the user drill through the product category tree and pick a product, or an outsourced
 * placeholder, for an opportunity. onCreate binds the views, and loadProducts fetches the tree
 * into the static allItems list with top-level categories first and then top-level products.
 * Tapping a category shows its children and appends a highlighted breadcrumb to categoryBar;
 * tapping a breadcrumb or the "all" label trims the breadcrumbs after it. Choosing a product, the
 * outsourced entry or a result from OppProductSearchActivity (request 1096) finishes with
 * RESULT_OK and an OppProductNewBean under "b2bOppProductBean".
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MixedSelectAdapter;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.entity.b2b.ProductNewBean;
import com.jaldevia.swan.json.ProductCategoryBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OppProductSelectListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Activity activity;

    private ImageView backButton;

    private TextView searchView;
    private TextView outsourcingView;

    private HorizontalScrollView categoryScroll;
    private LinearLayout categoryBar;
    private TextView allView;

    private MyListView listView;
    private LinearLayout emptyView;

    private MixedSelectAdapter adapter;

    /**
     * Static so OppProductSearchActivity can read it through getAllItems; it holds the tree of the
     * most recently created instance.
     */
    private static List<Serializable> allItems;

    private AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opp_product_select_list);

        activity = this;

        bindViews();

        setupList();

        setListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);

        searchView = (TextView) findViewById(R.id.tv_search);
        outsourcingView = (TextView) findViewById(R.id.tv_outsourcing_product);

        categoryScroll = (HorizontalScrollView) findViewById(R.id.hsv_category);
        categoryBar = (LinearLayout) findViewById(R.id.ll_category);
        allView = (TextView) findViewById(R.id.tv_all);

        listView = (MyListView) findViewById(R.id.lv_product);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);

        appBar = (AppBarLayout) findViewById(R.id.abl_product);

    }

    private void setupList() {
        // A new empty list on each creation, so the search screen sees nothing until this
        // instance's request succeeds.
        allItems = new ArrayList<>();
        adapter = new MixedSelectAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);

        loadProducts();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);

        searchView.setOnClickListener(this);
        outsourcingView.setOnClickListener(this);

        allView.setOnClickListener(this);

        listView.setOnItemClickListener(this);
    }

    private void loadProducts() {
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.getProductCategoryTree(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onError(VolleyError volleyError) {
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject)response;
                // optJSONArray returns null when a key is missing or not an array, so either part
                // may be absent; categories are added before products so they lead the list.
                JSONArray productArray = jsonObject.optJSONArray("productList");
                JSONArray categoryArray = jsonObject.optJSONArray("subCategoryList");
                if (categoryArray != null) {
                    List<ProductCategoryBean> list = JsonUtils.fromJsonArray(categoryArray.toString(), ProductCategoryBean[].class);
                    allItems.addAll(list);
                }
                if (productArray != null) {
                    List<ProductNewBean> list = JsonUtils.fromJsonArray(productArray.toString(), ProductNewBean[].class);
                    allItems.addAll(list);
                }

                adapter.setItems(allItems);

                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_outsourcing_product:

                // Unlike a picked product, this entry has category 3 and no linked product.
                OppProductNewBean oppProduct = new OppProductNewBean();
                oppProduct.setName("外购产品");
                oppProduct.setCategory(3);
                oppProduct.setDiscount(0d);
                oppProduct.setNumber(0d);
                oppProduct.setTotal(0d);
                oppProduct.setRemark("");

                Intent intent = getIntent();
                intent.putExtra("b2bOppProductBean", (Parcelable) oppProduct);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_search:
                // The chosen search result comes back through onActivityResult under 1096 and is
                // passed on.
                Intent productSearchIntent = new Intent(activity, OppProductSearchActivity.class);
                startActivityForResult(productSearchIntent, 1096);
                break;
            case R.id.tv_all:
                adapter.setItems(allItems);
                // Keeps only the bar's first child; for example, a bar of 3 children loses 2, and
                // a bar of 1 is left as it is.
                if (categoryBar.getChildCount() > 1) {
                    categoryBar.removeViews(1, categoryBar.getChildCount() - 1);
                }
                allView.setTextColor(getResources().getColor(R.color.color_3399ff));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Serializable item = adapter.getItem(position);
        if (item instanceof ProductNewBean) {
            OppProductNewBean oppProduct = new OppProductNewBean();
            oppProduct.setName(((ProductNewBean)item).getName());
            oppProduct.setProductNew((ProductNewBean)item);
            oppProduct.setDiscount(0d);
            oppProduct.setNumber(0d);
            oppProduct.setTotal(0d);
            oppProduct.setRemark("");

            Intent intent = getIntent();
            intent.putExtra("b2bOppProductBean", (Parcelable) oppProduct);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (item instanceof ProductCategoryBean) {
            // Subcategories come before products, matching the top level. The breadcrumb's
            // listener keeps this list, so tapping the breadcrumb restores exactly this level.
            final List<Serializable> items = new ArrayList<>();
            if (((ProductCategoryBean)item).getSubCategoryList() != null) {
                items.addAll(((ProductCategoryBean)item).getSubCategoryList());
            }
            if (((ProductCategoryBean)item).getProductList() != null) {
                items.addAll(((ProductCategoryBean)item).getProductList());
            }
            adapter.setItems(items);
            ((TextView)categoryBar.getChildAt(categoryBar.getChildCount() - 1)).setTextColor(getResources().getColor(R.color.black));

            // Append a breadcrumb for the opened category
            final TextView categoryView = new TextView(activity);
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_black);
            // A drawable needs bounds set before setCompoundDrawables can draw it; its minimum
            // size is used here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            categoryView.setCompoundDrawables(drawable, null, null, null);
            categoryView.setText(((ProductCategoryBean)item).getName());
            categoryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            categoryView.setTextColor(getResources().getColor(R.color.color_3399ff));
            categoryView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            categoryBar.addView(categoryView);

            // Posted so the scroll runs after the current click handling, once the new breadcrumb
            // has been laid out and the bar's right end includes it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    categoryScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });

            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.setItems(items);
                    // Example: with the bar [first, A, B, C], tapping A (index 1) removes 2 views
                    // from index 2 and leaves [first, A]; tapping the last breadcrumb removes
                    // nothing.
                    int index = categoryBar.indexOfChild(categoryView);
                    if (index < categoryBar.getChildCount() - 1) {
                        categoryBar.removeViews(index + 1, categoryBar.getChildCount() - index - 1);
                    }
                    categoryView.setTextColor(getResources().getColor(R.color.color_3399ff));
                }
            });
        }
    }

    /**
     * Returns the live static list rather than a copy; it is null until some instance has run
     * setupList.
     */
    public static List<Serializable> getAllItems() {
        return allItems;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the search screen's result on unchanged, so the caller gets the same
        // "b2bOppProductBean" extra whichever way the product was chosen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1096:
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
