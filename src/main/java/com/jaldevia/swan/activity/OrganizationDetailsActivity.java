/*
 * Shows an organization carried inside a relation message and lets the user accept its invitation.
 * onCreate reads the serialized message from the launching intent. Then initViews finds the views,
 * bindData fills them from the message and its organization, and bindListeners wires the back icon
 * and the accept button. Accepting sends a PUT reply through acceptInvitation; on success the same
 * message object is marked joined, the screen is rebound and a local "side_bar_update" broadcast
 * goes out. Both back paths return RESULT_CANCELED with the message attached, so the caller can
 * read the new joined state.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.entity.contact.AddRelationMessageBean;
import com.jaldevia.swan.entity.contact.AppOrganizationBean;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.utils.DateFormats;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Serialized message from the launching intent. Its organization object is changed on a
     * successful accept and handed back in the result intent.
     */
    private AddRelationMessageBean relationMessage;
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
    private TextView contentView;
    private TextView acceptInvitationView;
    /**
     * A new loading dialog is stored here on each accept tap. The success callback and the error
     * handler's finish callback both dismiss whatever dialog this field holds, including on the
     * retry after a token refresh.
     */
    private Dialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_details);

        Intent intent = getIntent();
        // Must run before bindData, which uses this message and its organization without a null
        // check.
        relationMessage =(AddRelationMessageBean) intent.getSerializableExtra(Consts.relationMessageKey);
        context = this;

        initViews();
        bindData();
        bindListeners();
    }

    private void initViews() {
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

        contentView = (TextView) findViewById(R.id.tv_content);
        acceptInvitationView = (TextView) findViewById(R.id.tv_accept_invitation);
    }

    private void bindData(){
        // Also called after a successful accept, so every view is set again from the bean's
        // current state.
        AppOrganizationBean organization = relationMessage.getAppOrganizationDTO();
        // A fresh image loader with its own bitmap cache is built on each bind. The logo path from
        // the bean is appended to the API base URL.
        ImageLoader imageLoader = new ImageLoader(SessionManager.getInstance().getRequestQueue(), new BitmapCache());
        logoView.setImageUrl(ApiUrls.baseUrl + organization.getLogo(), imageLoader);
        organizationNameView.setText(organization.getName());
        nameView.setText(organization.getName());
        englishNameView.setText(organization.getEnglishName());
        aliasView.setText(organization.getAlias());
        // A null found date skips the field. A string the ISO-8601 parser rejects is logged and
        // also leaves the field as it was.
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
        contentView.setText(relationMessage.getContent());

        // A null joined flag counts as not joined, so the button stays enabled.
        if(organization.getJoined() != null && organization.getJoined()){
            acceptInvitationView.setEnabled(false);
            acceptInvitationView.setText("已接受邀请");
        } else {
            acceptInvitationView.setEnabled(true);
            acceptInvitationView.setText("接受邀请");
        }
    }

    private void bindListeners(){
        titleLeftIcon.setOnClickListener(this);
        acceptInvitationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                // Reuses the launching intent as the result, so its original extras travel back
                // together with the updated message.
                Intent resultIntent = getIntent();
                resultIntent.putExtra(Consts.relationMessageKey, relationMessage);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
                break;
            case R.id.tv_accept_invitation:
                // The dialog is shown before the request is queued and is dismissed only from the
                // response callbacks.
                progressDialog = LoadingDialogUtil.createLoadingDialog(context, "");
                progressDialog.show();
                acceptInvitation();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = getIntent();
        resultIntent.putExtra(Consts.relationMessageKey, relationMessage);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    private void acceptInvitation(){
        // The message id is formatted into the reply URL template, and the body is always
        // {"reply":"ok"}.
        String url = String.format(ApiUrls.relationMessageReplyUrl, relationMessage.getId());
        Map<String, String> messageMap = new HashMap<>();
        messageMap.put("reply", "ok");
        JSONObject jsonObject = new JSONObject(messageMap);
        Log.d("TAG", "jsonObject -> " + jsonObject.toString());

        ApiRequest request = new ApiRequest(Request.Method.PUT, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> " + response.toString());
                        // Marking the bean joined and rebinding disables the accept button, so the
                        // reply is not sent again from this screen.
                        relationMessage.getAppOrganizationDTO().setJoined(true);
                        bindData();
                        // OrganizationListActivity registers for this action and reloads its list
                        // when it arrives.
                        Intent intent = new Intent("side_bar_update");
                        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                // A 400 response whose body is JSON with a "message" field shows that text as a
                // toast; a body without it ends in the JSONException branch. The generic handler
                // below still runs for every error, 400 or not.
                if(response != null) {
                    if (response.statusCode == 400) {
                        if (response.data != null) {
                            try {
                                String json = new String(response.data);
                                JSONObject object = new JSONObject(json);
                                String message = object.getString("message");
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                ErrorHandler.handleError(OrganizationDetailsActivity.this, error, new ErrorHandler.ErrorCallback() {
                    @Override
                    public void onTokenRefreshed() {
                        // Repeats the whole request after the token refresh, with the same message
                        // id and the dialog already on screen.
                        acceptInvitation();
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
}
