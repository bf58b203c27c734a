/*
 * Shows and edits the signed-in account's profile. initData fetches the account with a GET, and
 * initView copies the parsed UserBean into the form. Picking and then cropping an image stages a
 * new avatar on disk. saveProfile either uploads that staged file first, storing the returned path
 * in the bean's last-name field before posting, or posts the bean straight away. managedUser is
 * shared by every step and must be loaded before updateUser runs, since updateUser uses it without
 * a null check. A 403 on the post refreshes the CSRF token in the background and then runs
 * saveProfile again.
 */
package com.jaldevia.swan.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.orhanobut.logger.Logger;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.base.BaseActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.json.UserBean;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.JsonUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;
import com.jaldevia.swan.widget.FilePathResolver;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class MineActivity extends BaseActivity {

    private static final String TAG = "MineActivity";

    /* 请求识别码 */
    private static final int REQUEST_PICK_KITKAT = 2000;
    /**
     * Used below KitKat; its result URI goes straight to startCrop, while the KitKat code's URI is
     * first resolved to a file path.
     */
    private static final int REQUEST_PICK = 2001;
    /**
     * Result of the crop activity; onActivityResult saves the returned bitmap as the pending
     * avatar file.
     */
    private static final int REQUEST_CROP = 2002;

    private Context context;
    @ViewInject(id = R.id.image_user)
    private NetworkImageView userImage;
    @ViewInject(id = R.id.tv_image_choose)
    private TextView chooseImageText;
    @ViewInject(id = R.id.et_username)
    private EditText usernameEdit;
    @ViewInject(id = R.id.et_first_name)
    private EditText firstNameEdit;
    @ViewInject(id = R.id.et_mobile)
    private EditText mobileEdit;
    @ViewInject(id = R.id.et_mail)
    private EditText mailEdit;
    @ViewInject(id = R.id.btn_exit)
    private Button exitButton;

    private SpUtil spUtil;
    private ImageLoader imageLoader;
    /**
     * Filled by loadUserInfo and null until that request succeeds; updateUser edits and posts this
     * same object, and a successful post publishes it as SessionManager.currentUser.
     */
    private UserBean managedUser = null;
    private RequestQueue requestQueue;
    /**
     * Drawable that was shown before a crop replaced the preview. While it is non-null, initView
     * shows it instead of loading the server URL. A successful upload clears it.
     */
    private Drawable previousAvatar;
    /**
     * JPEG written from the cropped bitmap; when non-null, saveProfile uploads it before posting
     * the profile. It is not cleared after an upload, so a retry through saveProfile sends the
     * file again.
     */
    private File avatarFile;
    /**
     * Set when a 403 has triggered a token refresh, so the repeated post is not retried again.
     */
    private boolean csrfRetried = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        context = this;
        spUtil = SpUtil.getInstance(context);
        requestQueue = SessionManager.getInstance().getRequestQueue();
        // The loader gets its own BitmapCache but shares the session's request queue with the API
        // calls.
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        // The same placeholder covers both the loading state and a failed download.
        userImage.setDefaultImageResId(R.drawable.ic_default_avatar);
        userImage.setErrorImageResId(R.drawable.ic_default_avatar);
        // This fixed image is shown until initView finds an uploaded avatar path on the account.
        userImage.setImageUrl("http://img.bhs4.com/f8/1/f813d0dec8c6a987d00b0a5f1d32e4f62f04079f_large.jpg", imageLoader);

        // The fetch is asynchronous; the form stays empty until its listener calls initView.
        loadUserInfo();
    }


    @Override
    protected void initEvents() {
        // The activity handles both clicks itself in onClick, switching on the view id.
        exitButton.setOnClickListener(this);
        chooseImageText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                SessionManager.logout();
                break;
            case R.id.tv_image_choose:
                // Both branches launch the same picker intent. Only the request code differs, and
                // onActivityResult uses it to decide whether the returned URI is resolved to a
                // file path first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Log.d(TAG, "onClick: SELECT_PIC_KITKAT" + REQUEST_PICK_KITKAT);
                    startActivityForResult(IntentUtils.getImagePickIntent(), REQUEST_PICK_KITKAT);
                } else {
                    Log.d(TAG, "onClick: SELECT_PIC" + REQUEST_PICK);
                    startActivityForResult(IntentUtils.getImagePickIntent(), REQUEST_PICK);
                }
                break;
        }
    }

    /**
     * Sends a GET for the account through SessionManager's queue. On success, the JSON text is
     * parsed into a UserBean and shown. On failure, only the status code and body are logged, and
     * managedUser stays null.
     */
    public void loadUserInfo() {
        ApiRequest accountRequest = new ApiRequest(Request.Method.GET, ApiUrls.accountUrl, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response -> " + response.toString());
                managedUser = JsonUtils.fromJson(response.toString(), UserBean.class);
                initView();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    // The error body is turned into a string with the platform default charset,
                    // and only for logging.
                    String json = new String(response.data);
                    Log.d(TAG, response.statusCode + ":" + json);
                }
            }
        });

        SessionManager.addToRequestQueue(accountRequest);
    }

    /**
     * Entry point for saving and for the 403 retry. With a staged avatar, the upload runs first
     * and its success handler calls updateUser; otherwise the profile is posted directly.
     */
    public void saveProfile() {
        if (avatarFile != null) {
            uploadAvatar();
        } else {
            updateUser();
        }
    }

    /**
     * Copies only the trimmed first-name and email fields into managedUser, then posts the whole
     * bean as JSON to the account URL. Username and mobile edits are not read, so the bean keeps
     * the values fetched earlier.
     */
    public void updateUser() {
        final boolean isRetry = csrfRetried;
        csrfRetried = false;
        managedUser.setFirstName(firstNameEdit.getText().toString().trim());
        managedUser.setEmail(mailEdit.getText().toString().trim());
        JSONObject userJson = JsonUtils.toJsonObject(managedUser, UserBean.class);
        ApiRequest accountRequest = new ApiRequest(Request.Method.POST, ApiUrls.accountUrl, userJson,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "response -> " + response.toString());
                        // The local bean becomes the session's current user only after the server
                        // accepts the post.
                        SessionManager.currentUser = managedUser;

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Log.d(TAG, response.statusCode + ":" + json);
                }

                // A first 403 leads to a token refresh and a full save retry; any other status, or
                // a 403 on the retry, is only logged.
                if (response != null && response.statusCode == 403 && !isRetry) {
                    csrfRetried = true;
                    // 1: save the profile again once the session is refreshed
                    refreshSessionThen(1);
                }
            }
        });

        RequestQueue requestQueue = SessionManager.getInstance().getRequestQueue();
        requestQueue.add(accountRequest);

    }


    /**
     * Sends avatarFile as a multipart part keyed "file" under its own file name. A loading dialog
     * is shown here, and both outcome callbacks dismiss it.
     */
    private void uploadAvatar() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("file", avatarFile);

        LoadingDialogUtil.showLoading(context);
        NetworkHelper.postMultipart(context, ApiUrls.uploadFileUrl, params, avatarFile.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long bytesRead, long totalBytes) {
            }

            @Override
            public void onError(String e) {
                LoadingDialogUtil.dismissLoading();
                // On failure the profile is never posted, so edits in the text fields are not
                // saved either.
                ToastUtil.showToast(context, "图片上传失败");
            }

            @Override
            public void onSuccess(String data) {

                Logger.d((Object) ("data : " + data));
                LoadingDialogUtil.dismissLoading();
                // Takes everything from the first slash up to, but not including, the next double
                // quote. For a body like {"url":"/uploads/a.jpg"} this yields /uploads/a.jpg. Without
                // either mark the upload counts as failed.
                int start = data.indexOf("/");
                int end = start < 0 ? -1 : data.indexOf("\"", start);
                if (end < 0) {
                    ToastUtil.showToast(context, "图片上传失败");
                    return;
                }
                String avatarUrl = data.substring(start, end);
                // The avatar path is stored in the last-name field, which initView later reads
                // back as the image path.
                managedUser.setLastName(avatarUrl);
                // Clearing the saved drawable makes a later initView load the uploaded image by
                // URL.
                previousAvatar = null;
                updateUser();
            }
        });
    }

    /**
     * Fills the form from managedUser, turning null fields into empty text. Does nothing while the
     * fetch has not yet succeeded.
     */
    public void initView() {

        Log.d(TAG, "initView: managedUser != null: " + (managedUser != null));
        if (managedUser != null) {
            usernameEdit.setText(managedUser.getLogin() == null ? "" : managedUser.getLogin());
            firstNameEdit.setText(managedUser.getFirstName() == null ? "" : managedUser.getFirstName());
            mobileEdit.setText(managedUser.getMobile() == null ? "" : managedUser.getMobile());
            mailEdit.setText(managedUser.getEmail() == null ? "" : managedUser.getEmail());

            Log.d(TAG, "initView: LastName = " + managedUser.getLastName());
            // Only a last name containing "uploads" is treated as an avatar path. It is appended
            // to ApiUrls.baseUrl, so a value of /uploads/a.jpg becomes baseUrl followed by
            // /uploads/a.jpg.
            if (managedUser.getLastName() != null && managedUser.getLastName().contains("uploads")) {
                String path = ApiUrls.baseUrl + managedUser.getLastName();
                Log.d(TAG, "initView: path = " + path);
                // While previousAvatar is set, that saved drawable is shown rather than loading
                // the URL.
                if (previousAvatar != null) {
                    userImage.setImageDrawable(previousAvatar);
                } else {
                    userImage.setImageUrl(path, imageLoader);
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Items of this menu reach onOptionsItemSelected, which only defers to the superclass.
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Cancelled picks and crops are ignored, leaving any earlier staged avatar in place.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_PICK_KITKAT:
                    Uri selectedImage = imageReturnedIntent.getData();
                    Log.d(TAG, "onActivityResult: selectedImage = " + selectedImage.toString());
                    String imagePath = FilePathResolver.getPath(this, selectedImage);
                    Log.d(TAG, "onActivityResult: imagePath = " + imagePath);
                    Uri newUri = Uri.parse("file://" + imagePath);
                    Log.d(TAG, "onActivityResult: newUri = " + newUri.toString());
                    startCrop(newUri);
                    break;
                case REQUEST_PICK:
                    if (imageReturnedIntent != null) {
                        Uri uri = imageReturnedIntent.getData();
                        startCrop(uri);
                    }
                    break;
                case REQUEST_CROP:
                    Log.d(TAG, "onActivityResult: CORP_PIC");
                    if (imageReturnedIntent != null) {
                        Bundle extras = imageReturnedIntent.getExtras();
                        if (extras != null) {
                            // The crop result carries the bitmap itself under "data" because
                            // startCrop sets return-data to true.
                            Bitmap photo = extras.getParcelable("data");
                            // The JPEG is named from the session login and becomes the file that
                            // saveProfile will upload.
                            avatarFile = BitmapUtils2.saveAsJpeg(context, photo, SessionManager.login);
                            // The current drawable is kept before the preview is replaced, and
                            // initView shows it later.
                            previousAvatar = userImage.getDrawable();
                            userImage.setImageBitmap(photo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks an activity handling the crop action for a square 1:1 crop scaled to 300 by 300 pixels.
     * The bitmap is returned inline in the result intent, which onActivityResult handles under
     * REQUEST_CROP.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);//no face detection
        startActivityForResult(intent, REQUEST_CROP);
    }


    /**
     * Requests a new CSRF token on a background thread, then runs the numbered follow-up in
     * onPostExecute: 1 calls saveProfile, 2 logs out, and any other value does nothing.
     * doInBackground always returns true, so the follow-up runs once the token request returns.
     */
    public void refreshSessionThen(int action) {
        // Copied to a final local so the anonymous AsyncTask can read it.
        final int finalAction = action;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                /* 请求刷新csrf Token */
                SessionManager.requestCsrfToken();

                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                onRefreshed(success);
            }

            protected void onRefreshed(Boolean success) {
                if (success) {
                    switch (finalAction) {
                        case 1: // save profile
                            saveProfile();
                            break;
                        case 2: // sign out
                            SessionManager.logout();
                            break;
                    }
                }
            }
        }.execute();
    }
}
