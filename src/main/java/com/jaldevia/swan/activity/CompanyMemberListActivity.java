/*
 * Loads the organisation contacts for a company name and lists them; tapping a row ends the screen
 * with that row's item as the result. The list layout is shared with the multi-select screens, so
 * its confirm button is hidden here. A failed load only closes the loading dialog and leaves the
 * list as the adapter had it. Back returns RESULT_CANCELED.
 */
package com.jaldevia.swan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.adapter.CompanyMemberAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OrgContactQueryContentBean;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;

/**
 * Lists the organisation contacts of the company named in Consts.companyNameKey; the one picked
 * goes back under Consts.orgContactKey.
 */
public class CompanyMemberListActivity extends BaseActivity {

    private ListView memberList;
    private CompanyMemberAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_industry_list;
    }

    @Override
    protected void initViews() {
        memberList = findViewById(R.id.lv_content);
        // The shared layout's confirm button has no use here, because a single tap on a row makes
        // the pick.
        findViewById(R.id.tv_confirm).setVisibility(View.GONE);
        adapter = new CompanyMemberAdapter(this);
        memberList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Null when the starter passed no name; it is sent to the request as is.
        String companyName = getIntent().getStringExtra(Consts.companyNameKey);
        LoadingDialogUtil.showLoading(this, "");
        ApiRequests.getOrgContactByCompanyName(this, companyName, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoadingDialogUtil.dismissLoading();
                adapter.setItems(JsonUtils.fromJsonArray(response.toString(), OrgContactQueryContentBean[].class));
            }

            @Override
            public void onError(VolleyError error) {
                // No message is shown on failure; the user sees the list as it was and can go
                // back.
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The starting intent is reused, so its other extras, including the company name,
                // come back alongside the chosen contact.
                Intent intent = getIntent();
                intent.putExtra(Consts.orgContactKey, adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_left) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
