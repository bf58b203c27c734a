/*
 * Downloads a PDF from the URL passed in the intent with OkHttp and shows it in a PDFView, with a
 * title bar, a back button and a reload button. loadPdf sends the session's CSRF token header and
 * streams the body into memory on OkHttp's background thread. Meanwhile it posts percentage
 * progress to the loading dialog, then hands the bytes to the PDFView on the UI thread. The
 * current Call is kept so onDestroy can cancel it.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.jaldevia.swan.R;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class PdfDisplayActivity extends Activity {
    private PDFView pdfView;
    private ImageView backView;
    private TextView titleView;
    private ImageView refreshView;
    private String url;
    private String title;
    private Activity activity;
    private Context context;
    /**
     * The most recent download request; each reload replaces it, and onDestroy cancels it.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_display);
        activity = this;
        context = this;

        url = getIntent().getStringExtra(Consts.KEY_URL);
        title = getIntent().getStringExtra(Consts.KEY_TITLE);

        findViews();
        setupViews();
        setListeners();
    }

    private void findViews() {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        refreshView = findViewById(R.id.iv_refresh);
        pdfView = findViewById(R.id.pdfView);
    }

    private void setupViews() {
        titleView.setText(title);
        loadPdf();
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPdf();
            }
        });
    }

    /**
     * Each call shows the loading dialog and sends a new request through the session's shared
     * client; the reload button calls it again without cancelling an earlier call.
     */
    public void loadPdf() {
        LoadingDialogUtil.showLoading(context, "");
        Headers headers = new Headers.Builder().add("X-CSRF-TOKEN", SessionManager.csrfToken).build();

        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .build();

        call = SessionManager.httpClient.newCall(request);
        // OkHttp runs these callbacks off the UI thread, so toasts, progress text and the PDFView
        // are all reached through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
                Log.e("TAG", e.toString());
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) {
                InputStream is = null;
                try {
                    // A non-2xx status closes the response and shows the code in a toast; the
                    // finally block still dismisses the dialog.
                    if (!response.isSuccessful()) {
                        Log.e("TAG", "onResponse: code = " + response.code());
                        response.close();
                        showError("文件加载失败(" + response.code() + ")");
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and then no progress
                    // percentage is shown.
                    long total = Objects.requireNonNull(response.body()).contentLength();
                    Log.d("TAG", "onResponse: total = " + total);

                    is = response.body().byteStream();
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    int len = 0;
                    long sum = 0;
                    // Read the whole document into memory, reporting the download progress
                    while ((len = is.read(buf)) != -1) {
                        output.write(buf, 0, len);
                        sum += len;

                        if (total > 0) {
                            // Progress is bytes read over total, floored and capped at 100; e.g.
                            // 1,536 of 4,096 bytes gives 37%.
                            int progress = (int) Math.min(100, Math.floor(1.0 * sum / total * 100));
                            String temp = progress + "%";
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogUtil.setLoadingMessage(temp);
                                }
                            });
                        }
                    }
                    // The whole document is kept in memory because the PDFView is loaded from a
                    // byte array.
                    final byte[] buff = output.toByteArray();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Renders the downloaded bytes with a spacing of 10 between pages and
                            // fits page 0 to the view width once it first renders.
                            pdfView.fromBytes(buff)
                                    .spacing(10)
                                    .onRender(new OnRenderListener() {
                                        @Override
                                        public void onInitiallyRendered(int page, float positionOffset, float positionOffsetPixels) {
                                            pdfView.fitToWidth(0);
                                        }
                                    })
                                    .load();
                        }
                    });

                } catch (Exception e) {
                    Log.e("TAG", e.toString());
                    // Cancelling the call makes the read throw; a cancelled call shows no toast.
                    if (!call.isCanceled()) {
                        showError("文件加载失败");
                    }
                } finally {
                    // Runs for every received response, including the early return on an error
                    // status, so the dialog never stays up after a reply.
                    LoadingDialogUtil.dismissLoading();

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Log.e("TAG", e.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the toast to the UI thread because it is called from the network callback.
     */
    private void showError(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops an unfinished download, so its callback shows no toast after the screen
        // is gone.
        if (call != null) {
            call.cancel();
        }
        LoadingDialogUtil.dismissLoading();
    }
}
