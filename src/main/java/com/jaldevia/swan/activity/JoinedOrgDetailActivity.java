/*
 * Shows the details of an organisation the user has joined and lets the user leave it. onCreate
 * reads the organisation from the intent extras before binding the views, because bindViews
 * already uses it to hide the more button for the main organisation. Choosing more opens a
 * confirmation dialog. Confirming shows a loading dialog and sends the quit request; on success it
 * broadcasts side_bar_update, returns RESULT_OK with the launching intent and closes the screen.
 * The progressDialog field is shared between onConfirm and the request callbacks.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.ExitOrganizationDialog;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import org.json.JSONObject;

/**
 * Function:已加入组织详情 Activity
 */
public class JoinedOrgDetailActivity extends Activity implements View.OnClickListener {

    private Context context;

    private ImageView backButton, moreButton;
    private TextView organizationNameView, nameView, englishNameView, aliasView, foundDateView,
            registerCapitalView, typeView, websiteView, overviewView;
    private RoundImageView logoView;
    private Dialog progressDialog;
    /**
     * Deserialised from the launching intent and read by every view method, so it must be present
     * before bindViews calls getMain() on it.
     */
    private AppOrganizationBean organization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joined_org_detail);
        // 获取组织数据
        organization = (AppOrganizationBean) getIntent().getSerializableExtra(Consts.organizationKey);
        context = this;
        bindViews();
        populateViews();
        setListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        moreButton = (ImageView) findViewById(R.id.iv_title_right);
        logoView = (RoundImageView) findViewById(R.id.riv_organization_logo);
        organizationNameView = (TextView) findViewById(R.id.tv_organization_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        englishNameView = (TextView) findViewById(R.id.tv_english_name);
        aliasView = (TextView) findViewById(R.id.tv_alias);
        foundDateView = (TextView) findViewById(R.id.tv_found_date);
        registerCapitalView = (TextView) findViewById(R.id.tv_register_capital);
        typeView = (TextView) findViewById(R.id.tv_type);
        websiteView = (TextView) findViewById(R.id.tv_web_site);
        overviewView = (TextView) findViewById(R.id.tv_overview);

        // 判断是否为主组织
        if (organization.getMain() != null && organization.getMain()) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    private void populateViews() {
        ImageLoader.ImageCache imageCache = new BitmapCache();
        // A new loader and cache are built on each call and share SessionManager's request queue;
        // the logo path is appended to the API base URL.
        ImageLoader mImageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), imageCache);
        logoView.setImageUrl(ApiUrls.baseUrl + organization.getLogo(), mImageLoader);
        organizationNameView.setText(organization.getName());
        nameView.setText(organization.getName());
        englishNameView.setText(organization.getEnglishName());
        aliasView.setText(organization.getAlias());
        // The found date is an ISO 8601 string; when it is null or cannot be parsed, the date view
        // keeps its layout text.
        if (organization.getFoundDate() != null) {
            try {
                Date date = ISO8601Utils.parse(organization.getFoundDate(), new ParsePosition(0));
                foundDateView.setText(DateFormats.DateFormatter.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        registerCapitalView.setText(organization.getRegisterCapital());
        typeView.setText(organization.getType());
        websiteView.setText(organization.getWebSite());
        overviewView.setText(organization.getOverview());

    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Back returns RESULT_CANCELED, which is distinct from the RESULT_OK sent after a
                // successful quit.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_title_right:
                ExitOrganizationDialog dialog = new ExitOrganizationDialog(context);
                dialog.setListener(new ExitOrganizationDialog.ExitListener() {
                    @Override
                    public void onConfirm() {
                        // The dialog is created before the request is sent because both response
                        // callbacks dismiss progressDialog.
                        progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                        progressDialog.show();
                        quitOrganization();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
                break;
        }
    }

    private void quitOrganization() {
        // The organisation id fills the placeholder in quitOrganizationUrl, and the request is
        // sent as a GET through the app's ApiRequest.
        String quitUrl = String.format(ApiUrls.quitOrganizationUrl, organization.getId());
        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.GET,
                quitUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        progressDialog.dismiss();

                        // 发送广播，刷新列表
                        Intent intent = new Intent("side_bar_update");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        Intent toIntent = getIntent();
                        // The launching intent, still holding its organisation extra, is sent back
                        // as the result data.
                        setResult(RESULT_OK, toIntent);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorHandler.handleError(JoinedOrgDetailActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // After a token refresh the quit request is sent again while the same
                        // loading dialog stays on screen.
                        quitOrganization();
                    }

                    @Override
                    public void onFinished() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(jsonObjectRequest);
    }
}
