/*
 * Lists the user's stored companies in one of two views: a hierarchical list driven by
 * CompanyTreeAdapter, or a flat list that showFlatList rebuilds for filter results, searches and
 * the flat display mode. The companies field holds the latest full set, and both search and
 * filterCompanies scan it. isTreeMode, relationFilter and importanceFilter are shared by the
 * filter menu callbacks, the search watcher and the result handler. setTreeMode only swaps which
 * ListView is visible and its menu label, so callers must also load data into that view. Syncing
 * fetches the server's list, rewrites the local uploaded rows, then pushes the local rows not yet
 * uploaded.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanyNoExpandAdapter;
import com.jaldevia.swan.adapter.CompanyTreeAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.CompanyMenuPopupWindow;
import com.jaldevia.swan.view.FilterMenu;
import com.jaldevia.swan.view.ListDialogHelper;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 业务主页面-公司列表Activity
 */

public class CompanyListActivity extends Activity {
    private static final String TAG = "CompanyListActivity";

    private Context context;                    // 上下文

    private TitleLayout titleLayout;            // 自定义标题栏

    private ListView listView;                  // 列表
    private ListView noExpandListView;          // 不分层级列表

    /**
     * Replaced rather than changed in place, by reloadCompanies and by the sync response; search
     * and filters scan whichever list is current.
     */
    private ArrayList<FullUserCompanyBean> companies;               // 数据源
    private CompanyTreeAdapter<FullUserCompanyBean> adapter;        // 适配器

    private FilterMenu filterMenu;              // 筛选菜单

    private ListDialogHelper filterDialog;      // 筛选对话框
    private ArrayList<String> filterOptions;    // 筛选选项列表

    private CompanyMenuPopupWindow popupMenu;   // 弹窗

    private CustomEditText searchEditText;      // 自定义搜索框

    /**
     * True while listView is shown and false while noExpandListView is shown; only setTreeMode
     * keeps it in step.
     */
    private boolean isTreeMode = true;          // 是否是树状结构

