/*
 * Builds a two-level list of industry types from two string-array resources, shows it through
 * IndustryAdapter3 and, after each tap on a leaf, leaves exactly one item marked selected. The
 * incoming name is matched while the items are built, so it must be read before the adapter is set
 * up. If it matches a second-level type, parent id 40 is queued as expanded. Confirm returns the
 * first selected name in list order; back cancels.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.IndustryAdapter3;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.IndustryItem;
import com.jaldevia.swan.selection.TreeAdapter;
import com.jaldevia.swan.selection.TreeBuilder;
import com.jaldevia.swan.selection.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one industry type from a two-level tree; the chosen name goes back to the
 * caller under Consts.nameKey, and the incoming value of that extra marks the preselected item.
 */
public class EnterpriseTypeListActivity extends Activity {

    private Context context;

    private ImageView backButton;
    private TextView confirmButton;
    private ListView listView;

    private String selectedType;
    private List<Integer> selectedIds;

    private IndustryAdapter3 adapter;

    /**
     * Static, so it is shared across instances; loadIndustryItems replaces it on each onCreate,
     * and both click listeners read it.
     */
    private static List<IndustryItem> industryItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_type_ist);
        // Read before initAdapter, because loadIndustryItems compares every resource name against
        // this value to set the initial selection.
        selectedType = getIntent().getStringExtra(Consts.nameKey);
        context = this;
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        listView = (ListView) findViewById(R.id.lv_content);

    }

    private void initAdapter() {
        selectedIds = new ArrayList<>();
        loadIndustryItems();
        try {
            // loadIndustryItems has already filled selectedIds here, so it holds 40 only when the
            // preselected name is a second-level type.
            TreeBuilder.setExpandedIds(selectedIds);
            adapter = new IndustryAdapter3(listView, context, industryItems, 0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the launching intent, so if nothing is selected the caller gets back its
                // own Consts.nameKey value unchanged. Main types come first in the list, so one of
                // them wins when a name appears in both arrays.
                Intent intent = getIntent();
                for (IndustryItem item : industryItems) {
                    if (item.isSelected()) {
                        intent.putExtra(Consts.nameKey, item.getName());
                        break;
                    }
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapter.setListener(new TreeAdapter.OnNodeClickListener() {
            @Override
            public void onNodeClick(TreeNode node, int position) {
                // Only leaves can be chosen. Clearing every item first keeps a single selection,
                // and notifyDataSetChanged redraws the marks.
                if (node.isLeaf()) {
                    for (IndustryItem item : industryItems) {
                        item.setSelected(false);
                    }
                    ((IndustryItem)node.getContent()).setSelected(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadIndustryItems() {
        industryItems = new ArrayList<>();
        String[] mainTypes = getResources().getStringArray(R.array.main_type);
        for (int i = 0; i < mainTypes.length; i++) {
            // Top-level ids are 10, 20, 30, … with parent 0. The fourth main type (i = 3) gets id
            // 40, which every second-level item below names as its parent.
            industryItems.add(new IndustryItem(10 * (i + 1), 0, mainTypes[i],
                    mainTypes[i].equals(selectedType)));
        }
        String[] secondTypes = getResources().getStringArray(R.array.second_type);
        boolean flag = false;
        for (int i = 0; i < secondTypes.length; i++) {
            // Second-level ids are 40 + 1 + i, for example 41, 42, 43.
            industryItems.add(new IndustryItem(40 + 1 + i, 40, secondTypes[i],
                    secondTypes[i].equals(selectedType)));
            if (secondTypes[i].equals(selectedType)) {
                flag = true;
            }
        }
        // Queues the parent for expansion so that a preselected second-level type is visible when
        // the list opens.
        if (flag) {
            selectedIds.add(40);
        }
    }

}
