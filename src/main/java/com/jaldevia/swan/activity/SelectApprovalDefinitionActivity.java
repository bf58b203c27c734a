/*
 * Lets the user choose an approval definition and then fill in a new approval for it. Definitions
 * for SessionManager.organizationId are fetched once on create. Only those whose map has modelKey
 * "custom" are kept, with their ids and names in two lists whose indexes line up with the rows.
 * Tapping a row opens ApprovalCreateEditActivity with that definition's id and name. Whatever
 * result code that screen returns becomes this screen's result as it closes.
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

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.StringListAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.json.MapVar;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

public class SelectApprovalDefinitionActivity extends Activity {

    private Context context;
    private Activity activity;

    private ImageView backButton;
    private ListView listView;

    private StringListAdapter adapter;

    /**
     * Parallel lists: definitionIds.get(i) belongs to definitionNames.get(i), and row i shows that
     * name.
     */
    private List<String> definitionIds;
    private List<String> definitionNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_approval_definition);

        context = this;
        activity = this;

        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        listView = findViewById(R.id.lv_data);
    }

    private void initData() {
        definitionIds = new ArrayList<>();
        definitionNames = new ArrayList<>();
        adapter = new StringListAdapter(context);
        listView.setAdapter(adapter);
        loadDefinitions();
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ApprovalCreateEditActivity.class);
                intent.putExtra("definitionId", definitionIds.get(position));
                intent.putExtra("definitionName", definitionNames.get(position));
                startActivityForResult(intent, 1147);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result code, including a cancel, is passed on and this screen closes, so the
        // caller sees the create screen's outcome directly.
        if (requestCode == 1147) {
            setResult(resultCode);
            finish();
        }
    }

    private void loadDefinitions() {
        // organizationId is narrowed to int for this request.
        ApiRequests.getApproveDefinition(activity, (int) SessionManager.organizationId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                JSONArray array = (JSONArray) response;
                List<MapVar> list = JsonUtils.fromJsonArray(array.toString(), MapVar[].class);
                // Only custom-model definitions can be selected here
                for (MapVar definition : list) {
                    // Objects.equals tolerates a missing modelKey entry, which then counts as not
                    // custom.
                    if (Objects.equals(definition.getMap().get("modelKey"), "custom")) {
                        definitionIds.add((String) definition.getMap().get("id"));
                        definitionNames.add((String) definition.getMap().get("name"));
                    }
                }
                adapter.setData(definitionNames);
            }

            // On error the lists stay empty and no rows are shown.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
