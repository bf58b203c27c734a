package com.jaldevia.swan.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jauker.widget.BadgeView;
import com.jaldevia.swan.R;
import com.jaldevia.swan.activity.business.opportunity.WebOpportunityListActivity;
import com.jaldevia.swan.annotation.ViewInject;
import com.jaldevia.swan.config.IntentNavigator;
import com.jaldevia.swan.config.SessionManager;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.consts.Consts;
import com.jaldevia.swan.callback.ActionCallback;
import com.jaldevia.swan.callback.RetryCallback;
import com.jaldevia.swan.fragment.base.BaseFragment;
import com.jaldevia.swan.network.ErrorHandler;
import com.jaldevia.swan.network.NetUtils;
import com.jaldevia.swan.network.NetworkHelper;
import com.jaldevia.swan.utils.BitmapUtils2;
import com.jaldevia.swan.utils.DialogUtils;
import com.jaldevia.swan.utils.IntentUtils;
import com.jaldevia.swan.utils.LoadingDialogUtil;
import com.jaldevia.swan.utils.MyMessageReceiver;
import com.jaldevia.swan.utils.SpUtil;
import com.jaldevia.swan.utils.ToastUtil;
import com.jaldevia.swan.view.PermissionDialog;
import com.jaldevia.swan.view.PromptDialog;
import com.jaldevia.swan.view.RoundImageView;
import com.jaldevia.swan.view.ShareDialog2;
import com.jaldevia.swan.widget.ApiRequest;
import com.jaldevia.swan.widget.BitmapCache;
import com.jaldevia.swan.widget.FilePathResolver;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final int REQUEST_PICK_IMAGE_KITKAT = 2000; //4.4以上从图库选择图片的code
    private static final int REQUEST_PICK_IMAGE = 2001;  //4.4以下从图库选择图片的code
    private static final int REQUEST_CROP_IMAGE = 2002;  //裁剪图片的code

    //个人信息
    @ViewInject(viewId = R.id.image_user)
    private RoundImageView avatarView;  //头像
    @ViewInject(viewId = R.id.tv_username)
    private TextView usernameView;   //用户名

    //各个首页按钮
    @ViewInject(viewId = R.id.mine_my_message_rl)
    private RelativeLayout myMessageLayout;
    @ViewInject(viewId = R.id.mine_help_rl)
    private RelativeLayout helpLayout;
    @ViewInject(viewId = R.id.mine_setting_rl)
    private RelativeLayout settingLayout;
    @ViewInject(viewId = R.id.mine_my_card_rl)
    private RelativeLayout myCardLayout;
    @ViewInject(viewId = R.id.mine_avatar_rl)
    private RelativeLayout avatarLayout;
    @ViewInject(viewId = R.id.mine_resource_rl)
    private RelativeLayout resourceLayout;
    @ViewInject(viewId = R.id.rl_comments_and_feedback)
    private RelativeLayout commentsFeedbackLayout;
    @ViewInject(viewId = R.id.rl_share)
    private RelativeLayout shareLayout;

    @ViewInject(viewId = R.id.tv_my_message)
    private TextView myMessageView;

    private RequestQueue requestQueue;
    private BadgeView badgeView;

    private SpUtil userPrefs;
    private Uri cameraImageUri;
    private MyMessageReceiver messageReceiver;

    final private String logTag = "TAG";

    private final int cameraRequestCode = 2003;
    private final int spareRequestCode = 2004;

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d(logTag, "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null && t.getMessage() != null && t.getMessage().contains("错误码：2008 错误信息：没有安装应用")) {
                if ("WEIXIN".equals(platform + "")) {
                    Toast.makeText(getContext(), "尚未安装微信", Toast.LENGTH_SHORT).show();
                } else if ("WEIXIN_CIRCLE".equals(platform + "")) {
                    Toast.makeText(getContext(), "尚未安装微信", Toast.LENGTH_SHORT).show();
                } else if ("QQ".equals(platform + "")) {
                    Toast.makeText(getContext(), "尚未安装QQ", Toast.LENGTH_SHORT).show();
                } else if ("SINA".equals(platform + "")) {
                    Toast.makeText(getContext(), "尚未安装新浪微博", Toast.LENGTH_SHORT).show();
                }
            }
            if (t != null) {
                Log.d(logTag, "throw:" + t.getMessage());
                Log.d(logTag, "throw:" + t.getLocalizedMessage());
                Log.d(logTag, "throw:" + t.toString());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userPrefs = SpUtil.getInstance(getContext());
        messageReceiver = new MyMessageReceiver();
        requestQueue = SessionManager.getInstance().getRequestQueue();
        avatarView.setDefaultImageResId(R.mipmap.ic_head_portrait_white);
        avatarView.setErrorImageResId(R.mipmap.ic_head_portrait_white);

        badgeView = new BadgeView(getContext());
        badgeView.setTargetView(myMessageView);
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        badgeView.setTextSize(5.6f);
    }

    public void refreshData() {
        loadAvatarAndName();
        loadMessageCount();
    }

    private void loadMessageCount() {
        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.GET,
                ApiUrls.getMessageCountsUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", "response -> getMessageCountFromServer:" + response.toString());
                        try {
                            int number = response.getInt("number");
                            if (userPrefs.getMessageCount() != number) {
                                userPrefs.setMessageCount(number);
                                Intent messageIntent = new Intent("message_tag_update");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(messageIntent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        refreshBadge();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorHandler.handleError(getActivity(), error, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onTokenRefreshed() {
                                loadMessageCount();
                            }

                            @Override
                            public void onFinished() {
                                refreshBadge();
                            }
                        });
                    }
                }));
    }

    @Override
    protected void afterInitData() {
        myMessageLayout.setOnClickListener(this);
        myCardLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        resourceLayout.setOnClickListener(this);
        commentsFeedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        messageReceiver.setListener(new ActionCallback() {
            @Override
            public void onAction() {
                refreshBadge();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_avatar_rl:
                DialogUtils.showPermissionDialog(getContext(), new PermissionDialog.CameraPermissionListener() {
                    @Override
                    public void onTakePicture() {
                        new com.tbruyelle.rxpermissions2.RxPermissions(getActivity())
                                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        handlePermissionResult((Boolean) o);
                                    }

                                    public void handlePermissionResult(Boolean granted) {
                                        if (granted) {
                                            openCamera(cameraRequestCode);
                                        } else {
                                            DialogUtils.showConfirmDialog(getContext(),
                                                    "在设置-应用-示例应用-权限中开启相应权限，以正常使用拍照功能",
                                                    "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.appSettingsIntent(getContext()));
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onSelectImage() {
                        new com.tbruyelle.rxpermissions2.RxPermissions(getActivity())
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        handlePermissionResult((Boolean) o);
                                    }

                                    public void handlePermissionResult(Boolean granted) {
                                        if (granted) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                                startActivityForResult(IntentUtils.pickImage(), REQUEST_PICK_IMAGE_KITKAT);
                                            } else {
                                                startActivityForResult(IntentUtils.pickImage(), REQUEST_PICK_IMAGE);
                                            }
                                        } else {
                                            DialogUtils.showConfirmDialog(getContext(),
                                                    "在设置-应用-示例应用-权限中开启相应权限，以正常使用上传照片功能",
                                                    "取消", "设置", new PromptDialog.PromptListener() {
                                                        @Override
                                                        public void onCancel() {

                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            startActivity(IntentUtils.appSettingsIntent(getContext()));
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
                break;
            case R.id.mine_my_message_rl:
                IntentNavigator.openMyMessages(getContext());
                break;
            case R.id.mine_help_rl:
                IntentNavigator.openHelp(getContext());
                break;
            case R.id.mine_setting_rl:
                IntentNavigator.openSettings(getContext());
                break;
            case R.id.mine_my_card_rl:
                IntentNavigator.openMyCard(getContext());
                break;
            case R.id.mine_resource_rl:
                startActivity(new Intent(getContext(), WebOpportunityListActivity.class));
                break;
            case R.id.rl_comments_and_feedback:
                IntentNavigator.openIdea(getContext());
                break;
            case R.id.rl_share:
                String shareUrl = "http://share.example?" + SessionManager.userId;

                UMImage image = new UMImage(getContext(), R.drawable.ic_launcher);

                com.umeng.socialize.media.UMWeb web = new com.umeng.socialize.media.UMWeb(shareUrl);
                web.setTitle("让销售业绩翻倍的“洪荒之历”|示例应用");
                web.setThumb(image);
                web.setDescription("销售业绩提升第一步：科学经营人脉关系");//描述


                final ShareDialog2 shareDialog = new ShareDialog2(getContext());
                shareDialog.setShareListener(new ShareDialog2.ShareDialogListener() {
                    @Override
                    public void onWeixin() {
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                                .withText("【示例应用】，你的日程时间管理助手。我试了非常好用，推荐你也用一下。下载地址：" + shareUrl + "。 可以搜索我的账号:10000000000,添加我为好友可以互约哦。")
                                .setCallback(shareListener)
                                .withMedia(web)
                                .share();
                    }

                    @Override
                    public void onPengyouquan() {
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .withText("【示例应用】，你的日程时间管理助手。我试了非常好用，推荐你也用一下。下载地址：" + shareUrl + "。 可以搜索我的账号:10000000000,添加我为好友可以互约哦。")
                                .setCallback(shareListener)
                                .withMedia(web)
                                .share();
                    }

                    @Override
                    public void onQq() {
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                                .withText("【示例应用】，你的日程时间管理助手。我试了非常好用，推荐你也用一下。下载地址：" + shareUrl + "。 可以搜索我的账号:10000000000,添加我为好友可以互约哦。")
                                .setCallback(shareListener)                                .withMedia(web)
                                .share();
                    }

                    @Override
                    public void onWeibo() {
                        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
                                .withText("【示例应用】，你的日程时间管理助手。我试了非常好用，推荐你也用一下。下载地址：" + shareUrl + "。 可以搜索我的账号:10000000000,添加我为好友可以互约哦。")
                                .setCallback(shareListener)                                .withMedia(web)
                                .share();
                    }

                    @Override
                    public void onSms() {
                        Uri smsToUri = Uri.parse("smsto:");// 联系人地址
                        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);// 创建Intent
                        mIntent.putExtra("sms_body", shareUrl);// 添加信息
                        startActivity(mIntent);
                    }

                    @Override
                    public void onCopyLink() {
                        ClipboardManager cmb;
                        cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(shareUrl);
                        Toast.makeText(getContext(), "复制成功，可以发给朋友们了。", Toast.LENGTH_SHORT).show();
                    }
                });
                shareDialog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(logTag, "onActivityResult: requestCode" + " = " + requestCode + ";" + "resultCode" + " = " + resultCode);

        if (-1 == resultCode) {
            switch (requestCode) {
                case REQUEST_CROP_IMAGE:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (null != bundle) {
                            Bitmap bitmap = bundle.getParcelable("data");
                            File image = BitmapUtils2.saveAsJpeg(Objects.requireNonNull(getContext()), bitmap, SessionManager.login);
                            if (null != image) {
                                uploadAvatar(image);
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.image_select_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case REQUEST_PICK_IMAGE_KITKAT:
                    Uri uri = data.getData();
                    String filePath = FilePathResolver.getPath(getContext(), uri);
                    uri = Uri.parse("file://" + filePath);
                    cropImage(uri);
                    break;
                case REQUEST_PICK_IMAGE:
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                case cameraRequestCode:
                    cropImage(cameraImageUri);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        Log.d(logTag, "onResume: " + "MineFragment");
        super.onResume();
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refreshBadge();
        }
        super.onHiddenChanged(hidden);
    }

    private void loadAvatarAndName(){
        final ImageLoader reqImage = new ImageLoader(requestQueue, new BitmapCache());
        avatarView.setImageUrl(ApiUrls.baseUrl + userPrefs.getPhotoUrl(), reqImage);
        if (userPrefs.getFirstName() != null) {
            usernameView.setText(userPrefs.getFirstName());
        }
    }

    public void refreshBadge() {
        if (userPrefs.getMessageCount() != 0) {
            badgeView.setText("");
        } else {
            badgeView.setText("0");
        }
    }

    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300); // 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    private void uploadAvatar(final File file) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        LoadingDialogUtil.showLoading(getContext());
        NetworkHelper.postMultipart(getContext(), ApiUrls.uploadFileUrl, params, file.getName(),
                new NetworkHelper.TransferCallback() {
                    @Override
                    public void onProgress(long loaded, long total) {
                    }

                    @Override
                    public void onError(String error) {
                        LoadingDialogUtil.dismissLoading();
                        ToastUtil.showToast(getContext(), "图片上传失败");
                        file.delete();
                    }

                    @Override
                    public void onSuccess(String data) {
                        com.orhanobut.logger.Logger.d("data : " + data);
                        // 截取返回内容中从第一个 "/" 到其后第一个引号之前的部分
                        final String avatarUrl = data.substring(data.indexOf("/"), data.indexOf("\"", data.indexOf("/")));
                        saveAvatarUrl(avatarUrl);
                    }
                });
    }

    private void openCamera(int requestCode) {
        Uri uri;
        File cameraDir = new File(Consts.imagesDirPath);
        if (cameraDir.exists()) {
            uri = Uri.fromFile(new File(Consts.imagesDirPath + new Date().getTime()));
        } else {
            boolean success = cameraDir.mkdirs();
            if (success) {
                uri = Uri.fromFile(new File(Consts.imagesDirPath + new Date().getTime()));
            } else {
                Toast.makeText(getContext(), R.string.create_directory_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        cameraImageUri = uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        Log.i(logTag, "openCamera: " + "wwww");
        startActivityForResult(intent, requestCode);
        Log.i(logTag, "openCamera: " + "qqqqqq");
    }

    private void saveAvatarUrl(final String avatarUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("firstName", userPrefs.getFirstName());
        params.put("gender", userPrefs.getGender());
        params.put("email", null);
        params.put("lastName", null);
        params.put("langKey", null);
        params.put("photoUrl", avatarUrl);

        JSONObject jsonObject = new JSONObject(params);

        SessionManager.addToRequestQueue(new ApiRequest(Request.Method.POST,
                ApiUrls.accountUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LoadingDialogUtil.dismissLoading();
                        userPrefs.setPhotoUrl(avatarUrl);
                        loadAvatarAndName();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtil.dismissLoading();
                        NetUtils.handleRequestError(getActivity(), error, new RetryCallback() {
                            @Override
                            public void onRetry() {
                                saveAvatarUrl(avatarUrl);
                            }

                            @Override
                            public void onGiveUp() {

                            }
                        });
                    }
                }
        ));
    }

    @Override
    public void onStart() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_tag_update");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(messageReceiver, intentFilter);
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(messageReceiver);
    }
}
