/*
 * Downloads a document from the URL passed in the launch intent into the app's external cache,
 * under the name passed alongside it, and then renders it in a FileReaderView. A loading dialog
 * shows percentage progress and is dismissed on success or failure. The refresh button repeats the
 * same download to the same path.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.view.FileReaderView;

import java.io.File;

public class OfficeDisplayActivity extends Activity {
    private Context context;
    /**
     * Both fields point at this instance; downloadFile is given the Activity form.
     */
    private Activity activity;

    private ImageView backButton;
    private TextView titleView;
    private ImageView refreshButton;
    private FileReaderView contentView;

    private String fileUrl;
    private String fileName;
    private File localFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_display);
        context = this;
        activity = this;
        Intent intent = getIntent();
        fileUrl = intent.getStringExtra(Consts.urlKey);
        fileName = intent.getStringExtra(Consts.nameKey);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        contentView = (FileReaderView) findViewById(R.id.frv_content);
    }

    private void initData() {
        titleView.setText(fileName);
        // The cache path depends only on the name extra, so documents with the same name share one
        // path.
        localFile = new File(getExternalCacheDir(), fileName);
        loadDocument();
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDocument();
            }
        });
    }

    private void loadDocument() {
        // Progress updates rewrite this dialog's message, and the success and error callbacks both
        // dismiss it.
        LoadingDialogUtil.showLoading(context, "");
        NetworkHelper.downloadFile(activity, fileUrl, localFile, new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long fileSize, long downloadedSize) {
                // Progress is the downloaded fraction floored to a whole percent: 512 of 2048
                // bytes gives 0.25 and shows "25%". With a fileSize of 0, the double division
                // yields infinity or NaN rather than throwing.
                double progress = 1.0d * downloadedSize / fileSize;
                int percentage = (int) Math.floor(progress * 100);
                String tmpProgress = percentage + "%";
                LoadingDialogUtil.setLoadingMessage(tmpProgress);
            }

            @Override
            public void onSuccess(String result) {
                LoadingDialogUtil.dismissLoading();
                contentView.showFile(localFile);
            }

            @Override
            public void onError(String error) {
                // Deleting the partly written file keeps no incomplete copy at the cache path.
                localFile.delete();
                LoadingDialogUtil.dismissLoading();
                Toast.makeText(context, "文件加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
