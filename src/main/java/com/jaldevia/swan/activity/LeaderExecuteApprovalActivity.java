/*
 * Collects a handwritten signature for an approval task and submits it as an approve or reject
 * decision. onCreate reads the task id and starts loading the task's form fields into
 * formProperties. Either decision area saves the drawn bitmap to a PNG file and passes "Y" or "N"
 * to uploadAutograph. When the upload succeeds, the server path is taken from the reply and
 * written into every form field whose id ends in "_result" or "_url". submitApproval then posts
 * those fields, and on success returns RESULT_OK to the caller and closes the screen.
 */
package com.jaldevia.swan.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.json.MapVar;
import com.jaldevia.swan.network.ApiRequests;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.HandwritingView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 领导签批
 */
public class LeaderExecuteApprovalActivity extends Activity {
    private ImageView backView;
    private TextView rewriteView, waitView;
    private HandwritingView handwritingView;
    private RelativeLayout rightLayout, wrongLayout;

    private Context context;
    private Activity activity;
    /**
     * Task id taken from the launching intent; both the form fetch and the form submit send it.
     */
    private String approvalId;
    /**
     * Field descriptors from the form response, each a map whose "id" string decides which input
     * receives the decision or the image path.
     */
    private List<Map<String, Object>> formProperties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_leader_execute_approval);
        approvalId = getIntent().getStringExtra(Consts.idKey);

        context = this;
        activity = this;
        // initViews has to run before bindListeners, because the listeners are attached to the
        // views it finds; initData starts the asynchronous form load.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        rewriteView = (TextView) findViewById(R.id.tv_rewrite);
        handwritingView = (HandwritingView) findViewById(R.id.hv_content);
        waitView = (TextView) findViewById(R.id.tv_wait);
        wrongLayout = (RelativeLayout) findViewById(R.id.rl_wrong);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
    }

    private void initData() {
        loadFormProperties();
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        waitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waiting closes the screen the same way as back: nothing is uploaded or
                // submitted.
                finish();
            }
        });
        rewriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the current strokes so a new signature can be drawn before deciding.
                handwritingView.clear();
            }
        });
        wrongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject path: when no bitmap is returned or saving fails, no request is made and
                // the tap has no visible effect.
                Bitmap handwritingBitmap = handwritingView.getBitmap(0);
                if (handwritingBitmap != null) {
                    File handwritingFile = BitmapUtils2.saveAsPng(activity, handwritingBitmap,
                            "autograph.png");
                    if (handwritingFile != null)
                        uploadAutograph(handwritingFile, "N");
                }
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approve path, identical to the reject handler except that it sends "Y".
                Bitmap handwritingBitmap = handwritingView.getBitmap(0);
                if (handwritingBitmap != null) {
                    File handwritingFile = BitmapUtils2.saveAsPng(activity, handwritingBitmap,
                            "autograph.png");
                    if (handwritingFile != null)
                        uploadAutograph(handwritingFile, "Y");
                }
            }
        });
    }

    private void loadFormProperties() {
        // formProperties stays null until this succeeds; uploadAutograph iterates it, so a
        // signature submitted before this returns, or after it fails, is not submitted.
        ApiRequests.getFormByTaskId(activity, approvalId, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                MapVar mapVar = JsonUtils.fromJsonObject((JSONObject) response, MapVar.class);
                // Unchecked cast: the "formProperties" entry of the parsed response is assumed to
                // be a list of maps.
                formProperties = (List<Map<String, Object>>) mapVar.getMap().get("formProperties");

                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    /**
     * On error only the loading dialog is dismissed, so the screen stays open and the user can tap
     * again.
     */
    private void submitApproval(Map<String, Object> map) {
        ApiRequests.submitFormByTaskId(activity, approvalId, map, new ApiRequests.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Reports success to the calling screen before closing.
                setResult(RESULT_OK);
                finish();

                LoadingDialogUtil.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
            }
        });
    }

    private void uploadAutograph(final File file, final String result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        // The dialog shown here stays up until submitApproval's callbacks or one of the failure
        // branches below dismisses it.
        LoadingDialogUtil.showLoading(context);
        // The file is sent as a multipart part under the "file" key, with its own name as the file
        // name.
        NetworkHelper.postMultipart(context, ApiUrls.uploadFileUrl, params, file.getName(),
                new NetworkHelper.TransferCallback() {

                    @Override
                    public void onSuccess(String data) {
                        Logger.d((Object) ("data : " + data));
                        // Takes the text from the first "/" up to the next double quote, e.g.
                        // {"url":"/files/a.png"} gives /files/a.png. Throws if there is no "/" or no
                        // quote after it.
                        String url = data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/")));
                        Logger.d((Object) ("data : url = " + url));
                        // The temporary PNG is removed as soon as the upload has succeeded, before
                        // the form check, and also on upload error.
                        file.delete();
                        if (formProperties == null) {
                            LoadingDialogUtil.dismissLoading();
                            ToastUtil.showToast(context, (CharSequence) "表单未加载");
                            return;
                        }

                        Map<String, Object> inputs = new HashMap<>();

                        // For example, ids "leader_result", "leader_url" and "remark" with result
                        // "Y" and url "/files/a.png" give {leader_result=Y,
                        // leader_url=/files/a.png}; "remark" is left out. requireNonNull throws a
                        // NullPointerException for an entry that has no id.
                        for (int i = 0; i < formProperties.size(); i++) {
                            if (Objects.requireNonNull((String) formProperties.get(i).get("id"))
                                    .endsWith("_result")) {
                                inputs.put(Objects.requireNonNull((String) formProperties.get(i).get("id")),
                                        result);
                            } else if (Objects.requireNonNull((String) formProperties.get(i).get("id"))
                                    .endsWith("_url")) {
                                inputs.put(Objects.requireNonNull((String) formProperties.get(i).get("id")),
                                        url);
                            }
                        }
                        Map<String, Object> map = new HashMap<>();
                        // The chosen values are nested under the key "map" to form the request
                        // body passed to submitApproval.
                        map.put("map", inputs);
                        submitApproval(map);
                    }

                    @Override
                    public void onProgress(long transferredBytes, long totalSize) {

                    }

                    @Override
                    public void onError(String err) {
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast(context, (CharSequence) "图片上传失败");
                        file.delete();
                    }
                });
    }
}
