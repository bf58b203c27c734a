/*
 * Shows a title and loads a URL in an X5WebView, both read from the launching intent's extras. The
 * refresh button reloads the current page, and the back button finishes the activity. The nested
 * LoggingWebViewClient writes navigation, page start, page finish and load-error events to the log
 * under the tag "TAG". It returns false from both URL-override callbacks, so the WebView loads
 * each URL itself.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.view.X5WebView;

/**
 * @description :    图片显示界面
 */
public class ImageDisplayActivity extends Activity {
    private Activity activity;
    private Context  context;
    private ImageView backButton, refreshButton;
    private TextView  titleText;
    private X5WebView webView;
    private String url, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        activity = this;
        context = this;
        // The extras are read before loadContent runs, because it uses them. A missing extra
        // leaves the field null.
        url = getIntent().getStringExtra(Consts.KEY_URL);
        title = getIntent().getStringExtra(Consts.KEY_TITLE);
        bindViews();
        loadContent();
        setListeners();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        webView = (X5WebView) findViewById(R.id.wv_file);
    }

    private void loadContent() {
        titleText.setText(title);
        webView.loadUrl(url);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    /**
     * Logs each WebView event and otherwise keeps the default behaviour.
     */
    public static class LoggingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("TAG", "shouldOverrideUrlLoading1: " + url);
            // Returning false lets the WebView follow the navigation itself instead of the app
            // handling it.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.d("TAG", "shouldOverrideUrlLoading2: " + request.toString());
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("TAG", "onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("TAG", "onPageFinished: " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("TAG", "onReceivedError: errorCode = " + errorCode);
            Log.d("TAG", "onReceivedError: description = " + description);
            Log.d("TAG", "onReceivedError: failingUrl = " + failingUrl);
        }
    }
}
