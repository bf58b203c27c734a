/*
 * Loads a web page in a BridgeWebView and exchanges messages with its script. The url and data
 * come from intent extras. The data is sent to the page's "functionInJs" handler, and the page can
 * call back "submitFromWeb" or "updateListFromWeb". Either callback answers the page and finishes
 * the activity, with a different result code for each. Session cookies are removed before the page
 * loads.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;

public class WorkPlanAndReportDetailActivity extends Activity {

    private Context context;

    private BridgeWebView webView;

    private String url;
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_plan_and_report_detail);

        context = this;

        url = getIntent().getStringExtra(Consts.urlKey);
        data = getIntent().getStringExtra(Consts.dataKey);
        Log.d("TAG", "initBridgeWebView: url=" + url + ";data=" + data);

        // The CookieSyncManager instance has to exist before getInstance() and sync() are used;
        // removing session cookies means the page starts without session cookies kept from earlier
        // loads.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();

        webView = (BridgeWebView) findViewById(R.id.bwv_content);

        initWebView();
    }

    private void initWebView() {
        // DefaultHandler receives messages the page sends without naming a handler.
        webView.setDefaultHandler(new DefaultHandler());

        // 文件选择回调，不做处理
        webView.setWebChromeClient(new WebChromeClient() {

            // The two longer overloads forward to the one-argument form, which has an empty body,
            // so every form ends there without using the callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }
        });

        webView.loadUrl(url);

        // The page's reply to the data is only logged.
        webView.callHandler("functionInJs", data, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.d("TAG", "onCallBack: " + data);
            }
        });

        webView.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The page gets its acknowledgement before the activity finishes.
                function.onCallBack("java指定接收完毕，并回传数据给js");
                Log.d("TAG", "handler: submitFromWeb = " + data);
                // RESULT_CANCELED lets the caller tell a submit from a list
                // update, which returns RESULT_OK.
                setResult(RESULT_CANCELED);
                finish();
            }

        });

        webView.registerHandler("updateListFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack("java指定接收完毕，并回传数据给js");
                Log.d("TAG", "handler: updateListFromWeb = " + data);
                // RESULT_OK tells the caller the page asked for a list update.
                setResult(RESULT_OK);
                finish();
            }

        });

    }

}
