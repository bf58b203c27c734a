/*
 * Lets the signed-in user view and edit profile fields. The name, sex, phone and password rows
 * hand off to other screens through IntentNavigator, and onResume calls refreshUserInfo to reread
 * the cached values from SpUtil, so edits made on those screens show up on return. Changing the
 * avatar runs a chain: a permission check, a camera or album pick, a crop step routed through
 * onActivityResult, a multipart upload, and then a POST that records the uploaded path on the
 * account before it is cached locally. The loading dialog opens when the upload starts and is
 * closed by the upload's error callback or by either callback of the update request.
 */
package com.jaldevia.swan.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jaldevia.swan.R;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.AccountChangeEnum;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.TitleLayout;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountActivity extends Activity {

    private final String logTag = AccountActivity.class.getSimpleName();
    private Activity activity;

    private NetworkImageView avatarImage;
    private TextView nameText;
    private TextView sexText;
    private TextView boundPhoneText;
    private RelativeLayout avatarLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout boundPhoneLayout;
    private RelativeLayout passwordLayout;
    private TitleLayout titleLayout;

    private SpUtil userInfo;
    private RequestQueue requestQueue;

    {
        // Keeps a reference to this activity for the anonymous listeners and permission callbacks,
        // which need an Activity or Context.
        activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
        super.onCreate(savedInstanceState);
        bindViews();
        initData();
        setListeners();
    }

    /**
     * bind view with id
     */
    private void bindViews() {
        titleLayout = (TitleLayout) findViewById(R.id.account_title);
        avatarLayout = (RelativeLayout) findViewById(R.id.account_avatar_rl);
        nameLayout = (RelativeLayout) findViewById(R.id.account_name_rl);
        sexLayout = (RelativeLayout) findViewById(R.id.account_sex_rl);
        boundPhoneLayout = (RelativeLayout) findViewById(R.id.account_bound_phone_rl);
        passwordLayout = (RelativeLayout) findViewById(R.id.account_change_password_rl);
        avatarImage = (NetworkImageView) findViewById(R.id.account_avatar_iv);
        nameText = (TextView) findViewById(R.id.account_name_tv);
        sexText = (TextView) findViewById(R.id.account_sex_tv);
        boundPhoneText = (TextView) findViewById(R.id.account_bound_phone_tv);
    }

    /**
     * initialize data and properties
     */
    private void initData() {
        userInfo = SpUtil.getInstance(activity);
        // The shared request queue backs the ImageLoader that refreshUserInfo builds for the
        // avatar.
        requestQueue = SessionManager.getInstance().getRequestQueue();
        // The default avatar shows while the image loads, and the same image replaces it if the
        // download fails.
        avatarImage.setDefaultImageResId(R.drawable.ic_default_avatar);
        avatarImage.setErrorImageResId(R.drawable.ic_default_avatar);
    }

    /**
     * set view listeners
     */
    private void setListeners() {
        titleLayout.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.this.finish();
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showPhotoSourceDialog(activity, new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        // The camera path asks for both camera and storage permission, and
                        // RxPermissions emits a single Boolean that is true only when every
                        // requested permission is granted.
                        new RxPermissions(activity)
                                .request(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            Intent intent = IntentUtils.getCameraIntent(activity);
                                            // getCameraIntent may return null, and in that case
                                            // the tap starts nothing.
                                            if (intent != null) {
                                                startActivityForResult(intent, 2002);
                                            }
                                        } else {
                                            // show dialog for user to go to settings
                                            DialogUtils.showPromptDialog(activity,
                                                    "在设置-应用-易程日历-权限中开启相应权限，以正常使用拍照功能",
                                                    "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            // Confirm opens this app's system settings page,
                                                            // where the denied permission can be granted by
                                                            // hand; cancel does nothing.
                                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        // The album path asks only for storage permission because no camera is
                        // involved.
                        new RxPermissions(activity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            Intent intent = IntentUtils.getAlbumIntent();
                                            // Unlike the camera path, the album intent is started
                                            // without a null check.
                                            startActivityForResult(intent, 2001);
                                        } else {
                                            // show dialog for user to go to settings
                                            DialogUtils.showPromptDialog(activity,
                                                    "在设置-应用-易程日历-权限中开启相应权限，以正常使用上传照片功能",
                                                    "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.getAppSettingsIntent(activity));
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openAccountChange(activity, AccountChangeEnum.NAME);
            }
        });

        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openAccountChange(activity, AccountChangeEnum.SEX);
            }
        });

        boundPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openBoundPhone(activity);
            }
        });
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openSetPassword(activity);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result, such as the user backing out of the camera, album or crop
        // screen, ends here and changes nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // 2000: cropped image, 2001: picked from album, 2002: taken by camera
        Intent intent;
        switch (requestCode) {
            case 2000:
                // The crop result is read from the shared IntentUtils.croppedPhoto field rather
                // than from the returned Intent.
                uploadAvatar(IntentUtils.croppedPhoto);
                break;
            case 2001:
                // An album pick returns its Uri in data, and the crop screen then starts with
                // request 2000, so a finished pick comes back through case 2000 to the upload.
                intent = IntentUtils.getCropIntent(activity, data.getData());
                if (intent != null) {
                    startActivityForResult(intent, 2000);
                }
                break;
            case 2002:
                // The camera result is not read from data; the photo location comes from
                // IntentUtils.capturedPhoto instead.
                intent = IntentUtils.getCropIntent(activity, IntentUtils.capturedPhoto);
                if (intent != null) {
                    startActivityForResult(intent, 2000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * display user info of name, sex and avatar
     */
    private void refreshUserInfo() {
        String name = userInfo.getLogin();
        String sex = userInfo.getUserSex();
        String avatarPath = userInfo.getUserAvatar();
        // Each field is updated only when a cached value exists, so a missing value leaves the
        // current text or image as it is.
        if (name != null) {
            nameText.setText(name);
        }
        if (sex != null) {
            // Sex is cached as a string code: "0" shows woman and "1" shows man, the same codes
            // selectSex writes in AccountChangeActivity. Any other value leaves the label
            // unchanged.
            if ("0".equals(sex)) {
                sexText.setText(R.string.sex_woman);
            } else if ("1".equals(sex)) {
                sexText.setText(R.string.sex_man);
            }
        }
        if (avatarPath != null) {
            // A new ImageLoader and BitmapCache are built on every refresh. The cached avatar path
            // is relative, so the base address is put in front of it; for example, /files/a.png
            // becomes the base address followed by /files/a.png.
            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
            avatarImage.setImageUrl(ApiUrls.baseUrl + avatarPath, imageLoader);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, for example after AccountChangeActivity
        // finishes, so values written to SpUtil by other screens are picked up here.
        refreshUserInfo();
    }

    /**
     * upload new avatar
     *
     * @param file avatar file
     */
    private void uploadAvatar(final File file) {
        // The file goes into the multipart body under the key "file" and is sent with its own name
        // as the file name.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("file", file);
        // This dialog stays up through the upload and the update request that follows; it is
        // closed in onError below or in updateAvatarUrl's callbacks.
        LoadingDialogUtil.showLoading(activity);
        NetworkHelper.postMultipart(activity, ApiUrls.uploadFileUrl, map, file.getName(), new NetworkHelper.TransferCallback() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // could display some progress information
            }

            @Override
            public void onError(String error) {
                LoadingDialogUtil.dismissLoading();
                ToastUtil.showToast((Context) activity, (CharSequence) "图片上传失败");
                // The local cropped file is deleted only when the upload fails; on success it is
                // left in place.
                file.delete();
            }

            @Override
            public void onSuccess(String data) {
                Logger.d((Object) ("data : " + data));
                // The path runs from the first "/" to the next double quote. For example,
                // "/files/a.png" gives /files/a.png. A response with no "/" or no quote makes
                // substring throw.
                String url = data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/")));
                // The extracted server path is attached to the account next, and the local cache
                // changes only when that request succeeds.
                updateAvatarUrl(url);
            }
        });
    }

    /**
     * update new avatar url to server
     *
     * @param url avatar url
     */
    private void updateAvatarUrl(final String url) {
        // The account endpoint takes the whole profile, so the cached name and sex are sent again
        // unchanged along with the new photo path. These are the same four keys
        // AccountChangeActivity sends.
        Map<String, String> map = new HashMap<>();
        map.put("photoUrl", url);
        map.put("firstName", userInfo.getLogin());
        map.put("gender", userInfo.getUserSex());
        map.put("login", SessionManager.login);
        JSONObject body = new JSONObject(map);
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiUrls.accountUrl, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoadingDialogUtil.dismissLoading();
                        // The path is cached and the view refreshed only after the server accepts
                        // the update, and that refresh is what displays the new avatar.
                        userInfo.setUserAvatar(url);
                        refreshUserInfo();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialogUtil.dismissLoading();
                // NetUtils handles how the error is shown. Retry posts the same url again, and
                // giving up leaves the previous avatar in both the cache and the view.
                NetUtils.handleRequestError(activity, error, new RetryCallback() {
                    @Override
                    public void onRetry() {
                        updateAvatarUrl(url);
                    }

                    @Override
                    public void onGiveUp() {
                    }
                });
            }
        });
        SessionManager.addToRequestQueue(request);
    }
}
