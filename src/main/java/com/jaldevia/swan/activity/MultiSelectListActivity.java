/*
 * Subclasses name the extra and the separator and supply the names through loadOptions.
 * loadOptions runs from initData, after initViews has set up the list, so showOptions may be
 * called at once or later from a network callback. showOptions restores the ticks from the
 * incoming string. Confirm joins the ticked names in list order and returns them in the same extra
 * with RESULT_OK; back returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of names to tick. The names chosen before come in as one joined string, and the ticked
 * names go back the same way when the user confirms.
 */
public abstract class MultiSelectListActivity extends BaseActivity {

    protected ListView listView;
    /**
     * Kept in step with the adapter's rows, so position i in the checked set names options.get(i).
     */
    private final List<String> options = new ArrayList<>();

    /** The extra that carries the joined names both ways. */
    protected abstract String getExtraKey();

    /** The separator between the joined names. */
    protected abstract String getSeparator();

    /** Loads the names and hands them to {@link #showOptions(List)}. */
    protected abstract void loadOptions();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_industry_list;
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.lv_content);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void initData() {
        loadOptions();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    protected void showOptions(List<String> names) {
        options.clear();
        options.addAll(names);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, options));
        String selected = getIntent().getStringExtra(getExtraKey());
        if (!TextUtils.isEmpty(selected)) {
            // split takes a regular expression, and both separators used here, "_" and ";", match
            // themselves. For example, "Trade_Retail" with options [Retail, Trade, Food] ticks
            // rows 0 and 1. Names that are not among the options are never ticked, so a confirm
            // drops them.
            List<String> chosen = Arrays.asList(selected.split(getSeparator()));
            for (int i = 0; i < options.size(); i++) {
                listView.setItemChecked(i, chosen.contains(options.get(i)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.tv_confirm) {
            StringBuilder builder = new StringBuilder();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            // Names are joined in list order, not in the incoming order: ticking rows 0 and 2 of
            // [X, Y, Z] with "_" gives "X_Z".
            for (int i = 0; i < options.size(); i++) {
                if (checked != null && checked.get(i)) {
                    if (builder.length() > 0) {
                        builder.append(getSeparator());
                    }
                    builder.append(options.get(i));
                }
            }
            Intent intent = getIntent();
            // With nothing ticked, the extra is set to null rather than to an empty string.
            intent.putExtra(getExtraKey(), builder.length() > 0 ? builder.toString() : null);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
