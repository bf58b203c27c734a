/*
 * Lists the organisation contacts that match a filter passed in the starting intent, fetched with
 * one query request. The response's "list" array is parsed on a background thread into results.
 * Handler message 291 then gives results to the adapter on the main thread, and swaps the list for
 * the no-result layout when it is empty. Tapping a row opens the contact detail screen with the
 * row index and the contact id. The returned data either renames the entry at that index or
 * removes it from both the adapter and results.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactFilterAdapter2;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.json.OrgContactQueryContentBean;
import com.jaldevia.swan.json.OrgContactQueryParameterBean;
import com.jaldevia.swan.json.contact.FullOrgContactBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgContactFilterResultActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity activity;

    private TitleLayout titleLayout;
    private ImageView backButton;
    private LinearLayout noResultLayout;
    private ListView listView;

    private List<OrgContactQueryContentBean> results;
    private OrgContactQueryParameterBean queryParameters;
    private ContactFilterAdapter2 adapter;

    /**
     * The handler is built on the main thread, so handleMessage runs there. results is assigned on
     * the worker thread before message 291 is sent, so it is already set when this code reads it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291: query results have been parsed on the worker thread
            if (msg.what == 291) {
                adapter.setData(results);
                // Only the empty case changes visibility; a non-empty result leaves the list
                // visible as laid out.
                if (results.size() == 0) {
                    listView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
                LoadingDialogUtil.dismissLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_filter_result_new);
        activity = this;

        // The filter must be read before loadData runs, because the query request sends it
        // unchanged.
        queryParameters = (OrgContactQueryParameterBean) getIntent().getSerializableExtra(Consts.contactFilterKey);

        // Order matters: initViews must bind listView before loadData attaches the adapter, and
        // the adapter must exist before message 291 can call setData.
        initViews();
        loadData();
        bindListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.contact_filter_title_layout);
        backButton = (ImageView) titleLayout.findViewById(R.id.iv_title_left);
        noResultLayout = (LinearLayout) findViewById(R.id.ll_no_result);
        listView = (ListView) findViewById(R.id.lv_contact);
    }

    private void loadData() {
        adapter = new ContactFilterAdapter2(this);
        listView.setAdapter(adapter);

        // The loading dialog opened here is closed either by message 291 or by onError, whichever
        // path the request takes.
        LoadingDialogUtil.showLoading(activity, "");
        ApiRequests.queryOrgContacts(activity, queryParameters, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                final JSONObject obj = (JSONObject) response;
                new Thread() {
                    public void run() {
                        // If the response has no "list" array, optJSONArray returns null and an
                        // empty array is parsed instead.
                        JSONArray array = obj.optJSONArray("list");
                        results = JsonUtils.fromJsonArray(array == null ? "[]" : array.toString(), OrgContactQueryContentBean[].class);
                        handler.sendEmptyMessage(291);
                    }
                }.start();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure results stays unassigned, and the screen shows the same no-result
                // layout as an empty answer.
                listView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back button returns RESULT_CANCELED, not RESULT_OK.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(activity, OrgContactDetailActivity.class);
        // The row position goes out under listContactIdKey and comes back in the result, so
        // onActivityResult can find the same entry in results. The id lets the detail screen
        // identify the contact.
        intent.putExtra(Consts.listContactIdKey, i);
        intent.putExtra(Consts.contactIdKey, adapter.getItem(i).getId());
        startActivityForResult(intent, 1038);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK with data from request 1038 changes the list; a cancelled detail screen
        // leaves it untouched.
        if (requestCode == 1038 && resultCode == Activity.RESULT_OK && data != null) {
            FullOrgContactBean contact = (FullOrgContactBean) data.getSerializableExtra(Consts.orgContactKey);
            if (contact != null) {
                // The edit is applied in place. For example, a returned contact for row 2 renames
                // results.get(2), and the whole list is then passed to the adapter again.
                results.get(data.getIntExtra(Consts.listContactIdKey, -1)).setName(contact.getBaseInfo().getName());
                adapter.setData(results);
            } else {
                // no contact returned: the entry was removed
                adapter.removeItem(data.getIntExtra(Consts.listContactIdKey, -1));
                // remove(int) removes by index, the same position just removed from the adapter,
                // so results and the adapter rows stay aligned.
                results.remove(data.getIntExtra(Consts.listContactIdKey, -1));
            }
        }
    }
}
