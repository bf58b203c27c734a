/*
 * Downloads a text file from the URL in the launching Intent and shows it in a WebView as escaped
 * HTML. loadFile sends an OkHttp GET with the CSRF token on SessionManager's shared client. Its
 * callback runs on a background thread: it picks a charset from the leading bytes, escapes each
 * line and joins the lines with "<br>", then posts the WebView load to the UI thread. The refresh
 * icon calls loadFile again. The loading dialog is shown at the start of each load and dismissed
 * on failure, in the finally block after a response, and in onDestroy.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class TxtDisplayActivity extends Activity {

    private Activity activity;

    private Context context;

    private ImageView backIcon;

    private TextView titleView;

    private ImageView refreshIcon;

    private WebView webView;

    private String title;

    /**
     * Passed unchecked to Request.Builder.url, which throws on a malformed URL.
     */
    private String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_display);
        activity = this;
        context = this;
        fileUrl = getIntent().getStringExtra(Consts.urlKey);
        title = getIntent().getStringExtra(Consts.nameKey);
        bindViews();
        setupWebView();
        setListeners();
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        webView = (WebView) findViewById(R.id.wv_file);
    }

    private void setupWebView() {
        titleView.setText(title);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("TAG", "onProgressChanged: " + newProgress);
            }
        });
        // Runs after the title and settings are applied, so the first load starts as the screen
        // opens.
        loadFile();
    }

    private void setListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFile();
            }
        });
    }

    /**
     * 以txt的形式加载文件
     */
    public void loadFile() {
        LoadingDialogUtil.showLoading(context, "");
        // The token is read on each call, so a refresh sends the value SessionManager holds at
        // that moment.
        final Headers headers = new Headers.Builder().add("X-CSRF-TOKEN", SessionManager.csrfToken).build();

        final Request request = new Request.Builder().url(fileUrl).headers(headers).build();
        // enqueue delivers callbacks on an OkHttp worker thread, so all view work below is posted
        // with runOnUiThread.
        SessionManager.httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("TAG", e.toString());
                // A network failure only logs and closes the dialog; the user sees no message.
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                InputStream remoteInputStream = null;
                BufferedReader remoteBufferReader = null;
                try {
                    // A non-2xx status closes the response and throws, which lands in the catch
                    // block and shows the failure toast.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    remoteInputStream = response.body().byteStream();
                    StringBuffer content = new StringBuffer();
                    BufferedInputStream bufferInputStream = new BufferedInputStream(remoteInputStream);

                    //判断文本文件编码格式
                    bufferInputStream.mark(4);
                    byte[] first3bytes = new byte[3];
                    bufferInputStream.read(first3bytes);
                    bufferInputStream.reset();
                    // The patterns are tested in this order, and the first match picks the
                    // charset; the first pattern uses three bytes and the rest two. Anything else
                    // is read as GBK.
                    if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF) {
                        Log.d("TAG", "onResponse: utf-8");
                        remoteBufferReader = new BufferedReader(new InputStreamReader(bufferInputStream, StandardCharsets.UTF_8));
                    } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
                        Log.d("TAG", "onResponse: unicode");
                        remoteBufferReader = new BufferedReader(new InputStreamReader(bufferInputStream, "Unicode"));
                    } else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
                        Log.d("TAG", "onResponse: utf-16be");
                        remoteBufferReader = new BufferedReader(new InputStreamReader(bufferInputStream, StandardCharsets.UTF_16BE));
                    } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
                        Log.d("TAG", "onResponse: utf-16le");
                        remoteBufferReader = new BufferedReader(new InputStreamReader(bufferInputStream, StandardCharsets.UTF_16LE));
                    } else {
                        Log.d("TAG", "onResponse: GBK");
                        remoteBufferReader = new BufferedReader(new InputStreamReader(bufferInputStream, "GBK"));
                    }

                    String temp;
                    while ((temp = remoteBufferReader.readLine()) != null) {
                        // 文本内容按纯文本显示，转义其中的HTML
                        content.append(TextUtils.htmlEncode(temp)).append("<br>");
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The content is a Java string by now, so it is handed over as UTF-8
                            // whatever charset the file used; a null base URL gives the page no
                            // origin.
                            webView.loadDataWithBaseURL(null, content.toString(), "text/html", "utf-8", null);
                        }
                    });
                } catch (Exception e) {
                    Log.e("TAG", e.toString());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "文件加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // Runs on success and on error. Closing the raw stream also ends the reader
                    // built on it.
                    LoadingDialogUtil.dismissLoading();
                    if (remoteInputStream != null) {
                        try {
                            remoteInputStream.close();
                        } catch (IOException e) {
                            Log.e("TAG", e.toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that a load still in progress would otherwise leave open.
        LoadingDialogUtil.dismissLoading();
    }
}
