/*
 * Shows the opportunity types fetched from the server as a single-choice list and returns the
 * chosen type to the caller. onCreate reads the current type id from the intent, binds the views,
 * attaches an OppTypeSelectAdapter and starts loadTypes. When the types arrive, the one whose id
 * equals the incoming id is preselected before the data is handed to the adapter. Row taps change
 * the selection, and confirm sends the selected OppType back in the launching intent.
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
import com.jaldevia.swan.json.OppType;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.util.List;

import org.json.JSONArray;

public class OppTypeEditActivity extends Activity {

    private ImageView backView;
    private TextView confirmView;
    private TextView titleView;
    private ListView listView;

    private Context context;
    private Activity activity;

    private OppTypeSelectAdapter adapter;
    private List<OppType> types;

    /**
     * Id of the type currently set, read as a Long; if the extra is absent, the loop in loadTypes
     * matches nothing and no row starts selected.
     */
    private Long typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opp_type_edit);
        context = this;

        typeId = (Long) getIntent().getSerializableExtra(Consts.typeKey);

        initViews();
        initAdapter();
        setListeners();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title_mid);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        listView = (ListView) findViewById(R.id.lv_data);
    }

    private void initAdapter() {
        adapter = new OppTypeSelectAdapter(context);
        listView.setAdapter(adapter);

        loadTypes();
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelected() != null) {
                    Intent intent = getIntent();
                    // The result carries the whole selected OppType object under the key that
                    // brought in a Long id, so the caller must read it back as an OppType.
                    intent.putExtra(Consts.typeKey, adapter.getSelected());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the OppType at the tapped position; the rebind redraws every
                // row's mark against the new selection.
                adapter.setSelected(adapter.getItem(position));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadTypes() {

        // The dialog opened here is closed in both callbacks; on failure the list simply stays
        // empty.
        LoadingDialogUtil.showLoading(context, null);
        ApiRequests.getAllOppTypes(activity, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object jsonObject) {
                JSONArray array = (JSONArray) jsonObject;
                types = JsonUtils.fromJsonArray(array.toString(), OppType[].class);
                for (OppType oppType : types) {
                    // Only the first type with an equal id is preselected; matching here is by id,
                    // while bindItem marks rows by name.
                    if (oppType.getId().equals(typeId)) {
                        adapter.setSelected(oppType);
                        break;
                    }
                }

                adapter.setData(types);
                LoadingDialogUtil.dismissLoading();
            }
            @Override
            public void onError(VolleyError volleyError) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }


    /**
     * Holds the current choice and draws each row with a mark that is set only for the selected
     * type.
     */
    private class OppTypeSelectAdapter extends DataListAdapter<OppType> {

        private OppType selected;

        public OppTypeSelectAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.view_custom_status_item;
        }

        @Override
        public void bindItem(ViewHolder viewHolder, OppType data, int position) {
            viewHolder.setText(R.id.tv_item, data.getName());

            // Rows are matched to the selection by name, so two types sharing a name would both
            // show as selected; with no selection every mark is cleared.
            if (selected != null && data.getName().equals(selected.getName())) {
                viewHolder.setSelected(R.id.iv_item, true);
            } else {
                viewHolder.setSelected(R.id.iv_item, false);
            }
        }

        public OppType getSelected() {
            return selected;
        }

        public void setSelected(OppType selected) {
            this.selected = selected;
        }
    }

}
