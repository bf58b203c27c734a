/*
 * Shows a page in a WebView beneath a title bar with back and refresh buttons. onCreate reads the
 * address and title from the launching Intent, then calls initViews, setupWebView and setListeners
 * in that order. That order matters because the later two use the view fields that initViews
 * fills, and would throw NullPointerException if run first. FileWebViewClient keeps tapped links
 * inside this WebView, while load errors and progress only go to the debug log.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;

public class FileDisplayActivity extends Activity {

    private Activity activity;
    private Context context;
    private String url;
    private WebView webView;
    private ImageView backButton;
    private ImageView refreshButton;
    private TextView titleView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);

        activity = this;
        context = this;
        // Neither extra is checked for null before it is used for loading or for the title.
        url  = getIntent().getStringExtra(Consts.nameKey);
        title = getIntent().getStringExtra(Consts.TITLE);
        Log.d("TAG", "onCreate: mUrl = " + url);
        initViews();
        setupWebView();
        setListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        webView = (WebView) findViewById(R.id.wv_file);
    }

    private void setupWebView() {
        // The title comes from the Intent, not from the loaded page, so it stays the same while
        // the user follows links.
        titleView.setText(title);
        WebSettings settings = webView.getSettings();
        /**
         * 用于设置webview放大
         */


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置渲染布局
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true); //设置webview是否支持支持缩放
        settings.setBuiltInZoomControls(true);//开启缩放功能
        settings.setDefaultTextEncodingName("UTF-8");

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置渲染布局

        // A wide viewport together with overview mode lets the page lay out at its declared width
        // and then zoom out to fit the screen.
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // Cached resources are used whenever present, even if expired, and the network is used
        // only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 8 * 1024 * 1024 gives an 8 MiB cap, stored under the app's private cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getCacheDir().getPath());
        //允许访问文件
        settings.setAllowFileAccess(true);
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        //隐藏垂直和水平滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Without this client, tapped links could be handed to another app instead of loading
        // here.
        webView.setWebViewClient(new FileWebViewClient());


        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("TAG", "onProgressChanged: " + newProgress);
            }
        });

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);

        // Loading comes last, so the first request already uses every setting and client set
        // above.
        webView.loadUrl(url);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Closing the activity returns the user to whatever screen launched it.
                 finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page is requested again, and under the cache mode above cached
                // copies may still be served.
                webView.reload();
            }
        });
    }



    public class FileWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写方法,点击网页里面的链接还是在当前的webview里跳转,不跳到浏览器那边
            // Returning true tells WebView the app has handled the URL, and loading it here keeps
            // navigation in this view.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors are only logged, so the user sees whatever the WebView itself shows for the
            // failed page.
            Log.d("TAG", "onReceivedError: errorCode = " + errorCode);
            Log.d("TAG", "onReceivedError: description = " + description);
            Log.d("TAG", "onReceivedError: failingUrl = " + failingUrl);
        }

    }
}
