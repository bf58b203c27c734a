/*
 * Displays one of two agreement pages in a WebView, chosen by the "name" extra, which also becomes
 * the title. Links clicked inside the page load in the same WebView, and the back icon closes the
 * screen.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;

public class ClauseActivity extends Activity {

    private ImageView backIcon;
    private TextView titleText;
    private WebView clauseWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clause);
        super.onCreate(savedInstanceState);
        initViews();
        loadClause();
        setListeners();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        titleText = (TextView) findViewById(R.id.tv_title_mid);
        clauseWebView = (WebView) findViewById(R.id.wv_clause);
        // JavaScript is enabled and network images are allowed so the pages render fully.
        clauseWebView.getSettings().setJavaScriptEnabled(true);
        clauseWebView.getSettings().setBlockNetworkImage(false);
    }

    private void loadClause() {
        String name = getIntent().getStringExtra("name");
        titleText.setText(name);
        // Only these two names load a page; any other name leaves the WebView empty with the name
        // as the title.
        switch (name) {
            case "服务条款":
                clauseWebView.loadUrl("http://fuwu.schedule-app.example");
                break;
            case "保密协议":
                clauseWebView.loadUrl("http://baomi.schedule-app.example");
                break;
        }
        // Returning true after loading the URL in this view keeps navigation inside the screen
        // instead of handing it to another app.
        clauseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing is the only action; navigation history inside the WebView is not
                // walked back.
                finish();
            }
        });
    }
}
