/*
 * Captures a handwritten signature and uploads it as an image. HandwritingView collects the
 * drawing, and rewrite clears it. Confirm takes the bitmap rotated by -90 degrees, saves it as
 * "autograph.png" and posts it as multipart to the upload URL while a loading dialog shows. On
 * success, the path cut from the response is returned to the caller under Consts.AUTOGRAPH_PATH
 * with RESULT_OK. The temporary PNG is deleted whether the upload succeeds or fails.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.HandwritingView;

import java.io.File;
import java.util.HashMap;

public class HandwritingActivity extends Activity {

    /**
     * Set in onCreate before the listeners that use it are attached.
     */
    private Context context;

    private ImageView backIcon;
    private TextView rewriteText;
    private TextView confirmText;
    private HandwritingView handwritingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handwriting);
        context = this;
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        rewriteText = (TextView) findViewById(R.id.tv_rewrite);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        handwritingView = (HandwritingView) findViewById(R.id.hv_content);
    }

    private void initData() {

    }

    private void initListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rewriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handwritingView.clear();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the bitmap or the saved file is null, the click does nothing: no upload, no
                // message.
                final Bitmap bitmap = handwritingView.getRotatedBitmap(-90);
                if (null != bitmap) {
                    final File file = BitmapUtils2.saveAsPng(context, bitmap, "autograph.png");
                    if (null != file) {
                        uploadFile(file);
                    }
                }
            }
        });
    }

    private void uploadFile(final File file) {
        // The file object is sent as the multipart field "file", and its name is passed separately
        // as the upload file name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        LoadingDialogUtil.showLoading(context);
        NetworkHelper.postMultipart(context, ApiUrls.uploadFileUrl, params, file.getName(),
                new NetworkHelper.TransferCallback() {
                    @Override
                    public void onProgress(long progress, long max) {
                    }

                    @Override
                    public void onError(String message) {
                        // The dialog shown in uploadFile is closed on both outcomes before
                        // anything else.
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast(context, (CharSequence) "图片上传失败");
                        file.delete();
                    }

                    @Override
                    public void onSuccess(final String data) {
                        Logger.d((Object) ("data : " + data));
                        file.delete();
                        LoadingDialogUtil.dismissLoading();
                        Intent i = getIntent();
                        // 截取返回数据中的文件路径
                        i.putExtra(Consts.AUTOGRAPH_PATH, data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/"))));
                        setResult(RESULT_OK, i);
                        finish();
                    }
                });
    }
}