    /**
     * "所有" in either filter means that criterion is not applied.
     */
    private String relationFilter = "所有";      // 关系筛选条件
    private String importanceFilter = "所有";    // 重要程度筛选条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        context = this;
        // initViews must come first: setTreeMode inside it, and everything after it, uses the
        // views it finds.
        initViews();
        initData();
        initListeners();
    }

    // 初始化界面
    private void initViews(){
        titleLayout = (TitleLayout) findViewById(R.id.main_title_layout);
        listView = (ListView) findViewById(R.id.main_lv);
        noExpandListView = (ListView) findViewById(R.id.main_lv_no_expand);

        filterMenu = (FilterMenu) findViewById(R.id.main_filter);
        popupMenu = new CompanyMenuPopupWindow(this);

        searchEditText = (CustomEditText) findViewById(R.id.main_search_et);

        // 顶部Text
        filterMenu.setTopText(1, "展示方式");
        filterMenu.setTopText(2, "关系");
        filterMenu.setTopText(3, "重要程度");

        // 底部Text
        if(isTreeMode){ // 默认是层级模式
            setTreeMode(true);
        } else{   // 不分层级模式
            setTreeMode(false);
        }
        filterMenu.setBottomText(2, relationFilter);
        filterMenu.setBottomText(3, importanceFilter);
        // Slot 4 has no top label and works as the reset button.
        filterMenu.hideTopText(4);
        filterMenu.setBottomText(4, "重置");
    }

    private void initData(){
        titleLayout.setTitleText("公司");

        companies = new ArrayList<FullUserCompanyBean>();
        try {
            // The tree adapter is bound to listView and starts with an empty list; reloadCompanies
            // then swaps in the stored data.
            adapter = new CompanyTreeAdapter<>(listView, context, companies, 0, getIntent());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        listView.setAdapter(adapter);

        reloadCompanies();  // 加载公司
    }

    private void initListeners(){
        // 标题栏按钮
        titleLayout.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 右侧按钮
                popupMenu.toggle(v);
            }
        });
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 左侧返回按钮
                finish();
            }
        });
        titleLayout.setRightTwoBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 同步按钮
                syncFromServer();
            }
        });

        // 弹窗
        popupMenu.setListener(new CompanyMenuPopupWindow.OnCompanyMenuListener() {
            @Override
            public void onCreateClick() {   // 新建公司
                Intent jumpIntent = new Intent(CompanyListActivity.this, CompanyDetailsActivity.class);
                // Request code 10 is matched in onActivityResult, which refreshes the list when
                // the details page returns RESULT_OK. No id extra is sent, so the details page
                // opens in add mode.
                startActivityForResult(jumpIntent, 10);
                popupMenu.dismiss();
            }

            @Override
            public void onImportClick() {   // 导入
                popupMenu.dismiss();
            }
        });

        // 过滤菜单回调
        filterMenu.setOnFilterListener(new FilterMenu.OnFilterListener() {
            @Override
            public void onFilterSelected(int filterId) {
                String hint = "";
                switch (filterId){
                    // Toggles the view. Going flat shows every stored company ungrouped, and going
                    // back to tree reloads from the store; neither direction applies the current
                    // filters.
                    case 1: // 展示方式
                        if(isTreeMode){ // 切换为不分层级
                            setTreeMode(false);
                            showFlatList(FullUserCompanyBean.getByUserId());
                        } else{ // 切换为分层级
                            setTreeMode(true);
                            reloadCompanies();
                        }
                        return; // 无需弹出对话框
                    case 2: // 关系
                        hint = "请选择关系";
                        break;
                    case 3: // 重要程度
                        hint = "请选择重要程度";
                        break;
                    // Reset clears both filters and reloads the tree.
                    case 4: // 重置
                        resetFilters();
                        reloadCompanies();
                        return; // 无需弹出对话框
                    default:
                        break;
                }
                // Only ids 2 and 3 arrive here with options; any other id gets an empty option
                // list and an empty title.
                loadFilterOptions(filterId);    // 需要弹出对话框，加载筛选选项
                filterDialog = new ListDialogHelper(CompanyListActivity.this, filterOptions);
                filterDialog.showWithTitle(hint);
                filterDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        filterMenu.setBottomText(filterId, filterOptions.get(position));
                        switch (filterId){
                            case 2: // 关系
                                relationFilter = filterOptions.get(position);
                                break;
                            case 3: // 重要程度
                                importanceFilter = filterOptions.get(position);
                                break;
                        }
                        // Any choice other than "所有" switches to the flat list, and an unused
                        // criterion is passed as an empty string, which filterCompanies skips.
                        // Example: relation "所有" with importance set to some level L calls
                        // filterCompanies("", L), which keeps only companies whose importance
                        // equals L. When both are "所有" the tree view comes back.
                        if("所有".equals(relationFilter) && "所有".equals(importanceFilter)){    // 都是“所有”
                            reloadCompanies();
                        } else if("所有".equals(relationFilter)){ // 关系是“所有”
                            showFlatList(filterCompanies("", importanceFilter));
                        } else if("所有".equals(importanceFilter)){ // 重要程度是“所有”
                            showFlatList(filterCompanies(relationFilter, ""));
                        } else{
                            showFlatList(filterCompanies(relationFilter, importanceFilter));
                        }
                        filterDialog.dismiss(); // 关闭对话框
                    }
                });
            }
        });

        // 输入监听
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing clears both filters and returns to tree mode before matching, so a search
                // is never combined with filters.
                resetFilters();
                String search = searchEditText.getText().toString().trim();
                // Empty input after trimming only shows the tree list again; it does not reload
                // that list's data.
                if(search == null || search.length() <= 0){
                    setTreeMode(true);
                } else{
                    ArrayList<FullUserCompanyBean> result = new ArrayList<FullUserCompanyBean>();
                    for(int i = 0; i < companies.size(); i++){
                        // Case-sensitive substring test on the company name over the current
                        // companies list.
                        if(companies.get(i).getCompanyBaseInfo().getName().contains(search)){
                            result.add(companies.get(i));
                        }
                    }
                    showFlatList(result);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes in whichever mode is active. In flat mode all stored companies are shown
        // again, replacing any filter or search result that was on screen.
        if(requestCode == 10 && resultCode == RESULT_OK){
            if(isTreeMode){
                reloadCompanies();
            } else{
                companies = new ArrayList<FullUserCompanyBean>(FullUserCompanyBean.getByUserId());
                showFlatList(companies);
            }
        }
    }

    /**
     * 重新加载数据库中所有公司并将数据传入适配器，且切换为树状模式
     */
    private void reloadCompanies(){
        setTreeMode(true);
        // A fresh copy of the stored list replaces companies, so later searches and filters work
        // on current data.
        companies = new ArrayList<FullUserCompanyBean>(FullUserCompanyBean.getByUserId());
        try {
            adapter.setData(companies);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 树状模式与非树状模式之间切换
     * @param isTree 是否是树状模式
     */
    private void setTreeMode(boolean isTree){
        if(isTree){ // 树状模式
            /** ListView、ListView(NoExpand)切换 */
            filterMenu.setBottomText(1, "显示总部");
            listView.setVisibility(View.VISIBLE);
            noExpandListView.setVisibility(View.GONE);
            isTreeMode = true;
        } else{ // 不分层级
            /** ListView、ListView(NoExpand)切换 */
            filterMenu.setBottomText(1, "不分层级");
            listView.setVisibility(View.GONE);
            noExpandListView.setVisibility(View.VISIBLE);
            isTreeMode = false;
        }
    }

    // 加载筛选选项
    private void loadFilterOptions(int id){
        // Starts empty so that an unknown id leaves an empty option list rather than the previous
        // one.
        filterOptions = new ArrayList<String>();
        switch (id){
            case 2: // 关系
                filterOptions = AppUtils.getRelationTypes();
                break;
            case 3: // 重要程度
                filterOptions = AppUtils.getImportanceLevels();
                break;
            default:
                break;
        }

    }

    /**
     * 设置公司数据源，并刷新其显示
     * @param companyList 需要显示的公司数据源
     */
    private void showFlatList(List<FullUserCompanyBean> companyList){
        setTreeMode(false);
        // A new adapter is built on every call and replaces whatever noExpandListView was showing.
        CompanyNoExpandAdapter adapter = new CompanyNoExpandAdapter(this, getIntent());
        noExpandListView.setAdapter(adapter);
        // The list goes through a raw ArrayList cast, so callers must pass an ArrayList.
        adapter.setData((ArrayList)companyList);
    }

    /**
     * 根据Relation和Importance筛选公司
     * @param relation 筛选公司的Relation
     * @param importance 筛选公司的Importance
     * @return 筛选出的公司集合
     */
    private List<FullUserCompanyBean> filterCompanies(String relation, String importance){
        List<FullUserCompanyBean> result = new ArrayList<FullUserCompanyBean>();
        // The combined branch needs both criteria non-empty. If both are empty or null, no branch
        // runs and the result is empty. Matching is exact equals on the stored strings.
        if(importance != null && importance.length() > 0 && relation != null && relation.length() > 0){ // 两者都筛选
            for(int i = 0; i < companies.size(); i++){
                if(companies.get(i).getBusinessConnectionWithMe().equals(relation)
                        && companies.get(i).getImportanceToMe().equals(importance)){
                    result.add(companies.get(i));
                }
            }
        } else if(relation != null && relation.length() > 0){   // 只筛选关系
            for(int i = 0; i < companies.size(); i++){
                if(companies.get(i).getBusinessConnectionWithMe().equals(relation)){
                    result.add(companies.get(i));
                }
            }
        } else if(importance != null && importance.length() > 0){   // 只筛选重要程度
            for(int i = 0; i < companies.size(); i++){
                if(companies.get(i).getImportanceToMe().equals(importance)){
                    result.add(companies.get(i));
                }
            }
        }
        return result;
    }

    /**
     * 重置筛选条件，关系与重要程度均为“所有”
     */
    private void resetFilters(){
        // This only flips the visible list; callers that need fresh tree data still call
        // reloadCompanies.
        setTreeMode(true);  // 重置模式为树状模式
        relationFilter = "所有";
        importanceFilter = "所有";
        filterMenu.setBottomText(2, "所有");
        filterMenu.setBottomText(3, "所有");
    }

    /**
     * 从服务端获取最新数据
     */
    private void syncFromServer(){
        // The dialog stays open into the upload step. It is closed here on error and in
        // uploadLocalCompanies when nothing needs uploading; otherwise it is handed to the
        // NetUtils calls.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(context, R.string.sync_ing);
        dialog.show();

        JsonArrayRequest request = new JsonArrayRequest(JsonArrayRequest.Method.GET, ApiUrls.userCompanysAllUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.i(TAG, "onResponse: dev--------response:" + response.toString());
                        companies = new ArrayList<>(JsonUtils.fromJsonArrayToObjects(response, FullUserCompanyBean.class));

                        // Before the server data is saved again, the logged-in user's local rows
                        // that have a server id and are marked uploaded are deleted. Rows with
                        // unsent local changes (is_uploader 0) survive.
                        FullUserCompanyBean.deleteAll(FullUserCompanyBean.class, "server_id>0 and is_uploader=1 and user_name=?", SessionManager.login);
                        for(int i = 0; i < companies.size(); i++){
                            FullUserCompanyBean company = companies.get(i);
                            // companies holds only the top-level entries. Sub-companies are parsed
                            // from each entry's JSON string and marked two levels deep; deeper
                            // levels are not walked.
                            markAsUploader(company);

                            List<FullUserCompanyBean> subCompanies = new Gson().fromJson(company.getSubCompanysStr(), new TypeToken<List<FullUserCompanyBean>>(){}.getType());
                            if(subCompanies != null && subCompanies.size() > 0){    // 存在子公司
                                for(FullUserCompanyBean sub : subCompanies){
                                    markAsUploader(sub);

                                    List<FullUserCompanyBean> subSubCompanies = new Gson().fromJson(sub.getSubCompanysStr(), new TypeToken<List<FullUserCompanyBean>>(){}.getType());
                                    if(subSubCompanies != null && subSubCompanies.size() > 0){
                                        for(FullUserCompanyBean subsub : subSubCompanies){
                                            markAsUploader(subsub);
                                        }
                                    }
                                }
                            }
                        }

                        // The local store now reflects the server, so the tree is rebuilt before
                        // local changes are pushed.
                        reloadCompanies();

                        uploadLocalCompanies(dialog);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();   // 取消显示进度条
                Toast.makeText(CompanyListActivity.this, R.string.sync_fail, Toast.LENGTH_SHORT).show();
                if(error.networkResponse != null && error.networkResponse.data != null){
                    Log.i(TAG, "onErrorResponse: dev--------error:" + new String(error.networkResponse.data));
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The session CSRF token, a fixed agent string and a JSON content type go with the
                // request.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");    // 设置请求JSON数据
                return headers;
            }
        };

        SessionManager.addToRequestQueue(request);
    }

    /**
     * 上传本地添加或修改的数据
     */
    private void uploadLocalCompanies(Dialog dialog){
        // Read after the sync rewrite, so only rows still not marked uploaded are sent.
        List<FullUserCompanyBean> localCompanies = new ArrayList<FullUserCompanyBean>(FullUserCompanyBean.getByUserId());

        ArrayList<FullUserCompanyBean> needUploadCompanies = new ArrayList<FullUserCompanyBean>();
        for(int i = 0; i < localCompanies.size(); i++){
            FullUserCompanyBean company = localCompanies.get(i);
            if(!company.isUploader()){
                needUploadCompanies.add(company);
            }
        }

        if(needUploadCompanies.size() > 0){ // 需要上传公司数据
            // The pending counter is set to the number of requests about to be issued before any
            // of them starts.
            NetUtils.pendingCompanyRequests = needUploadCompanies.size();
            for(int i = 0; i < needUploadCompanies.size(); i++){
                FullUserCompanyBean company = needUploadCompanies.get(i);
                // isCreate picks between the create and update payloads; each call also gets the
                // local id, the context and the shared dialog.
                if(company.isCreate()){ // 插入
                    NetUtils.createCompanyWithDialog(AppUtils.toCompanyDetailInfo(company), company.getId(), context, dialog);
                } else{ // 更新
                    NetUtils.updateCompanyWithDialog(AppUtils.toCompanyDetailRecord(company), company.getId(), context, dialog);
                }
            }
        } else{
            dialog.dismiss();
        }
    }

    /**
     * 检查本地存储中是否已有该条数据，若没有或已有数据已上传，则标记为已上传并保存
     * @param src 从服务端获取的公司
     */
    private void markAsUploader(FullUserCompanyBean src){
        // Looks up local rows by server id. With no match or with two or more matches, the server
        // copy is saved as uploaded. With exactly one match that is already uploaded, it is also
        // saved as uploaded. With exactly one match not yet uploaded, nothing is saved, so the
        // unsent local edit is kept for uploadLocalCompanies.
        ArrayList<FullUserCompanyBean> temp = (ArrayList<FullUserCompanyBean>) FullUserCompanyBean.find(FullUserCompanyBean.class, "SERVER_ID=?", src.getServerId()+"");
        if(temp == null || temp.size() != 1){
            src.setUploader(true);
            src.save();
        } else if(temp.get(0).isUploader()){
            src.setUploader(true);
            src.save();
        }
    }
}
