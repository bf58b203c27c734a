/*
 * Settings screen whose rows open the account page, the feature list, the about page, or a contact
 * dialog whose confirm button opens the phone dialer with a fixed number. The logout row ends the
 * local session through SessionManager and then asks the server for the session user, ignoring the
 * reply. Navigation goes through IntentNavigator or through direct intents, and the order of calls
 * in onCreate is bindViews, initData, then setListeners.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.view.ContactUsDialog;
import com.jaldevia.swan.view.TitleLayout;

public class SettingActivity extends Activity{
    /**
     * Kept so the anonymous listeners can pass the activity as the Context.
     */
    private Context context=this;
    private TitleLayout titleLayout;
    private RelativeLayout accountLayout,aboutLayout,functionLayout,contactLayout;
    private TextView logoutText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_new);
        super.onCreate(savedInstanceState);
        bindViews();
        initData();
        setListeners();
    }

    private void bindViews(){
        accountLayout= (RelativeLayout) findViewById(R.id.setting_account_rl);
        aboutLayout= (RelativeLayout) findViewById(R.id.setting_about_rl);
        titleLayout= (TitleLayout) findViewById(R.id.setting_title);
        logoutText= (TextView) findViewById(R.id.setting_logout_tv);
        functionLayout= (RelativeLayout) findViewById(R.id.rl_function);
        contactLayout= (RelativeLayout) findViewById(R.id.rl_contact_us);
    }

    /**
     * Empty, so this step does nothing.
     */
    private void initData(){

    }

    private void setListeners(){
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openAccount(context);
            }
        });

        functionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with an explicit intent rather than through IntentNavigator.
                Intent intent = new Intent(context, FunctionActivity.class);
                startActivity(intent);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openAbout(context);
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsDialog dialog = new ContactUsDialog(context);
                dialog.setListener(new ContactUsDialog.OnContactUsListener() {
                    @Override
                    public void onConfirm() {
                        // ACTION_DIAL only opens the dialer with the number filled in, so the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });

        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local logout happens first, then the request. Both callbacks are empty, so
                // neither the reply nor a failure changes this screen, and the activity is not
                // finished here.
                SessionManager.logout();
                ApiRequests.getSessionUser(context, new ApiRequests.ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {

                    }
                    @Override
                    public void onError(VolleyError error) {
                    }
                });
            }
        });
    }
}
