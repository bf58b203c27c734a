/*
 * Picks one employee as a carbon-copy recipient and returns that person to the caller. The
 * employee list comes from the server on create, and the row whose userId matches the "selected"
 * extra is shown marked. Tapping a row returns the userId under idKey and the name under nameKey
 * with RESULT_OK. This happens at once, or only after a confirm dialog when the
 * EXTRA_RETURN_RESULT extra is true.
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

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.DataListAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.contact.ListEmployeeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.PromptDialog;

import java.util.List;

import org.json.JSONArray;

public class SelectCcPersonActivity extends Activity {

    private Context context;
    private Activity activity;

    private ImageView backButton;
    private TextView titleView;
    private ListView listView;

    private EmployeeAdapter adapter;

    /**
     * userId of the person already chosen, from the "selected" extra. It is null when there is
     * none, and whether it is null decides which confirm text is shown.
     */
    private Long selectedUserId;
    /**
     * Read from isEditKey; it only chooses the title text.
     */
    private boolean isEditMode;
    /**
     * When true, a choice must be confirmed in a dialog; cancelling leaves this screen open with
     * nothing returned.
     */
    private boolean confirmBeforeSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cc_person);

        isEditMode = getIntent().getBooleanExtra(Consts.isEditKey, false);
        confirmBeforeSelect = getIntent().getBooleanExtra(Consts.EXTRA_RETURN_RESULT, false);
        selectedUserId = (Long) getIntent().getSerializableExtra("selected");
        context = this;
        activity = this;

        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title_mid);
        listView = findViewById(R.id.lv_data);
    }

    private void initData() {
        titleView.setText(isEditMode ? "修改抄送人" : "添加抄送人");
        adapter = new EmployeeAdapter(context);
        listView.setAdapter(adapter);
        loadEmployees();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (confirmBeforeSelect) {
                    DialogUtils.showConfirmDialog(context, selectedUserId != null ? "是否确认修改抄送人" : "是否确认添加抄送人", new PromptDialog.PromptListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // Reusing getIntent() as the result sends the caller's own extras back
                            // along with idKey and nameKey.
                            Intent data = getIntent();
                            data.putExtra(Consts.idKey, adapter.getItem(position).getUserId());
                            data.putExtra(Consts.nameKey, adapter.getItem(position).getName());
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                } else {
                    Intent data = getIntent();
                    data.putExtra(Consts.idKey, adapter.getItem(position).getUserId());
                    data.putExtra(Consts.nameKey, adapter.getItem(position).getName());
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    private void loadEmployees() {
        ApiRequests.getEmployeeList(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray array = (JSONArray) response;
                List<ListEmployeeBean> list = JsonUtils.fromJsonArray(array.toString(), ListEmployeeBean[].class);
                adapter.setData(list);
            }

            // On error the adapter gets no data and the list shows no rows.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Binds each employee to the shared status-row layout, showing the name text and a selection
     * icon.
     */
    private class EmployeeAdapter extends DataListAdapter<ListEmployeeBean> {

        public EmployeeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.view_custom_status_item;
        }

        @Override
        public void bindItem(DataListAdapter<ListEmployeeBean>.ViewHolder holder, ListEmployeeBean data, int position) {
            holder.setText(R.id.tv_item, data.getName());
            // Mark the currently selected person
            if (data.getUserId() != null && data.getUserId().equals(selectedUserId)) {
                holder.setSelected(R.id.iv_item, true);
            } else
                holder.setSelected(R.id.iv_item, false);
        }
    }
}
