/*
 * Lets the user pick one partner type from a list fetched from the server and returns it to the
 * caller. The type passed in as "selectedBean" is handed to the adapter to mark the current
 * choice, and "globalId" is sent with the request for the list. A tap puts the chosen type back
 * into the launching intent under the same key and finishes with RESULT_OK. Back finishes without
 * a result.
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
import com.jaldevia.swan.adapter.CustomStatusAdapter;
import com.jaldevia.swan.json.PartnerTypeBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class PartnerTypeSingleSelectActivity extends Activity {

    private Context context;
    private Activity activity;

    private ImageView backButton;
    private ListView listView;
    private CustomStatusAdapter adapter;

    private List<PartnerTypeBean> partnerTypeBeen;
    private PartnerTypeBean selectedBean;
    private Integer globalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_type_single_select);

        context = this;
        // Both extras are read without a check, so a missing one yields null, which is passed on
        // to the adapter and the request as is.
        selectedBean = (PartnerTypeBean) getIntent().getSerializableExtra("selectedBean");
        globalId =(Integer) getIntent().getSerializableExtra("globalId");
        bindViews();
        initAdapter();
        bindListeners();
    }


    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.lv_data);
    }


    private void initAdapter() {
        adapter = new CustomStatusAdapter(context);
        listView.setAdapter(adapter);

        adapter.setSelectedType(selectedBean);
        loadPartnerTypes();
    }


    public void loadPartnerTypes(){
        LoadingDialogUtil.showLoading(context, "");
        // The loading dialog is dismissed on both outcomes. On failure the list stays empty and no
        // message is shown.
        ApiRequests.getOppPartnerTypeList(activity, globalId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object res) {
                LoadingDialogUtil.dismissLoading();
                JSONArray typesArray = (JSONArray) res;
                // The array is turned back into a string and parsed into PartnerTypeBean objects,
                // which replace the adapter's items.
                partnerTypeBeen = JsonUtils.fromJsonArray(typesArray.toString(), PartnerTypeBean[].class);
                adapter.setItems(partnerTypeBeen);
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });

    }

    private void bindListeners() {
        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reusing the launching intent means any extras the caller sent, including
                // globalId, come back with the result, with "selectedBean" replaced by the tapped
                // type.
                Intent data = getIntent();
                data.putExtra("selectedBean", (Serializable) adapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
