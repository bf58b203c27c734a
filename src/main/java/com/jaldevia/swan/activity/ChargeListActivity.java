/*
 * Shows a paged list of clips with charges, either the ones the user sent or the ones sent to the
 * user for review, chosen by an intent flag. Two filters, status and charge type, feed the same
 * page request through one shared popup. On start, a type-options request and the first page
 * request run at the same time. The loading dialog closes only after both have completed, whether
 * they succeeded or failed. Pull to refresh reloads page 1, and loading more asks for the page
 * after the last one that returned data.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ExaminationAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.ChargeTypeBean;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ChargePopup;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChargeListActivity extends Activity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private Context context;

    private ImageView backIcon;
    private TextView titleText;
    private RelativeLayout statusLayout;
    private ImageView statusIcon;
    private TextView statusText;
    private RelativeLayout typeLayout;
    private ImageView typeIcon;
    private TextView typeText;

    private PullLoadMoreRecyclerView listView;
    private RecyclerView recyclerView;

    private ExaminationAdapter clipAdapter;
    /**
     * clipLoaded and typeLoaded are set by both the success and error paths of their requests; the
     * dialog is dismissed only when both are true.
     */
    private boolean clipLoaded;
    private boolean typeLoaded;

    private Dialog loadingDialog;
    /**
     * Selects the review URL in loadPage instead of the sent-list URL, and sets the title.
     */
    private boolean reviewMode;
    /**
     * Both filter ids start at 0, which the options list as the "all" entry.
     */
    private int statusId;
    private int typeId;
    /**
     * The last page accepted into the adapter; onLoadMore asks for the next one.
     */
    private int currentPage;

    private List<Map<String, Object>> statusOptions;
    private List<Map<String, Object>> typeOptions;
    private ChargePopup filterPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_list);

        context = this;

        reviewMode = getIntent().getBooleanExtra(Consts.isReceivedKey, false);

        // setListeners runs after initViews because the popup it wires is created inside initViews
        // via initStatusOptions.
        bindViews();
        initViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TAG", "onResume: ExaminationListActivity");
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_mid);
        statusLayout = (RelativeLayout) findViewById(R.id.rl_status);
        statusIcon = (ImageView) findViewById(R.id.iv_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        typeIcon = (ImageView) findViewById(R.id.iv_type);
        typeText = (TextView) findViewById(R.id.tv_type);
        listView = (PullLoadMoreRecyclerView)findViewById(R.id.pullLoadMoreRecyclerView);
    }

    private void initViews() {

        if(reviewMode){
            titleText.setText("待我审查");
        }else{
            titleText.setText("我发起的");
        }

        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();

        initStatusOptions();

        //获取到recyclerview
        recyclerView = listView.getRecyclerView();
        recyclerView.setVerticalScrollBarEnabled(true);
        listView.setFooterViewText("加载中...");
        listView.setLinearLayout();

        // The null check keeps an existing adapter instead of replacing it.
        if (clipAdapter == null) {
            clipAdapter = new ExaminationAdapter(this);
        }

        listView.setAdapter(clipAdapter);
        loadPage(1);
    }


    private void initStatusOptions() {
        // One popup serves both filters; onClick fills it with the right options list and passes 0
        // for status or 1 for type.
        filterPopup = new ChargePopup(context, statusIcon, typeIcon);

        // Four fixed status options with ids 0 to 3; id 0 is the pre-selected "all" entry.
        statusOptions = new ArrayList<>();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("id", 0);
        map1.put("name", "全部");
        map1.put("isSelect", true);
        statusOptions.add(map1);

        Map<String, Object> map2 = new HashMap<>();
        map2.put("id", 1);
        map2.put("name", "审查中");
        map2.put("isSelect", false);
        statusOptions.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("id", 2);
        map3.put("name", "审查通过");
        map3.put("isSelect", false);
        statusOptions.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("id", 3);
        map4.put("name", "审查拒绝");
        map4.put("isSelect", false);
        statusOptions.add(map4);
        // Starts the type request, which runs alongside the first page request issued in
        // initViews.
        loadTypeOptions();
    }


    private void setListeners() {
        backIcon.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        listView.setOnPullLoadMoreListener(this);

        filterPopup.setListener(new ChargePopup.ChargeSelectListener() {
            @Override
            public void onChargeSelected(int id, String text, int typeId) {
                // The third argument is the filter kind given to showForType, not a charge type
                // id: 0 updates the status filter, 1 updates the type filter.
                if (typeId == 0) {
                    statusText.setText(text);
                    ChargeListActivity.this.statusId = id;
                } else if (typeId == 1) {
                    typeText.setText(text);
                    ChargeListActivity.this.typeId = id;
                }
                // Any filter change reloads from page 1, which clears the adapter in loadPage.
                loadPage(1);
            }
        });
    }


    @Override
    public void onRefresh() {
        Log.d("TAG", "onRefresh: ");
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        Log.d("TAG", "onLoadMore: ");
        loadPage(currentPage + 1);
    }


    /**
     * Builds the sent or review URL from the status filter, type filter, page number and a fixed
     * page size of 20, then fetches a page of clips. Page 1 replaces the adapter's contents; later
     * pages are appended.
     */
    public void loadPage(final int page) {
        String urlStr = String.format(ApiUrls.sendChargeListUrl, statusId, typeId, page, 20);
        if (reviewMode) {
            urlStr = String.format(ApiUrls.receiveChargeListUrl, statusId, typeId, page, 20);
        }

        Log.d("TAG", "url -> " + urlStr);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlStr,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());

                        List<NewClip> beanList = JsonUtils.fromJsonArray(response.toString(), NewClip[].class);
                        if (page == 1) {
                            clipAdapter.clearClips();
                        }

                        clipAdapter.addClips(beanList);
                        listView.setPullLoadMoreCompleted();

                        // An empty later page does not advance currentPage: with currentPage 3, an
                        // empty page 4 leaves it at 3, so the next load-more asks for page 4
                        // again.
                        if (page == 1 || beanList.size() > 0) {
                            currentPage = page;
                        }

                        clipLoaded = true;
                        if (typeLoaded && clipLoaded && null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ChargeListActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // After a token refresh the same page number is requested again.
                                loadPage(page);
                            }

                            @Override
                            public void onFinished() {
                                // Ends the pull or load-more spinner even on failure, so the list
                                // does not stay stuck loading.
                                listView.setPullLoadMoreCompleted();
                                clipLoaded = true;
                                if (typeLoaded && clipLoaded && null != loadingDialog) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0f));
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }


    /**
     * Fetches the charge types and builds the type filter options, with an "all" entry of id 0
     * first and every server type after it, none selected.
     */
    private void loadTypeOptions() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, ApiUrls.chargeTypesUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());

                        List<ChargeTypeBean> beanList = JsonUtils.fromJsonArray(response.toString(), ChargeTypeBean[].class);
                        typeOptions = new ArrayList<>();
                        Map<String, Object> map = new HashMap<>();
                        map.put("id", 0);
                        map.put("name", "全部");
                        map.put("isSelect", true);
                        typeOptions.add(map);

                        for (ChargeTypeBean bean : beanList) {
                            Map<String, Object> map1 = new HashMap<>();
                            // getId returns a boxed number, and intValue stores a plain int to
                            // match the ids of the status options.
                            map1.put("id", bean.getId().intValue());
                            map1.put("name", bean.getName());
                            map1.put("isSelect", false);
                            typeOptions.add(map1);
                        }

                        typeLoaded = true;
                        if (typeLoaded && clipLoaded && null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(ChargeListActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadTypeOptions();
                            }

                            @Override
                            public void onFinished() {
                                // Marking the types as loaded on failure too lets the loading
                                // dialog close even when the options could not be fetched.
                                typeLoaded = true;
                                if (typeLoaded && clipLoaded && null != loadingDialog) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0f));
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "onActivityResult: NewEventListFragment");
        super.onActivityResult(requestCode, resultCode, data);

        // A result with data replaces the one clip at the returned position in place; a result
        // without data reloads page 1 behind a new dialog. Both flags are already true by then, so
        // the page response alone dismisses it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                NewClip clip = (NewClip) data.getSerializableExtra("clipBean");
                // Defaults to -1 when the position extra is missing; that value is passed to
                // replaceClip unchanged.
                int position = data.getIntExtra(Consts.positionKey, -1);
                clipAdapter.replaceClip(position, clip);
            } else {
                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                loadingDialog.show();
                loadPage(1);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.rl_status:
                // The popup is refilled with the status options before being shown in status mode.
                filterPopup.setItems(statusOptions);
                filterPopup.showForType(v, 0);
                break;
            case R.id.rl_type:
                // typeOptions is built only by a successful loadTypeOptions response.
                filterPopup.setItems(typeOptions);
                filterPopup.showForType(v, 1);
                break;
            default:
                break;
        }
    }
}
