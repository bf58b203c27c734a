/*
 * Lets the user tick customer groups from the customer_group string array and returns the choice
 * as one underscore-joined string. The previous choice arrives in the launching intent under
 * Consts.nameKey. setupList splits it on "_" to pre-tick matching rows. Tapping the title-bar
 * right text writes the current ticks back under the same key with RESULT_OK. The items list is
 * shared by setupList and onClick, so the adapter must show and change these same bean objects for
 * the ticks to be read back.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.KeyValueAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.b2b.KeyValueBean;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户分组选择页面
 */
public class CustomerGroupSelectActivity extends Activity implements View.OnClickListener {
    private Context context;
    private Activity activity;

    //控件
    private ImageView leftIcon;
    private TextView rightText;//标题栏
    private RecyclerView recyclerView;//分组列表

    private KeyValueAdapter adapter;
    private List<KeyValueBean> items;//分组列表
    private String selectedValue;
    private String[] selectedNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_group_select);
        context = this;
        activity = this;

        // May be null or empty, in which case setupList leaves every group unticked.
        selectedValue = getIntent().getStringExtra(Consts.nameKey);

        initViews();
        setupList();
        setListeners();
    }

    private void initViews() {
        leftIcon = (ImageView) findViewById(R.id.iv_title_left);
        rightText = (TextView) findViewById(R.id.tv_title_right);

        recyclerView = (RecyclerView) findViewById(R.id.rv_content);
    }

    private void setupList() {
        adapter = new KeyValueAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerDecoration.Builder(context)
                .setColor(R.color.color_ebebeb)
                .setSize(DensityUtils.dpToPx(0.5f))
                .build());
        recyclerView.setAdapter(adapter);

        // A stored value such as "A_B" yields the names A and B. Each name must equal an array
        // entry exactly to be ticked, so any other name is not carried into the next result.
        if (!TextUtils.isEmpty(selectedValue))
            selectedNames = selectedValue.split("_");

        String[] groups = getResources().getStringArray(R.array.customer_group);
        items = new ArrayList<>();
        for (int i = 0; i < groups.length; i++) {
            // The array index becomes the bean's key; whether the row is ticked depends only on a
            // name match.
            KeyValueBean bean = new KeyValueBean(i, groups[i], false);
            if (selectedNames != null) {
                for (String name : selectedNames) {
                    if (bean.getName().equals(name)) {
                        bean.setSelect(true);
                        break;
                    }
                }
            }
            items.add(bean);
        }
        adapter.setItems(items);
    }

    private void setListeners() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Cancel returns no intent, so no new selection is reported.
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.tv_title_right: //选中
                StringBuffer sb = new StringBuffer();
                boolean flag = false;
                for (KeyValueBean bean : items) {
                    if (bean.isSelect()) {
                        flag = true;
                        sb.append(bean.getName() + "_");
                    }
                }

                // Reusing the launching intent sends its other extras back along with the
                // selection.
                Intent intent = getIntent();
                // Each ticked name is followed by "_", so the last one is cut off: ticking A and C
                // builds "A_C_" and returns "A_C". When nothing is ticked, flag stays false and
                // the extra is set to null rather than an empty string.
                intent.putExtra(Consts.nameKey, flag ? sb.substring(0, sb.length() - 1) : null);
                setResult(RESULT_OK, intent);
                finish();

                break;

            default:
                break;
        }
    }
}
