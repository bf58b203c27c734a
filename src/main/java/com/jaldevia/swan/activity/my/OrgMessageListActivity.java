/*
 * Lists the organizations the user has joined, each row opening that organization's message list.
 * The list loads from the server in onCreate behind a loading dialog, and loads again whenever a
 * launched screen returns. Clicking a row starts OrgMessageDetailActivity for a result, passing
 * the organization bean, its position and the row's icon bitmap. The title's back button returns
 * the passed-in message bean with its number reduced by readCount.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.jaldevia.swan.R;
import com.jaldevia.swan.adapter.MyMessageAdapter2;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.TitleLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class OrgMessageListActivity extends Activity {

    private Activity activity = this;
    private List<AppOrganizationBean> organizations;

    private TitleLayout titleLayout;
    private ListView listView;
    private TextView noDataView;
    private MyMessageAdapter2 adapter;

    private Dialog loadingDialog;

    /**
     * Subtracted from messageBean's number on exit; RESULT_OK is returned only when it is above 0.
     */
    private int readCount;
    /**
     * Optional bean from the launching intent, returned as BEAN whether or not it is null.
     */
    private MessageBean messageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_org_message_list);
        super.onCreate(savedInstanceState);
        messageBean = (MessageBean) getIntent().getSerializableExtra(Consts.messageKey);
        initViews();
        initList();
        setListeners();
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        listView = (ListView) findViewById(R.id.lv_org_message);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
    }

    private void initList() {
        adapter = new MyMessageAdapter2(activity);
        listView.setAdapter(adapter);
        // The dialog is shown before the first request and dismissed on success and in the error
        // path's onFinished.
        loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, "");
        loadingDialog.show();
        loadOrganizations();
    }

    private void setListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageBean != null) {
                    // Example: number 10 and readCount 3 return number 7. With readCount 0 the
                    // number is unchanged and the result is RESULT_CANCELED.
                    messageBean.setNumber(messageBean.getNumber() - readCount);
                }
                Intent intent = getIntent();
                intent.putExtra(Consts.BEAN, messageBean);
                if (readCount > 0) {
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, OrgMessageDetailActivity.class);
                // Adapter items are passed as a Serializable under BEAN. The detail screen reads
                // them as an AppOrganizationBean and takes its id and name from them.
                intent.putExtra(Consts.BEAN, (Serializable) adapter.getItem(position));
                intent.putExtra(Consts.POSITION, position);
                //顺便传过去bitmap
                Bitmap bitmap = ((BitmapDrawable)((ImageView)view.findViewById(R.id.item_my_message_icon_iv)).getDrawable()).getBitmap();
                intent.putExtra("bitmap", bitmap);
                // Started for a result so that onActivityResult reloads the list once the detail
                // screen closes.
                activity.startActivityForResult(intent, 1);
            }
        });
    }

    public void loadOrganizations() {
        JsonArrayRequest organizationRequest = new JsonArrayRequest(
                Request.Method.GET,
                ApiUrls.joinedOrganizationsAltUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "onResponse: " + response.toString());
                        // The parsed list reaches the adapter before the null or empty check, so
                        // an empty response clears the rows and shows the no-data text.
                        organizations = JsonUtils.fromJsonArray(response.toString(), AppOrganizationBean[].class);
                        adapter.setItems(organizations);
                        if (organizations == null || organizations.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(OrgMessageListActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Issues a new, identical request after a token refresh.
                        loadOrganizations();
                    }

                    @Override
                    public void onFinished() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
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
        // Same policy as the message list: 50-second timeout, 2 retries, and no timeout growth.
        DefaultRetryPolicy mRetryPolicy =
                new DefaultRetryPolicy(50000, 2, 1.0f);
        organizationRequest.setRetryPolicy(mRetryPolicy);
        SessionManager.addToRequestQueue(organizationRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request code, result code and data and refetches the whole list, so counts
        // shown after returning come from the server rather than from the returned bean.
        loadOrganizations();
    }
}
