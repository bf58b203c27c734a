/*
 * Shows a web page named by the launching intent in a JsBridge web view, starting with cookies
 * cleared and caching off. The intent's data extra is sent into the page through the functionInJs
 * handler right after loading starts. The activity finishes with RESULT_OK when the page calls
 * submitFromWeb or when the user presses back, and onDestroy tears down the web view.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;

public class BridgeWebViewActivity extends Activity {
    private Context context;
    private Activity activity;
    private BridgeWebView webView;
    private String url;
    private String callbackName;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_web_view);

        this.context = this;
        this.activity = this;
        this.url = getIntent().getStringExtra(Consts.urlKey);
        this.callbackName = getIntent().getStringExtra(Consts.dataKey);

        contentLayout = (FrameLayout) findViewById(R.id.fl_content);

        setupWebView();
    }

    private void setupWebView() {
        // Lollipop and later use the asynchronous removal calls and flush; older versions need
        // CookieSyncManager created before the removal calls and synced after them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
        } else  {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        // The web view is built in code and added to the frame, so onDestroy can detach and
        // destroy it.
        contentLayout.removeAllViews();
        webView = new BridgeWebView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(webView, layoutParams);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(url);

        // Sends callbackName to the page's functionInJs handler; the page's reply is only logged.
        webView.callHandler("functionInJs", callbackName, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i("TAG", "onCallBack: "+data);
            }
        });

        // Calling submitFromWeb ends the flow: the page gets a fixed reply, then the activity
        // finishes with RESULT_OK. The data the page sends is only logged.
        webView.registerHandler("submitFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction responseCallback) {
                Log.i("TAG", "handler = submitFromWeb, data from web = " + data);
                responseCallback.onCallBack("submitFromWeb exe, response data 中文 from Java");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back reports the same RESULT_OK as a submit from the page.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the web view before tearing it down. Loading about:blank and calling destroy
        // release the page, and nulling the field keeps the destroyed view from being reused.
        if (contentLayout != null) {
            contentLayout.removeView(webView);
        }

        if (webView != null) {
            webView.stopLoading();
            webView.clearMatches();
            webView.clearHistory();
            webView.clearSslPreferences();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.removeJavascriptInterface("AndroidNative");
            }
            webView.destroy();
        }

        webView = null;
    }
}
