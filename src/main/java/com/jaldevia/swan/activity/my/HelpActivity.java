/*
 * Shows the help center page in a BridgeWebView after clearing all cookies. It also registers a
 * JavaScript bridge handler, "submitFromWeb", that logs the page's data, replies with a fixed
 * string, sets RESULT_CANCELED and closes the activity.
 */
package com.jaldevia.swan.activity.my;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jaldevia.swan.R;

/**
 * 帮助中心
 */

public class HelpActivity extends Activity {

    private BridgeWebView webView;

    /**
     * Assigned in onCreate before initWebView, which needs it on older API levels.
     */
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_help);
        super.onCreate(savedInstanceState);

        this.context = this;

        initViews();
        initWebView();
        initListeners();
    }

    private void initViews() {
        webView = (BridgeWebView) findViewById(R.id.bwv_help);
    }


    private void initWebView() {
        // Lollipop and later use the CookieManager calls with null callbacks followed by flush().
        // Older versions must create the CookieSyncManager before syncing through it. Both
        // branches run before loadUrl, so the page loads without earlier cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        webView.loadUrl("https://help.company.example");
        webView.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("TAG", "handler = submitFromWeb, data from web = " + data);
                // The reply to the page is sent before the activity finishes.
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
                setResult(RESULT_CANCELED);
                finish();
            }

        });
    }


    private void initListeners() {
    }

}
