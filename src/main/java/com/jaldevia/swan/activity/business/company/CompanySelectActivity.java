/*
 * Lets the user pick one stored company and returns it to the caller as the Serializable extra
 * "companySelect" with RESULT_OK. The full list is loaded once in initData, and typing filters it
 * by name. isFiltering records which list the adapter is showing, so a tapped position is read
 * from that same list. Leaving through the title's left button finishes without setting a result.
 */
package com.jaldevia.swan.activity.business.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CompanySelectAdapter;
import com.jaldevia.swan.entity.company.FullUserCompanyBean;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务选择公司页面
 */

public class CompanySelectActivity extends Activity {
    private static final String TAG = "CompanySelectActivity";

    private TitleLayout titleLayout;                // 标题栏

    private CustomEditText searchEditText;          // 搜索框

    /**
     * Field initialisers run on the constructed Activity, so this holds the instance itself.
     */
    private Context context = this;                 // 上下文

    private ListView listView;                      // ListView

    private List<FullUserCompanyBean> companies;    // 数据源
    private CompanySelectAdapter adapter;           // 适配器
    /**
     * Rebuilt on each non-empty search and only meaningful while isFiltering is true.
     */
    private ArrayList<FullUserCompanyBean> filteredCompanies;

    private boolean isFiltering = false;            // 是否正在搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_select);
        initViews();
        initData();
        initListeners();
    }

    // 初始化界面
    private void initViews(){
        titleLayout = (TitleLayout) findViewById(R.id.company_select_title);
        titleLayout.setTitleText(R.string.company_select_title);

        searchEditText = (CustomEditText) findViewById(R.id.company_select_search_et);

        listView = (ListView) findViewById(R.id.company_select_lv);
    }

    private void initData(){
        companies = new ArrayList<FullUserCompanyBean>(FullUserCompanyBean.getByUserId());
        adapter = new CompanySelectAdapter(context);
        listView.setAdapter(adapter);
        // The cast holds because companies is built as an ArrayList just above.
        adapter.setData((ArrayList<FullUserCompanyBean>)companies);
    }

    private void initListeners(){

        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String nameSearch = searchEditText.getText().toString();
                // No trimming happens here, so spaces alone count as a search term; clearing the
                // text restores the full list.
                if(nameSearch.isEmpty()){
                    adapter.setData((ArrayList<FullUserCompanyBean>)companies);
                    isFiltering = false;
                } else{
                    filteredCompanies = new ArrayList<FullUserCompanyBean>();
                    for(FullUserCompanyBean company : companies){
                        // Case-sensitive substring match on the company name.
                        if(company.getCompanyBaseInfo().getName().contains(nameSearch)){
                            filteredCompanies.add(company);
                        }
                    }
                    adapter.setData(filteredCompanies);
                    isFiltering = true;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the list the adapter last received, so this flag must agree with
                // the most recent setData call.
                if(isFiltering){
                    Intent data = new Intent();
                    data.putExtra("companySelect", filteredCompanies.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                } else{
                    Intent data = new Intent();
                    data.putExtra("companySelect", companies.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }
}
