/*
 * Searches the company list shared by UserCompanyListActivity, taken by reference in onCreate, for
 * entries whose name, English name or alias contains the typed keyword. The keyboard's search
 * action starts a scan on a worker thread, which sorts the matches and signals the handler; the
 * handler shows them and closes the loading dialog. Tapping a match either returns it to the
 * caller in select mode or opens its detail screen. An edited company coming back replaces its
 * entry in both the result list and the shared list.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanySearchAdapter2;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserCompanySearchActivity extends Activity implements
        TextView.OnEditorActionListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private CustomEditText searchInput;
    private TextView cancelButton;
    private CompanySearchAdapter2 searchAdapter;
    /**
     * The same instance as the list screen's static list at the time of onCreate, so the
     * replacements made in onActivityResult show up there.
     */
    private List<FullUserCompanyBean> companyList;
    private List<FullUserCompanyBean> searchResults;
    private ListView resultList;
    private Dialog loadingDialog;
    private boolean selectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_company_search);
        context = this;
        selectMode = getIntent().getBooleanExtra(Consts.EXTRA_SELECT_MODE, false);
        companyList = UserCompanyListActivity.getCompanyList();
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        searchInput = (CustomEditText) findViewById(R.id.search_input);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        resultList = (ListView) findViewById(R.id.lv_org_company);
    }

    private void initAdapter() {
        searchAdapter = new CompanySearchAdapter2(this);
        resultList.setAdapter(searchAdapter);
    }

    private void bindListeners() {
        searchInput.setOnEditorActionListener(this);
        cancelButton.setOnClickListener(this);
        resultList.setOnItemClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(v.getWindowToken(), 0);
            // The emptiness check runs on the untrimmed text. Input of only spaces passes, trims
            // to "", and since contains("") is true, every company matches.
            if ((searchInput.getText() != null) && (searchInput.getText().toString().length() != 0)) {
                loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                loadingDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        // Rebuilt on every search. Matching is case-sensitive substring search,
                        // and the else-if chain adds each company at most once even if several
                        // fields match. Example: keyword "ab" matches the name "Zab Co".
                        searchResults = new ArrayList<>();
                        String keyword = searchInput.getText().toString().trim();
                        for (FullUserCompanyBean company : companyList) {
                            if (company.getCompanyBaseInfo().getName().contains(keyword)) {
                                searchResults.add(company);
                            } else if ((company.getCompanyBaseInfo().getEnglishName() != null) &&
                                    company.getCompanyBaseInfo().getEnglishName().contains(keyword)) {
                                searchResults.add(company);
                            } else if ((company.getCompanyBaseInfo().getAlias() != null) &&
                                    company.getCompanyBaseInfo().getAlias().contains(keyword)) {
                                searchResults.add(company);
                            }
                        }
                        // Uses the companies' natural ordering, the same compareTo the list screen
                        // uses for inserting.
                        Collections.sort(searchResults);
                        handler.sendEmptyMessage(291);
                    }
                }.start();
                return true;
            } else {
                Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The cancel button returns RESULT_OK with the unchanged launching intent, which has no
        // company extra. The list screen then only refreshes its adapters.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectMode) {
            Intent intent = getIntent();
            intent.putExtra(Consts.EXTRA_COMPANY, searchAdapter.getItem(position));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent companyIntent = new Intent();
            companyIntent.setClass(context, UserCompanyDetailActivity.class);
            // Here the position is an index into searchResults, not into the shared list, and this
            // screen handles the result itself.
            companyIntent.putExtra(Consts.EXTRA_POSITION, position);
            companyIntent.putExtra(Consts.EXTRA_COMPANY, searchAdapter.getItem(position));
            startActivityForResult(companyIntent, 1041);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1041) && (resultCode
                == RESULT_OK)) {
            if (data != null) {
                FullUserCompanyBean company = (FullUserCompanyBean) data
                        .getSerializableExtra(Consts.EXTRA_COMPANY);
                // The returned company replaces searchResults at the position, defaulting to 0.
                // The shared list entry with the same getId() is replaced in place and the list is
                // not re-sorted.
                int position = data.getIntExtra(Consts.EXTRA_POSITION, 0);
                searchResults.set(position, company);
                searchAdapter.setItems(searchResults);
                for (int i = 0; i < companyList.size(); i++) {
                    if (companyList.get(i).getId().equals(company.getId())) {
                        companyList.set(i, company);
                        break;
                    }
                }
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. It shows the current searchResults and closes the dialog
            // opened in onEditorAction.
            if (msg.what == 291) {
                searchAdapter.setItems(searchResults);
                loadingDialog.dismiss();
            }
        }
    };
}
