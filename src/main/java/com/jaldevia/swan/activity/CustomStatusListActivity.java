/*
 * Shows a single-choice list of status names and returns the chosen name to the caller. The
 * options arrive as one string separated by "-", taken from the intent or, if that is absent, from
 * SessionManager.customType. The current status from the intent is marked as selected, and the
 * confirm button puts the selected name back under the same key with RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.CommonItemAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.CommonItemBean;

import java.util.ArrayList;
import java.util.List;

public class CustomStatusListActivity extends Activity {

	private Context context;
	private Activity activity;
	private ImageView backButton;
	private TextView confirmButton;
	private ListView statusList;

	private CommonItemAdapter statusAdapter;
	private List<CommonItemBean> statusItems;
    private String currentStatus;
    private String statusOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_status_list);

		context = this;
        currentStatus=getIntent().getStringExtra(Consts.customStatusKey);
        statusOptions=getIntent().getStringExtra(Consts.dataKey);
		initViews();
		initData();
		bindListeners();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		confirmButton=(TextView)findViewById(R.id.tv_confirm);
		statusList = (ListView) findViewById(R.id.lv_data);
	}

	private void initData() {
		statusAdapter = new CommonItemAdapter(context);
		statusList.setAdapter(statusAdapter);

        // Falls back to the session's list when the caller passed no options.
        if(statusOptions==null){
            statusOptions= SessionManager.customType;
        }

        // Example: "Open-Closed-Pending" splits into three items named Open, Closed and Pending.
        String[] status=statusOptions.split("-");
		statusItems = new ArrayList<>();
        // The initial selection is a new bean carrying only the current status name, not one of
        // the listed items.
        CommonItemBean commonItem=new CommonItemBean();
        commonItem.setName(currentStatus);
        statusAdapter.setSelectedItem(commonItem);
		for (String text : status) {
			commonItem = new CommonItemBean();
			commonItem.setName(text);
			statusItems.add(commonItem);
		}
		statusAdapter.setItems(statusItems);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=getIntent();
                // Returns the selected name in the launching intent under customStatusKey, the
                // same key used to pass the current status in.
                intent.putExtra(Consts.customStatusKey, statusAdapter.getSelectedItem().getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

		statusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Tapping a row makes it the selection, and notifyDataSetChanged redraws the list
                // so the marking updates.
                statusAdapter.setSelectedItem((CommonItemBean) statusAdapter.getItem(pos));
				statusAdapter.notifyDataSetChanged();
			}
		});

	}
}
