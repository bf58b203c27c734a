/*
 * Shows one contract as a PDF and lets the reviewer accept or reject it. loadData reads the
 * approve id and downloads the PDF with OkHttp, sending the CSRF token header. The body is read
 * into memory while the loading dialog shows a percentage, then rendered on the UI thread. The
 * buttons pass the approve id to the presenter; its showMessage callback finishes with
 * RESULT_ACCEPTED and showCampusError with RESULT_REJECTED. Both results carry the caller's row
 * position so the list screen can drop that row.
 */
package com.jaldevia.swan.activity.business.mark;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jaldevia.swan.R;
import com.jaldevia.swan.base.BaseMvpActivity;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.contract.CampusContract;
import com.jaldevia.swan.json.CampusContractsBean;
import com.jaldevia.swan.presenter.BasePresenter;
import com.jaldevia.swan.presenter.SelectionPresenter;
import com.jaldevia.swan.utils.LoadingDialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class BusinessMarkContractOperateActivity extends BaseMvpActivity implements View.OnClickListener, CampusContract.View2 {

    /**
     * Extra keys, result codes and the request code used together with
     * BusinessMarkContractActivity, which checks REQUEST_OPERATE and the two result codes.
     */
    public static String EXTRA_APPROVE_ID = "approveId";
    public static String EXTRA_APPROVE_NAME = "approveName";
    public static String EXTRA_POSITION = "position";
    public static int RESULT_REJECTED = 2;
    public static int RESULT_ACCEPTED = 1;
    public static int REQUEST_OPERATE = 3;

    @BindView(R.id.tv_titleName)
    TextView mTvTitleName;
    @BindView(R.id.btn_accept)
    Button mBtnAccept;
    @BindView(R.id.btn_reject)
    Button mBtnReject;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.bwv_webView)
    BridgeWebView bridgeWebView;
    /**
     * Set in loadData and 0 when the extra is missing; it fills the PDF URL.
     */
    private int approveId;

    @Override
    protected BasePresenter createPresenter() {
        return createApprovePresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_operate;
    }

    protected SelectionPresenter createApprovePresenter() {
        return new SelectionPresenter(this);
    }

    @Override
    protected void initView() {
        setTitleText(mTvTitleName, "审批");
    }

    @Override
    protected void loadData() {

        // Messages from the web page that have no registered handler go to this default handler.
        bridgeWebView.setDefaultHandler(new DefaultHandler());

        approveId = getIntent().getIntExtra(EXTRA_APPROVE_ID, 0);
        downloadContractPdf();

    }

    @Override
    @OnClick({R.id.iv_titleBack, R.id.btn_accept, R.id.btn_reject})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titleBack:
                finish();
                break;
            // Accept sends the approve id through loadCampusContracts; the outcome comes back in
            // showMessage or showCampusError.
            case R.id.btn_accept:
                ((SelectionPresenter) presenter).loadCampusContracts(this, getIntent().getIntExtra(EXTRA_APPROVE_ID, 0));
                break;
            // Reject sends the approve id through openCampusContract, with the outcome arriving in
            // the same callbacks.
            case R.id.btn_reject:
                ((SelectionPresenter) presenter).openCampusContract(this, getIntent().getIntExtra(EXTRA_APPROVE_ID, 0));
                break;
        }
    }

    /**
     * No contract list is shown on this screen, so this callback does nothing.
     */
    @Override
    public void showCampusContracts(List<CampusContractsBean> contracts) {

    }

    @Override
    public void showCampusError(String msg) {
        // Returns the caller's row position so the list screen can remove that row.
        Intent i = new Intent();
        i.putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0));
        setResult(RESULT_REJECTED, i);
        finish();
    }

    @Override
    public void showCampusWarning(String msg) {
        // Warnings only show a toast and leave the screen open.
        showToast(msg);
    }

    /**
     * Launch entry point; the caller must handle REQUEST_OPERATE in onActivityResult to see the
     * outcome.
     */
    public static void start(Activity activity, int approveId, int position) {
        Intent intent = new Intent();
        intent.setClass(activity, BusinessMarkContractOperateActivity.class);
        intent.putExtra(BusinessMarkContractOperateActivity.EXTRA_APPROVE_ID, approveId);
        intent.putExtra(BusinessMarkContractOperateActivity.EXTRA_POSITION, position);
        activity.startActivityForResult(intent, BusinessMarkContractOperateActivity.REQUEST_OPERATE);
    }

    @Override
    public void showMessage(String msg) {
        // Reports RESULT_ACCEPTED with the original row position, then closes.
        Intent i = new Intent();
        i.putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0));
        setResult(RESULT_ACCEPTED, i);
        finish();
    }

    public void downloadContractPdf() {
        // The dialog is dismissed on network failure and in the finally block after reading.
        LoadingDialogUtil.showLoading(activity, "");
        Headers headers = new Headers.Builder().
                add("X-CSRF-TOKEN", SessionManager.csrfToken).build();

        // String.format places the approve id into ApiUrls.contractPdfUrl.
        Request request = new Request.Builder()
                .url(String.format(ApiUrls.contractPdfUrl, approveId))
                .headers(headers)
                .build();

        // OkHttp runs these callbacks on a background thread, so progress updates and rendering
        // are posted with runOnUiThread.
        SessionManager.httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("TAG", "" + e.toString());
                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                InputStream is = null;
                try {

                    // contentLength is -1 when the server sends no length; the total > 0 check
                    // then skips progress updates.
                    long total = Objects.requireNonNull(response.body()).contentLength();

                    Log.d("TAG", "onResponse: total = " + total);

                    is = response.body().byteStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    long sum = 0;
                    byte[] buf = new byte[2048];

                    int len;
                    while ((len = is.read(buf)) != -1) {
                        out.write(buf, 0, len);

                        sum += len;

                        if (total > 0) {
                            // Example: 3000 of 8000 bytes gives 37.5, floored to "37%"; Math.min
                            // caps the value at 100% if more bytes arrive than declared.
                            final String progress = (int) Math.floor((double) Math.min(sum, total) * 1.0d / total * 100d) + "%";
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogUtil.setLoadingMessage(progress);
                                }
                            });
                        }

                    }
                    // The whole PDF is held in memory as a byte array before rendering.
                    final byte[] byteData = out.toByteArray();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Pages are drawn with 10 spacing, and after the first render the view
                            // fits the width of page 0.
                            pdfView.fromBytes(byteData)
                                    .spacing(10)
                                    .onRender(new OnRenderListener() {
                                        @Override
                                        public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                                            pdfView.fitToWidth(0);
                                        }
                                    })
                                    .load();
                        }
                    });
                } catch (IOException e) {
                    // A read error is only logged; the finally block still dismisses the dialog
                    // and closes the stream.
                    Log.e("TAG", "" + e.toString());
                } finally {
                    LoadingDialogUtil.dismissLoading();
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                            Log.e("TAG", "" + e.toString());
                        }
                }
            }
        });
    }

}
