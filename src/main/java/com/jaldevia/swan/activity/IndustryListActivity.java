/*
 * Shows a three-level industry tree and lets the user pick leaf entries, returning their names
 * joined by ";". Top levels get codes (i+1)*1000, second levels get (i+1)*10 with a parent picked
 * by fixed index ranges, and third levels get (i+1)*10+(j+1) under their second-level code, loaded
 * from arrays named "category_i". Names passed in the intent under Consts.nameKey flag matching
 * leaves and collect the codes of their groups. Those codes go to TreeBuilder.setExpandedIds
 * before SelectAdapter is built over the static industryItems list. Clicking a leaf toggles its
 * selection, and confirm joins the selected names back into the intent.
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
import com.jaldevia.swan.adapter.SelectAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.selection.TreeBuilder;
import com.jaldevia.swan.selection.TreeAdapter;
import com.jaldevia.swan.selection.TreeNode;
import com.jaldevia.swan.json.IndustryItem;

import java.util.ArrayList;
import java.util.List;

public class IndustryListActivity extends Activity {
    private Context context;

    private ImageView backView;
    private TextView confirmView;
    private ListView listView;

    private SelectAdapter adapter;
    /**
     * Static, so it is shared by every instance of this activity; loadIndustryItems replaces it
     * with a new list each time.
     */
    private static List<IndustryItem> industryItems;

    /**
     * Names split from the incoming extra, or null when no extra was passed.
     */
    private String[] selectedNames;
    /**
     * Second- and top-level codes of groups that contain a preselected name, filled by
     * loadIndustryItems.
     */
    private List<Integer> selectedCodes;
    private String selectedExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_list);
        // The same key is used to read preselected names here and to write the chosen names in the
        // confirm handler.
        selectedExtra = getIntent().getStringExtra(Consts.nameKey);
        context = this;
        initViews();
        initAdapter();
        initListeners();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_title_left);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        listView = (ListView) findViewById(R.id.lv_content);
    }

    private void initAdapter() {

        if (selectedExtra != null) {
            // The split must happen before loadIndustryItems, which reads selectedNames to flag
            // items.
            selectedNames = selectedExtra.split(";");
        }
        selectedCodes = new ArrayList<>();

        // Builds industryItems and fills selectedCodes, which is why selectedCodes is created just
        // above.
        loadIndustryItems();
        try {
            // The expanded ids are handed over before the adapter is constructed over
            // industryItems.
            TreeBuilder.setExpandedIds(selectedCodes);
            adapter = new SelectAdapter<>(listView, context, industryItems, 0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder extra = new StringBuilder();
                for (IndustryItem item : industryItems) {
                    if (item.isSelected()) {
                        extra.append(item.getName()).append(";");
                    }
                }
                Intent intent = getIntent();
                // Drops the trailing separator, so "A;B;" becomes "A;B". When nothing is selected,
                // the extra is set to null instead of an empty string.
                intent.putExtra(Consts.nameKey, extra.length() > 0 ? extra.substring(0, extra.length() - 1) : null);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        adapter.setListener(new TreeAdapter.OnNodeClickListener() {
            @Override
            public void onNodeClick(TreeNode treeNode, int i) {
                // Only leaves toggle selection; clicks on group nodes leave selection unchanged.
                if (treeNode.isLeaf()) {
                    ((IndustryItem) treeNode.getContent()).setSelected(!((IndustryItem) treeNode.getContent()).isSelected());
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }

    private void loadIndustryItems() {
        industryItems = new ArrayList<>();
        String[] mainStrings = getResources().getStringArray(R.array.main_category);
        for (int i = 0; i < mainStrings.length; i++) {
            // Top-level codes are 1000, 2000, and so on, all with parent 0.
            industryItems.add(new IndustryItem((i + 1) * 1000, 0, mainStrings[i]));
        }
        String[] indtryStrings = getResources().getStringArray(R.array.second_category);
        for (int i = 0; i < indtryStrings.length; i++) {
            // Fixed index ranges assign each second-level entry to a top-level parent. For
            // example, index 7 falls in 5 to 11, so its code is 80 and its parent is 2000.
            if (i < 5) {
                industryItems.add(new IndustryItem((i + 1) * 10, 1000, indtryStrings[i]));
            } else if (i < 12) {
                industryItems.add(new IndustryItem((i + 1) * 10, 2000, indtryStrings[i]));
            } else if (i < 43) {
                industryItems.add(new IndustryItem((i + 1) * 10, 3000, indtryStrings[i]));
            } else if (i < 46) {
                industryItems.add(new IndustryItem((i + 1) * 10, 4000, indtryStrings[i]));
            } else if (i < 50) {
                industryItems.add(new IndustryItem((i + 1) * 10, 5000, indtryStrings[i]));
            } else if (i < 52) {
                industryItems.add(new IndustryItem((i + 1) * 10, 6000, indtryStrings[i]));
            } else if (i < 60) {
                industryItems.add(new IndustryItem((i + 1) * 10, 7000, indtryStrings[i]));
            } else if (i < 62) {
                industryItems.add(new IndustryItem((i + 1) * 10, 8000, indtryStrings[i]));
            } else if (i < 65) {
                industryItems.add(new IndustryItem((i + 1) * 10, 9000, indtryStrings[i]));
            } else if (i < 69) {
                industryItems.add(new IndustryItem((i + 1) * 10, 10000, indtryStrings[i]));
            } else if (i < 70) {
                industryItems.add(new IndustryItem((i + 1) * 10, 11000, indtryStrings[i]));
            } else if (i < 72) {
                industryItems.add(new IndustryItem((i + 1) * 10, 12000, indtryStrings[i]));
            } else if (i < 75) {
                industryItems.add(new IndustryItem((i + 1) * 10, 13000, indtryStrings[i]));
            } else if (i < 78) {
                industryItems.add(new IndustryItem((i + 1) * 10, 14000, indtryStrings[i]));
            } else if (i < 81) {
                industryItems.add(new IndustryItem((i + 1) * 10, 15000, indtryStrings[i]));
            } else if (i < 82) {
                industryItems.add(new IndustryItem((i + 1) * 10, 16000, indtryStrings[i]));
            } else if (i < 84) {
                industryItems.add(new IndustryItem((i + 1) * 10, 17000, indtryStrings[i]));
            } else if (i < 89) {
                industryItems.add(new IndustryItem((i + 1) * 10, 18000, indtryStrings[i]));
            } else if (i < 95) {
                industryItems.add(new IndustryItem((i + 1) * 10, 19000, indtryStrings[i]));
            } else if (i < 96) {
                industryItems.add(new IndustryItem((i + 1) * 10, 20000, indtryStrings[i]));
            }
        }
        for (int i = 0; i < indtryStrings.length; i++) {
            // Each second-level index i has its own array named "category_i", resolved by name at
            // run time.
            String[] bankStrings = getResources().getStringArray(getArrayId("category_" + i));
            for (int j = 0; j < bankStrings.length; j++) {
                boolean isExpanded = false;
                if (selectedNames != null) {
                    for (String name : selectedNames) {
                        if (bankStrings[j].equals(name)) {
                            isExpanded = true;
                            // Stays true only when this group's code is not yet in selectedCodes,
                            // so each group adds its own code once. A top-level code can still be
                            // added again when another of its groups also holds a preselected
                            // name.
                            boolean isCodeContains = true;
                            for (Integer code : selectedCodes) {
                                if (code == (i + 1) * 10) {
                                    isCodeContains = false;
                                }
                            }
                            if (isCodeContains) {
                                selectedCodes.add((i + 1) * 10);
                                // Uses the same index ranges as the parent assignment above, so
                                // the added top-level code matches the parent of group (i+1)*10.
                                if (i < 5) {
                                    selectedCodes.add(1000);
                                } else if (i < 12) {
                                    selectedCodes.add(2000);
                                } else if (i < 43) {
                                    selectedCodes.add(3000);
                                } else if (i < 46) {
                                    selectedCodes.add(4000);
                                } else if (i < 50) {
                                    selectedCodes.add(5000);
                                } else if (i < 52) {
                                    selectedCodes.add(6000);
                                } else if (i < 60) {
                                    selectedCodes.add(7000);
                                } else if (i < 62) {
                                    selectedCodes.add(8000);
                                } else if (i < 65) {
                                    selectedCodes.add(9000);
                                } else if (i < 69) {
                                    selectedCodes.add(10000);
                                } else if (i < 70) {
                                    selectedCodes.add(11000);
                                } else if (i < 72) {
                                    selectedCodes.add(12000);
                                } else if (i < 75) {
                                    selectedCodes.add(13000);
                                } else if (i < 78) {
                                    selectedCodes.add(14000);
                                } else if (i < 81) {
                                    selectedCodes.add(15000);
                                } else if (i < 82) {
                                    selectedCodes.add(16000);
                                } else if (i < 84) {
                                    selectedCodes.add(17000);
                                } else if (i < 89) {
                                    selectedCodes.add(18000);
                                } else if (i < 95) {
                                    selectedCodes.add(19000);
                                } else if (i < 96) {
                                    selectedCodes.add(20000);
                                }
                            }
                            // Once a name matches, the remaining preselected names are not checked
                            // for this entry.
                            break;
                        }
                    }
                }
                // Leaf code is group code plus position. For example, i = 7 and j = 2 give code 83
                // under parent 80; the last argument records whether the name was preselected.
                industryItems.add(new IndustryItem((i + 1) * 10 + (j + 1), (i + 1) * 10, bankStrings[j], isExpanded));
            }
        }
    }

    /**
     * Looks up a resource id by name in this package's "array" type; Resources.getIdentifier
     * returns 0 when no such resource exists.
     */
    public int getArrayId(String identifier) {
        Context context = getBaseContext();

        int resId = getResources().getIdentifier(identifier, "array",
                context.getPackageName());
        return resId;
    }

    /**
     * Reads an R.array constant by field name through reflection, returning 0 when the field is
     * missing or cannot be read.
     */
    public int getArrayFieldValue(String name) {
        try {
            return R.array.class.getField(name).getInt(null);
        } catch (NoSuchFieldException e) {
            return 0;
        } catch (IllegalAccessException e) {
            return 0;
        }
    }
}
