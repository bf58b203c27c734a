/*
 * Shows the server's results for a contact filter passed in through the intent and lets the user
 * open each result's details. onCreate reads the UserContactFilterBean, shows a loading dialog and
 * posts the filter as JSON. The response array is parsed on a worker thread into results, then
 * handed to the main thread through handler message 291, which fills the adapter, shows the empty
 * state when nothing matched and closes the dialog. Tapping a row opens UserContactDetailActivity
 * with the row position and contact id; the returned data either renames that row or removes it.
 */
package com.jaldevia.swan.activity.business.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.ContactFilterAdapter;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.entity.contact.FullUserContactBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.json.ListUserContactBean2;
import com.jaldevia.swan.json.contact.UserContactFilterBean;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewContactFilterResultActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;

    private TitleLayout titleLayout;
    private ListView listView;
    private ImageView backButton;
    private LinearLayout noResultLayout;

    /**
     * Assigned by the worker thread just before message 291 and null until then; its positions
     * match the adapter's.
     */
    private List<ListUserContactBean2> results;

    private UserContactFilterBean filter;
    private ContactFilterAdapter resultAdapter;

    private Dialog loadingDialog;

    /**
     * Created with the activity, so it runs on the main thread; parsing happens elsewhere, and
     * view changes wait for message 291 here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    resultAdapter.setItems((ArrayList) results);
                    // An empty array hides the list and shows the no-result layout; a non-empty
                    // one leaves the initial visibility unchanged.
                    if(results.size()==0) {
                        listView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                    loadingDialog.dismiss();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_filter_result_new);

        context = this;

        // Read before the request starts, since requestFilterResults serializes it as the POST
        // body.
        filter = (UserContactFilterBean) getIntent().getSerializableExtra(Consts.contactFilterKey);

        initViews();
        initAdapter();
        bindListeners();
    }

    private void initViews() {
        // 标题栏
        titleLayout = (TitleLayout) findViewById(R.id.contact_filter_title_layout);
        backButton = (ImageView) titleLayout.findViewById(R.id.iv_title_left);

        noResultLayout = (LinearLayout) findViewById(R.id.ll_no_result);

        listView = (ListView) findViewById(R.id.lv_contact);
    }

    private void initAdapter() {
        resultAdapter = new ContactFilterAdapter(this);
        listView.setAdapter(resultAdapter);

        loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
        loadingDialog.show();

        requestFilterResults();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click cancels and closes.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void requestFilterResults() {
        JSONObject jsonObject = JsonUtils.toJsonObject(filter, UserContactFilterBean.class);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());
        Response.Listener<JSONArray> responseListener = new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {

                new Thread() {
                    @Override
                    public void run() {
                        Log.d("TAG", "response -> " + response.toString());
                        results = JsonUtils.fromJsonArray(response.toString(), ListUserContactBean2[].class);
                        handler.sendEmptyMessage(291);
                    }
                }.start();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If ErrorHandler refreshes the token, the whole request is rebuilt and resent;
                // otherwise onFinished shows the empty state and closes the dialog.
                ErrorHandler.handleError(NewContactFilterResultActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        requestFilterResults();
                    }

                    @Override
                    public void onFinished() {
                        listView.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                        loadingDialog.dismiss();
                    }
                });
            }
        };

        // JsonArrayRequest takes a JSON object as the POST body and expects an array back.
        // getHeaders adds the session CSRF token, a fixed user agent and the JSON content type.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, ApiUrls.filterUserContactsUrl, jsonObject, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type","application/json");
                return headers;
            }
        };

        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, UserContactDetailActivity.class);
        // The position goes to the detail screen and comes back in its result, which is how
        // onActivityResult finds the row to change.
        intent.putExtra(Consts.listContactIdKey, position);
        intent.putExtra(Consts.contactIdKey, resultAdapter.getItem(position).getId());
        startActivityForResult(intent, 1025);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1025 matches the request code from onItemClick; any other result, a cancel or missing
        // data is ignored.
        if (requestCode == 1025 && resultCode == Activity.RESULT_OK && data != null) {
            FullUserContactBean contact = (FullUserContactBean) data.getSerializableExtra(Consts.userContactKey);
            // A returned contact means it was edited, so only that row's name is updated. No
            // contact means it is gone, so the row is removed from both the adapter and results to
            // keep them aligned. Example: position 2 returned without a contact removes the third
            // row.
            if (contact != null) {
                results.get(data.getIntExtra(Consts.listContactIdKey, -1)).setName(contact.getBaseInfo().getName());
                resultAdapter.setItems((ArrayList)results);
            } else {
                resultAdapter.removeItem(data.getIntExtra(Consts.listContactIdKey, -1));
                // The int argument selects List.remove(int index), so this removes by position,
                // not by object.
                results.remove(data.getIntExtra(Consts.listContactIdKey, -1));
            }
        }
    }
}
