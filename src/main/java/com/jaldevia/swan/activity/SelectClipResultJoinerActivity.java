/*
 * Lets the user pick review participants from the organisation's contacts and hands the chosen
 * list back to the calling screen. onCreate reads the logged-in contact id and the caller's
 * current participants from the intent. loadContacts then fetches every contact, moves the current
 * user to the top and pre-checks those already chosen. Tapping a row toggles its check state and
 * typing filters the adapter. Confirm rebuilds the participant list from the checked contacts and
 * returns it under "clipResultJoiner" with RESULT_OK.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.OrgContactSelectAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.ClipResultJoinerBean;
import com.jaldevia.swan.json.OrgContactSelectBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.widget.CustomEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 选择文件箱文件评议参与人
 */
public class SelectClipResultJoinerActivity extends Activity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Context               context;
    // 左边按钮文字
    private TextView              titleLeftView;
    // 右边按钮文字
    private TextView              titleRightView;
    // ListView
    private ListView              listView;
    // 上层页面已经选择的参与人
    private List<ClipResultJoinerBean> joiners;
    // 联系人列表
    private List<OrgContactSelectBean> contacts;
    /**
     * Receives the whole contacts list again after each toggle, so the rows redraw from the beans'
     * checked state.
     */
    private OrgContactSelectAdapter    adapter;
    // 当前登录者联系人id
    private Integer               selectedContactId;

    /**
     * Each edit is passed to the adapter as a filter through this activity's TextWatcher methods.
     */
    private CustomEditText        searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_clip_result_joiner);
        context = this;
        // The caller must supply both extras. joiners is iterated in loadContacts and cleared on
        // confirm, and selectedContactId is compared against every contact id.
        selectedContactId = (Integer) getIntent().getSerializableExtra(Consts.orgContactIdKey);
        joiners = (List<ClipResultJoinerBean>) getIntent().getSerializableExtra("clipResultJoiner");
        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        titleLeftView = (TextView) findViewById(R.id.tv_title_left);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);
        // Confirm stays disabled until loadContacts succeeds, because confirm iterates contacts,
        // which is still null before the response arrives.
        titleRightView.setEnabled(false);
        listView = (ListView) findViewById(R.id.lv_content);
        searchInput = (CustomEditText) findViewById(R.id.search_input);
    }

    private void initAdapter() {
        adapter = new OrgContactSelectAdapter(context, selectedContactId);
        listView.setAdapter(adapter);
        // Loading starts only after the adapter is attached to the list, so the response always
        // has an adapter to fill.
        loadContacts();
    }

    private void bindListeners() {
        titleLeftView.setOnClickListener(this);
        titleRightView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        searchInput.addTextChangedListener(this);
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.tv_title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            // 确认
            case R.id.tv_title_right:
                // The list is rebuilt from scratch from the check state rather than merged. For
                // example, if the caller passed A and B, and the user unchecks B and checks C, the
                // result is A and C.
                joiners.clear();
                // 讲已经选中的联系人放入joiners
                for (OrgContactSelectBean contact : contacts) {
                    if (contact.isChecked()) {
                        ClipResultJoinerBean joiner = new ClipResultJoinerBean();
                        joiner.setOrgContactId(contact.getId());
                        joiner.setOrgContactName(contact.getName());
                        // Copies back the attitude that loadContacts took from the caller's
                        // joiner, so an existing participant's attitude survives the round trip.
                        joiner.setAttitude(contact.getAttitude());
                        joiners.add(joiner);
                    }
                }
                Intent intent = getIntent();
                // Reuses the launching intent, so the caller reads the new list under the same key
                // it sent.
                intent.putExtra("clipResultJoiner", (Serializable) joiners);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    // 处理列表item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
        // 记录被点击的联系人
        OrgContactSelectBean contact = contacts.get(location);
        // 不允许选择自己
        if (contact.getId().equals(selectedContactId)){
            // The logged-in contact can never be toggled, so it never becomes checked through a
            // tap.
            return;
        }
        contact.setChecked(!contact.isChecked());
        // Passes the whole list back so the adapter redraws with the flipped state.
        adapter.setItems((ArrayList<OrgContactSelectBean>) contacts);
    }

    /**
     * 加载联系人列表
     */
    @SuppressWarnings("unchecked")
    private void loadContacts(){
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.orgContactsClipResultUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Replaces any earlier list, for example when the request is repeated
                        // after a token refresh.
                        contacts = JsonUtils.fromJsonArray(response.toString(), OrgContactSelectBean[].class);
                        // 当前登录者置顶
                        for (OrgContactSelectBean contact : contacts) {
                            if (contact.getId().equals(selectedContactId)) {
                                // The break right after remove and add is required: continuing the
                                // for-each over the modified list would throw
                                // ConcurrentModificationException.
                                contacts.remove(contact);
                                contacts.add(0, contact);
                                break;
                            }
                        }
                        // 来自上层页面的参与人, 默认选中
                        for (OrgContactSelectBean contact : contacts) {
                            // Matches on contact id. A contact absent from joiners keeps whatever
                            // checked value it was parsed with.
                            for (ClipResultJoinerBean joiner : joiners) {
                                if (contact.getId().equals(joiner.getOrgContactId())) {
                                    contact.setChecked(true);
                                    contact.setAttitude(joiner.getAttitude());
                                    break;
                                }
                            }
                        }
                        adapter.setItems((ArrayList<OrgContactSelectBean>) contacts);
                        // Confirm is enabled only here, once contacts holds the parsed list.
                        titleRightView.setEnabled(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(SelectClipResultJoinerActivity.this, error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // Re-issues the whole request. getHeaders reads
                                // SessionManager.csrfToken at send time, so the retry carries the
                                // refreshed token.
                                loadContacts();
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
        // Volley starts with a 50000 ms timeout and allows 2 retries. With a multiplier of 1.0 the
        // timeout doubles on each retry, giving up to three attempts of 50 s, 100 s and 200 s.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 1.0F));
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, including deletions. Clearing the box passes an empty string.
        adapter.setFilter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
