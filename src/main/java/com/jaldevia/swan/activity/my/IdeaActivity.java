/*
 * Lets the user write a feedback message with an optional contact and one photo, then posts it to
 * the server as JSON. A photo comes from the camera or the gallery after a runtime permission
 * request. onActivityResult turns the returned location into a file, shows a downsampled preview
 * and uploads the file as multipart, and a successful upload stores the returned path in photoUrl.
 * submit copies the two text fields and photoUrl into an IdeaBean, sends it through the shared
 * request queue and closes the screen on success. photoUri is the state that has to survive
 * between openCamera and the camera result, so it is saved and restored with the instance state.
 */
package com.jaldevia.swan.activity.my;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.IdeaBean;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.widget.FilePathResolver;
import com.jaldevia.swan.widget.ApiRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class IdeaActivity extends Activity {

    private final String TAG = IdeaActivity.class.getSimpleName();

    /**
     * Alias for this, so the anonymous listeners below can pass the activity without writing
     * IdeaActivity.this.
     */
    private Activity activity = this;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each one
     * selects a different way of turning the result into a file path.
     */
    private final int REQUEST_CAMERA = 0x0001;
    private final int requestCodeReserved = 0x0002;
    private final int REQUEST_GALLERY = 0x0003;
    private final int REQUEST_GALLERY_KITKAT = 0x0004;

    private TitleLayout titleLayout;
    private EditText contentEditText;
    private EditText contactEditText;
    private ImageView imageView;

    /**
     * Stays empty until an upload succeeds, and submit sends whatever it holds, so feedback
     * without a photo carries an empty string.
     */
    private String photoUrl = "";
    /**
     * Location the camera app is told to write to; set in openCamera, then read by the
     * REQUEST_CAMERA branch and by the upload error handler.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_idea);
        super.onCreate(savedInstanceState);

        // The activity can be recreated while the camera app is in front, and without this restore
        // the REQUEST_CAMERA branch would read a null photoUri.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        // initViews must run before setListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putParcelable("photoUri", photoUri);
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.idea_title);

        contentEditText = (EditText) findViewById(R.id.idea_content_et);

        contactEditText = (EditText) findViewById(R.id.idea_contact_et);

        imageView = (ImageView) findViewById(R.id.idea_image_iv);
    }

    private void initData() {

    }

    private void setListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setRightBtnTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The send button starts hidden, so it cannot be pressed until the watcher below sees some
        // content.
        titleLayout.setRightBtnTextVisible(false);

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so content of only spaces counts as empty: "  " trims to
                // length 0 and keeps the button hidden.
                if (contentEditText.getText().toString().trim().length() == 0) {
                    titleLayout.setRightBtnTextVisible(false);
                } else {
                    titleLayout.setRightBtnTextVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the image opens the photo chooser; each choice asks for its permissions before
        // it starts the camera or the gallery.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PermissionDialog.CameraPermissionListener cameraPermissionListener = new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {

                        //相机
                        RxPermissions rxPermissions = new RxPermissions(activity);
                        // The camera path asks for storage too, because the shot is written to a
                        // file in the images directory; the combined request reports granted only
                        // when both permissions are granted.
                        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(granted -> onCameraPermissionResult(granted));

                    }

                    @Override
                    public void onSelectImage() {
                        //存储

                        //相册
                        RxPermissions rxPermissions = new RxPermissions(IdeaActivity.this);
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(granted -> onStoragePermissionResult(granted));
                    }

                    @Override
                    public void onCancel() {

                    }


                    /**
                     * 处理相册权限结果
                     */
                    public void onStoragePermissionResult(Boolean granted) {
                        // If the permission is denied, a prompt offers the app settings page
                        // instead, and only the confirm button opens it.
                        if (granted) {
                            //有权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                startActivityForResult(IntentUtils.getPickImageIntent(), REQUEST_GALLERY_KITKAT);
                            } else {
                                startActivityForResult(IntentUtils.getPickImageIntent(), REQUEST_GALLERY);
                            }
                        } else {
                            DialogUtils.showPromptDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用上传照片功能",
                                    "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                        }
                                    });
                        }
                    }


                    /**
                     * 处理相机权限结果
                     */
                    public void onCameraPermissionResult(Boolean granted) {
                        if (granted) {
                            //有权限
                            openCamera(REQUEST_CAMERA);
                        } else {
                            DialogUtils.showPromptDialog(activity, "在设置-应用-钻时日历-权限中开启相应权限，以正常使用拍照功能",
                                    "取消", "设置", new PromptDialog.PromptListener() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                        }
                                    });
                        }
                    }
                };
                // The dialog reports the user's choice through the listener built above.
                DialogUtils.showPhotoPickerDialog(activity, cameraPermissionListener);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so the preview and photoUrl keep their earlier
        // values.
        if (Activity.RESULT_OK == resultCode) {
            Uri uri = null;
            File file = null;
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // photoUri is set only by openCamera, and only when the images directory
                    // exists or was created, so this branch relies on that call having run in this
                    // instance or in one whose saved state was restored.
                    file = new File(photoUri.getPath());
                    showImageFromPath(imageView, photoUri.getPath());
                    uploadImage(file);
                    break;
                case REQUEST_GALLERY:
                    if (data != null) {

                        uri = data.getData();
                        // The path part of the returned URI is used directly as the file path.
                        file = new File(uri.getPath());

                        showImageFromPath(imageView, uri.getPath());
                        // Each branch shows a preview and then uploads; a successful upload
                        // replaces photoUrl, so only the latest photo is attached.
                        uploadImage(file);
                    }

                    break;
                case REQUEST_GALLERY_KITKAT:
                    uri = data.getData();
                    String path = FilePathResolver.getPath(activity, uri);
                    uri = Uri.parse("file://" + path);

                    file = new File(uri.getPath());

                    showImageFromPath(imageView, uri.getPath());
                    uploadImage(file);
                    break;


            }
        }

    }

    /**
     * Sends the file as a multipart POST under the key "file" with its own name; the loading
     * dialog shown here stays up until onError or onSuccess dismisses it.
     */
    private void uploadImage(File file) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        //上传图片
        LoadingDialogUtil.showLoading(activity);
        NetworkHelper.postMultipart(activity, ApiUrls.uploadFileUrl,
                params, file.getName(), new NetworkHelper.TransferCallback() {

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {

                    }

                    @Override
                    public void onError(String message) {
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast(activity, "图片上传失败");
                        // On failure only the camera shot is deleted; gallery picks stay on the
                        // device.
                        if (photoUri != null && file.getPath().equals(photoUri.getPath())) {
                            file.delete();
                        }
                    }

                    @Override
                    public void onSuccess(String message) {

                        Logger.d((Object) ("data : " + message));
                        LoadingDialogUtil.dismissLoading();

                        // Takes the text from the first '/' up to the next double quote, so the
                        // stored value starts at the path and drops the closing quote. A reply
                        // without '/' or '"' counts as a failed upload.
                        int start = message.indexOf("/");
                        int end = start < 0 ? -1 : message.indexOf("\"", start);
                        if (end < 0) {
                            ToastUtil.showToast(activity, "图片上传失败");
                            return;
                        }
                        // For a reply such as {"data":"/img/x.jpg"}, start points at the '/' and
                        // end at the quote that follows, so url is "/img/x.jpg". On the failure
                        // return above, photoUrl keeps its earlier value.
                        String url = message.substring(start, end);
                        photoUrl = url;

                    }
                });
    }

    /**
     * Each call creates its own loading dialog, and a retry calls submit again, which also reads
     * the text fields again.
     */
    private void submit() {
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(activity, R.string.loading);
        loadingDialog.show();

        String contentStr = contentEditText.getText().toString().trim();
        String contactStr = contactEditText.getText().toString().trim();


        IdeaBean ideaBean = new IdeaBean();
        ideaBean.setContent(contentStr);
        ideaBean.setNumber(contactStr);
        ideaBean.setPhotoUrl(photoUrl);

        // The bean is turned into the JSON body, so the request fields follow IdeaBean's mapping.
        JSONObject json = JsonUtils.toJsonObject(ideaBean, IdeaBean.class);

        //提交反馈
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, ApiUrls.feedBacksUrl, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Success only closes the screen; the response body is not read.
                finish();
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is dismissed before error handling starts, so a retry's new dialog
                // does not stack on top of it.
                loadingDialog.dismiss();
                // On retry the whole submission is rebuilt from the current fields; giving up does
                // nothing, so the screen stays open for editing.
                NetUtils.handleRequestError(activity, volleyError, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        submit();
                    }

                    @Override
                    public void onGiveUp() {

                    }
                });

            }
        });
        // The request goes out only once it is added to the shared queue.
        SessionManager.addToRequestQueue(apiRequest);
    }

    private void openCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri uri = null;

        File imagesDir = new File(Consts.imagesDirPath);
        if (imagesDir.exists()) {
            // The millisecond count is appended directly to the directory path, so a count of
            // 123456 adds "123456.jpg"; the directory path must end with a separator for the file
            // to land inside it.
            String saveFileName = Consts.imagesDirPath + (new Date()).getTime() + ".jpg";
            uri = Uri.fromFile(new File(saveFileName));
        } else {
            if (imagesDir.mkdirs()) {
                String saveFileName = Consts.imagesDirPath + (new Date()).getTime() + ".jpg";
                uri = Uri.fromFile(new File(saveFileName));
            } else {
                // If the directory cannot be created, the camera is not started and photoUri keeps
                // its earlier value.
                Toast.makeText(activity, R.string.create_directory_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Stored before the camera starts so the result branch can find the file; EXTRA_OUTPUT
        // tells the camera app to write the full image to that location.
        photoUri = uri;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    // 显示图片
    private void showImageFromPath(ImageView imageView, String path) {

        // A decode failure only shows a toast and leaves the preview unchanged; the upload in
        // onActivityResult still runs because the exception is caught here.
        try {
            imageView.setImageBitmap(decodeSampledBitmap(path));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.revition_image_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes in two passes: first it reads only the image size, then it decodes pixels at a
     * power-of-two reduction chosen from that size.
     */
    public static Bitmap decodeSampledBitmap(String filePath) throws IOException {
        BitmapFactory.Options options;
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
        options = new BitmapFactory.Options();
        // With bounds-only decoding, outWidth and outHeight are filled in and no pixel memory is
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bis, null, options);
        bis.close();

        // halve the size until both sides fit in 256 pixels
        int scale = 0;
        // A 1000x600 image gives 1000 and 600 at scale 0, then 500 and 300 at scale 1, then 250
        // and 150 at scale 2, where the loop stops, so the sample size is 4.
        while ((options.outWidth >> scale > 256 || options.outHeight >> scale > 256)) {
            scale++;
        }

        // The first stream has been read and closed, so the second pass opens the file again.
        bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
        // inSampleSize is 2 raised to scale, so each step halves both sides of the decoded bitmap.
        options.inSampleSize = (int) Math.pow(2.0D, scale);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeStream(bis, null, options);
        bis.close();

        return bmp;
    }
}
