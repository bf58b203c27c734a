/*
 * Lists every locally stored Opportunity in a RecyclerView and filters it live from the toolbar
 * search. A query keeps the records whose name, or the pinyin of that name from PinyinUtils,
 * contains the text. The add action opens the detail screen through IntentNavigator. A returning
 * result code of 1007 re-reads all records and hands the new list to the adapter.
 */
package com.jaldevia.swan.activity.business.opportunity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OpportunityAdapter;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.entity.Opportunity;
import com.jaldevia.swan.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class OpportunityListActivity extends BaseActivity {

    private Context context;

    @ViewInject(R.id.lv_opp)
    private RecyclerView opportunityList;

    /**
     * Full unfiltered list that each search starts from; loadOpportunities replaces the reference
     * rather than changing its contents.
     */
    private List<Opportunity> opportunities = new ArrayList<>();

    private OpportunityAdapter adapter;

    private SearchView searchView;

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        context = this;

        // Loads before the adapter is built so the adapter starts out with the stored records.
        loadOpportunities();

        opportunityList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OpportunityAdapter(context, opportunities);
        opportunityList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opportunity_list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.opp_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // Connects the SearchView to this activity's searchable configuration from
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String newText) {
                    Log.d("TAG", newText);
                    // Returning false leaves submit handling to the SearchView's default action.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // 这里是实时搜索

                    Log.d("TAG", query);
                    // Filters a copy so the loop over opportunities is not disturbed and the full
                    // list survives for the next query. Matching is a case-sensitive
                    // String.contains, tried on the name and then on its pinyin.
                    List<Opportunity> rtOpportunities = new ArrayList<>(opportunities);
                    // 移出不包含查询关键字的机会
                    for (Opportunity opportunity : opportunities) {
                        if (!opportunity.getName().contains(query)
                                && !PinyinUtils.toPinyin(opportunity.getName()).contains(query)) {
                            rtOpportunities.remove(opportunity);
                        }
                    }

                    if (adapter != null) adapter.setOpportunities(rtOpportunities);

                    return false;
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == R.id.action_add) {
            IntentNavigator.openOpportunityDetail(this, true, true);
        } else if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        } else if (item.getItemId() == R.id.action_import) {

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1007 triggers a reload, whatever the request code; other results leave
        // the list as it was.
        if (resultCode == 1007) {
            loadOpportunities();
            // loadOpportunities made a new list object, so the adapter has to be given it before
            // it is told to redraw.
            adapter.setOpportunities(opportunities);
            adapter.notifyDataSetChanged();
        }
    }


    private void loadOpportunities() {
        opportunities = new ArrayList<>(Opportunity.listAll(Opportunity.class));
    }

}
