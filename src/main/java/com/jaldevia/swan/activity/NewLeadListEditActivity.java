/*
 * Lets the user tick contacts in a list and hands the ticked ones back to the launching screen.
 * onCreate reads a lead id and an earlier selection from the intent, sets up the views and
 * adapter, then loadContacts fetches the contact list with a GET request. The response handler
 * moves the contact whose id equals the lead id to the top, re-ticks contacts found in the earlier
 * selection, and only then enables the confirm button. Row taps flip a contact's checked flag, and
 * confirm returns the ticked contacts under "newLeadList" with RESULT_OK, while the left title
 * cancels.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.jaldevia.swan.adapter.OrgContactSelectAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.OrgContactSelectBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NewLeadListEditActivity extends Activity implements View.OnClickListener,
    AdapterView.OnItemClickListener {
  private Context context;
  private TextView titleLeft, titleRight;
  private ListView contentList;
  private OrgContactSelectAdapter2 adapter;
  /**
   * contactList holds the beans parsed from the latest response and is the list the adapter shows;
   * newLeadList starts as the caller's selection, may be null, and is rebuilt on confirm.
   */
  private List<OrgContactSelectBean> contactList, newLeadList;
  private Integer leadId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_lead_list_edit);
    context = this;
    leadId = (Integer) getIntent().getSerializableExtra(Consts.leadIdKey);
    newLeadList = (List<OrgContactSelectBean>) getIntent().getSerializableExtra("newLeadList");
    initViews();
    initAdapter();
    bindListeners();
  }

  private void initViews() {
    titleLeft = (TextView) findViewById(R.id.tv_title_left);
    titleRight = (TextView) findViewById(R.id.tv_title_right);
    // Confirm stays disabled until onResponse runs, so its branch in onClick never iterates
    // contactList before contactList has been assigned.
    titleRight.setEnabled(false);
    contentList = (ListView) findViewById(R.id.lv_content);
  }

  private void initAdapter() {
    adapter = new OrgContactSelectAdapter2(context, leadId);
    contentList.setAdapter(adapter);
    loadContacts();
  }

  private void bindListeners() {
    titleLeft.setOnClickListener(this);
    titleRight.setOnClickListener(this);
    contentList.setOnItemClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_title_left:
        setResult(Activity.RESULT_CANCELED);
        finish();
        break;

      case R.id.tv_title_right:
        if (newLeadList == null) {
          newLeadList = new ArrayList<OrgContactSelectBean>();
        }
        // The result is rebuilt from scratch, so it holds exactly the contacts ticked now, in list
        // order; earlier picks missing from the server list drop out.
        newLeadList.clear();
        for (OrgContactSelectBean bean : contactList) {
          if (bean.isChecked()) {
            newLeadList.add(bean);
          }
        }
        // Reusing the launching intent sends the caller's other extras back along with the new
        // selection.
        Intent intent = getIntent();
        intent.putExtra("newLeadList", (Serializable) newLeadList);
        setResult(Activity.RESULT_OK, intent);
        finish();
        break;
    }
  }

  private void loadContacts() {

    JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, ApiUrls.orgContactsClipResultUrl,
        new Response.Listener<JSONArray>() {
          @Override public void onResponse(JSONArray response) {
            Log.d("TAG", "response -> " + response.toString());

            contactList = JsonUtils.fromJsonArray(response.toString(), OrgContactSelectBean[].class);
            // move the current contact to the top of the list
            for (OrgContactSelectBean bean : contactList) {
              if (bean.getId().equals(leadId)) {
                // Breaking right after changing the list keeps the for-each iterator from
                // advancing over a modified list, which would throw
                // ConcurrentModificationException; for example [A, B, C] with C as the lead
                // becomes [C, A, B].
                contactList.remove(bean);
                contactList.add(0, bean);
                break;
              }
            }
            // Matching is by id because the beans from the intent are separate objects from the
            // freshly parsed ones, so reference equality would never match.
            for (OrgContactSelectBean bean : contactList) {
              if (newLeadList != null) {
                for (OrgContactSelectBean leadBean : newLeadList) {
                  if (bean.getId().equals(leadBean.getId())) {
                    bean.setChecked(true);
                    break;
                  }
                }
              }
            }

            adapter.setItems(contactList);
            titleRight.setEnabled(true);
          }
        }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        ErrorHandler.handleError(NewLeadListEditActivity.this, error, new ErrorHandler.ErrorCallback() {
          @Override public void onTokenRefreshed() {
            // Runs the whole request again once the error handler reports a refreshed token.
            loadContacts();
          }

          @Override public void onFinished() {
          }
        });
      }
    }){
      @Override public Map<String, String> getHeaders() {
        // 设置头信息
        Map<String, String> map = new HashMap<String, String>();
        // Volley calls getHeaders when it sends the request, so the CSRF token is read at send
        // time, not when the request is built.
        map.put("X-CSRF-TOKEN", SessionManager.csrfToken);
        map.put("User-agent", "Android-Swan");
        map.put("Content-Type", "application/json");
        return map;
      }
    };

    // Allows 2 retries after the first try, with a first timeout of 50000 ms; under Volley's
    // default multiplier of 1 each retry doubles it, giving 50 s, 100 s, then 200 s.
    request.setRetryPolicy(new DefaultRetryPolicy(50000, 2,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    SessionManager.addToRequestQueue(request);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // The position indexes contactList directly, relying on the adapter showing this same list in
    // the same order.
    OrgContactSelectBean bean = contactList.get(position);
    bean.setChecked(!bean.isChecked());
    // Passing the list again makes the adapter redraw the flipped checkbox.
    adapter.setItems(contactList);
  }
}
