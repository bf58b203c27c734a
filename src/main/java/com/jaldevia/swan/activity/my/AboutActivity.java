/*
 * Shows the about screen. onCreate binds the views, fills in the version line, then attaches click
 * handlers, and that order matters because showVersion and setListeners use the fields bindViews
 * sets. The version label depends on which server base address is configured. The two agreement
 * links open ClauseActivity with a "name" extra that picks the document, and the title's left
 * button closes the screen.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.ClauseActivity;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.utils.AppUtils;
import com.jaldevia.swan.view.TitleLayout;

public class AboutActivity extends Activity {

    private final String logTag = AboutActivity.class.getSimpleName();
    private Activity activity;

    private RelativeLayout welcomeLayout;
    private TextView versionText;
    private TextView termsText;
    private TextView privacyText;
    private TitleLayout titleLayout;

    {
        // Instance initializer keeps a reference to this activity so the anonymous listeners can
        // use it as a Context without naming the outer class.
        activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        bindViews();
        showVersion();
        setListeners();
    }

    /**
     * bind view with id
     */
    private void bindViews() {
        versionText = (TextView) findViewById(R.id.about_version_tv);
        welcomeLayout = (RelativeLayout) findViewById(R.id.about_welcome_rl);
        termsText = (TextView) findViewById(R.id.about_terms_of_service_tv);
        privacyText = (TextView) findViewById(R.id.about_confidentiality_agreement_tv);
        titleLayout = (TitleLayout) findViewById(R.id.about_title);
    }

    /**
     * set version text according to the server address
     */
    private void showVersion() {
        // Only the two matched base addresses change the label; any other address falls to default
        // and leaves the version text as the layout defines it. The first case puts a test marker
        // and a fixed number before the version name, and the second shows only the release label
        // with the version name.
        switch (ApiUrls.baseUrl) {
            case "http://www.crm-server.example:8080":
                versionText.setText(String.format("(测试%d)易程 V%s",
                        294, AppUtils.getAppVersionName((Context) activity)));
                break;
            case "http://www.crm-server.example:8686":
                versionText.setText(String.format("易程 V%s", AppUtils.getAppVersionName((Context) activity)));
                break;
            default:
                break;
        }
    }

    /**
     * set view listeners
     */
    private void setListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClauseActivity.class);
                // The "name" extra is the only thing that differs between the two links, so
                // ClauseActivity has to tell the documents apart from it alone.
                intent.putExtra("name", "服务条款");
                startActivity(intent);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClauseActivity.class);
                intent.putExtra("name", "保密协议");
                startActivity(intent);
            }
        });

        welcomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The welcome row only shows a short toast and opens no screen.
                Toast.makeText(activity, "welcome page", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
