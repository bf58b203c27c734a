/*
 * Lists the user's contact partners 20 per page in a RecyclerView, with keyword search and
 * automatic loading more at the bottom. Every load goes through loadPartners, which builds a query
 * from keyword and page. Page 0 clears and refills partnerList, and later pages append to it. A
 * sequence number taken on each page-0 request lets callbacks from a superseded search be dropped.
 * The partner id passed by the caller is taken out of each page, a company-type choice is fetched
 * from a separate selector activity, and adding a collaborator triggers a reload from page 0.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.PartnerListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.PartnerBean;
import com.jaldevia.swan.json.PartnerListBean;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.json.UserContactQueryPara;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.CustomFooterView;
import com.jaldevia.swan.view.CustomHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AddPartnerListActivity extends Activity implements View.OnClickListener{
    private ImageView backButton, addButton;
    private TextView typeView, searchButton;
    private EditText searchInput;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;

    private PartnerListAdapter adapter;

    private Context context;
    private Activity activity;

    private List<PartnerBean> partners;
    private List<PartnerListBean> partnerList;

    /**
     * Index of the last page whose response was accepted; load-more asks for currentPage + 1, so
     * it only advances after a successful load.
     */
    private int currentPage = 0;
    private int pageSize = 20;

    private String keyword;

    /** Bumped on every page-0 request so responses from an earlier search can be recognised. */
    private int searchSeq;
    /**
     * Partner to hide from the list, from the companyIdKey extra; if it is null, no bean matches
     * and nothing is removed.
     */
    private Long excludedPartnerId;
    private List<PartnerTypeBean> selectedTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_partner_list);

        context = this;
        activity = this;

        excludedPartnerId = (Long) getIntent().getSerializableExtra(Consts.companyIdKey);
        // List passed in by the caller and returned by getPartners; this screen's loading never
        // changes it.
        partners = (List<PartnerBean>) getIntent().getSerializableExtra(Consts.dataKey);

        initViews();
        initRecycler();
        bindListeners();
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        addButton = (ImageView) findViewById(R.id.iv_title_right);
        typeView = (TextView) findViewById(R.id.tv_type);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        refreshView = (XRefreshView) findViewById(R.id.xrv_content);
        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
    }

    private void initRecycler(){
        // The adapter starts empty and is filled through setPartners after each accepted response.
        adapter = new PartnerListAdapter(null, this);
        adapter.setCustomLoadMoreView(new CustomFooterView(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        partnerList = new ArrayList<>();

        refreshView.setPinnedTime(1000);
        refreshView.setMoveForHorizontal(true);
        // Pull-down refresh is off, so new data comes only from loading more at the bottom, a
        // search, or a reload after adding.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(true);
        refreshView.setAutoLoadMore(true);
        refreshView.setAutoRefresh(false);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setPreLoadCount(10);
        refreshView.setCustomHeaderView(
                new CustomHeader(context, 1000));
        refreshView.setCustomFooterView(
                new CustomFooterView(context));

        // This first load's dialog is closed in the loadPartners callbacks.
        LoadingDialogUtil.showLoading(context, "");
        loadPartners(0);
    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        typeView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                loadPartners(0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                loadPartners(currentPage + 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_title_right:
                Intent addIntent = new Intent(context, B2bOpportunityCollaboratorAddActivity.class);
                startActivityForResult(addIntent, 12);
                break;
            case R.id.tv_type:
                Intent intent = new Intent(context, PartnerTypeSelectActivity.class);
                intent.putExtra(Consts.typeKey, (ArrayList)selectedTypes);
                intent.putExtra("globalId", 1);
                startActivityForResult(intent, 1097);
                break;
            case R.id.tv_search:
                // The button's label is its mode: the search label starts a keyword search and
                // turns into the cancel label, which clears the keyword and turns back. Both start
                // again from page 0.
                switch (searchButton.getText().toString()){
                    case "搜索":
                        // Blank or whitespace-only input shows a toast and sends no request,
                        // leaving the current keyword and label as they were.
                        if(searchInput.getText().toString().trim().length() == 0){
                            Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        keyword = searchInput.getText().toString().trim();
                        searchButton.setText("取消");
                        LoadingDialogUtil.showLoading(context, "");
                        loadPartners(0);
                        break;
                    case "取消":
                        searchInput.setText(null);
                        keyword = null;
                        searchButton.setText("搜索");
                        LoadingDialogUtil.showLoading(context, "");
                        loadPartners(0);
                        break;
                }
                break;
        }
    }

    public void loadPartners(final int page){
        UserContactQueryPara para = new UserContactQueryPara();
        para.setSearch(keyword);
        para.setPage(page);
        para.setSize(pageSize);
        para.setUserId((int)SessionManager.userId);
        // Only page-0 requests start a new sequence. For example, search A takes seq 1 and cancel
        // takes seq 2; if A's reply arrives afterward, 1 != 2 and it is discarded, so it cannot
        // overwrite the unfiltered list.
        if (page == 0)
            searchSeq++;
        final int seq = searchSeq;

        ApiRequests.queryUserContactsArray(activity, para, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // A stale response changes no data. For a stale load-more it still stops the
                // footer animation. The loading dialog is left for the newer request's callback to
                // close.
                if (seq != searchSeq) {
                    if (page != 0)
                        refreshView.stopLoadMore();
                    return;
                }
                LoadingDialogUtil.dismissLoading();
                List<PartnerListBean> beans = JsonUtils.fromJsonArray(((JSONArray) response).toString(), PartnerListBean[].class);
                currentPage = page;
                // A page shorter than pageSize is the last one. For example, 13 results out of 20
                // marks loading complete and stops further load-more. A full page 0 clears that
                // flag, so paging works again after a new search.
                if(page == 0){
                    partnerList.clear();
                    if (beans.size() < pageSize){
                        refreshView.setLoadComplete(true);
                    }else {
                        refreshView.setLoadComplete(false);
                    }
                }else {
                    if (beans.size() < pageSize){
                        refreshView.setLoadComplete(true);
                    }else { // 刷新完成
                        refreshView.stopLoadMore();
                    }
                }

                // drop the partner passed in by the caller from the list
                for (PartnerListBean bean:beans) {
                    if(Long.valueOf(bean.getId().longValue()).equals(excludedPartnerId)){
                        beans.remove(bean);
                        break;
                    }
                }

                // partnerList builds up across pages and was cleared above only for page 0.
                partnerList.addAll(beans);
                adapter.setPartners(partnerList);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // A failed page 0 only closes the dialog and keeps the list already shown.
                if(page != 0){ // 刷新完成
                    refreshView.stopLoadMore();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A partner added with request 12 reloads from page 0, and
        // a type choice with request 1097 is stored and its count is shown, for example 3 selected
        // types gives "3种公司类型".
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 12:
                    LoadingDialogUtil.showLoading(context, "");
                    loadPartners(0);
                    break;
                case 1097:
                    selectedTypes = (List<PartnerTypeBean>)data.getSerializableExtra(Consts.typeKey);
                    typeView.setText(selectedTypes.size() + "种公司类型");
                    break;
            }
        }
    }

    public List<PartnerTypeBean> getSelectedTypes(){
        return selectedTypes;
    }

    /**
     * Never returns null: if no list was passed in, an empty one is created on first call and
     * reused after that.
     */
    public List<PartnerBean> getPartners(){
        if(this.partners == null){
            this.partners = new ArrayList<>();
        }
        return this.partners;
    }
}
