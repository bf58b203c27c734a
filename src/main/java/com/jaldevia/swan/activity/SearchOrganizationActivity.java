/*
 * Searches organizations by name over HTTP and lists the matches. Pressing the keyboard's search
 * action hides the keyboard, rejects empty input with a toast, shows a loading dialog and calls
 * searchOrganization, whose Volley GET request fills the adapter and dismisses the dialog. Tapping
 * a row opens OrganizationSearchedActivity with the row's position and organization under request
 * code 1. When that screen returns canceled, the organization it sends back replaces the adapter
 * item at the returned position. The cancel text closes the screen.
 */
package com.jaldevia.swan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.adapter.OrganizationAdapter;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.widget.CustomEditText;
import com.jaldevia.swan.widget.JsonArrayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SearchOrganizationActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private Context context;
    private ListView listView;
    private CustomEditText searchInput;
    private TextView cancelView;
    private OrganizationAdapter adapter;
    private Dialog loadingDialog;
    /**
     * Latest search result; each successful response replaces it as a whole.
     */
    private List<AppOrganizationBean> organizations;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_organization;
    }

    @Override
    protected void initData() {
        // initAdapter must follow findViews because it sets the adapter on the ListView found
        // there.
        super.initData();
        context = this;
        findViews();
        initAdapter();
    }

    private void findViews() {
        searchInput = (CustomEditText) findViewById(R.id.search_input);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        listView = (ListView) findViewById(R.id.lv_organization);
    }

    private void initAdapter() {
        adapter = new OrganizationAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvents() {
        searchInput.setOnEditorActionListener(this);
        cancelView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // For any other editor action the method returns false, so the widget handles it in its
        // usual way.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) SearchOrganizationActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (searchInput.getText() == null || searchInput.getText().toString().length() == 0) {
                Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT)
                        .show();
                // Returning false here leaves the search action unconsumed, and neither a request
                // nor a dialog is started.
                return false;
            }
            // Each search creates a new dialog and stores it in loadingDialog, which the response
            // and error paths dismiss.
            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, "");
            loadingDialog.show();
            searchOrganization();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // Only the cancel text is registered with this listener, so any click that arrives here
        // closes the screen.
        this.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(context, OrganizationSearchedActivity.class);
        intent.putExtra(Consts.positionKey, position);
        intent.putExtra(Consts.organizationKey, adapter.getItem(position));
        // Request code 1 is the code onActivityResult checks for.
        startActivityForResult(intent, 1);

    }

    public void searchOrganization() {
        // The input is percent-encoded before it is put into the URL template.
        String url = String.format(ApiUrls.searchOrganizationNameUrl,
                Uri.encode(searchInput.getText().toString()));
        Log.d("TAG", "searchOrganization: url=" + url);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // An empty JSON array gives zero organizations, so the adapter is handed
                        // an empty list and the not-found dialog is shown.
                        organizations = JsonUtils.fromJsonArray(response.toString(),
                                AppOrganizationBean[].class);
                        adapter.setItems((ArrayList<AppOrganizationBean>) organizations);
                        loadingDialog.dismiss();

                        if (organizations.size() == 0) {
                            DialogUtils.showDialog(context, "未搜索到组织", null, false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(SearchOrganizationActivity.this, error,
                        new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                // After a token refresh the same search is sent again; the loading
                                // dialog from the first attempt stays open until the retried
                                // request's response or error dismisses it.
                                searchOrganization();
                            }

                            @Override
                            public void onFinished() {
                                // onFinished is the place where the error path closes the loading
                                // dialog.
                                loadingDialog.dismiss();
                            }
                        });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read when the headers are built, so the request retried by
                // onTokenRefreshed carries whatever token SessionManager holds at that moment.
                headers.put("X-CSRF-TOKEN", SessionManager.csrfToken);
                headers.put("User-agent", "Android-Swan");
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        SessionManager.addToRequestQueue(jsonArrayRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a canceled return is handled; its position and organization extras say which
        // adapter item to replace, and the position is -1 when that extra is missing.
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            int position = data.getIntExtra(Consts.positionKey, -1);
            AppOrganizationBean organization = (AppOrganizationBean) data
                    .getSerializableExtra(Consts.organizationKey);
            adapter.updateItem(organization, position);
        }
    }
}
