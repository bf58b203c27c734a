/*
 * Shows an invitation page in a web view and closes when the back image is tapped. The address is
 * the API base URL followed by the string passed under the url extra, and it is loaded once in
 * onCreate after the views are bound.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;

public class InvitationActivity extends Activity {

    private Context context;
    private Activity activity;
    private ImageView backButton;
    private WebView webView;
    private String inviteParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        activity = this;
        context = this;
        inviteParam = getIntent().getStringExtra(Consts.urlKey);
        bindViews();
        loadInvitation();
        setListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.wv_invitation);
    }

    private void loadInvitation() {
        // This is plain string concatenation, so a missing extra appends the text "null" to the
        // base URL.
        webView.loadUrl(ApiUrls.baseUrl + inviteParam);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
