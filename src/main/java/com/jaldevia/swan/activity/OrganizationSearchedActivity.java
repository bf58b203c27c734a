/*
 * Shows an organization found by search and lets the user apply to join it. initData reads the
 * serialized organization from the intent, finds the views and binds them; initEvents then wires
 * the back icon and the join button. A join tap builds a message of type JOIN_APPLY_FROM_USER
 * whose parameter carries the organization id, and POSTs it to the messages endpoint. On success
 * the bean is marked joined, the button is disabled and a local "side_bar_update" broadcast is
 * sent. Leaving the screen returns RESULT_CANCELED with the organization attached.
 */
package com.jaldevia.swan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.MessageBean;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import org.json.JSONObject;

public class OrganizationSearchedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the intent in initData. bindData uses it without a null check, and a successful
     * join sets its joined flag before it is handed back.
     */
    private AppOrganizationBean organization;
    private Context context;

    private ImageView titleLeftIcon;
    private RoundImageView logoView;
    private TextView organizationNameView;
    private TextView nameView;
    private TextView englishNameView;
    private TextView aliasView;
    private TextView foundDateView;
    private TextView registerCapitalView;
    private TextView typeView;
    private TextView webSiteView;
    private TextView overviewView;
    private TextView joinButton;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_organization_searched;
    }

    @Override
    protected void initData() {
        super.initData();
        // Must come before initViews and bindData below, which use this bean.
        organization =(AppOrganizationBean) getIntent().getSerializableExtra(Consts.organizationKey);
        context = this;

        initViews();
        bindData();
    }

    @Override
    protected void initViews() {
        titleLeftIcon = (ImageView) findViewById(R.id.iv_title_left);
        logoView = (RoundImageView) findViewById(R.id.riv_organization_logo);
        organizationNameView = (TextView) findViewById(R.id.tv_organization_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        englishNameView = (TextView) findViewById(R.id.tv_english_name);
        aliasView = (TextView) findViewById(R.id.tv_alias);
        foundDateView = (TextView) findViewById(R.id.tv_found_date);
        registerCapitalView = (TextView) findViewById(R.id.tv_register_capital);
        typeView = (TextView) findViewById(R.id.tv_type);
        webSiteView = (TextView) findViewById(R.id.tv_web_site);
        overviewView = (TextView)findViewById(R.id.tv_overview);
        joinButton = (TextView) findViewById(R.id.tv_join_organization);
    }

    private void bindData(){
        ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), new BitmapCache());
        // The logo path from the bean is appended to the API base URL and loaded through a new
        // loader with its own bitmap cache.
        logoView.setImageUrl(ApiUrls.baseUrl + organization.getLogo(), imageLoader);
        organizationNameView.setText(organization.getName());
        nameView.setText(organization.getName());
        englishNameView.setText(organization.getEnglishName());
        aliasView.setText(organization.getAlias());

        // A null found date skips the field. A date the parser rejects is logged and leaves the
        // field unchanged.
        if(organization.getFoundDate() != null){
            try {
                Date date = ISO8601Utils.parse(organization.getFoundDate(), new ParsePosition(0));
                foundDateView.setText(DateFormats.DateFormatter.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        registerCapitalView.setText(organization.getRegisterCapital());
        typeView.setText(organization.getType());
        webSiteView.setText(organization.getWebSite());
        overviewView.setText(organization.getOverview());

        // A null joined flag is treated as not joined.
        if(organization.getJoined() != null && organization.getJoined()){
            joinButton.setText("已加入该组织");
            joinButton.setEnabled(false);
        } else {
            joinButton.setText("加入该组织");
            joinButton.setEnabled(true);
        }
    }

    @Override
    protected void initEvents() {
        titleLeftIcon.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_title_left:
                Intent resultIntent = getIntent();
                resultIntent.putExtra(Consts.organizationKey, organization);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
                break;
            case R.id.tv_join_organization:
                progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                progressDialog.show();
                MessageBean bean = new MessageBean();
                bean.setType("JOIN_APPLY_FROM_USER");
                // The id is written as a quoted JSON string, so an id of 42 gives {"orgId":"42"}.
                String parameter = "{\"orgId\":\"" + organization.getId() + "\"}";
                bean.setParameter(parameter);

                sendJoinRequest(bean);
                break;
        }
    }

    private void sendJoinRequest(final MessageBean bean){
        // The bean is serialized on each call, so a retry after a token refresh serializes the
        // same bean again.
        JSONObject jsonObject = JsonUtils.toJsonObject(bean, MessageBean.class);

        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.messagesUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Sets the button directly instead of rebinding, which gives the same
                        // state bindData shows for a joined organization.
                        organization.setJoined(true);
                        joinButton.setText("已加入该组织");
                        joinButton.setEnabled(false);

                        Intent intent = new Intent("side_bar_update");
                        // Sent through LocalBroadcastManager so the list screen's local
                        // receiver gets it.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(OrganizationSearchedActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Resends the same message bean once the token is refreshed. The loading
                        // dialog from the first tap stays up until a callback dismisses it.
                        sendJoinRequest(bean);
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent as the result, so the updated bean returns with the original
        // extras.
        Intent resultIntent = getIntent();
        resultIntent.putExtra(Consts.organizationKey, organization);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }
}
