/*
 * Hosts a JsBridge BridgeWebView that loads the URL from the intent and exchanges messages with
 * the page. loadData clears session cookies and installs a chrome client that records file-chooser
 * callbacks. It registers two page-callable handlers that close the screen with RESULT_CANCELED or
 * RESULT_OK. It also calls the page's functionInJs with the data extra, or with the session user
 * id when that extra is absent. On destroy, cached files older than the current time are deleted.
 */
package com.jaldevia.swan.activity.business.b2b;

import android.net.Uri;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.utils.Logger;

import java.io.File;

public class BridgeWebViewForCompanyDetailViewActivity extends BaseMvpActivity {

  private BridgeWebView webView;
  private ValueCallback<Uri> filePathCallback;
  /**
   * Read from the intent extras "url" and "data" in initViews, so loadData depends on initViews
   * having run first.
   */
  private String url,data;

  @Override
  protected BasePresenter createPresenter() {
    // Returns no presenter; this screen does not use the presenter layer.
    return null;
  }

  @Override
  protected void initViews() {
    super.initViews();
    url = getIntent().getStringExtra("url");
    data = getIntent().getStringExtra("data");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_bridgewebview;
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void loadData() {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    // createInstance must come before CookieSyncManager.getInstance; clearing session cookies and
    // syncing starts the page without session cookies from earlier loads.
    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();

    cookieManager.setAcceptCookie(true);
    cookieManager.removeSessionCookie();
    CookieSyncManager.getInstance().sync();

    webView = (BridgeWebView) findViewById(R.id.bridgeWV_content);//初始化BridgeWebView
    webView.setDefaultHandler(new DefaultHandler());//初始化DefaultHandler

    webView.setWebChromeClient(new WebChromeClient() {

      //The undocumented magic method override
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
      }

      // Each overload above routes here, and the callback is kept in filePathCallback.
      public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        filePathCallback = uploadMsg;
      }
    });

    webView.loadUrl(url);// 加载js into WebView，提交Web端获取数据
    // submitFromWeb replies to the page with a fixed string, then closes this screen as cancelled.
    webView.registerHandler("submitFromWeb", new BridgeHandler() {//web页面的提交代码执行从 Java （原生）中
      @Override
      public void handler(String data, CallBackFunction callBackFunction) {
        Logger.logDebug("BridgeWebView handler = submitFromWeb, data from web = " + data);
        callBackFunction.onCallBack("submitFromWeb exe, response data 中文 from Java");
        setResult(RESULT_CANCELED);
        finish();
      }
    });
    //web页面提交之后，点击返回按钮执行的代码
    webView.registerHandler("removeMyselfFromWeb", new BridgeHandler() {//web页面提交之后，点击返回按钮执行的代码
      // removeMyselfFromWeb replies the same way but closes with RESULT_OK; its log line also
      // reads submitFromWeb.
      @Override
      public void handler(String data, CallBackFunction callBackFunction) {
        Logger.logDebug("BridgeWebView handler = submitFromWeb, data from web = " + data);
        callBackFunction.onCallBack("submitFromWeb exe, response data 中文 from Java");
        setResult(RESULT_OK);
        finish();
      }
    });

    // Without a data extra, the page receives the user id as text; for example, id 42 is sent as
    // "42".
    if (data == null){
      data = "" + SessionManager.userId;
    }
    Logger.logDebug("BridgeWebView data: " + data);
    //Java端【交互】的方法执行js
    webView.callHandler("functionInJs", data, new CallBackFunction() {
      @Override
      public void onCallBack(String data) {
        Logger.logDebug("BridgeWebView onCallBack: " + data);
      }
    });

    webView.send("hello");//Java向JS发送消息
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The cutoff is the moment of destruction, so nearly every cached file is removed, not only
    // stale ones.
    deleteOldFiles(getCacheDir(), System.currentTimeMillis());
  }



  /**
   * Returns how many files and directories were deleted. Directories are emptied by recursion
   * first so that their own delete can succeed. A null or non-directory path gives 0, and any
   * exception, including a null listFiles result, is printed and the count so far is returned.
   */
  private int deleteOldFiles(final File cacheDir, final long timeNow) {
    int numDeletedFiles = 0;
    if (cacheDir == null || !cacheDir.isDirectory()) {
      return numDeletedFiles;
    }
    try {
      for (File existingCacheFile : cacheDir.listFiles()) {

        if (existingCacheFile.isDirectory()) {
          numDeletedFiles += deleteOldFiles(existingCacheFile, timeNow);
        }
        if (existingCacheFile.lastModified() < timeNow) {
          if (existingCacheFile.delete()) {
            numDeletedFiles++;
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return numDeletedFiles;

  }

}
