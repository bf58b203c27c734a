/*
 * Edits the product list of one B2B opportunity and saves it. onCreate reads the opportunity id,
 * and loadOpp fetches the opportunity and its products into the list shown by the adapter. Adding
 * a product (request code 4) rejects names already in the list. Results for request code 5 replace
 * or remove the item at selectedIndex. Saving runs buildOpp, which checks every product when the
 * opportunity is won, and then submitOpp posts the whole opportunity and closes the screen on
 * success. Both network calls retry themselves after ErrorHandler reports a refreshed token.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter2.OppProductAdapter;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.OppBean;
import com.jaldevia.swan.entity.b2b.OppProductNewBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.CommonUtils;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.ApiRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class B2bOpportunityExtendProductEditActivity extends Activity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private Context context;
    /**
     * Replaced by a new dialog before each save. The network callbacks dismiss whichever dialog
     * this field holds when they run.
     */
    private Dialog loadingDialog;

    private ImageView leftIcon, productToggle;
    private TextView titleText, rightText, addProductText;
    private RecyclerView productRecycler;
    private OppProductAdapter productAdapter;

    private Long oppId;
    private OppBean opp;
    /**
     * Taken directly from the loaded opportunity, so edits here also change opp's list. It stays
     * null until loadOpp succeeds.
     */
    private List<OppProductNewBean> products;

    /**
     * Adapter position of the last tapped product. Result code 5 removes and reinserts at this
     * index, and it stays -1 until an item is tapped.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2b_opportunity_extend_product_edit);
        context = this;
        // Must be read before initViews, because initViews calls loadOpp, which formats this id
        // into the request URL.
        oppId = (Long) getIntent().getSerializableExtra(Consts.oppIdKey);
        findViews();
        initViews();
        initListeners();
    }

    private void findViews() {
        leftIcon = findViewById(R.id.iv_title_left);
        titleText = findViewById(R.id.tv_title_mid);
        rightText = findViewById(R.id.tv_title_right);
        addProductText = findViewById(R.id.tv_add_product);
        productToggle = findViewById(R.id.iv_open_product_list);
        productRecycler = findViewById(R.id.rv_product_data);
    }

    private void initViews() {
        // The toggle starts selected, matching the list being visible. Each later click flips it
        // and shows or hides the RecyclerView to match.
        productToggle.setSelected(true);
        productAdapter = new OppProductAdapter();
        CommonUtils.setupRecyclerWithSpacing(this, productRecycler, productAdapter, 15, 15);
        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        // Dismissed by loadOpp's success callback or by its ErrorHandler onFinished callback.
        loadingDialog.show();
        loadOpp();
    }

    private void initListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        addProductText.setOnClickListener(this);
        productToggle.setOnClickListener(this);
        productAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_title_right:
                // buildOpp returns null after it has already shown a dialog explaining the failed
                // check, so nothing is sent in that case.
                if (null != buildOpp()){
                    loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                    loadingDialog.show();
                    submitOpp();
                }
                break;
            case R.id.tv_add_product:
                Intent intent = new Intent(this, OppProductSelectListActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.iv_open_product_list:
                productToggle.setSelected(!productToggle.isSelected());
                productRecycler.setVisibility(productToggle.isSelected() ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OppProductNewBean mBean = (OppProductNewBean) adapter.getData().get(position);
        selectedIndex = position;
        IntentNavigator.openB2bOppProductEdit(this, opp, mBean,(opp.getStatus() == 4&&opp!=null)&&(!opp.isWon()), CommonUtils.formatDateShort(opp.getWinTime()),opp.isHaveEO());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 4:
                    OppProductNewBean mBean = data.getParcelableExtra("b2bOppProductBean");
                    if (mBean != null) {
                        boolean existedSameProduct = false;
                        for (OppProductNewBean temp : products) {
                            // Duplicates are matched by name only, and a null name on either side
                            // never counts as a duplicate. Example: with products A and B, picking
                            // A again shows the toast.
                            if (temp.getName() != null && mBean.getName() != null && temp.getName().equals(mBean.getName())) {
                                existedSameProduct = true;
                                break;
                            }
                        }
                        if (existedSameProduct) {
                            Toast.makeText(context, "已存在该产品, 无法重复添加", Toast.LENGTH_SHORT).show();
                            // This break leaves the whole switch, so a rejected duplicate also
                            // skips re-expanding the list below.
                            break;
                        } else {
                            products.add(mBean);
                            productAdapter.setNewData(products);
                            productRecycler.requestFocus();
                        }
                    }
                    if (CommonUtils.isNotEmpty(products) && !productToggle.isSelected()) {
                        productToggle.setSelected(true);
                        productRecycler.setVisibility(productToggle.isSelected() ? View.VISIBLE : View.GONE);
                    }
                    break;
                case 5:
                    OppProductNewBean updateB2BOppProductNewBean = data.getParcelableExtra("b2bOppProductBean");
                    if (updateB2BOppProductNewBean != null) {
                        boolean deleteProduct = data.getBooleanExtra("b2bOppProductBeanDel", false);
                        boolean changeProduct = data.getBooleanExtra("b2bOppProductBeanChange", false);
                        // Every result with a bean first removes the old item. It is put back at
                        // the same index only when the change flag is true. Example: with [A,B,C]
                        // and selectedIndex 1, removal gives [A,C], and a change then gives
                        // [A,B',C]. Without the change flag the list stays [A,C].
                        products.remove(selectedIndex);
                        if (changeProduct){
                            products.add(selectedIndex,updateB2BOppProductNewBean);
                        }
                        productAdapter.setNewData(products);
                        productRecycler.requestFocus();
                    }
                    if (CommonUtils.isNotEmpty(products) && !productToggle.isSelected()) {
                        productToggle.setSelected(true);
                        productRecycler.setVisibility(productToggle.isSelected() ? View.VISIBLE : View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the opportunity with the current product list attached, or null after showing a
     * dialog for the first failed check. Checks run only when the opportunity is won, and then at
     * least one product is required.
     */
    private OppBean buildOpp() {
        if (opp == null) {
            opp = new OppBean();
        }
        if (opp.isWon()) {
            if (!CommonUtils.isNotEmpty(products)) {
                DialogUtils.showSimpleDialog(this, "请至少添加一个产品", null, false);
                return null;
            } else {
                // Products are checked in list order, and each check returns at once. The first
                // incomplete product is the only one reported.
                for (OppProductNewBean b2BOppProductNewBean : products) {
                    if (TextUtils.isEmpty(b2BOppProductNewBean.getServiceStartDate())) {
                        DialogUtils.showSimpleDialog(this, "请填写" + b2BOppProductNewBean.getName() + "产品的交付开始时间", null, false);
                        return null;
                    }
                    if (TextUtils.isEmpty(b2BOppProductNewBean.getServiceEndDate())) {
                        DialogUtils.showSimpleDialog(this, "请填写" + b2BOppProductNewBean.getName() + "产品的交付结束时间", null, false);
                        return null;
                    }
                    if (b2BOppProductNewBean.getNumber() == null || b2BOppProductNewBean.getNumber() <= 0) {
                        DialogUtils.showSimpleDialog(this, "请为" + b2BOppProductNewBean.getName() + "产品填写数量", null, false);
                        return null;
                    }
                    if (b2BOppProductNewBean.getDiscount() == null || b2BOppProductNewBean.getDiscount() <= 0) {
                        DialogUtils.showSimpleDialog(this, "请为" + b2BOppProductNewBean.getName() + "产品填写折扣", null, false);
                        return null;
                    }
                    // A total of zero passes, unlike number and discount, which must be above
                    // zero.
                    if (b2BOppProductNewBean.getTotal() == null || b2BOppProductNewBean.getTotal() < 0) {
                        DialogUtils.showSimpleDialog(this, "请为" + b2BOppProductNewBean.getName() + "产品填写实际价格", null, false);
                        return null;
                    }
                    // The start and end dates must pass isAfterFirstDateIso, and
                    // isEqualFirstDateIso must be false for them. So a product whose start equals
                    // its end is rejected even if the first check allows it.
                    if (!CommonUtils.isAfterFirstDateIso(b2BOppProductNewBean.getServiceStartDate(), b2BOppProductNewBean.getServiceEndDate())) {
                        DialogUtils.showSimpleDialog(this, b2BOppProductNewBean.getName() + "产品的交付开始时间晚于结束时间，不合理", null, false);
                        return null;
                    }
                    if (CommonUtils.isEqualFirstDateIso(b2BOppProductNewBean.getServiceStartDate(), b2BOppProductNewBean.getServiceEndDate())) {
                        DialogUtils.showSimpleDialog(this, b2BOppProductNewBean.getName() + "产品的交付开始时间等于结束时间，不合理", null, false);
                        return null;
                    }
                    // The opportunity's win time is formatted with formatDateShort and compared
                    // with both delivery dates. Both comparisons must pass.
                    if (!(CommonUtils.isAfterFirstDateIsoParams(CommonUtils.formatDateShort(opp.getWinTime()), b2BOppProductNewBean.getServiceStartDate())
                            && CommonUtils.isAfterFirstDateIsoParams(CommonUtils.formatDateShort(opp.getWinTime()), b2BOppProductNewBean.getServiceEndDate()))) {
                        DialogUtils.showSimpleDialog(this, b2BOppProductNewBean.getName() + "产品的交付时间早于或等于赢得时间，不合理", null, false);
                        return null;
                    }
                }
            }
        }
        opp.setOppProductNewList(products);
        return opp;
    }

    private void submitOpp() {
        // Serializes the whole opportunity, products included, from the current field. A retry
        // after a token refresh therefore sends the same data again.
        JSONObject requestJson = JsonUtils.toJsonObject(opp, OppBean.class);
        String url = ApiUrls.saveSimpleOppUrl;
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST, url, requestJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                OppBean mBean = JsonUtils.fromJsonObject(response, OppBean.class);
                // On success the caller gets RESULT_OK, with no data attached.
                setResult(RESULT_OK);
                finish();
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                ErrorHandler.handleError(B2bOpportunityExtendProductEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Sends the same request again once the token is refreshed, reusing the
                        // dialog that is still showing.
                        submitOpp();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 400 && networkResponse.data != null) {
                            try {
                                String responseString = new String(networkResponse.data);
                                JSONObject responseJson = new JSONObject(responseString);
                                String status = responseJson.getString("message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }));
    }

    private void loadOpp() {
        // sampleOppUrl is a format string that takes the opportunity id as its only argument.
        String url = String.format(ApiUrls.sampleOppUrl,oppId);
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET, url,  new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", "onResponse: " + response.toString());
                opp = JsonUtils.fromJsonObject(response, OppBean.class);
                titleText.setText(opp.getName());
                products = opp.getOppProductNewList();
                // An empty or missing list leaves the adapter unchanged.
                if (CommonUtils.isNotEmpty(products)) {
                    productAdapter.setNewData(products);
                }
                // Without the isHaveEO flag, the save action is hidden and adding products is
                // disabled, so the screen becomes read-only.
                if (!opp.isHaveEO()) {
                    rightText.setVisibility(View.GONE);
                    addProductText.setCompoundDrawables(null,null,null,null);
                    addProductText.setEnabled(false);
                }
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                ErrorHandler.handleError(B2bOpportunityExtendProductEditActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        loadOpp();
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }));
    }
}
