/*
 * Lists the organisations of the signed-in user. initData sets up the RecyclerView, then loadOrgs
 * fetches a JSON array. onOrgsLoaded parses the array into ClientMember objects, hands them to the
 * adapter and toggles between the list and a no-organisation message. members starts null, so the
 * message shows until a non-empty response arrives; a failed request only logs, so the message
 * stays.
 */
package com.jaldevia.swan.activity.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.adapter.OrgMemberAdapter;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.json.ClientMember;
import com.jaldevia.swan.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OrgListActivity extends BaseActivity {

    @ViewInject(id = R.id.rv_orgs)
    private RecyclerView recyclerView;

    @ViewInject(id = R.id.tv_no_org)
    private TextView noOrgText;

    private OrgMemberAdapter adapter;
    /**
     * Null until the first response; each load replaces the whole list rather than editing it.
     */
    private List<ClientMember> members;
    private Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_org_list;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        context = this;
        // Runs before the fetch so the empty message shows while members is still null.
        updateEmptyState();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with a null list; onOrgsLoaded later supplies the parsed one.
        adapter = new OrgMemberAdapter(this, members);
        recyclerView.setAdapter(adapter);

        loadOrgs();
    }

    @Override
    protected void initEvents() {

    }

    /**
     * 更新Empty状态
     */
    private void updateEmptyState() {
        // Null and empty are treated alike, so a response of [] keeps the message visible.
        if (members == null || members.size() == 0) {
            noOrgText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noOrgText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void onOrgsLoaded(JSONArray response) {
        // The array's text is parsed as ClientMember[] into a list that replaces the previous one.
        members = JsonUtils.fromJsonArray(response.toString(), ClientMember[].class);
        adapter.setMembers(members);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * 使用自定义JsonArrayRequest实例获取网络数据并实现解析
     */
    private void loadOrgs() {

        JsonArrayRequest getMyOrgsRequest = new JsonArrayRequest(Request.Method.GET, ApiUrls.myOrgsUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Parsing and the view refresh both happen in onOrgsLoaded.
                        onOrgsLoaded(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                // The error body is only logged; the list and empty message keep their previous
                // state.
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.d("TAG", response.statusCode + ":" + json);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", SessionManager.getUserAgent());
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // 将request请求加入请求队列
        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        requestQueue.add(getMyOrgsRequest);
    }
}
