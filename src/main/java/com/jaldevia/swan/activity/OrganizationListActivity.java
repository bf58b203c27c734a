/*
 * Lists the organizations the user has joined, showing the main one in a list header instead of as
 * a row. initData finds the views, attaches the header, registers a local receiver for
 * "side_bar_update" and issues the first load. initEvents then wires the clicks and uses the
 * action sheet created in initData, so it needs initData to have run first. loadOrganizations GETs
 * the joined list and splits it: a bean flagged main fills the header and the rest go to the
 * adapter. The list reloads whenever another screen sends the update broadcast, and a detail
 * screen that returns RESULT_OK removes the row it reports.
 */
package com.jaldevia.swan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrganizationAdapter;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.ActionSheet;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.BitmapCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OrganizationListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;

    private ImageView titleLeftIcon;
    private ImageView titleRightIcon;

    private ListView listView;
    /**
     * Header row added to the list view, which shifts every adapter row down by one list position.
     */
    private LinearLayout headerView;
    private LinearLayout mainOrgContainer;
    private RoundImageView mainOrgLogoView;
    private TextView mainOrgNameView;

    /**
     * Working list of the non-main organizations. It is cleared and refilled on every successful
     * load, then handed to the adapter.
     */
    private List<AppOrganizationBean> organizations;
    private OrganizationAdapter adapter;
    private ActionSheet addMenu;
    /**
     * Registered in initAdapter and unregistered in onDestroy, so it listens for the whole life of
     * the screen.
     */
    private OrgUpdateReceiver updateReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_list;
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;

        initHeaderView();
        initAdapter();
    }

    private void initHeaderView() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleRightIcon = (ImageView) findViewById(R.id.iv_title_right);
        listView = (ListView) findViewById(R.id.lv_organization);

        headerView = (LinearLayout) View.inflate(context, R.layout.view_organization_list_header, null);
        mainOrgContainer = (LinearLayout) headerView.findViewById(R.id.ll_main_organization);
        mainOrgLogoView = (RoundImageView) headerView.findViewById(R.id.riv_main_organization_logo);
        mainOrgNameView = (TextView) headerView.findViewById(R.id.tv_main_organization_name);

        listView.addHeaderView(headerView);

        // Hidden until a load finds a main organization.
        mainOrgContainer.setVisibility(View.GONE);
    }

    private void initAdapter() {
        updateReceiver = new OrgUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("side_bar_update");
        LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, intentFilter);

        // Only the first option of this action sheet does anything; the other callbacks are empty.
        addMenu = new ActionSheet(context, "加入组织", null, null, null);

        organizations = new ArrayList<>();
        adapter = new OrganizationAdapter(OrganizationListActivity.this);
        listView.setAdapter(adapter);

        // Initial load. Later loads come from the broadcast receiver or from a retry after a token
        // refresh.
        loadOrganizations();
    }

    @Override
    protected void initEvents() {
        titleLeftIcon.setOnClickListener(this);
        titleRightIcon.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        addMenu.setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onFirstClick() {
                Intent intent = new Intent(context, JoinOrganizationActivity.class);
                startActivity(intent);
                addMenu.dismiss();
            }

            @Override
            public void onSecondClick() {
            }

            @Override
            public void onThirdClick() {
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    public void loadOrganizations() {
        String url = ApiUrls.joinedOrganizationsUrl;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("TAG", "response -> " + response.toString());
                List<AppOrganizationBean> beans = JsonUtils.fromJsonArray(response.toString(), AppOrganizationBean[].class);
                organizations.clear();

                // Hidden again before each pass, so a response with no main organization leaves
                // the header hidden. If several beans are flagged main, each one overwrites the
                // header and the last one wins, and none of them appear as rows.
                mainOrgContainer.setVisibility(View.GONE);
                for (final AppOrganizationBean organization : beans) {
                    if (organization.getMain() != null && organization.getMain()) {
                        mainOrgNameView.setText(organization.getName());
                        ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), new BitmapCache());
                        mainOrgLogoView.setImageUrl(ApiUrls.baseUrl + organization.getLogo(), imageLoader);
                        // Tapping the header opens the joined-organization detail for the main
                        // organization. No position is sent and no result is awaited.
                        headerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, JoinedOrgDetailActivity.class);
                                intent.putExtra(Consts.organizationKey, organization);
                                startActivity(intent);
                            }
                        });
                        mainOrgContainer.setVisibility(View.VISIBLE);
                    } else {
                        organizations.add(organization);
                    }
                }
                adapter.setItems(organizations);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(OrganizationListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Reissues the same GET once the error handler reports a refreshed token.
                        // Nothing is shown or dismissed on finish.
                        loadOrganizations();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        SessionManager.addToRequestQueue(jsonArrayRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_title_right:
                addMenu.show(v);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, JoinedOrgDetailActivity.class);
        // List position 0 is the header, so position 1 maps to adapter index 0. The same index is
        // sent as an extra so the result can name the row to drop.
        intent.putExtra(Consts.positionKey, position - 1);
        intent.putExtra(Consts.organizationKey, adapter.getItem(position - 1));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the detail launch in onItemClick. A missing position extra yields
        // -1.
        if(requestCode == 1 && resultCode == RESULT_OK){
            int position = data.getIntExtra(Consts.positionKey, -1);
            adapter.removeItem(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
    }

    /**
     * Reloads from the server on each "side_bar_update" broadcast, such as the ones sent after a
     * successful accept or join on the other organization screens.
     */
    public class OrgUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadOrganizations();
        }
    }
}
